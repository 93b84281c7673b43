/*
 * Draws a color swatch button on a SurfaceView and lets the user change its color. A tap opens a
 * ColorPickerDialog seeded with the current swatch color, and colorChanged stores the pick in the
 * fill paint and redraws. All drawing goes through invalidate(Boolean), which the surface
 * callbacks call when the surface is created or resized, and which locks the holder's canvas
 * directly.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import melvanix.runtime.sdk.utility.Design;

/**
 * ColorButton
 */
public class ColorButton extends SurfaceView implements SurfaceHolder.Callback,View.OnClickListener,ColorPickerDialog.OnColorChangedListener {
	
	int _width;
	int _height;
	SurfaceHolder surfaceHolder = null;
	int _BackgroundColor = Color.WHITE;
	Paint pa = null;
	Paint paBorder = null;

	@Override
	public void setBackgroundColor(int color) {
		// Only stores the color; it shows on the next invalidate, not at once.
		this._BackgroundColor = color;
	}
	
	public ColorButton(Context context) {
		super(context);
		this._context = context;
		pa = new Paint();
		paBorder = new Paint();
		paBorder.setColor(Color.GRAY);
		paBorder.setStyle(Paint.Style.STROKE);
		paBorder.setStrokeWidth(3);
		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		surfaceHolder.addCallback(this);
		setOnClickListener(this);
	}
	
	public void setColor(int color){
		// Like setBackgroundColor, this does not redraw; colorChanged calls invalidate itself
		// after setting the paint.
		pa.setColor(color);
	}
	public int getColor(){
		return pa.getColor();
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
            // A zero size or a canvas that cannot be locked leaves the old picture; the surface
            // callbacks redraw later.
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
            viewcanvas.drawRect(0,0, _width - 1, _height - 1, paBorder);
            // The paint keeps its default fill style, so this fills the middle three fifths: a
            // 100x50 view gets a swatch from (20,10) to (80,40).
            viewcanvas.drawRect(_width/5, _height/5, _width*4/5, _height*4/5, pa);
            surfaceHolder.unlockCanvasAndPost(viewcanvas);  // 解锁画布  显示图形
        }
        catch(Exception ex)
        {
            Design.ShowAlert("SymbolButton.invalidate", ex.toString());
        }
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

	Context _context = null;

	@Override
	public void onClick(View v) {
		ColorPickerDialog cpd = new ColorPickerDialog(_context,this,"SetBackgroundColor",pa.getColor());
		if(cpd != null){
			cpd.setTextScale(1.0f);
			cpd.show();
		}
	}

	@Override
	public void colorChanged(String key, int color) {
		pa.setColor(color);
		invalidate(true);	
	}
}
