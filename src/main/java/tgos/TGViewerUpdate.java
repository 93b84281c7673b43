/*
 * Carries one map view update: an action code with a point, bounds and scale. The Action ids are
 * distinct powers of two, 1, 2 and 4.
 */
package tgos;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

public class TGViewerUpdate {

	TGLatLng _Latlng = null;
	
	double _Scale;
	
	TGLatLngBounds _LatLngBounds;
	
	enum Action
    {
        LATLNG(1),
        ENVELOPE(2),
        ZOOM(4);
        
        private final int id;
        
        Action(int id) { this.id = id; }
        
        public int getValue() { return id;  }
    }      
    /**
     * Held as a raw long, not an Action; the constructor stores whatever value it is given.
     */
    long _Action;
	public TGViewerUpdate(long action,TGLatLng latlng,TGLatLngBounds latLngBounds, double scale)
	{
		_Action = action;
		_Latlng = latlng;
		_LatLngBounds = latLngBounds;
		_Scale = scale;
	}
	long getAction()
	{
	 return _Action;
	}
	
	TGLatLng getLatLng()
	{
	return _Latlng;
	}
	
	TGLatLngBounds getLatLngBounds()
	{
	return _LatLngBounds;
	}
	
	double getScale()
	{
	return _Scale;
	}
	
	void setScale(double scale)
	{
	 _Scale = scale;
	}

	
}
