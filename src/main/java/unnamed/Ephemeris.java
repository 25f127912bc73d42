/*
 * Stores the inputs and results of one survey calculation as fields that callers fill through
 * setters and read back as numbers or as three-decimal text. Bearings, headings and angles are
 * normalised by adding 360 and taking the remainder, either when stored, when read, or both.
 * Height reads go through NumberFormatter.formatDecimal and a sentinel cutoff. Levelling readings
 * and right ascension are only exposed as formatted strings. Protected fields with no setter here
 * can only be filled by subclasses or same-package code, and read 0 until then.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * Holds the values of one survey calculation: its points, bearings, distances and heights, or one
 * levelling reading. Angle accessors wrap into 0 to 360 degrees, and the format methods always
 * show three decimals.
 */
public class Ephemeris {

	/**
	 * Name and prefix start empty rather than null, so their getters return "" until set.
	 */
	private String name = "";
	private String prefix = "";
	protected Observer newGridPoint;
	protected Position pointLine;
	protected Position newGridBaseLine;
	protected Position baseLine;
	/**
	 * Zero until set; see getHeight for the -999999 cutoff.
	 */
	private double height = 0d;
	/**
	 * Starts as "0" rather than empty until setCode is called.
	 */
	private String code = "0";
	private String note = "";

	protected double targetNorthing;
	protected double targetEasting;
	protected double originNorthing;
	protected double originEasting;
	/**
	 * Bearing and angle have no setter here; getBearing and getAngle wrap whatever was stored, so
	 * 370 reads as (370 + 360) % 360 = 10.
	 */
	protected double bearing;
	protected double angle;
	protected double offset;

	protected double zenithAngle;
	protected double slopeDistance;
	protected double targetHeight;

	private double rightAscension;
	private double reducedLevel;

	private double 	pointBearing;
	
	private double newGridPointBearing;
	private double newGridBearing;
	private double heading;
	
	/**
	 * These levelling fields are written by plain setters and read back only through the format
	 * methods below, never as raw doubles.
	 */
	private double backsight;
	private double startValue;
	private double endValue;
	private double heightOfCollimation;
	private double intermediateSight;
	private double maxRange;
	private double minRange;

	double lowerBound;
	double upperBound;
	double span;
	
	protected double distance;
	protected double newGridDistance;
	protected double horizontalDistance;

