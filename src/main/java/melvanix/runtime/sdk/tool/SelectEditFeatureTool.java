/*
 * Selects the feature to edit with a tap: on finger lift it converts the tap to map coordinates
 * and builds a search box 10 pixels wide on each side of it. It walks the map's layers in order,
 * and the first layer that is editable and a feature-class layer is searched for the feature
 * nearest the tap. A hit stores that layer and feature as the shared edit target in
 * EditFeatureAdapter; a miss clears both. Either way the view is redrawn and the walk stops there.
 */
package melvanix.runtime.sdk.tool;

import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;

public class SelectEditFeatureTool extends MapViewTool
{
    @Override
    public boolean onTouch(IMapView sender, View view, MotionEvent motionEvent)
    {
        // Only the lift triggers a search; press and move are consumed without action because true
        // is returned for every event.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            search(sender,motionEvent.getX(),motionEvent.getY());
        }
        return true;
    }

    public void search(IMapView sender, float x, float y)
    {
        // 客户端像素坐标转换到地图坐标
        PointD _po = sender.getDisplay().getDisplayTransformation().ToMapPoint(x, y);

        // 构建客户端搜寻的矩形坐标
        PointD _po1 = sender.getDisplay().getDisplayTransformation().ToMapPoint(x - 10, y - 10);
        // Corners 10 pixels each way from the tap, e.g. a tap at (100, 200) converts screen points
        // (90, 190) and (110, 210), giving a 20-by-20-pixel box in map units.
        PointD _po2 = sender.getDisplay().getDisplayTransformation().ToMapPoint(x + 10, y + 10);

        // X comes from the first corner then the second, while Y is taken second corner first, so
        // the screen point at y + 10 supplies the first Y value.
        SimpleEnvelope _Envelope = new SimpleEnvelope(_po1.X, _po2.X, _po2.Y, _po1.Y);

        // Layers that are not editable, or are editable but not feature-class layers, are skipped
        // without ending the loop.
        for (int i = 0; i < sender.getMap().getLayers().size(); i++)
        {
            if (sender.getMap().getLayers().get(i) instanceof IEditableLayer)
            {
                if (((IEditableLayer)sender.getMap().getLayers().get(i)).getEditable())
                {
                    IFeatureClassLayer _FeatureClassLayer = null;
                    if (sender.getMap().getLayers().get(i) instanceof IFeatureClassLayer)
                    {
                        IFeature _Feature = null;
                        // 设置IFeatureClassLayer
                        _FeatureClassLayer = (IFeatureClassLayer)sender.getMap().getLayers().get(i);
                        // 当遍历到第一个可编辑图层时，进入查询，遇到一个就退出循环，因为一个点仅被一个要素选中
                        _Feature = Utility.FindNearestFeatureByEnvelope(_FeatureClassLayer, _Envelope, _po.X, _po.Y);

                        if (_Feature != null)
                        {
                            // 设置EditLayer
                            EditFeatureAdapter.setEditLayer(sender.getMap().getLayers().get(i));
                            // 设置EditFeature
                            EditFeatureAdapter.setEditFeature(_Feature);
                            // 刷新窗体
                            sender.invalidate(false);
                            // 退出
                            break;
                        }
                        else
                        {
                            // 清空EditLayer
                            EditFeatureAdapter.setEditLayer(null);
                            // 清空EditFeature
                            EditFeatureAdapter.setEditFeature(null);
                            // 刷新窗体
                            sender.invalidate(false);
                            // 退出
                            break;
                        }
                    }
                }
            }
        }

    }
}
