package melvanix.runtime.sdk.definition;

/**
 * Provides methods for manipulating curves.
 */
public interface ICurve extends IGeometry{
	/**
	 * Get a indicate whether the first and last of this curve merge one point. 
	 * @return
	 */
    Boolean getIsClosed();
    
    /**
     * Get the length of this curve.
     * @return length
     */
    double getLength();
    
    /**
     * Get the last point of this curve
     * @return
     */
    PointD endPoint();
    /**
     * Get the start point of this curve
     * @return
     */
    PointD startPoint();
    /**
     * Gets the point with the specified index. 
     * @param index Value.
     * @return PointD.
     */
    PointD value(int index);

    
}
