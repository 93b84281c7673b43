/*
 * Draws a map callout: a white box with a gray outline and a pointer whose tip sits on one map
 * point, holding a red title and a multi-line snippet. The constructor sets default text and fill
 * symbols, and setters may replace them or change the title and snippet before the next draw. Each
 * OnDraw converts the stored map point to screen pixels through the view's DisplayTransformation,
 * sizes the box from measured text, fills the outline polygon, then writes the title and one line
 * per snippet line. SetGeometry does not move the callout; its position comes only from the
 * constructor point.
 */
package melvanix.runtime.sdk.mapelement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOTA;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.tool.Log;

public class CalloutElement implements IMapElement
{
	/**
	 * Anchor in map coordinates; the pointer tip is drawn at its screen position on every draw.
	 */
	private PointD _Center;
	private boolean _Visible = true;
	private SimpleFillSymbol _BackgroundSymbol = null;
	private TextSymbol _TitleTextSymbol = null;
	private TextSymbol _SnippetTextSymbol = null;
	private Context _Context; 
	/**
	 * Empty defaults let OnDraw measure and split without null checks; a null title or snippet
	 * makes measureText or split throw, and the catch in OnDraw then logs it.
	 */
	private String _Title = "";
	private String _Snippet = "";
	
	public CalloutElement(Context context,PointD point)
	{
		_Context = context;
		_Center = point;
		_SnippetTextSymbol = new TextSymbol();
		_SnippetTextSymbol.setTextFontSize(18);
		_SnippetTextSymbol.setHasHalo(false);
		_TitleTextSymbol = new TextSymbol();
		_TitleTextSymbol.setTextFontSize(20);
		_TitleTextSymbol.setColor(Color.RED);
		_TitleTextSymbol.setHasHalo(false);
		_BackgroundSymbol = new SimpleFillSymbol();
		SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol();
		simpleLineSymbol.setColor(Color.GRAY);
		simpleLineSymbol.setWidth(1);
		_BackgroundSymbol.setOutline(simpleLineSymbol);
		// Fill style paints the interior white, while the 1-pixel gray line symbol supplies the
		// border.
		_BackgroundSymbol.setPanStyle(Paint.Style.FILL);
		_BackgroundSymbol.setColor(Color.WHITE);
	}

