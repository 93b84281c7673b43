/*
 * Serializable hyperlink configuration for one layer: an enable flag, a field, the layer name,
 * content text and an IntentType. The defaults are disabled, empty strings and NONE.
 */
package melvanix.runtime.sdk.tool;

import java.io.Serializable;

import melvanix.runtime.sdk.tool.IntentAdapter.IntentType;

public class LayerHyperlinkSetting implements Serializable{
	/**
	 * An explicit version id, so Java serialization does not derive one from the class structure.
	 */
	private static final long serialVersionUID = 6857077703612882520L;
	private boolean _HyperlinkAble=false;
	private String _HyperlinFields="";
	private String _LayerName="";
	private String _HyperlinkContent="";
	private IntentType _Type=IntentType.NONE;
	
	public void SetHyperlinkEnable(boolean enable){
		this._HyperlinkAble=enable;
	}
	
	public boolean GetHyperlinkEnable(){
		return _HyperlinkAble;
	}
	
	public void SetHyperlinkField(String field){
		this._HyperlinFields=field;
	}
	
	public String GetHyperlinkField(){
		return _HyperlinFields;
	}
	
	public void SetLayerName(String layerName){
		this._LayerName=layerName;
	}
	public String GetLayerName(){
		return this._LayerName;
	}
	
	public void SetFieldType(IntentType type){
		this._Type=type;
	}
	
	public IntentType getFieldType(){
		return _Type;
	}
	
	public void SetHyperlinkContent(String content){
		this._HyperlinkContent=content;
	}
	public String GetHyperlinkContent(){
		return _HyperlinkContent;
	}
}
