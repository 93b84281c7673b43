/*
 * Stacks a caption TextView above a value TextView in a vertical layout, both full width and
 * styled from Constants at construction; the setters change only the text or size of one of the
 * two.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One board of the GPS detail screen: a caption (description) above its value (data), with the
 * sizes and colours of Constants.
 */
public class GpsLocationBoardView extends LinearLayout {
	private TextView _Description;
	private TextView _Data;

	public GpsLocationBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Constants.dataviewBgColor);
		_Description = new TextView(context);
		// setTextSize(float) takes scaled pixels, so the Constants sizes and the setter arguments
		// follow the user's font scale.
		_Description.setTextSize(Constants.dataviewLocationBoardSize);
		_Description.setTextColor(Constants.dataviewTextColor);
		_Description.setBackgroundColor(Constants.dataviewLegendFieldBgColor);
		_Data = new TextView(context);
		_Data.setTextSize(Constants.dataviewLocationTextSize);
		_Data.setTextColor(Constants.dataviewTextColor);
		_Data.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		// The caption is added first, so it sits above the value.
		addView(_Description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(_Data, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDescription(String description) {
		_Description.setText(description);
	}

	public void setDescriptionSize(float size) {
		_Description.setTextSize(size);
	}

	public void setDataSize(float size) {
		_Data.setTextSize(size);
	}

	public void setData(String data) {
		_Data.setText(data);
	}
}