	@Override
	public void OnDraw(IMapView sender, Canvas canvas){
		try 
		{
			Paint mPaint = new Paint();
			// These sizes are fixed and equal the default symbols' font sizes, so replacing a text
			// symbol changes how text is drawn but not how the box is measured.
			int blank = 8;// pixel
			float titleSize = 20;
			float snippetSize = 18;
			int snippetMaxLines = 8;
			// Box width is capped at 70% of the canvas width.
			float maxWidth = (float) (canvas.getWidth() * 0.7);
			mPaint.setTextSize(titleSize);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			float titleLength = 0;
			titleLength = mPaint.measureText(_Title);
			mPaint.setTextSize(snippetSize);
			mPaint.setTypeface(Typeface.DEFAULT);
			float snippetLength = 0;
			snippetLength = mPaint.measureText(_Snippet);
			// Width is the longer measured string, or maxWidth if either exceeds it; on a
			// 1000-pixel canvas a 900-pixel title gives 700. The snippet is measured as one
			// string, newlines included.
			float infoWidth = (titleLength > maxWidth || snippetLength > maxWidth) ? maxWidth: Math.max(titleLength, snippetLength);
			
			// Starts at 1 and adds one per split piece, so "a\nb" counts 3, giving snippetHeight
			// 3*18+8 = 62 and infoHeight 20+62 = 82.
			long snippetLines = 1L;
			String[] mSnippet = _Snippet.split("\n");
			for (String snippet : mSnippet) {
				snippetLines++;
			}
			int snippetHeight = (int) (snippetLines
					* snippetSize + blank);
			float infoHeight =  titleSize + snippetHeight;
			DisplayTransformation dispTrans = ((DisplayTransformation)sender.getDisplay().getDisplayTransformation());
			
			// Anchor in screen pixels; every vertex and text position below is offset from it.
			Point center = dispTrans.FromMapPoint(_Center);
			// Only top, left and centerX of this rectangle are read below, to place the text.
			RectF infoRect = new RectF(center.x-infoWidth/ 2,
					center.y - infoHeight, center.x+ infoWidth / 2,
					center.y + infoHeight);

			List<List<Point>> pointListList = new ArrayList<List<Point>>();
			// Vertices run from the tip at the anchor, 8 pixels up-left, out to the left edge
			// padded by blank, up by infoHeight, across, down, and back to 8 pixels up-right, so
			// the box's lower edge sits 8 pixels above the anchor with a notch leading to the tip.
			ArrayList<Point> pointList = new ArrayList<Point>();
			pointList.add(new Point (center.x, center.y));
			pointList.add(new Point (center.x - 8, center.y - 8));
			pointList.add(new Point ((int) (center.x - infoWidth / 2 - blank), center.y - 8));
			pointList.add(new Point ((int) (center.x - infoWidth / 2 - blank), (int) (center.y - infoHeight )));
			pointList.add(new Point ((int) (center.x + infoWidth / 2 + blank), (int) (center.y - infoHeight)));
			pointList.add(new Point ((int) (center.x + infoWidth / 2 + blank), center.y - 8));
			pointList.add(new Point (center.x + 8, center.y - 8));
			pointListList.add(pointList);
			_BackgroundSymbol.DrawDevicePolygon(canvas, pointListList);

			 
			// draw title text
			Point titlelocation = new Point((int)infoRect.centerX(), (int)(infoRect.top + titleSize));
			// Title baseline is one title size below the box top at its horizontal centre;
			// alignment is passed as null and left to the symbol.
			_TitleTextSymbol.DrawDeviceString(canvas, titlelocation, null, _Title);
			// draw snippet text

			String[] snippets = _Snippet.split("\n");
			// Starting at 1 puts the first snippet baseline one snippet size below the title line:
			// top+20+18, then top+20+36, each left-aligned at the box's left edge.
			long snippetIndex = 1L;
			for (String snippet : snippets) {
				Point snippetlocation = new Point((int)infoRect.left, (int)(infoRect.top + titleSize + snippetIndex * snippetSize));
				_SnippetTextSymbol.DrawDeviceString(canvas, snippetlocation, SGOTA.SGO_TA_Left,snippet);
				snippetIndex++;
			}
		} catch (Exception ex) {
			// Any drawing failure is logged here instead of propagating into the overlay's draw
			// loop.
			Log.WriteLog("CalloutElement", "OnDraw", "Exception:"+ex.toString());
		}
	}

	@Override
	public boolean HitTest(float x, float y) {
		return false;
	}

	@Override
	public void SetGeometry(IGeometry geometry) {
	}

	@Override
	public IGeometry GetGeometry() {
		return null;
	}

	@Override
	public void SetVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public boolean IsVisible() {
		return _Visible;
	}
	
	/**
	 * Takes effect on the next draw; nothing here asks the view to redraw.
	 */
	public void SetTitle(String title)
	{
		_Title = title;
	}
	
	public String GetTitle()
	{
		return _Title;
	}
	
	public void SetSnippet(String snippet)
	{
		_Snippet = snippet;
	}
	
	public String GetSnippet()
	{
		return _Snippet;
	}
	
	public void SetSnippetFontSymbol(TextSymbol textSymbol) {
		_SnippetTextSymbol = textSymbol;
	}

	public TextSymbol GetSnippetFontSymbol() {
		return _SnippetTextSymbol;
	}
	
	public void SetBackgroundSymbol(SimpleFillSymbol simpleFillSymbol)
	{
		_BackgroundSymbol = simpleFillSymbol;
	}

	public SimpleFillSymbol GetBackgroundSymbol() {
		return _BackgroundSymbol;
	}
	
	/**
	 * Replaces the symbol used to draw the title; the box is still measured with the fixed bold
	 * size.
	 */
	public void  SetTtileTextSymbol(TextSymbol textSymbol)
	{
		_TitleTextSymbol = textSymbol;
	}

	public TextSymbol GetTtileTextSymbol() {
		return _TitleTextSymbol;
	}
}
