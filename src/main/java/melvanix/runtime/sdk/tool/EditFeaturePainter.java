/*
 * Draws the feature held by EditFeatureAdapter over the map before each display pass, as the
 * listener that EditFeatureAdapter.setMapView registers. It picks a symbol from the geometry type
 * and keeps that symbol between passes, replacing it only when the geometry type changes.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.impl.MapViewListener;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;

public class EditFeaturePainter extends MapViewListener implements IMapViewListener{
	FeatureDraw _FeatureDraw=new FeatureDraw();
	/**
	 * Starts as a line symbol of width 3; BeforeDisplay swaps it to match the geometry.
	 */
	ISimpleSymbol _Symbol=null;
	public EditFeaturePainter(){
		_Symbol=new SimpleLineSymbol();
		((SimpleLineSymbol)_Symbol).setWidth(3);
	}
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {		
		// Nothing is drawn unless the adapter has both a feature and a layer set.
		if(EditFeatureAdapter._EditFeature==null) return;
		if(EditFeatureAdapter._EditLayer==null) return;
		IFeature _Feature=EditFeatureAdapter._EditFeature;			
		_FeatureDraw.InitialDraw(sender.getDisplay());
		if(_Feature.getGeometry() instanceof IPoint){
			// A geometry of any other type keeps the previous symbol.
			if(!(_Symbol instanceof SimplePointSymbol))				
				_Symbol=new SimplePointSymbol();
		}
		else if(_Feature.getGeometry() instanceof ILineString){
			if(!(_Symbol instanceof SimpleLineSymbol)){
				_Symbol=new SimpleLineSymbol();
				((SimpleLineSymbol)_Symbol).setWidth(3);
			}
		}
		else if(_Feature.getGeometry() instanceof IPolygon){
			if(!(_Symbol instanceof SimpleFillSymbol))
				_Symbol=new SimpleFillSymbol();
		}
		// The color is set on every pass, so a freshly created symbol gets it too.
		_Symbol.setColor(0x88FF55EE);
		_FeatureDraw.DrawFeature(canvas, _Feature, _Symbol);
	}
	

}
