package unnamed;

/**
 * Target of the numeric keypad: KeypadController sends it the typed keys and the delete, 3D, DMS
 * and DB keys.
 */
public interface KeypadListener {
    void onKeyInput(String text);

    void onDelete();

    void toggleThreeDKey();

    void toggleDmsMode();

    void onPoints();
}
