package unnamed;

/**
 * Told by DiaryMenuHandler what the user chose: "sync", "delete" or "cancel". An empty name arms
 * the mode for the next tapped diary; a name asks for the action on that diary.
 */
public interface DiaryActionListener {
    void onDiaryAction(String action, String name);
}
