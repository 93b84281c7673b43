/*
 * Holds the base GetMap URL for one request and tells the handler when its work starts and ends.
 * corners() gives the map extent of the view and also ends the loading state; stopLoading ends it
 * without giving corners.
 */
package melvanix.runtime.sdk.ogc.wms;

import android.os.Handler;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;

/**
 * One pending GetMap request for the current view. A loader made with a handler asks it to show
 * progress (2) and to redraw (0) at once, and to stop progress (3) once the map corners have been
 * taken for the request or when loading is stopped.
 */
public class WMSLoader<T>
{
	public String getMapBaseURL;
	private Handler handler;
	/**
	 * Set only when a handler was given, so message 3 goes out at most once per loader, however
	 * often stopLoading runs.
	 */
	private boolean loading = false;

	public WMSLoader(String getMapBaseURL, Handler handler)
	{
		this.getMapBaseURL = getMapBaseURL;
		this.handler = handler;
		if (handler != null)
		{
			loading = true;
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Returns the map coordinates of the lower-left and upper-right corners of the view. A width
	 * or height of 0 or less takes the view size of the display transformation. The corners are
	 * in the map's own coordinates; the spatial reference is that of the data and is not used to
	 * convert them.
	 */
	public PointD[] corners(int width, int height, IDisplay display, ISpatialReferenceInfo sr)
	{
		IDisplayTransformation dt = display.getDisplayTransformation();
		if (width <= 0)
			width = dt.getViewWidth();
		if (height <= 0)
			height = dt.getViewHeight();
		// Screen y grows downward, so pixel (0, height) is the bottom-left corner and (width, 0)
		// the top-right.
		PointD lowerLeft = dt.ToMapPoint(0f, (float) height);
		PointD upperRight = dt.ToMapPoint((float) width, 0f);
		stopLoading();
		return new PointD[] { lowerLeft, upperRight };
	}

	public void stopLoading()
	{
		if (loading && handler != null)
			handler.sendEmptyMessage(3);
		loading = false;
	}
}
