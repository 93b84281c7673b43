/*
 * Holds one toolbar button's state (id, name, icons, listeners, and visibility, enabled and
 * selected flags) and applies it to an attached LinearLayout. Most setters store the value and
 * then call invalidate. invalidate does nothing until setContainer supplies a layout; after that
 * each change redraws the container's icon image and title text. The background, id, bundle and
 * listener setters do not redraw, so they take effect at the next invalidate. Width and height are
 * measured from the container and are 0 when there is none.
 */
package melvanix.runtime.sdk.toolbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import melvanix.runtime.sdk.R;

public class ToolBarItem implements Serializable{
	
	private static final long serialVersionUID = 5349833440825790686L;
	
	/**
	 * Defaults to -1 when no id is given, as in the no-argument and icon-only constructors.
	 */
	private int _ID = -1;
	private LinearLayout _Container = null;
	private Bundle _Bundle = null;

	private Drawable _Icon = null;
	private Drawable _DisabledIcon = null;
	private Drawable _SelectedIcon = null;
	private Drawable _Background = null;
	
	private View.OnClickListener _Listener;
	private View.OnLongClickListener _LongClickListener;
	
	private String _Name = "";
	/**
	 * Size in density-independent pixels, because invalidate applies it with COMPLEX_UNIT_DIP.
	 */
	private float _NameSize = 14;
	private int _NameColor = Color.DKGRAY;
	
	/**
	 * setNameVisible and setIconVisible set _Visible to false only when both name and icon are
	 * hidden, and to true otherwise, which overrides an earlier setVisible(false).
	 */
	private boolean _NameVisible = true;
	private boolean _IconVisible = true;
	private boolean _Visible = true;
	private boolean _Enabled = true;
	private boolean _Selected = false;
	
	public ToolBarItem()
	{
	}
	
	/**
	 * Leaves the name null, so invalidate never sets title text for this item.
	 */
	public ToolBarItem(Drawable icon)
	{
		Initialize(-1, null, icon);
	}
	
	public ToolBarItem(int ID , String name)
	{
		Initialize(ID,name,null);
	}
	public ToolBarItem(int ID, String name, Drawable icon)
	{
		Initialize(ID,name,icon);
	}
	
	/**
	 * Calls super.finalize and then nulls the container, drawable and listener references; any
	 * Exception is swallowed and other Throwables are only printed.
	 */
	@Override
	protected void finalize() {
		try {
			super.finalize();
			if (_Container!= null) {_Container = null;}
			if (_Icon!= null) {_Icon = null;}
			if (_DisabledIcon!= null) {_DisabledIcon = null;}
			if (_SelectedIcon!= null) {_SelectedIcon = null;}
			if (_Background!= null) {_Background = null;}
			if (_Listener!= null) {_Listener = null;}
			if (_LongClickListener!= null) {_LongClickListener = null;}
		}			
		catch(Exception Ex){}	
		catch (Throwable e) {e.printStackTrace();}
	}	
	
	private void Initialize(int ID, String name, Drawable icon)
	{
		_ID = ID;
		_Name = name;
		_Icon = icon;
	}
	
