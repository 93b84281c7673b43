/*
 * Represents one map marker: it holds position, title, snippet, icon, anchor, z-index and flags,
 * and paints itself onto a map canvas. DrawMarker converts the WGS84 position into the first
 * layer's spatial reference, then into pixels. It places the icon by the anchor fractions and,
 * when the info window is both shown and enabled, calls drawInfoWindow to paint a pointed bubble
 * above the icon. Each draw stores the rectangles it painted in iconRectF and _InfoRectF, which
 * isContains and isInfoWindowContains test later, so hit tests reflect the last draw. The drag
 * flags are set by package code and only read here.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.Arrays;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.definition.Point;

import tgos.TGMapsInitializer;
import tgos.TGTransformation;

public final class TGMarker {
	/**
	 * Anchor as fractions of the icon's width and height; the defaults 0.5 and 1.0 put the icon's
	 * bottom-center on the position.
	 */
	float _anchorU = 0.5f;
	float _anchorV = 1.0f;
	private TGLatLng _position = null;
	private String _title = null;
	private String _snippet = null;
	private TGBitmapDescriptor _icon = null;
	private boolean _draggable = false;
	private boolean _visibility = true;
	private boolean _infoWindowShown = false;
	private boolean _infoWindowEnable = true;
	/**
	 * Icon bounds in screen pixels from the last DrawMarker call; it is empty before the first
	 * draw, so isContains returns false until then.
	 */
	private RectF iconRectF = new RectF();
	/**
	 * Info window bounds from the last drawInfoWindow call that got past measuring the title;
	 * updated in place rather than replaced.
	 */
	private RectF _InfoRectF = new RectF();

	/**
	 * dispTrans and targetSR are overwritten on every DrawMarker call from the map view passed in.
	 */
	private DisplayTransformation dispTrans = null;
	private ISpatialReference targetSR = null;
	private ITool currentTool = null;
	private int _zIndex = 0;
	
	private boolean isDragging = false;
	private boolean isBeginDrag = false;
	private boolean isEndDrag = false;
	
	/**
	 * remove() only clears this flag; nothing in this class stops drawing because of it, and
	 * getExist exposes it to package code.
	 */
	private boolean _exist = true;
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if(!(o instanceof TGMarker)){
			return false;
		}
		if(_anchorU != ((TGMarker)o)._anchorU || _anchorV != ((TGMarker)o)._anchorV
				||	_position.getLat() != ((TGMarker)o).getPosition().getLat() 
				||  _position.getLon() != ((TGMarker)o).getPosition().getLon()
				||  _title != ((TGMarker)o).getTitle()
				||  _snippet != ((TGMarker)o).getSnippet()
				||  _draggable != ((TGMarker)o).isDraggable()
				||  _visibility != ((TGMarker)o).isVisible()
				||  _infoWindowShown != ((TGMarker)o).isInfoWindowShown()
				||  _icon.getAbsolutePath() != ((TGMarker)o)._icon.getAbsolutePath()
				||  _icon.getAssetName() != ((TGMarker)o)._icon.getAssetName()
				||  _icon.getFileName() != ((TGMarker)o)._icon.getFileName()
				||  _icon.getHUE() != ((TGMarker)o)._icon.getHUE()
				||  _icon.getResourceId() != ((TGMarker)o)._icon.getResourceId()
				||  _zIndex != ((TGMarker)o)._zIndex
				||  !isEuqalIcon(_icon, ((TGMarker)o)._icon)){
			return false;
		}
		return true;
	}
	
	/**
	 * Copies each bitmap's pixels into a buffer sized height times row bytes and compares the
	 * backing arrays. Bitmaps with different sizes or row strides give arrays of different lengths
	 * and so compare unequal.
	 */
	private boolean isEuqalIcon(TGBitmapDescriptor bmDes1, TGBitmapDescriptor bmDes2) {
		
		Bitmap bm1 = bmDes1.getBitmap();
		ByteBuffer bmpbuffer1 = ByteBuffer.allocate(bm1.getHeight() * bm1.getRowBytes());
		bm1.copyPixelsToBuffer(bmpbuffer1);
		
		Bitmap bm2 = bmDes2.getBitmap();
		ByteBuffer bmpbuffer2 = ByteBuffer.allocate(bm2.getHeight() * bm2.getRowBytes());
		bm2.copyPixelsToBuffer(bmpbuffer2);

		return Arrays.equals(bmpbuffer1.array(), bmpbuffer2.array());
				
	}

	public void setAnchor(float anchorU, float anchorV){
		_anchorU = anchorU;
		_anchorV = anchorV;
		return;
	}
	/**
	 * The id is the decimal string of hashCode, so it is only as distinct as hashCode is.
	 */
	public String getId(){		
		return String.valueOf(this.hashCode());
	}
	public TGLatLng getPosition() {
		return _position;
	}

	public String getSnippet(){
		return _snippet;
	}

	public String getTitle(){
		return _title;
	}
    public  int hasCode(){
    	return this.hashCode();
    }
	public void hideInfoWindow(){
		_infoWindowShown = false;
	}
	public boolean isDraggable(){
		return _draggable;
	}
	public boolean isInfoWindowShown(){
		return _infoWindowShown;
	}
	public boolean isVisible(){
		return _visibility;
	}
	public void remove(){	
		_exist = false;
	}
	public void setDraggable(boolean draggable){
		_draggable = draggable;
	}
	public void setIcon(TGBitmapDescriptor bmDescriptor){
		_icon = bmDescriptor;
	}
	TGBitmapDescriptor getIcon(){
		return _icon;
	}
	public void setPosition(TGLatLng latlng){
		_position = latlng;
	}
	public void setSnippet(String snippet){
		_snippet = snippet;
	}
	public void setTitle(String title){
		_title = title;
	}
	public void setVisible(boolean visible){
		_visibility = visible;
	}
	public void shownInfoWindow(){
		_infoWindowShown = true;
	}
    public void DrawMarker(IMapView sender, Canvas canvas){
    	// Layer 0's spatial reference is the conversion target. The position is copied into a new
    	// TGLatLng before conversion, so _position itself is left untouched.
    	dispTrans = (DisplayTransformation)sender.getDisplay().getDisplayTransformation();
		MapLayer layer = (MapLayer)sender.getMap().getLayers().get(0);
		targetSR =  layer.getSpatialReference();
		
        TGLatLng meterPoint = new TGLatLng(_position.getLat(), _position.getLon());
        TGTransformation.WGS84toSpatialReference(targetSR, meterPoint);
        	
   	    Point pixelPoint = dispTrans.FromMapPoint(meterPoint);

		///draw icon
		float iconHeight = _icon.getBitmap().getHeight();
		float iconWidth = _icon.getBitmap().getWidth();
		// Example: a 40x60 icon with the default anchor at pixel (100, 200) gives origin (80, 140)
		// and bounds (80,140)-(120,200), so the bottom-center sits on the point.
		float originX = pixelPoint.x - _anchorU*iconWidth;
		float originY = pixelPoint.y - _anchorV*iconHeight;
			
		iconRectF = new RectF(originX, originY, originX+iconWidth, originY+iconHeight);
		// A null source rect draws the whole bitmap scaled into iconRectF, which here matches the
		// bitmap's own size.
		canvas.drawBitmap(_icon.getBitmap(), null, iconRectF, null);		
		///draw info
		if(_infoWindowShown && _infoWindowEnable){
			drawInfoWindow(iconRectF, canvas);
		}
    }

	void drawInfoWindow(RectF iconRect, Canvas canvas){

		// blank is the pixel size of the pointer and the side padding of the bubble. maxWidth caps
		// the bubble at 70% of the canvas width.
		int blank = 8;
		float titleSize = 20;  //px
		float snippetSize = 18;  //px
		int snippetMaxLines = 3;
		float maxWidth = (float)(canvas.getWidth()*0.7); //the info window's max width
		//set title paint and measure the title's width
		Paint mPaint = new Paint();
		mPaint.setTextSize(titleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		float titleLength = 0;
		// measureText throws on a null title. The catch then returns before anything is drawn, so
		// a marker without a title shows no info window and _InfoRectF keeps its earlier bounds.
		try {
			titleLength = mPaint.measureText(_title);

		} catch (Exception e) {
			return;
		}
		
		//set snippet paint and measure the snippet's width
		mPaint.setTextSize(snippetSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		float snippetLength = 0;
		// A null snippet also throws here. snippetLength stays 0, which the code below treats as
		// having no snippet.
		try {
			snippetLength = mPaint.measureText(_snippet);

		} catch (Exception e) {}
		
		float infoWidth = 0;
		// Example: a 1000 px canvas gives maxWidth 700. A 300 px title with a 900 px snippet
		// yields infoWidth 700, while 300 and 250 yield 300.
		if(titleLength > maxWidth || snippetLength > maxWidth){
			infoWidth = maxWidth;
		}else
			infoWidth = Math.max(titleLength, snippetLength);
		

		// These off-screen views are only measured, not drawn. titleTestView supplies the title
		// line height, and testView wraps the snippet at infoWidth so its line count can be read.
		TextView titleTestView = new TextView(TGMapsInitializer._Context);	
	    titleTestView.layout(0, 0, (int)infoWidth, 100);//test
	    titleTestView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
	    int titleHeight = titleTestView.getLineHeight(); 
		
		TextView testView = new TextView(TGMapsInitializer._Context);	
	    testView.layout(0, 0, (int)infoWidth, 100);//test
	    testView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snippetSize);
	    testView.setText(_snippet);
	    testView.setDrawingCacheEnabled(true);
	    testView.setTextColor(0);
        
		// Lines are capped at snippetMaxLines. Example: a snippet wrapping to five lines counts as
		// 3, so snippetHeight is 3 times the line height plus 8.
		int snippetLines = testView.getLineCount()>snippetMaxLines?snippetMaxLines:testView.getLineCount();
		if(snippetLength == 0)
			snippetLines = 0;
		int snippetHeight = snippetLines*testView.getLineHeight()+blank;
		
		float infoHeight = titleHeight + snippetHeight;
		//info window outline
		RectF infoRect = new RectF(iconRect.centerX() - infoWidth/2, (iconRect.top - blank - infoHeight),
					 infoWidth, infoHeight);
		// Traces a pointer from the icon's top center up blank pixels, then a rectangle widened by
		// blank on each side, and back down to the pointer's other side. close() completes the
		// pointer edge.
		Path outlinePath = new Path();
		outlinePath.moveTo(iconRect.centerX(), iconRect.top);//pointer tip at the icon's top center
		outlinePath.lineTo(iconRect.centerX()-blank, iconRect.top-blank);
		outlinePath.lineTo(iconRect.centerX()-infoWidth/2-blank, iconRect.top-blank);
		outlinePath.lineTo(iconRect.centerX()-infoWidth/2-blank, iconRect.top-blank-infoHeight);
		outlinePath.lineTo(iconRect.centerX()+infoWidth/2+blank, iconRect.top-blank-infoHeight);
		outlinePath.lineTo(iconRect.centerX()+infoWidth/2+blank, iconRect.top-blank);
		outlinePath.lineTo(iconRect.centerX()+blank, iconRect.top-blank);
		outlinePath.close();
		
		// The bubble is filled white first, then the same path is stroked gray 2 px wide so the
		// border lies on top of the fill.
		Paint outlinePaint = new Paint();
		outlinePaint.setStyle(Style.FILL);
		outlinePaint.setColor(Color.WHITE);
		canvas.drawPath(outlinePath, outlinePaint);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setColor(Color.GRAY);
		outlinePaint.setStrokeWidth(2);
		canvas.drawPath(outlinePath, outlinePaint);			
		//info contents
		TextView textView = new TextView(TGMapsInitializer._Context);	
	    textView.layout(0, 0,(int)infoWidth, titleHeight);//center text	
	    textView.setGravity(Gravity.CENTER);
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
	    textView.setText(_title);
	    // An over-wide title is rebuilt one character at a time until it exceeds infoWidth. It is
	    // then cut back by a count chosen from the byte length of the overflowing character in the
	    // platform's default charset, and "..." is appended.
	    if(titleLength > maxWidth){
	    	Paint testPaint = new Paint();
	    	testPaint.setTextSize(titleSize);
	    	testPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    	String shortTitle = "";
	    	for(int l=0; l<_title.length(); l++){
	    		String word = String.valueOf(_title.charAt(l));
	    		shortTitle = shortTitle.concat(word);
	    		if(testPaint.measureText(shortTitle)>infoWidth){
	    			byte[] charByte = word.getBytes();
	    			if(charByte.length > 1)
	    				shortTitle = _title.substring(0,l-1);
	    			else
	    				shortTitle = _title.substring(0,l-2);
	    			shortTitle = shortTitle.concat("...");
	    			break;
	    		}
	    	}
	    	textView.setText(shortTitle);
	    }
	    textView.setTypeface(Typeface.DEFAULT_BOLD);
	    textView.setDrawingCacheEnabled(true);
	    // getDrawingCache can return null, so the title is drawn only when a bitmap was produced.
	    Bitmap titleBitmap = textView.getDrawingCache();
	    if(titleBitmap != null)
	    	canvas.drawBitmap(titleBitmap, infoRect.left, infoRect.top,null);
	    // Without a snippet only the title is drawn, and _InfoRectF gets the title-only bounds.
	    if(snippetLength == 0){
	    	_InfoRectF.set(infoRect.left, infoRect.top, infoRect.left + infoWidth, infoRect.top + titleHeight + snippetHeight);
	    	return;
	    }
	    //snippet
	    TextView snipTextView = new TextView(TGMapsInitializer._Context);
	    snipTextView.layout(0, 0, (int)infoWidth, snippetHeight);//limit lines and size
	    snipTextView.setGravity(Gravity.LEFT);
	    snipTextView.setLines(snippetMaxLines);//limit the max lines!!!
	    snipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snippetSize);
	    snipTextView.setText(_snippet);
		// When the snippet wraps past the limit, the text is cut at the end of the last allowed
		// line. It is shortened by one or two characters, depending on the byte length of the
		// character at that offset, and "..." is appended.
		if(testView.getLineCount() > snippetMaxLines){
			int lastLineEnd = testView.getLayout().getLineEnd(snippetMaxLines-1);
			String lastChar = String.valueOf(_snippet.charAt(lastLineEnd));
			byte[] byteChar = lastChar.getBytes();
			String visibleString = "";
			if(byteChar.length > 1)
				visibleString =_snippet.substring(0, lastLineEnd-1);
			else
				visibleString =_snippet.substring(0, lastLineEnd-2);
			
			visibleString = visibleString.concat("...");
			snipTextView.setText(visibleString);
		}
	    snipTextView.setTextColor(Color.GRAY);
	    snipTextView.setTypeface(Typeface.DEFAULT);
	    snipTextView.setDrawingCacheEnabled(true);
	    canvas.drawBitmap(snipTextView.getDrawingCache(), infoRect.left, infoRect.top + titleHeight, null);
	    
	    // These bounds are what isInfoWindowContains tests; their height equals titleHeight plus
	    // snippetHeight.
	    _InfoRectF.left = infoRect.left;
	    _InfoRectF.right = infoRect.left + infoWidth;
	    _InfoRectF.top = infoRect.top;
	    _InfoRectF.bottom = infoRect.top + titleHeight + snippetHeight;
	    
	}

	/**
	 * Draws the title and snippet from layout values that were already computed, like the tail of
	 * drawInfoWindow. It decides snippet truncation from snippetLines greater than 1 rather than
	 * from the full line count, and it cuts back three characters instead of two for single-byte
	 * ones.
	 */
	private void drawInfoContents(Canvas canvas, RectF infoRect,
			float infoWidth, float infoHeight, float titleHeight,
			float snippetHeight, float titleSize, float snippetSize, float maxWidth, int snippetLines,
			int snippetMaxLines, TextView testView) {
		//title	
		TextView textView = new TextView(TGMapsInitializer._Context);	
	    textView.layout(0, 0,(int)infoWidth, (int)titleHeight);//center text
	    textView.setGravity(Gravity.CENTER);
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
	    textView.setText(_title);
	    Paint mPaint = new Paint();
	    mPaint.setTextSize(titleSize);
	    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    float titleLength = mPaint.measureText(_title);
	    if(titleLength > maxWidth){
	    	Paint testPaint = new Paint();
	    	testPaint.setTextSize(titleSize);
	    	testPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    	String shortTitle = "";
	    	for(int l=0; l<_title.length(); l++){
	    		String word = String.valueOf(_title.charAt(l));
	    		shortTitle = shortTitle.concat(word);
	    		if(testPaint.measureText(shortTitle)>infoWidth){
	    			byte[] charByte = word.getBytes();
	    			if(charByte.length > 1)
	    				shortTitle = _title.substring(0,l-1);
	    			else
	    				shortTitle = _title.substring(0,l-3);
	    			shortTitle = shortTitle.concat("...");
	    			break;
	    		}
	    	}
	    	textView.setText(shortTitle);
	    }
	    textView.setTypeface(Typeface.DEFAULT_BOLD);
	    textView.setDrawingCacheEnabled(true);
	    canvas.drawBitmap(textView.getDrawingCache(), infoRect.left, infoRect.top, null);

	    //snippet
	    TextView snipTextView = new TextView(TGMapsInitializer._Context);
	    snipTextView.layout(0, 0, (int)infoWidth, (int)snippetHeight);//limit lines and size
	    snipTextView.setGravity(Gravity.LEFT);
	    snipTextView.setLines(snippetMaxLines);//limit the max lines
	    snipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snippetSize);
	    snipTextView.setText(_snippet);

		if(snippetLines>1){
			int lastLineEnd = testView.getLayout().getLineEnd(snippetLines-1);
			String lastChar = String.valueOf(_snippet.charAt(lastLineEnd));
			byte[] byteChar = lastChar.getBytes();
			String visibleString = "";
			if(byteChar.length > 1)
				visibleString =_snippet.substring(0, lastLineEnd-1);
			else
				visibleString =_snippet.substring(0, lastLineEnd-3);
			
			visibleString = visibleString.concat("...");
			snipTextView.setText(visibleString);
		}
	    snipTextView.setTextColor(Color.GRAY);
	    snipTextView.setTypeface(Typeface.DEFAULT);
	    snipTextView.setDrawingCacheEnabled(true);
	    canvas.drawBitmap(snipTextView.getDrawingCache(), infoRect.left, infoRect.top + titleHeight, null);
	   
	}
	
	
	//contain methond
	public boolean isContains(float x, float y){
		// Tests against the last drawn icon bounds, whatever the current visibility.
		if(iconRectF.contains(x, y))
			return true;
		return false;
	}
	
	public boolean isInfoWindowContains(float x, float y){
		// Checks _infoWindowShown but not _infoWindowEnable, against the bounds from the last info
		// window draw.
		if(_infoWindowShown && _InfoRectF.contains(x, y))
			return true;
		return false;
	}
	
	public boolean isBeginDrag(){
		return isBeginDrag;
	}
	
	public boolean isEndDrag(){
		return isEndDrag;
	}
	
	public boolean isDragging(){
		return isDragging;
	}
	
	/**
	 * The drag flags are plain setters; the begin, dragging and end states are sequenced by
	 * package code, not here.
	 */
	void setBeginDrag(boolean flag){
		isBeginDrag = flag;
	}
	
	void setEndDrag(boolean flag){
		isEndDrag = flag;
	}

	void setDragging(boolean flag){
		isDragging = flag;
	}
	
	//set and get index
	public void setZIndex(int zIndex){
		_zIndex = zIndex;
	}
	
	public int getZindex(){
		return _zIndex;
	}
	
	//get RectF
	RectF getIconRectF(){
		return iconRectF;
	}
	
	//get the marker is exist
	boolean getExist(){
		return _exist;
	}
	
	//info window switch
	public void setInfoWindowEnable(boolean flag){
		// Controls info window drawing without changing _infoWindowShown, so showing state
		// survives toggling this switch.
		_infoWindowEnable = flag;
	}	
	public boolean getInfoWindowEnable(){
		return _infoWindowEnable;
	}
}
