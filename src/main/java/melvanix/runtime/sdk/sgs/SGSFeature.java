/*
 * Holds one feature's geometry, envelope, field definitions, value array, integer identifier and
 * GID string, with plain getters and setters. Nothing is derived: the envelope is not computed
 * from the geometry, and the objects and array are stored as passed, not copied.
 */
package melvanix.runtime.sdk.sgs;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;

public class SGSFeature implements IFeature
{
	IGeometry _Geometry = null;
	IFields _Fields = null;
	Object[] _Values = null;
	/**
	 * Stays -1 until setIdentifier is called.
	 */
	int _Identifier = -1;
	IEnvelope _Envelope = null;
	String _GID = "";
	
	/*
	 * 获取最小外接矩形、属性字段和对应的空间对象。 
	 */
    public IEnvelope getEnvelope() {
    	return _Envelope;
	}
	public IFields getFields() {
		return _Fields;
	}
	public IGeometry getGeometry() {
		return _Geometry;
	}
	public void setGeometry(IGeometry value){
		_Geometry = value;
	}
	/**
	 * Always returns null; no WKB form is produced.
	 */
	public Object GeometryWithWKB() {
		return null;
	}
	/*
	 * 要素的GID值。
	 */
	public void setGID(String value){
		_GID = value;
	}
	public String getGID(){
		return _GID;
	}
	
	/*
	 * 要素的属性值。
	 */
	public Object[] getValues(){
		return _Values;
	}
	public void setValues(Object[] value){
		_Values = value;
	}
	/*
	 * 空间对象的最小外接矩形范围。 
	 */
	public void setEnvelope(IEnvelope value) {
		_Envelope = value;
	}
	/*
	 * 属性字段。
	 */
	public void setFields(IFields value){
		_Fields = value;
	}
	/*
	 * 要素的标识号。 
	 */
	public void setIdentifier(int value) {
		_Identifier = value;
	}
	public int getIdentifier() {
		return _Identifier;
	}	
}
