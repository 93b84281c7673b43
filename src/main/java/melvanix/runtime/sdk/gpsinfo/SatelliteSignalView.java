/*
 * Draws a bar chart of signal-to-noise ratio, one bar per satellite, with the PRN under each bar.
 * On every draw, onDraw paints the background and guide lines for SNR 0, 25, 50, 75 and 100, and
 * stops there if the GPS provider is off. Otherwise it reads the current GpsStatus into a reused
 * object and splits the width into equal slots. It then draws each satellite's bar from a
 * nine-patch that DrawNinePatchDrawable renders through an off-screen bitmap. The bar's image is
 * chosen by whether the satellite is used in the fix, whether any fix has been obtained, or
 * neither.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;

import melvanix.runtime.sdk.R;

public class SatelliteSignalView extends View {

    private Paint _LinePaint;
    private Paint _ThinLinePaint;
    private Paint _BarPaintUsed;
    private Paint _BarPaintUnused;
    private Paint _BarPaintNoFix;
    private Paint _BarOutlinePaint;
    private Paint _TextPaint;
    private Paint _Background;
    /**
     * One nine-patch per bar state, loaded once here and reused for every bar on every draw.
     */
    private NinePatchDrawable _DrawUsed;
    private NinePatchDrawable _DrawUnused;
    private NinePatchDrawable _DrawNoFix;
    
    /**
     * Kept between draws so that getGpsStatus can refill the same object.
     */
    GpsStatus _gpsStatus = null;
    LocationManager _LocationManager=null;
    
    public SatelliteSignalView(Context context) {
        this(context, null);
    }

    public SatelliteSignalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SatelliteSignalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        _LocationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        _LinePaint = new Paint();
        _LinePaint.setColor(Color.LTGRAY);
        _LinePaint.setAntiAlias(true);
        _LinePaint.setStyle(Style.STROKE);
        _LinePaint.setStrokeWidth(1f);
        _ThinLinePaint = new Paint(_LinePaint);
        _ThinLinePaint.setStrokeWidth(.5f);
       
        _BarPaintUsed = new Paint();
        _BarPaintUsed.setColor(0xFF66D7E8);
        _BarPaintUsed.setAntiAlias(true);
        _BarPaintUsed.setStyle(Style.FILL);
        _BarPaintUsed.setStrokeWidth(1f);
        
        _BarPaintUnused = new Paint(_BarPaintUsed);
        _BarPaintUnused.setColor(0xFF49680B);
        
        _BarPaintNoFix = new Paint(_BarPaintUsed);
        _BarPaintNoFix.setColor(0xFFF25388);
        
        _BarOutlinePaint = new Paint();
        _BarOutlinePaint.setColor(Color.WHITE);
        _BarOutlinePaint.setAntiAlias(true);
        _BarOutlinePaint.setStyle(Style.STROKE);
        _BarOutlinePaint.setStrokeWidth(1f);
        
        _TextPaint = new Paint();
        _TextPaint.setColor(Color.WHITE);
        _TextPaint.setTextSize(15f);
        _TextPaint.setTextAlign(Align.CENTER);
        
        _Background = new Paint();
        _Background.setColor(0xFF222222);
        
        
        _DrawUsed = (NinePatchDrawable) getResources().getDrawable(R.drawable.sdk_signal_used);
        _DrawUnused = (NinePatchDrawable) getResources().getDrawable(R.drawable.sdk_signal_unused);
        _DrawNoFix = (NinePatchDrawable) getResources().getDrawable(R.drawable.sdk_signal_nofix);
        
    }
    /**
     * Renders the nine-patch at the rect's size into a new ARGB bitmap at the origin, then copies
     * that bitmap onto the rect of the real canvas with the given paint. A bitmap is allocated for
     * each bar on each draw.
     */
    private void DrawNinePatchDrawable(NinePatchDrawable ninePatch,RectF rect,Canvas canvas,Paint paint)
    {
        // The rect edges are already rounded by the caller, so truncating here loses nothing.
        int width = (int)rect.width();
        int height = (int)rect.height();
        // An empty bar (SNR 0) has nothing to draw and no bitmap can be made for it.
        if (width <= 0 || height <= 0) return;
        ninePatch.setBounds(new Rect(0, 0, width, height));
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);   
        ninePatch.draw(c);
        canvas.drawBitmap(b, new Rect(0, 0, width, height), rect, paint);
    }
    @Override
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas);
        int xoffset = 6;
        int yoffset = 25;

        // Leaves 25 px under the baseline for PRN labels and 10 px above SNR 100. E.g. view height
        // 335: baseline 310, usable height 300, scale 3 px per SNR unit, so SNR 40 gives a 120 px
        // bar whose top is at 190.
        int baseline = this.getHeight()-yoffset;        
        int height = this.getHeight()-yoffset-10;
        float scale = (float)height/100;

        canvas.drawPaint(_Background);
        canvas.drawLine(0, baseline, this.getWidth(), baseline, _LinePaint);
        // With the example above, the SNR 100 line is at 310 - 300 = 10.
        float baseline100 = baseline-100f*scale;
        canvas.drawLine(0, baseline100, this.getWidth(), baseline100, _ThinLinePaint);
        float baseline50 = baseline-50f*scale;
        canvas.drawLine(0, baseline50, this.getWidth(), baseline50, _ThinLinePaint);
        float baseline25 = baseline-25f*scale;
        canvas.drawLine(0, baseline25, this.getWidth(), baseline25, _ThinLinePaint);
        float baseline75 = baseline-75f*scale;
        canvas.drawLine(0, baseline75, this.getWidth(), baseline75, _ThinLinePaint);
        // With GPS off, only the empty grid is shown.
        if(!_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return;
        }

        int satellites = 0;
        _gpsStatus=_LocationManager.getGpsStatus(_gpsStatus);

        //figure out how much room each bar can get but keep a little bit going on
        //the sides to reduce rounding errors.
        int maxSat = 12;
        int reported = 0;
        // Counts the satellites first, so more than 12 shrink the slots instead of running past
        // the right edge.
        for (GpsSatellite s : _gpsStatus.getSatellites()) reported++;
        if (reported > maxSat) maxSat = reported;
        // The width is split into maxSat (at least 12) equal whole-pixel slots and the leftover is
        // split between both sides. E.g. width 500, 12 slots: slot 41, bar 35, left margin
        // (500 - 492) / 2 = 4.
        float unit_sat_width = (float) Math.floor(this.getWidth()/(float)(maxSat));
        float barWidth = unit_sat_width-xoffset;
        float left = (this.getWidth()-unit_sat_width*maxSat)/2;
        
        for(GpsSatellite sat : _gpsStatus.getSatellites()){
            // xoffset/2 is integer 3, so each bar sits 3 px into its slot with a 3 px gap on each
            // side. E.g. slot 41, bar 35, left margin 4: the third satellite (index 2) starts at 4
            // + 3 + 82 = 89.
            float barLeft = left+xoffset/2+unit_sat_width*satellites;
            float barHeight = sat.getSnr()*scale;
            float barRight = barLeft+barWidth;
            float top = baseline-barHeight;
            RectF rect = new RectF();
            // Whole-pixel edges make the off-screen bitmap size match the destination rect
            // exactly.
            rect.left = Math.round(barLeft);
            rect.right = Math.round(barRight);
            rect.top = Math.round(top);
            rect.bottom = Math.round(baseline);

            // A positive time to first fix means a fix has been obtained, so satellites outside
            // the fix get the unused look; before any fix they all get the no-fix look.
            if(sat.usedInFix()) 
            	DrawNinePatchDrawable(_DrawUsed,rect,canvas,_BarPaintUsed);
            else if(_gpsStatus.getTimeToFirstFix()>0) 
            	DrawNinePatchDrawable(_DrawUnused,rect,canvas,_BarPaintUnused);
            else                                      
            	DrawNinePatchDrawable(_DrawNoFix,rect,canvas,_BarPaintNoFix);
            
            // The PRN is centred under its bar, 15 px below the baseline, inside the 25 px bottom
            // margin.
            canvas.drawText(new Integer(sat.getPrn()).toString(), barLeft+barWidth/2, baseline+15, _TextPaint);
            
            

            satellites++;
        }
        
    }
}
