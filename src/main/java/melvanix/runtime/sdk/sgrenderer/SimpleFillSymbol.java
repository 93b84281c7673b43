/*
 * Renders map polygons on an Android Canvas through one shared Paint, and saves and loads its
 * settings as XML attributes. The fill style picks the drawing path: solid builds a Path filled
 * with the Paint, and hatched styles hand drawing to one or two LineFillSymbol objects, which
 * setSimpleFillStyle creates. setColor and setTransparency both write the Paint's alpha, so the
 * later call wins. An optional outline line symbol is drawn over each ring after its fill.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.XML;

public class SimpleFillSymbol implements IFillSymbol, ISimpleFillSymbol, IPersistXML {
	
	//当前颜色，当前透明度。
	private Paint pa = null;

    /// <summary>
    /// 当前画刷填充风格。
    /// </summary>
    private Paint.Style _Style = null;
	
    /**
     * Defaults to solid, so DrawDevicePolygon can draw without setSimpleFillStyle ever having been
     * called; the hatched branches need the LineFillSymbol fields that that call creates.
     */
    private SGOSFS _SGOSFS = SGOSFS.SGO_SFS_Solid;

	//成员属性:边界属性。
	private ILineSymbol _LineSymbol = null;
	
	/**
	 * Percentage used by setTransparency: 0 gives alpha 255 (opaque), and larger values give lower
	 * alpha.
	 */
	private int _Transparency = 0;
	private int strokeWidth = 0;
	
	/**
	 * The starting color comes from Drawing.NextColor and goes through setColor. The Paint keeps
	 * Android's default FILL style until setPanStyle changes it.
	 */
	public SimpleFillSymbol() {
       pa = new Paint();
       setColor(Drawing.NextColor());
	}
	
	/**
	 * 填充渲染器路径
	 * @param canvas
	 * @param p:路径
	 */
	public void DrawPath(Canvas canvas,Path p){
		canvas.drawPath(p, pa);
	}
	
	/**
	 * 填充渲染器区域
	 * @param canvas
	 * @param rect
	 * @param rx
	 * @param ry
	 */
	public void DrawRoundRect(Canvas canvas,RectF rect,float rx,float ry){
		canvas.drawRoundRect(rect, rx, ry, pa);
	}
	
	/**
	 * 线宽
	 * @param width
	 */
	public void setStrokeWidth(int width){
		strokeWidth = width;
		pa.setStrokeWidth(strokeWidth);
	}
	
    /// <summary>
    /// 获取或设置当前填充风格。
    /// </summary>
    public void setPanStyle(Paint.Style style) {
    	_Style = style;
        pa.setStyle(_Style);
    }
	
    public Paint.Style getPanStyle() {
        return _Style;
    }
	
	//************IFillSymbol接口实现***/
	@Override
	public int getColor() {
		return pa.getColor();
	}
	@Override
	public void setColor(int color) {
		// Paint.setColor sets all four ARGB bytes, so after this method the alpha comes from the
		// color argument and any earlier setTransparency value is replaced. The color is also
		// pushed to any hatch lines that exist, including a second line left over from an earlier
		// cross style.
		pa.setAlpha(color<<24);
		pa.setColor(color);
		
		if(_LineFillSymbol1!=null&&_LineFillSymbol1._Line!=null){
			if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
				((ISimpleSymbol)_LineFillSymbol1._Line).setColor(pa.getColor());
			}
		}
		
		if(_LineFillSymbol2!=null&&_LineFillSymbol2._Line!=null){
			if(_LineFillSymbol2._Line instanceof ISimpleSymbol){
				((ISimpleSymbol)_LineFillSymbol2._Line).setColor(pa.getColor());
			}
		}
	}
	@Override
	public int getTransparency() {
		return _Transparency;
	}

	@Override
	public void setTransparency(int value) {
		_Transparency = value;
		// Maps a percentage to alpha by truncation, e.g. 40 gives 255 - (int)102.0 = 153.
		int v = 255-(int)(2.55*_Transparency);
		pa.setAlpha(v);
	}
	
	@Override
	public ILineSymbol getOutline() {
		return _LineSymbol;
	}
	@Override
	public void setOutline(ILineSymbol lineSymbol) {
		_LineSymbol = lineSymbol;
	}

	//************ISimpleFillSymbol接口实现***/
	@Override
	public SGOSFS getSimpleFillStyle() {
		return _SGOSFS;
	}
	@Override
	public void setSimpleFillStyle(SGOSFS style) {
		// Each hatch style builds new line-fill objects that take the current Paint color.
		// Horizontal is 0°, vertical 90°, forward diagonal 45°, backward -45°. Cross pairs the
		// default-angle line with 90°, and diagonal cross pairs 45° with -45°. The percent styles
		// create nothing, and single-line styles leave any earlier _LineFillSymbol2 in place.
		_SGOSFS = style;
		if (_SGOSFS == SGOSFS.SGO_SFS_Horizontal)
        {
           _LineFillSymbol1 = new LineFillSymbol();
           _LineFillSymbol1.setAngle(0);
           if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
        	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
           }
           
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_Vertical)
        {
        	_LineFillSymbol1 = new LineFillSymbol();
        	_LineFillSymbol1.setAngle(90);
            if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
            }
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_ForwardDiagonal)
        {
        	_LineFillSymbol1 = new LineFillSymbol();
        	_LineFillSymbol1.setAngle(45);
            if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
            }
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_BackwardDiagonal)
        {
        	_LineFillSymbol1 = new LineFillSymbol();
        	_LineFillSymbol1.setAngle(-45);
            if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
            }
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_Cross)
        {
        	_LineFillSymbol1 = new LineFillSymbol();
            if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
            }
        	_LineFillSymbol2 = new LineFillSymbol();
        	_LineFillSymbol2.setAngle(90);
            if(_LineFillSymbol2._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol2._Line)).setColor(pa.getColor());
            }
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_DiagonalCross)
        {
        	_LineFillSymbol1 = new LineFillSymbol();
        	_LineFillSymbol1.setAngle(45);
            if(_LineFillSymbol1._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol1._Line)).setColor(pa.getColor());
            }
        	_LineFillSymbol2 = new LineFillSymbol();
        	_LineFillSymbol2.setAngle(-45);
            if(_LineFillSymbol2._Line instanceof ISimpleSymbol){
         	   ((ISimpleSymbol)(_LineFillSymbol2._Line)).setColor(pa.getColor());
            }
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_5percent)
        {
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_10percent)
        {
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_20percent)
        {
        }
        else if (_SGOSFS == SGOSFS.SGO_SFS_25percent)
        {
        }
	}
	
	/**
	 * Hatch line fills owned by this symbol and rebuilt by setSimpleFillStyle; the second is only
	 * created for the two cross styles.
	 */
	LineFillSymbol _LineFillSymbol1 = null;
	LineFillSymbol _LineFillSymbol2 = null;
	@Override
	public Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> points) {
		
		// Each ring (inner list) is handled on its own; rings with fewer than two points are
		// skipped, outline included.
		for(int i=0;i<points.size();i++){
			List<Point> pts =  points.get(i);
			if(pts.size()>1){
	            if (_SGOSFS == SGOSFS.SGO_SFS_Solid)
	            {
	               // The path starts at the first point and also draws a line to it, then follows
	               // the remaining points. Canvas.drawPath closes the shape implicitly when
	               // filling.
	               Path _Path = new Path();
	               _Path.moveTo(pts.get(0).x,pts.get(0).y);
	               for(int p=0;p<pts.size();p++){
	                   _Path.lineTo(pts.get(p).x,pts.get(p).y);
	               }
	               canvas.drawPath(_Path, pa);
	            }
	            else if (_SGOSFS == SGOSFS.SGO_SFS_Horizontal
	                || _SGOSFS == SGOSFS.SGO_SFS_Vertical
	                || _SGOSFS == SGOSFS.SGO_SFS_ForwardDiagonal
	                || _SGOSFS == SGOSFS.SGO_SFS_BackwardDiagonal)
	            {
	               // The whole ring list is passed, not only the current ring pts.
	               _LineFillSymbol1.DrawDevicePolygon(canvas, points);
	            }

	            else if (_SGOSFS == SGOSFS.SGO_SFS_Cross
	                || _SGOSFS == SGOSFS.SGO_SFS_DiagonalCross)
	            {
	               _LineFillSymbol1.DrawDevicePolygon(canvas, points);
	               _LineFillSymbol2.DrawDevicePolygon(canvas, points);
	            }
	            // The outline is drawn after the fill so it stays on top. Styles with no branch
	            // above, such as the percent styles, draw only this outline.
	            if (_LineSymbol != null)
	                _LineSymbol.DrawDeviceLine(canvas, pts);
			}
		}
		
		// Always reports success; a failed outline draw does not change the result.
		return true;
		
	}

	//************IPersistXML接口实现***/
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			// Attributes are applied in the order the node lists them. Color goes through
			// setColor, so existing hatch lines are recolored as well.
			for(int i=0;i<node.getAttributes().getLength();i++){
				if(node.getAttributes().item(i).getNodeName().equals("Color")){
					setColor(Color.parseColor(node.getAttributes().item(i).getTextContent()));
				}else if(node.getAttributes().item(i).getNodeName().equals("Alpha")){
					// Applied straight to the paint rather than through setTransparency, so
					// getTransparency keeps its previous value. It is applied again after the
					// loop, as a Color attribute later in the list resets alpha.
					pa.setAlpha(Integer.parseInt(node.getAttributes().item( i).getTextContent()));
				}else if(node.getAttributes().item(i).getNodeName().equals("SimpleFillType")){
					int _style = Integer.parseInt(node.getAttributes().item( i).getTextContent());
					// The stored number is used as an index into SGOSFS.values(), i.e. read back
					// as the enum position; an out-of-range value throws and is reported by the
					// outer catch.
					setSimpleFillStyle(SGOSFS.values()[_style]);
				}
			}
			Node _Alpha = node.getAttributes().getNamedItem("Alpha");
			if (_Alpha != null)
				pa.setAlpha(Integer.parseInt(_Alpha.getTextContent()));
			
			Node _OutlineNode = XML.getNodeFromNodeList(node.getChildNodes(), "Outline");
			if(_OutlineNode!=null){
				//判断类型
				try {
					// A missing clsid makes getNamedItem return null, and the exception is
					// swallowed below. This is the case for the empty Outline element SaveXML
					// writes when there is no outline. Only the SimpleLineSymbol clsid is
					// recognized; any other keeps the current outline.
					String clsid= _OutlineNode.getAttributes().getNamedItem("clsid").getTextContent();
					if(clsid.equals("SGRender.SimpleLineSymbol.1")){
						_LineSymbol = new SimpleLineSymbol();
						((IPersistXML)_LineSymbol).LoadXML(document, _OutlineNode);
					}
				} catch (Exception e) {
					// 边界定义无效时忽略
				}
			}
		} catch (Exception ex) {
			// Settings applied before the failure stay in effect; the error is only shown.
			Design.ShowAlert("SimpleFillSymbol.LoadXML", ex.toString());
		}
	}
	
	@Override
	public void SaveXML(Document document, Node node) {
		try {
            Element element = (Element)node;
            element.setAttribute("clsid", "SGRender.SimpleFillSymbol.1");
            element.setAttribute("version", "2.0.0.0");
            // 仅保存RGB部分，透明度单独保存
            element.setAttribute("Color", String.format("#%06x", pa.getColor() & 0xFFFFFF));
            element.setAttribute("Alpha", String.valueOf(pa.getAlpha()));
            element.setAttribute("SimpleFillType", String.valueOf(_SGOSFS.type));

            // The Outline child is always appended, and stays empty when there is no outline or it
            // cannot persist itself.
            Element SymbolElement = document.createElement("Outline");
            if (_LineSymbol != null)
            {
               if (_LineSymbol instanceof IPersistXML)
               {
                   ((IPersistXML)_LineSymbol).SaveXML(document, SymbolElement);
               }
            }
            element.appendChild(SymbolElement);
            
        } catch (Exception ex) {
            // Errors are passed to Design.ExportException, and whatever attributes were already
            // set remain on the element.
            Design.ExportException("SimpleFillSymbol.SaveXML", ex.toString());
		}

		
	}

}
