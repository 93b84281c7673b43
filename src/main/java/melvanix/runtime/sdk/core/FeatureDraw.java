/*
 * Draws feature geometries onto an Android canvas: map coordinates are turned into device pixels
 * through the display transformation, each source vertex is also passed to SnapAdapter, and labels
 * are queued on the display's label placer rather than drawn directly. InitialDraw must run before
 * any drawing, because it captures the display, its transformation, the view envelope and the map
 * size of one pixel; the layer overload also captures the annotator that makes labels possible.
 * DrawFeature chooses a label text and hands off to DrawGeometry, which dispatches on the geometry
 * type to one method per shape. Polygons with more than one ring are composed in an offscreen
 * bitmap under clip paths. The drawing methods catch exceptions and report them through
 * Design.ExportException instead of throwing.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class FeatureDraw implements IFeatureDraw {

	/**
	 * Display, transformation and view envelope stay null until InitialDraw(IDisplay) runs, and
	 * every drawing path dereferences them.
	 */
	IDisplay _Display = null;
	IDisplayTransformation _DT = null;
	IEnvelope _ViewEnvelope = null;// 当前视图范围

	/**
	 * Set only by the layer overload of InitialDraw; while it is null, DrawFeature draws every
	 * feature without a label.
	 */
	IFeatureAnnotator _Annotator = null;
	IFeatureFile _IFeatureFile = null;

	/**
	 * Map units covered by one device pixel, -1 until initialised; for example a view envelope
	 * 1000 units wide shown in 500 pixels gives 2.0.
	 */
	double _onePixelWidth = -1;
	double _onePixelHeight = -1;

	public void InitialDraw(IDisplay Display) {
		_Display = Display;// 获取显示控件
		_DT = _Display.getDisplayTransformation();// 获取坐标转换类
		_ViewEnvelope = Display.getDisplayTransformation().getEnvelope();// 获取视图范围
		// Double division, so a view width of zero yields Infinity (or NaN when the envelope width
		// is also zero) rather than an exception.
		_onePixelWidth = _ViewEnvelope.getWidth() / _Display.getDisplayTransformation().getViewWidth();// 单位像素的大小
		_onePixelHeight = _ViewEnvelope.getHeight() / _Display.getDisplayTransformation().getViewHeight();// 单位像素的大小
	}

	/**
	 * Stores the annotator and feature file first, then delegates the display setup to the other
	 * overload.
	 */
	public void InitialDraw(IFeatureLayer Layer, IDisplay Display) {
		_Annotator = Layer.getAnnotator();
		_IFeatureFile = Layer.getFeatureClass().getFeatureFile();
		InitialDraw(Display);
	}

	public void DrawFeature(IFeature Feature, ISymbol Symbol) {
		DrawFeature(_Display.getCanvas(), Feature, Symbol);
	}

	public void DrawFeature(Canvas canvas, IFeature Feature, ISymbol Symbol) {
		try {
			IGeometry _Geometry = Feature.getGeometry();
			if (_Geometry == null)
				return;

			// A label is attempted only when an annotator exists, its field ID is not -1 and it
			// has a text symbol.
			if (_Annotator != null && _Annotator.getFieldID() != -1 && _Annotator.getTextSymbol() != null) {
				// The field ID indexes the feature's value array; for example ID 2 with values[2]
				// = 15 gives the label "15". An index past the array throws, and the catch below
				// reports it, so the feature is not drawn at all.
				Object value = Feature.getValues()[_Annotator.getFieldID()];
				String label = value == null ? null : value.toString();
				// A null value or empty text falls back to drawing without a label, so the drawing
				// methods never receive an empty label.
				if (label != null && label.length() > 0)
					DrawGeometry(canvas, _Geometry, Symbol, label, _Annotator);
				else
					DrawGeometry(canvas, _Geometry, Symbol, null, null);
			} else {
				DrawGeometry(canvas, _Geometry, Symbol, null, null);
			}
		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawFeature(): ", ex.toString());
		}
	}

	public void DrawGeometry(IGeometry geometry, ISymbol symbol) {
		DrawGeometry(_Display.getCanvas(), geometry, symbol, null, null);
	}

	public void DrawGeometry(Canvas canvas, IGeometry geometry, ISymbol symbol) {
		DrawGeometry(canvas, geometry, symbol, null, null);
	}

	public void DrawGeometry(Canvas canvas, IGeometry geometry, ISymbol symbol, String label,
			IFeatureAnnotator annotator) {
		try {
			if (geometry == null)
				return;

			// The instanceof checks run in this order and the first match wins; a geometry
			// matching none of them is ignored without any report.
			if (geometry instanceof IPoint) {
				DrawPoint(canvas, symbol, geometry, label, annotator);
			} else if (geometry instanceof ILineString) {
				DrawLine(canvas, symbol, geometry, label, annotator);
			} else if (geometry instanceof IMultiCurve) {
				DrawMultiCurve(canvas, symbol, geometry, label, annotator);
			} else if (geometry instanceof IPolygon) {
				DrawPolygon(canvas, symbol, geometry, label, annotator);
			} else if (geometry instanceof SGMultiPoint) {
				DrawMultiPoint(canvas, symbol, geometry, label, annotator);
			}

		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawGeometry(): ", ex.toString());
		}
	}

	/**
	 * Returns true if the envelope is smaller than one pixel in both width and height.
	 * 
	 * @param env
	 *            The envelope to test.
	 * @return flag
	 */
	public Boolean IsOnePixel(SimpleEnvelope env) {
		// Both comparisons are strict, so an envelope exactly one pixel wide or high does not
		// count as one pixel.
		if (env.getWidth() < _onePixelWidth && env.getHeight() < _onePixelHeight)
			return true;
		return false;
	}

	/**
	 * 画点
	 * 
	 * @param canvas
	 * @param symbol
	 * @param geometry
	 * @param label
	 * @param annotator
	 */
	void DrawPoint(Canvas canvas, ISymbol symbol, IGeometry geometry, String label, IFeatureAnnotator annotator) {
		try {
			IPoint _GeoPoint = (IPoint) geometry;
			// The map coordinate, not the device coordinate, is registered with SnapAdapter,
			// before the point is transformed.
			SnapAdapter.addPoint(_GeoPoint.getX(), _GeoPoint.getY());
			Point _Point = _DT.FromMapPoint(_GeoPoint.getX(), _GeoPoint.getY());

			if (symbol instanceof IPointSymbol) {
				((IPointSymbol) symbol).DrawDevicePoint(canvas, _Point);
			}

			// A label requires a non-null annotator here; DrawFeature always passes both together,
			// but a caller passing only a label gets an exception after the symbol has already
			// been drawn.
			if (label != null && label.length() != 0) {
				Label _Label = new Label();
				_Label.setText(label);
				_Label.setTextSymbol(annotator.getTextSymbol());
				_Label.setAnnotatorn(annotator);
				_Label.getPosition().x = _Point.x;
				// Android canvas y grows downward, so subtracting the label rectangle height
				// places the label above the point.
				_Label.getPosition().y = _Point.y - _Label.getRect().height();
				_Display.getLabelPlacer().addLabel(_Label);
			}
		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawPoint", ex.toString());
		}
	}

	/**
	 * 画多个点
	 * 
	 * @param canvas
	 * @param symbol
	 * @param geometry
	 * @param label
	 * @param annotator
	 */
	void DrawMultiPoint(Canvas canvas, ISymbol symbol, IGeometry geometry, String label, IFeatureAnnotator annotator) {
		try {
			SGMultiPoint multiPoint = (SGMultiPoint) geometry;
			int size = multiPoint.NumGeometries();
			// Each member point is drawn through DrawPoint with the same label, so a multipoint
			// with n members queues n identical labels.
			for (int i = 0; i < size; i++) {
				IGeometry geo = multiPoint.GetGeometry(i);
				DrawPoint(canvas, symbol, geo, label, annotator);
			}

		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawPoint", ex.toString());
		}
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 * @param symbol
	 * @param geometry
	 * @param label
	 * @param annotator
	 */
	void DrawLine(Canvas canvas, ISymbol symbol, IGeometry geometry, String label, IFeatureAnnotator annotator) {
		try {
			ILineString _ILineString = (ILineString) geometry;
			if (_ILineString.Points() == null || _ILineString.getNumPoints() == 0)
				return;
			List<Point> curvePoints = new ArrayList<Point>();

			for (int p = 0; p < _ILineString.getNumPoints(); p++) {
				SnapAdapter.addPoint(_ILineString.Point(p).X, _ILineString.Point(p).Y);
				Point tmpPoint = _DT.FromMapPoint(_ILineString.Point(p));
				// Only consecutive vertices landing on the same pixel are dropped; for example
				// (10,5),(10,5),(12,7) becomes (10,5),(12,7), while a pixel revisited later is
				// kept.
				if (curvePoints.size() == 0) {
					curvePoints.add(tmpPoint);
				} else if (tmpPoint.x != curvePoints.get(curvePoints.size() - 1).x
						|| tmpPoint.y != curvePoints.get(curvePoints.size() - 1).y) {
					curvePoints.add(tmpPoint);
				}
			}

			if (symbol instanceof ILineSymbol) {
				((ILineSymbol) symbol).DrawDeviceLine(canvas, curvePoints);
			}

			if (label != null && label.length() != 0) {
				Label _Label = new Label();
				_Label.setText(label);
				_Label.setTextSymbol(annotator.getTextSymbol());
				_Label.setAnnotatorn(annotator);
				// The label sits halfway between the vertices at indices size/2 - 1 and size/2,
				// using integer division; with (10,5),(12,7) the indices are 0 and 1, giving
				// (11,6).
				_Label.getPosition().x = (curvePoints.get(curvePoints.size() / 2).x
						+ curvePoints.get(curvePoints.size() / 2 - 1).x) / 2;
				_Label.getPosition().y = (curvePoints.get(curvePoints.size() / 2).y
						+ curvePoints.get(curvePoints.size() / 2 - 1).y) / 2;
				_Display.getLabelPlacer().addLabel(_Label);
			}
		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawLine", ex.toString());
		}
	}

	/**
	 * 画多条线
	 * 
	 * @param canvas
	 * @param symbol
	 * @param geometry
	 * @param label
	 * @param annotator
	 */
	private void DrawMultiCurve(Canvas canvas, ISymbol symbol, IGeometry geometry, String label,
			IFeatureAnnotator annotator) {
		try {
			IMultiCurve _IMultiCurve = (IMultiCurve) geometry;
			IWks wks = (IWks) geometry;
			if (wks != null) {
				wks.ExportToWKT();
			}
			// Returns when there are no parts or the first part has no points; parts are lists of
			// PointD that the loop below casts element by element.
			if (_IMultiCurve.GetPoints() == null || _IMultiCurve.GetPoints().size() == 0
					|| ((List<?>) _IMultiCurve.GetPoints().get(0)).size() == 0)
				return;

			for (int p = 0; p < _IMultiCurve.GetPoints().size(); p++) {
				// Each part gets its own deduplicated pixel list and is drawn as a separate line,
				// so its symbol is applied per part.
				List<Point> curvePoints = new ArrayList<Point>();
				for (int pointIndex = 0; pointIndex < ((List<?>) _IMultiCurve.GetPoints().get(p)).size(); pointIndex++) {
					SnapAdapter.addPoint(((PointD) ((List<?>) _IMultiCurve.GetPoints().get(p)).get(pointIndex)).X,
							((PointD) ((List<?>) _IMultiCurve.GetPoints().get(p)).get(pointIndex)).Y);
					Point tmpPoint = _DT.FromMapPoint((PointD) ((List<?>) _IMultiCurve.GetPoints().get(p)).get(pointIndex));
					if (curvePoints.size() == 0) {
						curvePoints.add(tmpPoint);
					} else if (tmpPoint.x != curvePoints.get(curvePoints.size() - 1).x
							|| tmpPoint.y != curvePoints.get(curvePoints.size() - 1).y) {
						curvePoints.add(tmpPoint);
					}
				}
				if (symbol instanceof ILineSymbol) {
					((ILineSymbol) symbol).DrawDeviceLine(canvas, curvePoints);
				}

				if (label != null && label.length() != 0) {
					Label _Label = new Label();
					_Label.setText(label);
					_Label.setTextSymbol(annotator.getTextSymbol());
					_Label.setAnnotatorn(annotator);
					// Each part is labelled at its middle vertex; a part with 5 pixels uses index
					// 2, so a multi-part curve queues one label per part.
					_Label.getPosition().x = curvePoints.get(curvePoints.size() / 2).x;
					_Label.getPosition().y = curvePoints.get(curvePoints.size() / 2).y;
					_Display.getLabelPlacer().addLabel(_Label);
				}
			}
		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawPolygon(): ", ex.toString());
		}
	}

	/**
	 * 画面
	 * 
	 * @param canvas
	 * @param symbol
	 * @param geometry
	 * @param label
	 * @param annotator
	 */
	void DrawPolygon(Canvas canvas, ISymbol symbol, IGeometry geometry, String label, IFeatureAnnotator annotator) {
		try {
			IPolygon _Polygon = (IPolygon) geometry;
			if (_Polygon.getRings() == null || _Polygon.getRings().size() == 0)
				return;
			List<List<Point>> curvePointList = new ArrayList<List<Point>>();

			for (int r = 0; r < _Polygon.getRings().size(); r++) {
				List<Point> curvePoints = new ArrayList<Point>();
				ILinearRing _LinearRing = _Polygon.getRings().get(r);
				// Vertices are deduplicated per ring as in DrawLine, and every map vertex is still
				// fed to SnapAdapter.
				for (int p = 0; p < _LinearRing.getNumPoints(); p++) {
					Point tmpPoint = _DT.FromMapPoint(_LinearRing.Point(p));
					SnapAdapter.addPoint(_LinearRing.Point(p).X, _LinearRing.Point(p).Y);
					if (curvePoints.size() == 0) {
						curvePoints.add(tmpPoint);
					} else if (tmpPoint.x != curvePoints.get(curvePoints.size() - 1).x
							|| tmpPoint.y != curvePoints.get(curvePoints.size() - 1).y) {
						curvePoints.add(tmpPoint);
					}
				}

				// Closes the ring by appending a copy of its first pixel when the last differs;
				// (0,0),(10,0),(10,10) gains a final (0,0).
				if (curvePoints.get(0).x != curvePoints.get(curvePoints.size() - 1).x
						|| curvePoints.get(0).y != curvePoints.get(curvePoints.size() - 1).y) {
					curvePoints.add(new Point(curvePoints.get(0).x, curvePoints.get(0).y));
				}
				curvePointList.add(curvePoints);
			}

			// Rings were checked to be non-empty above, so this branch handles exactly one ring.
			if (curvePointList.size() <= 1) {
				if (symbol instanceof IFillSymbol) {
					((IFillSymbol) symbol).DrawDevicePolygon(canvas, curvePointList);
				}

				// 计算中心点
				List<Point> curvePoints = curvePointList.get(0);
				// The label point is the vertex average, counting the closing duplicate, with
				// integer division; (0,0),(10,0),(10,10),(0,0) gives x = 20/4 = 5 and y = 10/4 =
				// 2.
				int _xTotal = 0;
				int _yTotal = 0;
				for (int i = 0; i < curvePoints.size(); i++) {
					_xTotal += curvePoints.get(i).x;
					_yTotal += curvePoints.get(i).y;
				}
				_xTotal /= curvePoints.size();
				_yTotal /= curvePoints.size();

				if (label != null && label.length() != 0) {
					Label _Label = new Label();
					_Label.setText(label);
					_Label.setTextSymbol(annotator.getTextSymbol());
					_Label.setAnnotatorn(annotator);
					_Label.getPosition().x = _xTotal;
					_Label.getPosition().y = _yTotal;
					_Display.getLabelPlacer().addLabel(_Label);
				}

			} else {
				// 多环面处理
				SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
				// Seeds the pixel bounding box from the first vertex so the loop only needs to
				// widen it.
				_SimpleEnvelope.MaxX = curvePointList.get(0).get(0).x;
				_SimpleEnvelope.MinX = curvePointList.get(0).get(0).x;
				_SimpleEnvelope.MaxY = curvePointList.get(0).get(0).y;
				_SimpleEnvelope.MinY = curvePointList.get(0).get(0).y;

				for (int i = 0; i < curvePointList.size(); i++) {
					for (int j = 0; j < curvePointList.get(i).size(); j++) {
						if (curvePointList.get(i).get(j).x < _SimpleEnvelope.MinX) {
							_SimpleEnvelope.MinX = curvePointList.get(i).get(j).x;
						}
						if (curvePointList.get(i).get(j).x > _SimpleEnvelope.MaxX) {
							_SimpleEnvelope.MaxX = curvePointList.get(i).get(j).x;
						}
						if (curvePointList.get(i).get(j).y < _SimpleEnvelope.MinY) {
							_SimpleEnvelope.MinY = curvePointList.get(i).get(j).y;
						}
						if (curvePointList.get(i).get(j).y > _SimpleEnvelope.MaxY) {
							_SimpleEnvelope.MaxY = curvePointList.get(i).get(j).y;
						}
					}
				}

				// The maximum is capped at the display cache size and the minimum forced to 0, so
				// the bitmap starts at the canvas origin and can be drawn back at (0,0) with
				// matching coordinates.
				if (_SimpleEnvelope.MaxX > _Display.getCacheWidth()) {
					_SimpleEnvelope.MaxX = _Display.getCacheWidth();
				}

				if (_SimpleEnvelope.MaxY > _Display.getCacheHeight()) {
					_SimpleEnvelope.MaxY = _Display.getCacheHeight();
				}

				_SimpleEnvelope.MinX = 0.0;
				_SimpleEnvelope.MinY = 0.0;

				// Bitmap.createBitmap throws when a dimension is not positive; the outer catch
				// reports that and the polygon is skipped.
				Bitmap _tmpbmp = Bitmap.createBitmap((int) _SimpleEnvelope.getWidth(),
						(int) _SimpleEnvelope.getHeight(), Bitmap.Config.ARGB_4444);

				Canvas _tmpcav = new Canvas(_tmpbmp);
				// Clears the bitmap to transparent so that only the ring fills and outlines drawn
				// later show when it is composited.
				_tmpcav.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				// The returned count lets the finally block unwind every save made below in one
				// call.
				int _saveCount = canvas.save();
				try {
				// This branch casts the symbol to IFillSymbol without checking, so another symbol
				// type throws on the first ring. Each ring is filled into the bitmap on its own,
				// while the clip on the real canvas decides which parts of the bitmap appear.
				for (int r = 0; r < curvePointList.size(); r++) {
					List<Point> curvePoints = curvePointList.get(r);
					List<List<Point>> tmpcurvePointList = new ArrayList<List<Point>>();
					tmpcurvePointList.add(curvePoints);
					((IFillSymbol) symbol).DrawDevicePolygon(_tmpcav, tmpcurvePointList);
					if (r == 0) {
						// Clip the canvas to the first ring
						canvas.clipPath(getPathFromPoints(curvePoints));
					} else {
						// The hole test uses the ring's first original map vertex against ring 0's
						// map points, not the deduplicated pixels.
						if (SpatialAdapter.PointInPolygon(_Polygon.getRings().get(r).Point(0).X,
								_Polygon.getRings().get(r).Point(0).Y,
								_Polygon.getRings().get(0).Points())) {
							// A ring starting inside ring 0 is cut out of the clip, so the fill
							// already in the bitmap does not show through it.
							canvas.clipPath(getPathFromPoints(curvePoints), Region.Op.DIFFERENCE);
						} else {
							// A ring outside ring 0 starts a new region: the bitmap is flushed
							// under the current clip, the clip is reset by restore and save, and
							// this ring becomes the clip for what follows.
							canvas.drawBitmap(_tmpbmp, 0, 0, null);
							canvas.restore();
							canvas.save();
							canvas.clipPath(getPathFromPoints(curvePoints));
						}
					}

				}

				// Outlines are drawn into the bitmap after all fills, so they lie on top of every
				// ring's fill.
				for (int r = 0; r < curvePointList.size(); r++) {
					List<Point> curvePoints = curvePointList.get(r);
					if (symbol != null && symbol instanceof ISimpleFillSymbol
							&& ((ISimpleFillSymbol) symbol).getOutline() != null) {
						((ISimpleFillSymbol) symbol).getOutline().DrawDeviceLine(_tmpcav, curvePoints);
					}
				}
				// The final composite shows the whole bitmap through whatever clip the ring loop
				// left in place.
				canvas.drawBitmap(_tmpbmp, 0, 0, null);
				} finally {
					// This restore pairs with the save before the ring loop, also when a ring throws.
					// Any other save in between was already balanced by the restore in the flush branch.
					canvas.restoreToCount(_saveCount);
				}
			}
		} catch (Exception ex) {
			Design.ExportException("FeatureDraw.DrawPolygon(): ", ex.toString());
		}

	}

	/**
	 * Builds a closed path through the pixels in order; an empty list yields an empty path.
	 */
	Path getPathFromPoints(List<Point> curvePoints) {
		Path path = new Path();
		for (int p = 0; p < curvePoints.size(); p++) {
			if (p == 0) {
				path.moveTo(curvePoints.get(p).x, curvePoints.get(p).y);
			} else {
				path.lineTo(curvePoints.get(p).x, curvePoints.get(p).y);
			}
		}
		// Closing adds the segment back to the first pixel when the list does not already end
		// there.
		path.close(); // 首尾封闭
		return path;
	}
}
