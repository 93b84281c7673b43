/*
 * Edits one attribute value by picking from a list of items that can nest into sub-menus, and
 * saves that item tree to XML and loads it back. show builds either a Spinner, whose adapter puts
 * a blank choice before the top-level values, or an AutoCompleteTextView that opens a chain of
 * dialogs on click when a top-level item has sub-items. _ShowItems holds the level being listed,
 * and onItemSelected maps a chosen index back to an item, then either goes down a level or hands
 * the value to setValue. LoadXML and SaveXML walk the item tree recursively through ParseXMLNode
 * and SaveXMLNode.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 自定义属性的下拉菜单
 * */
public class MenuAttribute extends AdvancedAttribute implements IPersistXML,OnItemSelectedListener,View.OnClickListener
{
	/**
	 * 下拉项
	 * */
	public List<CustomizeComboBoxItem> Items = new ArrayList<CustomizeComboBoxItem>();
	/**
	 * Value picked in spinner mode and returned by getValue there; show resets it to "", and
	 * setValue also sets it to "" when no top-level item matches.
	 */
	String _SelValue = "";
	/**
	 * 是否为自动填写
	 * */
	public Boolean AutoComplete = false;
	/**
	 * Kept from show because the dialogs opened later by onClick and onItemSelected need a Context
	 * to build their adapters and builders.
	 */
	Context _context;
	/**
	 * The item level listed right now: show and onClick reset it to Items, and onItemSelected
	 * swaps in a chosen item's sub-list, so dialog positions index into this list.
	 */
	List<CustomizeComboBoxItem> _ShowItems = null;
	
	public MenuAttribute()
	{
		
	}
	/**
	 * 初始化
	 * @param field 字段
	 * @param name 属性名
	 * */
	public MenuAttribute(IField field,String name)
	{
		this.Field = field;
		this.AttributeName = name;
		// Seeds the list with two top-level items whose values are "0" and "1"; LoadXML appends to
		// Items, so XML loaded into an instance built this way keeps both.
		CustomizeComboBoxItem item0 = new CustomizeComboBoxItem();
		item0.Value = "0";
		Items.add(item0);
		
		CustomizeComboBoxItem item1 = new CustomizeComboBoxItem();
		item1.Value = "1";
		Items.add(item1);		
	}	
	
