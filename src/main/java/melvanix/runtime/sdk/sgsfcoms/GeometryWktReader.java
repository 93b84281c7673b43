/*
 * Parses well-known text into point, multipoint, linestring, multilinestring or polygon geometries
 * by tokenizing on brackets and commas and reading each "x y" token as a coordinate. Type names
 * must match exactly in upper case; other or empty input yields null, and any exception is
 * reported through Design.ExportException before returning null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.StringTokenizer;

import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Design;

public class GeometryWktReader {
	static String token = "";

	public static IGeometry Parse(String wkt) {
		try {
			// Inserting a space in "),(" makes a blank token between parts, which the multi
			// branches read as a part break; without it the tokenizer skips empty gaps and parts
			// would merge.
			StringTokenizer tokens = new StringTokenizer(wkt.replace("),(", "), ("), "()," );
			if (tokens.hasMoreTokens()) {
				String _Type = tokens.nextToken().trim();
				if (_Type.equals("POINT")) {
					token = tokens.nextToken().trim();
					String[] strs = token.split(" ");
					// Exactly one space between two values is required, so three-dimensional or
					// doubly spaced coordinates yield null here and are skipped or read as part
					// breaks below.
					if (strs.length == 2) {
						return new SGPoint(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
					} else {
						return null;
					}
				} else if (_Type.equals("MULTIPOINT")) {
					SGMultiPoint _SGMultiPoint = new SGMultiPoint();
					SGPoint _SGPoint = new SGPoint();
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken().trim();
						String[] strs = token.split(" ");
						if (strs.length == 2) {
							_SGPoint = new SGPoint(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
							_SGMultiPoint.addPoint(_SGPoint);
						}
					}
					return _SGMultiPoint;
				} else if (_Type.equals("LINESTRING")) {
					SGLineString _SGlineString = new SGLineString();
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken().trim();
						String[] strs = token.split(" ");
						if (strs.length == 2) {
							_SGlineString.addPoint(new PointD(Double.parseDouble(strs[0]), Double.parseDouble(strs[1])));
						}
					}
					return _SGlineString;
				} else if (_Type.equals("MULTILINESTRING")) {
					SGMultiLineString _SGMultiLineString = new SGMultiLineString();
					SGLineString _SGlineString = new SGLineString();
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken().trim();
						String[] strs = token.split(" ");
						if (strs.length == 2) {
							_SGlineString.addPoint(new PointD(Double.parseDouble(strs[0]), Double.parseDouble(strs[1])));
						} else {
							_SGMultiLineString.AddPart(_SGlineString.Points());
							_SGlineString = new SGLineString();
						}
					}
					_SGMultiLineString.AddPart(_SGlineString.Points());
					return _SGMultiLineString;
				} else if (_Type.equals("POLYGON") || _Type.equals("MULTIPOLYGON")) {
					Polygon _Polygon = new Polygon();
					LinearRing _LinearRing = new LinearRing();
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken().trim();
						String[] strs = token.split(" ");
						if (strs.length == 2) {
							_LinearRing.addPoint(new PointD(Double.parseDouble(strs[0]), Double.parseDouble(strs[1])));
						} else {
							_Polygon._Rings.add(_LinearRing);
							_LinearRing = new LinearRing();
						}
					}
					_Polygon._Rings.add(_LinearRing);
					return _Polygon;
				}
			}
			return null;
		} catch (Exception ex) {
			Design.ExportException("GeometryWktReader.Parse", ex.toString());
			return null;
		}
	}
}
