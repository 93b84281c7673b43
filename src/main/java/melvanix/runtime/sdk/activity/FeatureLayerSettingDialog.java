/*
 * Lets the user edit one feature layer's title, label settings and simple-renderer symbol. The
 * layer travels to and from the caller as an XML string in the launching intent's "XMLSettings"
 * extra. onCreate rebuilds the layer from that XML, fills the form, adds a current-symbol button
 * and two rows of preset symbol buttons, and lays out a grid of style, size and colour icons whose
 * pop-up dialogs edit the current button's symbol. Preset clicks, the symbol property activity's
 * result and the advanced dialogs all change the symbol held by the current-symbol button. OK
 * writes that symbol back into the renderer, serializes the layer into the same extra and finishes
 * with RESULT_OK, while Cancel finishes without serializing, so every edit made here is dropped
 * with the parsed layer.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.ColorPickerDialog;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.SymbolButton;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.sgrenderer.SimpleFeatureAnnotator;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.SymbologyAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * Works on a layer rebuilt from XML rather than on a shared object, so nothing outside sees a
 * change until the OK button hands back new XML. The activity itself is the click listener of
 * every SymbolButton it creates.
 */
public class FeatureLayerSettingDialog extends Activity implements View.OnClickListener
{	
	/**
	 * Shows only the last segment of the feature file path and is disabled, so it is display only.
	 */
	EditText _FileName_EditText = null;
	EditText _MapLayerName_EditText = null;
	
	/**
	 * Layer parsed from the incoming XML. The code casts it to IFeatureLayer throughout, so a
	 * layer of another kind throws inside onCreate.
	 */
	IMapLayer layer=null;
	SymbolButton _SymbolButton = null;
	/**
	 * Set only when the layer's renderer is an ISimpleRenderer, together with _SymbolButton; the
	 * OK handler checks it for null before writing the symbol back.
	 */
	ISimpleRenderer _SimpleRenderer = null;
	/**
	 * Symbol the advanced grid is built for. Its kind picks the icons, the style drawable and the
	 * preset count, and a preset click replaces it.
	 */
	ISymbol _Symbol = null;
	
	Activity _Activity = null;
	
