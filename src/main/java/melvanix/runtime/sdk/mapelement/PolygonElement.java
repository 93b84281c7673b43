/*
 * Draws one polygon with a fill symbol through its own FeatureDraw helper. The constructor stores
 * the geometry, then creates the helper and a default SimpleFillSymbol. OnDraw re-initializes the
 * helper with the view's current display on every call before drawing. SetGeometry accepts only
 * Polygon values and otherwise keeps the previous geometry.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgsfcoms.Polygon;

public class PolygonElement implements IMapElement {
	private FeatureDraw _FeatureDraw = null;
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	private SimpleFillSymbol _SimpleFillSymbol = null;
	
	public PolygonElement(Polygon geometry) {
		// Goes through SetGeometry, so a null argument leaves _Geometry null.
		SetGeometry(geometry);
		_FeatureDraw = new FeatureDraw();
		_SimpleFillSymbol = new SimpleFillSymbol();
	}
	
	@Override
	public void OnDraw(IMapView sender, Canvas canvas) {
		_FeatureDraw.InitialDraw(sender.getDisplay());
		_FeatureDraw.DrawGeometry(canvas, _Geometry, _SimpleFillSymbol);
	}

	@Override
	public boolean HitTest(float x, float y) {
		return false;
	}
	
	@Override
	public void SetGeometry(IGeometry geometry) {
		// instanceof is false for null, so SetGeometry(null) cannot clear the geometry.
		if (geometry instanceof Polygon) {
			_Geometry = geometry;
		}
	}
	
	@Override
	public IGeometry GetGeometry() {
		return _Geometry;
	}
	
	@Override
	public void SetVisible(boolean visible) {
		_Visible = visible;
	}
	
	@Override
	public boolean IsVisible() {
		return _Visible;
	}

	public void setFillSymbol(SimpleFillSymbol simpleFillSymbol) {
		_SimpleFillSymbol = simpleFillSymbol;
	}
	
	/**
	 * Returns the fill symbol set by setFillSymbol or created in the constructor.
	 */
	public SimpleFillSymbol getLineSymbol() {
		return _SimpleFillSymbol;
	}
	
}
