/*
 * Holds one shared edit session for a map view: the layer and feature being edited, plus the
 * listeners told when the edited feature changes. setMapView registers an EditFeaturePainter on
 * the view, and that painter reads the static layer and feature fields on each display pass.
 * UpdateBundleValues copies string values from a Bundle into a feature by field type, then adds or
 * updates that feature in its layer's store. All state is static, so every caller in the process
 * shares the same session.
 */
package melvanix.runtime.sdk.tool;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.utility.Design;

//可编辑要素转换适配器
public class EditFeatureAdapter {
	static IMapView _MapView=null;
	static IMapLayer _EditLayer=null;
	/**
	 * Read directly by EditFeaturePainter.BeforeDisplay, which draws only while both this field
	 * and _EditLayer are non-null.
	 */
	static IFeature _EditFeature=null;
	
	static List<IEditFeatureAdapterListener> _Events=new ArrayList<IEditFeatureAdapterListener>();
	
	/**
	 * Each call registers a new EditFeaturePainter, so calling it twice on one view adds two
	 * painters.
	 */
	public static void setMapView(IMapView mapview){
		EditFeatureAdapter._MapView=mapview;		
		EditFeatureAdapter._MapView.AddMapViewListener(new EditFeaturePainter());
	}	
	public static IMapLayer getEditLayer(){
		return EditFeatureAdapter._EditLayer;
	}
	/**
	 * Setting the layer notifies no one; listeners receive whatever layer is stored when
	 * setEditFeature is next called.
	 */
	public static void setEditLayer(IMapLayer layer){		
		EditFeatureAdapter._EditLayer=layer;
	}
	
	public static IFeature getEditFeature(){
		return EditFeatureAdapter._EditFeature;
	}
	
	/**
	 * Listeners run in registration order with the current layer and the new feature, including
	 * null; an exception from one is logged and the remaining listeners still run.
	 */
	public static void setEditFeature(IFeature feature){
		EditFeatureAdapter._EditFeature=feature;
		if(EditFeatureAdapter._Events!=null){				
			for(int i=0;i<EditFeatureAdapter._Events.size();i++){		
				try{
					EditFeatureAdapter._Events.get(i).EditFeatureChanged(EditFeatureAdapter._EditLayer, EditFeatureAdapter._EditFeature);
				}
				catch(Exception ex){					
					Design.ExportException("EditFeatureAdapter.setEditFeature",ex.toString());
				}
			}
		}
	}
	public static void AddEditFeatureAdapterListener(IEditFeatureAdapterListener event){
		EditFeatureAdapter._Events.add(event);
	}
	public static void RemoveEditFeatureAdapterListener(IEditFeatureAdapterListener event){
		EditFeatureAdapter._Events.remove(event);
	}
	public static void ClearEditFeatureAdapterListener(){
		EditFeatureAdapter._Events.clear();
	}
	
	/**
	 * Expects a string array under "Values" indexed like the feature's fields; fields of any type
	 * other than string, double or integer are skipped. A missing or short array, or unparsable
	 * number text, throws and is logged without saving. A layer that is neither FeatureLayer nor
	 * KMLMapLayer is not saved.
	 */
	public static void UpdateBundleValues(Bundle bundle,IMapLayer layer,IFeature feature){
		try{
			if(feature==null) return;
			if(feature.getFields()==null) return;
			IFields _fields=feature.getFields();
			String[] _Values=bundle.getStringArray("Values");
			for(int i=0;i<_fields.size();i++){
				String _value=_Values[i];
				// Integer fields need whole-number text: "12" becomes 12, but "12.0" makes
				// parseInt throw, which ends the loop before the save.
				if(_fields.get(i).getType()==SGOFT.SGO_FT_BSTR)
					feature.getValues()[i]=_value;
				else if(_fields.get(i).getType()==SGOFT.SGO_FT_Double)
					feature.getValues()[i]=Double.parseDouble(String.valueOf(_value));
				else if(_fields.get(i).getType()==SGOFT.SGO_FT_Integer)
					feature.getValues()[i]=Integer.parseInt(String.valueOf(_value));					
			}
			// Identifier -1 marks a feature not yet stored, so it is added; any other identifier
			// updates the stored copy.
			if(feature.getIdentifier()==-1){
				if(layer instanceof FeatureLayer)
					((FeatureLayer)layer).getFeatureClass().getFeatureFile().addFeature(feature);
				else if(layer instanceof KMLMapLayer)
					((IFeatureClassEdit)((KMLMapLayer)layer).getFeatureClass()).addFeature(feature);
				
			}
			else{
				if(layer instanceof FeatureLayer)
					((FeatureLayer)layer).getFeatureClass().getFeatureFile().updateFeature(feature);
				else if(layer instanceof KMLMapLayer)
					((IFeatureClassEdit)((KMLMapLayer)layer).getFeatureClass()).updateFeature(feature);
			}				
			
		}
		catch(Exception ex){
			Design.ExportException("UpdateBundleValues",ex.toString());
		}
	}
}
