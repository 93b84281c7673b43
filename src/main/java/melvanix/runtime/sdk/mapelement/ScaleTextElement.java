/*
 * Shows the current map scale as red text such as "1: 25000" at a screen position and lets the
 * user tap it to type a new scale. OnDraw recomputes the value with calScaleValue, paints a white
 * box with transparency 50 behind the text and records that box in drawRect. HitTest compares a
 * tap with drawRect and, when inside, opens a numeric dialog whose OK handler reverses
 * calScaleValue and sets the map scale. OnDraw must run before HitTest can succeed, since it
 * stores both drawRect and the map view the dialog uses.
 */
package melvanix.runtime.sdk.mapelement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.utility.Design;

public class ScaleTextElement implements IMapElement {
	
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	/**
	 * When null, no background is drawn and drawRect keeps its last value; the initial empty Rect
	 * contains no point, so taps miss until a box is drawn.
	 */
	IFillSymbol _BackgroundFillSymbol = null;
	Rect drawRect = new Rect();
	Context _Context = null;
	/**
	 * Captured from the sender in OnDraw and used later by the dialog's OK handler.
	 */
	IMapView _MapView = null;
	Paint paint = new Paint();

	public ScaleTextElement(Context context) {
		_Context = context;
		_BackgroundFillSymbol = new SimpleFillSymbol();
		((SimpleFillSymbol)_BackgroundFillSymbol).setColor(0xFFFFFFFF);
		((SimpleFillSymbol)_BackgroundFillSymbol).setTransparency(50);
		paint.setColor(0xFFFF0000);
		paint.setTextSize(24.0f);
	}
	
	@Override
	public void OnDraw(IMapView sender, Canvas canvas) {
		if (_Geometry == null) {
			return;
		}
		
		_MapView = sender;
		// The point is read as screen pixels: x is the text's left edge and y its baseline.
		int left = (int) ((IPoint) _Geometry).getX();
		int top = (int) ((IPoint) _Geometry).getY();
		int blank = 10;
		boolean bBackgroundDraw = false;
		
		double value = calScaleValue(_MapView);
		
		// No decimals: a value of 25000.4 prints as "1: 25000".
		String scaleValue = String.format("1: %1$.0f", value);
		int right = left + (int) paint.measureText(scaleValue);
		// Screen y grows downward, so bottom is the box's upper edge: with ascent -22 and descent
		// 6 it is top minus 28.
		int bottom = top - (int) (paint.descent() - paint.ascent());
		
		// draw background
		if (_BackgroundFillSymbol != null) {
			List<Point> points = new ArrayList<Point>();
			// The box extends 10 pixels left and right of the text and 5 below the baseline, up to
			// bottom.
			points.add(new Point(left - blank, top + blank / 2));
			points.add(new Point(right + blank, top + blank / 2));
			points.add(new Point(right + blank, bottom));
			points.add(new Point(left - blank, bottom));
			points.add(new Point(left - blank, top + blank / 2));
			List<List<Point>> points2 = new ArrayList<List<Point>>();
			points2.add(points);
			_BackgroundFillSymbol.DrawDevicePolygon(canvas, points2);
			// Stored with top above bottom so Rect.contains sees a non-empty rectangle matching
			// the painted box.
			drawRect.left = left - blank;
			drawRect.right = right + blank;
			drawRect.top = bottom;
			drawRect.bottom = top + blank / 2;
			
			bBackgroundDraw = true;
		}

		canvas.drawText(scaleValue, left, top, paint);
	}
	
	/**
	 * Last accepted dialog text, restored whenever an edit leaves one character or fewer.
	 */
	String _pastText = "";
	
