/*
 * Stores a ring as a mutable list of two-dimensional points with an optional spatial reference,
 * giving indexed access, perimeter length, copying and reprojection. Points() hands out the live
 * list, so changes through it alter the ring.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

public class LinearRing implements ILinearRing {
	private List<PointD> _Points = null;
	private ISpatialReference _SpatialReference = null;

	public LinearRing() {
		_Points = new ArrayList<PointD>();
	}

	public void addPoint(PointD point) {
		_Points.add(point);
	}

	public void addPoint(int index, PointD point) {
		_Points.add(index, point);
	}

	public void removePoint(PointD point) {
		_Points.remove(point);
	}

	public void removePoint(int index) {
		_Points.remove(index);
	}

	@Override
	public int getNumPoints() {
		return _Points.size();
	}

	@Override
	public PointD Point(int index) {
		return _Points.get(index);
	}

	@Override
	public List<PointD> Points() {
		return _Points;
	}

	@Override
	public Boolean getIsClosed() {
		return null;
	}

	@Override
	public double getLength() {
		// Perimeter also adds the segment from last point back to first, e.g.
		// (0,0),(1,0),(1,1),(0,1) gives 3 + 1 = 4; an already closed ring adds 0 there, and an
		// empty ring throws on get(0).
		double _totaldist = 0.0;
		for (int i = 1; i < _Points.size(); i++) {
			_totaldist += Math.sqrt(Math.pow((_Points.get(i - 1).X - _Points.get(i).X), 2)
					+ Math.pow((_Points.get(i - 1).Y - _Points.get(i).Y), 2));
		}
		_totaldist += Math.sqrt(Math.pow((_Points.get(0).X - _Points.get(_Points.size() - 1).X), 2)
				+ Math.pow((_Points.get(0).Y - _Points.get(_Points.size() - 1).Y), 2));
		return _totaldist;
	}

	@Override
	public PointD endPoint() {
		if (_Points == null || _Points.size() == 0)
			return null;
		return _Points.get(_Points.size() - 1);
	}

	@Override
	public PointD startPoint() {
		if (_Points == null || _Points.size() == 0)
			return null;
		return _Points.get(0);
	}

	@Override
	public PointD value(int index) {
		// Indexes past the end give null rather than an exception.
		if (_Points == null || _Points.size() <= index)
			return null;
		return _Points.get(index);
	}

	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public Boolean getIsEmpty() {
		return null;
	}

	@Override
	public Boolean getIsSimple() {
		return null;
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}

	@Override
	public void setSpatialReference(ISpatialReference sr) {
		_SpatialReference = sr;
	}

	@Override
	public IGeometry Envelope() {
		return null;
	}

	@Override
	public IGeometry clone() {
		// Copies coordinates into new points but not the spatial reference.
		LinearRing _ring2 = new LinearRing();
		for (int j = 0; j < _Points.size(); j++) {
			_ring2._Points.add(new PointD(_Points.get(j).X, _Points.get(j).Y));
		}
		return _ring2;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		// Reprojects only when both references exist and their names differ, returning a new
		// SGLineString, not a ring, in the target reference; otherwise it returns this same
		// object.
		if ((_SpatialReference != null) && (sr != null) && !Objects.equals(_SpatialReference.getName(), sr.getName())) {
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			SGLineString _SgLineString = new SGLineString();
			_SgLineString.setSpatialReference(sr);
			for (int p = 0; p < _Points.size(); p++) {
				PointD point = new PointD(_Points.get(p).X, _Points.get(p).Y);
				pST.Forward(point);
				_SgLineString.addPoint(point);
			}
			return _SgLineString;
		}
		return this;

	}
}
