/*
 * Builds and positions a floating button bar inside an anchor ViewGroup from a list of ToolBarItem
 * objects. Setters mostly record layout options and raise _Modified, and nothing is rebuilt until
 * show() runs. When that flag is set or refresh is true, show() inflates a fresh root, fills an
 * items LinearLayout with the visible items, adds an optional text or image title, and attaches
 * the root to the anchor. The RelativeLayout rules for that attachment come from alignment, origin
 * and shift. hide() detaches the root so the next show() must rebuild, and the root, items area
 * and title share one click listener, each tagged with a ToolBarID value keyed by the anchor's id.
 */
package melvanix.runtime.sdk.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.view.OutlineTextView;

public class ToolBar
{
	/**
	 * The view the bar is attached to. It is cast to ViewGroup whenever the root is added or
	 * removed, so it must be one, and its id is reused as the key of every part's tag.
	 */
	protected final View anchor;
	protected Resources _Resources = null;
	
	/**
	 * Starts as -1 in both constructors and changes only through setID; getID unboxes it, so a
	 * null passed to setID makes getID throw.
	 */
	private Integer _ID;
	
	//最小化状态
	private boolean _Minimized = false;	
	//用于最小化状态的标题按钮索引
	private int _HeaderButtonIndex = -1;
	
	/**
	 * Obtained once from the anchor's context and reused by every rebuild; RecheckLayout returns
	 * without doing anything if it is null.
	 */
	private final LayoutInflater _Inflater;
	private final Context _Context;
	private View.OnClickListener _Listener;
	private View.OnLongClickListener _LongClickListener;		
	/**
	 * Replaced by a freshly inflated layout on each rebuild and set to null by hide(), so
	 * getRootView may return a different object, or null, over time.
	 */
	private RelativeLayout _Root;   //根容器
	/**
	 * Inflated on each rebuild from the horizontal or vertical layout according to
	 * _ButtonsDirection; button containers and the title container are inserted into it.
	 */
	private LinearLayout _Items;       //按钮区
	private OutlineTextView _Title;
	private ImageView _TitleImageView;
	//属性或ItemList变化, 标识要重新生成toolbar视图
	private boolean _Modified = false;
	//工具栏项
	private ArrayList<ToolBarItem> _ItemList;
	//父项, 用于记录创建ToolBar的上级类
	private Object _ParentItem = null;
	
	
	//ToolBar标题类型(ToolBarTitleStyle.Image与Text之一)
	private int _ToolBarTitleStyle = ToolBarTitleStyle.Text;
	//标题文本
	private String _TitleText = null;
	//标题文本颜色
	private int _TitleTextColor = Color.WHITE;
	//标题文本边线颜色
	private int _TitleTextOutlineColor = Color.LTGRAY;
	//自定义标题图像
	private Drawable _TitleImage = null;	
	
	//ToolBar显示状态(默认不显示)
	private boolean _Visible = false;
	//是否显示标题
	private boolean _TitleVisible = false;
	//是否显示按钮
	private boolean _ButtonsVisible = true;
	//按钮名称显示属性
	private boolean _ButtonsTitleVisible = true;
	/**
	 * Pushed to every current item by setButtonsTitleColor and setButtonsTitleSize; items added
	 * afterwards are not updated by this class.
	 */
	private int _ButtonsTitleColor = Color.DKGRAY;
	private float _ButtonsTitleSize = 14.0f;

	//按钮背景图像背景
	private NinePatchDrawable _Background = null;
	//按钮尺寸模式
	private int _ButtonsSizeMode = ButtonsSizeMode.Auto;
	//按钮宽度(像素)
	private float _ButtonsWidth = -1;
	//按钮高度(像素)
	private float _ButtonsHeight = -1;
	//按钮排列方向
	private int _ButtonsDirection = ButtonsDirection.Horizontal;
	
	//按钮工具条对齐的方向
	private int _ButtonsAlignment = ButtonsAlignment.LeftTop;
	//按钮背景范围(基于子按钮或父容器, FitButtons为默认值)
	private int _ButtonsBackgroundRange = ButtonsBackgroundRange.FitButtons;
	
	//按钮工具条初始停靠点
	private int _InitialX = -1;
	/**
	 * -1 means not yet recorded; the first setOriginX or setOriginY call copies the origin here
	 * and later calls leave it alone.
	 */
	private int _InitialY = -1;	
		
	//按钮工具条外观，显示原点
	private int _OriginX = 0;
	/**
	 * Origin plus shift gives the root's margin from the aligned parent edges in
	 * CreateRelativeParams.
	 */
	private int _OriginY = 0;
	
	//按钮工具栏的偏移量
	private int _ShiftX = 0;
	/**
	 * Accumulated by setShiftX and setShiftY, with the sign chosen by the alignment in force at
	 * the time of each call.
	 */
	private int _ShiftY = 0;
	
	//按钮工具条整体在首尾的偏移量
	private int _StartOffsetX = 0; 		
	/**
	 * Start offsets become the _Items margins on the edge the bar is aligned to, and end offsets
	 * the margins on the opposite edge; see RecheckLayout.
	 */
	private int _StartOffsetY = 0;		
	private int _EndOffsetX = 0; 		
	private int _EndOffsetY = 0;	
	
	//按钮内外间距
	private int _ButtonsPadding = 1;
	
	//标题距首尾的偏移量
	private float _TitleOffset = 0.0f;
	
	//标题文本缩放
	private float _TitleTextScale = 1.0f;
	//标题文本大小
	private float _TitleTextSize = 14.0f;

	
	/**
	 * Inflates the toolbar layout as the initial root and attaches it to the anchor at once.
	 * _Modified is raised so the first show() rebuilds, which removes this root and adds a newly
	 * inflated one.
	 */
	public ToolBar(View mAnchor, Resources resources)
	{		
		anchor = mAnchor;
		_Resources = resources;
		
		//默认不设置标题按钮
		_HeaderButtonIndex = -1;
		
		//获取上下文
		_Context = anchor.getContext();		
		_Inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//toolbar.xml创建根布局实例
		_Root = (RelativeLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar), null);
		_ID = -1;
		
