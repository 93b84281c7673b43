/*
 * Holds geographic coordinate systems in a list and finds one by a linear scan, returning the
 * first exact, case-sensitive name match or null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;

public class GeographicCoordinateSystemCollection extends ArrayList<GeographicCoordinateSystem> {
	private static final long serialVersionUID = 1L;

	public GeographicCoordinateSystem FindElement(String Name) {
		for (int i = 0; i < this.size(); i++) {
			GeographicCoordinateSystem g = this.get(i);
			if (g.getName().equals(Name)) {
				return g;
			}
		}
		return null;
	}
}
