/*
 * Draws a bitmap as a point marker, scaled into a square of _Size pixels centred on each screen
 * point and shifted by the X and Y offsets. Size, offsets and the paint's alpha round-trip through
 * XML attributes, and the bitmap is stored as base64 text in a Picture child element. setColor,
 * setTransparency and the Alpha attribute all write the same paint alpha, so whichever runs last
 * wins.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPicturePointSymbol;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.XML;

public class PicturePointSymbol implements IPicturePointSymbol, IPointSymbol,
		IPersistXML {
	Paint pa = null;
	Bitmap _Image = null;
	int _Size = 20;
	/**
	 * Half of _Size, kept in step by setSize and LoadXML. It uses integer division, so an odd size
	 * such as 21 gives 10 and the marker is drawn as a 20-pixel square.
	 */
	int _Size_2 = 10;
	int _XOffset = 0;
	int _YOffset = 0;
	/**
	 * Only setTransparency changes this; LoadXML does not restore it.
	 */
	int _Transparency = 0;

	public PicturePointSymbol() {
		pa = new Paint();
	}

	/**
	 * 点符号的颜色深度，限定范围为0-255。
	 */
	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public void setColor(int color) {
		pa.setAlpha(color << 24);
	}

	/**
	 * 点符号的透明度，限定范围为0-100，表示从非透明到全透明之间的变化。
	 */
	@Override
	public int getTransparency() {
		return _Transparency;
	}

	@Override
	public void setTransparency(int value) {
		_Transparency = value;

		// Alpha与透明度相反，即透明度为100的时候Alpha为0
		int v = 255 - (int) (2.55 * _Transparency);
		// The product is truncated before the subtraction: transparency 0 gives alpha 255, and 50
		// gives 255 - 127 = 128.
		pa.setAlpha(v);
	}

	/**
	 * 在Canvas的对应点位置上绘制点符号。
	 * 
	 * @param canvas
	 *            符号绘制使用的Canvas。
	 * @param point
	 *            待绘制点的坐标。
	 * @return 如果符号需要本Feature的几何形状绘制到Layer的二维画布上，那么就要返回true，否则返回false。
	 */
	@Override
	public Boolean DrawDevicePoint(Canvas canvas, Point point) {
		// _Image must be set first, since its width and height are read here. The whole bitmap is
		// stretched into the destination square. Example: size 20, point (100,50), XOffset 5 and
		// YOffset 0 give left 95, top 40, right 115, bottom 60.
		canvas.drawBitmap(_Image,
				new Rect(0, 0, _Image.getWidth(), _Image.getHeight()), new Rect(
						point.x - _Size_2 + _XOffset, point.y - _Size_2
								+ _YOffset, point.x + _Size_2 + _XOffset,
						point.y + _Size_2 + _YOffset), null);
		return true;
	}

	/**
	 * 在Canvas的对应点位置上绘制点符号。
	 * 
	 * @param canvas
	 *            符号绘制使用的Canvas。
	 * @param points
	 *            待绘制点的坐标数组。
	 * @return 如果符号需要本Feature的几何形状绘制到Layer的二维画布上，那么就要返回true，否则返回false。
	 */
	@Override
	public Boolean DrawDevicePoints(Canvas canvas, Point[] points) {

		// Markers are drawn in array order, so later markers cover earlier ones where they
		// overlap.
		for (int i = 0; i < points.length; i++) {
			DrawDevicePoint(canvas, points[i]);
		}
		return true;
	}

	/**
	 * 要作为点符号展示的图片。
	 */
	@Override
	public Bitmap getImage() {
		return _Image;
	}

	@Override
	public void setImage(Bitmap bitmap) {
		_Image = bitmap;
	}

	/**
	 * 图片显示的尺寸。
	 */
	@Override
	public int getSize() {
		return _Size;
	}

	@Override
	public void setSize(int size) {
		_Size = size;
		// Recomputed here so that DrawDevicePoint uses the new half size.
		_Size_2 = _Size / 2;
	}

	/**
	 * 图片返现偏移量x。
	 */
	@Override
	public int getXOffset() {
		return _XOffset;
	}

	@Override
	public void setXOffset(int xoffset) {
		_XOffset = xoffset;
	}

	/**
	 * 图片返现偏移量y。
	 */
	@Override
	public int getYOffset() {
		return _YOffset;
	}

	@Override
	public void setYOffset(int yoffset) {
		_YOffset = yoffset;
	}

	@Override
	public void LoadXML(Document document, Node node) {
		try {
			// Attribute names other than these four are ignored; a Size attribute also resets the
			// half size.
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				if (node.getAttributes().item(i).getNodeName().equals("Alpha")) {
					pa.setAlpha(Integer.parseInt(node.getAttributes().item(i)
							.getTextContent()));
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("Size")) {
					_Size = Integer
							.parseInt(node.getAttributes().item(i)
									.getTextContent());
					_Size_2 = _Size / 2;
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("XOffset")) {
					_XOffset = Integer.parseInt(node.getAttributes().item(i)
							.getTextContent());
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("YOffset")) {
					_YOffset = Integer.parseInt(node.getAttributes().item(i)
							.getTextContent());
				}
			}
			// PictureSymbol
			Node _PictureNode = XML.getNodeFromNodeList(node.getChildNodes(),
					"Picture");
			// Without a Picture child the current bitmap is kept.
			if (_PictureNode != null)
				_Image = Drawing.getBitmapFromBase64String(_PictureNode
						.getTextContent());

		} catch (Exception ex) {
			// Any parse or decode failure stops loading. Attributes applied before it stay set,
			// and the error goes to Design.ShowAlert instead of to the caller.
			Design.ShowAlert("SimplePointSymbol.LoadXML", ex.toString());
		}

	}

	@Override
	public void SaveXML(Document document, Node node) {
		try {
			// The cast requires node to be an Element; any failure is passed to
			// Design.ExportException and not thrown.
			Element element = (Element) node;
			element.setAttribute("clsid", "SGRender.PicturePointSymbol.1");
			element.setAttribute("version", "2.0.0.0");
			element.setAttribute("Alpha", String.valueOf(pa.getAlpha()));
			element.setAttribute("Size", String.valueOf(_Size));
			element.setAttribute("XOffset", String.valueOf(_XOffset));
			element.setAttribute("YOffset", String.valueOf(_YOffset));

			// PictureSymbol
			Element PictureElement = document.createElement("Picture");
			// The Picture element is appended even when there is no image, and is then left empty.
			if (_Image != null)
				PictureElement.setTextContent(Drawing
						.getBase64StringFromBitmap(_Image));
			element.appendChild(PictureElement);

		} catch (Exception ex) {
			Design.ExportException("PicturePointSymbol.SaveXML", ex.toString());
		}
	}
}
