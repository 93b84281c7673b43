/*
 * Stores a polygon as a list of linear rings, taking the first as the exterior and the rest as
 * holes. Area, perimeter, point counts and both bounding-box methods walk every ring's points.
 * When the spatial reference name differs, project copies the rings through a SpatialTransform
 * into a new Polygon. ExportToWKT builds a WKT string and also writes it to a file on external
 * storage, and getRings shares the constructor-created ring list by reference.
 */
package melvanix.runtime.sdk.sgsfcoms;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

public class Polygon implements IPolygon, IPoly, IWks {

	/**
	 * Index 0 is the exterior ring, and getArea, exteriorRing and interiorRing all depend on that
	 * order.
	 */
	List<ILinearRing> _Rings = null;
	ISpatialReference _SpatialReference = null;

	public Polygon() {
		super();
		_Rings = new ArrayList<ILinearRing>();
	}

	/**
	 * Rings are wrapped in braces and points in parentheses, with no separators: a triangle gives
	 * {{(0.0,0.0)(1.0,0.0)(0.0,1.0)}}, and no rings gives {}.
	 */
	public String toString() {
		String str = "{";

		for (int i = 0; i < _Rings.size(); i++) {
			str += "{";

			ILinearRing _Ring = _Rings.get(i);
			for (int j = 0; j < _Ring.getNumPoints(); j++) {
				str += "(" + String.valueOf(_Ring.Point(j).getX()) + ","
						+ String.valueOf(_Ring.Point(j).getY()) + ")";
			}

			str += "}";
		}

		str += "}";

		return str;
	}

	// --------------------------------------------------------------------
	// IArea
	// --------------------------------------------------------------------

	public double getArea() {
		// Applies the shoelace formula to each ring, wrapping the last vertex back to the first,
		// and takes the absolute value so winding direction does not matter. It then adds the
		// first ring and subtracts the rest. For the square (0,0),(2,0),(2,2),(0,2) the cross
		// terms 0+4+4+0=8 halve to 4, and a unit-square hole brings the result to 3.
		double _area = 0.0;

		for (int i = 0; i < _Rings.size(); i++) {
			double _area2 = 0.0;

			for (int j = 0; j < _Rings.get(i).getNumPoints(); j++) {
				PointD point1 = _Rings.get(i).Point(j);
				PointD point2 = _Rings.get(i).Point(
						((j + 1) % _Rings.get(i).getNumPoints()));

				_area2 += point1.X * point2.Y - point2.X * point1.Y;
			}
			
			_area2 = 0.5 * _area2;
			
			if (_area2 < 0)
				_area2 = 0 - _area2; //返回Double的绝对值

			if (i == 0)
				_area += _area2;
			else
				_area -= _area2;
		}

		return _area;
	}

	// --------------------------------------------------------------------
	// ILength
	// --------------------------------------------------------------------

	public double getPerimeter() {
		// Adds each consecutive segment, then the closing segment from the last point back to the
		// first. A ring that already repeats its first point adds a zero-length closing segment,
		// so for the triangle (0,0),(3,0),(3,4) the result is 3+4+5=12 either way.
		double _totaldist = 0.0;

		for (int i = 0; i < _Rings.size(); i++) {
			ILinearRing _Ring = _Rings.get(i);

			for (int j = 1; j < _Ring.getNumPoints(); j++) {
				_totaldist += (double) Math.sqrt(Math.pow(
						(_Ring.Point(j - 1).X - _Ring.Point(j).X), 2)
						+ Math.pow((_Ring.Point(j - 1).Y - _Ring.Point(j).Y), 2));
			}

			_totaldist += (double) Math.sqrt(Math.pow(
					(_Ring.Point(0).X - _Ring.Point(_Ring.getNumPoints() - 1).X), 2)
					+ Math.pow((_Ring.Point(0).Y - _Ring.Point(
							_Ring.getNumPoints() - 1).Y), 2));
		}

		return _totaldist;
	}

	// #region IPolygon Members

	public IPoint centroid() {
		return null;
	}

	public IPoint pointOnSurface() {
		return null;
	}

	// #endregion

	// #region IGeometry Members

	public int getNumPoints() {
		// Sums the point counts of all rings, counting any repeated closing points, and
		// getPointsNum returns the same total.
		int c = 0;
		for (int i = 0; i < _Rings.size(); i++) {
			c += _Rings.get(i).getNumPoints();
		}
		return c;
	}

