package unnamed;

/**
 * Display data for one diary: public fields plus accessor-only preview text and tag.
 */
public class DiaryInfo
{
    public String title;
    public String filePath;
    public String description;
    public boolean selected;
    public boolean enabled;
    public boolean hidden;
    /**
     * Both start empty, so their getters return non-null until a setter is given null.
     */
    private String previewText = "";
    private String tag = "";

    public DiaryInfo(String title, String filePath, String description, boolean enabled, boolean selected, boolean hidden)
    {
        this.title = title;
        this.filePath = filePath;
        this.description = description;
        this.enabled = enabled;
        this.selected = selected;
        this.hidden = hidden;
    }
    public String getPreviewText() { return previewText; }
    public String getTag() { return tag; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public void setPreviewText(String text) { this.previewText = text; }
    public void setTag(String tag) { this.tag = tag; }
}
