/*
 * Draws polylines on an Android Canvas with one anti-aliased Paint and persists its color, alpha,
 * width and dash style as XML attributes. The line style becomes a DashPathEffect on that Paint,
 * and color, transparency and width all write straight into it. DrawDeviceLine turns a point list
 * into the endpoint pairs Canvas.drawLines expects, and DrawDeviceLines repeats it for each list.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;

/**
 *	ISimpleLineSymbol接口实现。简单线符号，使用Paint实现。
 */
public class SimpleLineSymbol implements ILineSymbol,ISimpleLineSymbol,IPersistXML {

	//当前颜色，当前透明度。
		Paint pa = null;

	    /// <summary>
	    /// 获取或设置当前线段风格。
	    /// </summary>
		SGOSLS _SGOSLS = SGOSLS.SGO_SLS_Solid;
		
		/**
		 * Percentage used by setTransparency; 0 is opaque. It is not saved or loaded, since XML
		 * keeps the Paint alpha itself.
		 */
		int _Transparency = 0;
	   
		public SimpleLineSymbol() {
	       pa = new Paint();
	       pa.setAntiAlias(true);
	       setColor(Drawing.NextColor());
		}
		
		//************ILineSymbol接口实现***/
		@Override
		public int getColor() {
			return pa.getColor();
		}
		@Override
		public void setColor(int color) {
			// Paint.setColor writes the full ARGB value, so the argument's alpha byte is what
			// stays in effect.
			pa.setAlpha(color<<24);
			pa.setColor(color);
		}
		@Override
		public int getTransparency() {
			return _Transparency;
		}

		@Override
		public void setTransparency(int value) {
			_Transparency = value;
			// Same mapping as the fill symbol: for example, 40 gives alpha 255 - 102 = 153.
			int v = 255-(int)(2.55*_Transparency);
			pa.setAlpha(v);
		}
		
		/// <summary>
	    /// 画折线。
	    /// 每两点之间画一条线段。
	    /// </summary>
	    /// <param name="canvas"></param>
	    /// <param name="points"></param>
	    /// <returns></returns>
		@Override
		public Boolean DrawDeviceLine(Canvas canvas, List<Point> points) {
            // The Null style draws nothing but still reports success.
            if (_SGOSLS == SGOSLS.SGO_SLS_Null)
                return true;
			if(points.size()<2) return true;
			
			// 中间点重复写入，使相邻两点组成drawLines所需的线段
			float[] pts = new float[(points.size()*2-2)*2];
			// n points become 2n-2 endpoints, i.e. 4n-4 floats. For 3 points A,B,C the array holds
			// A B B C (8 floats), and each inner point is written twice.
			int id=0;
            for(int i=0;i<points.size();i++){
            	pts[id]=points.get(i).x;
            	pts[id+1]=points.get(i).y;
            	id=id+2;
            	if(i!=0&&i!=(points.size()-1)){
                	pts[id]=points.get(i).x;
                	pts[id+1]=points.get(i).y;
                	id=id+2;
            	}
            }
            // drawLines reads the floats four at a time as separate segments, so the dash pattern
            // restarts on each segment.
            canvas.drawLines(pts, pa);
			return true;
		}
		
		@Override
		public Boolean DrawDeviceLines(Canvas canvas, List<List<Point>> points) {
			// Stops at the first list that reports failure. Because DrawDeviceLine always returns
			// true, in practice every list is drawn.
			for(int i=0;i<points.size();i++){
				if(!DrawDeviceLine(canvas, points.get(i)))
						return false;
			}
			return true;
		}

