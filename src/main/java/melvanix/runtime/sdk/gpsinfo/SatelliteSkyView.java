/*
 * Plots satellites on a polar sky map. Direction comes from azimuth, with 0 at the top and 90 to
 * the right. Distance from the centre is 90 minus elevation, so the zenith is at the centre and
 * the horizon is on the outer circle. onDraw draws the background, three rings and a crosshair,
 * and stops if the GPS provider is off. Otherwise it refreshes a reused GpsStatus and draws each
 * satellite's icon, chosen by its fix state, centred on its position, with its PRN as text.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;

import melvanix.runtime.sdk.R;

class SatelliteSkyView extends View {

    private Paint _GridPaint;
    private Paint _TextPaint;
    private Paint _Background;
    private Bitmap _SatelliteBitmapUsed;
    private Bitmap _SatelliteBitmapUnused;
    private Bitmap _SatelliteBitmapNoFix;
    
    private float _BitmapAdjustmentX;
    private float _BitmapAdjustmentY;
    
    GpsStatus _gpsStatus = null;
    LocationManager _LocationManager=null;

    public SatelliteSkyView(Context context) {
        this(context, null);
    }

    public SatelliteSkyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SatelliteSkyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
        
        _LocationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        _GridPaint = new Paint();
        _GridPaint.setColor(0xFF7C7C7C);
        _GridPaint.setAntiAlias(true);
        _GridPaint.setStyle(Style.STROKE);
        _GridPaint.setStrokeWidth(1f);
        _Background = new Paint();
        _Background.setColor(0xFF001D45);
        _TextPaint = new Paint();
        _TextPaint.setColor(Color.WHITE);
        _TextPaint.setTextSize(15f);
        _TextPaint.setTextAlign(Align.CENTER);
         

        _SatelliteBitmapUsed = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_used)).getBitmap();
        _SatelliteBitmapUnused = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_unused)).getBitmap();
        _SatelliteBitmapNoFix = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_nofix)).getBitmap();
        
        // Half the size of the used-in-fix icon; all three icons are centred with this same
        // offset.
        _BitmapAdjustmentX=_SatelliteBitmapUsed.getWidth()/2;
        _BitmapAdjustmentY=_SatelliteBitmapUsed.getHeight()/2;
        
    }

    @Override
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas);
 
        //Grab the center of the control.
        float centerY = this.getHeight() / 2;
        float centerX = this.getWidth() / 2;

        //find the smallest dimension, so we know which limits our circle.
        int minDistance = Math.min(this.getHeight(), this.getWidth());
        // Leaves an 8 px margin so the outer ring stays inside the view.
        int radius = minDistance / 2-8;

        Paint gridPaint = _GridPaint;
        Paint textPaint = _TextPaint;
        canvas.drawPaint(_Background);
        canvas.drawCircle(centerX, centerY, radius, gridPaint);
        canvas.drawCircle(centerX, centerY, (int)Math.round(radius*.866), gridPaint);
        // With the linear mapping below, this half-radius ring marks 45 degrees of elevation.
        canvas.drawCircle(centerX, centerY, (int)Math.round(radius*.500), gridPaint);
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, gridPaint);
        canvas.drawLine(centerX, centerY + radius, centerX, centerY - radius, gridPaint);

        // Pixels per degree of elevation, e.g. radius 200 gives about 2.22.
        float scale = ((float)radius)/90;
        if(!_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return;
        }

        _gpsStatus=_LocationManager.getGpsStatus(_gpsStatus);
        for(GpsSatellite sat : _gpsStatus.getSatellites()){

            // The 90-degree shift and sign flips give mX = -sin(azimuth) and mY = cos(azimuth).
            // Multiplied by the negative offset elevation, they put azimuth 0 straight up and
            // azimuth 90 to the right.
            float cosal = 90f+sat.getAzimuth();
            float deg = (float) (-cosal * Math.PI/180);
            float mX = (float) Math.cos(deg) ;
            float mY = -(float)Math.sin(deg) ;

            // Zero or less for valid elevations, so (elevation - 90) * scale is the negated
            // distance from the centre. E.g. azimuth 90, elevation 30, radius 200: elev -60, mX
            // -1, so the icon is about 133 px right of centre.
            float elev = sat.getElevation()-90;

            //if the elevation is larger than 90 it's an invalid
            //reading so skip it. Other invalid readings occur when
            //the azimuth is < 0
            //Also skip satellites we don't have a PRN for.
            if(elev > 90 || sat.getAzimuth()<0 || sat.getPrn()<0)  continue;

            //Scale the position your plotting...
            float posX = centerX + mX*(elev*scale);
            float posY = centerY + mY*(elev*scale);

            // Subtracting half the icon size turns the satellite position into the icon's top-left
            // corner.
            int bitMapLeft = Math.round(posX-_BitmapAdjustmentX);
            int bitMapTop = Math.round(posY-_BitmapAdjustmentY);
            
            if(sat.usedInFix()) {
                canvas.drawBitmap(_SatelliteBitmapUsed, bitMapLeft, bitMapTop, gridPaint);
            }
            else if(_gpsStatus.getTimeToFirstFix()>0) {
                canvas.drawBitmap(_SatelliteBitmapUnused, bitMapLeft, bitMapTop, gridPaint);
            }
            else {
                canvas.drawBitmap(_SatelliteBitmapNoFix, bitMapLeft, bitMapTop, gridPaint);
            }
            
            // The label is centred on the icon's left edge, with its baseline on the icon's top
            // edge, so it sits above and to the left of the icon.
            canvas.drawText(new Integer(sat.getPrn()).toString(),bitMapLeft,bitMapTop,textPaint);
        }
    }
}
