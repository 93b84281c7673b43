/*
 * Adds Forward and Inverse conversion for lists of Point3D, which carry a Z value.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface ISpatialTransform3D {
	// Methods
	public void Forward3D(List<Point3D> Point3DList);
	public void Inverse3D(List<Point3D> Point3DList);
}
