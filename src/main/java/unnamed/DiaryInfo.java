/*
 * Holds one prompt row's prompt, result and hint text together with its selection, result-row and
 * hard-rule flags. The constructor sets these and the setters change them later. The two CSS class
 * strings start empty and change only through their setters.
 */
package unnamed;

/**
 * Display data for one prompt row: public fields plus accessor-only CSS classes of its value and
 * its prompt.
 */
public class DiaryInfo
{
    public String promptText;
    public String resultText;
    public String hintText;
    public boolean selected;
    public boolean resultRow;
    public boolean hardRule;
    private String valueClass = "";
    private String promptClass = "";

    /**
     * Takes resultRow before selected, the reverse of the field order above, so callers must pass
     * the flags in this order.
     */
    public DiaryInfo(String promptText, String resultText, String hintText, boolean resultRow, boolean selected, boolean hardRule)
    {
        this.promptText = promptText;
        this.resultText = resultText;
        this.hintText = hintText;
        this.resultRow = resultRow;
        this.selected = selected;
        this.hardRule = hardRule;
    }
    public String getValueClass() { return valueClass; }
    public String getPromptClass() { return promptClass; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setHardRule(boolean hardRule) { this.hardRule = hardRule; }
    public void setValueClass(String text) { this.valueClass = text; }
    public void setPromptClass(String promptClass) { this.promptClass = promptClass; }
}
