/*
 * A default map tool that holds a caption and an image, with an empty onFinish and fixed results
 * for the click, touch, long press and double tap handlers, meant to be subclassed for a real
 * tool.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ITool;

/**
 * 地图视图工具对象默认实现
 * 
 * @see ITool
 */
public class MapViewTool implements ITool {
	
	/**
	 * The caption used until setCaption replaces it.
	 */
	String _Caption = "MapExplorerTool";
	
	/**
	 * Null until setImage is called, so getImage can return null.
	 */
	Bitmap _Image = null;
	
	/**
	 * 获取要显示的工具名称
	 */
	@Override
	public String getCaption(){
		return _Caption;
	}
	/**
	 * 设置要显示的工具名称
	 * 
	 * @param value要设置的工具名称
	 */
	@Override
	public void setCaption(String value){
		_Caption = value;
	}
	/**
	 * 获取要显示的工具图片
	 */
	@Override
	public Bitmap getImage(){
		return _Image;
	}
	/**
	 * 设置要显示的工具图片
	 * 
	 * @param value要设置的工具图片
	 */
	@Override
	public void setImage(Bitmap value){
		_Image = value;
	}

	/**
	 * 完成调用工具操作
	 */
	@Override
	public void onFinish(){
	}
	/**
	 * 该方法为IOnClickListener接口的虚函数，用户可根据实际需求重载。
	 * 
	 * @param sender触发事件的地图视图对象
	 * @param x触发事件的X坐标
	 * @param y触发事件的Y坐标
	 */
	@Override
	public boolean onClick(IMapView sender,float x, float y) {
		return false;
	}

	/**
	 * IOnTouch接口默认实现，建议在子类中重写该方法，并实现自己的OnTouchListener接口。
	 * 
	 * @param sender引发该事件的地图视图对象
	 * @param view引发OnTouch事件的View
	 * @param event控件OnTouch事件的事件信息
	 */
	@Override
	public boolean onTouch(IMapView sender,View view, MotionEvent event) {
		// Only this handler returns true; onClick, onLongPress and onDoubleTapEvent all return
		// false.
		return true;
	}

	@Override
	public boolean onLongPress(IMapView sender, MotionEvent e) {
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(IMapView sender, MotionEvent e) {
		return false;
	}

}
