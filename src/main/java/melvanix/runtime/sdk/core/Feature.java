/*
 * Serializable record of one feature: its geometry, field definitions, an attribute value array,
 * an integer identifier and an envelope. Each accessor stores or returns exactly the reference it
 * is given, and the identifier is -1 until setIdentifier is called.
 */
package melvanix.runtime.sdk.core;

import java.io.Serializable;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;

public class Feature implements IFeature,Serializable
{
	private static final long	serialVersionUID	= -3929261281525213290L;
	IGeometry					_Geometry			= null;
	IFields						_Fields				= null;
	/**
	 * getValues returns this same array, so edits made through it change the feature.
	 */
	Object[]					_Values				= null;
	int							_Identifier			= -1;
	IEnvelope					_Envelope			= null;
	
	@Override
	public IEnvelope getEnvelope()
	{

		return _Envelope;
	}

	@Override
	public IFields getFields()
	{

		return _Fields;
	}

	@Override
	public IGeometry getGeometry()
	{

		return _Geometry;
	}

	@Override
	public void setGeometry(IGeometry geo)
	{
		_Geometry = geo;
	}

	@Override
	public Object GeometryWithWKB()
	{
		return null;
	}

	@Override
	public void setIdentifier(int id)
	{
		_Identifier = id;
	}

	@Override
	public int getIdentifier()
	{

		return _Identifier;
	}

	@Override
	public Object[] getValues()
	{

		return _Values;
	}

	@Override
	public void setValues(Object[] objs)
	{
		_Values = objs;
	}
	@Override
	public void setEnvelope(IEnvelope envelope)
	{
		_Envelope = envelope;
	}
	@Override
	public void setFields(IFields fields)
	{
		_Fields = fields;
	}
}
