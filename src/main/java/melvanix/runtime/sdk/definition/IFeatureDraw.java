package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.SimpleEnvelope;

/** 
 * This engine is implemented by feature classes so that features can draw themselves on the screen.
 * 
 */
public interface IFeatureDraw {
	/**
	 * This method has to be called before features can be drawn. Any initialization before drawing should be done in this method.
	 * @param display A Display object that represents the display the feature class will be drawing to.
	 */
	void InitialDraw(IDisplay display);
	/**
	 * This method has to be called before features can be drawn. Any initialization before drawing should be done in this method.
	 * @param layer  Represent the feature layer which this class is drawing to.
	 * @param display A Display object that represents the display the feature class will be drawing to.
	 */
	void InitialDraw(IFeatureLayer layer, IDisplay display);
	/**
     * Called to draw a feature on the screen.
	 * @param feature 
	 * @param symbol Represent the symbol which the draw engine use to draw this feature.
	 */
	void DrawFeature(IFeature feature, ISymbol symbol);
	
	/**
	 * Called to draw a feature on the canvas
	 * @param canvas
	 * @param feature
	 * @param symbol  Represent the symbol which the draw engine use to draw this feature.
	 */
	void DrawFeature( Canvas canvas, IFeature feature, ISymbol symbol);
	
	/**
	 * Reports whether the given box covers only a single pixel on the display prepared by
	 * InitialDraw.
	 */
	Boolean IsOnePixel(SimpleEnvelope box);

}
