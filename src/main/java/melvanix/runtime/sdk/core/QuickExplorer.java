/*
 * List of quick explorer buttons that forwards drawing, rect measurement and hit testing to each
 * button in list order. A later button therefore paints over an earlier one, and the first button
 * whose destination rect holds a point receives the click.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;

public  class QuickExplorer extends ArrayList<IQuickExplorerButton> {

    private static final long serialVersionUID = 1L;

    public  void Draw(Canvas canvas, IDisplayTransformation dispTrans)
    {
        for (int i = 0; i < size(); i++)
        {
            get(i).Draw(canvas, dispTrans);
        }
    }
    
    /**
     * Returns false once a button has taken the click and true when none did; the coordinates are
     * truncated to ints before the test.
     */
    public boolean onClick(IMapView sender,float x ,float y)
    {
        for (int i = 0; i < size(); i++)
        {
            if (get(i).getDstRect().contains((int)x,(int)y))
            {
                get(i).onClick(sender,x,y);
                return false;
            }
        }
        return true;
    }
    public void MeasureRect(IDisplayTransformation dispTrans)
    {
        for (int i = 0; i < size(); i++)
        {
            get(i).MeasureRect(dispTrans);
        }
    }
    public Boolean IsInRect(int x, int y)
    {
        for (int i = 0; i < size(); i++)
        {
            if (get(i). getDstRect().contains(x, y))
            {
                return true;
            }
        }
        return false;
    }

}
