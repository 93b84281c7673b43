/*
 * Flashes a geometry on the map twice. HighLight chooses a symbol by geometry type. A
 * handler-driven Runnable then moves through four 200 ms ticks that draw the geometry, call
 * FinishDrawing, draw again and call FinishDrawing again. The geometry, symbol, map view and step
 * counter are instance state shared with the Runnable, so calling HighLight again on the same
 * instance restarts the sequence.
 */
package melvanix.runtime.sdk.tool;

import android.os.Handler;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.utility.Design;

public class HighLightGeometry {
	/**
	 * Built without a Looper argument, so it binds to the thread that creates this object, which
	 * must have a Looper; every tick runs on that thread.
	 */
	private Handler handler = new Handler();
	private IGeometry _geometry;
	private IMapView _mapview;
	private FeatureDraw _FeatureDraw;
	private ISimpleSymbol _Symbol;
	private int _highLightStep=0;
	
	/**
	 * Points and SGMultiPoint get a point symbol, line strings and SGMultiLineString a line
	 * symbol, and polygons a fill symbol; any failure here is caught and logged.
	 */
	public void HighLight(IMapView mapview, IMapLayer layer, IGeometry geometry) {
		try{
			_FeatureDraw=new FeatureDraw();
			_FeatureDraw.InitialDraw(mapview.getDisplay());
			_mapview=mapview;
			_geometry=geometry;
			if(_geometry instanceof IPoint || _geometry instanceof SGMultiPoint)
				_Symbol=new SimplePointSymbol();
			else if(_geometry instanceof ILineString || _geometry instanceof SGMultiLineString)
				_Symbol=new SimpleLineSymbol();
			else if(_geometry instanceof IPolygon)
				_Symbol=new SimpleFillSymbol();
			
			_Symbol.setColor(0xFFFFFF00);		
			_highLightStep=0;
			// Removing pending callbacks first keeps an earlier run from interleaving with this
			// one; resetting the step restarts at the first draw.
			handler.removeCallbacks(highLightTimerClick);
			handler.postDelayed(highLightTimerClick, 200);			
		} 
		catch (Exception ex) {	
			Design.ExportException("HighLightFeature",ex.toString());
		}
	}

	private Runnable highLightTimerClick = new Runnable() {
		public void run() {
			// Each step reposts itself after 200 ms and step 3 posts nothing, so the ticks fall at
			// about 200, 400, 600 and 800 ms.
			if(_highLightStep==0){
				_FeatureDraw.DrawGeometry(_geometry, _Symbol);
				_mapview.invalidate(false);
				_highLightStep++;
				handler.postDelayed(highLightTimerClick, 200);
			}
			else if(_highLightStep==1){
				_mapview.getDisplay().FinishDrawing();
				_mapview.invalidate(false);
				_highLightStep++;
				handler.postDelayed(highLightTimerClick, 200);
			}
			else if(_highLightStep==2){					
				_FeatureDraw.DrawGeometry(_geometry, _Symbol);
				_mapview.invalidate(false);	
				_highLightStep++;
				handler.postDelayed(highLightTimerClick, 200);
			}		
			else if(_highLightStep==3){
				_mapview.getDisplay().FinishDrawing();
				_mapview.invalidate(false);
			}
		}
	};
}
