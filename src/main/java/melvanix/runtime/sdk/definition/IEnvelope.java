package melvanix.runtime.sdk.definition;

/**
 * Provides access to a rectangle between two points in space.
 */
public interface IEnvelope {
	/**
	 * Gets the minima of x.
	 * @return Value
	 */
	double getMinX();	
	/**
	 * Sets the minima of x.
	 * @param value
	 */
	void setMinX(double value);
	
	/**
	 * Gets the maxima of x.
	 * @return Value
	 */
	double getMaxX();	
	
	/**
	 * Sets the maxima of x
	 * @param value
	 */
	void setMaxX(double value);
	/**
	 * Gets the minima of y.
	 * @return Value
	 */
	double getMinY();
	/**
	 * Sets the minima of y.
	 * 
	 * @param value
	 */
	void setMinY(double value);
	
	/**
	 * Gets the maxima of y.
	 * @return Value
	 */
	double getMaxY();
	/**
	 * Sets the maxima of y.
	 * @param value
	 */
	void setMaxY(double value);

	/**
	 * Get width of the envelope's box
	 * @return
	 */
	double getWidth();
	
	/**
	 * Get height of the envelope's box
	 * @return
	 */
	double getHeight();
	
	/**
	 * Determines whether the specified point is contained within this envelope.
	 * @param x
	 * @param y
	 * @return Boolean to indicate whether the specified point is contained within this envelope
	 */
	Boolean contain(double x, double y);
	/**
	 * Tests this envelope against a box given by its bounds, in the order min x, min y, max x, max
	 * y, rather than as two corner points.
	 */
	Boolean overlap(double Minx, double Miny, double Maxx, double Maxy);
	/**
	 * Intersects the specified geometry with this envelope.
	 * @param geo
	 * @return Boolean to indicate whether the specified geometry with this envelope
	 */
	Boolean intersect(IGeometry geo);
}