	protected double newGridOriginEasting;
	protected double newGridOriginNorthing;
	protected double newGridTargetEasting;
	protected double newGridTargetNorthing;
    protected double pointEasting;
	protected double pointNorthing;
	protected double newGridPointEasting;
	protected double newGridPointNorthing;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * getOffset and getOffsetValue read the same field, which setOffsetValue writes.
	 */
	public double getOffset() {
		return this.offset;
	}
	public void setOffset(double value) {
	}
	public void setOffsetValue(double value) {
		this.offset = value;
	}
	public double getOffsetValue() {
		return this.offset;
	}
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		// Surrounding whitespace is dropped; a null prefix throws NullPointerException.
		this.prefix = prefix.trim();
	}
	
	public String getCode() {
		return this.code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setReducedLevel(double reducedLevel) {
		this.reducedLevel = reducedLevel;
	}
	public String formatReducedLevel() {
		// A DecimalFormat built from a pattern alone uses the default locale's symbols and
		// half-even rounding, so 12.3456 formats as "12.346".
		DecimalFormat format = new DecimalFormat("0.000");
	    String reducedLevelText = format.format(this.reducedLevel);
	    // A small negative level such as -0.0004 rounds to zero but keeps its sign and formats as
	    // "-0.000"; that exact text is replaced by "0.000" so a zero level never shows a minus.
	    if(reducedLevelText.compareTo("-0.000") != 0) {
	    	return reducedLevelText;
	    }
	    return "0.000";
	}
	
	public void setBacksight(double value) {
		this.backsight = value;
	}
	public String formatBacksight() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.backsight);
	}

	public void setHeight(double value) {
		this.height = value;
	}
	public double getHeight() {
		// Values at or below -999999 read as NaN; anything above goes through
		// NumberFormatter.formatDecimal with three decimals.
		if(this.height > -999999d) {
			// The formatted text is parsed back with Double.valueOf, so the caller receives a
			// double rather than the text itself.
			return Double.valueOf(NumberFormatter.formatDecimal(this.height, 3));
		}
		return Double.NaN;
	}

	public void setWeight(double value) {
	}

	public void setBias(double value) {
	}

	public double getHeading() {
		// The getter repeats the wrap the setter already applied, so a stored heading is passed
		// through it a second time before it is returned.
		return (this.heading + 360d ) % 360d;
	}
	public void setHeadingValue(double value) {
		// Because Java's % keeps the sign of its left operand, one wrap only maps inputs from -360
		// upward into 0 to 360. For example, -400 is stored as -40, and the getter's second wrap
		// turns that into 320.
		this.heading = (value + 360d ) % 360d;
	}
	

	public void setStartValue(double value) {
		this.startValue = value;
	}
	public String formatStartValue() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.startValue);
	}
	
	public void setEndValue(double value) {
		this.endValue = value;
	}
	public String formatEndValue() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.endValue);
	}
	
	public void setIntermediateSight(double value) {
		this.intermediateSight = value;
	}
	public String formatIntermediateSight() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.intermediateSight);
	}
	
	public void setHeightOfCollimation(double value) {
		this.heightOfCollimation = value;
	}
	public String formatHeightOfCollimation() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.heightOfCollimation);
	}
	
	public void setLowerBound(double value) {
	}
	public void setUpperBound(double value) {
	}
	
	public void setMaxRange(double value) {
		this.maxRange = value;
	}
	public String formatMaxRange() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.maxRange);
	}
	
	public void setMinRange(double value) {
		this.minRange = value;
	}
	public String formatMinRange() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.minRange);
	}
	
	public String formatRange() {
		DecimalFormat format = new DecimalFormat("0.000");
	    // The range is max minus min with no ordering check. If minRange is larger, the text is
	    // negative: max 1.2 and min 1.5 give "-0.300".
	    double range = this.maxRange - this.minRange;
	    return format.format(range);
	}
	
	
	public void setRightAscension(double value) {
		this.rightAscension = value;
	}
	public String formatRightAscension() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.rightAscension);
	}
	
	public void setNewGridPointBearing(double value) {
		// Wrapped like newGridBearing, so -10 is stored as 350.
		this.newGridPointBearing = (value + 360d ) % 360d;
	}
	public double getNewGridPointBearing() {
		return (this.newGridPointBearing + 360d ) % 360d;
	}

	public void setNewGridBearing(double value) {
		this.newGridBearing = (value + 360d ) % 360d;
	}
	public double getNewGridBearing() {
		return (this.newGridBearing + 360d ) % 360d;
	}
	
	/**
	 * The bearing is wrapped both here and in the getter, so any value from -720 upward reads back
	 * within 0 to 360.
	 */
	public void setPointBearing(double value) {
		this.pointBearing = (value + 360d ) % 360d;
	}
	public double getPointBearing() {
		return (this.pointBearing + 360d ) % 360d;
	}

	public void setTargetNorthing(double value) {
		this.targetNorthing = value;
	}
	public double getTargetNorthing() {
		return this.targetNorthing;
	}

	public void setTargetEasting(double value) {
		this.targetEasting = value;
	}
	public double getTargetEasting() {
		return this.targetEasting;
	}
	
	/**
	 * Horizontal distance is stored exactly as given, with no rounding or sign check.
	 */
	public void setHorizontalDistance(double value) {
	    this.horizontalDistance = value;
	}
	public double getHorizontalDistance() {
	    return this.horizontalDistance;
	}

	public void setOriginNorthing(double value) {
		this.originNorthing = value;
	}
	public double getOriginNorthing() {
		return this.originNorthing;
	}
	
	public void setOriginEasting(double value) {
		this.originEasting = value;
	}
	public double getOriginEasting() {
		return this.originEasting;
	}
	
	public double getBearing() {
		return (this.bearing + 360d ) % 360d;
	}
	
	public double getAngle() {
		return (this.angle + 360d ) % 360d;
	}
	
	public void setZenithAngle(double value) {
		this.zenithAngle = value;
	}
	/**
	 * Unlike the bearings, the zenith angle is returned raw, with no wrap into 0 to 360.
	 */
	public double getZenithAngle() {
		return this.zenithAngle;
	}

	public void setSlopeDistance(double value) {
		this.slopeDistance = value;
	}
	public double getSlopeDistance() {
		return this.slopeDistance;
	}
	
	public void setTargetHeight(double value) {
		this.targetHeight = value;
	}
	public double getTargetHeight() {
		return this.targetHeight;
	}

	public void setPointNorthing(double value) {
		this.pointNorthing = value;
	}
	public double getPointNorthing() {
		return this.pointNorthing;
	}
	
	public void setPointEasting(double value) {
		this.pointEasting = value;
	}
	public double getPointEasting() {
		return this.pointEasting;
	}
	
	/**
	 * Distance and the new-grid values below are plain reads of protected fields that this class
	 * never assigns.
	 */
	public double getDistance() {
		return this.distance;
	}
	
	public double getNewGridDistance() {
		return this.newGridDistance;
	}
	
	public double getNewGridPointEasting() {
		return this.newGridPointEasting;
	}

	public double getNewGridPointNorthing() {
		return this.newGridPointNorthing;
	}
	
	public double getNewGridOriginEasting() {
		return this.newGridOriginEasting;
	}
	
	public double getNewGridOriginNorthing() {
		return this.newGridOriginNorthing;
	}
	public double getNewGridTargetEasting() {
		return this.newGridTargetEasting;
	}
	public double getNewGridTargetNorthing() {
		return this.newGridTargetNorthing;
	}
}
