/*
 * Draws one point geometry with a point symbol through its own FeatureDraw helper. The constructor
 * stores the geometry, then creates the helper and a default SimplePointSymbol. OnDraw
 * re-initializes the helper with the view's current display on every call before drawing.
 * SetGeometry accepts only IPoint values and otherwise keeps the previous geometry.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;

public class MarkerElement implements IMapElement {
	private FeatureDraw _FeatureDraw = null;
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	private SimplePointSymbol _SimplePointSymbol = null;
	
	public MarkerElement(SGPoint geometry) {
		// Goes through SetGeometry, so a null argument leaves _Geometry null.
		SetGeometry(geometry);
		_FeatureDraw = new FeatureDraw();
		_SimplePointSymbol = new SimplePointSymbol();
	}
	
	@Override
	public void OnDraw(IMapView sender, Canvas canvas) {
		// Re-initialized on each draw so the display state of the current view is used.
		_FeatureDraw.InitialDraw(sender.getDisplay());
		_FeatureDraw.DrawGeometry(canvas, _Geometry, _SimplePointSymbol);
	}

	@Override
	public boolean HitTest(float x, float y) {
		return false;
	}
	
	@Override
	public void SetGeometry(IGeometry geometry) {
		// instanceof is false for null, so SetGeometry(null) cannot clear the geometry.
		if (geometry instanceof IPoint) {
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

	/**
	 * The new symbol is used from the next draw onward.
	 */
	public void setPointSymbol(SimplePointSymbol pointSymbol) {
		_SimplePointSymbol = pointSymbol;
	}
	
	public SimplePointSymbol getPointSymbol() {
		return _SimplePointSymbol;
	}
	
}
