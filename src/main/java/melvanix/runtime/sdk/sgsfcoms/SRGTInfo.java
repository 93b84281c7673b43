/*
 * Holds a code and name, two int values, two SRGCS values and the seven doubles dX through SF, all
 * copied in unchanged by its one constructor.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRGCS;

/**
 * SRGTInfo
 */
public class SRGTInfo extends SRInfo {

	public int SRGCSS,SRGCSD;
	
	public SRGCS SourceGCS = null;
	
	public SRGCS TargetGCS = null;
	
	public double dX,dY,dZ,rX,rY,rZ,SF;
	
	public SRGTInfo(int code, String name,int sRGCSS,int sRGCSD,SRGCS source,SRGCS target,double dx,double dy,double dz,double rx,double ry,double rz,double sf){
		Code = code;
		Name = name;
		SRGCSS = sRGCSS; 
		SRGCSD = sRGCSD;
		SourceGCS = source;
		TargetGCS = target;
		dX = dx;
		dY = dy;
		dZ = dz;
		rX = rx;
		rY = ry;
		rZ = rz;
		SF = sf;
	}
}
