/*
 * Builds the AR screen by stacking the camera preview and the overlay in the CameraLayout frame,
 * and listens to both adapters. The adapters run only between onResume and onPause. Every location
 * callback updates ARData before asking the overlay to redraw, while sensor callbacks only redraw.
 */
package melvanix.runtime.sdk.AR;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SensorAdapter;

/**
 * The AR screen that tool.ActivityAdapter.openAugmentedActivity starts: the camera preview with a
 * FeatureArgumentedReality overlay drawing ARData's markers. Location fixes go to ARData, and each
 * fix or sensor change redraws the overlay.
 */
public class MainActivity extends Activity implements ILocationAdapterListener, ISensorAdapterListener {

	private ILocationAdapter locationAdapter;
	private SensorAdapter sensorAdapter;
	private FeatureArgumentedReality overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		FrameLayout layout = (FrameLayout) findViewById(R.id.CameraLayout);
		CameraView cameraView = new CameraView(this);
		locationAdapter = new LocationAdapter(this);
		sensorAdapter = new SensorAdapter(this);
		// The overlay takes both adapters, so they must exist before it is built.
		overlay = new FeatureArgumentedReality(this, cameraView, sensorAdapter, locationAdapter);
		// Added in this order so the overlay is drawn above the camera preview.
		layout.addView(cameraView);
		layout.addView(overlay);
		locationAdapter.AddLocationAdapterListener(this);
		sensorAdapter.AddSensorAdapterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		locationAdapter.Start();
		// Seeds ARData right after starting, so the overlay has a position before the first
		// LocationChanged; a null from the adapter leaves ARData's previous location.
		ARData.setCurrentLocation(locationAdapter.getLocation());
		sensorAdapter.Start();
	}

	@Override
	protected void onPause() {
		sensorAdapter.Stop();
		locationAdapter.Stop();
		super.onPause();
	}

	@Override
	public void LocationChanged(ILocationAdapter sender, Location location) {
		ARData.setCurrentLocation(location);
		overlay.RefreshOverlay();
	}

	@Override
	public void SensorChanged(ISensorAdapter sender) {
		overlay.RefreshOverlay();
	}
}
