package unnamed;

/**
 * Told when the keypad's enter key is pressed.
 */
public interface EditorCallback {
    void onEnter();
}
