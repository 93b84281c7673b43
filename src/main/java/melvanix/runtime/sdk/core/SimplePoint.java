/*
 * Point geometry with public X and Y coordinates, tested against an IEnvelope's bounds, where a
 * point lying on an edge counts as inside.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;

public class SimplePoint extends SimpleGeometry {
    public SimplePoint(){
    }

    public SimplePoint(double x,double y){
        X=x;Y=y;
    }

    public double X;public double Y;
    @Override
    public Boolean overlap(IEnvelope env) {
        // Each comparison is strict, so X equal to getMinX passes, and a NaN coordinate passes
        // every check.
        if(X<env.getMinX())
            return false;
        if(X>env.getMaxX())
            return false;

        if(Y<env.getMinY())
            return false;
        if(Y>env.getMaxY())
            return false;
        return true;
    }
}
