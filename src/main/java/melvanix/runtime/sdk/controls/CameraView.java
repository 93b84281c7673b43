/*
 * Shows a live camera preview on a SurfaceView by tying the camera's lifetime to the surface
 * callbacks. surfaceCreated opens a camera unless one was supplied through setCamera, and attaches
 * the preview. surfaceChanged rotates the display 90 degrees and starts the preview, and
 * surfaceDestroyed stops and releases it. Errors in each step are shown as alerts instead of being
 * thrown.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import melvanix.runtime.sdk.utility.Design;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback
{
	private Camera _Camera = null;
	private Boolean mPreviewRunning = false;
	private SurfaceHolder surfaceHolder = null;
	private Context _context = null;
	private Handler handler = new Handler();
	
	public CameraView(Context context)
	{
		super(context);
		this._context = context;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A camera handed in by setCamera before the surface exists is reused instead of
			// opened.
			if(_Camera==null){
				_Camera = Camera.open();
			}
		} catch (Exception ex) {
			Design.ShowAlert(_context,"surfaceCreated [Camera.open() failed ]",ex.toString());
		}
		try {
			if(holder==null){
				Design.ShowAlert(_context,"surfaceCreated","holder is null");
			}
			if(_Camera==null){
				Design.ShowAlert(_context,"surfaceCreated","camera is null");
			}
			_Camera.setPreviewDisplay(holder);		
		} catch (Exception ex) {
			Design.ShowAlert(_context,"surfaceCreated",ex.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			if(_Camera==null){
				return;
			}
			try{
				// The parameters are read and written back unchanged; failures in this block are
				// ignored so the preview still starts.
				Camera.Parameters parameters = _Camera.getParameters();
				////竖屏
				_Camera.setDisplayOrientation(90);
				_Camera.setParameters(parameters);
			}catch(Exception Ex){
			}
			////开始预览
			_Camera.startPreview();
		} catch (Exception ex) {
			Design.ShowAlert(_context,"surfaceChanged",ex.toString());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if(_Camera!=null)
			{
				_Camera.stopPreview();
				_Camera.release();
				// Clearing the field makes the next surfaceCreated open a fresh camera, and it
				// stops updateTimerFocus from rescheduling.
				_Camera = null;
			}
		} catch (Exception ex) {
			Design.ShowAlert(_context,"surfaceDestroyed",ex.toString());
		}
	}
	
	private Runnable updateTimerFocus = new Runnable() {
		public void run() {
			// Repeats autofocus every 5000 ms while a camera is held; once the field is null the
			// loop ends.
			if(_Camera!=null){
				_Camera.autoFocus(null);
				////定时自动聚焦
				handler.postDelayed(updateTimerFocus,5000);
			}
		}
	};
	
	public void setCamera(Camera camera)
	{
		this._Camera = camera;
	}
	public Camera getCamera()
	{
		return _Camera;
	}
}
