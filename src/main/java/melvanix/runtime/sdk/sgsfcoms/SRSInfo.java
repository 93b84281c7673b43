/*
 * Adds semi-major axis and inverse flattening to the inherited Code and Name; Settings fills these
 * from SRS elements.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRSInfo extends SRInfo {
	public double SemiMajorAxis;
	public double InverseFlattening;

	public SRSInfo(int code,String name, double sma, double ivf) {
		Code = code;
		Name = name;
		SemiMajorAxis = sma;
		InverseFlattening = ivf;
	}
}
