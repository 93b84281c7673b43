/*
 * Declares an ellipsoid as paired getters and setters for its linear axis unit, inverse
 * flattening, semi-major axis and semi-minor axis.
 */
package melvanix.runtime.sdk.definition;

/**
 * Provides access to members that control an ellipsoid.
 */
public interface IEllipsoid extends ISpatialReferenceInfo{
	ILinearUnit getAxisUnit();
	
	void setAxisUnit(ILinearUnit unit);
	
	double getInverseFlattening();
	
	void setInverseFlattening(double inverseFlattening);
	
	double getSemiMajorAxis();
	
	void setSemiMajorAxis(double semiMajorAxis);
	
	double getSemiMinorAxis();
	
	void setSemiMinorAxis(double semiMinorAxis);
	

}
