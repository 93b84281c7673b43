/*
 * Builds a horizontal editing toolbar of seven buttons on top of ToolBar and keeps their enabled
 * state in step with the selected feature and with GPS collection. Both constructors call
 * Initialize. It sets the layout, then appends each item, recording size() just before add as that
 * item's index, so the getters can fetch items by position through get. Setting the feature, the
 * Select Feature tool or the Move tool reruns setButtonsEnabled for Delete, Move and Attribute.
 * setCollectingByGPS toggles only Set and Select Layer, so the two rules never overwrite each
 * other.
 */
package melvanix.runtime.sdk.toolbar;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IFeature;

public class EditorBar extends ToolBar{
	
	/**
	 * Passed unchanged to setOrigin, setOffset and setButtonsPadding in Initialize.
	 */
	private int _OriginX = 0;
	private int _OriginY = 0;
	private int _OffsetX = 0;
	private int _OffsetY = 0;
	
	private int _ButtonsPadding = 0;
	
	/**
	 * Item positions in the bar; -1 means no position has been recorded for that item.
	 */
	private int _ButtonEditorHeaderIndex = -1;
	private int _ButtonSelectFeatureIndex = -1;
	private int _ButtonDeleteIndex = -1;
	private int _ButtonMoveIndex = -1;
	private int _ButtonAttributeIndex = -1;
	private int _ButtonLocateIndex = -1;
	private int _ButtonSetIndex = -1;
	private int _ButtonSelectLayerIndex = -1;
	
	/**
	 * Read back by isCollectingByGPS; it decides whether Set and Select Layer are enabled.
	 */
	private boolean _CollectingByGPS = false;
	
	/**
	 * Null means no feature is selected, which disables Delete, Move and Attribute.
	 */
	private IFeature _SelectedFeature = null;
	
	
	public EditorBar(View anchor, Resources resources) {
		super(anchor,resources);
		Initialize();
	}	
	public EditorBar(View anchor, Resources resources, RelativeLayout container) {
		super(anchor,resources,container);
		Initialize();
	}
	
	/**
	 * Calls super.finalize and then drops the resources and selected-feature references; any
	 * Exception is swallowed silently and other Throwables are only printed.
	 */
	@Override
	protected void finalize() {
		try {
			super.finalize();
			if(_Resources !=null)
			{
				_Resources = null;
			}
			if(_SelectedFeature !=null)
			{
				_SelectedFeature = null;
			}
		}			
		catch(Exception Ex){}	
		catch (Throwable e) {e.printStackTrace();}
	}
	