		//************ISimpleLineSymbol接口实现***/
		@Override
		public SGOSLS getSimpleLineStyle() {
			return _SGOSLS;
		}
		@Override
		public void setSimpleLineStyle(SGOSLS style) {
			// The intervals alternate on and off lengths in canvas units with a phase of 1, and
			// they are not scaled by stroke width. DashDotDot, for example, is 5 on, 5 off, 2 on,
			// 2 off, 2 on, 2 off. Styles with no branch here, including Null, keep the previous
			// path effect.
			_SGOSLS = style;
            if (_SGOSLS == SGOSLS.SGO_SLS_Solid)
            {
                pa.setPathEffect(null);
            }
            else if (_SGOSLS ==SGOSLS.SGO_SLS_Dash)
            {
                PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5},1);  
                pa.setPathEffect(effects);
            }
            else if (_SGOSLS == SGOSLS.SGO_SLS_Dot)
            {
                PathEffect effects = new DashPathEffect(new float[] { 2, 2, 2, 2},1);  
                pa.setPathEffect(effects);
            }
            else if (_SGOSLS == SGOSLS.SGO_SLS_DashDot)
            {
                PathEffect effects = new DashPathEffect(new float[] { 5, 5, 2, 2},1);  
                pa.setPathEffect(effects);
            }
            else if (_SGOSLS == SGOSLS.SGO_SLS_DashDotDot)
            {
                PathEffect effects = new DashPathEffect(new float[] { 5, 5, 2, 2,2,2},1);  
                pa.setPathEffect(effects);
            }
		}

		@Override
		public float getWidth() {
			return pa.getStrokeWidth();
		}
		@Override
		public void setWidth(float width) {
			// Only stored in the Paint; getWidth reads it back, and XML saves and loads it.
			pa.setStrokeWidth(width);
		}
		
	    /// <summary>
	    /// 从XML定义中加载。
	    /// </summary>
	    /// <param name="document"></param>
	    /// <param name="node"></param>
		@Override
		public void LoadXML(Document document, Node node) {
		    try {
				// Attributes are applied in node order. Color parses "#rrggbb" as fully opaque, so
				// Alpha is applied again after the loop.
				for(int i=0;i<node.getAttributes().getLength();i++){
					if(node.getAttributes().item(i).getNodeName().equals("Color")){
						pa.setColor(Color.parseColor(node.getAttributes().item(i).getTextContent()));
					}else if(node.getAttributes().item(i).getNodeName().equals("Alpha")){
						// A Color attribute later in the list resets alpha to opaque, hence the
						// reapplication after the loop.
						pa.setAlpha(Integer.parseInt(node.getAttributes().item( i).getTextContent()));
					}else if(node.getAttributes().item(i).getNodeName().equals("Width")){
						pa.setStrokeWidth(Float.parseFloat(node.getAttributes().item( i).getTextContent()));
					}else if(node.getAttributes().item(i).getNodeName().equals("SimpleLineType")){
						int _style = Integer.parseInt(node.getAttributes().item( i).getTextContent());
						// The stored number indexes SGOSLS.values(), i.e. it is read as the enum
						// position; a bad index throws and is reported below.
						setSimpleLineStyle(SGOSLS.values()[_style]);
					}
				}
				Node _Alpha = node.getAttributes().getNamedItem("Alpha");
				if (_Alpha != null)
					pa.setAlpha(Integer.parseInt(_Alpha.getTextContent()));
			} catch (Exception ex) {
				// Settings applied before the failure remain in the Paint.
				Design.ShowAlert("SimpleLineSymbol.LoadXML", ex.toString());
			}
		}

	    /// <summary>
	    /// 存储为XML定义。
	    /// </summary>
	    /// <param name="document"></param>
	    /// <param name="node"></param>
		@Override
		public void SaveXML(Document document, Node node) {
			 try
	         {
				 // Guards the case of no Paint, so the attributes below can still be written with
				 // Paint defaults.
				 if(pa==null)
					 pa = new Paint();
					
				 Element element = (Element)node;
	             element.setAttribute("clsid", "SGRender.SimpleLineSymbol.1");
	             element.setAttribute("version", "2.0.0.0");
	             // 仅保存RGB部分，透明度单独保存
	             element.setAttribute("Color", String.format("#%06x", pa.getColor() & 0xFFFFFF));
	             element.setAttribute("Alpha", String.valueOf(pa.getAlpha()));
	             element.setAttribute("Width", String.valueOf(pa.getStrokeWidth()));
	             try
	             {
	                 // If reading the style's type throws, SimpleLineType is written as "0" and
	                 // the rest of the element is kept.
	                 element.setAttribute("SimpleLineType", String.valueOf(_SGOSLS.type));
	             }
	             catch (Exception ex)
	             {
	                 element.setAttribute("SimpleLineType", "0");
	             }
	         }
	         catch (Exception ex)
	         {
	            // Errors are passed to Design.ExportException and not rethrown; the element keeps
	            // any attributes already written.
	            Design.ExportException("SimpleLineSymbol.SaveXML", ex.toString());
	         }
		}

}
