/*
 * Mutable 3D point that adds a public Z field to PointD; toString prints X, Y and Z on separate
 * lines.
 */
package melvanix.runtime.sdk.definition;

public class Point3D extends PointD {
	// define a record struct
	public Point3D() {
		super();
	}
	
	public Point3D(double dlpX, double dlpY, double dlpZ) {
		super();
		this.X = dlpX;
		this.Y = dlpY;
		this.Z = dlpZ;
	}
	@Override
	public String toString(){
		StringBuilder strBuilder=new StringBuilder();
		strBuilder.append("X:").append(String.valueOf(X)).append(",\n");
		strBuilder.append("Y:").append(String.valueOf(Y)).append(",\n");
		strBuilder.append("Z:").append(String.valueOf(Z));
		
		return strBuilder.toString();
	}

	/**
	 * Boxes the primitive Z into a Double on each call.
	 */
	public Double getZ() {
		return Z;
	}

	/**
	 * Auto-unboxing means a null z throws NullPointerException.
	 */
	public void setZ(Double z) {
		Z = z;
	}

	public double Z;
}
