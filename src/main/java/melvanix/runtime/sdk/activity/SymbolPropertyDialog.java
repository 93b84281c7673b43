/*
 * Lets the user edit a map symbol that arrives as an XML string in the "XMLSettings" intent extra.
 * onCreate parses the string into a symbol and fills in a style spinner, a 1 to 100 size wheel
 * (point and line symbols only) and a color button. For simple fill symbols it also shows outline
 * style, width and color controls tied to the fill's outline line symbol. The fields carry these
 * controls and the symbol from onCreate to the OK listener. That listener writes the control
 * values back into the symbol, serializes it into the same extra and returns RESULT_OK, while
 * Cancel returns RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.ColorButton;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.SymbologyAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class SymbolPropertyDialog extends Activity{
	/**
	 * Parsed once in onCreate; the OK listener changes this object in place and then serializes it
	 * back to XML.
	 */
	ISymbol symbol = null;
	Spinner _Style_Spinner = null;
	WheelView _Size_Wheel = null;
	ColorButton _ColorButton = null;
	WheelView _OutlineSize_Wheel = null;
	Spinner _OutlineStyle_Spinner = null;
	ColorButton _OutlineColorButton = null;
	/**
	 * Set only for ISimpleFillSymbol; the OK fill branch casts it to SimpleLineSymbol.
	 */
	ILineSymbol _Outline = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any setup failure shows an alert instead of ending the activity, and the button
		// listeners below are attached either way.
		try{
		setContentView(R.layout.symbol_property);
		Bundle bundle = this.getIntent().getExtras();
		String _XMLSettings = bundle.getString("XMLSettings");
		Node symbolNode = XML.getNodeFromString(_XMLSettings);
		symbol = XMLAdapter.getSymbolFromXMLNode(null, symbolNode);
		
		_Style_Spinner = (Spinner)findViewById(R.id.Style_Spinner);
		// The adapter rows depend on the symbol's concrete type, so the spinner offers only styles
		// for that kind of symbol.
		_Style_Spinner.setAdapter(SymbologyAdapter.getAdapterBySymbol(this.symbol, getApplicationContext()));
		_Style_Spinner.setPrompt(this.getString(R.string.title_SetStyle));
		
		if(symbol instanceof SimplePointSymbol){
			SimplePointSymbol _SimplePointSymbol =  (SimplePointSymbol)symbol;
			// The style's type value is used as the spinner position, and OK reads the position
			// back as an index into SGOSPS.values(). The two match only if the adapter rows follow
			// the enum order; the same rule holds for the line and fill branches.
			_Style_Spinner.setSelection( _SimplePointSymbol.getSimplePointStyle().type);
		}else if(symbol instanceof SimpleLineSymbol){
			SimpleLineSymbol _SimpleLineSymbol = (SimpleLineSymbol)symbol;
			_Style_Spinner.setSelection(_SimpleLineSymbol.getSimpleLineStyle().type);
		}
		else if(symbol instanceof SimpleFillSymbol){
			SimpleFillSymbol _SimpleFillSymbol = (SimpleFillSymbol)symbol;
			_Style_Spinner.setSelection(_SimpleFillSymbol.getSimpleFillStyle().type);
		}
		
		if(symbol instanceof IFillSymbol){
			// Fill symbols have no size: hide the size row and collapse its height
			RelativeLayout _SymbolSize_LinearLayout = (RelativeLayout)findViewById(R.id.SymbolSize_LinearLayout);
			_SymbolSize_LinearLayout.setVisibility(View.INVISIBLE);
			_SymbolSize_LinearLayout.getLayoutParams().height = 0;
		}else{
			// Assigned only for non-fill symbols; OK reads it only in the point and line branches.
			_Size_Wheel = (WheelView)findViewById(R.id.Size_Wheel);
			// The wheel shows 1 to 100, so the position is size - 1, and on OK position + 1 is
			// written back as the size.
			_Size_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 100));
			if(symbol instanceof SimplePointSymbol){
				// Example: size 5 selects item 4, and OK writes 4 + 1 = 5 back.
				_Size_Wheel.setCurrentItem(((SimplePointSymbol)symbol).getSize() - 1);
			}else if(symbol instanceof SimpleLineSymbol){
				// The width is cast to int before the shift, so a width of 2.5 selects item 1 and
				// comes back from OK as 2.
				_Size_Wheel.setCurrentItem((int)((SimpleLineSymbol)symbol).getWidth() - 1);
			}
		}
		
		RelativeLayout _SymSetColor_LinearLayout = (RelativeLayout)findViewById(R.id.SymbolColor_LinearLayout);
		_ColorButton = new ColorButton(this);
		// Fills the row's width at a fixed 60 pixels high, placed right of the color label so it
		// sits beside its caption.
		RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,60);
		_LayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.SymbolColor_TextView);	
		_ColorButton.setLayoutParams(_LayoutParams);	
		// Every symbol is treated as ISimpleSymbol here; any other type throws, and the catch
		// below reports it.
		_ColorButton.setColor(((ISimpleSymbol)symbol).getColor());
		_SymSetColor_LinearLayout.addView(_ColorButton);
		

		if(symbol instanceof ISimpleFillSymbol){
			
			// OK later writes the outline style, color and width into this object.
			_Outline = ((ISimpleFillSymbol)symbol).getOutline();
			
			RelativeLayout _OutlineSymbolStyle_LinearLayout = (RelativeLayout)findViewById(R.id.OutlineSymbolStyle_LinearLayout);
			_OutlineSymbolStyle_LinearLayout.setVisibility(View.VISIBLE);
			_OutlineStyle_Spinner = (Spinner)findViewById(R.id.OutlineStyle_Spinner);
			HashMap<String, Object> map_Outline;
			ArrayList<HashMap<String, Object>> list_Outline = new ArrayList<HashMap<String, Object>>();
			ArrayList<Integer> res_Outline = new ArrayList<Integer>();
			// Icons are added only for a SimpleLineSymbol outline; for any other outline the list
			// and the spinner stay empty.
			if(_Outline instanceof SimpleLineSymbol){
				res_Outline.add(R.drawable.line_symbol_solid);
				res_Outline.add(R.drawable.line_symbol_dash);
				res_Outline.add(R.drawable.line_symbol_dot);
				res_Outline.add(R.drawable.line_symbol_dashdot);
				res_Outline.add(R.drawable.line_symbol_dashdotdot);
			}
			
			// Each row map holds only the drawable id under "Icon", matching the from and to
			// arrays passed to the adapter.
			for(int i=0;i<res_Outline.size();i++){
				map_Outline = new HashMap<String, Object>();
				map_Outline.put("Icon",res_Outline.get(i));
				list_Outline.add(map_Outline);
			}
			// res_Outline is passed again so the adapter can set each row's image by position.
			SymbolStyleAdapter adapter_Outline = new SymbolStyleAdapter(
					this.getApplicationContext(), list_Outline,
				      R.layout.symbol_spinner_row,
				      new String[] { "Icon" },
				      new int[] {R.id.SymbolStyleImageView},res_Outline);
			_OutlineStyle_Spinner.setAdapter(adapter_Outline);
			_OutlineStyle_Spinner.setPrompt(this.getString(R.string.title_SetStyle));
			if(_Outline instanceof SimpleLineSymbol){
				SimpleLineSymbol _SimpleLineSymbol = (SimpleLineSymbol)_Outline;
				// The same position and enum-order rule applies, here with SGOSLS on OK.
				_OutlineStyle_Spinner.setSelection(_SimpleLineSymbol.getSimpleLineStyle().type);
			}
			
			
			RelativeLayout _OutlineSymbolSize_LinearLayout = (RelativeLayout)findViewById(R.id.OutlineSymbolSize_LinearLayout);
			_OutlineSymbolSize_LinearLayout.setVisibility(View.VISIBLE);
			_OutlineSize_Wheel = (WheelView)findViewById(R.id.OutlineSize_Wheel);
			_OutlineSize_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 100));
			if(_Outline instanceof SimpleLineSymbol){
				SimpleLineSymbol _SimpleLineSymbol = (SimpleLineSymbol)_Outline;
				// Uses the same minus-one mapping as the main size wheel; OK adds one back.
				_OutlineSize_Wheel.setCurrentItem((int)_SimpleLineSymbol.getWidth() - 1);
			}
			
			RelativeLayout _OutlineSymbolColor_LinearLayout = (RelativeLayout)findViewById(R.id.OutlineSymbolColor_LinearLayout);
			_OutlineSymbolColor_LinearLayout.setVisibility(View.VISIBLE);
			_OutlineColorButton = new ColorButton(this);
			RelativeLayout.LayoutParams _LayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,60);
			_LayoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.OutlineSymbolColor_TextView);	
			_OutlineColorButton.setLayoutParams(_LayoutParams2);	
			_OutlineColorButton.setColor(((ISimpleSymbol)_Outline).getColor());
			_OutlineSymbolColor_LinearLayout.addView(_OutlineColorButton);
		}
		}catch(Exception ex){
			Design.ShowAlert(this, "SymbolPropertyDialog",ex.toString());
		}
		
		final Button btnOK = (Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v == btnOK){
					try{
						((ISimpleSymbol)symbol).setColor(_ColorButton.getColor());
						if(symbol instanceof SimplePointSymbol){
							SimplePointSymbol _SimplePointSymbol =  (SimplePointSymbol)symbol;
							_SimplePointSymbol.setSimplePointStyle(SGOSPS.values()[_Style_Spinner.getSelectedItemPosition()]);
							// This reverses the minus-one offset applied in onCreate.
							_SimplePointSymbol.setSize( _Size_Wheel.getCurrentItem() + 1);
						}else if(symbol instanceof SimpleLineSymbol){
							SimpleLineSymbol _SimpleLineSymbol = (SimpleLineSymbol)symbol;
							_SimpleLineSymbol.setSimpleLineStyle(SGOSLS.values()[_Style_Spinner.getSelectedItemPosition()]);
							_SimpleLineSymbol.setWidth( _Size_Wheel.getCurrentItem() + 1);
						}
						else if(symbol instanceof SimpleFillSymbol){
							SimpleFillSymbol _SimpleFillSymbol = (SimpleFillSymbol)symbol;
							// Only the fill branch also copies the outline controls into the
							// outline symbol.
							_SimpleFillSymbol.setSimpleFillStyle(SGOSFS.values()[_Style_Spinner.getSelectedItemPosition()]);
							((SimpleLineSymbol)_Outline).setSimpleLineStyle(SGOSLS.values()[_OutlineStyle_Spinner.getSelectedItemPosition()]);
							((ISimpleSymbol)_Outline).setColor(_OutlineColorButton.getColor());
							((SimpleLineSymbol)_Outline).setWidth( _OutlineSize_Wheel.getCurrentItem() + 1);
						}
						
						// Reuses the launching intent's extras and replaces "XMLSettings", so the
						// caller reads the edited symbol under the same key it sent.
						Intent intent_Result = getIntent();
						Bundle bundle = intent_Result.getExtras();
						Element symbolElement = XMLAdapter.getNodeFromSymbol(symbol);
						bundle.putString("XMLSettings", XML.getStringFromNode(symbolElement));
						intent_Result.putExtras(bundle);
						
						setResult(RESULT_OK,getIntent());
						finish();
					}catch(Exception ex){
						// On failure, the activity stays open and no result is set.
						Design.ExportException("SymbolPropertyDialog.onClick", ex.toString());
					}
				}
			}
			
		});
		final Button btnCancel = 
				(Button)findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v == btnCancel){
					Intent intent_Result = getIntent();
					// Hands back the launching intent unchanged, so the original XML is still in
					// its extras.
					setResult(RESULT_CANCELED,intent_Result);
					finish();
				}
				
			}
			
		});
	}
}
