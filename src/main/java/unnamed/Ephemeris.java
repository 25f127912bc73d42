package unnamed;

import java.text.DecimalFormat;

/**
 * Holds positional, orbital and observing values for one body. Angle accessors wrap into 0 to 360
 * degrees, and the format methods always show three decimals.
 */
public class Ephemeris {

	private String name = "";
	private String title = "";
	protected Observer observer;
	protected Position planetPosition;
	protected Position moonPosition;
	protected Position sunPosition;
	/**
	 * Zero until set; see getRawValue for the -999999 cutoff.
	 */
	private double rawValue = 0d;
	/**
	 * Starts as "0" rather than empty until setLabel is called.
	 */
	private String label = "0";
	private String note = "";

	protected double altitude;
	protected double humidity;
	protected double temperature;
	protected double pressure;
	protected double bearing;
	protected double angle;
	protected double offset;

	protected double height;
	protected double depth;
	protected double width;

	private double rightAscension;
	private double rate;

	private double 	longitude;
	
	private double elevation;
	private double azimuth;
	private double heading;
	
	private double speed;
	private double startValue;
	private double endValue;
	private double lowValue;
	private double peakValue;
	private double maxRange;
	private double minRange;

	double lowerBound;
	double upperBound;
	double span;
	
	protected double distance;
	protected double radius;
	protected double trueAnomaly;

	protected double semiMajorAxis;
	protected double eccentricity;
	protected double inclination;
	protected double node;
    protected double perihelion;
	protected double meanLongitude;
	protected double meanAnomaly;
	protected double eccentricAnomaly;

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
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// Surrounding whitespace is dropped; a null title throws NullPointerException.
		this.title = title.trim();
	}
	
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String formatRate() {
		// Pattern "0.000" always gives three decimals and at least one integer digit, rounding
		// half-even by default.
		DecimalFormat format = new DecimalFormat("0.000");
	    String strRate = format.format(this.rate);
	    // DecimalFormat keeps the sign of small negatives, so -0.0004 becomes "-0.000"; that case
	    // is returned as "0.000" instead.
	    if(strRate.compareTo("-0.000") != 0) {
	    	return strRate;
	    }
	    return "0.000";
	}
	
	public void setSpeed(double value) {
		this.speed = value;
	}
	public String formatSpeed() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.speed);
	}

	public void setRawValue(double value) {
		this.rawValue = value;
	}
	public double getRawValue() {
		// Values at or below -999999 read as NaN; anything above goes through
		// NumberFormatter.formatDecimal with three decimals.
		if(this.rawValue > -999999d) {
			return Double.valueOf(NumberFormatter.formatDecimal(this.rawValue, 3));
		}
		return Double.NaN;
	}

	public void setWeight(double value) {
	}

	public void setBias(double value) {
	}

	public double getHeading() {
		// Wrapped again on read, so a stored -40 comes back as 320.
		return (this.heading + 360d ) % 360d;
	}
	public void setHeadingValue(double value) {
		// Adding 360 before the remainder wraps one negative turn: -90 becomes 270 and 450 becomes
		// 90. Java's % keeps the dividend's sign, so -400 stays -40.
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
	
	public void setPeakValue(double value) {
		this.peakValue = value;
	}
	public String formatPeakValue() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.peakValue);
	}
	
	public void setLowValue(double value) {
		this.lowValue = value;
	}
	public String formatLowValue() {
		DecimalFormat format = new DecimalFormat("0.000");
	    return format.format(this.lowValue);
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
	    // Difference of the two stored values, e.g. 12.5 and 10.25 give "2.250"; negative when
	    // minRange exceeds maxRange.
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
	
	public void setElevation(double value) {
		// Elevation is wrapped like azimuth, so -10 is stored as 350.
		this.elevation = (value + 360d ) % 360d;
	}
	public double getElevation() {
		return (this.elevation + 360d ) % 360d;
	}

	public void setAzimuth(double value) {
		this.azimuth = (value + 360d ) % 360d;
	}
	public double getAzimuth() {
		return (this.azimuth + 360d ) % 360d;
	}
	
	public void setLongitude(double value) {
		this.longitude = (value + 360d ) % 360d;
	}
	public double getLongitude() {
		return (this.longitude + 360d ) % 360d;
	}

	public void setAltitude(double value) {
		this.altitude = value;
	}
	public double getAltitude() {
		return this.altitude;
	}

	public void setHumidity(double value) {
		this.humidity = value;
	}
	public double getHumidity() {
		return this.humidity;
	}
	
	public void setTrueAnomaly(double value) {
	    this.trueAnomaly = value;
	}
	public double getTrueAnomaly() {
	    return this.trueAnomaly;
	}

	public void setTemperature(double value) {
		this.temperature = value;
	}
	public double getTemperature() {
		return this.temperature;
	}
	
	public void setPressure(double value) {
		this.pressure = value;
	}
	public double getPressure() {
		return this.pressure;
	}
	
	/**
	 * Wrapped on read the same way as heading.
	 */
	public double getBearing() {
		return (this.bearing + 360d ) % 360d;
	}
	
	public double getAngle() {
		return (this.angle + 360d ) % 360d;
	}
	
	public void setHeight(double value) {
		this.height = value;
	}
	public double getHeight() {
		return this.height;
	}

	public void setDepth(double value) {
		this.depth = value;
	}
	public double getDepth() {
		return this.depth;
	}
	
	public void setWidth(double value) {
		this.width = value;
	}
	public double getWidth() {
		return this.width;
	}

	public void setMeanLongitude(double value) {
		this.meanLongitude = value;
	}
	public double getMeanLongitude() {
		return this.meanLongitude;
	}
	
	public void setPerihelionValue(double value) {
		this.perihelion = value;
	}
	public double getPerihelion() {
		return this.perihelion;
	}
	
	public double getDistance() {
		return this.distance;
	}
	
	public double getRadius() {
		return this.radius;
	}
	
	public double getMeanAnomaly() {
		return this.meanAnomaly;
	}

	public double getEccentricAnomaly() {
		return this.eccentricAnomaly;
	}
	
	public double getSemiMajorAxis() {
		return this.semiMajorAxis;
	}
	
	public double getEccentricity() {
		return this.eccentricity;
	}
	public double getInclination() {
		return this.inclination;
	}
	public double getNode() {
		return this.node;
	}
}
