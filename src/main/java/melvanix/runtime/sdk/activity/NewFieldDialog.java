/*
 * Activity that lets the user define one field and the advanced attribute settings for the
 * attribute kind named in the "advattritype" extra, then hands the result back as XML. onCreate
 * shows the settings panel for that kind. When an "XMLSettings" extra is present, it parses that
 * XML into an attribute and prefills the controls and both name boxes. The OK button checks the
 * names and calls runReturn, which builds a new attribute of the same kind from the controls,
 * writes it into the "XMLSettings" extra of the incoming intent and finishes with RESULT_OK;
 * Cancel finishes with RESULT_CANCELED. For the Menu kind, the shared MenuItems list is edited
 * through the add image and the list's click and long-click handlers, and each change redraws the
 * list through RefreshMenuList.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AutoCompleteTextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.CustomizeComboBoxItem;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * The activity itself is the click listener of the add-menu-item image and the item click and
 * long-click listener of the menu list; these are attached only in the Menu branch of onCreate.
 */
public class NewFieldDialog extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
{
	/********************************************************************************************
	* 名称：_advattritype
	* 用途：新建字段的高级属性类型
	********************************************************************************************/	
	String _advattritype = "";
	
	/**
	 * Kept so the anonymous listeners in onCreate can pass the activity as the dialog context,
	 * since inside them this names the listener object.
	 */
	Activity _activity = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_activity = this;
		
