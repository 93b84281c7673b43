/*
 * Holds a projected screen position and the distance that ARAdapter supplies in metres.
 */
package melvanix.runtime.sdk.utility;

public class ARPoint {
	
	public double X;
	public double Y;
	public double Distance;
	
	public ARPoint(double x, double y, double dist)
	{
		this.X = x;
		this.Y = y;
		this.Distance = dist;
	}
}
