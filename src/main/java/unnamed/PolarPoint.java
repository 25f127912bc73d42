package unnamed;

/**
 * A point represented using polar notation.
 */
public class PolarPoint extends Ephemeris{
	
	/**
	 * The heading is the whole-circle bearing from north and the horizontal distance is the plan
	 * distance; for (3, 4) these are 36.87 and 5.
	 */
	public PolarPoint(double delta_e, double delta_n) {
		super();
		try{
			/** 
			 * Work how far the point deviates from a straight line
			 * running north.
			 */
			double heading = angleOf(delta_e, delta_n);
			double dist = Math.sqrt(delta_e * delta_e + delta_n * delta_n);
			this.setHeadingValue(heading);
			this.setHorizontalDistance(dist);
		}catch(ArithmeticException ex){
			ex.printStackTrace();
			this.setHeadingValue(Double.NaN);
			this.setHorizontalDistance(Double.NaN);
		}
	}
	
	/**
	 * For (3, 4, 12) the plan distance is 5, the slope distance 13, and the angle from the z-axis
	 * atan(5/12), about 22.62 degrees.
	 */
	public PolarPoint(double delta_e, double delta_n, double delta_h) {
		super();
		try{
			/** 
			 * Work how far the point deviates from a straight line
			 * running north.
			 */
			double heading = angleOf(delta_e, delta_n);
			double local_dist = Math.sqrt(delta_e * delta_e + delta_n * delta_n);
			double dist = Math.sqrt(delta_h * delta_h + local_dist * local_dist);
			double zenith = zenithAngleOf(local_dist, delta_h);
			this.setHeadingValue(heading);
			this.setHorizontalDistance(local_dist);
			this.setZenithAngle(zenith);
			this.setSlopeDistance(dist);
		}catch(ArithmeticException ex){
			ex.printStackTrace();
			this.setHeadingValue(Double.NaN);
			this.setHorizontalDistance(Double.NaN);
			this.setZenithAngle(Double.NaN);
			this.setSlopeDistance(Double.NaN);
		}
		
	}
	
	/**
	 * Calculates the angle in degrees that a vector with horizontal length r
	 * and height z makes with the z-axis.
	 */
	public static double zenithAngleOf(double r, double z){
		// The result runs from 0 to 180. It is 90 when z is 0 and over 90 when z is negative; r 5
		// with z -5 gives 135.
		double angle = 90;
		if(z > 0){
			angle = r / z;
			angle = Math.atan(angle);
			angle = angle * 180 / Math.PI;
		}else if(z < 0){
			angle = -(r);
			angle = z / angle;
			angle = 90 + Math.toDegrees(Math.atan(angle));
		}
		return angle;
	}
	
	/** 
	 * Work how far the point deviates from a straight line
	 * running north.
	 */
	private double angleOf(double delta_e, double delta_n){
		// Axis cases come first so no quadrant divides by zero; the origin gives 0.
		if(delta_e == 0){
			if(delta_n >= 0){
				return 0;
			}
			return 180;
		}else if(delta_n == 0){
			if(delta_e > 0){
				return 90;
			}
			/** 
			 * The point lies due west.
			 */
			return 270;
		}else if(delta_e > 0){
			if(delta_n > 0){
				double angle = Math.atan(delta_e/delta_n);
				double degs = Math.toDegrees(angle);
				return degs;
			}else {
				/**
				 * The point lies in the southeast quadrant.
				 */
				double value = delta_n;
				// e 3 with n -3 gives 135.
				value *= -1;
				value /= delta_e;
				double angle = Math.atan(value);
				double degs = 90 + Math.toDegrees(angle);
				return degs;
			}
		}else if(delta_e < 0){
			/** 
			 * The remaining quadrants lie to the west. Let the value of e be made
			 * positive.
			 */
			double value = delta_e;
			value *= -1;
			if(delta_n >= 0){
				/**
				 * The point lies in the northwest quadrant.
				 */
				double angle = Math.atan(value / delta_n);
				double degs = 360 - Math.toDegrees(angle);
				return degs;
			}else{
				/**
				 * The point lies in the southwest quadrant.
				 */
				double angle = value / (delta_n * -1);
				angle = Math.atan(angle);
				angle = 180 + Math.toDegrees(angle);
				return angle;
			}
		}
		// Reached only when delta_e is NaN and delta_n is not 0.
		return 0;
	}
}
