package unnamed;

/**
 * Callbacks to the host: a title text, a state that takes keypad input, a page reload, a title
 * refresh and the end of input.
 */
public interface SurveyActionListener {
    void showTitle(String text);

    void onStateSelected(KeypadListener source);

    void reloadPage();

    void refreshTitle();

    void onFinish();
}
