/*
 * Holds an ordered list of map elements and draws them as an overlay of a map view. In DrawOverlay
 * each visible element's OnDraw runs in insertion order, so later elements paint over earlier
 * ones. A click reaches each visible element as HitTest, in the same order. The list is an
 * unsynchronized ArrayList changed only through the add and remove methods.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

public class GraphicsOverlay implements IMapViewOverlay,IMapViewListener{

	/**
	 * Package-private, insertion-ordered; duplicates are allowed and would draw twice.
	 */
	List<IMapElement> _MapElements = new ArrayList<IMapElement>();
	
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {
		
	}
	
	@Override
	public void BeforeDraw(IMapView sender) {
		
	}
	
	@Override
	public void DrawStarting(IMapView sender, Canvas canva) {
		
	}
	
	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
		
	}
	
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
		
	}
	
	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) 
	{
		// Size is read on each pass, and hidden elements are skipped rather than removed.
		for (int i = 0; i < _MapElements.size(); i++) {
			if (_MapElements.get(i).IsVisible()) {
				_MapElements.get(i).OnDraw(sender, canvas);
			}
		}
	}
	
	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	@Override
	public void onClick(IMapView sender, float x, float y) {
		// Return values are not collected; every visible element is tested whatever earlier
		// elements returned.
		for (int i = 0; i < _MapElements.size(); i++) {
			if (_MapElements.get(i).IsVisible()) {
				_MapElements.get(i).HitTest(x, y);
			}
		}
	}
	
	@Override
	public boolean getVisible() {
		return false;
	}
	
	@Override
	public void setVisible(boolean visible) {
		
	}
	
	public void addElement(IMapElement marker) {
		_MapElements.add(marker);
	}
	
	/**
	 * Throws IndexOutOfBoundsException on a bad index, whereas removeElement(long) ignores one.
	 */
	public IMapElement getElement(int index) {
		return _MapElements.get(index);
	}
	
	public int getElementSize() {
		return _MapElements.size();
	}
	
	public void removeAllMapElement() {
		_MapElements.clear();
	}
	
	/**
	 * Out-of-range indices, negatives included, are ignored; the long is cast to int only after
	 * the bounds check.
	 */
	public void removeElement(long index) {
		if (index >= 0 && index < _MapElements.size()) {
			_MapElements.remove((int) index);
		}
	}
	
	/**
	 * Removes the first element equal to the argument and does nothing if none is found.
	 */
	public void removeElement(IMapElement mapElement) {
		_MapElements.remove(mapElement);
	}
}
