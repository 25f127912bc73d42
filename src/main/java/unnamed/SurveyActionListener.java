package unnamed;

/**
 * Callbacks for entered text, state changes, cancel, reset and finish.
 */
public interface SurveyActionListener {
    void onTextEntered(String input);

    void onStateSelected(KeypadListener source);

    void onCancel();

    void onReset();

    void onFinish();
}