		//创建布局参数(RelativeLayout)
		RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//加布局到主布局中
		((ViewGroup)anchor).addView(_Root, paramr);
		_Modified = true;		
	}
	
	/**
	 * Works like the other constructor but adopts the caller's RelativeLayout as the initial root
	 * instead of inflating one; the first rebuild still replaces it with an inflated layout.
	 */
	public ToolBar(View mAnchor, Resources resources, RelativeLayout relativeLayout)
	{		
		anchor = mAnchor;		
		_Resources = resources;
		
		//默认不设置标题按钮
		_HeaderButtonIndex = -1;
		
		//获取上下文
		_Context = anchor.getContext();		
		_Inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//使用传入的根布局
		_Root = relativeLayout;
		
		_ID = -1;
		RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//加布局到主布局中
		((ViewGroup)anchor).addView(_Root, paramr);
		_Modified = true;
	}	
	
	@Override
	protected void finalize() 
	{
		// Drops references to the item list, views, listeners and resources when the object is
		// collected. Any Exception is ignored and other Throwables are printed; the root is not
		// detached from the anchor here.
		try
		{
			super.finalize();			
		
			//################ Begin to Release Resource ##############
		
			//释放对象
			if (_ItemList != null)
			{
				// This empties the list object itself, which is the same list a caller may have
				// handed to setItems.
				_ItemList.clear();
				_ItemList = null;
			}
			
			if (_Background != null)
			{				
				_Background = null;					
			}
			
			if (_Root != null)
			{				
				_Root = null;				
			}
			
			if (_Items != null)
			{				
				_Items = null;				
			}
			
			if(_Title != null)
			{				
				_Title = null;
			}
			
			if(_TitleImageView != null)
			{				
				_TitleImageView = null;
			}
			
			if (_Listener != null)
			{				
				_Listener = null;				
			}
			
			if (_LongClickListener != null)
			{				
				_LongClickListener = null;				
			}	
			
			if(_Resources != null)
			{
				_Resources = null;
			}
			
			//################ End to Release Resource #################
		}
		catch (Exception ex) {}			
		catch (Throwable e) {e.printStackTrace();}		
	}	
	
	/**
	 * Stores the shared click listener and gives it to every existing item that has none of its
	 * own; items that already have a listener keep it. The root, items area and title pick it up
	 * at the next rebuild.
	 */
	public void setOnClickListener(OnClickListener listener)
	{
		_Listener = listener;
		if (_Listener != null && _ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				if (item.getOnClickListener() == null)
					item.setOnClickListener(_Listener);
			}
		}
	}
	
	public OnClickListener getListener()
	{
		return _Listener;
	}
	
	/**
	 * Follows the same rule as setOnClickListener for long clicks; only items receive the
	 * long-click listener, not the bar parts.
	 */
	public void setOnLongClickListener(OnLongClickListener listener)
	{
		_LongClickListener = listener;
		if (_LongClickListener != null && _ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				if (item.getOnLongClickListener() == null)
					item.setOnLongClickListener(_LongClickListener);
			}
		}
	}
	
	public OnLongClickListener getLongClickListener()
	{
		return _LongClickListener;
	}
	
	/**
	 * 返回ToolBar的锚点视图
	 * @return ToolBar所要添加到的主布局视图
	 */
	public View getAnchor()
	{
		return anchor;
	}
	
	/**
	 * 返回Toolbar的根布局
	 * @return ToolBar的根布局
	 */
	public RelativeLayout getRootView()
	{ 
		return _Root;
	}
	
	public void setID(Integer id)
	{
		_ID = id;
	}
	
	public int getID()
	{
		return _ID;
	}
	
	/**
	 * 显示tool bar
	 */
	public void show() 
	{
		// Same as show(false): nothing happens unless a setter has raised _Modified since the last
		// build.
		show(false);
	}	
	
	/**
	 * 显示tool bar
	 * @param refresh 若为true则强制刷新工具栏
	 */
	public void show(boolean refresh) 
	{		
		// Skips the whole rebuild when nothing changed. refresh=true forces it, which minimizeBar
		// and restoreBar rely on because they change item visibility directly.
		if((!refresh && !_Modified))
			return;
		
		//重建工具栏布局
		RecheckLayout();
		
		//创建工具栏按钮列表
		createItemList();
		// The title must come after the buttons because it is either appended behind them or
		// inserted at position 0 in front of them.
		createTitle();
		
		//创建布局参数(RelativeLayout)		
		RelativeLayout.LayoutParams paramr = CreateRelativeParams();
		
		//将按钮区加入到主布局中
		((ViewGroup)anchor).addView(_Root, paramr);		
		_Visible = true;
		
		// Clearing the flag makes a following show() without refresh a no-op until another setter
		// raises it.
		_Modified = false;
	}
	
	/**
	 * 隐藏toolbar
	 */	
	public void hide() 
	{
		//若已显示, 则从主布局移除
		if(_Root != null)
		{	
			((ViewGroup)anchor).removeView(_Root);
			// With the root null, RecheckLayout skips its removal step and the geometry getters
			// return 0 until the next show().
			_Root = null;
		}
		_Visible = false;	
		// Forces the next show() to rebuild, since the root no longer exists.
		_Modified = true;
	}
	
	/**
	* 获取工具栏实例的布局参数对象
	 */
	private RelativeLayout.LayoutParams CreateRelativeParams()
	{
		// Params start as wrap-content, or match-parent along the button axis when the background
		// range is FitParent. They are then aligned to one parent corner with margins of origin
		// plus shift. Example: RightBottom with origin (10, 20) and shift (-4, 6) gives
		// rightMargin 6 and bottomMargin 26. Any other alignment value gets no rules and zero
		// margins.
		RelativeLayout.LayoutParams paramr;
		
		//创建布局参数(RelativeLayout)
		paramr = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//设置对齐方式
		if(paramr != null)
		{
			//设置按钮背景图像范围
			if(_ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent)
			{				
				//强制拉伸背景图像填充按钮区
				if (_ButtonsDirection == ButtonsDirection.Horizontal)
				{
					// Horizontal bars stretch across the parent's width; vertical ones stretch
					// across its height.
					paramr = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				else if (_ButtonsDirection == ButtonsDirection.Vertical)
				{
					paramr = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 
							RelativeLayout.LayoutParams.MATCH_PARENT);
				}
			}
			
			//启用与父容器对齐
			paramr.alignWithParent = true;
			
			if (_ButtonsAlignment == ButtonsAlignment.LeftTop)
			{
				paramr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
				
				paramr.leftMargin = _OriginX + _ShiftX;
				paramr.topMargin = _OriginY + _ShiftY;				
			}
			else if (_ButtonsAlignment == ButtonsAlignment.RightTop)
			{
				paramr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				// For right alignment the X margin counts from the right edge, so a larger origin
				// or shift moves the bar left.
				paramr.rightMargin = _OriginX + _ShiftX;
				paramr.topMargin = _OriginY + _ShiftY;
			}
			else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom)
			{
				paramr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);						

				paramr.leftMargin = _OriginX + _ShiftX;
				paramr.bottomMargin = _OriginY + _ShiftY;					
			}
			else if (_ButtonsAlignment == ButtonsAlignment.RightBottom)
			{
				paramr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				paramr.rightMargin = _OriginX + _ShiftX;
				paramr.bottomMargin = _OriginY + _ShiftY;
			}
		}

		return paramr;
		
	}
	
	/**
	 * 按工具栏的内容和配置，重设工具栏布局内容与结构
	 */
	public void RecheckLayout()
	{
		// Inflates a new root and sets its gravity from the alignment, then inflates the items
		// container for the current direction. That container is attached with margins taken from
		// the start and end offsets. The new root is not added to the anchor here; show() does
		// that after filling it.
		RelativeLayout.LayoutParams param;
		
		if (_Inflater == null)
			return;
		
		//若已经显示根容器, 则先移除
		if(_Root != null)
		{				
			if(_Items != null)
			{
				_Items.setOnClickListener(null);
				((ViewGroup)_Root).removeView(_Items);
				_Items = null;
			}
			
			((ViewGroup)anchor).removeView(_Root);
			_Root = null;
		}							
		
		_Root = (RelativeLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar), null);
		// Returns with _Root null when inflation yields no layout.
		if (_Root == null)
			return;

		if (_ButtonsAlignment == ButtonsAlignment.RightTop 
		 || _ButtonsAlignment == ButtonsAlignment.RightBottom)
		{
			_Root.setGravity(Gravity.RIGHT);		
		}
		else if (_ButtonsAlignment == ButtonsAlignment.LeftTop 
			  || _ButtonsAlignment == ButtonsAlignment.LeftBottom)
		{
			_Root.setGravity(Gravity.LEFT);
		}
		
		// A direction value other than Horizontal or Vertical inflates no items container.
		if(_ButtonsDirection == ButtonsDirection.Horizontal)
			_Items = (LinearLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar_horizontal), null);
		else if(_ButtonsDirection == ButtonsDirection.Vertical)
			_Items = (LinearLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar_vertical), null);
		
		_Root.setOnClickListener(_Listener);
		_Root.setFocusable(true);
		_Root.setClickable(true);						
		// Sets a plain tag of 0 and a ToolBarID.Bar tag stored under the anchor's id as key; the
		// items area and the title use the same scheme with their own ToolBarID values.
		_Root.setTag(0);
		_Root.setTag(anchor.getId(), ToolBarID.Bar);
		
		if (_Items != null)
		{	
			//设置按钮区背景图像
			if (_Background != null)
				_Items.setBackgroundDrawable(_Background);
			
			_Items.setOnClickListener(_Listener);
			_Items.setFocusable(true);
			_Items.setClickable(true);						
			_Items.setTag(0);
			_Items.setTag(anchor.getId(), ToolBarID.Items);
			
			//生成Items的布局参数
			param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			
			//设置按钮背景图像范围
			if(_ButtonsDirection == ButtonsDirection.Horizontal && _ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent)
			{				
				//强制拉伸背景图像填充按钮区				
				param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			else if(_ButtonsDirection == ButtonsDirection.Vertical && _ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent)
			{
				//强制拉伸背景图像填充按钮区
				param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			
			// Start offsets go on the aligned edge and end offsets on the opposite edge. Example:
			// RightTop with start (8, 4) and end (2, 6) gives left 2, top 4, right 8, bottom 6.
			if (_ButtonsAlignment == ButtonsAlignment.LeftTop)
			{	
				param.leftMargin = _StartOffsetX;
				param.topMargin = _StartOffsetY;
				param.rightMargin = _EndOffsetX;
				param.bottomMargin = _EndOffsetY;					
			}
			else if (_ButtonsAlignment == ButtonsAlignment.RightTop)
			{			
				param.leftMargin = _EndOffsetX;
				param.topMargin = _StartOffsetY;
				param.rightMargin = _StartOffsetX;
				param.bottomMargin = _EndOffsetY;
			}
			else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom)
			{					
				param.leftMargin = _StartOffsetX;
				param.topMargin = _EndOffsetY;
				param.rightMargin = _EndOffsetX;
				param.bottomMargin = _StartOffsetY;
			}
			else if (_ButtonsAlignment == ButtonsAlignment.RightBottom)
			{		
				param.leftMargin = _EndOffsetX;
				param.topMargin = _EndOffsetY;
				param.rightMargin = _StartOffsetX;
				param.bottomMargin = _StartOffsetY;
			}
			
			param.alignWithParent = true;
			((ViewGroup)_Root).addView(_Items, param);
		}				
	}
	
	/**
	 * 创建标题区
	 */
	private void createTitle()
	{
		// Adds a title container to _Items only when the title is visible and the content for the
		// chosen style (text or image) is set. The container gets the shared listener and a
		// ToolBarID.Title tag, and weight 1 lets it take the space left over by the buttons. Its
		// margins on all sides are the title offset truncated to int, so 3.7 becomes 3.
		LinearLayout Container;
		LinearLayout.LayoutParams param;
		
		if (_ToolBarTitleStyle == ToolBarTitleStyle.Text)
		{

			//若标题文本不为空，则创建自定义标题区
			if ((_TitleText == null) || (!_TitleVisible))
				return;
			
			Container = (LinearLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar_title), null);
			
			if (Container != null)
			{
				//容器事件
				Container.setOnClickListener(_Listener);
				Container.setFocusable(true);
				Container.setClickable(true);				
				Container.setTag(0);
				Container.setTag(anchor.getId(), ToolBarID.Title);
			
				//创建并设置工具栏标题
				_Title = (OutlineTextView)Container.findViewById(R.id.title);
				_Title.setGravity(Gravity.CENTER_VERTICAL);
				
				// The effective size is the stored size times the scale, e.g. 14 × 1.5 = 21; both
				// setters recompute this product on the live view.
				_Title.setTextSize(_TitleTextSize * _TitleTextScale);
				_Title.setText(_TitleText);
				_Title.setTextColor(_TitleTextColor);
				_Title.setTextOutlineColor(_TitleTextOutlineColor);
				
				//LinearLayout.LayoutParams的权重为1，界面自适应屏幕边缘, 可以动态响应按钮数量改变
				param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				param.gravity = Gravity.CENTER_VERTICAL;
				param.setMargins((int)_TitleOffset, (int)_TitleOffset, (int)_TitleOffset, (int)_TitleOffset);
				
				//设置标题占用工具栏空间的权重
				param.weight = 1;
				
				//添加标题
				if ((_ButtonsAlignment == ButtonsAlignment.LeftTop) || (_ButtonsAlignment == ButtonsAlignment.LeftBottom))
				{
					//实现图标右对齐到名称
					param.gravity |= Gravity.RIGHT;					
					// Left-aligned bars get the title appended after the buttons, on the side away
					// from the aligned edge.
					_Items.addView(Container, param);					
				}
				else if ((_ButtonsAlignment == ButtonsAlignment.RightTop) || (_ButtonsAlignment == ButtonsAlignment.RightBottom))
				{	
					//实现名称左对齐到图标
					param.gravity |= Gravity.LEFT;								
					// Index 0 places the title before every child, which for a right-aligned bar
					// is the side away from the aligned edge.
					_Items.addView(Container, 0, param);
				}
			}			
		}
		else if (_ToolBarTitleStyle == ToolBarTitleStyle.Image)
		{
			//若自定义标题图像为空，则不显示标题区
			if ((_TitleImage == null) || (!_TitleVisible))
				return;			
			
			Container = (LinearLayout)_Inflater.inflate(R.layout.toolbar_title_image, null);
			
			if (Container != null)
			{
				//容器事件
				Container.setOnClickListener(_Listener);
				Container.setFocusable(true);
				Container.setClickable(true);				
				Container.setTag(0);
				Container.setTag(anchor.getId(), ToolBarID.Title);
			
				//创建并设置工具栏标题图像
				_TitleImageView = (ImageView)Container.findViewById(R.id.title);
				// The drawable is set as the view's background, so it stretches to the view's
				// bounds; unlike the text variant the container is wrap-content wide.
				_TitleImageView.setBackgroundDrawable(_TitleImage);
				
				//LinearLayout.LayoutParams的权重为1，界面自适应屏幕边缘, 可以动态响应按钮数量改变
				param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				param.gravity = Gravity.CENTER_VERTICAL;
				param.setMargins((int)_TitleOffset, (int)_TitleOffset, (int)_TitleOffset, (int)_TitleOffset);
				
				//设置标题占用工具栏空间的权重
				param.weight = 1;
				
				//添加标题
				if ((_ButtonsAlignment == ButtonsAlignment.LeftTop) || (_ButtonsAlignment == ButtonsAlignment.LeftBottom))
				{		
					//实现图标右对齐到名称
					param.gravity |= Gravity.RIGHT;
					Container.setGravity(Gravity.RIGHT);					
					_Items.addView(Container, param);					
				}
				else if ((_ButtonsAlignment == ButtonsAlignment.RightTop) || (_ButtonsAlignment == ButtonsAlignment.RightBottom))
				{	
					//实现名称左对齐到图标	
					param.gravity |= Gravity.LEFT;	
					Container.setGravity(Gravity.LEFT);		
					_Items.addView(Container, 0, param);
				}
			}
		}		
	}
	
	/**
	 * 根据按钮方向创建子按钮数组
	 */
	private void createItemList()
	{
		// Walks the item list forward or backward depending on direction and alignment, giving
		// addItem an insert position that starts at 1. The position advances only when an item is
		// actually added, so hidden items leave no gap. Example: items A, B, C on a horizontal
		// RightTop bar go in as C at 1, B at 2, A at 3, so A ends nearest the right edge.
		boolean bAdded = false;
		int index = 1;
		
		//尚未设置工具栏项时无按钮可创建
		if (_ItemList == null)
			return;
		
		//从左到右或从上到下的水平或垂直排列
		if (_ButtonsDirection == ButtonsDirection.Horizontal)
		{
			if (_ButtonsAlignment == ButtonsAlignment.LeftTop || 
				_ButtonsAlignment == ButtonsAlignment.LeftBottom)
			{
				for(int i = 0; i < _ItemList.size(); ++i)
				{
					bAdded = addItem(_ItemList.get(i), index);
					if (bAdded)
						index++;
				}
			}
			//反向排列
			else if (_ButtonsAlignment == ButtonsAlignment.RightTop || 
				_ButtonsAlignment == ButtonsAlignment.RightBottom)
			{
				for(int i = _ItemList.size() - 1; i >= 0; --i)
				{
					bAdded = addItem(_ItemList.get(i), index);
					if (bAdded)
						index++;
				}
			}			
		}
		else if (_ButtonsDirection == ButtonsDirection.Vertical)
		{
			if (_ButtonsAlignment == ButtonsAlignment.LeftTop || 
				_ButtonsAlignment == ButtonsAlignment.RightTop)
			{
				for (int i = 0; i < _ItemList.size(); ++i)
				{						
					bAdded = addItem(_ItemList.get(i), index);
					if (bAdded)
						index++;
				}
			}
			//反向排列
			else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom || 
				_ButtonsAlignment == ButtonsAlignment.RightBottom)
			{		
				for (int i = _ItemList.size() - 1; i >=0; --i)
				{					
					bAdded = addItem(_ItemList.get(i), index);
					if (bAdded)
						index++;
				}				
			}				
		}		
	}
	
	/**
	 * Returns false for an invisible item, which gets no container. A visible item receives a
	 * freshly inflated container through setContainer and the code reads it back with
	 * getContainer, so the item's own container is what goes into _Items. Listeners are filled in
	 * only where the item has none.
	 */
	private boolean addItem(ToolBarItem item, int index)
	{
		boolean bAdded = false;	
		LinearLayout itemContainer;
		LinearLayout.LayoutParams param;
		
		if (item.isVisible())
		{
			itemContainer = (LinearLayout)_Inflater.inflate(_Resources.getLayout(R.layout.toolbar_item), null);
						
			item.setContainer(itemContainer);						
			
			if (item.getOnClickListener() == null)
				item.setOnClickListener(_Listener);
			
			//长按事件
			if (item.getOnLongClickListener() == null)
				item.setOnLongClickListener(_LongClickListener);
			
			//获取布局并创建布局参数
			itemContainer = item.getContainer();
 			
			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			//若按钮等高或等宽，则按对齐方向设置按钮的对齐
			if (_ButtonsSizeMode == ButtonsSizeMode.Same)
			{
				if(_ButtonsDirection == ButtonsDirection.Horizontal)
				{
					if ((_ButtonsAlignment == ButtonsAlignment.LeftTop) || (_ButtonsAlignment == ButtonsAlignment.RightTop))
					{
						param.gravity = Gravity.TOP;					
					}
					else if ((_ButtonsAlignment == ButtonsAlignment.LeftBottom) || (_ButtonsAlignment == ButtonsAlignment.RightBottom))
					{	
						param.gravity = Gravity.BOTTOM;						
					}
				}
				else if(_ButtonsDirection == ButtonsDirection.Vertical)
				{
					if ((_ButtonsAlignment == ButtonsAlignment.RightTop) || (_ButtonsAlignment == ButtonsAlignment.RightBottom))
					{
						param.gravity = Gravity.RIGHT;
					}
					else if((_ButtonsAlignment == ButtonsAlignment.LeftTop) || (_ButtonsAlignment == ButtonsAlignment.LeftBottom))
					{	
						param.gravity = Gravity.LEFT;
					}
				}				
			}
			
			// Padding is applied as a margin on every side, so adjacent buttons are separated by
			// twice the value; the default of 1 leaves 2 pixels between them.
			param.leftMargin = _ButtonsPadding;
			param.rightMargin = _ButtonsPadding;
			param.topMargin = _ButtonsPadding;
			param.bottomMargin = _ButtonsPadding;
			
			// ViewGroup.addView rejects an index beyond its current child count, so _Items must
			// already hold at least index children.
			_Items.addView(itemContainer, index, param);
			bAdded = true;
		}		
		
		return bAdded;
	}	

	public void setModified(boolean modified)
	{
		// Lets callers force or cancel the next rebuild without changing any option.
		_Modified = modified;
	}
	
	public int getHeaderButtonID()
	{
		// Needs a non-null item list with the header index in range; a negative index yields -1
		// without touching the list.
		if(_HeaderButtonIndex >= 0)
			return _ItemList.get(_HeaderButtonIndex).getID();
		else
			return -1;
	}
	
	public int getHeaderButtonIndex()
	{
		return _HeaderButtonIndex;
	}
	
	public void setHeaderButtonIndex(int index)
	{
		_HeaderButtonIndex = index;
	}
	
	public boolean isMinimized()
	{
		return _Minimized;
	}
	
	/**
	 * Hides every item except the one at the header index and forces a rebuild, so only that
	 * button remains. It does nothing without a header index and requires a non-null item list.
	 */
	public void minimizeBar()
	{				
		//若没有设置标题按钮，无法最小化
		if(_HeaderButtonIndex < 0)
			return;
		
		//按照项索引设置相应按钮项
		ToolBarItem item;
		ArrayList<ToolBarItem> items;
		items = getItems();

		//跳过标题按钮项
		for(int i = 0; i < items.size(); ++i)
		{
			if(i == _HeaderButtonIndex)
				continue;
			
			//逐个设置不可见
			item = items.get(i);
			item.setVisible(false);
		}
		
		show(true);
		_Minimized = true;
	}
	
	/**
	 * Makes every non-header item visible again, including items that were already hidden before
	 * minimizeBar ran, then forces a rebuild.
	 */
	public void restoreBar()
	{		
		//若没有设置标题按钮，无法还原
		if(_HeaderButtonIndex < 0)
			return;
		
		//按照项索引设置相应按钮项
		ToolBarItem item;
		ArrayList<ToolBarItem> items;
		items = getItems();

		//跳过标题按钮项
		for(int i = 0; i < items.size(); ++i)
		{
			if(i == _HeaderButtonIndex)
				continue;
			
			//逐个设置可见
			item = items.get(i);
			item.setVisible(true);
		}
		
		show(true);
		_Minimized = false;
	}
	
	public int getWidth()
	{
		// The current root is measured on each call, and 0 is returned once hide() has dropped it.
		if(_Root != null)
		{
			_Root.measure(-1, -1);
			int width = _Root.getMeasuredWidth();
			return width;
		}
		return 0;
	}
	
	public int getHeight()
	{
		if(_Root != null)
		{
			_Root.measure(-1, -1);
			int height = _Root.getMeasuredHeight();
			return height;
		}
		return 0;
	}
	
	public int getTop()
	{
		if(_Root != null)
		{
			// Measuring does not move the view: top, left, bottom and right come from the root's
			// last layout pass and are 0 before one has happened.
			_Root.measure(-1, -1);
			int top = _Root.getTop();
			return top;
		}
		return 0;
	}
	
	public int getLeft()
	{
		if(_Root != null)
		{
			_Root.measure(-1, -1);
			int left = _Root.getLeft();
			return left;
		}
		return 0;
	}
	
	public int getBottom()
	{
		if(_Root != null)
		{
			_Root.measure(-1, -1);
			int bottom = _Root.getBottom();
			return bottom;
		}
		return 0;
	}
	
	public int getRight()
	{
		if(_Root != null)
		{
			_Root.measure(-1, -1);
			int right = _Root.getRight();
			return right;
		}
		return 0;
	}
	
	/**
	 * 设置工具栏标题文本尺寸
	 * @param size - 要设置的文本尺寸大小
	 */
	public void setTitleTextSize(float size)
	{
		// Updates the live title view immediately without raising _Modified, so no rebuild is
		// needed.
		_TitleTextSize = size;
		if(_Title != null)
		{			
			_Title.setTextSize(_TitleTextSize * _TitleTextScale);
		}
	}
	
	/**
	 * 设置工具栏标题文本尺寸大小缩放比例
	 * @param scale - 文本尺寸的缩放比例
	 */
	public void setTitleTextScale(float scale)
	{
		_TitleTextScale = scale;
		if(_Title != null)
		{
			_Title.setTextSize(_TitleTextSize * _TitleTextScale);
		}
	}
	
	/**
	 * 设置工具栏按钮之间的间隔
	 * @param padding - 按钮的间隔距离
	 */
	public void setButtonsPadding(int padding)
	{
		_ButtonsPadding = padding;
		// Existing containers keep their old margins, so the new spacing appears only at the next
		// rebuild.
		_Modified = true;
	}
	
	public void setButtonsTitleVisible(boolean visible)
	{
		_ButtonsTitleVisible = visible;
		if(_ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				item.setNameVisible(_ButtonsTitleVisible);
			}
		}
		_Modified = true;
	}
	
	public void setButtonsTitleColor(int color)
	{
		_ButtonsTitleColor = color;
		if(_ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				item.setNameColor(_ButtonsTitleColor);
			}
		}
		_Modified = true;
	}
	
	public void setButtonsTitleSize(float size)
	{
		_ButtonsTitleSize = size;
		if(_ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				item.setNameSize(_ButtonsTitleSize);
			}
		}
		_Modified = true;
	}
	
	/**
	 * 获取工具栏按钮初始化X坐标值
	 * @return - X坐标
	 */
	public int getInitialX()
	{
		return _InitialX;		
	}
	
	/**
	 * 获取工具栏按钮初始化Y坐标值
	 * @return - Y坐标
	 */
	public int getInitialY()
	{
		return _InitialY;		
	}

	/**
	 * 获取工具栏按钮左边起点位置
	 * @return - 按钮左边起点位置
	 */
	public int getOriginX()
	{
		return _OriginX;		
	}
	
	/**
	 * 获取工具栏按钮顶部起点位置
	 * @return - 按钮顶部起点位置
	 */
	public int getOriginY()
	{
		return _OriginY;		
	}		
	
	public int getShiftX()
	{
		return _ShiftX;
	}
	
	public int getShiftY()
	{
		return _ShiftY;
	}
	
	/**
	 * 获取工具栏按钮左边起点偏移值
	 * @return
	 */
	public int getStartOffsetX()
	{
		return _StartOffsetX;
	}
	
	/**
	 * 获取工具栏按钮Y轴起点偏移值
	 * @return
	 */
	public int getStartOffsetY()
	{
		return _StartOffsetY;
	}
	
	/**
	 * 获取工具栏按钮在X轴方向末端偏移值
	 */
	public int getEndOffsetX()
	{
		return _EndOffsetX;
	}
	
	/**
	 * 获取工具栏按钮在Y轴方向末端偏移值
	 */
	public int getEndOffsetY()
	{
		return _EndOffsetY;
	}
	
	/**
	 * 获取工具栏标题距首尾的偏移值
	 * @return - 标题距首尾的偏移量
	 */
	public float getTitleOffset()
	{
		return _TitleOffset;
	}
		
	/**
	 * 设置ToolBar X和Y轴方向外观初始显示点位移
	 * @param originX - X轴方向的初始位移
	 * @param originY - Y轴方向的初始位移
	 */
	public void setOrigin(int originX, int originY)
	{
		setOriginX(originX);
		setOriginY(originY);		
	}
	
	/**
	 * 设置ToolBar X轴方向外观初始显示点位移
	 * @param origin - X轴方向的初始位移
	 */
	public void setOriginX(int origin)
	{
		_OriginX = origin;
		
		// Only the first call stores the initial X; setting the origin to -1 leaves it unrecorded.
		// Example: setOriginX(30) then setOriginX(50) keeps initial X at 30.
		if(_InitialX == -1)
			_InitialX = _OriginX;
		
		_Modified = true;
	}
	
	/**
	 * 设置ToolBar Y轴方向外观初始显示点位移
	 * @param origin - Y轴方向的初始位移
	 */
	public void setOriginY(int origin)
	{
		_OriginY = origin;
		
		if(_InitialY == -1)
			_InitialY = _OriginY;
		
		_Modified = true;
	}
	
	/**
	 * 设置ToolBar在X和Y轴方向上的偏移量，设置后ToolBar绘制初始位置会在各轴方向移动相应的值
	 * @param shiftX - X轴方向的偏移量
	 * @param shiftY - Y轴方向的偏移量
	 */
	public void setShift(int shiftX, int shiftY)
	{
		setShiftX(shiftX);
		setShiftY(shiftY);
	}
	
	/**
	 * 设置ToolBar在X轴方向上的偏移量，设置后ToolBar绘制初始位置会在X轴方向移动相应的值
	 * @param shift - X轴方向的偏移量
	 */
	public void setShiftX(int shift)
	{
		// Adds to the current shift rather than replacing it, and negates the amount for right
		// alignments because their margin counts from the right edge, so a positive amount moves
		// the bar right. Example: RightTop with shift 0 and setShiftX(10) stores -10, making the
		// right margin origin minus 10. The sign is fixed at call time, and any other alignment
		// value resets the shift to 0.
		int x = 0;
		if (_ButtonsAlignment == ButtonsAlignment.LeftTop ||
			_ButtonsAlignment == ButtonsAlignment.LeftBottom)
			x = _ShiftX + shift;
		else if(_ButtonsAlignment == ButtonsAlignment.RightTop || 
				_ButtonsAlignment == ButtonsAlignment.RightBottom)
			x = _ShiftX - shift;
		
		_ShiftX = x;		
		_Modified = true;
	}
	
	/**
	 * 设置ToolBar在Y轴方向上的偏移量，设置后ToolBar绘制初始位置会在Y轴方向移动相应的值
	 * @param shift - Y轴方向的偏移量
	 */
	public void setShiftY(int shift)
	{
		// Same rule on the Y axis: top alignments add and bottom alignments subtract, so a
		// positive amount moves the bar down.
		int y = 0;
		if ((_ButtonsAlignment == ButtonsAlignment.LeftTop) ||
				(_ButtonsAlignment == ButtonsAlignment.RightTop))
			y = _ShiftY + shift;
		else if((_ButtonsAlignment == ButtonsAlignment.LeftBottom) || 
				(_ButtonsAlignment == ButtonsAlignment.RightBottom))
			y = _ShiftY - shift;
		
		_ShiftY = y;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮在X和Y轴方向首末端偏移值
	 * @param offsetX - 沿X轴首尾端点间的距离
	 * @param offsetY - 沿Y轴首尾端点间的距离
	 */
	public void setOffset(int offsetX, int offsetY)
	{
		setOffsetX(offsetX);
		setOffsetY(offsetY);		
	}
	
	/**
	 * 设置工具栏按钮在X轴方向首末端偏移值
	 * @param offset - 沿轴首尾端点间的距离
	 */
	public void setOffsetX(int offset)
	{
		// Uses one value for both ends; setStartOffsetX and setEndOffsetX set them separately.
		_StartOffsetX = offset;
		_EndOffsetX = offset;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮在Y轴方向首末端偏移值
	 * @param offset - 沿轴首尾端点间的距离
	 */
	public void setOffsetY(int offset)
	{
		_StartOffsetY = offset;
		_EndOffsetY = offset;
		_Modified = true;
	}	
	
	/**
	 * 设置工具栏按钮在X和Y轴方向起点偏移值
	 * @param offsetX - X轴方向起点偏移值
	 * @param offsetY - Y轴方向起点偏移值
	 */
	public void setStartOffset(int offsetX, int offsetY)
	{
		setStartOffsetX(offsetX);
		setStartOffsetY(offsetY);
	}
	
	/**
	 * 设置工具栏按钮在X和Y轴方向末端偏移值
	 * @param offsetX - X轴方向末端偏移值
	 * @param offsetY - Y轴方向末端偏移值
	 */
	public void setEndOffset(int offsetX, int offsetY)
	{		
		setEndOffsetX(offsetX);
		setEndOffsetY(offsetY);
	}
	
	/**
	 * 设置工具栏按钮在X轴方向左边偏移值
	 * @param offset - 沿X轴首尾端点间的距离
	 */
	public void setStartOffsetX(int offset)
	{
		_StartOffsetX = offset;				
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮在Y轴方向顶部偏移值
	 * @param offset - 沿Y轴首尾端点间的距离
	 */
	public void setStartOffsetY(int offset)
	{
		_StartOffsetY = offset;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮在X轴方向右边偏移值
	 * @param offset - 沿X轴首尾端点间的距离
	 */
	public void setEndOffsetX(int offset)
	{
		_EndOffsetX = offset;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮在Y轴方向底部偏移值
	 * @param offset - 沿Y轴首尾端点间的距离
	 */
	public void setEndOffsetY(int offset)
	{
		_EndOffsetY = offset;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏标题距首尾的偏移值
	 * @param offset - 标题距首尾的偏移量
	 */
	public void setTitleOffset(float offset)
	{
		_TitleOffset = offset;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮的排列方向
	 * @param direction - 要设置的按钮排列方向（垂直或水平）
	 */
	public void setButtonsDirection(int direction)
	{
		_ButtonsDirection = direction;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮的对齐方位
	 * @param align - 要设置的按钮对齐方位
	 */
	public void setButtonsAlignment(int align)
	{
		_ButtonsAlignment = align;
		_Modified = true;
	}
	
	public void setButtonsBackgroundRange(int range)
	{
		// FitParent makes both the root and the items container match the parent along the button
		// axis; FitButtons keeps both wrap-content.
		_ButtonsBackgroundRange = range;
		_Modified = true;
	}
	
	/**
	 * 设置工具栏按钮的背景图像
	 * @param bmp - 要设置为背景的图像
	 */
	public void setBackground(NinePatchDrawable bmp)
	{
		_Background = bmp;
		_Modified = true;
	}	
	
	public boolean isVisible()
	{
		return _Visible;
	}
	public void setVisible(boolean visible)
	{
		// Records the flag and marks the bar for rebuild, but adds and removes no view; show() and
		// hide() do that.
		_Visible = visible;
		_Modified = true;
	}
	
	public boolean isButtonsVisible()
	{
		return _ButtonsVisible;
	}
	
	/**
	 * 设置工具栏按钮是否可见，并按标题与按钮是否可见设置工具栏是否可见
	 * @param visible - 按钮是否可见
	 */
	public void setButtonsVisible(boolean visible)
	{
		// Every item gets the same visibility, and _Visible becomes false only when neither the
		// title nor the buttons are visible.
		_ButtonsVisible = visible;
		
		if(_ItemList != null)
		{
			for(ToolBarItem item : _ItemList)
			{
				item.setVisible(_ButtonsVisible);
			}
		}
		
		//若标题也不可见，则设置工具栏不可见
		if(!_TitleVisible && !_ButtonsVisible)
			_Visible = false;
		else
			_Visible = true;
			
		_Modified = true;
	}
	
	public boolean isTitleVisible()
	{
		return _TitleVisible;
	}
	
	/**
	 * 设置工具栏标题是否可见，并按标题与按钮是否可见设置工具栏是否可见
	 * @param visible - 标题是否可见
	 */
	public void setTitleVisible(boolean visible)
	{
		_TitleVisible = visible;
		
		//若按钮也不可见，则设置工具栏不可见
		if(!_TitleVisible && !_ButtonsVisible)
			_Visible = false;
		else
			_Visible = true;
		
		_Modified = true;
	}
		
	/**
	 * 获取工具栏标题样式（图像、文本类型）
	 */
	public int getTitleStyle()
	{
		return _ToolBarTitleStyle;
	}
	
	/**
	 * 设置工具栏标题样式（图像、文本类型）
	 */
	public void setTitleStyle(int style)
	{
		// Does not raise _Modified, so the new style appears only at a rebuild requested some
		// other way, such as show(true).
		_ToolBarTitleStyle = style;
	}	
	
	/**
	 * 获取工具栏标题文本内容
	 */
	public String getTitleText()
	{
		return _TitleText;
	}
	
	/**
	 * 设置工具栏标题文本
	 * @param title - 标题要显示的文本
	 */
	public void setTitleText(String title)
	{
		// A non-null text turns the title visible, but null does not hide it. Only an existing
		// title view is updated directly; because _Modified is not raised, a title never built
		// needs show(true) to appear.
		_TitleText = title;
		
		if(_TitleText != null)
			_TitleVisible = true;
		
		if(_Title != null)
		{
			_Title.setText(_TitleText);
		}
	}
	
	public int getTitleTextColor()
	{
		return _TitleTextColor;
	}
	
	public void setTitleTextColor(int color)
	{
		_TitleTextColor = color;
		if(_Title != null)
		{
			_Title.setTextColor(color);
		}
	}
	
	public int getTitleTextOutlineColor()
	{
		return _TitleTextOutlineColor;
	}
	
	public void setTitleTextOutlineColor(int color)
	{
		_TitleTextOutlineColor = color;
		if(_Title != null)
		{
			_Title.setTextOutlineColor(color);
		}
	}
	
	/**
	 * 获取工具栏标题图像
	 */
	public Drawable getTitleImage()
	{
		return _TitleImage;
	}
	
	/**
	 * 设置工具栏标题图像
	 * @param image - 标题要显示的图像
	 */
	public void setTitleImage(Drawable image)
	{
		// Mirrors setTitleText for the image style.
		_TitleImage = image;
		
		if (_TitleImage != null)
			_TitleVisible = true;
		
		if(_TitleImageView != null)
		{
			_TitleImageView.setBackgroundDrawable(_TitleImage);
		}
	}
	
	public void setButtonsSizeMode(int sizemode)
	{
		// addItem reads the size mode during a rebuild, and this setter does not request one.
		_ButtonsSizeMode = sizemode;
	}
	
	/**
	 * 获取工具栏按钮的尺寸模式
	 * @return - 按钮是否按相同的尺寸大小绘制（等高或等宽）
	 */
	public int getButtonsSizeMode()
	{
		return _ButtonsSizeMode;
	}
	
	public float getButtonsWidth()
	{
		return _ButtonsWidth;
	}
	
	public float getButtonsHeight()
	{
		return _ButtonsHeight;
	}		
	
	public void setParentItem(Object item)
	{
		_ParentItem = item;
	}
	
	public Object getParentItem()
	{
		return _ParentItem;
	}
	
	public void setItems(ArrayList<ToolBarItem> items)
	{
		// Keeps the caller's list itself, so later changes to it are seen at the next rebuild and
		// clear() empties it.
		_ItemList = items;
		_Modified = true;
	}
	
	public ArrayList<ToolBarItem> getItems()
	{
	    return _ItemList;
	}
	
	public int add(ToolBarItem item)
	{
		// The list is created on first use. The result is the new count, not an index, so the
		// first item added returns 1.
		if (_ItemList == null)
			_ItemList = new ArrayList<ToolBarItem>();
		
		_ItemList.add(item);
		_Modified = true;

		return _ItemList.size();
	}
	
	public boolean remove(ToolBarItem item)
	{
		boolean bRemoved = false;
		if(_ItemList != null)
		{
			for (ToolBarItem w : _ItemList)
			{
				if(w.equals(item))
				{
					// The loop stops right after the removal, so the for-each never continues over
					// the changed list; only the first item equal to the argument is removed.
					_ItemList.remove(item);
					bRemoved = true;
					_Modified = true;
					break;
				}
			}			
		}
		return bRemoved;
	}
	
	public boolean remove(int index)
	{
		boolean bRemoved = false;
		if(_ItemList != null)
		{
			//检查索引
			if (index >= 0 && index < _ItemList.size())
			{
				_ItemList.remove(index);
				bRemoved = true;
				_Modified = true;
			}					
		}
		
		return bRemoved;
	}
	
	public ToolBarItem get(int index)
	{
		//检查索引
		if(_ItemList != null)
		{
			if (index >= 0 && index < _ItemList.size())
				return _ItemList.get(index);
		}
		
		return null;
	}
	
	public int indexOf(ToolBarItem item)
	{
		if(_ItemList != null)
			return _ItemList.indexOf(item);
		
		return -1;
	}
	
	public int size()
	{
		if(_ItemList != null)
			return _ItemList.size();
		
		return 0;
	}
	
	public void clear()
	{
		if(_ItemList != null)
			_ItemList.clear();
		// Marks the bar modified even when there is no list, so the next show() rebuilds.
		_Modified = true;
	}	
}
