/*
 * Turns touch gestures into edits of a shape held by a CollectorBar and draws dashed guide lines
 * while a vertex is dragged or inserted. onTouchEvent first converts each touch to a map point,
 * snapping it when enabled. ACTION_DOWN then hit-tests the bar and picks a HoldObject mode,
 * ACTION_MOVE updates the preview for that mode, and ACTION_UP commits the change through the bar
 * against the IDisplay and resets all drag state. onDraw draws the bar, then the guide path
 * through _StartPoint, _MovePoint and _EndPoint. setCollectorBar and setDisplay must be called
 * before the first touch or draw.
 */
package melvanix.runtime.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.CollectorToolID;
import melvanix.runtime.sdk.utility.Design;

/** 多触点视图 */
public class MultiTouchView extends View {

	/** 更新点 */
	public interface UpdatePointListener {
		/**
		 * Called after ACTION_UP commits a moved vertex, and only when the bar's tool is
		 * CollectPoint.
		 */
		public void update();
	};
	private UpdatePointListener _UpdatePointListener = null;
	public void setUpdatePointListener(UpdatePointListener l) {
		_UpdatePointListener = l;
	}
	
	//上下文
	private Context _Context = null;
	//收集条
	private CollectorBar _CollectorBar = null;
	//显示器
	private IDisplay _Display = null;
	/**
	 * Passed to startRotating when a long-pressed feature move ends; it stays null until
	 * setActionArea is called.
	 */
	private RectF _ActionArea = null;
	//线跟踪
	private Path path = null;
	//线画笔
	private Paint _LinePaint = null;
	//当前点
	private float x = -1;
	/**
	 * Last touch position in view pixels, overwritten at the start of every touch event.
	 */
	private float y = -1;
	//捕捉点
	private PointD _SnapMapPoint = null;
	/**
	 * Screen position after snapping; it equals x,y when snapping is off or finds no target.
	 */
	private float _SnapX = -1;
	private float _SnapY = -1;
	//跟踪点
	private PointF _StartPoint = null;//前点
	/**
	 * Follows the snapped finger for vertex edits, but keeps the touch-down position as the origin
	 * of feature moves.
	 */
	private PointF _MovePoint = null;//当前点
	private PointF _EndPoint = null;//后点
	//触屏点
	private PointF _TouchDownPoint = null;
	//选择顶点（-999 表示未选中）
	private int _SelectedVertex = -999;
    //正在移动
	private boolean _Moving = false;
    //正在旋转
	private boolean _Rotating = false;
    //正在拖动
	private boolean _Hold = false;
	//拖动对象
	public enum HoldObject {
		Unknown,
		MoveVertex,        //移动顶点
		InsertVertex,      //插入顶点
		MoveFeature,       //移动图元
		ResizeFeature,     //调整图元大小
		RotateFeature,     //旋转图元
		RotatingAnchor,    //旋转轴心
		RotateOK           //旋转确认
	}
	/**
	 * Chosen on ACTION_DOWN only while _Hold is false; it selects what MOVE and UP do and returns
	 * to Unknown after UP.
	 */
	private HoldObject _HoldObject = HoldObject.Unknown;
	//是否长按
	private boolean _LongClicked = false;
	//是否允许
	private boolean _Marking = true;
	public boolean isHold() {
		return _Hold;
	}
	public boolean isMarking() {
		return _Marking;
	}
	public HoldObject getHoldObject() {
		return _HoldObject;
	}
	public boolean isLongClicked() {
		return _LongClicked;
	}
	/**
	 * Nothing in this class sets this true; it is only reset to false on DOWN and after UP.
	 */
	public void setLongClicked(boolean longclicked) {
		_LongClicked = longclicked;
	}
	/**
	 * _Moving must be true for feature move, resize, anchor and rotation hits on ACTION_DOWN; this
	 * class only reads it.
	 */
	public void setMoving(boolean moving) {
		_Moving = moving;
	}
	public boolean isMoving() {
		return _Moving;
	}
	public void setRotating(boolean rotating) {
		_Rotating = rotating;
	}
	public boolean isRotating() {
		return _Rotating;
	}
	//最小判断范围
	private float thresh = 10;
	
