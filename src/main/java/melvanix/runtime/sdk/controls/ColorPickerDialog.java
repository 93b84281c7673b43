/*
 * Lets the user build an ARGB colour from two controls that share one value: the spectrum view
 * holds the RGB part and shows it in its preview strip, while the alpha bar holds the top byte and
 * copies it into the view's colour on every change. OK reads both through getColor and reports to
 * the listener, and Cancel goes through the dialog's cancel path. Everything is wired in onCreate,
 * so the views exist only after the dialog is first shown.
 */
package melvanix.runtime.sdk.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import melvanix.runtime.sdk.R;

/**
 * Dialog to choose a colour: a spectrum (hue across, white to full colour to black down) with a
 * preview strip below, and an alpha bar. OK hands the ARGB colour to the listener with the key.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	OnColorChangedListener _Listener;
	String _Key;
	int _InitialColor;
	/**
	 * Factor for every text in the layout; it takes effect only if set before onCreate, which runs
	 * when the dialog is first shown.
	 */
	float _TextScale = 1.0f;
	ColorPickerView _Picker;
	SeekBar _Alpha;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor) {
		super(context);
		_Listener = listener;
		_Key = key;
		_InitialColor = initialColor;
	}

	public void setTextScale(float scale) {
		_TextScale = scale;
	}

	/**
	 * The chosen colour: the spectrum's RGB with the alpha bar's value.
	 */
	public int getColor() {
		// Example: progress 128 and a picked colour 0x00FF00 give 0x8000FF00; the view's own alpha
		// byte is dropped and the bar's value wins.
		return (_Alpha.getProgress() << 24) | (_Picker.getColor() & 0xFFFFFF);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		setTitle(R.string.settings_bg_color_dialog);
		// getTextSize returns pixels, so scaleText sets sizes in pixels to scale each text exactly
		// once.
		scaleText(findViewById(android.R.id.content));
		_Picker = (ColorPickerView) findViewById(R.id.ColorPicker);
		_Picker.setColor(_InitialColor);
		final TextView alphaValue = (TextView) findViewById(R.id.color_alpha_value);
		_Alpha = (SeekBar) findViewById(R.id.color_alpha);
		// The maximum must be 255 before setProgress, or alpha values above the default maximum
		// would be clipped.
		_Alpha.setMax(255);
		_Alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				alphaValue.setText(String.valueOf(progress));
				_Picker.setColor((progress << 24) | (_Picker.getColor() & 0xFFFFFF));
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Set after the listener so the picker's alpha follows the bar; the text is written
		// explicitly because an unchanged progress fires no callback.
		_Alpha.setProgress(Color.alpha(_InitialColor));
		alphaValue.setText(String.valueOf(Color.alpha(_InitialColor)));
		((Button) findViewById(R.id.Button_OK)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener, OK only closes the dialog.
				if (_Listener != null) {
					_Listener.colorChanged(_Key, getColor());
				}
				dismiss();
			}
		});
		((Button) findViewById(R.id.Button_Cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() runs any OnCancelListener, which ColorPicker uses to return
				// RESULT_CANCELED.
				cancel();
			}
		});
	}

	void scaleText(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * _TextScale);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scaleText(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The spectrum with the chosen colour's preview strip below it; a touch on the spectrum
	 * picks the colour under the finger and keeps the alpha.
	 */
	public static class ColorPickerView extends View {
		int _Color = Color.BLACK;
		Bitmap _Spectrum = null;
		Paint _Paint = new Paint();

		public ColorPickerView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public int getColor() {
			return _Color;
		}

		public void setColor(int color) {
			_Color = color;
			invalidate();
		}

		int spectrumHeight() {
			// The top four fifths hold the spectrum; the bottom fifth is the preview strip.
			return getHeight() * 4 / 5;
		}

		/**
		 * Hue by x; by y from white at the top through the full colour to black at the bottom.
		 */
		int colorAt(float x, float y) {
			// The divisors stay at least 1, so a view not yet laid out causes no division by zero,
			// and the last pixel row and column map to exactly 1.
			float w = Math.max(1, getWidth() - 1), h = Math.max(1, spectrumHeight() - 1);
			float fx = Math.max(0, Math.min(1, x / w)), fy = Math.max(0, Math.min(1, y / h));
			// Example: fy 0 gives saturation 0 and value 1 (white), fy 0.5 gives 1 and 1 (full
			// colour), fy 1 gives 1 and 0 (black), and fy 0.25 a half-saturated tint; hue reaches
			// 359 at the right edge.
			return Color.HSVToColor(new float[] { 359f * fx, Math.min(1f, 2 * fy), Math.min(1f, 2 * (1 - fy)) });
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Asks for 300 by 250 pixels unless the parent fixes the size.
			setMeasuredDimension(resolveSize(300, widthMeasureSpec), resolveSize(250, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = spectrumHeight();
			if (w <= 0 || h <= 0) {
				return;
			}
			// The spectrum costs w * h HSV conversions, so it is rebuilt only when the size
			// changes.
			if (_Spectrum == null || _Spectrum.getWidth() != w || _Spectrum.getHeight() != h) {
				int[] pixels = new int[w * h];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						pixels[y * w + x] = colorAt(x, y);
					}
				}
				_Spectrum = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			}
			canvas.drawBitmap(_Spectrum, 0, 0, null);
			_Paint.setColor(_Color);
			// The strip is drawn with the full ARGB colour, so a low alpha lets the background
			// show through.
			canvas.drawRect(0, h, w, getHeight(), _Paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches on the strip change nothing, but every event is consumed so that moves keep
			// arriving while dragging across the spectrum.
			if (event.getY() < spectrumHeight()) {
				setColor((_Color & 0xFF000000) | (colorAt(event.getX(), event.getY()) & 0xFFFFFF));
			}
			return true;
		}
	}
}
