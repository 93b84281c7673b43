/*
 * Draws map label text with an optional halo and reports the rectangle a label occupies. Two
 * paints are kept: pa draws the text core and paHalo draws the halo; typeface is set on both
 * together, while color and text size are set on each separately. DrawDeviceString applies the
 * alignment, shifts the anchor's y so the text sits as the alignment asks, stamps halo copies
 * around the anchor and then draws the core over them. LoadXML and SaveXML round-trip only the
 * halo width, halo flag and transparency.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleTextSymbol;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;

/**
 * 此类分别使用两个画笔来画注记心和注记边缘光晕，光晕通过在注记四周按光晕宽度偏移绘制形成，
 * 两个画笔的字体同步。
 *
 */
public class TextSymbol implements ITextSymbol, IPersistXML, ISimpleTextSymbol {
	/// <summary>
	/// 字段
	/// </summary>
	Rect rect = new Rect();
	Paint pa = new Paint();
	Paint paHalo = new Paint();
	/**
	 * Number of one-pixel rings drawn around the text; 0 or less draws no halo even when _HasHalo
	 * is true.
	 */
	int _HaloWidth = 1;
	boolean _HasHalo = true;
	/**
	 * Stored as given and converted to alpha by setTransparency; SaveXML writes this raw value
	 * back.
	 */
	int _Transparency = 0;

	/// <summary>
	/// 构造函数
	/// </summary>
	public TextSymbol() {
		pa.setTextSize(24);
		paHalo.setTextSize(24);
		pa.setColor(Color.BLUE);
		paHalo.setColor(Color.YELLOW);
	}

	/*
	 * 画注记。
	 * @param g 画布
	 * @param at 注记的锚点（其y值会按对齐方式被修改）
	 * @param align SGOTA:注记对齐方式
	 * @param text 注记的文本
	 * @return null
	 * */
	public Boolean DrawDeviceString(Canvas g, Point at, SGOTA align,
			String text) {
		// Measures the text into the shared rect, which TextRegion also overwrites; top is
		// relative to the baseline and is negative for glyphs above it, which the y shifts below
		// rely on.
		pa.getTextBounds(text, 0, text.length(), rect);
		if (align == SGOTA.SGO_TA_Left) {
			pa.setTextAlign(Align.LEFT);
			// Moves the baseline down by half the height above it so the text is centered
			// vertically on the anchor, e.g. top -18 turns y 100 into 109; the caller's Point is
			// changed.
			at.y = (at.y - rect.top / 2);
		} else if (align == SGOTA.SGO_TA_Right) {
			pa.setTextAlign(Align.RIGHT);
			at.y = (at.y - rect.top / 2);
		} else {
			pa.setTextAlign(Align.CENTER);
			// Top alignment leaves y untouched, so the baseline sits on the anchor and the text
			// stands above it.
			if (align == SGOTA.SGO_TA_Bottom) {
				// Lowers the baseline by the full height above it, so the text's top touches the
				// anchor and the text hangs below.
				at.y = (at.y - rect.top);
			} else if (align == SGOTA.SGO_TA_Center) {
				at.y = (at.y - rect.top / 2);
			}
		}

		if (_HasHalo) {
			// Halo copies must use the core's alignment or they would not surround it.
			paHalo.setTextAlign(pa.getTextAlign());
			// Each ring draws eight copies offset by w in the four axis and four diagonal
			// directions, so width 2 makes 16 halo draws.
			for (int w = 1; w <= _HaloWidth; w++) {
				g.drawText(text, at.x + w, at.y, paHalo);
				g.drawText(text, at.x + w, at.y + w, paHalo);
				g.drawText(text, at.x, at.y + w, paHalo);
				g.drawText(text, at.x - w, at.y + w, paHalo);
				g.drawText(text, at.x - w, at.y, paHalo);
				g.drawText(text, at.x - w, at.y - w, paHalo);
				g.drawText(text, at.x, at.y - w, paHalo);
				g.drawText(text, at.x + w, at.y - w, paHalo);
			}
		}

		// Drawn last so the core covers the middle of the halo copies.
		g.drawText(text, at.x, at.y, pa);
		return null;
	}