	/**
	 * Without a container this returns at once and keeps the state, which setContainer applies
	 * later.
	 */
	public void invalidate()
	{
		if(_Container!=null)
		{
			if(isVisible())
			{
				_Container.setVisibility(View.VISIBLE);
				
				Integer ID = getID();
				String Name = getName();
				Drawable Icon = getIcon();	
				Drawable IconSelected = getSelectedIcon();
				Drawable IconDisabled = getDisabledIcon();
				
				View.OnClickListener Listener = getOnClickListener();
				View.OnLongClickListener LongClickListener = getOnLongClickListener();
				
				// The container must hold views with ids R.id.icon and R.id.title, because both
				// are dereferenced below whenever the item is visible.
				ImageView img = (ImageView)_Container.findViewById(R.id.icon);
				TextView txtv = (TextView)_Container.findViewById(R.id.title);
				
				// A null background or listener leaves the container's previous one in place
				// rather than clearing it.
				if(_Background!=null)
				{
					_Container.setBackgroundDrawable(_Background);
				}
				
				if(Listener!=null)
				{
					_Container.setOnClickListener(Listener);
				}
				
				if(LongClickListener!=null)
				{
					_Container.setOnLongClickListener(LongClickListener);
				}
				
				// The boxed id is set as the tag, so a listener that receives the container view
				// can read the id with getTag.
				_Container.setTag(ID);
				_Container.setFocusable(true);
				_Container.setClickable(true);	
				
				// A null name leaves the previous text, color and size untouched.
				if(Name!=null)
				{
					txtv.setText(Name);
					txtv.setTextColor(_NameColor);
					txtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _NameSize);
				}
				
				if(_IconVisible)
				{
					img.setVisibility(View.VISIBLE);
					
					// A disabled item uses its disabled icon, and only an enabled item can use its
					// selected icon. For example, an item that is both selected and disabled shows
					// its disabled icon, or its normal icon if it has none.
					if(isEnabled())
					{
						if(isSelected())
						{
							if(IconSelected!=null)
							{
								img.setImageDrawable(IconSelected);
							}else
							{
								img.setImageDrawable(Icon);
							}
						}else
						{
							img.setImageDrawable(Icon);
						}
					}else
					{
						if(IconDisabled!=null)
						{
							img.setImageDrawable(IconDisabled);
						}else
						{
							img.setImageDrawable(Icon);
						}
					}
					
				}else
				{
					img.setVisibility(View.GONE);
				}
					
				if(_NameVisible)
				{
					txtv.setVisibility(View.VISIBLE);
				}else
				{
					txtv.setVisibility(View.GONE);
				}
					
			}else
			{
				_Container.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Measures the container again on every call, with no caching.
	 */
	public int getWidth() 
	{
		if(_Container!=null)
		{
			_Container.measure(-1, -1);
			int width = _Container.getMeasuredWidth();
			return width;
		}else
		{
			return 0;
		}
	}
	
	public int getHeight() 
	{
		if(_Container!=null)
		{
			_Container.measure(-1, -1);
			int height = _Container.getMeasuredHeight();
			return height;
		}else
		{
			return 0;
		}
	}
	
	public int getID() {
		return _ID;
	}

	public void setID(int iD) {
		_ID = iD;
	}

	public Drawable getBackground() {
		return _Background;
	}

	public void setBackground(Drawable bmp) {
		_Background = bmp;
	}

	public Drawable getIcon() {
		return _Icon;
	}

	public void setIcon(Drawable icon) {
		setIcon(icon,null,null);
		invalidate();
	}
	
	/**
	 * The disabled and selected icons are stored only while their slots are still null, so a later
	 * call never replaces them; the one-argument overload passes nulls and so never clears them.
	 */
	public void setIcon(Drawable icon, Drawable disabled, Drawable selected) {
		_Icon = icon;
		if(_DisabledIcon==null)
		{
			_DisabledIcon = disabled;
		}
		if(_SelectedIcon==null)
		{
			_SelectedIcon = selected;
		}
		invalidate();
	}

	public Drawable getDisabledIcon() {
		return _DisabledIcon;
	}

	public void setDisabledIcon(Drawable disabled) {
		_DisabledIcon = disabled;
		invalidate();
	}
	
	public Drawable getSelectedIcon() {
		return _SelectedIcon;
	}

	public void setSelectedIcon(Drawable selected) {
		_SelectedIcon = selected;
		invalidate();
	}

	public String getName() {
		return _Name;
	}

	public void setName(String name) {
		_Name = name;
		invalidate();
	}

	public int getNameColor() {
		return _NameColor;
	}

	public void setNameColor(int color) {
		_NameColor = color;
		invalidate();
	}

	public float getNameSize() {
		return _NameSize;
	}

	public void setNameSize(float size) {
		_NameSize = size;
		invalidate();
	}

	public LinearLayout getContainer() {
		return _Container;
	}

	/**
	 * Applies the current state to the new layout at once; nothing is reset on the old one.
	 */
	public void setContainer(LinearLayout container) {
		if(_Container!=null)
		{
			_Container=null;
		}
		_Container = container;
		invalidate();
	}
	
	public Bundle getBundle() {
		return _Bundle;
	}

	public void setBundle(Bundle bundle) {
		_Bundle = bundle;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		_Listener = listener;
	}
	
	public View.OnClickListener getOnClickListener() {
		return _Listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		_LongClickListener = listener;
	}
	
	public View.OnLongClickListener getOnLongClickListener() {
		return _LongClickListener;
	}
	
	public boolean isVisible() {
		return _Visible;
	}

	public void setVisible(boolean visible) {
		_Visible = visible;
		invalidate();
	}
	
	public boolean isNameVisible() {
		return _NameVisible;
	}
	
	public boolean isIconVisible() {
		return _IconVisible;
	}

	/**
	 * Hiding the name while the icon is already hidden makes the whole item GONE.
	 */
	public void setNameVisible(boolean visible) {
		_NameVisible = visible;
		if(_NameVisible==false && _IconVisible==false)
		{
			_Visible = false;
		}else
		{
			_Visible = true;
		}
		invalidate();
	}
	
	/**
	 * Hiding the icon while the name is already hidden makes the whole item GONE; showing either
	 * one makes it visible again.
	 */
	public void setIconVisible(boolean visible) {
		_IconVisible = visible;
		if(_NameVisible==false && _IconVisible==false)
		{
			_Visible = false;
		}else
		{
			_Visible = true;
		}
		invalidate();
	}

	public boolean isSelected() {
		return _Selected;
	}

	/**
	 * The selected icon appears only while the item is enabled.
	 */
	public void setSelected(boolean selected) {
		_Selected = selected;
		invalidate();
	}
	
	public boolean isEnabled() {
		return _Enabled;
	}

	public void setEnabled(boolean able) {
		_Enabled = able;
		invalidate();
	}

}
