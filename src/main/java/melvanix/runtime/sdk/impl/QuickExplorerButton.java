/*
 * An abstract button that draws a bitmap in one corner of the map view, offset from that corner by
 * an X gap and a Y gap. setBitmap records the bitmap's size. MeasureRect turns the alignment, the
 * gaps and the view size into a screen rectangle. Draw measures on first use, and subclasses
 * supply onClick.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;

/**
 * 右键快速浏览工具抽象类的基类实现
 * 
 * @see IQuickExplorerButton
 */
public abstract  class QuickExplorerButton implements IQuickExplorerButton {
	Bitmap _Bitmap = null;
	/**
	 * Left and top stay zero, so right and bottom hold the bitmap width and height and the whole
	 * bitmap is used as the source.
	 */
	Rect  _srcRect = new Rect();
	/**
	 * Empty until measured: by MeasureRect, or by the first Draw with a bitmap.
	 */
	Rect   _dstRect = new Rect();
	 QuickExplorerAlignType _AlignType = QuickExplorerAlignType.LeftTop;
	 int _XGap = 0;
	 int _YGap = 0;
	 boolean _Visible = true;
	 boolean _Enable = true;
	 Paint pa = new Paint();
	 
	 /**
		 * 获取工具按钮的图片对象
		 */
	 public Bitmap getBitmap(){
		 return _Bitmap;
	 }
	 
	 /**
		 * 设置工具按钮图片对象
		 * 
		 * @param value将要设置的工具按钮图片对象
		 */
	 public void setBitmap(Bitmap value){
		 _Bitmap = value;
		 // The argument is dereferenced, so value must be non-null; the destination rectangle is
		 // not recomputed here.
		 _srcRect.right = _Bitmap.getWidth();
		 _srcRect.bottom = _Bitmap.getHeight();
	 }
	 
	 /**
		 * 获取存储工具按钮图片原始大小的矩形对象
		 */
	 public Rect getSrcRect(){
		 return _srcRect;
	 }
	 
	 /**
		 * 获取工具按钮在视图上实际绘图的显示区域
		 */
	 public Rect getDstRect(){
		 return _dstRect;
	 }
	 
	 /**
		 * 获取按钮在浏览工具栏X轴方向上的距左边或右边的间隔距离
		 */
	 public int getXGap(){
		 return _XGap;
	 }
	 
	 /**
		 * 设置按钮在浏览工具栏X轴方向上的距左边或右边的间隔距离
		 * 
		 * @param value将要设置的间隔距离
		 */
	 public void setXGap(int value){
		 _XGap = value;
	 }
	 
	 /**
		 * 获取按钮在浏览工具栏Y轴方向上的距上边或下边的间隔距离
		 */
	 public int getYGap(){
		 return _YGap;
	 }
	 
	 /**
		 * 设置按钮在浏览工具栏Y轴方向上的距上边或下边的间隔距离
		 * 
		 * @param value将要设置的间隔距离
		 */
	 public void setYGap(int value){
		 _YGap = value;
	 }
	 
	 /**
		 * 获取按钮在浏览工具栏上的停靠校靠
		 */
	 public QuickExplorerAlignType getAlign(){
		 return _AlignType;
	 }
	 
	 /**
		 * 设置按钮在浏览工具栏上的停靠校靠
		 * 
		 * @param value将要设置的停靠校靠
		 */
	 public void setAlign(QuickExplorerAlignType value){
		 _AlignType = value;
	 }
	 
	 /**
	 * 绘制右键快速浏览工具
	 * 
	 * @param canvas绘图画布对象
	 * @param dispTrans屏幕显示转换对象
	 */
	public void Draw(Canvas canvas,IDisplayTransformation dispTrans){
		if (_Bitmap == null)
			return;
		// Measuring happens only while the rectangle is empty. After the first measured draw, the
		// same rectangle is reused even if the gaps, alignment or view size change, unless
		// MeasureRect is called again.
		if (_dstRect.isEmpty()) {
			MeasureRect(dispTrans);
		}
		// Visibility only skips drawing the bitmap; measuring has already happened.
		if (_Visible)
			canvas.drawBitmap(_Bitmap, _srcRect, _dstRect, pa);
	}
	/**
	*手动计算快速浏览工具按钮在地图上实际绘图的显示区域
	*
	* @param dispTrans屏幕显示转换对象
	*/
	public void MeasureRect(IDisplayTransformation dispTrans) {
		if (_AlignType == QuickExplorerAlignType.LeftTop) {
			_dstRect.left = _XGap;
			_dstRect.top = _YGap;
			_dstRect.right = _XGap + _srcRect.right;
			_dstRect.bottom = _YGap + _srcRect.bottom;
		} else if (_AlignType == QuickExplorerAlignType.RightTop) {
			// Example: a view width of 480, an XGap of 10 and a bitmap 64 pixels wide give left
			// 406 and right 470, so the button ends 10 pixels from the right edge.
			_dstRect.left = dispTrans.getViewWidth() - _XGap - _srcRect.right;
			_dstRect.top = _YGap;
			_dstRect.right = dispTrans.getViewWidth() - _XGap;
			_dstRect.bottom = _YGap + _srcRect.bottom;
		} else if (_AlignType == QuickExplorerAlignType.LeftBottom) {
			_dstRect.left = _XGap;
			// The same as the right edge, but vertical: a view height of 800, a YGap of 20 and a
			// bitmap 48 pixels tall give top 732 and bottom 780.
			_dstRect.top = dispTrans.getViewHeight() - _YGap - _srcRect.bottom;
			_dstRect.right = _XGap + _srcRect.right;
			_dstRect.bottom = dispTrans.getViewHeight() - _YGap;
		} else if (_AlignType == QuickExplorerAlignType.RightBottom) {
			_dstRect.left = dispTrans.getViewWidth() - _XGap - _srcRect.right;
			_dstRect.top = dispTrans.getViewHeight() - _YGap - _srcRect.bottom;
			_dstRect.right = dispTrans.getViewWidth() - _XGap;
			_dstRect.bottom = dispTrans.getViewHeight() - _YGap;
		}
	}
	/**
	 * 获取或设置能否显示右键快速浏览工具按钮
	 */
	public void setVisible(boolean value) {
		_Visible = value;
	}
	public boolean getVisible() {
		return _Visible;
	}
	public abstract void onClick(IMapView sender, float x, float y);
}
