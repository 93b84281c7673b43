/*
 * Draws a layer of map features read from a feature file, and saves or restores its setup as XML.
 * Setting the feature class derives the geometry kind from the file header, and when the title is
 * empty it names the layer after the file. Renderer walks every record and skips those outside the
 * display envelope. It gathers one-pixel records into a single batch of points and draws the rest
 * through FeatureDraw with one symbol. LoadXML reads the feature class, renderer and annotator
 * child nodes that SaveXML writes, and the renderer also holds the transparency.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Paint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.dataaccess.GeoFile;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class FeatureLayer extends  MapLayer implements IFeatureLayer, IPersistXML, IEditableLayer
{
	/**
	 * When this is null, has field ID -1 or has no text symbol, Renderer reads only the geometry
	 * of each record; otherwise it draws whole features from getFeature.
	 */
	IFeatureAnnotator _Annotator=null;
	public IFeatureAnnotator getAnnotator()
	{
		return _Annotator;
	}
	public void setAnnotator( IFeatureAnnotator featureAnnotator)
	{
		_Annotator= featureAnnotator;
	}
 
	Boolean _Editable=true;
	public Boolean getEditable()
	{
		return _Editable;
	}
	public void setEditable( Boolean editable)
	{
		_Editable= editable;
	}
 
	IFeatureClass _FeatureClass=null;
	public IFeatureClass getFeatureClass()
	{
		return _FeatureClass;
	}
	/**
	 * Stores the class first, then derives _SGOGT from the file header; a missing header or a
	 * remainder not matched below leaves the previous type in place.
	 */
	public void setFeatureClass( IFeatureClass featureClass)
	{
		_FeatureClass= featureClass;
		if(featureClass.getFeatureFile() instanceof ShapeFile){
			ShapeFile _ShapeFile=(ShapeFile)featureClass.getFeatureFile();
			if(_ShapeFile.getShapeHeader() != null){
				// The header type is taken mod 10, so 13 gives 3 and maps to LineString just as 3
				// does; a remainder of 8 also maps to Point.
				if(_ShapeFile.getShapeHeader()._fileType.type%10 == 1){
					_SGOGT = SGOGT.SGO_GT_Point;
				}else if(_ShapeFile.getShapeHeader()._fileType.type%10 == 3){
					_SGOGT = SGOGT.SGO_GT_LineString;
				}else if(_ShapeFile.getShapeHeader()._fileType.type%10 == 5){
					_SGOGT = SGOGT.SGO_GT_Polygon;
				}else if(_ShapeFile.getShapeHeader()._fileType.type%10 == 8){
					_SGOGT = SGOGT.SGO_GT_Point;
				}
			}
		}else if(featureClass.getFeatureFile() instanceof GeoFile){
			GeoFile _GeoFile=(GeoFile)featureClass.getFeatureFile();
			if(_GeoFile.getGeoHeader() != null){
				// Geo files use their own mapping, where remainder 5 means LineString and 7 means
				// Polygon.
				if(_GeoFile.getGeoHeader()._fileType.type%10 == 1){
					_SGOGT = SGOGT.SGO_GT_Point;
				}else if(_GeoFile.getGeoHeader()._fileType.type%10 == 5){
					_SGOGT = SGOGT.SGO_GT_LineString;
				}else if(_GeoFile.getGeoHeader()._fileType.type%10 == 7){
					_SGOGT = SGOGT.SGO_GT_Polygon;
				}
			}
		}
		// Only a non-null, empty title triggers naming, cut at the last dot, so a path ending in
		// roads.shp gives both name and title roads.
		if(getTitle() != null && getTitle().length() == 0){
			String _filePath = _FeatureClass.getFeatureFile().getFilePath();
			File _file = new File(_filePath);
			setName(_file.getName().substring(0, _file.getName().lastIndexOf(".")));
			setTitle(_file.getName().substring(0, _file.getName().lastIndexOf(".")));
		}
	}
	
	/**
	 * Starts unknown; setFeatureClass and LoadXML change it, getFeatureType reads it and SaveXML
	 * writes its type value.
	 */
	SGOGT _SGOGT=SGOGT.SGO_GT_Unknown;
	 
	public SGOGT getFeatureType(){
		return _SGOGT;
	}
	
	String _HyperlinkFieldName;
	public String getHyperlinkFieldName()
	{
		return _HyperlinkFieldName;
	}
	public void setHyperlinkFieldName( String fieldName)
	{
		_HyperlinkFieldName=fieldName;
	}
 
	IFeatureRenderer _FeatureRenderer=null;
	public IFeatureRenderer getFeatureRenderer()
	{
		return _FeatureRenderer;
	}
	public void setFeatureRenderer( IFeatureRenderer featureRenderer)
	{
		_FeatureRenderer= featureRenderer;
	}
	
	/**
	 * Transparency lives on the renderer: without an ISimpleRenderer the getter reports 0 and the
	 * setter does nothing.
	 */
	public int getTransparency()
	{
		if(_FeatureRenderer instanceof ISimpleRenderer){
			return ((ISimpleRenderer)_FeatureRenderer).getTransparency();
		}
		return 0;
	}
	public void setTransparency( int value)
	{
		if(_FeatureRenderer instanceof ISimpleRenderer){
			((ISimpleRenderer)_FeatureRenderer).setTransparency(value);
		}
	}
 
	@Override
	public Envelope Extent( ISpatialReference SpatialRef)
	{
		// Only a request with no spatial reference is answered, using the file's stored bounds;
		// any non-null reference yields null.
		if(SpatialRef == null){
			Envelope _Envelope=new Envelope();
			_Envelope.setMaxX(_FeatureClass.getFeatureFile().getMaxX());
			_Envelope.setMinX(_FeatureClass.getFeatureFile().getMinX());
			_Envelope.setMaxY(_FeatureClass.getFeatureFile().getMaxY());
			_Envelope.setMinY(_FeatureClass.getFeatureFile().getMinY());
			return _Envelope;
		}
		return null;
	}
 
	ISpatialReference _SpatialReference=null;
	public ISpatialReference getSpatialReference()
	{
		return _SpatialReference;
	}
	public void setSpatialReference( ISpatialReference sr)
	{
		_SpatialReference=sr;
	}
	
	IGeographicTransform _GeographicTransform=null;
	public IGeographicTransform getGeographicTransform()
	{
		return _GeographicTransform;
	}
	public void setGeographicTransform( IGeographicTransform gt)
	{
		_GeographicTransform= gt;
	}
	
	@Override
	public void Renderer( IDisplay display)
	{
		try
		{	
			// With no renderer nothing is drawn, not even the pixel batch.
			if(_FeatureRenderer==null)
			{
				return;
			}
			// One symbol, requested with a null feature, is used for every record, and its colour
			// also paints the one-pixel batch.
			ISymbol _Symbol=_FeatureRenderer.SymbolByFeature(null);
			FeatureDraw _FeatureDraw=new FeatureDraw();
			// FeatureDraw is bound to this layer and display before any DrawFeature call.
			_FeatureDraw.InitialDraw(this,display);
			IEnvelope _env=(Envelope)display.getDisplayTransformation().getEnvelope();
			IFeatureFile _FeatureFile=_FeatureClass.getFeatureFile();
			// This single Feature is reused, with each record's geometry replacing the previous
			// one before drawing.
			Feature _Feature=new Feature();
			if(_FeatureFile!=null)
			{
				int _recordCount=_FeatureFile.getRecordCount();
				List<Point> _PixelPoints=new ArrayList<Point>();
				Paint pa=new Paint();
				pa.setColor(((ISimpleSymbol)_Symbol).getColor());
				
				for(int f=0;f<_recordCount;f++)
				{
					try
					{
						SimpleGeometry _SimpleGeometry=_FeatureFile.getBoundary(f);
						// The boundary test runs first, so records outside the visible envelope
						// never have their geometry read.
						if(_SimpleGeometry != null && _SimpleGeometry.overlap(_env))
						{
							// Records whose envelope fits in one pixel are not drawn here; their
							// min corner is registered with SnapAdapter and kept in screen
							// coordinates for the batch below.
							if(_SimpleGeometry instanceof SimpleEnvelope && _FeatureDraw.IsOnePixel((SimpleEnvelope)_SimpleGeometry))
							{
								SnapAdapter.addPoint(((SimpleEnvelope)_SimpleGeometry).MinX, ((SimpleEnvelope)_SimpleGeometry).MinY);
								_PixelPoints.add(display.getDisplayTransformation().FromMapPoint(((SimpleEnvelope)_SimpleGeometry).MinX,((SimpleEnvelope)_SimpleGeometry).MinY));
							}
							else if(_Annotator == null || _Annotator.getFieldID() == -1 || _Annotator.getTextSymbol() == null)
							{
								IGeometry _Geometry=_FeatureFile.getGeometry(f);
								if(_Geometry!=null){
									_Feature.setGeometry(_Geometry);
									_FeatureDraw.DrawFeature(_Feature,_Symbol);
								}
							}
							else
							{	
								// With a usable annotator, the whole feature from getFeature is
								// drawn instead of a geometry-only one.
								IFeature _Feature2=_FeatureFile.getFeature(f);
								if(_Feature2 != null){
									_FeatureDraw.DrawFeature(_Feature2,_Symbol);
								}
							}
						}
					}
					catch(Exception ex2)
					{
						// A failing record is logged and the loop moves on to the next.
						Design.ExportException("FeatureLayer.Renderer()",ex2.toString());
					}
				}
				if(_PixelPoints.size()!=0)
				{
					// Points are packed as interleaved x,y, so three points give six floats (x0 y0
					// x1 y1 x2 y2), drawn in one drawPoints call.
					float[] _xys=new float[_PixelPoints.size()*2];
					for(int i=0;i<_PixelPoints.size();i++)
					{
						_xys[i*2]=_PixelPoints.get(i).x;
						_xys[i*2+1]=_PixelPoints.get(i).y;
					}
					display.getCanvas().drawPoints(_xys, pa);
				}
			}
		}
		catch(Exception ex)
		{
			Design.ExportException("FeatureLayer.Renderer()",ex.toString());
		}
	}
	@Override
	public void LoadXML( Document document, Node node)
	{
		try
		{
			// Basic layer settings load first; the FeatureType attribute then maps 1, 2 and 3 to
			// point, line and polygon, while any other value or a missing attribute keeps the
			// current type.
			LoadBasicXML(document,node);
			try{
				int _type=Integer.parseInt(node.getAttributes().getNamedItem("FeatureType").getTextContent());
				if(_type == 1)
					_SGOGT = SGOGT.SGO_GT_Point;
				else if(_type == 2)
					_SGOGT = SGOGT.SGO_GT_LineString;
				else if(_type == 3)
					_SGOGT = SGOGT.SGO_GT_Polygon;
			}catch(Exception ex){
				
			}
			// setFeatureClass runs after the attribute is read, so when the file header matches,
			// the header-derived type overrides it.
			Node _FCNode=XML.getNodeFromNodeList(node.getChildNodes(), "FeatureClass");
			if(_FCNode!=null)
			{
				if( _FCNode.getAttributes().getNamedItem("clsid").getTextContent().equals("SGDataAccess.ShapeFileFeatureClass.1"))
				{
					// An existing feature class is reused and reloaded rather than replaced, cast
					// to the class the clsid names; an unknown clsid leaves it untouched.
					ShapeFileFeatureClass _ShapeFileFeatureClass=_FeatureClass==null?new ShapeFileFeatureClass():(ShapeFileFeatureClass)_FeatureClass;
					_ShapeFileFeatureClass.LoadXML(document, _FCNode);
					setFeatureClass(_ShapeFileFeatureClass);
				}
				else if(_FCNode.getAttributes().getNamedItem("clsid").getTextContent().equals("SGDataAccess.GeoFileFeatureClass.1"))
				{
					GeoFileFeatureClass _GeoFileFeatureClass =_FeatureClass==null?new GeoFileFeatureClass():(GeoFileFeatureClass)_FeatureClass;
					_GeoFileFeatureClass.LoadXML(document, _FCNode);
					setFeatureClass(_GeoFileFeatureClass);
				}
			}
			Node _RDNode=XML.getNodeFromNodeList(node.getChildNodes(), "Renderer");
			if(_RDNode!=null)
			{
				// The renderer is replaced only when the adapter builds one, and a missing node
				// keeps the current renderer.
				IFeatureRenderer renderer=XMLAdapter.getRendererByNode(document, _RDNode);
				if(renderer!=null)
					this.setFeatureRenderer(renderer);
			}
			
			// Unlike the renderer, a missing annotator node clears the annotator, while a node the
			// adapter cannot build keeps the old one.
			Node _FANode=XML.getNodeFromNodeList(node.getChildNodes(), "FeatureAnnotator");
			if(_FANode!=null)
			{
				IFeatureAnnotator annotator = XMLAdapter.getFeatureAnnotatorNode(document, _FANode);
				if(annotator!=null){
					setAnnotator(annotator);
				}
			}else{
				setAnnotator(null);
			}
			
		}
		catch(Exception ex)
		{
			// Any failure is shown as an alert, and the steps already done stay applied.
			Design.ShowAlert("FeatureLayer.LoadXML",ex.toString());
		}
	}
	@Override
	public void SaveXML( Document document, Node node)
	{
		try
		{
			// The node must be an Element; the identity attributes go on before the basic settings
			// and the geometry type after them.
			Element element=(Element)node;
			element.setAttribute("clsid", "SGMap.FeatureLayer.1");
			element.setAttribute("version", "2.0.0.0");
			SaveBasicXML(document,node);
			element.setAttribute("FeatureType", String.valueOf(_SGOGT.type));
			
			// Each child is written only if it implements IPersistXML, under the element name that
			// LoadXML looks for.
			if(_FeatureClass !=null && _FeatureClass instanceof  IPersistXML)
			{
				Element FCElement=document.createElement("FeatureClass");
				((IPersistXML)_FeatureClass).SaveXML(document,FCElement);	
				element.appendChild(FCElement);
			}
			
			if(_FeatureRenderer != null && _FeatureRenderer instanceof  IPersistXML)
			{
				Element FRElement=document.createElement("Renderer");
				((IPersistXML)_FeatureRenderer).SaveXML(document,FRElement);	
				element.appendChild(FRElement);
			}
			
			if(_Annotator != null &_Annotator instanceof IPersistXML){
				Element FAElement=document.createElement("FeatureAnnotator");
				((IPersistXML)_Annotator).SaveXML(document, FAElement);	
				element.appendChild(FAElement);
			}
			
		}
		catch(Exception ex)
		{
			Design.ExportException("FeatureLayer.SaveXML",ex.toString());
		}
	}
}
