/*
 * Previews an ISymbol on a SurfaceView by handing it a sample geometry sized to the view: a point
 * at the centre, a horizontal line, or a square ring polygon, chosen by which symbol interface it
 * implements. setSymbol redraws at once, and the surface callbacks redraw on creation and resize.
 * The background color and border flag are only stored until the next draw. invalidate(Boolean)
 * does all the drawing: it locks the holder's canvas, fills the background, draws the symbol and
 * then the optional border over it.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.Design;

/**
 * SymbolButton
 */
public class SymbolButton extends SurfaceView implements SurfaceHolder.Callback {
	ISymbol _symbol = null;
	int _width;
	int _height;
	SurfaceHolder surfaceHolder = null;
	int _BackgroundColor = Color.WHITE;
	Paint pa = null;
	Boolean _ShowBorder = true;

	public SymbolButton(Context context) {
		super(context);
		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		surfaceHolder.addCallback(this);
		pa = new Paint();
		// Stroke style with the paint's default color, so the border is an outline, drawn only
		// while _ShowBorder is true.
		pa.setStyle(Paint.Style.STROKE);
	}
	
	public void setSymbol(ISymbol symbol){
		_symbol = symbol;
		invalidate(true);
	}
	
	public ISymbol getSymbol(){
		return _symbol;
	}

	@Override
	public void setBackgroundColor(int color) {
		this._BackgroundColor = color;
	}

	public int getBackgroundColor() {
		return this._BackgroundColor;
	}
	
    public void invalidate(Boolean repaint)
    {
        try
        {
            _width = getWidth();
            _height = getHeight();
            if (_width <= 0 || _height <= 0||surfaceHolder==null)
            {
                return;
            }
            Canvas viewcanvas = surfaceHolder.lockCanvas();  //获取画布
            if (viewcanvas == null)
            {
                return;
            }
            viewcanvas.drawColor(_BackgroundColor);
            
            if(_symbol!=null)
            {
            	// The checks run in order, so a symbol implementing more than one interface is
            	// drawn by the first match: point before line before fill.
            	if(_symbol instanceof IPointSymbol){
            		IPointSymbol pointsymbol = (IPointSymbol)_symbol;
            		// In a 200x100 view the point goes at (100,50).
            		pointsymbol.DrawDevicePoint(viewcanvas, new Point(_width/2,_height/2));
            	}
            	else if(_symbol instanceof ILineSymbol){
            		ILineSymbol linesymbol = (ILineSymbol)_symbol;
            		List<Point> points = new ArrayList<Point>();
            		// The line spans the middle three fifths at mid-height, from (40,50) to
            		// (160,50) in a 200x100 view.
            		points.add(new Point(_width/5,_height/2));
            		points.add(new Point(_width*4/5,_height/2));
            		linesymbol.DrawDeviceLine(viewcanvas, points);
            	}
            	else if(_symbol instanceof IFillSymbol){
            		IFillSymbol fillsymbol = (IFillSymbol)_symbol;
            		List<Point> points = new ArrayList<Point>();
            		points.add(new Point(_width/5,_height/5));
            		points.add(new Point(_width*4/5,_height/5));
            		points.add(new Point(_width*4/5,_height*4/5));
            		points.add(new Point(_width/5,_height*4/5));
            		// The first corner is repeated to close the ring; for 200x100 the corners are
            		// (40,20), (160,20), (160,80) and (40,80). The single ring is wrapped in an
            		// outer list as one polygon.
            		points.add(new Point(_width/5,_height/5));
            		List<List<Point>> points2 = new ArrayList<List<Point>>();
            		points2.add(points);
            		fillsymbol.DrawDevicePolygon(viewcanvas, points2);
            	}
            }
            // Drawn after the symbol so the outline sits on top of it.
            if(_ShowBorder){
            	viewcanvas.drawRect(0,0, _width - 1, _height - 1, pa);
            }
            surfaceHolder.unlockCanvasAndPost(viewcanvas);  // 解锁画布  显示图形
        }
        catch(Exception ex)
        {
            Design.ShowAlert("SymbolButton.invalidate", ex.toString());
        }
    }

	public Boolean getShowBorder() {
		return _ShowBorder;
	}

	public void setShowBorder(Boolean showBorder) {
		// Only stores the flag; the border changes on the next invalidate.
		this._ShowBorder = showBorder;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        try
        {
            _width = width;
            _height = height;
            invalidate(true);
        }
        catch (Exception e) {
        }
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		invalidate(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
