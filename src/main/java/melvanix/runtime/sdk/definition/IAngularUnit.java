package melvanix.runtime.sdk.definition;

/**
 * Provides access to members that control an angular unit.
 * 
 */
public interface IAngularUnit extends IUnit, ISpatialReferenceInfo{
	/**
	 * Gets the radians per unit which can be a fractional part of the circumference of the earth. 
	 * @return
	 */
	double getRadiansPerUnit();
	/**
	 * Sets the radians per unit which can be a fractional part of the circumference of the earth. 
	 * @param radiansPerUnit the radians per unit which can be fractional part of the circumference of the earth.
	 */
	void setRadiansPerUnit(double radiansPerUnit);
	

}
