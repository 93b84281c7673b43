/*
 * Snaps a screen position to the nearest known map point within a pixel tolerance. Points are
 * collected in one static list shared by every caller, and only while Enable is true; clear
 * empties it. getSnapPoint searches that list and an optional extra list, and falls back to the
 * unsnapped map position when no point is in range.
 */
package melvanix.runtime.sdk.tool;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class SnapAdapter {

    /**
     * Gates addPoint only; clear and getSnapPoint work whatever its value.
     */
    public static Boolean Enable = false;
    static List<PointD> _Points = new ArrayList<PointD>();

    public static void clear()
    {
        _Points.clear();
    }

    public static void addPoint(PointD point)
    {
        if(Enable)_Points.add(point);
    }
    public static void addPoint(double x, double y)
    {
        if(Enable)_Points.add(new PointD(x, y));
    }


    /**
     * The tolerance is in screen pixels: a touch at (100,100) with tolerance 10 gives a search box
     * from pixel 90 to 110 on each axis, converted to map units.
     */
    public static PointD getSnapPoint(IDisplay display, float x, float y, float tolerance, List<PointD> others)
    {
        SimpleEnvelope envelope = new SimpleEnvelope();
        PointD pointLT = display.getDisplayTransformation().ToMapPoint(x- tolerance, y- tolerance);
        PointD pointRB = display.getDisplayTransformation().ToMapPoint(x+ tolerance, y+ tolerance);
        envelope.MinX = pointLT.getX();
        envelope.MinY = pointRB.getY();
        envelope.MaxX = pointRB.getX();
        envelope.MaxY = pointLT.getY();
        PointD newPointD = display.getDisplayTransformation().ToMapPoint(x, y);
        // Copy of the touch's map position, kept because newPointD is overwritten with each closer
        // candidate while distances must still be measured from the original.
        PointD tmpPointD = new PointD();
        tmpPointD.setX(newPointD.getX());
        tmpPointD.setY(newPointD.getY());
        // -1 marks that no candidate has been found yet; the strict less-than keeps the earlier
        // point when two are equally close.
        double _minDist = -1;
        double _dist = 0;
        for(int i = 0; i< _Points.size(); i++)
        {
            if(envelope.overlap(_Points.get(i).getX(), _Points.get(i).getY()))
            {
                if(_minDist==-1) {
                    newPointD.setX(_Points.get(i).getX());
                    newPointD.setY(_Points.get(i).getY());
                    _minDist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, _Points.get(i).X, _Points.get(i).Y);
                } else {
                    _dist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, _Points.get(i).X, _Points.get(i).Y);
                    if(_dist<_minDist)
                    {
                        newPointD.X = _Points.get(i).X;
                        newPointD.Y = _Points.get(i).Y;
                        _minDist = _dist;
                    }
                }
            }
        }
        // Extra points compete with the stored ones on the same running minimum, so the nearest
        // point across both lists wins.
        if(others!=null) {
            for (int i = 0; i < others.size(); i++) {
                if (envelope.overlap(others.get(i).X, others.get(i).Y)) {
                    if (_minDist == -1) {
                        newPointD.X = others.get(i).X;
                        newPointD.Y = others.get(i).Y;
                        _minDist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, others.get(i).X, others.get(i).Y);
                    } else {
                        _dist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, others.get(i).X, others.get(i).Y);
                        if (_dist < _minDist) {
                            newPointD.X = others.get(i).X;
                            newPointD.Y = others.get(i).Y;
                            _minDist = _dist;
                        }
                    }
                }
            }
            return newPointD;
        }
        return newPointD;
    }

}
