/*
 * Stores one theme's resource ids in int fields, filled through setters and read back through
 * getters that return the stored value unchanged with no checks. Every field starts at 0, so a
 * getter called before its setter runs returns 0. Getter names often differ from field names, so
 * the field a getter returns is the only reliable guide to which setter feeds it.
 * PolarController's toggleDmsMode reads getIconTint as a colour resource and getDmsOnIcon or
 * getDmsOffIcon as drawables.
 */
package unnamed;

/**
 * The colour theme that ThemeManager.applyTheme fills: every value is a resource id (colour,
 * drawable, mipmap or view id). Several getters are named for where the value is shown.
 */
public class PolarInputs {
    private int buttonBackground = 0;
    private int cursorDrawable = 0;
    private int pressedColor = 0;
    private int selectedColor = 0;
    private int logoIcon = 0;
    private int accentColor = 0;
    private int primaryColor = 0;
    private int emphasisColor = 0;
    private int borderColor = 0;
    private int secondaryBorderColor = 0;
    private int inactiveColor = 0;
    private int inputTextColor = 0;
    private int inputBackgroundColor = 0;
    private int panelColor = 0;
    private int dividerDrawable = 0;
    private int labelColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    private int themeId = 0;
    private int dimTextColor = 0;
    private int windowBackgroundColor = 0;
    private int headerTextColor = 0;
    private int menuItemId = 0;
    private int databaseIcon = 0;
    private int backIcon = 0;
    private int forwardIcon = 0;
    private int cameraIcon = 0;
    private int iconTint = 0;
    private int saveIcon = 0;
    private int actionTextColor = 0;
    private int errorColor = 0;
    private int coordsIcon = 0;
    private int editNoteIcon = 0;
    private int importIcon = 0;
    private int exportIcon = 0;
    private int addIcon = 0;
    private int plusMinusIcon = 0;
    private int deleteIcon = 0;
    private int searchIcon = 0;
    private int degreeIcon = 0;
    private int decimalIcon = 0;
    private int microphoneIcon = 0;
    private int upIcon = 0;
    private int downIcon = 0;

    /**
     * Values without a getter are stored for ThemeManager but read by no screen.
     */
    public void setButtonBackground(int v) { buttonBackground = v; }
    public void setCursorDrawable(int v) { cursorDrawable = v; }
    public void setPressedColor(int v) { pressedColor = v; }
    public void setSelectedColor(int v) { selectedColor = v; }
    public void setLogoIcon(int v) { logoIcon = v; }
    public void setAccentColor(int v) { accentColor = v; }
    public void setPrimaryColor(int v) { primaryColor = v; }
    public void setEmphasisColor(int v) { emphasisColor = v; }
    public void setBorderColor(int v) { borderColor = v; }
    public void setSecondaryBorderColor(int v) { secondaryBorderColor = v; }
    public void setInactiveColor(int v) { inactiveColor = v; }
    public void setInputTextColor(int v) { inputTextColor = v; }
    public void setInputBackgroundColor(int v) { inputBackgroundColor = v; }
    public void setPanelColor(int v) { panelColor = v; }
    public void setDividerDrawable(int v) { dividerDrawable = v; }
    public void setLabelColor(int v) { labelColor = v; }
    public void setBackgroundColor(int v) { backgroundColor = v; }
    public void setTextColor(int v) { textColor = v; }
    public void setThemeId(int v) { themeId = v; }
    public void setDimTextColor(int v) { dimTextColor = v; }
    public void setWindowBackgroundColor(int v) { windowBackgroundColor = v; }
    public void setHeaderTextColor(int v) { headerTextColor = v; }
    public void setMenuItemId(int v) { menuItemId = v; }
    public void setDatabaseIcon(int v) { databaseIcon = v; }
    public void setBackIcon(int v) { backIcon = v; }
    public void setForwardIcon(int v) { forwardIcon = v; }
    public void setCameraIcon(int v) { cameraIcon = v; }
    public void setIconTint(int v) { iconTint = v; }
    public void setSaveIcon(int v) { saveIcon = v; }
    public void setActionTextColor(int v) { actionTextColor = v; }
    public void setErrorColor(int v) { errorColor = v; }
    public void setCoordsIcon(int v) { coordsIcon = v; }
    public void setEditNoteIcon(int v) { editNoteIcon = v; }
    public void setImportIcon(int v) { importIcon = v; }
    public void setExportIcon(int v) { exportIcon = v; }
    public void setAddIcon(int v) { addIcon = v; }
    public void setPlusMinusIcon(int v) { plusMinusIcon = v; }
    public void setDeleteIcon(int v) { deleteIcon = v; }
    public void setSearchIcon(int v) { searchIcon = v; }
    public void setDegreeIcon(int v) { degreeIcon = v; }
    public void setDecimalIcon(int v) { decimalIcon = v; }
    public void setMicrophoneIcon(int v) { microphoneIcon = v; }
    public void setUpIcon(int v) { upIcon = v; }
    public void setDownIcon(int v) { downIcon = v; }

