package unnamed;

/**
 * A message authentication code interface 
 */
public interface MacAlgorithm {
	/**
	 * Return mac size
	 */
	public int getMacSize();

	
	/**
	 * Get name of algorithm
	 */
	public String getAlgorithm();
	
	/**
	 * Updates the MAC digest with the given bytes
	 */	
	public void update (byte [] buffer, int offset, int len);
	
	/**
	 * Completes the MAC computation and copies the result into [b].
	 */
	public int finish (byte [] b, int ofs);
	
	/**
	 * Reset this MAC.
	 */
	public void reset() ;
}