	public int getDimension() {
		return 0;
	}

	public Boolean getIsEmpty() {
		return null;
	}

	public Boolean getIsSimple() {
		return null;
	}

	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}

	public void setSpatialReference(ISpatialReference sr) {
		_SpatialReference = sr;
	}

	/** 返回 一个表示此图形对象外包矩形的几何对象 */
	public IGeometry Envelope() {
		// Each bound starts at -1 and is overwritten by the first point of the first ring.
		Envelope _Envelope = new Envelope(-1.0, -1.0, -1.0, -1.0);

		// Later rings only widen the box, and with no rings the result keeps all four bounds at
		// -1.
		for (int i = 0; i < _Rings.size(); i++) {
			ILinearRing _Ring = _Rings.get(i);

			for (int j = 0; j < _Ring.Points().size(); j++) {

				if ((i == 0 && j == 0)
						|| (_Ring.Point(j).X < _Envelope.getMinX())) {
					_Envelope.setMinX(_Ring.Point(j).X);
				}

				if ((i == 0 && j == 0)
						|| (_Ring.Point(j).X > _Envelope.getMaxX())) {
					_Envelope.setMaxX(_Ring.Point(j).X);
				}

				if ((i == 0 && j == 0)
						|| (_Ring.Point(j).Y < _Envelope.getMinY())) {
					_Envelope.setMinY(_Ring.Point(j).Y);
				}

				if ((i == 0 && j == 0)
						|| (_Ring.Point(j).Y > _Envelope.getMaxY())) {
					_Envelope.setMaxY(_Ring.Point(j).Y);
				}
			}
		}

		return _Envelope;
	}

	/**
	 * 将此图形对象投影到指定的参考对象。
	 * 
	 * @param SpatialReference
	 *            指向一个空间参考系统的指针。
	 * @return 投影后的图形对象
	 */
	public IGeometry project(ISpatialReference SpatialReference) {
		// Compares names null-safely. When either reference is null or the two names match, it
		// returns this same instance, not a copy.
		if ((_SpatialReference != null)
				&& (SpatialReference != null)
				&& !(_SpatialReference.getName() == null ? SpatialReference.getName() == null
						: _SpatialReference.getName().equals(SpatialReference.getName()))) {

			SpatialTransform pST = null;

			pST = new SpatialTransform();

			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(SpatialReference);

			Polygon _Polygon = new Polygon();

			for (int p = 0; p < _Rings.size(); p++) {
				LinearRing _LinearRing = new LinearRing();

				for (int q = 0; q < _Rings.get(p).getNumPoints(); q++) {
					// Copies each vertex into a new PointD before Forward, so the source ring's
					// own points are never handed to the transform.
					PointD pt1 = new PointD(_Rings.get(p).Point(q).X,
							_Rings.get(p).Point(q).Y);
					pST.Forward(pt1);

					_LinearRing.addPoint(pt1);
				}

				_Polygon._Rings.add(_LinearRing);
			}
			// The result carries the target reference, so projecting it again to that reference
			// returns it unchanged.
			_Polygon.setSpatialReference(SpatialReference);

			return _Polygon; // project
		} else {
			return this;
		}
	}

	// #endregion

	// #region IPoly Members

	public long getNumInteriorRings() {
		return 0;
	}

	// 返回多边形的外圈。
	public ILinearRing exteriorRing() {
		if ((_Rings != null) && (_Rings.size() != 0)) {
			return _Rings.get(0);
		}
		return null;
	}

	// 返回多边形的内圈。 (下标从0起始)
	public ILinearRing interiorRing(int Index) {
		// Interior index 0 maps to list slot 1: with three rings, Index 1 returns the third ring
		// and Index 2 returns null.
		if ((_Rings != null) && (_Rings.size() > Index + 1)) {
			return _Rings.get(Index + 1);
		}
		return null;
	}

	/**
	 * Returns the live list, so a caller that adds or removes rings changes this polygon directly.
	 */
	public List<ILinearRing> getRings() {
		return _Rings;
	}

	// #endregion

	// #region IPoly Members

	public IGeometry clone() {
		Polygon _Polygon = new Polygon();

		for (int i = 0; i < _Rings.size(); i++) {
			// Each ring must also be an IGeometry, and its own clone supplies the copy, so points
			// are copied only as deeply as that clone goes.
			_Polygon._Rings.add((ILinearRing) ((IGeometry) _Rings.get(i))
					.clone());
		}

		return _Polygon;
	}

	public int getPartsNum() {
		return _Rings.size();
	}

	public int getPointsNum() {
		int p = 0;

		for (int i = 0; i < _Rings.size(); i++) {
			p += _Rings.get(i).getNumPoints();
		}

		return p;
	}

	public List<PointD> getPart(int index) {
		// Any out-of-range index, negative ones included, gives null instead of throwing.
		if ((index < 0) || (index >= _Rings.size())) {
			return null;
		} else {
			return _Rings.get(index).Points();
		}
	}

	public SimpleEnvelope getEnvelope() {
		try {
			// All four bounds are seeded from the first point of the first ring. The method
			// returns null for an empty polygon or an empty first ring, and also for any exception
			// during the scan.
			if ((_Rings.size() == 0) || (_Rings.get(0).getNumPoints() == 0))
				return null;

			SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
			_SimpleEnvelope.MinX = _Rings.get(0).Point(0).X;
			_SimpleEnvelope.MaxX = _Rings.get(0).Point(0).X;
			_SimpleEnvelope.MinY = _Rings.get(0).Point(0).Y;
			_SimpleEnvelope.MaxY = _Rings.get(0).Point(0).Y;

			for (int i = 0; i < _Rings.size(); i++) {
				ILinearRing _LinearRing = _Rings.get(i);

				for (int j = 0; j < _LinearRing.getNumPoints(); j++) {
					if (_LinearRing.Point(j).X < _SimpleEnvelope.MinX) {
						_SimpleEnvelope.MinX = _LinearRing.Point(j).X;
					}

					if (_LinearRing.Point(j).X > _SimpleEnvelope.MaxX) {
						_SimpleEnvelope.MaxX = _LinearRing.Point(j).X;
					}

					if (_LinearRing.Point(j).Y < _SimpleEnvelope.MinY) {
						_SimpleEnvelope.MinY = _LinearRing.Point(j).Y;
					}

					if (_LinearRing.Point(j).Y > _SimpleEnvelope.MaxY) {
						_SimpleEnvelope.MaxY = _LinearRing.Point(j).Y;
					}
				}
			}

			return _SimpleEnvelope;
		} catch (Exception ex) {
			return null;
		}
	}

	// #endregion

	// #region IWks Members

	public String ExportToWKT() {
		String str = "";

		// More than one ring switches to MULTIPOLYGON with an extra parenthesis level. Rings (0
		// 0,2 0,2 2) and (1 1,1 2) give MULTIPOLYGON (((0.0 0.0,2.0 0.0,2.0 2.0),(1.0 1.0,1.0
		// 2.0))), while one ring gives POLYGON ((...)).
		if (_Rings.size() > 1)
			str += "MULTIPOLYGON ((";
		else
			str += "POLYGON (";

		for (int i = 0; i < _Rings.size(); i++) {
			str += "(";

			ILinearRing _Ring = _Rings.get(i);

			for (int j = 0; j < _Ring.getNumPoints(); j++) {
				str += String.valueOf(_Ring.Point(j).getX()) + " "
						+ String.valueOf(_Ring.Point(j).getY());

				if (j != _Ring.getNumPoints() - 1)
					str += ",";
			}

			str += ")";

			if (i != _Rings.size() - 1)
				str += ",";
		}

		if (_Rings.size() > 1)
			str += "))";
		else
			str += ")";
		
		// The WKT is also saved to WKTGEO/geoWkt under external storage, and each call replaces
		// that file's previous contents.
		String newFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator + "WKTGEO";			 
		File newFolder = new File(newFolderPath);
		if (!newFolder.isDirectory()) {
			newFolder.mkdir();
		}
		// A failed write is only logged, and the WKT string is returned either way.
		try {
			if (newFolder.isDirectory()) {
				File eztimetrackerFile = new File(newFolder, "geoWkt");
				
				Writer output = new BufferedWriter(new FileWriter(eztimetrackerFile));
				output.write(str);
				output.close();
			}
			else {                    
			   throw new IOException("Unable to create directory EZ_time_tracker. Maybe the SD card is mounted?");
			}
		}
		catch (IOException e) {
			Log.w("eztt", e.getMessage(), e);
		}
	
		return str;
	}
}
