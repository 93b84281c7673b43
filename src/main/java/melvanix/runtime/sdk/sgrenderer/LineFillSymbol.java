/*
 * Fills polygon rings with parallel hatch lines. For each ring it draws lines at _Angle into an
 * offscreen bitmap the size of the ring's envelope, then fills the ring's path with that bitmap
 * tiled as a repeating shader. The hatch lines are drawn by the _Line symbol, which the
 * constructor sets to a SimpleLineSymbol. An optional _Outline symbol then strokes each ring over
 * the fill. One Paint is shared by all rings, so its shader is replaced on every ring.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IFillSymbolEx;
import melvanix.runtime.sdk.definition.ILineFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class LineFillSymbol implements IFillSymbol,IFillSymbolEx,ILineFillSymbol,IPersistXML{
	Paint pa=new Paint();
	double _Angle = 0;
	/**
	 * Spacing between hatch starts in bitmap pixels. DrawDevicePolygon truncates it to int and
	 * steps by at least 1, so 0.5 steps by 1 and the loop still ends.
	 */
	double _Interval = 10;
	ILineSymbol _Line = null;
	/**
	 * Shifts the first hatch start along the stepping axis; it is truncated to int before use.
	 */
	double _Offset = 0;
	/**
	 * Null means rings are filled without an outline.
	 */
	ILineSymbol _Outline = null;	

	public LineFillSymbol(){
		_Line = new SimpleLineSymbol();
	}
	@Override
	public double getAngle() {
		return _Angle;
	}

	@Override
	public void setAngle(double value) {
		_Angle = value;
	}

	@Override
	public double getInterval() {
		return _Interval;
	}

	@Override
	public void setInterval(double value) {
		_Interval = value;
	}

	/**
	 * 获取构成填充管形的线符号。 
	 */
	@Override
	public ILineSymbol getLine(){
		return _Line;
	}
	/**
	 * 设置构成填充管形的线符号。 
	 */
	@Override
	public void setLine(ILineSymbol value){
		_Line = value;
	}
	/**
	 * 获取填充管形的偏移值。 
	 */
	@Override
	public double getOffset(){
		return _Offset;
	}
	/**
	 * 设置填充管形的偏移值。 
	 */
	@Override
	public void setOffset(double value){
		_Offset = value;
	}

	@Override
	public Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> points) {
		// Two-point buffer reused for every hatch line and every ring: point 0 is moved in place
		// and point 1 is replaced for each line.
		List<Point> linepoints = new ArrayList<Point>();
		linepoints.add(new Point());
		linepoints.add(new Point());

		//绘制填充样式图片
		for(int i=0;i<points.size();i++)
		{
			List<Point> pts = points.get(i);
			if(pts.size()==0) continue;

			//获取外包矩形,并判断是否绘制矩形
			SimpleEnvelope _SimpleEnvelope = SpatialAdapter.getFixedEnvelopeByPoints(pts);
			// Skips only this ring, so rings after a zero-width or zero-height one are still
			// drawn.
			if(_SimpleEnvelope.getWidth()<=0||_SimpleEnvelope.getHeight()<=0) continue;

			//取外包矩形的对角线作为线绘制方位，并乘以2，保证旋转后的线够长
			double _Radius = Math.sqrt(Math.pow(_SimpleEnvelope.getWidth(), 2)+Math.pow(_SimpleEnvelope.getHeight(), 2))*2;

			//创建矩形内存图层并设置绘制线
			Bitmap bmp = Bitmap.createBitmap((int)_SimpleEnvelope.getWidth(), (int)_SimpleEnvelope.getHeight(), Bitmap.Config.ARGB_4444);
			android.graphics.Canvas _Canvas = new android.graphics.Canvas(bmp);

			// Hatch starts run from _Offset - _DrawMax up to but not including 2 * _DrawMax, so
			// lines that start outside the bitmap can still cross it. Example: a 30 by 40 envelope
			// gives _DrawMax 40 and _Radius 100; with offset 0 and interval 10 the starts are -40,
			// -30, ..., 70, which is twelve lines.
			final int _DrawMax = (int)Math.max(_SimpleEnvelope.getWidth(), _SimpleEnvelope.getHeight());//绘制线的最大宽度或高度

			//根据角度设置不同的绘制策略
			if(!((_Angle<45) || (_Angle>135 && _Angle<225) || (_Angle>315 && _Angle<360)))
			{
				// Angles in [45,135], in [225,315], or 360 and above step the start point along
				// the top edge in x; all other angles take the branch that steps along the left
				// edge in y.
				linepoints.get(0).x = 0+(int)_Offset-_DrawMax;
				linepoints.get(0).y = 0;
				while(linepoints.get(0).x<_DrawMax*2)
				{
					// The end point comes from SpatialAdapter.GetRotatePoint, given the current
					// start point, _Radius and _Angle.
					linepoints.set(1,SpatialAdapter.GetRotatePoint(_Radius,_Angle, 0.0, linepoints.get(0)));
					_Line.DrawDeviceLine(_Canvas, linepoints);
					//滚动绘制线起始点
					linepoints.get(0).x+=Math.max(1,(int)_Interval);
				}//end while
			}else
			{
				linepoints.get(0).x = 0;
				linepoints.get(0).y = 0+(int)_Offset-_DrawMax;
				while(linepoints.get(0).y<_DrawMax*2)
				{
					linepoints.set(1,SpatialAdapter.GetRotatePoint(_Radius,_Angle, 0.0, linepoints.get(0)));
					_Line.DrawDeviceLine(_Canvas, linepoints);
					//滚动绘制线起始点
					linepoints.get(0).y+=Math.max(1,(int)_Interval);
				}//end while
			}//end if

			//设置绘制画刷，并绘制填充区域
			pa.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			// The shader has no local matrix, so the tiles repeat from the canvas origin and the
			// pattern lines up in canvas coordinates, not at the ring's corner. The path is left
			// open, and the FILL style closes it when filling.
			android.graphics.Path _Path=new android.graphics.Path();
			_Path.moveTo(pts.get(0).x, pts.get(0).y);
			for(int p=0;p<pts.size();p++)
			{
				_Path.lineTo(pts.get(p).x, pts.get(p).y);
			}
			canvas.drawPath(_Path,pa);
			
			//绘制轮廓
			if(_Outline!=null)
				_Outline.DrawDeviceLine(canvas, pts);			
		}
		// Returns true for every input, including an empty ring list.
		return true;
	}
	@Override
	public void LoadXML(Document document, Node node) {
		
	}
	@Override
	public void SaveXML(Document document, Node node) {
		
	}
	@Override
	public ILineSymbol getOutline() {
		return _Outline;
	}
	@Override
	public void setOutline(ILineSymbol value) {
		_Outline = value;
	}
}
