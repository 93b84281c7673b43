/*
 * Base for map layers that holds the settings they share: name, title, visibility, editability, a
 * scale range, spatial reference, geographic transform and envelope, on top of the extension
 * container it extends. Subclasses supply Renderer to draw onto a display. LoadBasicXML and
 * SaveBasicXML read and write the common settings on a DOM node, so subclasses can persist them
 * alongside their own data. The saved form uses child elements, which the loader reads after any
 * attributes of the same name.
 */
package melvanix.runtime.sdk.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.ExtensionCollection;
import melvanix.runtime.sdk.tool.ExtensionContainerImpl;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public abstract class MapLayer extends ExtensionContainerImpl 
implements IMapLayer,IExtensionContainer,IGeoDataset
{
    
	/**
	 * Name and title start empty rather than null.
	 */
	private String _name="";	    	
	public void setName(String name)
	{
		this._name = name;
	}
	public String getName()
	{
		return this._name;
	}
	
	private String _title="";
	public void setTitle(String title)
	{
		this._title = title;
	}
	public String getTitle()
	{
		return this._title;
	}
	
	/**
	 * Boxed Boolean: the setter accepts null and the getter returns it as it is.
	 */
	private Boolean _visible=true;
	public void setVisible(Boolean visible)
	{
		this._visible = visible;
	}
	public Boolean getVisible()
	{
		return this._visible;
	}
	
	private Boolean _EditEnable=true;
	public void setEditable(Boolean editable)
	{
		this._EditEnable = editable;
	}
	public Boolean getEditable()
	{
		return this._EditEnable;
	}
	 
	public abstract void Renderer(IDisplay display);
	
	/**
	 * Both scale bounds default to 0 and are stored as given; this class does not check the range.
	 */
	private double	_MaximumScale=0;
	public void setMaximumScale(double scale) {
 			this._MaximumScale=scale;
			
	}
	public double getMaximumScale() {
		
		return _MaximumScale;
	}
	
	private double	_MinimumScale=0;
	public void setMinimumScale(double scale) {
 			this._MinimumScale=scale;
			
	}
	 
	public double getMinimumScale() {
		
		return _MinimumScale;
	}
	
	ISpatialReference _SpatialReference=null;
	IGeographicTransform _GeographicTransform=null;
	    
	   /**
	    * A single envelope object, created with the layer and returned by reference from both
	    * accessors, so a caller that changes it changes the layer's extent.
	    */
	   private Envelope _Envelope=new Envelope();
	   public Envelope GetEnvelope()
	   {
		   return _Envelope;
	   }
	   /**
	    * Ignores SpatialRef and returns the same envelope as GetEnvelope.
	    */
	   public Envelope Extent(ISpatialReference SpatialRef)
	   {
		   return _Envelope;
	   }

	   public ISpatialReference getSpatialReference(){return _SpatialReference;};    
	   public void setSpatialReference(ISpatialReference sr){this._SpatialReference=sr;};

	   public IGeographicTransform getGeographicTransform(){return this._GeographicTransform;};    
	   public void setGeographicTransform(IGeographicTransform gt){this._GeographicTransform=gt;};
	   /**
	    * Reads attributes first and child elements second, so a child element overrides an
	    * attribute of the same name. Any exception, such as a malformed number, stops the load at
	    * that point: values already set stay, later ones are skipped, and the error is passed to
	    * Design.ExportException.
	    */
	   public void LoadBasicXML(Document document,Node node)
	       {
	           try
	           {
	        
	               // Unknown attribute names are ignored, and Editable is neither read here nor
	               // written by SaveBasicXML.
	               for (int i = 0; i < node.getAttributes().getLength(); i++)
	               {

	                   if (node.getAttributes().item(i).getNodeName().equals("Name"))
	                   {
	                       this.setName(node.getAttributes().item(i).getTextContent());
	                   }
	                   else if (node.getAttributes().item(i).getNodeName().equals("Title"))
	                   {
	                       this.setTitle(node.getAttributes().item(i).getTextContent());
	                   }

	                   else if (node.getAttributes().item(i).getNodeName().equals("Visible"))
	                   {
	                       // Boolean.valueOf is true only for "true" in any letter case, so an
	                       // attribute value of "1" gives false, unlike the child element form.
	                       this.setVisible(Boolean.valueOf(node.getAttributes().item(i).getTextContent()));
	                   }
	                   else if (node.getAttributes().item(i).getNodeName().equals("MaximumScale"))
	                   {
	                       this.setMaximumScale ((Double.parseDouble(node.getAttributes().item(i).getTextContent())));
	                   }
	                   else if (node.getAttributes().item(i).getNodeName().equals("MinimumScale"))
	                   {
	                       this.setMinimumScale((Double.parseDouble(node.getAttributes().item(i).getTextContent())));
	                   }
	                   
	       
	                  
	               }
	               Node node2 = XML.getNodeFromNodeList(node.getChildNodes(),"Name");
	               if (node2 != null)
	               {
	                   this.setName(node2.getTextContent());
	               }
	               node2 = XML.getNodeFromNodeList(node.getChildNodes(),"Title");
	               if (node2 != null)
	               {
	                   this.setTitle(node2.getTextContent());
	               }
	           
	               node2 = XML.getNodeFromNodeList(node.getChildNodes(),"Visible");
	               if (node2 != null)
	               {
	                   // In the child element form only "0" or "false" hide the layer and any
	                   // other text shows it, which reads back the 1/0 that SaveBasicXML writes.
	                   if(node2.getTextContent().equals("0") || node2.getTextContent().equals("false"))
	                   {
	                       this.setVisible(false);
	                   }
	                   else
	                   {
	                       this.setVisible(true);
	                   }
	               }
	               node2 = XML.getNodeFromNodeList(node.getChildNodes(),"MaximumScale");
	               if (node2 != null)
	               {
	            	   double _MaximumScale= Double.parseDouble(node2.getTextContent());
	            	   this.setMaximumScale(_MaximumScale);
	               }
	               node2 = XML.getNodeFromNodeList(node.getChildNodes(),"MinimumScale");
	               if (node2 != null)
	               {
	            	   double _MinimumScale= Double.parseDouble(node2.getTextContent());
	            	   this.setMinimumScale(_MinimumScale );
	               }
	               node2 = XML.getNodeFromNodeList(node.getChildNodes(),"Extensions");
	           

	               // A new collection replaces the extensions the layer held; without an
	               // Extensions element the existing ones are kept.
	               if (node2 != null)
	               {
	                   IExtensionCollection _IExtensionCollection = new ExtensionCollection( );
	                   _IExtensionCollection.LoadXML(document, node2);
	                   this.setExtensionCollection(_IExtensionCollection);
	               }
	           
	           }
	           catch (Exception ex)
	           {
	               Design.ExportException("MapLayer.LoadXML", ex.toString());
	           }
	       }
	    
	       /**
	        * node must be a DOM Element because it is cast. Elements are appended rather than
	        * replaced, so saving twice into the same node duplicates them.
	        */
	       public void SaveBasicXML(Document document, Node node)
	       {
	      
	           Element  element =(Element) node;
	           
	           Element NameElement = document.createElement("Name");
	           NameElement.setTextContent(this.getName());
	           element.appendChild(NameElement);

	           Element TitleElement = document.createElement("Title");
	           TitleElement.setTextContent(this.getTitle());
	           element.appendChild(TitleElement);
	       
	           Element VisibleElement = document.createElement("Visible");
	           // Writes 1/0, which the child element branch of LoadBasicXML maps back correctly;
	           // the attribute branch would not.
	           VisibleElement.setTextContent(this.getVisible()?"1":"0");
	           element.appendChild(VisibleElement);
	             
	           Element MaximumScaleElement = document.createElement("MaximumScale");
	           // String.valueOf gives Java's double text, such as 0.0, which Double.parseDouble
	           // reads back.
	           MaximumScaleElement.setTextContent(String.valueOf(this.getMaximumScale()));
	           element.appendChild(MaximumScaleElement);
	         
	           Element MinimumScaleElement = document.createElement("MinimumScale");
	           MinimumScaleElement.setTextContent(String.valueOf(this.getMinimumScale()));
	           element.appendChild(MinimumScaleElement);
	       
	           IExtensionCollection _ExtensionCollection=this.getExtensionCollection();
	           if (_ExtensionCollection != null)
	           {
	               // A null or empty collection writes no Extensions element, so reloading keeps
	               // whatever extensions the layer already had.
	               if (_ExtensionCollection.size() != 0)
	               {
	              
	                   Element  element_Extensions =document.createElement("Extensions");
	                   _ExtensionCollection.SaveXML(document, element_Extensions);
	                   node.appendChild(element_Extensions);
	               }
	           }

	       }
  
}
