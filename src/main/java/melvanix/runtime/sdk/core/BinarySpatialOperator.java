/*
 * Holds the inputs of a binary spatial query: a query geometry, an operator type that starts as
 * SGO_BSOT_Intersects, and the feature class passed to Initial. The getters and setters only store
 * and return these references, and no spatial test is evaluated here.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IBinarySpatialOperator;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.SGOBSOT;

public class BinarySpatialOperator implements IBinarySpatialOperator
{

	
	/**
	 * Geometry
	 */
	IGeometry					_Geometry		= null;

	/**
	 * Operator type
	 */
	SGOBSOT           			_SGOBSOT		= SGOBSOT.SGO_BSOT_Intersects;
	
	/**
	 * Feature Class
	 */
	IFeatureClass				_FeatureClass	= null;
	
	@Override
	public Boolean Initial(IFeatureClass featureclass)
	{
		// Any feature class is accepted, including null, and the result is true in every case.
		this._FeatureClass = featureclass;
		return true;
	}
	


	@Override
	public IGeometry getGeometry()
	{
		return _Geometry;
	}

	@Override
	public void setGoemetry(IGeometry geometry)
	{
		this._Geometry = geometry;

	}

	@Override
	public SGOBSOT getOperatorType()
	{
		return _SGOBSOT;
	}

	@Override
	public void setOperatorType(SGOBSOT type)
	{
		this._SGOBSOT = type;
	}
	
	

}
