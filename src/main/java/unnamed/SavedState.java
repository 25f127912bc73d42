/*
 * Holds one queued prompt state as an immutable value: its text, whether it takes DMS input,
 * whether it is a result prompt, whether it has a hard rule, and the position used to find it.
 */
package unnamed;

/**
 * One state queued by PromptScreen.addState: its prompt, flags and position key.
 */
public class SavedState {
    /**
     * Every field is final and set only in the constructor, so a queued state cannot change after
     * it is saved.
     */
    private final String promptText;
    private final boolean isDms;
    private final boolean isResultPrompt;
    private final boolean hasHardRule;
    private final int position;

    public SavedState(String promptText, boolean isDms, boolean isResultPrompt, boolean hasHardRule, int position) {
        this.promptText = promptText;
        this.isDms = isDms;
        this.isResultPrompt = isResultPrompt;
        this.hasHardRule = hasHardRule;
        this.position = position;
    }

    public String getPromptText() { return promptText; }
    public boolean isDms() { return isDms; }
    public boolean isResultPrompt() { return isResultPrompt; }
    public boolean hasHardRule() { return hasHardRule; }
    public int getPosition() { return position; }
}
