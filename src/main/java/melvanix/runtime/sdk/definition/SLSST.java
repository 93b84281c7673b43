/*
 * Layer selection codes: All is 0, the others are powers of two from 1 to 16.
 */
package melvanix.runtime.sdk.definition;

public enum SLSST {
	All(0), Visible(1), FeatureLayer(2), KMLMapLayer(4), SGSMapLayer(8), SgtMapLayer(16);
	public int type;
	private SLSST(int type){
		this.type=type;
	}
}