		try
		{
			// The layout must be set before any findViewById below, or every lookup returns null.
			setContentView(R.layout.new_field);
			
			//接受传递过来的参数
			Bundle bundle = this.getIntent().getExtras();
			
			// This value picks which panel is shown and, later, which attribute class runReturn
			// builds; the comparisons are case-sensitive, and a value matching no branch leaves
			// every panel as the layout defines it.
			_advattritype = bundle.getString("advattritype");
			
            //默认隐藏所有类型属性窗口
			LinearLayout _NewLayer_Length_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Length_LinearLayout);
			// Each branch below makes its own panel visible and collapses the others by setting
			// their layout height to zero; kinds with no settings of their own, such as Photo or
			// Video, collapse them all.
			LinearLayout _NewLayer_GPS_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_GPS_LinearLayout);
			LinearLayout _NewLayer_Date_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Date_LinearLayout);
			LinearLayout _NewLayer_Time_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Time_LinearLayout);
			LinearLayout _NewLayer_Menu_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Menu_LinearLayout);			
			
			//加载对应的窗口
			if(_advattritype.equals("Text"))
			{
				// The wheel offers lengths 1 to 255, and index 9 is preselected; because runReturn
				// stores getCurrentItem()+1, an untouched wheel saves a length of 10.
				_NewLayer_Length_LinearLayout.setVisibility(View.VISIBLE);
				
				((WheelView)findViewById(R.id.Length_Wheel)).setViewAdapter(new NumericWheelAdapter(this,1, 255));
				((WheelView)findViewById(R.id.Length_Wheel)).setCurrentItem(9);
				
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("GPS"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.setVisibility(View.VISIBLE);
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Date"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.setVisibility(View.VISIBLE);
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Time"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.setVisibility(View.VISIBLE);
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Numeric"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Area"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Length"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Photo"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Video"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
			}
			else if(_advattritype.equals("Menu"))
			{
				_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
				_NewLayer_Menu_LinearLayout.setVisibility(View.VISIBLE);
				
				// Only the Menu kind wires the add image and the list to this activity's handlers,
				// so the menu editing handlers can be reached only for this kind.
				ImageView _NewField_AddMenuItem = (ImageView)findViewById(R.id.NewField_AddMenuItem);
				_NewField_AddMenuItem.setBackgroundResource(R.drawable.add_field);
				_NewField_AddMenuItem.setOnClickListener(this);
				
				// Kept in a field because RefreshMenuList sets a new adapter on it each time the
				// items change.
				_NewLayer_Menu_ListView = (ListView)findViewById(R.id.NewLayer_Menu_ListView);
				_NewLayer_Menu_ListView.setLongClickable(true);
				_NewLayer_Menu_ListView.setOnItemLongClickListener(this);
				_NewLayer_Menu_ListView.setOnItemClickListener(this);
			}
			
			/********************************************************************************************
			* 名称：try..catch..
			* 用途：加载已有的高级属性设置等
			********************************************************************************************/
			try
			{
				//获取已有的设置XML；
				String _XMLSettings = bundle.getString("XMLSettings");
				// Absent or empty settings mean a new field: the controls keep the defaults set
				// above, and the name boxes stay as laid out.
				if(_XMLSettings!=null && _XMLSettings.length()!=0)
				{
					//获取节点；
					Node attriNode = XML.getNodeFromString(_XMLSettings);
					
					// The concrete class of the parsed attribute comes from the XML. Each branch
					// below casts it to the class its kind expects, and a mismatch throws
					// ClassCastException, which the inner catch only logs, leaving the name boxes
					// unfilled.
					AdvancedAttribute advattri = XMLAdapter.getAdvancedAttributeFromXMLNode(null, attriNode);
					
					AdvancedAttribute _AdvancedAttribute = null;
					
					if(_advattritype.equals("Text"))
					{
						// Inverse of the +1 in runReturn: a stored length of 10 selects wheel
						// index 9.
						_AdvancedAttribute = (TextAttribute)advattri;
						((WheelView)findViewById(R.id.Length_Wheel)).setCurrentItem(((TextAttribute) _AdvancedAttribute).Length - 1);
					}
					else if(_advattritype.equals("GPS"))
					{
						// On save, runReturn reads one checked id from the GPS radio group and
						// sets only the matching flag, so at most one of ShowX, ShowY and ShowZ is
						// ever saved as true.
						_AdvancedAttribute = (GPSAttribute)advattri;
						
						((RadioButton)findViewById(R.id.NewLayer_GPS_X)).setChecked(((GPSAttribute) _AdvancedAttribute).ShowX);
						((RadioButton)findViewById(R.id.NewLayer_GPS_Y)).setChecked(((GPSAttribute) _AdvancedAttribute).ShowY);
						((RadioButton)findViewById(R.id.NewLayer_GPS_Z)).setChecked(((GPSAttribute) _AdvancedAttribute).ShowZ);
					}
					else if(_advattritype.equals("Date"))
					{
						// The format is matched against the visible text of each radio button,
						// because runReturn stores the checked button's label as the Format; if no
						// label matches, no button is checked here.
						_AdvancedAttribute = (DateAttribute)advattri;
						
						//获取RadioGroup；
						RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Date_RadioGroup);
						
						//根据参数计算选中的RadioButton；
						for(int i=0;i<_RadioGroup.getChildCount();i++)
						{
							if( ((RadioButton)_RadioGroup.getChildAt(i)).getText().toString().equals(((DateAttribute) _AdvancedAttribute).Format) )
							{
								((RadioButton)_RadioGroup.getChildAt(i)).setChecked(true);
								break;
							}
						}
					}
					else if(_advattritype.equals("Time"))
					{
						_AdvancedAttribute = (TimeAttribute)advattri;
						
						// NewLayer_Time_2 stands for the 24-hour format both here and in
						// runReturn, so loading and saving agree.
						if(((TimeAttribute) _AdvancedAttribute).Format24Hour)
						{
							((RadioButton)findViewById(R.id.NewLayer_Time_2)).setChecked(true);
						}
						else
						{
							((RadioButton)findViewById(R.id.NewLayer_Time_1)).setChecked(true);
						}
					}
					else if(_advattritype.equals("Length"))
					{
						// These kinds carry no settings of their own; the cast only checks the
						// parsed class before the names are filled.
						_AdvancedAttribute = (LengthAttribute)advattri;
					}
					else if(_advattritype.equals("Area"))
					{
						_AdvancedAttribute = (AreaAttribute)advattri;
					}
					else if(_advattritype.equals("Photo"))
					{
						_AdvancedAttribute = (PhotoAttribute)advattri;
					}
					else if(_advattritype.equals("Video"))
					{
						_AdvancedAttribute = (VideoAttribute)advattri;
					}
					else if(_advattritype.equals("Numeric"))
					{
						_AdvancedAttribute = (NumericAttribute)advattri;
					}
					else if(_advattritype.equals("Menu"))
					{
						// Saving through runReturn always produces a MenuAttribute, so an
						// AutoCompleteTextAttribute loaded here is saved as a menu whose
						// AutoComplete flag is set as long as option 2 stays checked.
						_AdvancedAttribute = advattri;
						if(advattri instanceof AutoCompleteTextAttribute)
						{
							// An auto-complete text field is edited as an auto-complete menu.
							((RadioButton)findViewById(R.id.NewLayer_Menu_2)).setChecked(true);
							// MenuItems now refers to the attribute's own list, so later add,
							// rename, delete and move actions change that list object.
							MenuItems = ((AutoCompleteTextAttribute) advattri).Items;
							RefreshMenuList();
						}
						else
						{
						((RadioButton)findViewById(R.id.NewLayer_Menu_2)).setChecked(((MenuAttribute) advattri).AutoComplete);
						MenuItems = ((MenuAttribute) advattri).Items;
						RefreshMenuList();
						}
					}					
					
					((EditText)findViewById(R.id.FieldName_EditText)).setText(_AdvancedAttribute.Field.getName()); //字段名称
					((EditText)findViewById(R.id.AttriName_EditText)).setText(_AdvancedAttribute.AttributeName); //属性名称
				}
			}
			catch(Exception ex2)
			{
				// A failure while prefilling is logged, and the form stays open with whatever was
				// set before the failure.
				Design.ExportException("NewFieldDialog",ex2.toString());
			}
			/********************************************************************************************
			* 结束
			********************************************************************************************/			
		}
		catch(Exception ex)
		{
			// Logged only; execution continues to the button wiring below.
			Design.ExportException("NewFieldDialog",ex.toString());
		}

		/********************************************************************************************
		* 名称：btnOK
		* 用途：新建字段设置对话框保存设置并退出
		********************************************************************************************/
		Button btnOK = (Button)findViewById(R.id.Button_OK);
		// OK checks in this order and stops at the first problem: the field name is present, the
		// field name is at most 11 characters, and the attribute name is present or is filled in
		// through a confirmation dialog.
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (v==btnOK)
				{
					try
					{
						//判断是否属性名称和别名是空；
						if(((EditText)findViewById(R.id.FieldName_EditText)).getText().toString().length()==0)
						{
							Design.ShowToast(getString(R.string.msg_EmptyFieldName), Toast.LENGTH_LONG);
							return;
						}
						// The check counts characters of the text: a 12-character name such as
						// "ROAD_SURFACE" is rejected, while an 11-character name passes.
						if(((EditText)findViewById(R.id.FieldName_EditText)).getText().toString().length()>11)
						{
							Design.ShowToast(getString(R.string.msg_LongFieldName), Toast.LENGTH_LONG);
							return;						
						}						
						// An empty attribute name is not rejected outright: the dialog offers to
						// copy the field name into it and save, and Cancel leaves the user on the
						// form with nothing saved.
						if(((EditText)findViewById(R.id.AttriName_EditText)).getText().toString().length()==0)
						{
							AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_activity);
							_AlertDialog.setTitle(R.string.title_EmptyAttriName);
							_AlertDialog.setMessage(R.string.msg_EmptyAttriName);
							_AlertDialog.setPositiveButton(R.string.button_OK,new DialogInterface.OnClickListener() 
								{
									 public void onClick(DialogInterface arg0, int arg1) 
									 {
										 ((EditText)findViewById(R.id.AttriName_EditText)).setText(((EditText)findViewById(R.id.FieldName_EditText)).getText());
										 // Runs after the copy, so runReturn reads the filled-in
										 // attribute name.
										 runReturn();
									 }
								});
							_AlertDialog.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
								{
		                            public void onClick(DialogInterface arg0, int arg1)
		                            {
		                                
		                            }
								});
							_AlertDialog.show();
							// Returns at once; saving happens later from the dialog's OK button,
							// if the user chooses it.
							return;
						}
						
						// All checks passed: build the attribute, return it as XML and close.
						runReturn();
					}
					catch(Exception ex)
					{
						// Exceptions from validation or runReturn are logged here rather than
						// propagated out of the click handler.
						Design.ExportException("NewFieldDialog.onClick", ex.toString());
					}
				}
			}
		});
		/********************************************************************************************
		* 结束
		********************************************************************************************/
		
		/********************************************************************************************
		* 名称：btnCancel
		* 用途：新建字段设置对话框取消关闭并退出
		********************************************************************************************/
		Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (v==btnCancel)
				{
					// The incoming intent is sent back unchanged, so the caller gets back the same
					// extras it sent.
					setResult(Activity.RESULT_CANCELED,getIntent());
					finish();
				}
			}
		});
		/********************************************************************************************
		* 结束
		********************************************************************************************/		
	}
	
	/********************************************************************************************
	* 名称：runReturn()
	* 用途：新建字段设置保存并退出
	********************************************************************************************/
	void runReturn()
	{
		//获取Intent；
		Intent intent = getIntent();
		//获取bundle；
		Bundle bundle = intent.getExtras();
		
		//定义高级属性变量；
		AdvancedAttribute _AdvancedAttribute = null;
		
		//根据条件加载高级属性；
		if(_advattritype.equals("Text"))
		{
			//定义文本型；
			_AdvancedAttribute = new TextAttribute();
			//获取文本型长度；
			((TextAttribute) _AdvancedAttribute).Length = ((WheelView)findViewById(R.id.Length_Wheel)).getCurrentItem()+1;
		}
		else if(_advattritype.equals("GPS"))
		{
			//定义GPS型；
			_AdvancedAttribute = new GPSAttribute();			
			//获取RadioGroup；
			RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_GPS_RadioGroup);
			//获取ShowX；
			((GPSAttribute) _AdvancedAttribute).ShowX = _RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_X;
			//获取ShowY；
			((GPSAttribute) _AdvancedAttribute).ShowY = _RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_Y;
			//获取ShowZ;
			((GPSAttribute) _AdvancedAttribute).ShowZ = _RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_Z;			
		}
		else if(_advattritype.equals("Date"))
		{
			// runReturn always builds a new attribute of the kind in _advattritype from the
			// controls rather than reusing the one parsed in onCreate. For Date, the checked
			// button's label becomes the Format, the same text onCreate matches when loading.
			_AdvancedAttribute = new DateAttribute();
			//获取RadioGroup；
			RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Date_RadioGroup);
			//选中的RadioButton；
			RadioButton _RadioButton = null;
			_RadioButton = (RadioButton)findViewById(_RadioGroup.getCheckedRadioButtonId());
			//Format；
			((DateAttribute) _AdvancedAttribute).Format = _RadioButton.getText().toString();
		}
		else if(_advattritype.equals("Time"))
		{
			_AdvancedAttribute = new TimeAttribute();
			
			//获取RadioGroup；
			RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Time_RadioGroup);
			//获取Format24Hour；
			((TimeAttribute) _AdvancedAttribute).Format24Hour = _RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_Time_2;	
		}
		else if(_advattritype.equals("Numeric"))
		{
			// Numeric, Length, Area, Photo and Video have no settings panel, so only the two names
			// set below are stored for them.
			_AdvancedAttribute = new NumericAttribute();
		}
		else if(_advattritype.equals("Length"))
		{
			_AdvancedAttribute = new LengthAttribute();
		}
		else if(_advattritype.equals("Area"))
		{
			_AdvancedAttribute =new AreaAttribute();
		}
		else if(_advattritype.equals("Photo"))
		{
			_AdvancedAttribute = new PhotoAttribute();
		}
		else if(_advattritype.equals("Video"))
		{
			_AdvancedAttribute = new VideoAttribute();
		}
		else if(_advattritype.equals("Menu"))
		{
			// The saved menu refers to MenuItems as it stands when OK is pressed, in the order
			// left by any moves.
			_AdvancedAttribute = new MenuAttribute();
			
			//获取RadioGroup；
			RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Menu_RadioGroup);
			//获取AutoComplete；
			((MenuAttribute) _AdvancedAttribute).AutoComplete = _RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_Menu_2;
			//参数；
			((MenuAttribute) _AdvancedAttribute).Items = MenuItems;
		}		
		
		//字段名称 别名；
		_AdvancedAttribute.Field = new Field(((EditText)findViewById(R.id.FieldName_EditText)).getText().toString());
		// With both names set, XMLAdapter turns the attribute into an element, and its string form
		// replaces any XMLSettings value onCreate loaded; putExtras stores the changed bundle in
		// the intent before it is returned with RESULT_OK.
		_AdvancedAttribute.AttributeName = ((EditText)findViewById(R.id.AttriName_EditText)).getText().toString();		
		
		//传递XML；
		Element attriElement =XMLAdapter.getNodeFromAdvancedAttribute(_AdvancedAttribute);		
		
		//设置参数；
		bundle.putString("XMLSettings", XML.getStringFromNode(attriElement));
		//传递参数；
		intent.putExtras(bundle);
		
		//传递结果；
		setResult(Activity.RESULT_OK,getIntent());
		
		//销毁；
		finish();		
	}
	
	/**
	 * Null until the Menu branch of onCreate assigns it; RefreshMenuList sets its adapter, so it
	 * needs this assignment first.
	 */
	ListView _NewLayer_Menu_ListView = null;
	
	/**
	 * Items of the menu being edited, starting empty and shown in this order by the list; it is
	 * replaced by the loaded attribute's list when existing settings are read.
	 */
	List<CustomizeComboBoxItem> MenuItems = new ArrayList<CustomizeComboBoxItem>();
	/**
	 * Only the add image gets this listener. The dialog asks for a name, and OK appends a new item
	 * with that Value at the end of MenuItems; empty text is appended as well.
	 */
	@Override
	public void onClick(View arg0) 
	{
		 AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this);
		 // Final so the OK callback below can read its text after the dialog closes.
		 final EditText editText = new EditText(this);
		 _AlertDialog.setView(editText);
		 _AlertDialog.setTitle(getString(R.string.txt_MenuItemName));
		 _AlertDialog.setPositiveButton(R.string.button_OK,new DialogInterface.OnClickListener() 
		    {
				 public void onClick(DialogInterface arg0, int arg1) 
				 {
					 CustomizeComboBoxItem _CustomizeComboBoxItem = new CustomizeComboBoxItem();
					 _CustomizeComboBoxItem.Value = editText.getText().toString();
					 MenuItems.add(_CustomizeComboBoxItem);
					 RefreshMenuList();
				 }
			});
		 _AlertDialog.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
		    {
                public void onClick(DialogInterface arg0, int arg1)
                {
                    
                }
		    });
		  _AlertDialog.show();
	}
	
	/**
	 * Each call builds a new SimpleAdapter from the current MenuItems, mapping each item's Value
	 * under the "Text" key onto R.id.Item_Text in simple_list_item_1, so the rows always match the
	 * list order.
	 */
	void RefreshMenuList()
	{
		List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
		String[] items = new String[MenuItems.size()];
		for (int i=0;i < MenuItems.size();i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Text", MenuItems.get(i).Value);
			contents.add(map);		
			items[i] = MenuItems.get(i).Value ;
		}
		 SimpleAdapter adapter = new SimpleAdapter(this,contents,R.layout.simple_list_item_1, new String[]{"Text"},new int[]{R.id.Item_Text});
		 _NewLayer_Menu_ListView.setAdapter(adapter);
		 
		 // Called after setAdapter with the same adapter, so it receives the rows just built.
		 Design.getListViewTotalHeight(_NewLayer_Menu_ListView, adapter);
	}

	/**
	 * Position of the row last clicked or long-clicked; the dialog callbacks read this field when
	 * the user picks an action, not a value captured at click time.
	 */
	int selIndex ;
	/**
	 * Offers Delete, Move up and Move down for the pressed row; returning true marks the long
	 * press as handled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		selIndex = arg2;
		String[] items = new String[3];
		items[0] = getString(R.string.txt_Delete);
		items[1] = getString(R.string.txt_MoveUp);
		items[2] = getString(R.string.txt_MoveDown);
		
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this);
		
		builderMap.setItems(items, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int item) 
			{
				if(item == 0)
				{
					// Removes by index, using List.remove(int), not by object.
					MenuItems.remove(selIndex);
					RefreshMenuList();
				}
				else if(item ==1)
				{
					// Move up swaps the row with the one above it: with [a, b, c] and selIndex 1,
					// removing b gives [a, c], and inserting it at 0 gives [b, a, c]. The first
					// row stays where it is.
					if(selIndex != 0)
					{
						CustomizeComboBoxItem item2 = MenuItems.get(selIndex);
						MenuItems.remove(selIndex);
						MenuItems.add(selIndex - 1,item2);
						
						RefreshMenuList();
					}
					
				}	
				else if(item == 2)
				{
					// Move down mirrors this: with [a, b, c] and selIndex 1 the result is [a, c,
					// b]; the last row, where selIndex equals size minus 1, is left alone.
					if(selIndex != MenuItems.size() - 1)
					{
						CustomizeComboBoxItem item2 = MenuItems.get(selIndex);
						MenuItems.remove(selIndex);
						MenuItems.add(selIndex + 1,item2);
						
						RefreshMenuList();						
					}

				}
					
			}
		});
		builderMap.show();
		return true;
	}

	/**
	 * A short click renames the item in place: the box starts with the current Value, and OK
	 * overwrites that Value while the item keeps its position.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		selIndex = arg2;
		 AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this);
		 final EditText editText = new EditText(this);
		 editText.setText(MenuItems.get(arg2).Value);
		 _AlertDialog.setView(editText);
		 _AlertDialog.setTitle(getString(R.string.txt_MenuItemName));
		 _AlertDialog.setPositiveButton(R.string.button_OK,new DialogInterface.OnClickListener() 
		    {
				 public void onClick(DialogInterface arg0, int arg1) 
				 {
					 // Writes to the same item object, so the list order and any other state of
					 // the item stay unchanged.
					 MenuItems.get(selIndex).Value = editText.getText().toString();
					 RefreshMenuList();
				 }
			});
		 _AlertDialog.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
		    {
                public void onClick(DialogInterface arg0, int arg1)
                {
                    
                }
		    });
		  _AlertDialog.show();
	}
}
