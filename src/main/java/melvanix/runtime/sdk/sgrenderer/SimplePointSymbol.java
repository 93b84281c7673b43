/*
 * Draws one point marker on an Android Canvas in one of the SGOSPS shapes, filling it with pa and
 * outlining it with paLine, and writes or reads its settings as attributes of an XML node. Size,
 * offsets and angle are set through setters, and setSize also derives the two radii the shapes are
 * built from. DrawDevicePoint picks the shape and computes its corners around the offset centre
 * through SpatialAdapter. Closed outlines go to DrawPoints, which fills and then strokes one path.
 * A static counter shared by all instances gives each new symbol the next shape in turn.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class SimplePointSymbol implements ISimplePointSymbol, IPointSymbol,
		IPersistXML {
	/**
	 * Fill paint for areas; the two cross shapes also draw their lines with it, so crosses take
	 * the fill colour and never use the outline paint.
	 */
	Paint pa = null;
	Double _Angle = 0.0;
	Paint paLine = null;
	SGOSPS _SGOSPS = SGOSPS.SGO_SPS_Circle;
	int _Size = 20;
	int _XOffset = 0, _YOffset = 0;
	int _Transparency = 0;
	/**
	 * _Radius is half of _Size and _Radius_Square2 is about 1.414 times _Radius, so the defaults
	 * 10 and 14.14 match the default size of 20; only setSize keeps the three in step.
	 */
	float _Radius = 10f, _Radius_Square2 = 14.14f;

	public SimplePointSymbol() {
		pa = new Paint();
		pa.setStyle(Paint.Style.FILL);
		paLine = new Paint();
		paLine.setAntiAlias(true);
		paLine.setStyle(Paint.Style.STROKE);
		setColor(Drawing.NextColor());
		// each new symbol takes the next style in turn
		_SGOSPS = SGOSPS.values()[_nextstyle];
		_nextstyle++;
		// Wraps to zero after the last enum value, so with N shapes the (N+1)th symbol created
		// gets the first shape again.
		if (_nextstyle == SGOSPS.values().length)
			_nextstyle = 0;
	}

	/**
	 * Static, so one counter is shared by every instance in the process and is initialised at
	 * class load, before any constructor runs.
	 */
	static int _nextstyle = 0;

	public int getColor() {
		return pa.getColor();
	}

	public void setColor(int color) {
		// Paint.setColor replaces all four ARGB bytes, so after this method the fill alpha comes
		// from the top byte of color; set transparency afterwards to change opacity.
		pa.setAlpha(color << 24);
		pa.setColor(color);
	}

	public int getTransparency() {
		return _Transparency;
	}

	public void setTransparency(int value) {
		_Transparency = value;
		// Treats value as a percentage of transparency and sets only the fill alpha: 0 gives 255,
		// 50 gives 255 - 127 = 128, and 100 gives 0.
		int v = (255 - (int) (2.55 * _Transparency));
		pa.setAlpha(v);
	}

	public Boolean DrawDevicePoint(Canvas canvas, Point DevicePoint) {
		try {
			// Points with x or y at or below zero are not drawn and return false; for example (0,
			// 50) is skipped.
			if (DevicePoint.x > 0 && DevicePoint.y > 0) {
				Point OffsetPoint = new Point();
				OffsetPoint.x = DevicePoint.x + _XOffset;
				OffsetPoint.y = DevicePoint.y + _YOffset;
				Point[] _SymbolPoint = null;
				if (_SGOSPS == SGOSPS.SGO_SPS_Circle) {
					// Fill first, then outline, so the stroke stays visible on top of the fill.
					canvas.drawCircle(OffsetPoint.x, OffsetPoint.y, _Radius, pa);
					canvas.drawCircle(OffsetPoint.x, OffsetPoint.y, _Radius,
							paLine);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Cross) {
					// Joins opposite points 0-2 and 1-3; the diagonal cross below differs only by
					// the extra 45° start angle.
					_SymbolPoint = SpatialAdapter.GetRotatePoints(
							_Radius_Square2, 4, _Angle, 0.0, OffsetPoint);
					canvas.drawLine(_SymbolPoint[0].x, _SymbolPoint[0].y,
							_SymbolPoint[2].x, _SymbolPoint[2].y, pa);
					canvas.drawLine(_SymbolPoint[1].x, _SymbolPoint[1].y,
							_SymbolPoint[3].x, _SymbolPoint[3].y, pa);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_DiagonalCross) {
					_SymbolPoint = SpatialAdapter.GetRotatePoints(
							_Radius_Square2, 4, _Angle, 45.0, OffsetPoint);
					canvas.drawLine(_SymbolPoint[0].x, _SymbolPoint[0].y,
							_SymbolPoint[2].x, _SymbolPoint[2].y, pa);
					canvas.drawLine(_SymbolPoint[1].x, _SymbolPoint[1].y,
							_SymbolPoint[3].x, _SymbolPoint[3].y, pa);

				} else if (_SGOSPS == SGOSPS.SGO_SPS_Square) {
					// Exact comparison: only these four angles use the axis-aligned rectangle,
					// while 45.0 or 90.0001 take the rotated branch. With size 20 centred at (100,
					// 100) the rectangle is (90, 90, 110, 110).
					if (_Angle.doubleValue() == 0.0 || _Angle.doubleValue() == 90.0
							|| _Angle.doubleValue() == 180.0
							|| _Angle.doubleValue() == 270.0) {
						Rect _rect = new Rect(
								(int) (OffsetPoint.x - _Radius),
								(int) (OffsetPoint.y - _Radius),
								(int) (OffsetPoint.x - _Radius) + _Size,
								(int) (OffsetPoint.y - _Radius) + _Size);
						canvas.drawRect(_rect, pa);
						canvas.drawRect(_rect, paLine);
					} else {
						// Four corners at 1.414 times the radius, which is half the diagonal of a
						// square of side _Size, starting 45° from the angle.
						_SymbolPoint = SpatialAdapter.GetRotatePoints(
								_Radius_Square2, 4, _Angle, 45.0, OffsetPoint);
						DrawPoints(canvas, _SymbolPoint);
						// The path is not closed; filling closes it implicitly but stroking does
						// not, so this line draws the missing last edge of the outline.
						canvas.drawLine(_SymbolPoint[3].x, _SymbolPoint[3].y,
								_SymbolPoint[0].x, _SymbolPoint[0].y, paLine);
					}
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Triangle) {
					// Three vertices starting 30° from the angle; as with the rotated square, the
					// closing edge from point 2 back to 0 is stroked separately.
					_SymbolPoint = SpatialAdapter.GetRotatePoints(
							_Radius_Square2, 3, _Angle, 30.0, OffsetPoint);
					DrawPoints(canvas, _SymbolPoint);
					canvas.drawLine(_SymbolPoint[0].x, _SymbolPoint[0].y,
							_SymbolPoint[2].x, _SymbolPoint[2].y, paLine);
				}
				else if (_SGOSPS == SGOSPS.SGO_SPS_BoldCross) {
					// Twelve vertices: pairs of outer points at ±20° around 0°, 90°, 180° and
					// 270°, with inner points at half that radius on the diagonals. With size 20
					// the outer radius is 14.14 and the inner 7.07; slot 12 repeats point 0 to
					// close the outline.
					_SymbolPoint = new Point[13];
					double _Radius_Square4 = _Radius_Square2 / 2f;
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, -20.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 20.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 45.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 70.0, OffsetPoint);
					_SymbolPoint[4] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 110.0, OffsetPoint);
					_SymbolPoint[5] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 135.0, OffsetPoint);
					_SymbolPoint[6] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 160.0, OffsetPoint);
					_SymbolPoint[7] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 200.0, OffsetPoint);
					_SymbolPoint[8] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 225.0, OffsetPoint);
					_SymbolPoint[9] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 250.0, OffsetPoint);
					_SymbolPoint[10] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 290.0, OffsetPoint);
					_SymbolPoint[11] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 315.0, OffsetPoint);
					_SymbolPoint[12] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Diamond) {
					// Four vertices at radius _Radius, 90° apart, plus a repeat of the first to
					// close the outline.
					_SymbolPoint = new Point[5];
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 0.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 90.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 180.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 270.0, OffsetPoint);
					_SymbolPoint[4] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Pentagon) {
					_SymbolPoint = new Point[6];
					// Five vertices 72° apart starting straight up at -90°.
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, -90.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, -18.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 54.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 126.0, OffsetPoint);
					_SymbolPoint[4] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 198.0, OffsetPoint);
					_SymbolPoint[5] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Hexagon) {
					_SymbolPoint = new Point[7];
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 0.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 60.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 120.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 180.0, OffsetPoint);
					_SymbolPoint[4] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 240.0, OffsetPoint);
					_SymbolPoint[5] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 300.0, OffsetPoint);
					_SymbolPoint[6] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Octagon) {
					// Vertex gaps alternate between 50° and 40°, for example -25 to 25 and then 25
					// to 65, so the octagon is not regular.
					_SymbolPoint = new Point[9];
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, -25.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 25.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 65.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 115.0, OffsetPoint);
					_SymbolPoint[4] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 155.0, OffsetPoint);
					_SymbolPoint[5] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 205.0, OffsetPoint);
					_SymbolPoint[6] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 245.0, OffsetPoint);
					_SymbolPoint[7] = SpatialAdapter.GetRotatePoint(_Radius,
							_Angle, 295.0, OffsetPoint);
					_SymbolPoint[8] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				} else if (_SGOSPS == SGOSPS.SGO_SPS_Star) {
					// Five outer tips at 72° steps from -90°, with inner points at half the outer
					// radius halfway between them, giving 36° steps overall.
					_SymbolPoint = new Point[11];
					double _Radius_Square4 = _Radius_Square2 / 2f;
					_SymbolPoint[0] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, -90.0, OffsetPoint);
					_SymbolPoint[1] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, -54.0, OffsetPoint);
					_SymbolPoint[2] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, -18.0, OffsetPoint);
					_SymbolPoint[3] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 18.0, OffsetPoint);
					_SymbolPoint[4] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 54.0, OffsetPoint);
					_SymbolPoint[5] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 90.0, OffsetPoint);
					_SymbolPoint[6] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 126.0, OffsetPoint);
					_SymbolPoint[7] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 162.0, OffsetPoint);
					_SymbolPoint[8] = SpatialAdapter.GetRotatePoint(
							_Radius_Square2, _Angle, 198.0, OffsetPoint);
					_SymbolPoint[9] = SpatialAdapter.GetRotatePoint(
							_Radius_Square4, _Angle, 234.0, OffsetPoint);
					_SymbolPoint[10] = _SymbolPoint[0];
					DrawPoints(canvas, _SymbolPoint);
				}
			} else
				return false;
			// Also reached when the style matches no branch, so true does not guarantee anything
			// was drawn.
			return true;
		} catch (Exception ex) {
			// Any exception, such as a null canvas or point, is reported and turned into false
			// instead of being thrown.
			Design.ExportException("SimplePointSymbol.DrawDevicePoint",
					ex.toString());
			return false;
		}
	}

	public boolean DrawDevicePoints(Canvas canvas, List<Point> DevicePoints) {
		// Per-point results are ignored, so both overloads return true even when every point was
		// skipped or failed.
		for (int i = 0; i < DevicePoints.size(); i++)
			DrawDevicePoint(canvas, DevicePoints.get(i));
		return true;
	}

	public Boolean DrawDevicePoints(Canvas canvas, Point[] DevicePoint) {
		for (int i = 0; i < DevicePoint.length; i++)
			DrawDevicePoint(canvas, DevicePoint[i]);
		return true;
	}

	public Double getAngle() {
		return _Angle;
	}

	public void setAngle(Double angle) {
		_Angle = angle;
	}

	public int getOutlineColor() {
		return paLine.getColor();
	}

	public void setOutlineColor(int color) {
		paLine.setColor(color);
	}

	public float getOutlineWidth() {
		return paLine.getStrokeWidth();
	}

	public void setOutlineWidth(float width) {
		paLine.setStrokeWidth(width);
	}

	public SGOSPS getSimplePointStyle() {
		return _SGOSPS;
	}

	public void setSimplePointStyle(SGOSPS style) {
		_SGOSPS = style;
	}

	public int getSize() {
		return _Size;
	}

	public void setSize(int size) {
		_Size = size;
		// Example: size 30 gives _Radius 15 and _Radius_Square2 21.21; an odd size such as 15
		// gives 7.5, because the division is in float.
		_Radius = _Size / 2f;
		_Radius_Square2 = _Radius * 1.414f;
	}

	public int getXOffset() {
		return _XOffset;
	}

	public void setXOffset(int xoffset) {
		_XOffset = xoffset;
	}

	public int getYOffset() {
		return _YOffset;
	}

	public void setYOffset(int yoffset) {
		_YOffset = yoffset;
	}

	void DrawPoints(Canvas canvas, Point[] DevicePoint) {
		Path _Path = new Path();
		// The first lineTo revisits point 0, so callers must repeat the first point at the end for
		// the stroked outline to close.
		_Path.moveTo(DevicePoint[0].x, DevicePoint[0].y);
		for (int p = 0; p < DevicePoint.length; p++) {
			_Path.lineTo(DevicePoint[p].x, DevicePoint[p].y);
		}
		canvas.drawPath(_Path, pa);
		canvas.drawPath(_Path, paLine);
	}

	public void LoadXML(Document doc, Node node) {
		try {
			int _style = 0;
			// Attributes are applied in the order the node returns them, the alphas again after
			// the loop so that they win over Color. The first parse failure stops the loop, and
			// values already applied stay.
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				String _NodeName = node.getAttributes().item(i).getNodeName();
				String _TextContent = node.getAttributes().item(i)
						.getTextContent();
				if (_NodeName.equals("Angle"))
					_Angle = Double.parseDouble(_TextContent);
				else if (_NodeName.equals("Color"))
					pa.setColor(Color.parseColor(_TextContent));
				else if (_NodeName.equals("Alpha"))
					pa.setAlpha(Integer.parseInt(_TextContent));
				else if (_NodeName.equals("OutlineColor"))
					paLine.setColor(Color.parseColor(_TextContent));
				else if (_NodeName.equals("OutlineAlpha"))
					paLine.setAlpha(Integer.parseInt(_TextContent));
				else if (_NodeName.equals("OutlineWidth")
						|| node.getAttributes().item(i).getNodeName()
								.equals("OutlinWidth"))
					setOutlineWidth(Float.parseFloat(_TextContent));
				else if (_NodeName.equals("SimplePointType")) {
					// The number is used as a position in SGOSPS.values(); an out-of-range value
					// throws, which stops the loop through the catch.
					_style = Integer.parseInt(_TextContent);
					setSimplePointStyle(SGOSPS.values()[_style]);
				} else if (_NodeName.equals("Size"))
					setSize(Integer.parseInt(_TextContent));
				else if (_NodeName.equals("XOffset"))
					_XOffset = Integer.parseInt(_TextContent);
				else if (_NodeName.equals("YOffset"))
					_YOffset = Integer.parseInt(_TextContent);
			}
			Node _Alpha = node.getAttributes().getNamedItem("Alpha");
			if (_Alpha != null)
				pa.setAlpha(Integer.parseInt(_Alpha.getTextContent()));
			_Alpha = node.getAttributes().getNamedItem("OutlineAlpha");
			if (_Alpha != null)
				paLine.setAlpha(Integer.parseInt(_Alpha.getTextContent()));
		} catch (Exception ex) {
			Design.ShowAlert("SimplePointSymbol.LoadXML", ex.toString());
		}
	}

	public void SaveXML(Document doc, Node node) {
		try {
			Element element = (Element) node;
			element.setAttribute("clsid", "SGRender.SimplePointSymbol.1");
			element.setAttribute("version", "2.0.0.0");
			element.setAttribute("Angle", String.valueOf(_Angle));
			// Only the low 24 bits go into the colour, as six hex digits; alpha is written
			// separately. For example 0x80FF0000 saves as "#ff0000" with Alpha "128".
			element.setAttribute("Color", "#"
					+ String.format("%06x", pa.getColor() & 0xFFFFFF));
			element.setAttribute("Alpha", String.valueOf(pa.getAlpha()));
			element.setAttribute("OutlineColor",
					"#" + String.format("%06x", paLine.getColor() & 0xFFFFFF));
			element.setAttribute("OutlineAlpha", String.valueOf(paLine.getAlpha()));
			element.setAttribute("OutlineWidth", String.valueOf(paLine.getStrokeWidth()));
			// Writes the enum's type field, while LoadXML indexes values() with it, so a shape
			// survives a round trip only when the two agree.
			element.setAttribute("SimplePointType", String.valueOf(_SGOSPS.type));
			element.setAttribute("Size", String.valueOf(_Size));
			element.setAttribute("XOffset", String.valueOf(_XOffset));
			element.setAttribute("YOffset", String.valueOf(_YOffset));
		} catch (Exception ex) {
			Design.ExportException("SimplePointSymbol.SaveXML", ex.toString());
		}
	}
}