	@Override
	public boolean HitTest(float x, float y) {
		if (drawRect.contains((int) x, (int) y))
		{
			AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context);
			final EditText editText = new EditText(_Context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			
			double value = calScaleValue(_MapView);
			// Prefilled as "1:25000" without a space; the OK handler strips "1:" before parsing.
			String scaleValue = String.format("1:%1$.0f", value);
			editText.setText(scaleValue);
			_pastText = scaleValue;
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setLayoutParams(lp);
			editText.setSelection(editText.length());
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String scale = editText.getText().toString();
					// Reverting keeps the field from being emptied; setText re-enters this watcher
					// with the restored, longer text, which then takes the else branch.
					if (scale.length() <= 1) {
						editText.setText(_pastText);
						editText.setSelection(editText.length());
					} else {
						_pastText = scale;
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			builderMap.setTitle(R.string.mes_enter_scale_value);
			builderMap.setView(editText);
			
			builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// Double.valueOf throws on empty or non-numeric text, and the catch below
					// reports it.
					String scale = editText.getText().toString().replace("1:", "");
					try {
						double scaleValue = Double.valueOf(scale);
						
						if (_MapView != null) {
							DisplayTransformation dispTrans = ((DisplayTransformation) _MapView.getDisplay().getDisplayTransformation());
							if (_MapView.getMap().getSpatialReference() != null && _MapView.getMap().getSpatialReference() instanceof GeographicCoordinateSystem) {
								GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) _MapView.getMap().getSpatialReference();
								IHorizontalDatum pHorizontalDatum = gcs.getHorizontalDatum();
								IEllipsoid pEllipsoid = pHorizontalDatum.getEllipsoid();
								ILinearUnit pLinearUnit = pEllipsoid.getAxisUnit();
								IAngularUnit pUnit = gcs.getAngularUnit();
								double meter = pUnit.getRadiansPerUnit() * pEllipsoid.getSemiMajorAxis() * pLinearUnit.getMetersPerUnit();
								// Dividing by metres per angular unit undoes the multiplication in
								// calScaleValue for geographic maps.
								scaleValue = scaleValue / meter;
							}
							// Dividing by 100 undoes calScaleValue's factor: entering 25000 on a
							// non-geographic map sets map scale 250, which calScaleValue turns
							// back into 25000.
							dispTrans.setMapScale(scaleValue / 100);
							// Redraws the view so the map and this label reflect the new scale.
							_MapView.invalidate(true);
						}
					} catch (Exception ex) {
						// Parse and scale errors surface as an alert instead of escaping the click
						// handler.
						Design.ShowAlert("Scale Value Error", ex.toString());
					}
				}
			});
			builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog alert = builderMap.create();
			
			alert.show();
			
			// True tells the caller the tap landed on the label and the dialog was opened.
			return true;
		}
		return false;
	}

	@Override
	public void SetGeometry(IGeometry geometry) {
		if (geometry instanceof IPoint) {
			_Geometry = geometry;
		}
	}

	@Override
	public IGeometry GetGeometry() {
		return _Geometry;
	}

	@Override
	public void SetVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public boolean IsVisible() {
		return _Visible;
	}

	public void setBackgroundFillSymbol(IFillSymbol fillSymbol) {
		_BackgroundFillSymbol = fillSymbol;
	}
	public IFillSymbol getBackgroundFillSymbol() {
		return _BackgroundFillSymbol;
	}
	
	/**
	 * Returns the map scale, times metres per angular unit for geographic systems, times 100, with
	 * a minimum of 1. For example, map scale 250 on a non-geographic map gives 25000.
	 */
	public double calScaleValue(IMapView mapView){
		DisplayTransformation dispTrans = ((DisplayTransformation) mapView.getDisplay().getDisplayTransformation());
		double mapScale = dispTrans.getMapScale();
		if (mapView.getMap().getSpatialReference() != null && mapView.getMap().getSpatialReference() instanceof GeographicCoordinateSystem) {
			GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) mapView.getMap().getSpatialReference();
			IHorizontalDatum pHorizontalDatum = gcs.getHorizontalDatum();
			IEllipsoid pEllipsoid = pHorizontalDatum.getEllipsoid();
			ILinearUnit pLinearUnit = pEllipsoid.getAxisUnit();
			IAngularUnit pUnit = gcs.getAngularUnit();
			// Arc length of one angular unit on a circle of the semi-major axis, in metres; a
			// degree (about 0.01745 radians) on a 6378137 m axis gives about 111319 m.
			double meter = pUnit.getRadiansPerUnit() * pEllipsoid.getSemiMajorAxis() * pLinearUnit.getMetersPerUnit();
			mapScale = mapScale * meter;
		}
		double value = mapScale * 100.0;
		if (value <= 1) {
			value = 1;
		}
		return value;
	}
}
