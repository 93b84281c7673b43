/*
 * Holds a map's layer group together with its title, comments, spatial reference and geographic
 * transform. RendererMap draws the visible layers from last to first and then draws the labels.
 * LoadXML turns child nodes into layers, and SaveXML writes the attributes plus one Layer element
 * for each persistable layer.
 */
package melvanix.runtime.sdk.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;

public class GeneralMap implements IMap,IPersistXML, IGeoDataset,IDispose {


	/**
	 * Layer order matters: index 0 is rendered last, so it appears on top.
	 */
	LayerGroup _Layers;
	ISpatialReference _SpatialReference;
	IGeographicTransform _GeographicTransform;
	
	String _comments;
	String _title;
	
	public GeneralMap(){
		_Layers=new LayerGroup();
		_SpatialReference=null;
		_GeographicTransform=null;
		_comments="";
		_title="";
	}
	public void RendererMap(IDisplay display)
	{
		try{
		// Snap state is cleared before the layers render again.
		SnapAdapter.clear();
		for (int i = _Layers.size() - 1; i >= 0; i--)
		{
			// Each layer has its own try, so one failing layer is logged with its index and the
			// rest still render.
			try
			{
				if (_Layers.get(i) != null && _Layers.get(i).getVisible())
				{
					_Layers.get(i).Renderer(display);
				}
			}
			catch(Exception ex){
				Design.ExportException("GeneralMap.RendererMap.Layer("+String.valueOf(i)+")", ex.toString());
			}
		}
		// Labels are drawn after all layers, so they sit above them.
		display.getLabelPlacer().drawLabel(display.getCanvas());
		}
		catch(Exception ex){
			Design.ExportException("GeneralMap.RendererMap()", ex.toString());
		}
	}	
	
	
	
	public ILayerGroup getLayers() {
		return _Layers;
	}

	public String getTitle() {
		return _title;
	}
	public void setTitle(String title) {
		_title=title;
	}
	

	public String getComments() {
		return _comments;
	}
	public void setComments(String comments) {
		_comments=comments;
	}
	
	
	public void LoadXML(Document document, Node node) {
		try{
			// Title and Comments share one try: a missing Title skips Comments too, while a
			// missing Comments keeps the Title that was already read.
			try{
				_title=node.getAttributes().getNamedItem("Title").getTextContent();
				_comments=node.getAttributes().getNamedItem("Comments").getTextContent();
			}
			catch(Exception ex0){}
			
			NodeList _NLLS=node.getChildNodes();
			// Every child node is offered to XMLAdapter; nodes that yield null are skipped, and
			// the layers keep the document order.
			for(int i=0;i<_NLLS.getLength();i++){
				try{
					IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(document,_NLLS.item(i));
					if (layer instanceof IFeatureLayer)
					{
						IFeatureLayer _FeatureLayer=(IFeatureLayer)layer;
						if (layer instanceof IGeoDataset){
							// For feature layers, the projection is loaded from the feature file's
							// path.
							Utility.LoadPRJ((IGeoDataset)layer, _FeatureLayer.getFeatureClass().getFeatureFile().getFilePath());}
					}
					
					if (layer != null) _Layers.add(layer);
				}
				catch(Exception ex){
					Design.ExportException("GeneralMap.LoadXML", ex.toString());
				}
			}
		}
		catch(Exception ex){
			Design.ExportException("GeneralMap.LoadXML", ex.toString());
		}
	}
	public void SaveXML(Document document, Node node) {
		try{
			
			Element element=(Element)node;
			
			element.setAttribute("clsid", "SGMap.GeneralMap.1");
			element.setAttribute("version", "2.0.0.0");
			
			element.setAttribute("Title", _title);
			element.setAttribute("Comments", _comments);
			
			// Only layers implementing IPersistXML are written; any other layer is left out of the
			// XML.
			for (int i = 0; i < _Layers.size(); i++)
			{
				IMapLayer layer = _Layers.get(i);
				if (layer instanceof IPersistXML){
					Element LayerElement=document.createElement("Layer");
					((IPersistXML)layer).SaveXML(document,LayerElement);
					element.appendChild(LayerElement);
				}
			}
		}
		catch(Exception ex){
			Design.ExportException("GeneralMap.SaveXML", ex.toString());
		}
	}
	
	
	/**
	 * Both extent methods return null.
	 */
	public Envelope GetEnvelope() {
		
		return null;
	}
	public IEnvelope Extent(ISpatialReference SpatialRef) {
		
		return null;
	}
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}
	public void setSpatialReference(ISpatialReference sr) {
		_SpatialReference=sr;
	}
	
	public IGeographicTransform getGeographicTransform() {
		return _GeographicTransform;
	}
	public void setGeographicTransform(IGeographicTransform gt) {
		_GeographicTransform=gt;
	}
	@Override
	public void dispose() {
		// Clears the layers and references but leaves the title and comments unchanged.
		_Layers.clear();
		_SpatialReference=null;
		_GeographicTransform=null;
	}
}
