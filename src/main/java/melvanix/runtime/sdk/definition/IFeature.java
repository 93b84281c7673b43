/*
 * Declares a feature as an envelope, a geometry, a field schema, a values array and an integer
 * identifier, each with a getter and setter.
 */
package melvanix.runtime.sdk.definition;

public interface IFeature {
	IEnvelope getEnvelope();

	void setEnvelope(IEnvelope Envelope);
	
	IFields getFields();
	
	void setFields(IFields Fields);
	
	IGeometry getGeometry();
	
	void setGeometry(IGeometry Geometry);
	
	/**
	 * GeometryWithWKB returns Object, so callers must cast the result.
	 */
	Object GeometryWithWKB();
	
	void setIdentifier(int id);
	
	int getIdentifier();
	
	Object[] getValues();
	
	void setValues( Object[] values);
}
