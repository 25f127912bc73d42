package unnamed;

/**
 * Told of the buttons pressed in a dialog; PointEditDialog sends 8897 (next), 12221 (previous)
 * and 11238 (edit).
 */
public interface DialogEventListener {
    void onDialogEvent(int event);
}
