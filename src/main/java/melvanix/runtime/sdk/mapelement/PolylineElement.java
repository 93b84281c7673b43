/*
 * Draws one line string with a line symbol through its own FeatureDraw helper. The constructor
 * stores the geometry, then creates the helper and a default SimpleLineSymbol. OnDraw
 * re-initializes the helper with the view's current display on every call before drawing.
 * SetGeometry accepts only SGLineString values and otherwise keeps the previous geometry.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;

public class PolylineElement implements IMapElement {
	private FeatureDraw _FeatureDraw = null;
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	private SimpleLineSymbol _SimpleLineSymbol = null;
	
	public PolylineElement(SGLineString geometry) {
		// Goes through SetGeometry, so a null argument leaves _Geometry null.
		SetGeometry(geometry);
		_FeatureDraw = new FeatureDraw();
		_SimpleLineSymbol = new SimpleLineSymbol();
	}
	
	@Override
	public void OnDraw(IMapView sender, Canvas canvas) {
		_FeatureDraw.InitialDraw(sender.getDisplay());
		_FeatureDraw.DrawGeometry(canvas, _Geometry, _SimpleLineSymbol);
	}

	@Override
	public boolean HitTest(float x, float y) {
		return false;
	}
	
	@Override
	public void SetGeometry(IGeometry geometry) {
		// instanceof is false for null, so SetGeometry(null) cannot clear the geometry.
		if (geometry instanceof SGLineString) {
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
	public void setLineSymbol(SimpleLineSymbol simpleLineSymbol) {
		_SimpleLineSymbol = simpleLineSymbol;
	}
	
	public SimpleLineSymbol getLineSymbol() {
		return _SimpleLineSymbol;
	}
	
}
