/*
 * Paints arcs, circles and ovals with one shared Paint whose colour, alpha, style and shader are
 * set through the setters, so each draw call uses whatever was set last. A gradient appears only
 * through a Shader passed to setShader. The start and end colours are stored for callers, and only
 * the two angles reach drawing, through DrawDeviceArc.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineGradientSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.Drawing;

/**
 * 用于渐变展示的简单多边形填充符号类。该类提供LineGradient的渐变填充显示。LineGradient指的是可以设定渐变起始颜色与渐变结束颜色以及渐变区域；
 */
public class LineGradientFillSymbol implements IFillSymbol,ILineGradientSymbol,IPersistXML {
	
	/**
	 * 简单多边形填充符号画笔类。
	 */
	private Paint pa=null;
	/**
	 * 填充样式。
	 */
	private Paint.Style _Style=null;
	/**
	 * 起始颜色。
	 */
	private int _startColor = 0;
	/**
	 * 结束颜色。
	 */
	private int _endColor = 0;
	/**
	 * 透明度。
	 */
	private int _panAlpha=0;
	/**
	 * 起始角度。
	 */
	private float _startAngle=0;
	/**
	 * 扫描角度。
	 */
	private float _sweepAngle=0;
	/**
	 * 填充颜色。
	 */
	private int _fillColor = 0;

	/**
	 * 构造函数。用于构造LineGradientFillSymbol对象。同时初始化画笔。
	 */
	public LineGradientFillSymbol() {
		pa=new Paint();//构建画笔
		_fillColor = Drawing.NextColor();
		pa.setAlpha(_fillColor<<24);
		pa.setColor(_fillColor);
		pa.setStyle(Paint.Style.FILL);
		// White and black are only the stored defaults; no shown code passes them to the paint.
		_startColor = Color.WHITE;
		_endColor = Color.BLACK;
	}
	/**
	 * 获取或设置起始角度值。
	 */
	@Override
	public double getStartAngle() {
		// The float field is widened to double, so a value given to setStartAngle comes back
		// unchanged.
		return _startAngle;
	}
	/**
	 * 获取或设置起始角度值。
	 */
	@Override
	public void setStartAngle(float value) {
		_startAngle = value;
	}
	/**
	 * 获取或设置扫描角度值。
	 */
	@Override
	public double getSweepAngle() {
		return _sweepAngle;
	}
	/**
	 * 获取或设置扫描角度值。
	 */
	@Override
	public void setSweepAngle(float value) {
		_sweepAngle = value;
	}

	//绘制点的时候，如果要显示渐变则采用DrawDevice***方法。不需要重载。
	/**
	 * 获取或设置渐变开始颜色。
	 */
	@Override
	public int getStartColor() {
		return _startColor;
	}
	/**
	 * 获取或设置渐变开始颜色。
	 */
	@Override
	public void setStartColor(int value) {
		_startColor = value;
	}
	/**
	 * 获取或设置渐变结束颜色。
	 */
	@Override
	public int getEndColor() {
		return _endColor;
	}
	/**
	 * 获取或设置渐变结束颜色。
	 */
	@Override
	public void setEndColor(int value) {
		_endColor = value;
	}
	/**
	 * 获取或设置画刷。
	 */
	@Override
	public Shader getShader()
	{
		// Returns null until a shader is set, since a new Paint has no shader.
		return pa.getShader();
	}
	@Override
	public void setShader(Shader shader)
	{
		pa.setShader(shader);
	}

	/**
	 * 不绘制填充面，直接返回true。
	 */
	@Override
	public Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> points) {
		return true;
	}
	@Override
	public void LoadXML(Document document, Node node) {
		
	}
	@Override
	public void SaveXML(Document document, Node node) {
		
	}
	/**
	 * 使用渐变颜色绘制一个圆弧。
	 * @param canvas 符号绘制使用的画布。
	 * @param rect 圆弧的区域。
	 */
	public void DrawDeviceArc(Canvas canvas, RectF rect) {
		// Angles are in degrees, measured clockwise from the positive x axis. With useCenter set
		// to true the result is a wedge joined to the oval's centre, not a bare arc, and a sweep
		// of 360 or more draws the whole oval.
		canvas.drawArc(rect,_startAngle,_sweepAngle,true,pa);
	}
	/**
	 * 使用渐变颜色绘制一个圆。
	 * @param canvas 符号绘制使用的画布。
	 * @param cx 所绘制圆点的X（屏幕）坐标。
	 * @param cy 所绘制圆点的Y（屏幕）坐标。
	 * @param radius 所绘制圆的半径。
	 */
	public void DrawDeviceCircle(Canvas canvas, float cx, float cy,
			float radius) {
		canvas.drawCircle(cx, cy, radius, pa);
	}
	/**
	 * 使用渐变颜色绘制一个椭圆。
	 * @param canvas 符号绘制使用的画布。
	 * @param rect 椭圆转入的区域。
	 */
	public void DrawDeviceOval(Canvas canvas, RectF rect) {
		canvas.drawOval(rect, pa);
	}

	/**
	 * 设置简单多边形填充符号的填充样式。
	 * @param style 填充样式。
	 */
	public void setPanStyle(Paint.Style style) {
		// Kept in a field because the getter reads this field, not the paint; getPanStyle returns
		// null until this is called, even though the constructor sets FILL on the paint.
		_Style=style;
		pa.setStyle(_Style);
	}
	/**
	 * 获取简单多边形填充符号的填充样式。
	 * @return 表示当前简单多边形填充符号的填充样式。
	 */
	public Paint.Style getPanStyle() {
		return _Style;
	}
	/**
	 * 设置简单多边形填充符号的透明度。
	 * @param alpha 透明度。
	 */
	public void setPanAlpha(int alpha) {
		// Call this after setfillColor: Paint.setColor replaces the alpha with the colour's own
		// alpha byte and so undoes an earlier setPanAlpha.
		_panAlpha=alpha;
		pa.setAlpha(_panAlpha);
	}
	/**
	 * 获取简单多边形填充符号的透明度。
	 * @return 表示当前简单多边形填充符号的透明度。
	 */
	public int getPanAlpha() {
		// Reports the last value passed to setPanAlpha, or 0 if none, not the paint's current
		// alpha.
		return _panAlpha;
	}

	/**
	 * 获取简单多边形填充符号的填充颜色。
	 */
	public int getfillColor() {
		return _fillColor;
	}

	/**
	 * 设置简单多边形填充符号的填充颜色。
	 * @param fillColor 简单多边形填充符号的填充颜色。
	 */
	public void setfillColor(int fillColor) {
		this._fillColor = fillColor;
		// Sets all four ARGB channels of the paint, including any alpha set earlier by
		// setPanAlpha.
		pa.setColor(fillColor);
	}
}