	private ToggleButton _ShowLabelToogleButton = null;
	/**
	 * Index into the feature class field list used for labels. It is 0 when the layer has no
	 * annotator, the field spinner updates it on each selection, and Cancel in the field dialog
	 * restores it.
	 */
	private int _LabelFieldID = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	   super.onCreate(savedInstanceState);
	   // Assigned before anything else so that listeners created later can build views with it.
	   _Context = this;
	   try
	   {
		   setContentView(R.layout.feature_layer_setting);
		   _Activity = this;
		   
		   // Get Layer
		   Bundle bundle = this.getIntent().getExtras();
		   // Throws if the launching intent carries no extras, since bundle would then be null;
		   // the catch below reports it.
		   String _XMLSettings = bundle.getString("XMLSettings");
		   Node layerNode = XML.getNodeFromString(_XMLSettings);
		   // Static flag held true only while the layer is parsed. The finally block clears it
		   // even when parsing throws.
		   Design.IsLockOpenLayer = true;
		   try {
			   layer = XMLAdapter.getMapLayerFromXMLNode(null, layerNode);
		   } finally {
			   Design.IsLockOpenLayer = false;
		   }
		   
		   // File Name
		   _FileName_EditText = (EditText)findViewById(R.id.FileName_EditText);
		   _FileName_EditText.setEnabled(false);
		   // Keeps only the file name, e.g. a feature file at maps/roads.shp shows as roads.shp.
		   _FileName_EditText.setText(new File(((IFeatureLayer)layer).getFeatureClass().getFeatureFile().getFilePath()).getName());
		   
		   // Layer Name
		   _MapLayerName_EditText = (EditText)findViewById(R.id.MapLayerName_EditText);
		   _MapLayerName_EditText.setText(layer.getTitle());
		   
		   // Annotator
		   if (((IFeatureLayer)layer).getAnnotator()!=null)
			   _LabelFieldID = ((IFeatureLayer)layer).getAnnotator().getFieldID();
		   
		   _ShowLabelToogleButton = (ToggleButton) findViewById(R.id.show_label);
		   // The toggle starts checked exactly when an annotator exists. The listener is attached
		   // after this call, so setting the initial state does not open the field dialog.
		   _ShowLabelToogleButton.setChecked(((IFeatureLayer)layer).getAnnotator()!=null);
		   if (_ShowLabelToogleButton!=null)
		   {
			   _ShowLabelToogleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() 
			   {
				   public void onCheckedChanged(CompoundButton btnView, boolean isChecked) 
				   {
					   // Only switching on opens the dialog. Switching off changes nothing until
					   // the OK button, which then drops the annotator.
					   if (isChecked)
					   {
						   // Builds the spinner items from the feature class fields in order, so a
						   // spinner position equals a field index.
						   int fieldSize = ((IFeatureLayer)layer).getFeatureClass().getFields().size(); 
						   String[] items = new String[fieldSize];
						   for (int i=0;i<fieldSize;i++)
						   {
							   items[i] = ((IFeatureLayer)layer).getFeatureClass().getFields().get(i).getName();
						   }
						   
						   AlertDialog.Builder builderMap = new AlertDialog.Builder(_Activity);
						   builderMap.setTitle(R.string.title_select_layer_field);
						   
						   Spinner spinnerField = new Spinner(_Context);
						   ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(_Context, android.R.layout.simple_spinner_item, items);
						   listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						   spinnerField.setAdapter(listAdapter);
						   // Preselects the stored field, which is index 0, the first field, when
						   // the layer had no annotator.
						   spinnerField.setSelection(_LabelFieldID);
						   // Captured when the dialog opens so Cancel can undo spinner moves,
						   // since the spinner writes _LabelFieldID on every selection.
						   final int previousFieldID = _LabelFieldID;
						   spinnerField.setOnItemSelectedListener(new OnItemSelectedListener(){
						       public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
						    	   _LabelFieldID = position;
						       }
						       public void onNothingSelected(AdapterView adapterView)
						       {
						    	   
						       }
						   });
						   
						   final CheckBox overlapCheckbox = new CheckBox(_Context);
						   overlapCheckbox.setText(R.string.txt_overlap);
						   // Both checkboxes mirror the existing annotator's options and start
						   // unchecked when there is none.
						   if (((IFeatureLayer)layer).getAnnotator()!=null)
							   overlapCheckbox.setChecked(((IFeatureLayer)layer).getAnnotator().getAllowOverlap());
						   else
							   overlapCheckbox.setChecked(false);
						   final CheckBox duplicateCheckbox = new CheckBox(_Context);
						   duplicateCheckbox.setText(R.string.txt_duplicate);
						   if (((IFeatureLayer)layer).getAnnotator()!=null)
							   duplicateCheckbox.setChecked(((IFeatureLayer)layer).getAnnotator().getAllowDuplicate());
						   else
							   duplicateCheckbox.setChecked(false);
						   
						   LinearLayout linearLayout = new LinearLayout(_Context);        
						   linearLayout.setOrientation(LinearLayout.VERTICAL);
						   linearLayout.addView(spinnerField);
						   linearLayout.addView(overlapCheckbox);
						   linearLayout.addView(duplicateCheckbox);
						   builderMap.setView(linearLayout);
						   
						   builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
						   {
					            public void onClick(DialogInterface dialog, int which) {
					            	// A layer without an annotator gets a new
					            	// SimpleFeatureAnnotator with both options off and field -1.
					            	// The three setters after this block overwrite those values
					            	// with the dialog's choices.
					            	if (((IFeatureLayer)layer).getAnnotator()==null)
					            	{
					            		SimpleFeatureAnnotator featureAnnotator = new SimpleFeatureAnnotator();
					            		featureAnnotator.setAllowDuplicate(false);
					            		featureAnnotator.setAllowOverlap(false);
					            		featureAnnotator.setFieldID(-1);
					            		((IFeatureLayer)layer).setAnnotator(featureAnnotator);
					            	}
					            	((IFeatureLayer)layer).getAnnotator().setAllowDuplicate(duplicateCheckbox.isChecked());
					            	((IFeatureLayer)layer).getAnnotator().setAllowOverlap(overlapCheckbox.isChecked());
					            	((IFeatureLayer)layer).getAnnotator().setFieldID(_LabelFieldID);
					            }
					        });
						   builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
						   {
					            public void onClick(DialogInterface dialog, int which) {
					            	// Cancel only restores the field index; the toggle stays
					            	// checked and any existing annotator keeps its options.
					            	_LabelFieldID = previousFieldID;
					            }
					        });
						   
						   AlertDialog alert = builderMap.create();
						   alert.show();
						   
					   }
				   }
			   });
		   }
		   
		   // Renderer
		   if (layer instanceof IFeatureLayer)
		   {
			   IFeatureLayer flayer = (IFeatureLayer)layer;
			   // Symbol editing is built only for simple renderers. With any other renderer no
			   // symbol buttons or advanced icons are created.
			   if (flayer.getFeatureRenderer() instanceof ISimpleRenderer)
			   {
				   _SimpleRenderer = (ISimpleRenderer)flayer.getFeatureRenderer();
				   _Symbol = _SimpleRenderer.getSymbol();
				   
				   // Currently Symbol
				   RelativeLayout _CurSym_LinearLayout = (RelativeLayout)findViewById(R.id.CurSym_LinearLayout);
				   // The current-symbol button fills the width to the right of its label at 80 px
				   // high and starts with the renderer's symbol.
				   _SymbolButton = new SymbolButton(this);
				   _SymbolButton.setSymbol(_Symbol);
				   RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 80);
				   _LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.CurSym_TextView);
				   _SymbolButton.setLayoutParams(_LayoutParams);
				   _CurSym_LinearLayout.addView(_SymbolButton);
				   _SymbolButton.setFocusable(true);
				   _SymbolButton.setOnClickListener(this);
				   
				   // Default Symbols
				   int _rowCount =  _Symbol instanceof ILineSymbol ? 3 : 4 ;
				   // Each preset button gets an equal share of the screen width, e.g. 720 px / 4 =
				   // 180 px, or 240 px for three line presets.
				   int _btnWidth = (int)(Design.getResolutionWidth(this) / _rowCount);
				   LinearLayout _DefSym_LinearLayout1 = (LinearLayout)findViewById(R.id.DefSym_LinearLayout1);
				   for (int i=0;i<_rowCount;i++)
				   {
					   SymbolButton _sb = new SymbolButton(this);
					   _sb.setLayoutParams(new LinearLayout.LayoutParams(_btnWidth, 80));
					   // Each call advances the shared preset counter, so the buttons take
					   // consecutive presets: the first row gets presets 1 to 4 and the second row
					   // 5 to 8.
					   _sb.setSymbol(getSimilarSymbol(_Symbol));
					   _DefSym_LinearLayout1.addView(_sb);
					   _sb.setShowBorder(false);
					   _sb.setOnClickListener(this);
				   }
				   LinearLayout _DefSym_LinearLayout2 = (LinearLayout)findViewById(R.id.DefSym_LinearLayout2);
				   for (int i=0;i<_rowCount;i++)
				   {
					   SymbolButton _sb = new SymbolButton(this);
					   // The second row uses the same widths but is 70 px high instead of 80.
					   _sb.setLayoutParams(new LinearLayout.LayoutParams(_btnWidth, 70));
					   _sb.setSymbol(getSimilarSymbol(_Symbol));
					   _DefSym_LinearLayout2.addView(_sb);
					   _sb.setShowBorder(false);
					   _sb.setOnClickListener(this);
				   }
			   }
		   }
		   
		   
		   // Runs after _Symbol is set. When the renderer is not simple, _Symbol stays null and
		   // neither branch inside adds any icons.
		   InitializeAdvancedLayout();

	    } catch(Exception ex)
        {
	      // Any failure while building, including a layer that is not a feature layer or a null
	      // extras bundle, is shown in an alert. The OK and Cancel wiring below still runs because
	      // it sits outside this try.
	      Design.ShowAlert(this, "SymbolSettingDialog", ex.toString()); 
        }
	   
	   
		// Initial Button
		final Button btnOK = (Button) findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	if (v == btnOK) 
	          	{
		        	try
		        	{
		        		// The title comes from the name field as typed, with no trimming or empty
		        		// check.
		        		layer.setTitle(_MapLayerName_EditText.getText().toString());
		    			// The current-symbol button holds every change made through presets, the
		    			// property activity and the advanced dialogs, so its symbol is the one
		    			// stored in the renderer.
		    			if (_SimpleRenderer!=null)
		    			_SimpleRenderer.setSymbol(_SymbolButton.getSymbol());
		    			
		    			// When the toggle is off, the annotator is removed entirely. When it is
		    			// on and an annotator exists, only its field index is refreshed here.
		    			if (_ShowLabelToogleButton.isChecked()==false)
		    				((IFeatureLayer)layer).setAnnotator(null);
		    			else if (((IFeatureLayer)layer).getAnnotator()!=null)
		    				((IFeatureLayer)layer).getAnnotator().setFieldID(_LabelFieldID);
		    				
		    			// Reuses the launching intent and its extras, replacing XMLSettings with
		    			// the edited layer so the caller reads the result under the key it sent.
		    			// putExtras stores the updated bundle back on the intent before it is
		    			// returned.
		    			Intent intent = getIntent();
		    			Bundle bundle = intent.getExtras();
		    			Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);
		    			bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
		    			intent.putExtras(bundle);
		    			setResult(RESULT_OK, getIntent());
		    			finish();
		        	}
		        	catch(Exception ex)
		        	{
		        		// On failure the exception is only exported, and the activity stays open
		        		// with no result set.
		        		Design.ExportException("LayerSettingDialog.onClick",ex.toString());
		        	}
	          	}
	        }
	    });
		
		final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	if (v == btnCancel) 
	          	{
	        		// Leaves XMLSettings as it was received, so the caller gets its original layer
	        		// description back.
	        		setResult(RESULT_CANCELED,  getIntent());
	        		finish();
	          	}
	        }
	    });
    }
    
    // Advanced
    int _advBtnCount;
    /**
     * _advBtnWidthL is a column slot of one quarter of the screen width. _advBtnWidth is the icon
     * bitmap width and also serves as row height. Both gaps centre an icon in its slot.
     * _advBtnCount is the slot of the next view.
     */
    int _advBtnWidth,_advBtnWidthL,_advBtnWidthGap,_advBtnWidthGap2;
    /**
     * Places views on a four-column grid by slot n: x = (n % 4) * slot + gap and y = (n / 4) *
     * iconWidth + gap. With a 720 px screen and a 60 px icon, slot = 180 and gap = 60, so slot 5
     * lands at x = 240, y = 120. Each Add_ method and label increments the slot, so the call order
     * fixes the layout.
     */
    void InitializeAdvancedLayout()
    {
		AbsoluteLayout _Advanced_AbsoluteLayout = (AbsoluteLayout)findViewById(R.id.Advanced_AbsoluteLayout);
	    _advBtnCount = 0;
	    _advBtnWidthL = Design.getResolutionWidth(this) / 4;
	    // The line-style icon is decoded only to measure it. Its width sizes every icon and every
	    // row.
	    Bitmap _Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_line_style);
	    _advBtnWidth = _Bitmap.getWidth();
	    _advBtnWidthGap = (_advBtnWidthL - _advBtnWidth)/2;
	    _advBtnWidthGap2 = (_advBtnWidthL - _advBtnWidth)/2;
	    
	    // Points and lines fill slots 0 to 2 with style, size and colour.
	    if (_Symbol instanceof IPointSymbol || _Symbol instanceof ILineSymbol)
	    {
	    	Add_StyleButton(_Advanced_AbsoluteLayout);
	    	Add_SizeButton(_Advanced_AbsoluteLayout);
	    	Add_ColorButton(_Advanced_AbsoluteLayout);
	    }
	    else if (_Symbol instanceof IFillSymbol)
	    {
	    	// Outline
	    	TextView _OutlineTextView = new TextView(this);
	    	// Fill symbols get two labelled groups. The Outline label, outline style, size and
	    	// outline colour fill slots 0 to 3. The Fill label, fill style and fill colour fill
	    	// slots 4 to 6 on the second row.
	    	_OutlineTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth*2, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+(_advBtnWidthGap2*3/2)));
	    	_OutlineTextView.setText(R.string.txt_Outline);
	    	_OutlineTextView.setTextSize(18);
	    	_OutlineTextView.setTextColor(Color.BLACK);
			_Advanced_AbsoluteLayout.addView(_OutlineTextView);
			_advBtnCount+= 1;
	    	
	    	Add_OutlineStyleButton(_Advanced_AbsoluteLayout);
	    	// For fill symbols the shared size button edits the outline width.
	    	Add_SizeButton(_Advanced_AbsoluteLayout);
	    	Add_OutlineColorButton(_Advanced_AbsoluteLayout);
	    	
	    	// Fill
	    	TextView _FillTextView = new TextView(this);
	    	// Labels are twice as wide as an icon and sit at 1.5 times the usual top gap, e.g. 90
	    	// instead of 60 with the numbers above.
	    	_FillTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth*2, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+(_advBtnWidthGap2*3/2)));
	    	_FillTextView.setText(R.string.txt_Fill);
	    	_FillTextView.setTextSize(18);
	    	_FillTextView.setTextColor(Color.BLACK);
			_Advanced_AbsoluteLayout.addView(_FillTextView);
			_advBtnCount+= 1;
	    	
	    	Add_StyleButton(_Advanced_AbsoluteLayout);
	    	Add_ColorButton(_Advanced_AbsoluteLayout);
	    }
    }

    /**
     * The drawable follows the kind of _Symbol, while the style picker edits whatever symbol the
     * current-symbol button holds when it is clicked.
     */
    void Add_StyleButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
    	ImageView _StyleImageView = new ImageView(this);
    	_StyleImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+_advBtnWidthGap2));
    	if (_Symbol instanceof ISimplePointSymbol)
    		_StyleImageView.setBackgroundResource(R.drawable.btn_point_style);
    	else if (_Symbol instanceof ISimpleLineSymbol)
    		_StyleImageView.setBackgroundResource(R.drawable.btn_line_style);
    	else if (_Symbol instanceof ISimpleFillSymbol)
    		_StyleImageView.setBackgroundResource(R.drawable.btn_fill_style);
    		
    	_StyleImageView.setScaleType(ScaleType.CENTER);
    	_Advanced_AbsoluteLayout.addView(_StyleImageView);
    	
    	_StyleImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
      		  AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
      		  _AlertDialog.setTitle(R.string.title_SetStyle);
      		 
      		  // The list position is used directly as an index into the matching style enum's
      		  // values(), so the adapter must list styles in the enum's declaration order.
      		  _AlertDialog.setAdapter(SymbologyAdapter.getAdapterBySymbol(_Symbol, _Activity), new DialogInterface.OnClickListener() {
      		      public void onClick(DialogInterface dialog, int item) {
      		    	// This changes the current-symbol button's symbol in place and then redraws the button.
      		    	if (_SymbolButton.getSymbol() instanceof ISimplePointSymbol)
      		    	{
	      		    	((ISimplePointSymbol)_SymbolButton.getSymbol()).setSimplePointStyle( SGOSPS.values()[item]);
	      		    	
      		    	}
      		    	else if (_SymbolButton.getSymbol() instanceof ISimpleLineSymbol)
      		    	{
	      		    	((ISimpleLineSymbol)_SymbolButton.getSymbol()).setSimpleLineStyle(SGOSLS.values()[item]);
      		    	}
      		    	else if (_SymbolButton.getSymbol() instanceof ISimpleFillSymbol)
      		    	{
	      		    	((ISimpleFillSymbol)_SymbolButton.getSymbol()).setSimpleFillStyle(SGOSFS.values()[item]);
      		    	}
      		    	_SymbolButton.invalidate(true);
      		      }});
      		  _AlertDialog.show();
               }
           });
    	_advBtnCount += 1;
    }
    
    /**
     * One size dialog serves all three kinds. It sets the point size, the line width, or the fill
     * outline width from a wheel.
     */
    void Add_SizeButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
    	ImageView _SizeImageView = new ImageView(this);
    	_SizeImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+_advBtnWidthGap2));
    	_SizeImageView.setBackgroundResource(R.drawable.btn_size);
    	_SizeImageView.setScaleType(ScaleType.CENTER);
    	_Advanced_AbsoluteLayout.addView(_SizeImageView);
    	
    	_SizeImageView.setOnClickListener(new OnClickListener() 
    	{
	           @SuppressWarnings("deprecation")
			public void onClick(View v)
	           {
	       		  AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
	    
	       		  // Layout
	       		  RelativeLayout _layout = new RelativeLayout(_Activity);
	   	 	   	  _layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)); 
	   	 	   	  
	               final WheelView _WheelView = new WheelView(_Activity);
	               // The wheel is one sixth of the screen wide and one third high, centred in the
	               // dialog layout.
	               _WheelView.setLayoutParams(new RelativeLayout.LayoutParams(Design.getResolutionWidth(_Activity)/6, Design.getResolutionWidth(_Activity)/3)); 
	               ((RelativeLayout.LayoutParams)_WheelView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
	               _layout.addView(_WheelView);

	               // The wheel offers 1 to 100, so item index = size - 1 both ways.
	               _WheelView.setViewAdapter(new NumericWheelAdapter(_Activity, 1, 100));
	       		  if (_SymbolButton.getSymbol() instanceof ISimplePointSymbol)
	       		  {
	       			_AlertDialog.setTitle(R.string.title_SetSize);
	       			_WheelView.setCurrentItem(((ISimplePointSymbol)_SymbolButton.getSymbol()).getSize() - 1);
	       		  }
	       		  else if (_SymbolButton.getSymbol() instanceof ISimpleLineSymbol)
	       		  {
	       			_AlertDialog.setTitle(R.string.title_SetLineWidth);
	       			// Line width is a float that is truncated to int, so a width of 2.5 preselects
	       			// item 1, which shows as 2.
	       			_WheelView.setCurrentItem((int)((ISimpleLineSymbol)_SymbolButton.getSymbol()).getWidth() - 1);
	       		  }
	       		  else if (_SymbolButton.getSymbol() instanceof ISimpleFillSymbol)
	       		  {
	       			_AlertDialog.setTitle(R.string.title_SetOutlineWidth);
	       			// A fill with no outline, or with a non-simple one, leaves the wheel at its
	       			// default item.
	       			if ( ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline()!=null)
	       			{
	       				ILineSymbol _outline = ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline();
	       				if (_outline instanceof ISimpleLineSymbol)
	       					_WheelView.setCurrentItem((int)((ISimpleLineSymbol)_outline).getWidth() - 1);
	       			}
	       		  } 
	    		  _AlertDialog.setView(_layout);
	       		  _AlertDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
	       		  {
	       	            public void onClick(DialogInterface dialog, int which) 
	       	            {
	       	                if (_SymbolButton.getSymbol() instanceof ISimplePointSymbol)
	       		       		  {
	       	                	((ISimplePointSymbol)_SymbolButton.getSymbol()).setSize(_WheelView.getCurrentItem() + 1);
	       		       		  }
	       		       		  else if (_SymbolButton.getSymbol() instanceof ISimpleLineSymbol)
	       		       		  {
	       		       			((ISimpleLineSymbol)_SymbolButton.getSymbol()).setWidth(_WheelView.getCurrentItem() + 1);
	       		       		  }
	       		       		  else if (_SymbolButton.getSymbol() instanceof ISimpleFillSymbol)
	       		       		  {
	       		       			// On OK, a fill symbol without an outline, or with a non-simple
	       		       			// one, is left unchanged, but the button is still redrawn.
	       		       			if ( ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline()!=null)
	 	       		       		  {
	 	       		       				ILineSymbol _outline = ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline();
	 	       		       				if (_outline instanceof ISimpleLineSymbol)
	 	       		       					((ISimpleLineSymbol)_outline).setWidth(_WheelView.getCurrentItem() + 1);
	 	       		       		  }
	       		       		  } 

	       	                _SymbolButton.invalidate(true);
	       	            }
	       	    });
	       		  _AlertDialog.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
	       		   {
	       	            public void onClick(DialogInterface dialog,int which) 
	       	            {
	       	            }
	       	    });
	       		  _AlertDialog.show();
	           }
    	});
    	_advBtnCount += 1;
    }
    
    /**
     * The colour picker starts at the current symbol's colour and applies each colour it reports
     * straight to that symbol. The symbol must be an ISimpleSymbol, or the cast throws when the
     * button is clicked.
     */
    void Add_ColorButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
    	ImageView _ColorImageView = new ImageView(this);
    	_ColorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+_advBtnWidthGap2));
    	_ColorImageView.setBackgroundResource(R.drawable.btn_color);
    	_ColorImageView.setScaleType(ScaleType.CENTER);
    	_Advanced_AbsoluteLayout.addView(_ColorImageView);
    	
    	_ColorImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
		    	   ColorPickerDialog cpd = new ColorPickerDialog(_Activity, 
		    			   new ColorPickerDialog.OnColorChangedListener()
		    			   {
		    				   @Override
		    					public void colorChanged(String key, int color) {
			    					((ISimpleSymbol)_SymbolButton.getSymbol()).setColor(color);
			    					_SymbolButton.invalidate(true);
		    					}},
		    			   "Set Color", ((ISimpleSymbol)_SymbolButton.getSymbol()).getColor());
		    	   if (cpd!=null)
		    	   {
			    	   cpd.setTextScale(1.0f);
			    	   cpd.show();
		    	   }
               }
           });
    	_advBtnCount += 1;
    }

    /**
     * Acts only when the current fill symbol has an outline; otherwise the click does nothing. The
     * outline reference is captured once, so the list handler edits that same outline object.
     */
    void Add_OutlineStyleButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
    	ImageView _OutlineStyleImageView = new ImageView(this);
    	_OutlineStyleImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+_advBtnWidthGap2));
    	_OutlineStyleImageView.setBackgroundResource(R.drawable.btn_line_style);
    	_OutlineStyleImageView.setScaleType(ScaleType.CENTER);
    	_Advanced_AbsoluteLayout.addView(_OutlineStyleImageView);
    	
    	_OutlineStyleImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
      			if ( ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline()!=null)
  		       	{
  		       		final ILineSymbol _outline = ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline();
    		      	  AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
    		      	  _AlertDialog.setTitle(R.string.title_SetStyle);
    		      	 
    		      	  _AlertDialog.setAdapter(SymbologyAdapter.getAdapterBySymbol(_outline, _Activity), new DialogInterface.OnClickListener() {
    		      	      public void onClick(DialogInterface dialog, int item) {
    		      	    	// A non-simple outline keeps its style, but the button is redrawn
    		      	    	// either way.
    		      	    	if (_outline instanceof ISimpleLineSymbol)
    		      	    	{
    			      		    	((ISimpleLineSymbol)_outline).setSimpleLineStyle(SGOSLS.values()[item]);
    		      	    	}
    		      	    	_SymbolButton.invalidate(true);
    		      	      }});
    		      	  _AlertDialog.show();
                }
               }
           });
    	_advBtnCount += 1;
    }
    /**
     * Same as the colour button but aimed at the fill symbol's outline. It does nothing when there
     * is no outline, and the outline must be an ISimpleSymbol for the casts.
     */
    void Add_OutlineColorButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
    	ImageView _OutlineColorImageView = new ImageView(this);
    	_OutlineColorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_advBtnWidth, _advBtnWidth, _advBtnCount%4*_advBtnWidthL+_advBtnWidthGap, (int)Math.floor(_advBtnCount/4)*_advBtnWidth+_advBtnWidthGap2));
    	_OutlineColorImageView.setBackgroundResource(R.drawable.btn_color);
    	_OutlineColorImageView.setScaleType(ScaleType.CENTER);
    	_Advanced_AbsoluteLayout.addView(_OutlineColorImageView);
    	
    	_OutlineColorImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
		    	if ( ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline()!=null)
		       	{
		    		final ILineSymbol _outline = ((ISimpleFillSymbol)_SymbolButton.getSymbol()).getOutline();
		    		   
		    		   ColorPickerDialog cpd = new ColorPickerDialog(_Activity, 
		    				   new ColorPickerDialog.OnColorChangedListener()
		    				   {
		    					   @Override
		    						public void colorChanged(String key, int color) {
		    							((ISimpleSymbol)_outline).setColor(color);
		    							_SymbolButton.invalidate(true);
		    						}},
		    				   "Set Color", ((ISimpleSymbol)_outline).getColor());
		    		   if (cpd!=null)
		    		   {
			    		   cpd.setTextScale(1.0f);
			    		   cpd.show();
		    		   }
		       	}
               }
           });
    	_advBtnCount += 1;
    }
	
    /**
     * Counter shared by all getSimilarSymbol calls and not reset in this class, so the n-th call
     * returns preset n.
     */
    int _defalutSymID = 0;
	/**
	 * Picks a preset of the same geometry kind as symbol, chosen by the counter after it is
	 * incremented. Points go through eight styles, lines through five styles at width 2 and then a
	 * width-4 solid line, and fills through seven styles with black outlines and then a solid fill
	 * with a dashed width-2 outline. Past the last preset each branch returns a fallback, and a
	 * symbol of no known kind gives null.
	 */
	ISymbol getSimilarSymbol(ISymbol symbol)
	{
	   _defalutSymID += 1;
	   if (symbol instanceof IPointSymbol)
	   {
		   if (_defalutSymID == 1)
		   {			   
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Circle);
			   sym.setColor(Color.rgb(186, 85, 211));
			   return sym;
			}
		   else if (_defalutSymID == 2)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Square);
			   sym.setColor(Color.rgb(255, 255, 0));
			   return sym;
		   }
		   else if (_defalutSymID == 3)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Triangle);
			   sym.setColor(Color.rgb(160, 82, 45));
			   return sym;
		   }
		   else if (_defalutSymID == 4)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_BoldCross);
			   sym.setColor(Color.rgb(220, 20, 60));
			   return sym;
		   }
		   else if (_defalutSymID == 5)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Diamond);
			   sym.setColor(Color.rgb(34, 139, 34));
			   return sym;
		   }
		   else if (_defalutSymID == 6)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Pentagon);
			   sym.setColor(Color.rgb(65, 105, 225));
			   return sym;
		   }
		   else if (_defalutSymID == 7)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Hexagon);
			   sym.setColor(Color.rgb(221, 160, 221));
			   return sym;
		   }
		   else if (_defalutSymID == 8)
		   {
			   SimplePointSymbol sym = new SimplePointSymbol();
			   sym.setSimplePointStyle(SGOSPS.SGO_SPS_Star);
			   sym.setColor(Color.rgb(255, 165, 0));
			   return sym;
		   }
		   return new SimpleLineSymbol();
	   }
	   else if (symbol instanceof ILineSymbol)
	   {
		   if (_defalutSymID == 1)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
			   sym.setColor(Color.rgb(65, 105, 225));
			   sym.setWidth((float)2.0);
			   return sym;
		   }
		   else if (_defalutSymID == 2)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_Dash);
			   sym.setColor(Color.rgb(128, 0, 128));
			   sym.setWidth((float)2.0);
			   return sym;
		   }
		   else if (_defalutSymID == 3)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_Dot);
			   sym.setColor(Color.rgb(46, 139, 87));
			   sym.setWidth((float)2.0);
			   return sym;
		   }
		   else if (_defalutSymID == 4)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_DashDot);
			   sym.setColor(Color.rgb(47, 79, 79));
			   sym.setWidth((float)2.0);
			   return sym;
		   }
		   else if (_defalutSymID == 5)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_DashDotDot);
			   sym.setColor(Color.rgb(255, 140, 0));
			   sym.setWidth((float)2.0);
			   return sym;
		   }
		   else if (_defalutSymID == 6)
		   {
			   SimpleLineSymbol sym = new SimpleLineSymbol();
			   sym.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
			   sym.setColor(Color.rgb(255, 0, 0));
			   sym.setWidth((float)4.0);
			   return sym;
		   }
		   // Seventh and later line calls get a default SimpleLineSymbol.
		   return new SimpleLineSymbol();
	   }
	   else if (symbol instanceof IFillSymbol)
	   {
		   if (_defalutSymID == 1)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
			   _SimpleFillSymbol.setColor(Color.rgb(255, 255, 0));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol; 
		   }
		   else if (_defalutSymID == 2)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_Horizontal);
			   _SimpleFillSymbol.setColor(Color.rgb(60, 179, 113));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 3)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_Vertical);
			   _SimpleFillSymbol.setColor(Color.rgb(65, 105, 225));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 4)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_ForwardDiagonal);
			   _SimpleFillSymbol.setColor(Color.rgb(255, 165, 0));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 5)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_BackwardDiagonal);
			   _SimpleFillSymbol.setColor(Color.rgb(219, 112, 147));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 6)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_Cross);
			   _SimpleFillSymbol.setColor(Color.rgb(205, 92, 92));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 7)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_DiagonalCross);
			   _SimpleFillSymbol.setColor(Color.rgb(0, 128, 128));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   else if (_defalutSymID == 8)
		   {
			   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
			   _SimpleFillSymbol.setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
			   _SimpleFillSymbol.setColor(Color.rgb(255, 105, 180));
			   
			   SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			   _SimpleLineSymbol.setColor(Color.rgb(0, 0, 0));
			   _SimpleLineSymbol.setWidth((float)2.0);
			   _SimpleLineSymbol.setSimpleLineStyle(SGOSLS.SGO_SLS_Dash);
			   _SimpleFillSymbol.setOutline(_SimpleLineSymbol);
			   return _SimpleFillSymbol;
		   }
		   
		   // Ninth and later fill calls get a default fill that still has a default outline, so
		   // the outline buttons have something to edit.
		   SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
		   _SimpleFillSymbol.setOutline(new SimpleLineSymbol());
		   return _SimpleFillSymbol;
	   }
	   return null;
	}
		
	
	
	
	/**
	 * Handles only RESULT_OK for the symbol property request. The returned XML symbol replaces the
	 * current-symbol button's symbol, which the OK button later writes to the renderer. _Symbol is
	 * not updated, so the advanced icons keep the drawables chosen at creation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		   if (resultCode == RESULT_OK)
		   {
	  			if (requestCode == ActivityAdapter.SymbolProperty)
	  			{
	  			     	Bundle bundle = data.getExtras();
		  				String _XMLSettings = bundle.getString("XMLSettings");
		  				Node symbolNode = XML.getNodeFromString(_XMLSettings);
		  				_SymbolButton.setSymbol(XMLAdapter.getSymbolFromXMLNode(null, symbolNode));
	  			}
		   }
	 }
	  
	  
	/**
	 * Set to this activity in onCreate for use inside anonymous listeners.
	 */
	Context _Context = null;
	/**
	 * Shared handler for every SymbolButton created here. No other view registers it, which is why
	 * the cast below only ever meets a SymbolButton.
	 */
	@Override
	public void onClick(View view) 
	{
		// Hides the keyboard left open by the layer name field before any dialog or activity
		// opens.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);                  
		imm.hideSoftInputFromWindow(_MapLayerName_EditText.getWindowToken(), 0);
		
        try
        {
	       	  if (view == _SymbolButton)
	       	  {
	       		  // A false return is shown with Design.getLatestError(). On success the edited
	       		  // symbol comes back later through onActivityResult.
	       		  if (ActivityAdapter.openSymbolPropertyDialog(this, _SymbolButton.getSymbol())==false)
	       			Design.ShowAlert(this,"FeatureLayerSettingDialog.onClick","openSymbolPropertyDialog fail - " + Design.getLatestError());
	       	  }
	       	  else
	       	  {
	       		// A preset click makes its symbol current and also updates _Symbol.
	       		_Symbol = ((SymbolButton)view).getSymbol();
	       		_SymbolButton.setSymbol(((SymbolButton)view).getSymbol());
	       	  }
	    } catch(Exception ex)
        {
	      Design.ShowAlert(this,"FeatureLayerSettingDialog.onClick",ex.toString()); 
        }
	}
	
	
}