	/**
	 * All three constructors keep the context and build the same dashed paint.
	 */
	public MultiTouchView(Context context) {
		super(context);
		_Context = context;
		InitializePaint();	
	}

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_Context = context;
		InitializePaint();	
	}

	public MultiTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_Context = context;
		InitializePaint();	
	}

	/** 初始化画笔 */
	private void InitializePaint() {
		//线跟踪
		if (path == null) {
			path = new Path();
		}
		//线画笔
		if (_LinePaint == null) {
			_LinePaint = new Paint();
			// The dash pattern is 5 px on and 5 px off with phase 1, drawn as an unfilled 3 px
			// outline so the guide lines never fill an area.
			_LinePaint.setPathEffect(new DashPathEffect(
					new float[]{5, 5}, 1));
			_LinePaint.setColor(0xFF0000FF);//蓝色
			_LinePaint.setAntiAlias(true);
			_LinePaint.setStyle(Paint.Style.STROKE);
			_LinePaint.setStrokeWidth(3);
		}	
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
			//线跟踪
			if (path != null) {
				path.reset();
				path = null;
			}
			_UpdatePointListener = null;
			_Context = null;
			_CollectorBar = null;
			_Display = null;
			//线画笔
			_LinePaint = null;	
			_SnapMapPoint = null;
		} catch (Exception ex) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** 设置收集条 */
	public void setCollectorBar(CollectorBar bar) {
		// Required before any touch: onTouchEvent and getMapSnapPoint call the bar without a null
		// check.
		_CollectorBar = bar;
	}
	/** 设置显示器 */
	public void setDisplay(IDisplay display) {
		_Display = display;
	}
	
	/** 设置整体范围 */
	public void setActionArea(RectF rect){
		_ActionArea = rect;
	}
	

	/** 捕捉地图点 */
	private boolean getMapSnapPoint(float x, float y) {
		// Writes the map point of the touch into _SnapMapPoint and mirrors x,y into _SnapX/_SnapY.
		// When snapping is on and SnapAdapter finds a target within the bar's tolerance, both are
		// replaced by the snapped point and true is returned. onTouchEvent does not read the
		// result.
		boolean bRc = false;
		
		_SnapX = x;
		_SnapY = y;
		///投影方法
		PointD _pointD = _Display.getDisplayTransformation().ToMapPoint(x, y);
		// The same PointD is reused and its X/Y overwritten on each event instead of being
		// replaced.
		if (_SnapMapPoint == null) {
			_SnapMapPoint = new PointD();// 目前屏幕点击的图形坐标 
		}
		_SnapMapPoint.X = _pointD.X;
		_SnapMapPoint.Y = _pointD.Y;
		///捕捉方法        
		if (_CollectorBar.getSnap()) {
			List<PointD> _others = new ArrayList<PointD>();//目标点集
			IEnvelope _CurrentEnvelope = _Display.getDisplayTransformation().getEnvelope();//当前视区
			// The four corners of the visible envelope are extra snap targets, in the order
			// min-min, min-max, max-max, max-min.
			_others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMinY()));
			_others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMaxY()));
			_others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMaxY()));
			_others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMinY()));
			
			_pointD = SnapAdapter.getSnapPoint(_Display, x, y, _CollectorBar.getSnapTolerance(), _others);
			if (_pointD != null) {
				_SnapMapPoint.X = _pointD.X;
				_SnapMapPoint.Y = _pointD.Y;
				// Converting back to the screen puts the guide line on the snapped spot rather
				// than under the finger.
				Point _point = _Display.getDisplayTransformation().FromMapPoint(_pointD);
				_SnapX = _point.x;
				_SnapY = _point.y;
				bRc = true;
			}
		}
		return bRc;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Takes the sizes offered by the parent whatever the measure mode.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			//首先绘制收集条
			if (_CollectorBar != null) {
				//设置屏幕坐标
				if (_CollectorBar.isNeedUpdateCoordinates()) {
					_CollectorBar.updateScreenCoordinates(_Display);
				}
				// Setting the flag again after every draw means a false set by an insert on
				// ACTION_UP skips exactly one refresh.
				_CollectorBar.setNeedUpdateCoordinates(true);
				//绘制收集条
				_CollectorBar.drawGraphicsOnMap(canvas);
			}

			//去处多余的绘制捕捉线
			if (_Hold) {
				//移动顶点
				if (_HoldObject == HoldObject.MoveVertex) {
					 //先绘制关键点
					if (path != null) {
						// The path is rebuilt each frame: with no previous neighbour it runs
						// moved-to-next, with no next neighbour previous-to-moved, otherwise
						// through both segments.
						path.reset();
						if (_StartPoint == null) {
							path.moveTo(_MovePoint.x, _MovePoint.y);
							path.lineTo(_EndPoint.x, _EndPoint.y);
						} else if (_EndPoint == null) {
							path.moveTo(_StartPoint.x, _StartPoint.y);
							path.lineTo(_MovePoint.x, _MovePoint.y);
						} else if (_StartPoint != null && _MovePoint != null && _EndPoint != null){
							path.moveTo(_StartPoint.x, _StartPoint.y);
							path.lineTo(_MovePoint.x, _MovePoint.y);
							path.lineTo(_EndPoint.x, _EndPoint.y);
						}					
					}
					if (path != null && !path.isEmpty()) {
						canvas.drawPath(path, _LinePaint);
					}
				//画跟踪线
				} else if (_HoldObject == HoldObject.InsertVertex) {
					if (_LongClicked && _Marking) {
						// A new local Path is drawn here, linking previous vertex, finger and next
						// vertex, and only after a long press whose finger has not drifted past
						// thresh.
						Path path = new Path();
						if(path != null){
							if (_StartPoint != null && _MovePoint != null && _EndPoint != null){
								path.moveTo(_StartPoint.x, _StartPoint.y);
								path.lineTo(_MovePoint.x, _MovePoint.y);
								path.lineTo(_EndPoint.x, _EndPoint.y);
							}				
						}
						if(path != null && !path.isEmpty()){
							canvas.drawPath(path, _LinePaint);
						}
					}
				}
			}
		} catch (Exception ex) {
			// A drawing failure is shown as an alert instead of being thrown out of onDraw.
			Design.ShowAlert("MultiTouchView.onDraw()", ex.getMessage());
		}
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bUpdate = false;
		// ACTION_MASK removes the pointer index, so a second finger's POINTER_DOWN is handled like
		// DOWN.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		//点击点
		x = event.getX();
		y = event.getY();
		
		//捕捉点
		getMapSnapPoint(x, y);
	    // Snapping runs before the switch, so DOWN, MOVE and UP all use the snapped position of
	    // the current event.
	    switch (action) {
            case MotionEvent.ACTION_DOWN:  
            case MotionEvent.ACTION_POINTER_DOWN:
            	// A new touch enables marking again and clears any long press left from the
            	// previous gesture.
            	_Marking = true;
            	_LongClicked = false;
            	//起始点
        		_TouchDownPoint = new PointF(x, y);  
        		// Hit-testing only starts when no drag is running; a POINTER_DOWN during a drag
        		// only resets the touch-down point and flags.
        		if (!_Hold) {
					//命中测试
					_SelectedVertex = _CollectorBar.hitTest(x, y);
					
                    //执行
					boolean bContinue = true;
					
					//删除关键点
					if (_SelectedVertex == -4) {
						// A result of -4 removes the point and ends DOWN handling; for every
						// result a pending delete confirmation is cleared next.
						_CollectorBar.removePoint();
						bContinue = false;
						bUpdate = true;
					}
					//取消移除关键点
					_CollectorBar.clearConfirmDeleteVertex();
					//确认旋转
					if (bContinue && _SelectedVertex == -6 && _Moving) {
						// -6 applies the rotation and stops it, -5 starts an anchor drag, -7
						// starts a rotation; each needs _Moving and sets bContinue false so later
						// branches are skipped.
						if (_CollectorBar != null) {
							_CollectorBar.rotateScreenCoordinates(_Display);
							_CollectorBar.stopRotating();
							bContinue = false;
							bUpdate = true;
						}
					}
					//移动旋转点
					if (bContinue && _SelectedVertex == -5 && _Moving) {
						if (_CollectorBar != null) {
							_MovePoint = new PointF(x, y);
							_CollectorBar.setRotatingAnchorMoving(true);
							bContinue = false;
							bUpdate = true;
							//开始拖动
							_Hold = true;
							_HoldObject = HoldObject.RotatingAnchor;
						}
					}
					//开始旋转
					if (bContinue && _SelectedVertex == -7 && _Moving) {
		                if (_CollectorBar != null) {
		                	_CollectorBar.beginRotating(x, y);
							bContinue = false;
							bUpdate = true;
							//开始拖动
							_Hold = true;
							_HoldObject = HoldObject.RotateFeature;
		                }
					}
					//命中测试
					if (bContinue) {
						// Results here: 0 or more is a vertex index, -1 an insert, -2 the feature
						// body, -10 to -13 a resize handle, and -3 does nothing.
						_SelectedVertex = _CollectorBar.hitTest(x, y);
						//移动顶点
						if (_SelectedVertex >= 0) {//移动顶点
							ArrayList<PointF> pts = _CollectorBar.getScreenPoint();
							if (pts.size() > 0) {
								PointF pt = pts.get(_SelectedVertex);
								// A single point has no neighbours, so _StartPoint copies it and
								// _EndPoint is null, which sends onDraw to the previous-to-moved
								// branch.
								if (pts.size() == 1) {//一点
									_StartPoint = new PointF(pt.x, pt.y);
									_MovePoint = new PointF(pt.x, pt.y);
									_EndPoint = null;
								}else {
									// Neighbours are copied as screen points. Example: in a
									// 4-point polygon, vertex 0 gets start = point 3 and end =
									// point 1, closing the ring, while for a line the start is
									// null; vertex 3 gets start = point 2 and end = point 0.
									if (_SelectedVertex <= 0) {//首点			
										if(pts.size() > 2 && _CollectorBar != null && _CollectorBar.getCollectorTool() == CollectorToolID.CollectPolygon){
											_StartPoint = new PointF(pts.get(pts.size() - 1).x,pts.get(pts.size() - 1).y);
										}else {			
											_StartPoint = null;
										}
										_EndPoint = new PointF(pts.get(_SelectedVertex + 1).x, pts.get(_SelectedVertex + 1).y);
									} else {
										if (_SelectedVertex >= pts.size() - 1) {//尾点
											_StartPoint = new PointF(pts.get(_SelectedVertex - 1).x, pts.get(_SelectedVertex - 1).y);								
											if(pts.size() > 2 && _CollectorBar != null && _CollectorBar.getCollectorTool() == CollectorToolID.CollectPolygon){
												_EndPoint = new PointF(pts.get(0).x,pts.get(0).y);											
											}else {
												_EndPoint = null;
											}
										}else {
											_StartPoint = new PointF(pts.get(_SelectedVertex - 1).x, pts.get(_SelectedVertex - 1).y);							
											_EndPoint = new PointF(pts.get(_SelectedVertex + 1).x, pts.get(_SelectedVertex + 1).y);										
										}
									}								
									_MovePoint = new PointF(pt.x, pt.y);
								}					
							}
							// Vertex drags do not need _Moving, unlike feature move, resize and
							// rotation.
							bUpdate = true;
							//开始拖动
							_Hold = true;
							_HoldObject = HoldObject.MoveVertex;					
					//插入顶点
					} else if (_SelectedVertex == -1) {
						ArrayList<PointF> pts = _CollectorBar.getScreenPoint();
						// An insert only starts when the index is above 0, because the segment
						// runs from point insert-1 to point insert; for example, index 2 puts the
						// finger between points 1 and 2.
						int insert = _CollectorBar.getInsertedVertex();
						if (insert >0) {//有首点
							_StartPoint = new PointF(pts.get(insert - 1).x, pts.get(insert - 1).y);
							_EndPoint = new PointF(pts.get(insert).x, pts.get(insert).y);			
							_MovePoint = new PointF(x, y);
							bUpdate = true;
							//开始拖动
							_Hold = true;
							_HoldObject = HoldObject.InsertVertex;
						}
					//移动图元
					} else if (_SelectedVertex == -2) {
						if (_Moving) {
							if (_CollectorBar != null) {								
								// _MovePoint stays at the touch-down spot so MOVE and UP can
								// measure the total shift from it.
								_MovePoint = new PointF(x, y);
								_CollectorBar.setDraggingFeature(true);
								bUpdate = true;
								//开始拖动
								_Hold = true;
								_HoldObject = HoldObject.MoveFeature;
							}
						}
					//不处理
					} else if (_SelectedVertex == -3) {
              //调整图元大小
					} else if ((_SelectedVertex >= -13) 
							&& (_SelectedVertex <= -10)) {
						if ( _Moving) {
							if (_CollectorBar != null) {								
								// The handle code from -10 to -13 is passed to the bar together
								// with the starting position.
								_CollectorBar.setResizingFeature(_SelectedVertex, x, y);
								bUpdate = true;
								//开始拖动
								_Hold = true;
								_HoldObject = HoldObject.ResizeFeature;
							}
						}
					}
				}
				}
        		Log.i("MultiTouchView.onTouchEvent","ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
            	//大于则不再做长按操作
    			if (_TouchDownPoint != null && !_LongClicked) {
    				// If the finger moves more than thresh (10 px) on either axis before a long
    				// press, _Marking turns false, which blocks long-press actions on UP and hides
    				// the insert guide. Example: down at (100,100), move to (105,112) gives dy 12
    				// > 10.
    				if ((Math.abs(_TouchDownPoint.x - x) > thresh || Math.abs(_TouchDownPoint.y - y) > thresh)) {
    					_Marking = false;
    				}
    			}
                if (_Hold) {
                	//移动图元
                	if (_HoldObject == HoldObject.MoveFeature) {
                		if (!_LongClicked) {//非长按移动
                			// A plain drag only gives the bar a preview offset from the touch-down
                			// point; a long-pressed drag shows none.
                			_CollectorBar.setScreenShift(x - _MovePoint.x , y - _MovePoint.y);		
                		}
                	//移动旋转轴
                	}else if (_HoldObject == HoldObject.RotatingAnchor) {
                		if (_LongClicked && _Marking) {//长按才移动
                			// The anchor follows the snapped spot only during a long press that
                			// has not drifted.
                			_CollectorBar.setScreenRotateAnchor(_SnapX, _SnapY);
                		}                		
                	//旋转图元	
                	}else if (_HoldObject == HoldObject.RotateFeature) {	
						_CollectorBar.setScreenRotate(x, y);
                	//移动顶点
                	}else if (_HoldObject == HoldObject.MoveVertex) {
                		// Vertex and insert drags follow the snapped point, so the guide lines end
                		// where the vertex would land.
                		_MovePoint.x = _SnapX;
                		_MovePoint.y = _SnapY;    		
                	//插入顶点
                	}else if (_HoldObject == HoldObject.InsertVertex) {
                		_MovePoint.x = _SnapX;
                		_MovePoint.y = _SnapY; 
                	//调整图元大小
        			}else if (_HoldObject == HoldObject.ResizeFeature) {   				
        				_CollectorBar.setScreenResize(x, y);
					}     
    				// Any active drag requests a redraw on every move.
    				bUpdate = true;
                }
        		Log.i("MultiTouchView.onTouchEvent","ACTION_MOVE");
                break;
    		case MotionEvent.ACTION_UP:
    			if (_Hold) {	
    				//移动图元
    				if (_HoldObject == HoldObject.MoveFeature) {
    					// The total shift from touch-down is applied through the display, then the
    					// preview offset is cleared. A long press that never drifted also starts
    					// rotation, using the touch-down point and the view's right and bottom
    					// edges.
    					_CollectorBar.shiftScreenCoordinates(_Display, x - _MovePoint.x, y - _MovePoint.y);
    					_CollectorBar.setScreenShift(0, 0);											
    					_CollectorBar.setDraggingFeature(false);
    					//长按
    					if (_LongClicked && _Marking) {
    						_CollectorBar.startRotating(_ActionArea,_TouchDownPoint.x, _TouchDownPoint.y,getRight(),getBottom());
    					}
    				}else if (_HoldObject == HoldObject.MoveVertex) {
    					//长按
    					if (_LongClicked && _Marking) {
    						// A long press on a vertex asks to confirm deletion at the release
    						// point; the next DOWN either deletes it (-4) or clears the request.
    						_CollectorBar.setConfirmToDeleteVertex(new PointF(x, y), _SelectedVertex);						
    					}
    					//更新顶点
    					if (_SelectedVertex >= 0) {
    						// The vertex is stored at the snapped map point of the release event.
    						_CollectorBar.updateScreenCoordinate(_Display, _SelectedVertex, _SnapMapPoint);
							if (_CollectorBar.getCollectorTool() == CollectorToolID.CollectPoint && _UpdatePointListener != null) {
								_UpdatePointListener.update();
							}
    					}
    				}else if (_HoldObject == HoldObject.InsertVertex) {
    					//插入关键点
    					if (_LongClicked && _Marking) {
    						// The new vertex goes in at the bar's insert index with its snapped
    						// screen and map positions, and the next coordinate refresh in onDraw
    						// is skipped.
    						_CollectorBar.addPoint(_CollectorBar.getInsertedVertex() , new PointF(_SnapX, _SnapY), _SnapMapPoint);
    						_CollectorBar.setNeedUpdateCoordinates(false);
    					}   			
    				}else if (_HoldObject == HoldObject.ResizeFeature) {
    					//调整图元大小
    					_CollectorBar.resizeScreenCoordinates(_Display, x, y);	
    					// The resize is applied at the release position, then the preview and
    					// handle state are cleared with zeros.
    					_CollectorBar.setScreenResize(0, 0);
    					_CollectorBar.setResizingFeature(0, 0, 0);
    				}else if (_HoldObject == HoldObject.RotatingAnchor)
    				{
    					if (!_LongClicked) {//点击
    						// A tap on the anchor without a long press toggles the bar's
    						// rotating-area flag.
    						_CollectorBar.setRotatingArea(!_CollectorBar.getRotatingArea());
    					}
    				}else if (_HoldObject == HoldObject.RotateFeature)
    				{
    					
    				}
    	
					// Every release that ended a drag resets all drag state, so the next DOWN
					// hit-tests again; -999 means nothing is selected.
					_StartPoint = null;
					_MovePoint = null;
					_EndPoint = null;
					//触屏
					_Marking = false;
					//长按
					_LongClicked = false;
					//拖动
					_Hold = false;
					_HoldObject = HoldObject.Unknown;
					_SelectedVertex = -999;
					bUpdate = true;
    			}
        		Log.i("MultiTouchView.onTouchEvent","ACTION_UP");
    			break;
    		default:
    			Log.i("MultiTouchView.onTouchEvent","UNKNOWN");
    			break;
	    }
	    if(bUpdate){
	    	// invalidate schedules onDraw so the new preview or shape appears.
	    	invalidate();
	    	//调用父类处理
	    	super.onTouchEvent(event);
	    	// Consumed, so that MOVE and UP of this gesture reach the view even when it is not clickable.
	    	return true;
	    }
		// When nothing changed, false is returned. On ACTION_DOWN this means the rest of the
		// gesture is not delivered to this view.
		return false;
	}


}