	/**
	 * Every item loads its drawables from _Resources, so this must run after the base constructor,
	 * as both constructors ensure.
	 */
	private void Initialize() {
		
		setButtonsDirection(ButtonsDirection.Horizontal);
		setButtonsAlignment(ButtonsAlignment.LeftTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
		setOrigin(_OriginX,_OriginY);
		setOffset(_OffsetX,_OffsetY);
		setButtonsPadding(_ButtonsPadding);
		
		ToolBarItem bi = null;
		
		// The index equals the item's position because it is read before add; if the bar starts
		// empty, Select Feature is 0 and Select Layer is 6.
		_ButtonSelectFeatureIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.SelectFeature);
		bi.setName("Select Feature");
		// Select Feature has no disabled icon, so if it is ever disabled ToolBarItem falls back to
		// this normal icon.
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_select_feature));
		bi.setSelectedIcon(_Resources.getDrawable(R.drawable.survey_select_feature_selected));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		_ButtonDeleteIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.Delete);
		bi.setName("Delete");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_delete));
		bi.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_delete_disabled));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		_ButtonMoveIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.Move);
		bi.setName("Move");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_move));
		bi.setSelectedIcon(_Resources.getDrawable(R.drawable.survey_move_selected));
		bi.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_move_disabled));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		_ButtonAttributeIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.Attribute);
		bi.setName("Attribute");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_attribute));
		bi.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_attribute_disabled));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);

		// Locate has only a normal icon, and no rule in this class changes its enabled state.
		_ButtonLocateIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.Locate);
		bi.setName("Locate");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_locate));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		_ButtonSetIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.Set);
		bi.setName("Set");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_set));
		bi.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_set_disabled));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		_ButtonSelectLayerIndex = size();
		bi = new ToolBarItem();
		bi.setID(EditorBarID.SelectLayer);
		bi.setName("Select Layer");
		bi.setIcon(_Resources.getDrawable(R.drawable.survey_select_layer));
		bi.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_select_layer_disabled));
		bi.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		add(bi);
		
		// Until setButtonsEnabled first runs, Delete, Move and Attribute keep ToolBarItem's
		// default of enabled.
		setButtonsSizeMode(ButtonsSizeMode.Same);
		
		setButtonsTitleColor(Color.WHITE);
		
		setButtonsTitleSize(16.0F);
		
		setButtonsTitleVisible(false);
		
	}
	
	/**
	 * Passing null disables the three feature buttons, and any non-null feature enables them.
	 */
	public void setSelectedFeature(IFeature feature) {
		_SelectedFeature = feature;
		setButtonsEnabled();
	}
	public IFeature getSelectedFeature() {
		return _SelectedFeature;
	}
	
	/**
	 * The selected icon shows only while the item is enabled; the feature-based enabling is
	 * reapplied afterwards.
	 */
	public void setSelectFeatureTool(boolean selected) {
		getSelectFeatureItem().setSelected(selected);
		setButtonsEnabled();
	}
	/**
	 * Move is disabled without a feature, and ToolBarItem then shows its disabled icon even when
	 * it is selected.
	 */
	public void setMoveFeatureTool(boolean selected) {
		getMoveItem().setSelected(selected);
		setButtonsEnabled();
	}
	
	/**
	 * A true flag disables Set and Select Layer, and false re-enables both; Delete, Move and
	 * Attribute are left as they are.
	 */
	public void setCollectingByGPS(boolean editing) {
		_CollectingByGPS = editing;
		if(_CollectingByGPS)
		{
			get(_ButtonSelectLayerIndex).setEnabled(false);
			get(_ButtonSetIndex).setEnabled(false);
		}else
		{
			get(_ButtonSelectLayerIndex).setEnabled(true);
			get(_ButtonSetIndex).setEnabled(true);
		}
	}
	
	/**
	 * The state depends only on whether _SelectedFeature is null; each setEnabled call redraws its
	 * item.
	 */
	private void setButtonsEnabled()
	{
		if(_SelectedFeature !=null)
		{
			getDeleteItem().setEnabled(true);
			getMoveItem().setEnabled(true);
			getAttributeItem().setEnabled(true);
		}else
		{
			getDeleteItem().setEnabled(false);
			getMoveItem().setEnabled(false);
			getAttributeItem().setEnabled(false);
		}	
	}

	public boolean isCollectingByGPS() {
		return _CollectingByGPS;
	}
	
	public ToolBarItem getHeaderItem() {
		return get(_ButtonEditorHeaderIndex);
	}
	
	/**
	 * Each getter returns whatever item now sits at the stored position, so adding or removing
	 * items in the bar shifts what it returns.
	 */
	public ToolBarItem getSelectFeatureItem() {
		return get(_ButtonSelectFeatureIndex);
	}
	
	public ToolBarItem getDeleteItem() {
		return get(_ButtonDeleteIndex);
	}
	
	public ToolBarItem getMoveItem() {
		return get(_ButtonMoveIndex);
	}
	
	public ToolBarItem getAttributeItem() {
		return get(_ButtonAttributeIndex);
	}
	
	public ToolBarItem getLocateItem() {
		return get(_ButtonLocateIndex);
	}
	
	public ToolBarItem getSetItem() {
		return get(_ButtonSetIndex);
	}
	
	public ToolBarItem getSelectLayerItem() {
		return get(_ButtonSelectLayerIndex);
	}
	
}
