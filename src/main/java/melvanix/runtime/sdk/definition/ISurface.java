/*
 * Geometry that also reports area, perimeter, a centroid and a point on its surface.
 */
package melvanix.runtime.sdk.definition;

public interface ISurface extends IGeometry{
	double getArea();

	double getPerimeter();

	IPoint centroid();

	IPoint pointOnSurface();
}