	/*
	 * 获得注记对应的矩形范围。
	 * @param at 注记的锚点
	 * @param align SGOTA:注记对齐方式
	 * @param text 注记的文本
	 * @return Rect:注记对应的矩形范围
	 * */
	public Rect TextRegion(Point at, SGOTA align, String text) {
		// Returns null rather than a rectangle when there is no anchor or no text.
		if (at == null || text == null || text.length() == 0)
			return null;

		pa.getTextBounds(text, 0, text.length(), rect);

		// Any alignment other than the five handled leaves this rectangle all zero.
		Rect _Rect2 = new Rect();
		// With bounds 40 by 20 and anchor (100, 50), Left gives 100,40 to 140,60 and Center gives
		// 80,40 to 120,60; the anchor is not modified here.
		if (align == SGOTA.SGO_TA_Left) {
			_Rect2.left = at.x;
			_Rect2.right = at.x + rect.width();
			_Rect2.top = at.y - rect.height() / 2;
			_Rect2.bottom = at.y + rect.height() / 2;
		} else if (align == SGOTA.SGO_TA_Right) {
			_Rect2.left = at.x - rect.width();
			_Rect2.right = at.x;
			_Rect2.top = at.y - rect.height() / 2;
			_Rect2.bottom = at.y + rect.height() / 2;
		} else if (align == SGOTA.SGO_TA_Center) {
			_Rect2.left = at.x - rect.width() / 2;
			_Rect2.right = at.x + rect.width() / 2;
			_Rect2.top = at.y - rect.height() / 2;
			_Rect2.bottom = at.y + rect.height() / 2;
		} else if (align == SGOTA.SGO_TA_Top) {
			_Rect2.left = at.x - rect.width() / 2;
			_Rect2.right = at.x + rect.width() / 2;
			_Rect2.top = at.y - rect.height();
			_Rect2.bottom = at.y;
		} else if (align == SGOTA.SGO_TA_Bottom) {
			_Rect2.left = at.x - rect.width() / 2;
			_Rect2.right = at.x + rect.width() / 2;
			_Rect2.top = at.y;
			_Rect2.bottom = at.y + rect.height();
		}
		return _Rect2;
	}

	// ////////////////////////////// ITextSymbol 成员 /////////////////////////////////
	/*
	 * 注记文字的颜色。
	 */
	public int getColor() {
		return pa.getColor();
	}

	public void setColor(int value1) {
		pa.setColor(value1);
	}

	/*
	 * 注记文字的透明度。
	 */
	public int getTransparency() {
		return _Transparency;
	}

	public void setTransparency(int value1) {
		_Transparency = value1;
		// Only the core paint's alpha changes; e.g. 50 gives 255 - 127 = 128, and 0 gives fully
		// opaque 255.
		int a = 255 - (int) (2.550 * _Transparency);
		pa.setAlpha(a);
	}

	/*
	 * 注记文字的光晕颜色。
	 */
	public int getHaloColor() {
		return paHalo.getColor();
	}

	public void setHaloColor(int value1) {
		paHalo.setColor(value1);
	}

	/*
	 * 注记文字的光晕宽度。
	 */
	public int getHaloWidth() {
		return _HaloWidth;
	}

	public void setHaloWidth(int value1) {
		_HaloWidth = value1;
	}

	/*
	 * 注记文字是否有光晕。
	 */
	public boolean getHasHalo() {
		return _HasHalo;
	}

	public void setHasHalo(boolean value1) {
		_HasHalo = value1;
	}

	/*
	 * 注记字体。
	 */
	public Typeface getTypeface() {
		return pa.getTypeface();
	}

	public void setTypeface(Typeface value1) {
		pa.setTypeface(value1);
		paHalo.setTypeface(value1);
	}

	/*
	 * 注记字号。
	 * @param value float:注记字号
	 */
	public void setTextFontSize(float value) {
		// Sets only the core size; the halo size is set separately through setHaloFontSize, so the
		// two can differ.
		pa.setTextSize(value);
	}

	public void setHaloFontSize(float value) {
		paHalo.setTextSize(value);
	}

	/*
	 * 方法LoadXML：通过XML属性节点，初始化注记符号类。
	 */
	public void LoadXML(Document xmlDoc, Node nodeProduit) {
		// Unknown attributes are skipped; HaloWidth and Transparency throw NumberFormatException
		// on non-integers, Transparency goes through setTransparency so alpha is updated, and
		// HasHalo becomes false for anything but "true" in any case.
		for (int i = 0; i < nodeProduit.getAttributes().getLength(); i++) {
			String _NodeName = nodeProduit.getAttributes().item(i).getNodeName();
			String _TextContent = nodeProduit.getAttributes().item(i).getTextContent();
			if (_NodeName.equals("HaloWidth"))
				_HaloWidth = Integer.parseInt(_TextContent);
			else if (_NodeName.equals("Transparency"))
				setTransparency(Integer.parseInt(_TextContent));
			else if (_NodeName.equals("HasHalo"))
				_HasHalo = Boolean.parseBoolean(_TextContent);
		}
	}

	/*
	 * 方法SaveXML：将注记符号类保存为XML属性节点。
	 */
	public void SaveXML(Document xmlDoc, Node nodeProduit) {
		// The node must be an Element or the cast throws; colors, typeface and font sizes are not
		// written.
		Element ele = (Element) nodeProduit;
		ele.setAttribute("clsid", "SGRender.TextSymbol.1");
		ele.setAttribute("version", "2.0.0.0");
		ele.setAttribute("HaloWidth", String.valueOf(_HaloWidth));
		ele.setAttribute("HasHalo", String.valueOf(_HasHalo));
		ele.setAttribute("Transparency", String.valueOf(_Transparency));
	}

}
