/*
 * Holds a named point with X, Y and Z coordinates together with display data: two bitmaps, fill
 * and text symbols for a tip box, and the point's device position and rectangle. Only the name,
 * the coordinates and DeviceX/DeviceY take part in Java serialization, because every bitmap,
 * symbol and DeviceRect field is transient and comes back null after deserialization. LoadXML and
 * SaveXML store the name as the "Text" attribute and each coordinate as its own attribute, and
 * WaypointList calls them once per element when it loads or saves a collection.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;

public class Waypoint implements Serializable,IPersistXML 
{
        // Private Field
        private static final long serialVersionUID = 1947644597271067320L;
        /**
         * Name and map coordinates; these four are the only values written by SaveXML and
         * toString.
         */
        private String _Name;
        private double _X;
        private double _Y;
        private double _Z;

        /**
         * Transient, so a deserialized Waypoint has no bitmap until setBMP is called again.
         */
        private transient Bitmap _WayPointBmp  = null;

        private transient Bitmap _WaypointIcon  = null;
        
        /**
         * Tip box drawing symbols are all transient and all null until their setters run; nothing
         * here creates defaults.
         */
        private transient SimpleFillSymbol _TipBackgroundOutlineSymbol = null;
        private transient SimpleFillSymbol _TipBackgroundSymbol = null; 
        private transient SimpleFillSymbol _TipContentBackgroundSymbol = null; 
        private transient TextSymbol _TipTitleTextSymbol = null;
        private transient TextSymbol _TipContentTextSymbol = null;
        
        /**
         * Screen position in device pixels. These fields are not transient, so Java serialization
         * keeps them, but XML output leaves them out.
         */
        public int DeviceX;
        public int DeviceY; 
        /**
         * Starts null and is transient, so it is null again after deserialization.
         */
        public transient RectF DeviceRect = null;
         
        /*****
         * Waypoint建構子。
         */
        public Waypoint()
        {
                // The default name is the empty string, not null, and all coordinates are zero;
                // WaypointList builds items this way before filling them.
                _Name = "";
                _X = 0.0d;
                _Y = 0.0d;
                _Z = 0.0d;
        }
        /*****
         * Waypoint建構子。
         * @param name String
         * @param X double
         * @param Y double
         */
        public Waypoint(String name, double X, double Y)
        {
                _Name = name;
                _X = X;
                _Y = Y;
                // Z defaults to 0 for two-dimensional points.
                _Z = 0;
        }
        /*****
         * Waypoint建構子。
         * @param name String
         * @param X double
         * @param Y double
         * @param Z double
         */
        public Waypoint(String name, double X, double Y, double Z)
        {
                _Name = name;
                _X = X;
                _Y = Y;
                _Z = Z;
        } 
        
        /*****
         * 設定 名稱。
         * @param name String
         */
        public void setName(String name)
        {
           _Name = name;
        }
        /*****
         * 設定 X座標。
         * @param X double
         */
        public void setX(double X)
        {
           _X = X;
        }
        /*****
         * 設定 Y座標。
         * @param Y double
         */
        public void setY(double Y)
        {
           _Y = Y;
        }
        /*****
         * 設定 Z座標。
         * @param Z double
         */
        public void setZ(double Z)
        {
           _Z = Z;
        }
        /*****
         * 傳回 名稱。
         * @return String
         */
        public String getName()
        {
        	return _Name;
        }
        /*****
         * 傳回 X座標。
         * @return double
         */
        public double getX()
        {
        	return _X;
        }
   
        /*****
         * 傳回 Y座標。
         * @return double
         */
        public double getY()
        {
        	return _Y;
        }
        /*****
         * 傳回 Z座標。
         * @return double
         */
        public double getZ()
        {
        	return _Z;
        }
        /*****
         * 設定 BMP。
         * @param Bmp Bitmap
         */
    	public void setBMP(Bitmap Bmp)
        {
        	 // Stores the reference as given; the bitmap is not copied.
        	 _WayPointBmp =Bmp ;
        }
    	/*****
         * 傳回 BMP。
         * @return Bitmap
         */
        public Bitmap  getBMP()
        {
             return _WayPointBmp ;
        }
        /*****
         * 設定 圖示Bitmap。
         * @param icon Bitmap
         */
        public void setIcon(Bitmap icon)
        {
             _WaypointIcon = icon;
        }
        /*****
         * 傳回 圖示Bitmap。
         * @return Bitmap
         */
        public Bitmap  getIcon()
        {
             return _WaypointIcon;
        }
      
        /**
         * Produces "name,X,Y,Z" using Java's double formatting, e.g. Waypoint("A", 1.5, 2, 0)
         * gives "A,1.5,2.0,0.0"; a comma inside the name is not escaped.
         */
        @Override
        public String toString()
        {
                StringBuilder sb = new StringBuilder();
                sb.append(_Name).append(",");
                sb.append(_X).append(",");
                sb.append(_Y).append(",");
                sb.append(_Z);

                return sb.toString();
        }
        /*****
         * 設定 提示框背景外框符號。
         * @param backoundOutlineSymbol SimpleFillSymbol
         */
        public void setBackgroundOutlineSymbol(SimpleFillSymbol backoundOutlineSymbol)
        {
        	_TipBackgroundOutlineSymbol = backoundOutlineSymbol;
        }
        /*****
         * 傳回 提示框背景外框符號。
         * @return SimpleFillSymbol
         */
        public  SimpleFillSymbol getBackgroundOutlineSymbol()
        {
        	return _TipBackgroundOutlineSymbol;
        }
        /*****
         * 設定 提示框背景符號。
         * @param backoundSymbol SimpleFillSymbol
         */
        public void setBackoundSymbol(SimpleFillSymbol backoundSymbol)
        {
        	_TipBackgroundSymbol = backoundSymbol;
        }
        /*****
         * 傳回 提示框背景符號。
         * @return SimpleFillSymbol
         */
        public SimpleFillSymbol getBackoundSymbol()
        {
        	return _TipBackgroundSymbol;
        }
        /*****
         * 設定 提示框內容背景符號。
         * @param contentBackoundSymbol SimpleFillSymbol
         */
        public void setContentBackoundSymbol(SimpleFillSymbol contentBackoundSymbol)
        {
        	_TipContentBackgroundSymbol  = contentBackoundSymbol;
        }
        /*****
         * 傳回 提示框內容背景符號。
         * @return SimpleFillSymbol
         */
        public SimpleFillSymbol getContentBackoundSymbol()
        {
        	return _TipContentBackgroundSymbol;
        }
        /*****
         * 設定 提示框標題文字符號。
         * @param titleTextSymbol TextSymbol
         */
        public void setTitleTextSymbol(TextSymbol titleTextSymbol)
        {
        	_TipTitleTextSymbol = titleTextSymbol;
        }
        /*****
         * 傳回 提示框標題文字符號。
         * @return TextSymbol
         */
        public TextSymbol getTitleTextSymbol()
        {
        	return _TipTitleTextSymbol;
        }
        /*****
         * 設定 提示框內容文字符號。
         * @param contentTextSymbol TextSymbol
         */
        public void setContentTextSymbol(TextSymbol contentTextSymbol)
        {
        	_TipContentTextSymbol = contentTextSymbol;
        }
        /*****
         * 傳回  提示框內容文字符號。
         * @return TextSymbol
         */
        public TextSymbol getContentTextSymbol()
        {
        	return _TipContentTextSymbol;
        }
        @Override
		public void LoadXML(Document document,Node node) 
		{   
	    	// Scans every attribute of the node and applies only Text, X, Y and Z. Others such as
	    	// clsid and version are ignored, and a missing attribute leaves the current value
	    	// unchanged. A non-numeric coordinate makes Double.parseDouble throw
	    	// NumberFormatException, which leaves earlier attributes already applied and reaches
	    	// the caller.
	    	for (int i=0 ; i<node.getAttributes().getLength() ; i++ )
			{	 
				 if (node.getAttributes().item(i).getNodeName().equals("Text"))
				 { 
				    setName(node.getAttributes().item(i).getTextContent()); 
				 }
				 else if ( node.getAttributes().item(i).getNodeName().equals("X")  )
				 {
					 setX(Double.parseDouble(node.getAttributes().item(i).getTextContent()));
				 }	
				 else if ( node.getAttributes().item(i).getNodeName().equals("Y")  )
				 {
					 setY(Double.parseDouble(node.getAttributes().item(i).getTextContent()));
				 }	
				 else if ( node.getAttributes().item(i).getNodeName().equals("Z")  )
				 {
					 setZ(Double.parseDouble(node.getAttributes().item(i).getTextContent()));
				 }	
			}
		    
		}
		@Override
		public void SaveXML(Document document , Node node) 
		{
			 // The node must be an Element, or the cast throws ClassCastException.
			 Element element = (Element) node;
			 // clsid and version are written for readers of the XML, but LoadXML does not check
			 // them.
			 element.setAttribute("clsid", "MelvaNix.Engine.Mobile.Waypoint");
			 element.setAttribute("version", "2.0.0.0");  
			 element.setAttribute("Text", getName());
			 // String.valueOf prints a double that Double.parseDouble in LoadXML reads back
			 // exactly, e.g. 3 is written as "3.0".
			 element.setAttribute("X", String.valueOf(getX()));
			 element.setAttribute("Y", String.valueOf(getY())); 
			 element.setAttribute("Z", String.valueOf(getZ())); 
		}
}
