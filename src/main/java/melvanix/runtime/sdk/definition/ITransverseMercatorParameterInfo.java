/*
 * Transverse Mercator projection parameters as get/set pairs: central meridian, false easting and
 * northing, latitude of origin and scale factor, layered on the projection and spatial reference
 * info contracts.
 */
package melvanix.runtime.sdk.definition;

public interface ITransverseMercatorParameterInfo extends IParameterInfoEx, IParameterInfo, IProjection,ISpatialReferenceInfo {
	// Attributs
	double getCentralMeridian();

	void setCentralMeridian(double value);

	double getFalseEasting();

	void setFalseEasting(double value);

	double getFalseNorthing();

	void setFalseNorthing(double value);

	double getLatitudeOfOrigin();

	void setLatitudeOfOrigin(double value);

	double getScaleFactor();

	void setScaleFactor(double value);
}
