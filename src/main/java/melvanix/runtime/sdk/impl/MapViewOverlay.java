/*
 * Abstract overlay base that stores only a visibility flag and leaves drawing to subclasses
 * through DrawOverlay.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Canvas;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

/**
 * 地图视图叠加层对象的基类实现
 * 
 * @see IMapViewOverlay
 */
public abstract class MapViewOverlay implements IMapViewOverlay {
	
	/**
	 * Starts true, and nothing in this class reads it except getVisible, so the drawing code
	 * decides whether to honour it.
	 */
	boolean _Visible = true;
	
	/**
	 * 获取能否显示叠加层
	 */
	@Override
	public boolean getVisible(){
		return _Visible;
	}
	
	/**
	 * 设置能否显示叠加层
	 * 
	 * @param value能否显示叠加层，默认true。
	 */
	@Override
	public void setVisible(boolean value){
		_Visible = value;
	}
	
	/**
	 * 绘制叠加层对象
	 * 
	 * @param sender地图视图对象
	 * @param canvas图形画布对象
	 */
	@Override
	public abstract void DrawOverlay(IMapView sender,Canvas canvas);
}
