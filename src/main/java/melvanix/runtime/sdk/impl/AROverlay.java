/*
 * A SurfaceView that sets itself as its own touch listener and passes every touch on to a list of
 * overlay listeners. Each finger lift is also turned into an onClick call with the lift
 * coordinates. Listeners are added, removed or cleared through the overlay interface and are
 * called in the order they were registered.
 */
package melvanix.runtime.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;

/**
 * 空间向量覆盖层默认实现对象
 */
public class AROverlay extends SurfaceView  implements IAROverlay, View.OnTouchListener {
	
	/**
	 * Kept in registration order with duplicates allowed, so a listener added twice is notified
	 * twice.
	 */
	List<IAROverlayListener> _Events = new ArrayList<IAROverlayListener>();
	
	/**
	 * 空间向量覆盖层默认实现对象构造函数
	 */
	public AROverlay(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	@Override
	public void AddOverlayListener(IAROverlayListener event) {
		_Events.add(event);
	}

	@Override
	public void RemoveOverlayListener(IAROverlayListener event) {
		_Events.remove(event);
	}
	
	/**
	 * 获取注册监听刷新事件
	 */
	public List<IAROverlayListener> getListeners(){
		return _Events;
	}

	@Override
	public void ClearOverlayListener() {
		_Events.clear();
	}
	/**
	 * 刷新覆盖层
	 */
	public void RefreshOverlay(){
	}
	
	Boolean _isACTION_DOWN = false;

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		for (int i = 0; i < _Events.size(); i++) {
			_Events.get(i).onTouch(this, this, arg1);
		} 
		switch (arg1.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
        	_isACTION_DOWN =true;
            break;
        case MotionEvent.ACTION_MOVE:
        	break;
        case MotionEvent.ACTION_UP:
        	_isACTION_DOWN = false;
        	for (int i = 0; i < _Events.size(); i++) {
				_Events.get(i).onClick(this, arg1.getX(), arg1.getY());
			} 
        	break;
        default:
        	break;
        }
        // Returning true consumes the event, which keeps the view receiving the MOVE and UP events
        // that follow a DOWN.
        return true;
	}

}
