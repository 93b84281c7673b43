/*
 * Declares a feature filter that pairs a geometry with an SGOBSOT operator type, each with a
 * getter and setter.
 */
package melvanix.runtime.sdk.definition;

public interface IBinarySpatialOperator extends IFeatureFilter{
	IGeometry getGeometry();
	
	void setGoemetry(IGeometry geo);
	
	SGOBSOT getOperatorType();
	
	void setOperatorType(SGOBSOT opeType);

}