    public int getButtonBackgroundRes() { return buttonBackground; }
    public int getCursorDrawable() { return cursorDrawable; }
    /**
     * Returns logoIcon, the value given to setLogoIcon.
     */
    public int getItemIconRes() { return logoIcon; }
    public int getAccentColor() { return accentColor; }
    /**
     * Returns borderColor; no getter carries the border name.
     */
    public int getEditTintColor() { return borderColor; }
    /**
     * Returns secondaryBorderColor, a colour id, while getDividerDrawable returns the separate
     * dividerDrawable field.
     */
    public int getDividerColor() { return secondaryBorderColor; }
    public int getInputBackground() { return inputBackgroundColor; }
    /**
     * Returns panelColor, the value given to setPanelColor.
     */
    public int getTopColor() { return panelColor; }
    public int getDividerDrawable() { return dividerDrawable; }
    /**
     * Returns labelColor, the value given to setLabelColor.
     */
    public int getItemTextColor() { return labelColor; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getTextColor() { return textColor; }
    public int getThemeId() { return themeId; }
    public int getHeaderTextColor() { return headerTextColor; }
    public int getDbIconRes() { return databaseIcon; }
    /**
     * Returns backIcon, the value given to setBackIcon.
     */
    public int getActionIconRes() { return backIcon; }
    public int getCameraIconRes() { return cameraIcon; }
    /**
     * Passed to ContextCompat.getColor in toggleDmsMode, so it must hold a colour resource id.
     */
    public int getIconTint() { return iconTint; }
    /**
     * Returns saveIcon, the value given to setSaveIcon.
     */
    public int getDoneIcon() { return saveIcon; }
    /**
     * Returns actionTextColor, the value given to setActionTextColor.
     */
    public int getButtonTextColor() { return actionTextColor; }
    public int getEditNoteIcon() { return editNoteIcon; }
    public int getImportIconRes() { return importIcon; }
    public int getExportIconRes() { return exportIcon; }
    public int getAddIconRes() { return addIcon; }
    /**
     * Returns plusMinusIcon, the value given to setPlusMinusIcon.
     */
    public int getMinusIconRes() { return plusMinusIcon; }
    /**
     * Returns deleteIcon, the value given to setDeleteIcon.
     */
    public int getGarbageIconRes() { return deleteIcon; }
    public int getSearchIconRes() { return searchIcon; }
    /**
     * Returns degreeIcon, which toggleDmsMode puts on the DMS key when dmsMode turns on.
     */
    public int getDmsOnIcon() { return degreeIcon; }
    /**
     * Returns decimalIcon, which toggleDmsMode puts on the DMS key when dmsMode turns off.
     */
    public int getDmsOffIcon() { return decimalIcon; }
    public int getMicIconRes() { return microphoneIcon; }
    public int getUpIcon() { return upIcon; }
    public int getDownIcon() { return downIcon; }
}
