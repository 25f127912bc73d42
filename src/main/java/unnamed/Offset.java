/*
 * Splits a whole-circle bearing in degrees and a distance into north and east components, reducing
 * the bearing to an acute angle within its quadrant and setting the signs for that quadrant.
 */
package unnamed;

public class Offset
{
	double north;
	double east;
	
	public Offset (double wcb, double distance)
	{
		// Brings -360 up to 360 into the range 0 to 360; a bearing below -360 stays negative,
		// matches no branch and leaves both components zero.
		wcb = (wcb + 360) % 360;
		
		if (wcb < 90)
		{			
			east = Math.sin(degreesToRadians(wcb)) * distance;
			north = Math.cos(degreesToRadians(wcb)) * distance;	
		}
		else if (wcb < 180)
		{
			// Bearing 150 gives 30 here, so east is half the distance and north turns negative
			// below.
			double wcb_prime = 180 - wcb;
			
			east = Math.sin(degreesToRadians(wcb_prime)) * distance;
			north = Math.cos(degreesToRadians(wcb_prime)) * distance;	
			
			north *= -1;
		}
		else if (wcb < 270)
		{
			double wcb_prime = 270 - wcb;
			
			east = Math.cos(degreesToRadians(wcb_prime)) * distance;
			north = Math.sin(degreesToRadians(wcb_prime)) * distance;	
			
			east *= -1;
			north *= -1;
		}
		else if (wcb < 360)
		{
			double wcb_prime = 360 - wcb;
			
			east = Math.sin(degreesToRadians(wcb_prime)) * distance;
			north = Math.cos(degreesToRadians(wcb_prime)) * distance;
					
			east *= -1;
		}
    }
    
    public double getNorth()
	{
		return north;
	}

	public double getEast()
	{
		return east;
	}

	//converts the angle from degrees to radians
	public double degreesToRadians(double angleInDegrees)
	{
		return Math.toRadians(angleInDegrees);
	}
}