	@Override
	public void show(Context context, LinearLayout ll,Object vValue,int indx) 
	{
		_context = context;
		// One slot longer than Items because index 0 holds the blank choice; with Items "0" and
		// "1" the array is ["", "0", "1"].
		String[] _Values = new String[Items.size()+1];
		_Values [0] = "";
		_SelValue = "";
		for(int i=0;i < Items.size();i++)
		{
			_Values [i+1] = Items.get(i).Value;
		}
		
		_ShowItems = Items;
		
		ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, _Values);
		items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		if(AutoComplete)
		{
			AutoCompleteTextView act = new AutoCompleteTextView(context);		
			act.setAdapter(items);
			act.setText(String.valueOf(vValue));
			act.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			this.EditView = act;
			ll.addView(act);
			// The click listener is attached at most once, and only if some top-level item has
			// sub-items; only then does a tap open the dialog from onClick.
			for(int i=0;i < Items.size();i++)
			{//有二级的菜单时，点击显示列表选项对话框
				if(Items.get(i).Items!=null && Items.get(i).Items.size()>0)
				{
					act.setOnClickListener(this);
					break;
				}
			}
		}
		else
		{
			Spinner _Spinner =  new Spinner(context);
			_Spinner.setPrompt(context.getString(R.string.title_ChooseItem));		
			_Spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			_Spinner.setAdapter(items);
			ll.addView(_Spinner);
			// Looks for the adapter position whose text equals the incoming value; with no match
			// the spinner stays on its first, blank entry and _SelValue stays "".
			for(int i=0;i<_Values.length;i++)
			{
				if(_Values[i].equals(String.valueOf(vValue)))
				{
					_SelValue = String.valueOf(vValue);
					_Spinner.setSelection(i);
					break;
				}
			}
			_Spinner.setOnItemSelectedListener(this);//在setSelection之后设置
			this.EditView = _Spinner;
		}
	}
	@Override
	public Object getValue() 
	{
		// Autocomplete mode returns whatever text is in the field, typed or picked; spinner mode
		// returns only the last value accepted by setValue.
		if(AutoComplete)
		{
			return ((AutoCompleteTextView)this.EditView).getText().toString();
		}
		else
		{
			return _SelValue;
		}
	}	
	@Override
	public void setValue(Object valObj) 
	{
		// Does nothing until show has created a view. In spinner mode only _SelValue changes, not
		// the spinner's position, and only top-level values match, so "1" is kept while a value
		// not in Items clears it to "".
		if(this.EditView != null)
		{
			if(!this.AutoComplete)
			{
				boolean bSelect=false;
				for(int i=0;i < Items.size();i++)
				{
					if(Items.get(i).Value.equals(String.valueOf(valObj)))
					{
						_SelValue = String.valueOf(valObj);
						bSelect = true;
						break;
					}
					
				}	
				if(!bSelect)
				{
					_SelValue = "";
				}						
			}
			else
			{
				((AutoCompleteTextView)this.EditView).setText(String.valueOf(valObj));
			}
		}
	}
	@Override
	public void onClick(View v) 
	{
		// Each click starts again from the top-level list, and this dialog has no blank entry, so
		// dialog position i is Items[i].
		if(AutoComplete)
		{
			_ShowItems = this.Items;
			String[] _Values = new String[_ShowItems.size()];		
			for(int i=0;i < _ShowItems.size();i++)
			{
				_Values [i] = _ShowItems.get(i).Value;
			}
			//默认下拉时的列表布局
			ArrayAdapter<String> items = new ArrayAdapter<String>(_context, android.R.layout.select_dialog_item, _Values);
			items.setDropDownViewResource(android.R.layout.select_dialog_item);  				
			
			//显示列表选项对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setTitle(_context.getString(R.string.title_ChooseItem));				
			builder.setAdapter(items, new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{
					// The views are passed as null because the autocomplete branch of
					// onItemSelected reads only the position.
					onItemSelected(null,null,item,item);
				}
			});
			builder.show();	
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
		try
		{
			// A choice that has sub-items replaces _ShowItems and opens another dialog for that
			// level; a leaf writes its Value into the text field through setValue, so menus can
			// nest to any depth.
			if(AutoComplete)
			{				
				CustomizeComboBoxItem _SelItem = this._ShowItems.get(arg2);
				//有子菜单,显示出来
				if(_SelItem.Items!=null && _SelItem.Items.size()>0)
				{
					_ShowItems = _SelItem.Items;
					
					String[] _Values = new String[_ShowItems.size()];		
					for(int i=0;i < _ShowItems.size();i++)
					{
						_Values [i] = _ShowItems.get(i).Value;
					}
					//默认下拉时的列表布局
					ArrayAdapter<String> items = new ArrayAdapter<String>(_context, android.R.layout.select_dialog_item, _Values);			
					items.setDropDownViewResource(android.R.layout.select_dialog_item);  				
					
					//显示列表选项对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
					builder.setTitle(_context.getString(R.string.title_ChooseItem));				
					builder.setAdapter(items, new DialogInterface.OnClickListener() 
					{
						
						@Override
						public void onClick(DialogInterface dialog, int item) 
						{
							onItemSelected(null,null,item,item);
						}
					});
					builder.show();							
				}
				else
				{//赋值
					this.setValue(_ShowItems.get(arg2).Value);
				}
			}
			else
			{
				// Spinner mode: _ShowItems is Items and adapter position 0 is the blank entry, so
				// position p maps to Items[p-1]; position 2 with Items "0","1" gives "1".
				if(this._ShowItems == this.Items && arg2==0)
				{//选择的空
					setValue("");
				}
				else
				{
					setValue(_ShowItems.get(arg2-1).Value);
				}
			}
		} catch (Exception e) 
		{
			// Any failure here, such as a position outside the current list, is logged and not
			// thrown out of the UI callback.
			Design.ExportException("onItemSelected", e.toString());
		}
	}	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
	/**
	 * Builds one item from an Item element and appends it to the given list only after its
	 * children are parsed, so every list keeps document order.
	 */
	void ParseXMLNode(Node nodeitem,List<CustomizeComboBoxItem> Items)
	{
		CustomizeComboBoxItem item = new CustomizeComboBoxItem();
		// Reads both Value and Default on each pass over the attributes, so an element with no
		// attributes leaves the item's fields at their initial values.
		for(int i=0;i<nodeitem.getAttributes().getLength();i++)
		{
			item.Value =  nodeitem.getAttributes().getNamedItem("Value").getTextContent();			
			item.Default = Boolean.parseBoolean(nodeitem.getAttributes().getNamedItem("Default").getTextContent());
		}
		//开始子菜单
		if(nodeitem.getChildNodes()!=null && nodeitem.getChildNodes().getLength()>0)
		{
			// A sub-list is created whenever the element has child nodes of any kind, but only
			// children named Item are parsed into it, so whitespace-only content gives an empty
			// list, which show and onItemSelected treat as no sub-menu.
			item.Items = new ArrayList<CustomizeComboBoxItem>();
			for(int j=0;j<nodeitem.getChildNodes().getLength();j++)
			{
				Node nodesubitem = nodeitem.getChildNodes().item(j);
				if(nodesubitem.getNodeName().equals("Item"))
				{
					ParseXMLNode(nodesubitem,item.Items);
				}
			}
		}
		Items.add(item);
	}
	void SaveXMLNode(Document doc,Element nodeitem,CustomizeComboBoxItem item)
	{
		Element subitem = doc.createElement("Item");
		subitem.setAttribute("Value", item.Value);
		// Writes "True" or "False"; Boolean.parseBoolean in ParseXMLNode ignores case, so the flag
		// reads back unchanged.
		subitem.setAttribute("Default", item.Default?"True":"False");
		// Children are added under the new element before it is attached, giving the same nesting
		// ParseXMLNode reads.
		if(item.Items!=null && item.Items.size()>0)
		{
			for(int i=0;i<item.Items.size();i++)
				SaveXMLNode(doc,subitem,item.Items.get(i));
		}		
		nodeitem.appendChild(subitem);
	}
	@Override
	public void LoadXML(Document doc, Node node) 
	{
		this.AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		this.Comment = XML.getAttributeTextFromNode(node,"Comment");
		this.Field = new Field(XML.getAttributeTextFromNode(node,"FieldName"));
		
		// A failure while reading AutoComplete is swallowed and leaves the flag as it was.
		try{
			this.AutoComplete = Boolean.parseBoolean(XML.getAttributeTextFromNode(node,"AutoComplete"));
		}
		catch(Exception e){}
		
		// Only direct children named Item are read here; deeper levels come from ParseXMLNode's
		// recursion.
		for(int i=0;i<node.getChildNodes().getLength();i++)
		{
			Node nodeitem = node.getChildNodes().item(i);
			if(nodeitem.getNodeName().equals("Item"))
			{
				ParseXMLNode(nodeitem,this.Items);
			}		
		}
	}

	@Override
	public void SaveXML(Document doc, Node node) 
	{
		// Field must be set because its name is written; any exception is logged and not
		// propagated.
		try
		{
			Element xml_node = (Element)node;
					
			xml_node.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.MenuAttribute");
			xml_node.setAttribute("AttributeName", this.AttributeName);
			xml_node.setAttribute("Comment", this.Comment);	
			xml_node.setAttribute("FieldName", this.Field.getName());
			xml_node.setAttribute("AutoComplete", this.AutoComplete?"True":"False");
			
			for(int i=0;i<this.Items.size();i++)
				SaveXMLNode(doc,xml_node,this.Items.get(i));
		} 
		catch (Exception e) 
		{
			Design.ExportException("MenuAttribute.SaveXML",e.toString());
		}
	}
}
