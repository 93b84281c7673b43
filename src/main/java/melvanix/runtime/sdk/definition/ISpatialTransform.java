/*
 * Converts points between a source and a target spatial reference, both set through the paired
 * accessors, with geographic transforms added along the way; Forward and Inverse each accept one
 * PointD or a list of them.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface ISpatialTransform {
	// Attributs
	public ISpatialReference getSourceSpatialReference();
	public void setSourceSpatialReference(ISpatialReference pVal);

	public ISpatialReference getTargetSpatialReference();
	public void setTargetSpatialReference(ISpatialReference pVal);

	// Methods
	public void AddGeoTransform(IGeographicTransform pGeoTrans);

	public void Forward(List<PointD> PointList);
	public void Forward(PointD p);

	public void Inverse(List<PointD> PointList);
	public void Inverse(PointD p);
}
