/*
 * Mutable 2D point whose public X and Y fields can be used directly or through boxed Double
 * accessors.
 */
package melvanix.runtime.sdk.definition;

public class PointD {
    // define a record struct
	public PointD() {
		super();
	}
	
	public PointD(double dlpX, double dlpY) {
		super();
		this.X = dlpX;
		this.Y = dlpY;
	}
	/**
	 * For X=1.0 and Y=2.0 this gives "X:1.0," then a newline, then "Y:2.0".
	 */
	@Override
	public String toString(){
		StringBuilder strBuilder=new StringBuilder();
		strBuilder.append("X:").append(String.valueOf(X)).append(",\n");
		strBuilder.append("Y:").append(String.valueOf(Y));
		
		return strBuilder.toString();
	}

	public Double getX() {
		return X;
	}

	/**
	 * Auto-unboxing means a null x, or a null y in setY, throws NullPointerException.
	 */
	public void setX(Double x) {
		X = x;
	}

	public Double getY() {
		return Y;
	}

	public void setY(Double y) {
		Y = y;
	}

	public double X;
	public double Y;
}
