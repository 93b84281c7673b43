/*
 * Turns Android sensor events into two outputs: whole-degree azimuth, pitch and roll, whose
 * changes notify listeners only after passing an azimuth noise filter, and a rotation matrix
 * corrected to magnetic north that is handed to ARData. Start registers the accelerometer,
 * magnetic-field and orientation sensors and builds the declination compensation from ARData's
 * current location; Stop unregisters them. Orientation events drive three azimuth history lists.
 * Accelerometer and magnetic events update smoothed vectors held in static fields that every
 * instance shares. setIsForceStop makes each event return at once and empties the histories.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.AR.ARData;
import melvanix.runtime.sdk.AR.LowPassFilter;
import melvanix.runtime.sdk.AR.Matrix;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.tool.Log;

public class SensorAdapter implements ISensorAdapter, SensorEventListener {

	// 是否啟用Log
	boolean bLogEnable = false;
	Activity _activity;

	private SensorManager sensorMgr;

	// 是否初始化Pure sensor 資料
	private boolean _InitialPureData = false;

	/**
	 * Guards Start and Stop, so repeated calls neither register twice nor unregister when idle.
	 */
	Boolean _isStarted = false;

	// 是否強制停止
	Boolean _isForceStop = false;
	/**
	 * Notified in list order for each accepted reading; a listener added twice is called twice.
	 */
	List<ISensorAdapterListener> _Events = new ArrayList<ISensorAdapterListener>();

	// 方位角歷史(固定加入，最多50個資料)
	ArrayList<Float> _AzimuthHistroy = new ArrayList<Float>();

	// 方位角歷史(加入當前資料與方位角歷史平均值比較後，判斷值小於30度)
	ArrayList<Float> _AzimuthPureHistroy = new ArrayList<Float>();

	// 雜訊資料Histroy，有時方位角會跳動很大
	ArrayList<Float> _AzimuthNoisehistroy = new ArrayList<Float>();

	/**
	 * Latest raw arrays cached by getOrientation, one per sensor type.
	 */
	float[] aVales = null;
	float[] mValues = null;
	float[] oValues = null;

	int _Rotation = 0;
	float _Azimuth = 0;
	float _Pitch = 0;
	float _Roll = 0;
	int _Incl = 0;

	public SensorAdapter(Activity activity) {
		_activity = activity;
		sensorMgr = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Whole-degree azimuth and pitch of the previous orientation event; a reading equal to it in
	 * both is skipped entirely.
	 */
	int pastAzimuth = 0;
	int pastPitch = 0;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*
	 * 此函式會被頻繁呼叫
	 */
	private static float[] smooth = new float[3];
    private static final float[] temp = new float[9];
    private static final float[] rotation = new float[9];

	/**
	 * Orientation events feed the azimuth filter and the listeners; accelerometer and magnetic
	 * events rebuild the AR rotation matrix.
	 */
	public void onSensorChanged(SensorEvent event) {
		Log.WriteLog("SensorAdapter", "onSensorChanged", "Start", bLogEnable);
		long _StartTime = System.currentTimeMillis();

		if (_isForceStop)
			return;

		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			long _EndTime = System.currentTimeMillis();
			Log.WriteLog("SensorAdapter", "onSensorChanged TYPE_ORIENTATION",
					", time: " + (_EndTime - _StartTime), bLogEnable);

			// 取得方位角
			_Azimuth = (int) event.values[0];
			// Angles are truncated to whole degrees; the getters report every reading, including
			// ones the filter below rejects.
			_Pitch = (int) event.values[1];
			_Roll = (int) event.values[2];

			int _Azimuth2 = (int) _Azimuth;
			int _Pitch2 = (int) _Pitch;

			// 相同方位角與俯仰角，不觸發事件
			if (pastAzimuth != _Azimuth2 || pastPitch != _Pitch2) {
				// 方位角Histroy未滿50筆時，直接加入方位角
				if (_AzimuthHistroy.size() < 50) {
					// Until 50 readings are stored, every changed reading is kept and notifies
					// listeners unfiltered; after that this list stops growing.
					_AzimuthHistroy.add(_Azimuth);
					_EndTime = System.currentTimeMillis();
					Log.WriteLog("SensorAdapter", "onSensorChanged",
							"Trigger Event (Start), time: "
									+ (_EndTime - _StartTime), bLogEnable);
					// Trigger Event
					for (int i = 0; i < _Events.size(); i++)
						_Events.get(i).SensorChanged(this);

					_EndTime = System.currentTimeMillis();
					Log.WriteLog("SensorAdapter", "onSensorChanged",
							"Trigger Event (END), time: "
									+ (_EndTime - _StartTime), bLogEnable);

				} else {
					// 從方位角Histroy中過濾最純粹的設定到_AzimuthPureHistroy
					// 目的是解決中途方位角突出的雜訊問題
					if (!_InitialPureData) {
						// Runs once: the pure history keeps only warm-up readings within 30
						// degrees of their arithmetic mean. If none qualify, it is empty and its
						// mean is NaN, so every delta test fails and readings go to the noise list
						// until three of them refill it.
						double _AzimuthHistroyAVG = getAzimuthHistroyAverage();
						for (int i = 0; i < _AzimuthHistroy.size(); i++) {
							double _deltaA = Math.abs(_AzimuthHistroy.get(i)
									- _AzimuthHistroyAVG);
							if (_deltaA < 30)
								_AzimuthPureHistroy.add(_AzimuthHistroy.get(i));
						}
						_InitialPureData = true;
					}

					float _deltaA = 0;

					// 取得AzimuthPureHistroy平均方位角
					float _AzimuthPureHistroyAVG = getAzimuthPureHistroyAverage();

					// 取得差距方位角
					_deltaA = getDeltaAzimuth(_AzimuthPureHistroyAVG, _Azimuth);
					_EndTime = System.currentTimeMillis();
					Log.WriteLog("SensorAdapter", "onSensorChanged", "_deltaA: "
							+ _deltaA + ", time: " + (_EndTime - _StartTime),
							bLogEnable);

					// 若方位角差距落於2~30度，視為使用者改變方位，更新_AzimuthPureHistroy並觸發事件
					if (_deltaA < 30 && _deltaA > 2) {
						// Accepted turn: the pure history slides by one and keeps its length, and
						// any partial noise run is dropped. Example: a pure mean of 100 and a
						// reading of 110 give a delta of 10 and land here; 101 (delta 1) or 140
						// (delta 40) do not.
						_AzimuthNoisehistroy.clear();
						_AzimuthPureHistroy.remove(0);
						_AzimuthPureHistroy.add(_Azimuth);
						_EndTime = System.currentTimeMillis();
						Log.WriteLog("SensorAdapter", "onSensorChanged",
								"Trigger Event (Start), time:"
										+ (_EndTime - _StartTime), bLogEnable);
						// Trigger Event
						for (int i = 0; i < _Events.size(); i++)
							_Events.get(i).SensorChanged(this);

						_EndTime = System.currentTimeMillis();
						Log.WriteLog("SensorAdapter", "onSensorChanged",
								"Trigger Event (End), time:"
										+ (_EndTime - _StartTime), bLogEnable);

					} else {
						// Readings 2 degrees or less, or 30 or more, from the pure mean notify
						// nobody. Three of them with no accepted reading between replace the pure
						// history, so a lasting new heading becomes the reference without
						// notifying.
						_AzimuthNoisehistroy.add(_Azimuth);
						if (_AzimuthNoisehistroy.size() >= 3) {
							_AzimuthPureHistroy.clear();
							for (int i = 0; i < _AzimuthNoisehistroy.size(); i++)
								_AzimuthPureHistroy
										.add(_AzimuthNoisehistroy.get(i));
							_AzimuthNoisehistroy.clear();
						}
					}
				}
			}

			// Updated even for rejected readings, so the next event is compared with this one.
			pastAzimuth = _Azimuth2;
			pastPitch = _Pitch2;
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				|| event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// grav is passed to the filter and then overwritten with its result, so each call
				// receives the previous filtered vector; mag works the same way with its own
				// constants.
				smooth = LowPassFilter.filter(0.5f, 1.0f, event.values, grav);
                grav[0] = smooth[0];
				grav[1] = smooth[1];
				grav[2] = smooth[2];
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				smooth = LowPassFilter.filter(2.0f, 4.0f, event.values, mag);
				mag[0] = smooth[0];
				mag[1] = smooth[1];
				mag[2] = smooth[2];
			}
            // Rebuilt from the latest grav and mag on each event of either type; until both
            // sensors have reported, one of them is still a zero vector.
            SensorManager.getRotationMatrix(temp, null, grav, mag);

			// Fixed remap, the same axis pair getOrientation uses for a display rotated 90
			// degrees.
			SensorManager.remapCoordinateSystem(temp,
					SensorManager.AXIS_Y,
					SensorManager.AXIS_MINUS_X, rotation);
			
			worldCoord.set(rotation[0], rotation[1], rotation[2],
					rotation[3], rotation[4], rotation[5],
					rotation[6], rotation[7], rotation[8]);
			// Reset to identity, multiplied by the compensation and then by the device matrix, and
			// inverted. The lock is the one Start holds while rewriting the compensation, so a
			// half-written matrix is never used here.
			magneticCompensatedCoord.toIdentity();
			synchronized (magneticNorthCompensation) {
				magneticCompensatedCoord.prod(magneticNorthCompensation);
			}
			magneticCompensatedCoord.prod(worldCoord);
			magneticCompensatedCoord.invert();
			
			ARData.setRotationMatrix(magneticCompensatedCoord);
		}

		long _EndTime = System.currentTimeMillis();
		Log.WriteLog("SensorAdapter", "onSensorChanged", "END , time:"
				+ (_EndTime - _StartTime), bLogEnable);
	}

	/**
	 * Smallest angle between two headings: differences over 180 are folded, so 350 and 10 give 20,
	 * not 340.
	 */
	float getDeltaAzimuth(float base, float target) {
		float _delta = Math.abs(base - target);
		if (_delta > 180)
			_delta = 360 - _delta;

		return _delta;
	}

	/**
	 * Returns azimuth, pitch and roll in degrees, remapped for the display rotation. It returns
	 * null until accelerometer, magnetic and orientation events have all arrived, or when
	 * getRotationMatrix fails. The orientation array only gates the result. It also sets
	 * _Rotation.
	 */
	float[] getOrientation(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			aVales = event.values;
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mValues = event.values;
		} else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			oValues = event.values;
		}
		if (aVales != null && mValues != null && oValues != null) {
			float[] R = new float[9];
			if (!SensorManager.getRotationMatrix(R, null, aVales, mValues)) {
				return null;
			}

			_Rotation = _activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			float[] outR = new float[9];
			if (_Rotation == Surface.ROTATION_0) {
				SensorManager.remapCoordinateSystem(R,
						SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
			} else if (_Rotation == Surface.ROTATION_90) {
				SensorManager.remapCoordinateSystem(R,
						SensorManager.AXIS_Y,
						SensorManager.AXIS_MINUS_X, outR);
			} else if (_Rotation == Surface.ROTATION_180) {
				SensorManager.remapCoordinateSystem(R,
						SensorManager.AXIS_MINUS_X,
						SensorManager.AXIS_MINUS_Y, outR);
			} else if (_Rotation == Surface.ROTATION_270) {
				SensorManager.remapCoordinateSystem(R,
						SensorManager.AXIS_MINUS_Y,
						SensorManager.AXIS_X, outR);
			}
			float[] orientation = new float[3];
			SensorManager.getOrientation(outR, orientation);

			// Radians become degrees, and azimuth moves from -180..180 into 0..360, e.g. -90
			// becomes 270.
			orientation[0] = (float) Math.toDegrees(orientation[0]);
			orientation[1] = (float) Math.toDegrees(orientation[1]);
			orientation[2] = (float) Math.toDegrees(orientation[2]);
			if (orientation[0] < 0) {
				orientation[0] += 360;
			}
			return orientation;
		} else
			return null;
	}

	/*
	 * arSensor 相關
	 */
	private static final Matrix worldCoord = new Matrix();
	private static final Matrix magneticCompensatedCoord = new Matrix();
	/**
	 * Start writes both; onSensorChanged reads the compensation under its monitor.
	 */
	public static final Matrix xAxisRotation = new Matrix();
	public static final Matrix magneticNorthCompensation = new Matrix();

	private static final float[] grav = new float[3];

	private static final float[] mag = new float[3];

	public static GeomagneticField gmf = null;

	@Override
	public Boolean Start() {
		if (_isStarted)
			return true;

		double angleX = Math.toRadians(-90);

		double angleY = Math.toRadians(-90);

		/**
		 * Rotation matrix around the x-axis by -90 degrees.
		 */
		xAxisRotation.set(1f, 0f, 0f, 0f, (float) Math.cos(angleX),
				(float) -Math.sin(angleX), 0f, (float) Math.sin(angleX),
				(float) Math.cos(angleX));

		// arSensor
		sensorMgr.registerListener(this,
				sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorMgr.registerListener(this,
				sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorMgr.registerListener(this,
				sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		_isStarted = true;

		gmf = new GeomagneticField(
				(float) ARData.getCurrentLocation().getLatitude(),
				(float) ARData.getCurrentLocation().getLongitude(),
				(float) ARData.getCurrentLocation().getAltitude(),
				System.currentTimeMillis());

		// The negated declination in radians sets a rotation about y; for example, 5 degrees east
		// gives cos 0.9962 and sin -0.0872. That rotation is then multiplied by xAxisRotation.
		angleY = Math.toRadians(-gmf.getDeclination());
		synchronized (magneticNorthCompensation) {
			magneticNorthCompensation.toIdentity();
			magneticNorthCompensation.set((float) Math.cos(angleY), 0f, (float) Math.sin(angleY), 0, 1f, 0f, (float) -Math.sin(angleY), 0, (float) Math.cos(angleY));
			magneticNorthCompensation.prod(xAxisRotation);
		}

		return true;
	}

	@Override
	public void Stop() {
		if (!_isStarted)
			return;

		_isStarted = false;
		sensorMgr.unregisterListener(this, sensorMgr
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		sensorMgr.unregisterListener(this, sensorMgr
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		sensorMgr.unregisterListener(this, sensorMgr
				.getDefaultSensor(Sensor.TYPE_ORIENTATION));
	}

	@Override
	public float getAzimuth() {
		return _Azimuth;
	}

	@Override
	public float getPitch() {
		return _Pitch;
	}

	@Override
	public float getRoll() {
		return _Roll;
	}

	@Override
	public int getIncl() {
		return _Incl;
	}

	@Override
	public int getRotation() {
		return _Rotation;
	}

	@Override
	public void AddSensorAdapterListener(ISensorAdapterListener event) {
		_Events.add(event);
	}

	@Override
	public void RemoveSensorAdapterListener(ISensorAdapterListener event) {
		_Events.remove(event);
	}

	@Override
	public void ClearSensorAdapterListener() {
		_Events.clear();
	}

	/*
	 * 方位角歷史平均值
	 */
	private float getAzimuthHistroyAverage() {
		float temp = 0;
		for (int i = 0; i < _AzimuthHistroy.size(); i++)
			temp = temp + _AzimuthHistroy.get(i);
		return temp / _AzimuthHistroy.size();
	}

	/*
	 * 純方位角歷史平均值
	 */
	private float getAzimuthPureHistroyAverage() {
		float temp = 0;
		for (int i = 0; i < _AzimuthPureHistroy.size(); i++)
			temp = temp + _AzimuthPureHistroy.get(i);
		return temp / _AzimuthPureHistroy.size();
	}

	/*
	 * 設定是否強制停止，停止時清除方位角歷史
	 */
	public void setIsForceStop(boolean isStop)
	{
		// Passing false resumes without touching the histories. Clearing leaves _InitialPureData
		// set, and the next 50 readings notify listeners unfiltered again.
		_isForceStop = isStop;
		if(_isForceStop)
		{
			_AzimuthHistroy.clear();
			_AzimuthPureHistroy.clear();
			_AzimuthNoisehistroy.clear();
		}
	}
}
