package unnamed;

/**
 * Holder of integer values with getters and setters; several setters ignore their argument.
 */
public class PolarInputs {
    /**
     * All values are int and start at 0, so fractional coordinates, bearings or distances cannot
     * be held. A caller must round or scale them before storing, and nothing checks range or
     * overflow.
     */
    private int easting = 0;
    private int northing = 0;
    private int bearing = 0;
    private int distance = 0;
    private int startBearing = 0;
    private int startHeight = 0;
    private int endEasting = 0;
    private int endNorthing = 0;
    private int endHeight = 0;
    private int endBearing = 0;
    private int endDistance = 0;
    private int offset = 0;
    private int sideOffset = 0;
    private int elevationDiff = 0;
    private int startDistance = 0;
    private int endChainage = 0;
    private int code = 0;
    private int prefixLength = 0;
    private int extraFlag = 0;
    private int extraTotal = 0;
    private int secondaryDistance = 0;
    private int secondaryValue = 0;
    private int tertiaryValue = 0;
    private int auxValue = 0;
    private int rawValue = 0;
    private int elevation = 0;
    private int altitude = 0;
    private int pointCount = 0;
    private int scale = 0;
    private int total = 0;
    private int decimals = 0;
    private int rightValue = 0;

    /**
     * Reads distance, so it returns what setDistance stored. No separate altitude reference field
     * exists.
     */
    public int getAltitudeRef() { return distance; }
    public int getAuxValue() { return auxValue; }
    public int getEasting() { return easting; }
    public int getSecondaryValue() { return secondaryValue; }
    public int getPointCount() { return pointCount; }
    public int getTotal() { return total; }
    /**
     * Getters and setters are not listed in pairs. Each field has one getter and one setter
     * somewhere below.
     */
    public void setRawValue(int v) { rawValue = v; }
    /**
     * The setSpare methods have no field and no getter, so a value passed to any of them cannot be
     * read back.
     */
    public void setSpare1(int v) { }
    public void setSpare2(int v) { }
    public void setStartBearing(int v) { startBearing = v; }
    public void setStartHeight(int v) { startHeight = v; }
    public void setOffset(int v) { offset = v; }
    public void setSpare3(int v) { }
    public void setSpare4(int v) { }
    public void setBearing(int v) { bearing = v; }
    public void setNorthing(int v) { northing = v; }
    public void setDecimals(int v) { decimals = v; }
    public void setSpare5(int v) { }
    public void setExtraTotal(int v) { extraTotal = v; }
    public void setCode(int v) { code = v; }
    public void setSideOffset(int v) { sideOffset = v; }
    public void setExtraFlag(int v) { extraFlag = v; }
    public void setTertiaryValue(int v) { tertiaryValue = v; }
    public void setEndEasting(int v) { endEasting = v; }
    public void setEndDistance(int v) { endDistance = v; }
    public void setEndBearing(int v) { endBearing = v; }
    public int getRawValue() { return rawValue; }
    public void setSpare6(int v) { }
    public int getStartBearing() { return startBearing; }
    public void setSpare7(int v) { }
    public int getStartHeight() { return startHeight; }
    public void setElevationDiff(int v) { elevationDiff = v; }
    public int getOffset() { return offset; }
    public void setEndNorthing(int v) { endNorthing = v; }
    public int getBearing() { return bearing; }
    public void setRightValue(int v) { rightValue = v; }
    public int getNorthing() { return northing; }
    public void setEndHeight(int v) { endHeight = v; }
    public int getDecimals() { return decimals; }
    public void setStartDistance(int v) { startDistance = v; }
    public int getExtraTotal() { return extraTotal; }
    public void setSecondaryDistance(int v) { secondaryDistance = v; }
    public int getCode() { return code; }
    public void setEndChainage(int v) { endChainage = v; }
    public int getSideOffset() { return sideOffset; }
    public void setSpare8(int v) { }
    public int getExtraFlag() { return extraFlag; }
    public void setPrefixLength(int v) { prefixLength = v; }
    public int getTertiaryValue() { return tertiaryValue; }
    public void setElevation(int v) { elevation = v; }
    public int getEndEasting() { return endEasting; }
    public void setSpare9(int v) { }
    public int getEndDistance() { return endDistance; }
    public void setAltitude(int v) { altitude = v; }
    public int getEndBearing() { return endBearing; }
    public void setScale(int v) { scale = v; }
    public int getElevationDiff() { return elevationDiff; }
    public void setDistance(int v) { distance = v; }
    public int getEndNorthing() { return endNorthing; }
    public void setAuxValue(int v) { auxValue = v; }
    public int getRightValue() { return rightValue; }
    public void setSpare10(int v) { }
    public int getEndHeight() { return endHeight; }
    public void setSpare11(int v) { }
    public int getStartDistance() { return startDistance; }
    public void setEasting(int v) { easting = v; }
    public int getSecondaryDistance() { return secondaryDistance; }
    public void setSecondaryValue(int v) { secondaryValue = v; }
    public int getEndChainage() { return endChainage; }
    public void setPointCount(int v) { pointCount = v; }
    public int getPrefixLength() { return prefixLength; }
    public void setTotal(int v) { total = v; }
    public int getElevation() { return elevation; }
    public void setSpare12(int v) { }
    /**
     * Returns altitude, which is separate from the value getAltitudeRef returns.
     */
    public int getAltitude() { return altitude; }
    public int getScale() { return scale; }
}
