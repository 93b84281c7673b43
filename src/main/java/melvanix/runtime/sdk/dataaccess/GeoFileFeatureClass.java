package melvanix.runtime.sdk.dataaccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureFilter;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/** Represents feature class based on a GeoFile feature file.
 */
public class GeoFileFeatureClass implements IShapeFileFeatureClass, IAdvancedAttributeEditing, IPersistXML {

    /**
     * Backing file. It stays null until OpenFromFile opens an existing path, and until then
     * getFilePath returns an empty path.
     */
    GeoFile _GeoFile = null;
    /**
     * Starts as an empty list, so getAttributes never returns null. OpenFromFile replaces it with
     * the .cmf side file's attributes, or with an empty list when no side file is found.
     */
    List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
    /**
     * Built on the first getFields call and then reused. OpenFromFile resets it when it opens a new file.
     */
    IFields _Fields = null;

    /**
     * 
     * @return the file path of the feature file
     */
    public String getFilePath(){
        if(_GeoFile != null){
            return _GeoFile._GeoFilePath;
        }

        return "";
    }

    /**
     * Open a feature file by path
     * @param PathName feature file local path 
     */
    public void OpenFromFile(String PathName){
        // Opening is silently skipped unless the license query passes or Design.IsLockOpenLayer is
        // set.
        if(!LicenseInspect.QueryLicense(-549117563L) && !Design.IsLockOpenLayer)
            return;
        try{
            // skip if the same file is already open
            if ((_GeoFile != null) && (_GeoFile._GeoFilePath.equals(PathName))){
                return;
            }

            File _File = new File(PathName);
            if (_File.exists()){
            	_GeoFile = new GeoFile(PathName);                   
            	_Fields = null;
            }else{
                Design.ExportException("GeoFileFeatureClass.OpenFromFile()", PathName + " is not exist");                    
            }

            // The side file shares the base name: the last three characters of the path are
            // replaced with "cmf", e.g. "/data/a.abc" becomes "/data/a.cmf". This assumes a
            // three-letter extension.
            String _cmfFilePath = _GeoFile._GeoFilePath.substring(0, _GeoFile._GeoFilePath.length() - 3) + "cmf";
            if (new File(_cmfFilePath).exists()){
                // If no side file exists, attributes loaded for an earlier file are cleared.
                _AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
            }else{
                _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
            }
        }catch (Exception ex){
            // Failures are only reported through Design.ExportException and are not rethrown, so
            // the caller gets no sign of whether the open worked.
            Design.ExportException("GeoFileFeatureClass.OpenFromFile()", ex.toString());
        }
    }

    /**
     * get the internal GeoFile object
     * @return
     */
    public IFeatureFile getFeatureFile() {
        return _GeoFile;
    }

    /**
     * Maps the dBASE field descriptors to Field objects in file order, keeping name, length and
     * decimal count.
     */
    public IFields getFields(){
        if (this._Fields == null){
            this._Fields = new Fields();
            int i = 0;
            Field _Field = null;
            for (i = 0; i <= _GeoFile._DBFAdapter.getFieldCount() - 1; i++){
                _Field = new Field();
                _Field.setName(_GeoFile._DBFAdapter.getField(i).getName());
                _Field.setLength(_GeoFile._DBFAdapter.getField(i).getLength());
                _Field.setPrecision(_GeoFile._DBFAdapter.getField(i).getDecimalCount());
                // 'C' maps to string, 'N' to Integer (Double when it has decimals) and 'F' to Double.
                // Any other type code leaves the Field's default type.
                if (_GeoFile._DBFAdapter.getField(i).getType() == 'C'){
                    _Field.setType(SGOFT.SGO_FT_BSTR);
                }else if (_GeoFile._DBFAdapter.getField(i).getType() == 'N'){
                    if (_GeoFile._DBFAdapter.getField(i).getDecimalCount() > 0){
                        _Field.setType(SGOFT.SGO_FT_Double);
                    }else{
                        _Field.setType(SGOFT.SGO_FT_Integer);
                    }
                }else if (_GeoFile._DBFAdapter.getField(i).getType() == 'F'){
                    _Field.setType(SGOFT.SGO_FT_Double);
                }
                this._Fields.add(_Field);
            }
        }
        return this._Fields;
    }

    public IFeatureDraw CreateFeatureDraw() {
        return null;
    }

    public IFeatureCursor Search(IFeatureFilter filter) {
        return null;
    }

    public List<AdvancedAttribute> getAttributes() {
        return this._AdvancedAttributes;
    }
    
    /**
     * @see melvanix.runtime.sdk.definition.IPersistXML#LoadXML(org.w3c.dom.Document, org.w3c.dom.Node)
     */
     public void LoadXML(Document document, Node node) {
		 //this is a XML node of MapView/Layer/FeatureClass		
		try{			
			// Reads the "Path" child that SaveXML writes. If there is none, nothing is opened.
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "Path");
				if (_FPNode != null){
					this.OpenFromFile(_FPNode.getTextContent());
				}
		}catch(Exception ex){
			// Errors while loading are shown as an alert, while SaveXML only exports them.
			Design.ShowAlert("GeoFileFeatureClass.LoadXML", ex.toString());
        }
	} 
	
	/**
     * @see melvanix.runtime.sdk.definition.IPersistXML#SaveXML(org.w3c.dom.Document, org.w3c.dom.Node)
     */
     public void SaveXML(Document document, Node node) {
		 //this is a XML node of MapView/Layer/FeatureClass				
		try{						  
			Element element = (Element)node;
			// These attribute values are written the same for every instance.
			element.setAttribute("clsid", "SGDataAccess.GeoFileFeatureClass.1");
			element.setAttribute("version", "2.0.0.0");

			Element FilePathElement = document.createElement("Path");
			// Writes the path exactly as it was opened, so LoadXML reopens the same file.
			FilePathElement.setTextContent(_GeoFile._GeoFilePath);
			element.appendChild(FilePathElement);
		}catch(Exception ex){
        	Design.ExportException("GeoFileFeatureClass.SaveXML", ex.toString());
        }
	 }
}
