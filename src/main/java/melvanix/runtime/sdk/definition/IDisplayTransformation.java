package melvanix.runtime.sdk.definition;

import android.graphics.PointF;

/**
 * Provides methods for transform screen and map coordinates.
 */
public interface IDisplayTransformation {
    /**
     * Gets the center x
     * @return
     */
	double getCenterX();
	/**
	 * Center, scale and view size together define the transformation, so changing any of them
	 * moves the mapping between map and device points.
	 */
	void setCenterX(double cx);
	
	double getCenterY();
	void setCenterY(double cy);
	
	double getMapScale();
	void setMapScale(double value);
	
	int getViewWidth();
	void setViewWidth(int width);
	
	int getViewHeight();
	void setViewHeight(int height);
	
	IEnvelope getEnvelope();
	void setEnvelope(IEnvelope value);
	
	/**
	 * Overload that takes the bounds directly, in the order min x, min y, max x, max y.
	 */
	void setEnvelope(double minx, double miny , double maxx , double maxy);
	/**
	 * Transforms map units to device units by using the specified transformation.
	 * @param mapPoint
	 * @return
	 */
	Point FromMapPoint(PointD mapPoint);
	
	/**
	 * Same as FromMapPoint(PointD), with the coordinates passed separately.
	 */
	Point FromMapPoint(double x, double y);
	/**
	 * Transforms map units to device units by using the specified transformation.
	 * @param mapPoint_x
	 * @param mapPoint_y
	 * @return
	 */
	PointF FromMapPointF(double mapPoint_x, double mapPoint_y);
	
	
	/**
	 *  Transforms device units to map units by using the specified transformation.
	 * @param point
	 * @return
	 */
	PointD ToMapPoint(Point point);
	
	/**
	 *  Transforms device units to map units by using the specified transformation.
	 * @param point_x
	 * @param point_y
	 * @return
	 */
	
	PointD ToMapPoint(float point_x, float point_y);
	/**
	 * Sets the displays scaled ratio.  
	 * @param ratio The ratio value.
	 */
	void setScaledRatio(double ratio);
	/**
	 * Gets the displays scaled ratio.
	 * @return The ratio value.
	 */
	double getScaleRatio();

}
