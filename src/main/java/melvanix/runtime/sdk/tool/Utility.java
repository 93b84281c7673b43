/*
 * Static helpers for the map engine. They open map layers from files by extension, create empty
 * shapefile and geo files with their attribute tables, edit and query features, read DBF attribute
 * data, and build default symbols and renderers. A layer opened by createMapLayer picks up a .ssf
 * symbology file and a .prj coordinate file with the same base name, and SaveAllSymbology writes
 * the .ssf back. Per-layer search, identify, hyperlink and KML settings are named extensions on
 * each layer: the Create methods add them, the Get methods read them, the Set methods update them,
 * and the SetLayers methods find layers by the identifier strings that getEditableLayersPath
 * builds. Two static counters are shared by the symbol builders, so successive default symbols
 * cycle through five colors and five line styles. The remaining helpers cover file and text I/O,
 * URL query strings, date and time text, network state, byte order, colors, envelopes, coordinate
 * conversion and hashing.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.Time;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.BinarySpatialOperator;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFeatureClassLayer;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFileFeatureClass;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.impl.Extension;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.Constants;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.DBFCreater;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.EndianRandomAccessFile;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.JDBField;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.XML;

/**
 * Every member is static, and the two preference counters below hold state shared by every caller
 * in the process.
 */
public class Utility {

	/**
	 * Opens a layer chosen by the lowercased file extension: shp and geo give a FeatureLayer, sgt
	 * an SgtMapLayer, kml a KMLMapLayer and stc an StcMapLayer. It returns null when the file is
	 * missing, when the extension is any other, or when opening throws; the exception text goes to
	 * Design.ExportException rather than to the caller.
	 */
	public static IMapLayer createMapLayer(String pathname) {
		try {
			if (!(new File(pathname)).exists())
				return null;
			String _Extension = IO.getFileExtension(pathname).toLowerCase();
			if (_Extension.equals("shp") || _Extension.equals("geo")) {
				FeatureLayer _FeatureLayer = new FeatureLayer();
				if (_Extension.equals("shp")) {
					ShapeFileFeatureClass _ShapeFileFeatureClass = new ShapeFileFeatureClass();
					_ShapeFileFeatureClass.OpenFromFile(pathname);
					_FeatureLayer
							.setFeatureClass((IFeatureClass) _ShapeFileFeatureClass);
				} else if (_Extension.equals("geo")) {
					GeoFileFeatureClass _GeoFileFeatureClass = new GeoFileFeatureClass();
					_GeoFileFeatureClass.OpenFromFile(pathname);
					_FeatureLayer
							.setFeatureClass((IFeatureClass) _GeoFileFeatureClass);
				}

				// The .ssf path replaces the last three characters of the feature file's path, so
				// roads.shp maps to roads.ssf; this works because every extension that reaches
				// this branch has three letters.
				String _ssffilePath = _FeatureLayer.getFeatureClass()
						.getFeatureFile().getFilePath();
				_ssffilePath = _ssffilePath.substring(0,
						_ssffilePath.length() - 3)
						+ "ssf";
				File _ssfFile = new File(_ssffilePath);
				// A saved symbology file wins. Only when there is none does the layer get a fresh
				// SimpleRenderer, whose symbol class follows the layer's geometry type.
				if (_ssfFile.exists()) {
					IFeatureRenderer renderer = SymbologyAdapter
							.readSymbolopy(_FeatureLayer.getFeatureType(),
									_ssffilePath);
					_FeatureLayer.setFeatureRenderer(renderer);

				} else {
					SimpleRenderer _SimpleRenderer = new SimpleRenderer();
					// A point symbol calls Drawing.NextColor() twice, once here for the outline
					// and once below for the fill, so the two colors come from successive calls.
					if (_FeatureLayer.getFeatureType() == SGOGT.SGO_GT_Point) {
						_SimpleRenderer.setSymbol(new SimplePointSymbol());
						((SimplePointSymbol) _SimpleRenderer.getSymbol())
								.setOutlineColor(Drawing.NextColor());
					} else if (_FeatureLayer.getFeatureType() == SGOGT.SGO_GT_LineString)
						_SimpleRenderer.setSymbol(new SimpleLineSymbol());
					else if (_FeatureLayer.getFeatureType() == SGOGT.SGO_GT_Polygon) {
						// A polygon fill is given a default SimpleLineSymbol as its outline before
						// the shared color step below.
						_SimpleRenderer.setSymbol(new SimpleFillSymbol());
						((SimpleFillSymbol) _SimpleRenderer.getSymbol())
								.setOutline(new SimpleLineSymbol());
					}
					((ISimpleSymbol) _SimpleRenderer.getSymbol())
							.setColor(Drawing.NextColor());
					_FeatureLayer.setFeatureRenderer(_SimpleRenderer);
				}
				// The .prj is read only for file-backed feature layers and sgt layers. The kml
				// branch sets a fixed reference instead, and stc layers get none here.
				LoadPRJ(_FeatureLayer, pathname);
				return (IMapLayer) _FeatureLayer;
			} else if (_Extension.equals("sgt")) {
				SgtMapLayer _SgtMapLayer = new SgtMapLayer();
				_SgtMapLayer.OpenFromFile(pathname);
				LoadPRJ(_SgtMapLayer, pathname);
				return (IMapLayer) _SgtMapLayer;
			} else if (_Extension.equals("kml")) {
				KMLMapLayer _KMLMapLayer = new KMLMapLayer();
				KMLFileFeatureClass _KMLFileFeatureClass = new KMLFileFeatureClass();
				_KMLFileFeatureClass.OpenFromFile(pathname);
				_KMLMapLayer
						.setFeatureClass((IFeatureClass) _KMLFileFeatureClass);
				// A KML layer always gets a WGS 1984 geographic reference parsed from this fixed
				// WKT, whatever files lie beside it.
				_KMLMapLayer
						.setSpatialReference((ISpatialReference) CoordinateSystemWktReader
								.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"4326\"]]"));
				return (IMapLayer) _KMLMapLayer;
			} else if (_Extension.equals("stc")) {
				// An stc layer skips both symbology and .prj loading.
				StcMapLayer stcMapLayer = new StcMapLayer();
				stcMapLayer.OpenFromFile(pathname);
				return (IMapLayer) stcMapLayer;
			}
		} catch (Exception ex) {
			Design.ExportException("Utility.createMapLayer", ex.toString());
		}
		return null;
	}

	/**
	 * Asks the layer's storage for a blank feature. An IFeatureLayer is served by its feature
	 * file; any other layer needs to be an IFeatureClassLayer whose class implements
	 * IFeatureClassEdit. Because the checks form an if/else-if chain, an IFeatureLayer without a
	 * feature file returns null without trying the second route.
	 */
	public static IFeature createEmptyFeature(IMapLayer layer) {
		if (layer instanceof IFeatureLayer) {
			IFeatureLayer featurelauer = (IFeatureLayer) layer;
			if (featurelauer.getFeatureClass() != null
					&& featurelauer.getFeatureClass().getFeatureFile() != null) {
				IFeatureFile featurefile = featurelauer.getFeatureClass()
						.getFeatureFile();
				return featurefile.createEmptyFeature();
			}
		} else if (layer instanceof IFeatureClassLayer) {
			IFeatureClassLayer _FeatureClassLayer = (IFeatureClassLayer) layer;
			if (_FeatureClassLayer.getFeatureClass() != null
					&& _FeatureClassLayer.getFeatureClass() instanceof IFeatureClassEdit)
				return ((IFeatureClassEdit) _FeatureClassLayer.getFeatureClass())
						.createEmptyFeature();
		}
		return null;
	}

	/**
	 * Uses the same two routes as createEmptyFeature. The result is the storage's own success
	 * flag; an exception, or a layer that fits neither route, gives false.
	 */
	public static Boolean updateFeature(IMapLayer layer, IFeature feature) {
		try {
			if (layer instanceof IFeatureLayer) {
				IFeatureLayer featurelauer = (IFeatureLayer) layer;
				if (featurelauer.getFeatureClass() != null
						&& featurelauer.getFeatureClass().getFeatureFile() != null) {
					IFeatureFile featurefile = featurelauer.getFeatureClass()
							.getFeatureFile();
					return Boolean.valueOf(featurefile.updateFeature(feature));
				}
			} else if (layer instanceof IFeatureClassLayer) {
				IFeatureClassLayer _FeatureClassLayer = (IFeatureClassLayer) layer;
				if (_FeatureClassLayer.getFeatureClass() != null
						&& _FeatureClassLayer.getFeatureClass() instanceof IFeatureClassEdit) {
					IFeatureClassEdit _FeatureClassEdit = (IFeatureClassEdit) _FeatureClassLayer
							.getFeatureClass();
					return Boolean.valueOf(_FeatureClassEdit
							.updateFeature(feature));
				}
			}
			return Boolean.valueOf(false);
		} catch (Exception ex) {
			return Boolean.valueOf(false);
		}
	}

	/**
	 * The storage's add call returns no result here, unlike update and delete, so true means only
	 * that the call finished without throwing.
	 */
	public static Boolean addFeature(IMapLayer layer, IFeature feature) {
		try {
			if (layer instanceof IFeatureLayer) {
				IFeatureLayer featurelauer = (IFeatureLayer) layer;
				if (featurelauer.getFeatureClass() != null
						&& featurelauer.getFeatureClass().getFeatureFile() != null) {
					IFeatureFile featurefile = featurelauer.getFeatureClass()
							.getFeatureFile();
					featurefile.addFeature(feature);
					return Boolean.valueOf(true);
				}
			} else if (layer instanceof IFeatureClassLayer) {
				IFeatureClassLayer _FeatureClassLayer = (IFeatureClassLayer) layer;
				if (_FeatureClassLayer.getFeatureClass() != null
						&& _FeatureClassLayer.getFeatureClass() instanceof IFeatureClassEdit) {
					IFeatureClassEdit _FeatureClassEdit = (IFeatureClassEdit) _FeatureClassLayer
							.getFeatureClass();
					_FeatureClassEdit.addFeature(feature);
					return Boolean.valueOf(true);
				}
			}
			return Boolean.valueOf(false);
		} catch (Exception ex) {
			return Boolean.valueOf(false);
		}
	}

	/**
	 * Passes identifier unchanged to the storage's deleteFeature and returns its flag. A layer
	 * that fits neither route, or an exception, gives false.
	 */
	public static Boolean deleteFeature(IMapLayer layer, int identifier) {
		try {
			if (layer instanceof IFeatureLayer) {
				IFeatureLayer featurelauer = (IFeatureLayer) layer;
				if (featurelauer.getFeatureClass() != null
						&& featurelauer.getFeatureClass().getFeatureFile() != null) {
					IFeatureFile featurefile = featurelauer.getFeatureClass()
							.getFeatureFile();
					return Boolean.valueOf(featurefile.deleteFeature(identifier));
				}
			} else if (layer instanceof IFeatureClassLayer) {
				IFeatureClassLayer _FeatureClassLayer = (IFeatureClassLayer) layer;
				if (_FeatureClassLayer.getFeatureClass() != null
						&& _FeatureClassLayer.getFeatureClass() instanceof IFeatureClassEdit) {
					IFeatureClassEdit _FeatureClassEdit = (IFeatureClassEdit) _FeatureClassLayer
							.getFeatureClass();
					return Boolean.valueOf(_FeatureClassEdit
							.deleteFeature(identifier));
				}
			}
			return Boolean.valueOf(false);
		} catch (Exception ex) {
			return Boolean.valueOf(false);
		}
	}

	/**
	 * Looks for a .prj made by replacing the last three characters of pathname, so data/roads.shp
	 * gives data/roads.prj, and parses it as WKT into the dataset's spatial reference. When no
	 * .prj exists the reference is left as it was; parse errors are logged and swallowed.
	 */
	public static void LoadPRJ(IGeoDataset geodataset, String pathname) {
		try {
			String prjpathname = pathname.substring(0, pathname.length() - 3)
					+ "prj";
			File _file = new File(prjpathname);
			if (_file.exists())
				geodataset
						.setSpatialReference((ISpatialReference) CoordinateSystemWktReader
								.ParseFile(prjpathname));
		} catch (Exception ex) {
			Design.ExportException("LoadPRJ", ex.toString());
		}
	}

	/**
	 * Creates an empty shapefile set: a .shp holding only its header, a .shx holding a copy of
	 * that header, and a .dbf with one column per field. Existing files with the three names are
	 * deleted first. It returns true on success and false after logging any exception.
	 */
	public static Boolean CreateShapeFile(String filepath, ShapeType type,
			IField[] fields, String codePageName) {
		try {
			File _File = new File(filepath);
			if (_File.exists())
				_File.delete();
			EndianRandomAccessFile _shpFile = new EndianRandomAccessFile(
					filepath, "rw");
			Integer _tmpint = Integer.valueOf(0);
			int _filecode = 9994;
			_shpFile.writeInt(_filecode);
			_shpFile.writeInt(_tmpint.intValue());
			_shpFile.writeInt(_tmpint.intValue());
			_shpFile.writeInt(_tmpint.intValue());
			_shpFile.writeInt(_tmpint.intValue());
			_shpFile.writeInt(_tmpint.intValue());
			// Seven writeInt values, two little-endian ints and eight doubles make 100 bytes, at
			// four bytes per int and eight per double. The 50 written as the seventh int equals
			// that length counted in two-byte units.
			_shpFile.writeInt(50);
			int _version = 1000;
			// The version and the geometry type use WriteLittleEndianInt, while the ints above use
			// plain writeInt, so the two groups are written in different byte orders.
			_shpFile.WriteLittleEndianInt(_version);
			_shpFile.WriteLittleEndianInt(type.type);
			double _tmpdouble = 0.0D;
			for (int i = 0; i < 8; i++)
				_shpFile.writeDouble(_tmpdouble);
			_shpFile.close();
			String _ShxFP = String.valueOf(filepath.subSequence(0,
					filepath.length() - 3))
					+ "shx";
			File _FileSHX = new File(_ShxFP);
			if (_FileSHX.exists())
				_FileSHX.delete();
			// The .shx starts as a byte copy of the .shp. The copy is taken after close, so it
			// reads the finished header.
			IO.CopyFile(filepath, _ShxFP);
			String _DbfFP = filepath.subSequence(0, filepath.length() - 3)
					+ "dbf";
			File _FileDBF = new File(_DbfFP);
			if (_FileDBF.exists())
				_FileDBF.delete();
			// Each field becomes a DBF column: SGO_FT_BSTR maps to character type 'C' and every
			// other type maps to numeric 'N', with length and precision narrowed to int. For
			// example, a Double field of length 12 and precision 3 gives ('N', 12, 3).
			JDBField[] _JDBFields = new JDBField[fields.length];
			for (int i = 0; i < fields.length; i++) {
				JDBField jDBField = new JDBField(fields[i].getName(),
						(fields[i].getType() == SGOFT.SGO_FT_BSTR) ? 'C' : 'N',
						(int) fields[i].getLength(),
						(int) fields[i].getPrecision());
				_JDBFields[i] = jDBField;
			}
			// The table is opened with the "utf8" encoding name and closed at once. No records are
			// written here, so the new table has columns but no rows.
			DBFCreater _DBFWriter = new DBFCreater(_DbfFP, _JDBFields, "utf8");
			_DBFWriter.close();
			return Boolean.valueOf(true);
		} catch (Exception ex) {
			Design.ExportException("utility.CreateShapeFile", ex.toString());
			return Boolean.valueOf(false);
		}
	}

	/**
	 * Creates an empty geo file and its .dbf, replacing any existing files with those names.
	 * Unlike CreateShapeFile it produces no index file. It returns false after logging when any
	 * step throws.
	 */
	public static Boolean CreateGeoFile(String filepath, GeoType type,
			IField[] fields, String codePageName) {
		try {
			File _File = new File(filepath);
			if (_File.exists())
				_File.delete();
			EndianRandomAccessFile _geoFile = new EndianRandomAccessFile(
					filepath, "rw");

			// The header starts with the three bytes of this literal and one zero byte. It
			// continues with three little-endian ints (2, the geometry type, 0) and six
			// little-endian zero doubles, so every value here is little-endian, unlike the mixed
			// shapefile header.
			byte[] temp_byte = { 71, 69, 79 };
			_geoFile.write(temp_byte);
			temp_byte = new byte[1];
			_geoFile.write(temp_byte);
			_geoFile.WriteLittleEndianInt(2);
			_geoFile.WriteLittleEndianInt(type.type);
			_geoFile.WriteLittleEndianInt(0);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.WriteLittleEndianDouble(0.0D);
			_geoFile.close();

			String _DbfFP = filepath.subSequence(0, filepath.length() - 3)
					+ "dbf";
			File _FileDBF = new File(_DbfFP);
			if (_FileDBF.exists())
				_FileDBF.delete();
			JDBField[] _JDBFields = new JDBField[fields.length];
			for (int i = 0; i < fields.length; i++) {
				JDBField jDBField = new JDBField(fields[i].getName(),
						(fields[i].getType() == SGOFT.SGO_FT_BSTR) ? 'C' : 'N',
						(int) fields[i].getLength(),
						(int) fields[i].getPrecision());
				_JDBFields[i] = jDBField;
			}
			DBFCreater _DBFWriter = new DBFCreater(_DbfFP, _JDBFields, "utf8");
			_DBFWriter.close();
			return Boolean.valueOf(true);
		} catch (Exception ex) {
			Design.ExportException("utility.CreateGeoFile", ex.toString());
			return Boolean.valueOf(false);
		}
	}

	/**
	 * Returns the feature file's record count, or a KML feature class's own count, and -1 for any
	 * other layer. The two checks are separate ifs, so an IFeatureLayer without a feature file can
	 * still be counted through the KML route if it is also an IFeatureClassLayer.
	 */
	public static int getRecordCount(IMapLayer layer) {
		if (layer instanceof IFeatureLayer) {
			IFeatureLayer _FL = (IFeatureLayer) layer;
			if (_FL.getFeatureClass() != null
					&& _FL.getFeatureClass().getFeatureFile() != null)
				return _FL.getFeatureClass().getFeatureFile().getRecordCount();
		}
		if (layer instanceof IFeatureClassLayer) {
			IFeatureClassLayer _FCL = (IFeatureClassLayer) layer;
			if (_FCL.getFeatureClass() != null
					&& _FCL.getFeatureClass() instanceof KMLFileFeatureClass)
				return ((KMLFileFeatureClass) _FCL.getFeatureClass())
						.getRecordCount();
		}
		return -1;
	}

	/**
	 * Writes a .ssf beside the data file of every IFeatureLayer that has a renderer, under the
	 * same name createMapLayer reads back. A single try surrounds the whole loop, so the first
	 * failure stops the remaining layers and is shown through Design.ShowAlert.
	 */
	public static void SaveAllSymbology(ILayerGroup layers) {
		try {
			for (int i = 0; i < layers.size(); i++) {
				if (layers.get(i) instanceof IFeatureLayer) {
					IFeatureLayer _feaLayer = (IFeatureLayer) layers.get(i);
					if (_feaLayer.getFeatureRenderer() != null) {
						String _filePath = _feaLayer.getFeatureClass()
								.getFeatureFile().getFilePath();
						_filePath = _filePath.substring(0,
								_filePath.length() - 3)
								+ "ssf";
						SymbologyAdapter.saveSymbolopy(
								_feaLayer.getFeatureType(),
								_feaLayer.getFeatureRenderer(), _filePath);
					}
				}
			}
		} catch (Exception ex) {
			Design.ShowAlert("Utility.SaveAllSymbology", ex.toString());
		}
	}

	/**
	 * Loads every DBF record and finds the column whose name equals FieldName exactly
	 * (case-sensitive). It returns the features whose value text contains KeyWord when Like is
	 * true, or equals it when Like is false, and null when the column is absent. A maxCount of -1
	 * means no limit; otherwise the scan stops at that many matches, so maxCount 2 returns the
	 * first two matching records in file order.
	 */
	public static List<IFeature> FindFeatureByValue(IFeatureLayer Layer,
			String FieldName, String KeyWord, Boolean Like, int maxCount) {
		IFeatureFile _FeatureFile = Layer.getFeatureClass().getFeatureFile();
		DBFAdapter _DBFReader = _FeatureFile.getDBFAdapter();
		_DBFReader.readAllRecord();
		// The loop bound comes from the feature file, not the DBF, so records must line up one to
		// one with features by index.
		int _recordCount = _FeatureFile.getRecordCount();
		int _FieldIndex = -1;
		for (int i = 0; i < _DBFReader.getFieldCount(); i++) {
			if (_DBFReader.getField(i).getName().equals(FieldName)) {
				_FieldIndex = i;
				break;
			}
		}
		if (_FieldIndex == -1)
			return null;
		List<IFeature> _Features = new ArrayList<IFeature>();
		Boolean _isMatch = Boolean.valueOf(false);
		for (int i = 0; i < _recordCount; i++) {
			_isMatch = Boolean.valueOf(false);
			if (Like.booleanValue()) {
				if (_DBFReader.getRecord(i)[_FieldIndex].toString().indexOf(
						KeyWord) >= 0)
					_isMatch = Boolean.valueOf(true);
			} else if (_DBFReader.getRecord(i)[_FieldIndex].toString().equals(
					KeyWord))
				_isMatch = Boolean.valueOf(true);
			if (_isMatch.booleanValue()) {
				_Features.add(_FeatureFile.getFeature(i));
				if (maxCount != -1 && _Features.size() >= maxCount)
					break;
			}
		}
		return _Features;
	}

	/**
	 * Returns record indexes, not features, for records where every listed field matches its value
	 * (a logical AND). It returns null when the two arrays differ in length, are empty, or name a
	 * field that does not exist. A maxCount of -1 means no limit.
	 */
	public static List<Integer> FindFeatureByValues(IFeatureLayer Layer,
			String[] FieldNames, Object[] Values, int maxCount) {
		if (FieldNames.length != Values.length || FieldNames.length == 0)
			return null;
		IFeatureFile _FeatureFile = Layer.getFeatureClass().getFeatureFile();
		DBFAdapter _DBFReader = _FeatureFile.getDBFAdapter();
		_DBFReader.readAllRecord();
		int _recordCount = _FeatureFile.getRecordCount();
		int[] _FieldIndexs = new int[FieldNames.length];
		for (int i = 0; i < _FieldIndexs.length; i++)
			_FieldIndexs[i] = -1;
		for (int i = 0; i < _FieldIndexs.length; i++) {
			for (int f = 0; f < _DBFReader.getFieldCount(); f++) {
				if (_DBFReader.getField(f).getName().equals(FieldNames[i])) {
					_FieldIndexs[i] = f;
					break;
				}
			}
		}
		for (int i = 0; i < _FieldIndexs.length; i++) {
			if (_FieldIndexs[i] == -1)
				return null;
		}
		List<Integer> _FeatureFIDs = new ArrayList<Integer>();
		Boolean _isMatch = Boolean.valueOf(false);
		for (int i = 0; i < _recordCount; i++) {
			_isMatch = Boolean.valueOf(true);
			for (int f = 0; f < _FieldIndexs.length; f++) {
				// A String value must equal the record's text exactly; continue then skips the
				// numeric comparison below.
				if (Values[f] instanceof String) {
					if (!_DBFReader.getRecord(i)[_FieldIndexs[f]].toString()
							.equals(Values[f])) {
						_isMatch = Boolean.valueOf(false);
						break;
					}
					continue;
				}
				// Any value that is not a String is compared as a number after parsing both sides,
				// so Values {3} matches a stored "3.00". A stored value that is not numeric throws
				// NumberFormatException out of this method.
				if (Double
						.parseDouble(_DBFReader.getRecord(i)[_FieldIndexs[f]]
								.toString()) != Double.parseDouble(Values[f]
						.toString())) {
					_isMatch = Boolean.valueOf(false);
					break;
				}
			}
			if (_isMatch.booleanValue()) {
				_FeatureFIDs.add(Integer.valueOf(i));
				if (maxCount != -1 && _FeatureFIDs.size() >= maxCount)
					break;
			}
		}
		return _FeatureFIDs;
	}

	/**
	 * Returns the features whose field value lies in the closed range from Min to Max; Max comes
	 * before Min in the parameter list. It returns null when the field is missing.
	 */
	public static List<IFeature> FindFeatureByRange(IFeatureLayer Layer,
			String FieldName, double Max, double Min, int maxCount) {
		IFeatureFile _FeatureFile = Layer.getFeatureClass().getFeatureFile();
		DBFAdapter _DBFReader = _FeatureFile.getDBFAdapter();
		_DBFReader.readAllRecord();
		int _recordCount = _FeatureFile.getRecordCount();
		int _FieldIndex = -1;
		for (int i = 0; i < _DBFReader.getFieldCount(); i++) {
			if (_DBFReader.getField(i).getName().equals(FieldName)) {
				_FieldIndex = i;
				break;
			}
		}
		if (_FieldIndex == -1)
			return null;
		List<IFeature> _Features = new ArrayList<IFeature>();
		for (int i = 0; i < _recordCount; i++) {
			// Each cell is cast to String and parsed with Double.valueOf, so the column must hold
			// numeric text. For example, Min 10 and Max 20 keep 10, 15.5 and 20 and drop 20.01.
			double _value = Double.valueOf(
					(String) _DBFReader.getRecord(i)[_FieldIndex])
					.doubleValue();
			if (_value >= Min && _value <= Max) {
				_Features.add(_FeatureFile.getFeature(i));
				if (maxCount != -1 && _Features.size() >= maxCount)
					break;
			}
		}
		return _Features;
	}

	/**
	 * Tests each record's stored boundary, not its geometry, against the envelope. A feature whose
	 * box overlaps the envelope is returned even if its shape lies outside it. A layer without a
	 * feature file gives an empty list.
	 */
	public static List<IFeature> FindFeatureByEnvelope(IFeatureLayer Layer,
			SimpleEnvelope Envelope, int maxCount) {
		IFeatureFile _FeatureFile = Layer.getFeatureClass().getFeatureFile();
		List<IFeature> _Features = new ArrayList<IFeature>();
		if (_FeatureFile != null) {
			int _recordCount = _FeatureFile.getRecordCount();
			for (int i = 0; i < _recordCount; i++) {
				if (Envelope.overlap(_FeatureFile.getBoundary(i))) {
					_Features.add(_FeatureFile.getFeature(i));
					if (maxCount != -1 && _Features.size() >= maxCount)
						break;
				}
			}
		}
		return _Features;
	}

	/**
	 * Picks one feature near (X, Y) from those whose boundary overlaps Envelope1. Candidates come
	 * from the feature file when there is one, otherwise from a spatial Search on the feature
	 * class. Points and multipoints are ranked by distance to each vertex, and lines and
	 * multilines by distance to each segment. A polygon that contains the point then takes the
	 * pick, overriding any distance result.
	 */
	public static IFeature FindNearestFeatureByEnvelope(IFeatureClassLayer Layer,
			SimpleEnvelope Envelope1, double X, double Y) {
		IFeatureFile _FeatureFile = Layer.getFeatureClass().getFeatureFile();
		List<IFeature> _Features = new ArrayList<IFeature>();
		if (_FeatureFile != null) {
			int _recordCount = _FeatureFile.getRecordCount();
			for (int i = 0; i < _recordCount; i++) {
				if (Envelope1.overlap(_FeatureFile.getBoundary(i))) {
					_Features.add(_FeatureFile.getFeature(i));
				}
			}
		} else {
			// Without a feature file, the envelope becomes a BinarySpatialOperator filter, and the
			// class's cursor is read until NextFeature returns null.
			BinarySpatialOperator fileter = new BinarySpatialOperator();
			Envelope _env = new Envelope(Envelope1.MinX, Envelope1.MaxX,
					Envelope1.MinY, Envelope1.MaxY);
			fileter.setGoemetry(_env);

			IFeatureCursor _fc = Layer.getFeatureClass().Search(fileter);
			IFeature _f = _fc.NextFeature();
			while (_f != null) {
				_Features.add(_f);
				_f = _fc.NextFeature();
			}
		}

		/*
		 * get nearest feature
		 */
		double _minDist = -1;
		// -1 is the sentinel for both values: while _minDist is -1 no distance has been seen, so
		// the first measured candidate always wins the comparison.
		int _minIndex = -1;
		if (_Features.size() == 0)
			return null;
		for (int i = 0; i < _Features.size(); i++) {
			if (_Features.get(i).getGeometry() instanceof IPoint) {
				IPoint _point = (IPoint) _Features.get(i).getGeometry();
				double _Dist = SpatialAdapter.DistanceFrom2Points(X, Y,
						_point.getX(), _point.getY());
				if (_Dist < _minDist || _minDist == -1) {
					_minDist = _Dist;
					_minIndex = i;
				}
			} else if (_Features.get(i).getGeometry() instanceof SGMultiPoint) {
				SGMultiPoint multiPoint = (SGMultiPoint) _Features.get(i)
						.getGeometry();
				// Every vertex of a multipoint is measured, but the feature index is recorded, not
				// the vertex.
				for (int index = 0; index < multiPoint.NumGeometries(); index++) {
					IPoint _point = (IPoint) multiPoint.GetGeometry(index);
					double _Dist = SpatialAdapter.DistanceFrom2Points(X, Y,
							_point.getX(), _point.getY());
					if (_Dist < _minDist || _minDist == -1) {
						_minDist = _Dist;
						_minIndex = i;
					}
				}

			} else if (_Features.get(i).getGeometry() instanceof ILineString) {
				ILineString _line = (ILineString) _Features.get(i)
						.getGeometry();
				// A line needs at least two points to form a segment, so one-point lines are
				// ignored. With points p0, p1 and p2, the segments p0-p1 and p1-p2 are measured.
				if (_line.getNumPoints() > 1) {
					for (int n = 1; n < _line.getNumPoints(); n++) {
						double _Dist = SpatialAdapter.DistanceFromPointToLine(
								X, Y, _line.value(n - 1).X,
								_line.value(n - 1).Y, _line.value(n).X,
								_line.value(n).Y);
						if (_Dist < _minDist || _minDist == -1) {
							_minDist = _Dist;
							_minIndex = i;
						}
					}
				}
			} else if (_Features.get(i).getGeometry() instanceof SGMultiLineString) {
				SGMultiLineString mulitLineString = (SGMultiLineString) _Features
						.get(i).getGeometry();
				int partCount = mulitLineString.NumGeometries();
				// Every part of a multiline is measured in the same way, and again the feature
				// index is recorded, not the part.
				for (int partIndex = 0; partIndex < partCount; partIndex++) {
					ILineString _line = (ILineString) mulitLineString
							.GetGeometry(partIndex);
					if (_line.getNumPoints() > 1) {
						for (int n = 1; n < _line.getNumPoints(); n++) {
							double _Dist = SpatialAdapter
									.DistanceFromPointToLine(X, Y,
											_line.value(n - 1).X,
											_line.value(n - 1).Y,
											_line.value(n).X, _line.value(n).Y);
							if (_Dist < _minDist || _minDist == -1) {
								_minDist = _Dist;
								_minIndex = i;
							}
						}
					}
				}
			} else if (_Features.get(i).getGeometry() instanceof IPolygon) {
				IPolygon _polygon = (IPolygon) _Features.get(i)
						.getGeometry();
				// The choice is made for this polygon alone, so a hole clears neither a feature
				// chosen before it nor one chosen by distance.
				int _polyIndex = -1;
				for (int n = 0; n < _polygon.getRings().size(); n++) {
					ILinearRing _LinearRing = _polygon.getRings().get(n);
					// Ring 0 is the outer ring; if it contains (X, Y), this polygon becomes the
					// candidate.
					if (n == 0) {
						if (SpatialAdapter
								.PointInPolygon(X, Y, _LinearRing.Points()))
							_polyIndex = i;
					} else if (SpatialAdapter
							.PointInPolygon(_LinearRing.Point(0).X,
									_LinearRing.Point(0).Y, _polygon.getRings()
											.get(0).Points())) {
						// A later ring whose first vertex lies inside ring 0 is treated as a hole.
						// If the point falls inside it, the candidate is cancelled and the ring
						// scan ends.
						if (SpatialAdapter
								.PointInPolygon(X, Y, _LinearRing.Points())) {
							_polyIndex = -1;
							break;
						}
					} else {
						// A ring outside ring 0 is a separate part. Once a candidate exists the
						// scan ends; otherwise the point may still fall inside this part.
						if (_polyIndex != -1)
							break;
						else if (SpatialAdapter.PointInPolygon(X, Y,
								_LinearRing.Points()))
							_polyIndex = i;
					}
				}
				// _minDist is not updated here, so a later point or line whose distance beats the
				// best distance so far can still replace a containing polygon.
				if (_polyIndex != -1)
					_minIndex = _polyIndex;
			}
		}
		if (_minIndex != -1) {
			IFeature f = _Features.get(_minIndex);
			// A feature read from a file may arrive without attribute values; they are then loaded
			// from the DBF, using the feature's identifier as the record index. On the search
			// route _FeatureFile is null, so features keep whatever values they carry.
			if (f.getValues() == null && _FeatureFile != null)
				f.setValues(_FeatureFile.getDBFAdapter().getRecord(
						f.getIdentifier()));
			return f;
		}
		return null;
	}

	/**
	 * Scans the vertices for the smallest and largest X and Y; an empty line returns the default
	 * SimpleEnvelope. For example, (1,5), (3,2) and (2,7) give minX 1, maxX 3, minY 2 and maxY 7.
	 */
	public static SimpleEnvelope getExtent(ILineString _ILineString) {
		double _minX = -1.0D;
		double _maxX = -1.0D;
		double _minY = -1.0D;
		double _maxY = -1.0D;
		if (_ILineString.getNumPoints() == 0)
			return new SimpleEnvelope();
		_minX = _ILineString.Point(0).X;
		_maxX = _ILineString.Point(0).X;
		_minY = _ILineString.Point(0).Y;
		_maxY = _ILineString.Point(0).Y;
		for (int i = 1; i < _ILineString.getNumPoints(); i++) {
			if (_ILineString.Point(i).X < _minX)
				_minX = _ILineString.Point(i).X;
			if (_ILineString.Point(i).X > _maxX)
				_maxX = _ILineString.Point(i).X;
			if (_ILineString.Point(i).Y < _minY)
				_minY = _ILineString.Point(i).Y;
			if (_ILineString.Point(i).Y > _maxY)
				_maxY = _ILineString.Point(i).Y;
		}
		return new SimpleEnvelope(_minX, _maxX, _minY, _maxY);
	}

	/**
	 * Seeds the bounds from the first vertex of ring 0, then scans every vertex of every ring,
	 * holes included. A polygon with no rings, or with an empty first ring, gives the default
	 * SimpleEnvelope.
	 */
	public static SimpleEnvelope getExtent(IPolygon _IPolygon) {
		double _minX = -1.0D;
		double _maxX = -1.0D;
		double _minY = -1.0D;
		double _maxY = -1.0D;
		if (_IPolygon.getRings().size() == 0
				|| (_IPolygon.getRings().get(0)).getNumPoints() == 0)
			return new SimpleEnvelope();
		_minX = (_IPolygon.getRings().get(0)).Points().get(0).X;
		_maxX = (_IPolygon.getRings().get(0)).Points().get(0).X;
		_minY = (_IPolygon.getRings().get(0)).Points().get(0).Y;
		_maxY = (_IPolygon.getRings().get(0)).Points().get(0).Y;
		for (int i = 0; i < _IPolygon.getRings().size(); i++) {
			ILinearRing _ring = _IPolygon.getRings().get(i);
			for (int j = 0; j < _ring.getNumPoints(); j++) {
				if (_ring.Point(j).X < _minX)
					_minX = _ring.Point(j).X;
				if (_ring.Point(j).X > _maxX)
					_maxX = _ring.Point(j).X;
				if (_ring.Point(j).Y < _minY)
					_minY = _ring.Point(j).Y;
				if (_ring.Point(j).Y > _maxY)
					_maxY = _ring.Point(j).Y;
			}
		}
		return new SimpleEnvelope(_minX, _maxX, _minY, _maxY);
	}

	/**
	 * Returns the text that follows strParse in strPathName, up to the next '&' or the end. The
	 * search ignores case, but the result keeps the original case: for "map?LayerName=Roads&x=1"
	 * and "layername=", the match starts at 4, nPos becomes 14, the '&' is at 19, and "Roads" is
	 * returned. Any exception returns strPathName unchanged.
	 */
	public static String ParseURL(String strPathName, String strParse) {
		try {
			String strTemp = strPathName;
			String strTempParse = strParse;
			strTemp = strTemp.toLowerCase();
			strTempParse = strTempParse.toLowerCase();
			int nPos = strTemp.indexOf(strTempParse)
					+ strTempParse.length();
			// An nEnd of -1 means the value runs to the end of the string.
			int nEnd = strTemp.indexOf('&', nPos);
			String str = null;
			if (nEnd == -1)
				str = strPathName.substring(nPos, strTemp.length());
			else
				str = strPathName.substring(nPos, nEnd);
			return str;
		} catch (Exception ex) {
			ex.toString();
			return strPathName;
		}
	}

	/**
	 * Replaces the value that follows strFind with strReplace, matching strFind without regard to
	 * case. When strFind is absent, strFind, strReplace and '&' are appended. For example,
	 * "q?a=1&b=2&" with "b=" and "5": nPos lands at 8, the next '&' is at 9, "2" is deleted and
	 * "5" inserted, giving "q?a=1&b=5&".
	 */
	public static String ReplaceURL(String strURL, String strFind,
			String strReplace) {
		try {
			String strTemp = strURL;
			strTemp = strTemp.toLowerCase();
			String strTempFind = strFind;
			strTempFind = strTempFind.toLowerCase();
			if (strTemp.indexOf(strTempFind) == -1) {
				strURL = new StringBuilder(String.valueOf(strURL)).append(
						strFind).append(strReplace).append("&").toString();
				return strURL;
			}
			int nPos = strTemp.indexOf(strTempFind);
			nPos += strTempFind.length();
			int nPos2 = strTemp.indexOf("&", nPos);
			StringBuffer sb = new StringBuffer(strURL);
			if (nPos2 != -1) {
				// An empty value, where '&' directly follows strFind, needs only an insert;
				// nothing is deleted.
				if ((nPos2 - nPos) <= 0) {
					sb.insert(nPos, strReplace);
					return sb.toString();
				}
				sb.delete(nPos, nPos2);
			} else {
				// With no '&' after the value, the rest of the string is removed and '&' is added
				// to strReplace, so this branch always leaves a trailing '&'.
				sb.delete(nPos, strURL.length());
				String strTemp2 = strReplace;
				strTemp2 = new StringBuilder(String.valueOf(strTemp2)).append(
						"&").toString();
				strReplace = strTemp2;
			}
			sb.insert(nPos, strReplace);
			return sb.toString();
		} catch (Exception ex) {
			ex.toString();
			return strURL;
		}
	}

	/**
	 * Cycle positions shared by the default colors and line styles. They start at -1 so that the
	 * first call of each getter returns 0, and every random default symbol built below advances
	 * them, across all callers.
	 */
	private static int nextPreferColor = -1;
	private static int nextPreferLineStyle = -1;

	/**
	 * Advances and wraps at 5, giving 0, 1, 2, 3, 4, 0 and so on, one step per entry of
	 * PreferColor.
	 */
	private static int getNextPreferColor() {
		nextPreferColor++;
		if (nextPreferColor >= 5)
			nextPreferColor = 0;
		return nextPreferColor;
	}

	/**
	 * Runs the same cycle over the five PreferLineStyle entries; this counter and the color
	 * counter advance independently.
	 */
	private static int getNextPreferLineStyle() {
		nextPreferLineStyle++;
		if (nextPreferLineStyle >= 5)
			nextPreferLineStyle = 0;
		return nextPreferLineStyle;
	}

	/**
	 * Maps a cycle position to one of five fixed ARGB colors. Negative indexes give white, and
	 * indexes of 5 or more give black.
	 */
	public static class PreferColor {
		public static int get(int index) {
			return get(index, 255);
		}

		/**
		 * alpha applies to whichever color is chosen; random fill symbols pass 127, which is about
		 * half opacity.
		 */
		public static int get(int index, int alpha) {
			if (index < 0)
				return Color.argb(alpha, 255, 255, 255);
			if (index < 5) {
				if (index == 0)
					return Color.argb(alpha, 255, 0, 0);
				if (index == 1)
					return Color.argb(alpha, 0, 153, 0);
				if (index == 2)
					return Color.argb(alpha, 0, 176, 240);
				if (index == 3)
					return Color.argb(alpha, 255, 192, 0);
				if (index == 4)
					return Color.argb(alpha, 0, 0, 0);
			}
			return Color.argb(alpha, 0, 0, 0);
		}
	}

	/**
	 * Applies the same scheme to dash styles: indexes 0 to 4 pick from the table filled in the
	 * static block, and any other index gives solid.
	 */
	public static class PreferLineStyle {
		private static SGOSLS[] style = new SGOSLS[5];

		static {
			style[0] = SGOSLS.SGO_SLS_Solid;
			style[1] = SGOSLS.SGO_SLS_Dash;
			style[2] = SGOSLS.SGO_SLS_DashDot;
			style[3] = SGOSLS.SGO_SLS_DashDotDot;
			style[4] = SGOSLS.SGO_SLS_Dot;
		}

		public static SGOSLS get(int index) {
			if (index < 0)
				return SGOSLS.SGO_SLS_Solid;
			if (index < 5)
				return style[index];
			return SGOSLS.SGO_SLS_Solid;
		}
	}

	/**
	 * Compares the external storage state with "mounted", ignoring case, so any other state, such
	 * as read-only, gives false.
	 */
	public static boolean isSDCardMounted() {
		boolean bExists = false;
		String strState = Environment.getExternalStorageState();
		if (strState.equalsIgnoreCase("mounted"))
			bExists = true;
		return bExists;
	}

	/**
	 * Returns the external storage root, or an empty string when storage is not mounted, so
	 * callers must test for empty before building paths from it.
	 */
	public static String getSDCard() {
		String strPath = "";
		if (isSDCardMounted()) {
			strPath = Environment.getExternalStorageDirectory().toString();
		}
		return strPath;
	}

	/**
	 * Reads the file line by line with the platform default charset and trims each line. A missing
	 * file gives an empty list, and a read error is swallowed, returning the lines read so far.
	 */
	public static ArrayList<String> ReadTextFile(String strFile) {
		ArrayList<String> arText = new ArrayList<String>();
		try {
			File fileTxt = new File(strFile);
			if (fileTxt.exists()) {
				InputStream instream = null;

				instream = new BufferedInputStream(new FileInputStream(fileTxt));

				if (instream != null) {
					// prepare the file for reading
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line;

					// read every line of the file into the line-variable, on
					// line at the time
					while ((line = buffreader.readLine()) != null) {
						arText.add(line.trim());
					}
				}
				instream.close();
			}
		} catch (Exception e) {
		}

		return arText;
	}

	/**
	 * Overwrites the file rather than appending.
	 */
	public static boolean WriteTextFile(String strFile, ArrayList<String> strText) {
		return WriteTextFile(strFile, strText, false);
	}

	/**
	 * Writes each string followed by "\r\n", the last one included, so three strings give three
	 * terminated lines. It returns true only after flush and close succeed; any exception gives
	 * false.
	 */
	public static boolean WriteTextFile(String strFile,
			ArrayList<String> strText, boolean append) {
		boolean bRc = false;
		try {
			FileWriter writer = new FileWriter(strFile, append);
			if (null != writer) {
				for (String str : strText) {
					writer.write(new StringBuilder(String.valueOf(str)).append(
							"\r\n").toString());
				}
				writer.flush();
				writer.close();
				bRc = true;
			}
		} catch (Exception e) {
		}
		return bRc;
	}

	/**
	 * Creates the directory together with any missing parents. It returns true only when mkdirs
	 * ran and succeeded, so an existing directory, a null path or an exception all give false.
	 */
	public static boolean CreateDirectory(String strDirectory) {
		boolean bRc = false;
		if (strDirectory != null) {
			File f = null;
			try {
				f = new File(strDirectory);
				if (!f.exists()) {
					bRc = f.mkdirs();
				}
			} catch (Exception e) {
			}
			if (f != null) {
				f = null;
			}
		}
		return bRc;
	}

	public static void RemoveFile(String strFile) {
		if (CheckExists(strFile)) {
			File fileTmp = new File(strFile);
			fileTmp.delete();
			fileTmp = null;
		}
	}

	/**
	 * Copies strSource to strDestination in 1024-byte chunks. An existing destination is deleted
	 * first when overwrite is true; otherwise nothing is copied and false is returned. Exceptions
	 * are swallowed and give false.
	 */
	public static boolean CopyFile(String strSource, String strDestination,
			boolean overwrite) {
		boolean bCopied = false;
		try {
			if (CheckExists(strSource)) {
				boolean bContinue = true;
				if (CheckExists(strDestination)) {
					if (overwrite) {
						File fileDestination = new File(strDestination);
						fileDestination.delete();
						fileDestination = null;
					} else {
						bContinue = false;
					}
				}
				if (bContinue) {
					File fileSource = new File(strSource);
					InputStream is = null;
					is = new BufferedInputStream(new FileInputStream(fileSource));
					if (is != null) {
						File fileDestination = new File(strDestination);
						if (null != fileDestination) {
							fileDestination.createNewFile();
							FileOutputStream fc = new FileOutputStream(
									fileDestination);
							if (null != is) {
								byte[] buffer = new byte[1024];
								int len1 = 0;
								while ((len1 = is.read(buffer)) > 0) {
									fc.write(buffer, 0, len1);
								}
								fc.flush();
								fc.close();
							}
							fileDestination = null;
						}

						is.close();
						is = null;
					}
					fileSource = null;
					// Success is judged by whether the destination exists afterwards, not by the
					// number of bytes copied.
					bCopied = CheckExists(strDestination);
				}
			}
		} catch (Exception e) {
		}
		return bCopied;
	}

	public static boolean CheckExists(String strFile) {
		boolean bExists = false;
		File file = new File(strFile);
		if (file.exists()) {
			file = null;
			bExists = true;
		}
		return bExists;
	}

	/**
	 * Gives false both for a missing path and for a path that exists but is a file.
	 */
	public static boolean isDirectory(String strPath) {
		boolean bDir = false;
		File file = new File(strPath);
		if (file.exists()) {
			if (file.isDirectory()) {
				file = null;
				bDir = true;
			}
		}
		return bDir;
	}

	/**
	 * Deletes the children before their directory, since File.delete does not remove a non-empty
	 * directory. Failed deletes are not reported.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);
		}
		fileOrDirectory.delete();
	}

	/**
	 * Takes the first character that is not a letter, digit or underscore from the default-locale
	 * SimpleDateFormat pattern; a pattern such as "M/d/yy h:mm a" gives "/". When the pattern has
	 * no such character, "/" is returned.
	 */
	public static String getDateSeparator() {
		String datePattern = new SimpleDateFormat().toPattern();
		Pattern pat = Pattern.compile("[^\\w]");
		Matcher mat = pat.matcher(datePattern);
		return mat.find() ? mat.group(0) : "/";
	}

	/**
	 * Takes substrings 0 to 4, 4 to 6 and 6 to 8 of Time.toString() as year, month and day and
	 * joins them with the separator. A null separator joins them with nothing.
	 */
	public static String getDate(String separator) {
		String strSeparator = "";
		if (separator != null) {
			strSeparator = separator;
		}
		Time now = new Time();
		now.setToNow();
		String strAll = now.toString();
		String strYear = strAll.substring(0, 4);
		String strMonth = strAll.substring(4, 6);
		String strDay = strAll.substring(6, 8);
		return new StringBuilder(String.valueOf(strYear)).append(strSeparator)
				.append(strMonth).append(strSeparator).append(strDay)
				.toString();
	}

	/**
	 * Takes substrings 9 to 11, 11 to 13 and 13 to 15 of Time.toString() as hour, minute and
	 * second. This skips the character at index 8 that follows the date digits.
	 */
	public static String getTime(String separator) {
		String strSeparator = "";
		if (separator != null) {
			strSeparator = separator;
		}
		Time now = new Time();
		now.setToNow();
		String strAll = now.toString();
		String strHour = strAll.substring(9, 11);
		String strMinute = strAll.substring(11, 13);
		String strSecond = strAll.substring(13, 15);
		return new StringBuilder(String.valueOf(strHour)).append(strSeparator)
				.append(strMinute).append(strSeparator).append(strSecond)
				.toString();
	}

	/**
	 * Gives true only when a non-null manager reports the mobile type as valid and its NetworkInfo
	 * says connected. Exceptions during the lookup are swallowed and give false.
	 */
	public static boolean isMobileNetworkConnected(
			ConnectivityManager connectivityManager) {
		boolean bMobile = false;
		NetworkInfo mobileInfo = null;
		if (connectivityManager != null) {
			try {
				if (ConnectivityManager
						.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
					mobileInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				}
			} catch (Exception e) {
			}
		}
		if (mobileInfo != null) {
			bMobile = mobileInfo.isConnected();
		}
		return bMobile;
	}

	/**
	 * Applies the same test to the Wi-Fi network type.
	 */
	public static boolean isWifiNetworkConnected(
			ConnectivityManager connectivityManager) {
		boolean bWifi = false;
		NetworkInfo wifiInfo = null;
		if (connectivityManager != null) {
			try {
				if (ConnectivityManager
						.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
					wifiInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				}
			} catch (Exception e) {
			}
		}
		if (wifiInfo != null) {
			bWifi = wifiInfo.isConnected();
		}
		return bWifi;
	}

	/**
	 * Reverses the byte order of a 4-byte int by writing it little-endian and reading the same
	 * bytes back big-endian; for example, 1 becomes 16777216 (0x01000000). The rewind is needed
	 * because putInt leaves the position at 4.
	 */
	public static int little2big(int a) {
		ByteBuffer b = ByteBuffer.allocate(4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(a);
		b.order(ByteOrder.BIG_ENDIAN);
		b.rewind();
		return b.getInt();
	}

	/**
	 * Applies the same byte reversal to an 8-byte double.
	 */
	public static double little2big(double a) {
		ByteBuffer b = ByteBuffer.allocate(8);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putDouble(a);
		b.order(ByteOrder.BIG_ENDIAN);
		b.rewind();
		return b.getDouble();
	}

	/**
	 * Derives a text scale from the shorter screen side and the smaller of xdpi and ydpi. At 100
	 * dpi or more the scale is size / (2 * dpi), doubled when below 1 and otherwise multiplied by
	 * density, then capped at 2.5. For example, 480 px at 160 dpi gives 1.5, which density 1.0
	 * leaves at 1.5; 1080 px at 320 dpi gives 1.6875, which density 2.0 raises to 3.375, capped to
	 * 2.5. Below 100 dpi, the given scale is multiplied by density squared.
	 */
	public static float CalculateTextScale(DisplayMetrics dm, float scale) {
		float textScale = scale;
		try {
			float dpi = dm.xdpi < dm.ydpi ? dm.xdpi : dm.ydpi;
			int size = dm.widthPixels < dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			if (dpi >= 100f) {
				textScale = size / (2.0f * dpi);
				if (textScale < 1.0f) {
					textScale *= 2.0f;
				} else {
					textScale *= dm.density;
				}
				if (textScale > 2.5f) {
					textScale = 2.5f;
				}
			} else {
				textScale = textScale * dm.density * dm.density;
			}
		} catch (Exception e) {
		}
		return textScale;
	}

	/**
	 * Parses "r,g,b" or "a,r,g,b", with optional spaces; four or more parts read the first as
	 * alpha. For example, "255, 0, 0" gives opaque red and "128,0,0,255" gives half-transparent
	 * blue. Null, empty or fewer than three parts give opaque white, and a part that is not an
	 * integer throws NumberFormatException to the caller.
	 */
	public static int ColorStringToInt(String strColor) {
		int nColor = Color.argb(255, 255, 255, 255);
		if (strColor != null) {
			if (strColor.length() > 0) {
				String[] arColor = strColor.split(",");
				if (arColor.length >= 3) {
					int a = 255;
					int r = 0;
					int g = 0;
					int b = 0;
					int i = 0;
					if (arColor.length > 3) {
						a = Integer.parseInt(arColor[i++].trim());
					}
					r = Integer.parseInt(arColor[i++].trim());
					g = Integer.parseInt(arColor[i++].trim());
					b = Integer.parseInt(arColor[i++].trim());
					nColor = Color.argb(a, r, g, b);
				}
			}
		}
		return nColor;
	}

	/**
	 * Reads "left,top,right,bottom" into MinX, MaxY, MaxX and MinY, the same order
	 * EnvelopeToEnvelopeString writes, so the two round-trip. For example, "0,10,20,5" gives MinX
	 * 0, MaxY 10, MaxX 20 and MinY 5. Null, empty or fewer than four parts return null, not the
	 * empty Envelope created first.
	 */
	public static Envelope EnvelopeStringToEnvelope(String strEnvelope) {
		Envelope evnelope = new Envelope();
		if (strEnvelope != null) {
			if (strEnvelope.length() > 0) {
				String[] arEnvelope = strEnvelope.split(",");
				if (arEnvelope.length >= 4) {
					double left = 0f;
					double top = 0f;
					double right = 0f;
					double bottom = 0f;
					int i = 0;
					left = Double.parseDouble(arEnvelope[i++].trim());
					top = Double.parseDouble(arEnvelope[i++].trim());
					right = Double.parseDouble(arEnvelope[i++].trim());
					bottom = Double.parseDouble(arEnvelope[i++].trim());
					evnelope.setMinX(left);
					evnelope.setMaxX(right);
					evnelope.setMinY(bottom);
					evnelope.setMaxY(top);
					return evnelope;
				}
			}
		}
		return null;
	}

	/**
	 * Always writes all four channels as "a,r,g,b", so ColorStringToInt reads the alpha back;
	 * opaque red becomes "255,255,0,0".
	 */
	public static String IntToColorString(int nColor) {
		String strColor = "";
		strColor = new StringBuilder(String.valueOf(Color.alpha(nColor)))
				.append(",").append(Color.red(nColor)).append(",")
				.append(Color.green(nColor)).append(",")
				.append(Color.blue(nColor)).toString();
		return strColor;

	}

	/**
	 * Writes MinX, MaxY, MaxX and MinY, that is left, top, right and bottom.
	 */
	public static String EnvelopeToEnvelopeString(IEnvelope envelope) {
		String strEnvelope = "";
		strEnvelope = new StringBuilder(String.valueOf(envelope.getMinX()))
				.append(",").append(envelope.getMaxY()).append(",")
				.append(envelope.getMaxX()).append(",")
				.append(envelope.getMinY()).toString();
		return strEnvelope;

	}

	/**
	 * Looks up the named fields in a value array and joins their text with '-'. It returns an
	 * empty string when any input is null or when none of the names is found.
	 */
	public static String joinFieldsValue(Object[] iValues, IFields iFields,
			String[] fields) {
		String strRc = "";
		String[] vals = null;
		if (iValues != null && iFields != null && fields != null)
			vals = getFieldValues(iValues, iFields, fields);
		if (vals != null)
			strRc = joinValues(vals);
		return strRc;
	}

	/**
	 * Does the same, taking the values and field definitions from the feature.
	 */
	public static String joinFeatureFieldsValue(IFeature iFeature,
			String[] fields) {
		String strRc = "";
		String[] vals = null;
		if (iFeature != null && fields != null)
			vals = getFeatureFieldValues(iFeature, fields);
		if (vals != null)
			strRc = joinValues(vals);
		return strRc;
	}

	public static String[] getFeatureFieldValues(IFeature iFeature,
			String[] strField) {
		Object[] objs = iFeature.getValues();
		IFields iFields = iFeature.getFields();
		return getFieldValues(objs, iFields, strField);
	}

	/**
	 * get values of some field
	 * 
	 * @param iValues
	 *            input object array like values of record or feature
	 * @param iFields
	 *            input fields include name and data type of one table
	 * @param strField
	 * @return all values of fields in strField, or null if none of them is
	 *         found
	 */
	private static String[] getFieldValues(Object[] iValues, IFields iFields,
			String[] strField) {
		String[] arVal = new String[strField.length];
		int[] fieldIndex = new int[strField.length];
		for (int i = 0; i < strField.length; i++) {
			fieldIndex[i] = -1;
		}
		Boolean bGot = false;
		if (iFields != null) {
			int nFieldCount = iFields.size();
			for (int i = 0; i < nFieldCount; i++) {
				IField iField = iFields.get(i);
				if (iField != null) {
					// Names match the trimmed field name without regard to case, and the loop has
					// no break, so when two fields share a name the later index wins.
					for (int j = 0; j < strField.length; j++) {
						if (strField[j].equalsIgnoreCase(iField.getName()
								.trim()))
							fieldIndex[j] = i;
					}
				}
			}
		}
		for (int i = 0; i < strField.length; i++) {

			int nFldIdx = fieldIndex[i];
			// A found field that lies past the end of iValues, or a null iValues, gives an empty
			// string, and a null cell becomes the text "null". A field never found leaves its slot
			// null; for example, fields {NAME, X} where only NAME exists give {"Main", null}.
			if (nFldIdx >= 0) {
				if (iValues != null && nFldIdx >= 0
						&& nFldIdx < iValues.length) {
					arVal[i] = String.valueOf(iValues[nFldIdx]);
				} else
					arVal[i] = "";

				bGot = true;
			}
		}
		if (!bGot)
			arVal = null;
		return arVal;
	}

	/**
	 * Joins the values with '-', adding the dash only when the text so far is non-empty, so
	 * leading empty values add no dash. For example, {"", "B", "C"} gives "B-C", while {"A", null}
	 * gives "A-null".
	 */
	public static String joinValues(Object[] iValues) {
		String strRc = "";
		for (int i = 0; i < iValues.length; i++) {
			if (strRc.length() > 0)
				strRc = new StringBuilder(String.valueOf(strRc)).append("-")
						.toString();
			strRc = new StringBuilder(String.valueOf(strRc)).append(
					iValues[i]).toString();
		}
		return strRc;
	}

	/**
	 * Returns, for each record that passes all conditions, the values of the getField columns as
	 * one array per record, duplicates kept; '.dbf' is appended to strFile when missing.
	 * Conditions are compared without regard to case. A condition column absent from the table
	 * rejects every record, while a null cell passes its condition. Arrays of different lengths,
	 * or a missing file, give an empty list.
	 */
	public static ArrayList<String[]> getDbfFieldUniqueValuesByFilter(
			String strFile, String[] getField, String[] conditionField,
			String[] conditionValue) {
		ArrayList<String[]> arVal = new ArrayList<String[]>();
		if (conditionField.length == conditionValue.length) {
			String strDbf = strFile;
			if (!strDbf.endsWith(".dbf")) {
				strDbf = new StringBuilder(String.valueOf(strDbf)).append(
						".dbf").toString();
			}
			File dbf = new File(strDbf);
			if (dbf.exists()) {
				dbf = null;
				try {
					DBFAdapter dbfReader = new DBFAdapter(strDbf, true);
					if (dbfReader != null) {
						int[] nConditionFields = new int[conditionField.length];
						int[] nGetFields = new int[getField.length];
						for (int j = 0; j < nConditionFields.length; j++) {
							nConditionFields[j] = -1;
						}
						for (int j = 0; j < nGetFields.length; j++) {
							nGetFields[j] = -1;
						}
						int nFieldCount = dbfReader.getFieldCount();
						for (int i = 0; i < nFieldCount; i++) {
							JDBField fld = dbfReader.getField(i);
							if (fld != null) {
								String strFieldName = fld.getName().trim();
								for (int j = 0; j < nConditionFields.length; j++) {
									if (conditionField[j]
											.equalsIgnoreCase(strFieldName)) {
										nConditionFields[j] = i;
										break;
									}
								}
								for (int j = 0; j < nGetFields.length; j++) {
									if (getField[j]
											.equalsIgnoreCase(strFieldName)) {
										nGetFields[j] = i;
										break;
									}
								}
							}
						}
						int nRecordCount = dbfReader.getRecordCount();
						for (int i = 0; i < nRecordCount; i++) {
							Object[] objs = dbfReader.getRecord(i);
							boolean bGet = true;
							for (int j = 0; j < nConditionFields.length; j++) {
								if (nConditionFields[j] < 0) {
									bGet = false;
									break;
								}
								Object obj = objs[nConditionFields[j]];
								if (obj != null) {
									if (!conditionValue[j]
											.equalsIgnoreCase((String) obj)) {
										bGet = false;
										break;
									}
								}
							}
							if (bGet == true) {
								String[] val = new String[nGetFields.length];
								for (int j = 0; j < nGetFields.length; j++) {
									if (nGetFields[j] >= 0) {
										// Cells are cast to String, so every requested column must
										// come back as text; a requested column that is not in the
										// table gives an empty string.
										val[j] = (String) objs[nGetFields[j]];
									} else
										val[j] = "";
								}
								arVal.add(val);
							}
						}
					}
				} catch (Exception ex) {
					Design.ShowAlert("getDbfFieldUniqueValuesByFilter",
							ex.getMessage());
				}
			}
		}
		return arVal;
	}

	/**
	 * Compares against the trimmed column names without regard to case. A missing file gives
	 * false, and so does a read error, after an alert.
	 */
	public static boolean existsDbfFieldName(String strFile, String strFieldName) {
		boolean bExists = false;
		File dbf = new File(strFile);
		if (dbf.exists()) {
			dbf = null;
			try {
				DBFAdapter dbfReader = new DBFAdapter(strFile, true);
				if (dbfReader != null) {
					int nFieldCount = dbfReader.getFieldCount();
					for (int i = 0; i < nFieldCount; i++) {
						JDBField fld = dbfReader.getField(i);
						if (fld != null) {
							if (strFieldName
									.equalsIgnoreCase(fld.getName().trim())) {
								bExists = true;
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
				Design.ShowAlert("existsDbfFieldName", ex.getMessage());
			}
		}
		return bExists;
	}

	/**
	 * Converts DBF columns to IField: 'C' becomes SGO_FT_BSTR, 'N' with decimals becomes
	 * SGO_FT_Double, and 'N' without decimals becomes SGO_FT_Integer; any other column type keeps
	 * Field's default type. For example, N(10,2) gives a Double of length 10 and precision 2. A
	 * missing file returns null.
	 */
	public static IField[] getDbfFields(String strFile) {
		IField[] fields = null;
		File dbf = new File(strFile);
		if (dbf.exists()) {
			dbf = null;
			try {
				DBFAdapter dbfReader = new DBFAdapter(strFile, true);
				if (dbfReader != null) {
					int nFieldCount = dbfReader.getFieldCount();
					fields = new IField[nFieldCount];
					for (int i = 0; i < nFieldCount; i++) {
						JDBField fldOri = dbfReader.getField(i);
						IField fld = new Field();
						fld.setName(fldOri.getName());
						char type = fldOri.getType();
						int len = fldOri.getLength();
						int dec = fldOri.getDecimalCount();
						if (type == 'C') {
							fld.setType(SGOFT.SGO_FT_BSTR);
						} else if (type == 'N') {
							if (dec > 0)
								fld.setType(SGOFT.SGO_FT_Double);
							else
								fld.setType(SGOFT.SGO_FT_Integer);
						}
						fld.setLength(len);
						fld.setPrecision(dec);
						fields[i] = fld;
					}
				}
			} catch (Exception ex) {
				Design.ShowAlert("getDbfFields", ex.getMessage());
			}
		}
		return fields;
	}

	/**
	 * Opens the file afresh through createMapLayer on every call and returns its field names, or
	 * null when the file does not open as a KML layer.
	 */
	public static String[] getKMLFieldsName(String strFile) {
		String[] strName = null;
		IMapLayer iLayer = Utility.createMapLayer(strFile);
		if (iLayer != null && iLayer instanceof KMLMapLayer) {
			IFileFeatureClass iFC = (IFileFeatureClass) ((KMLMapLayer) iLayer)
					.getFeatureClass();
			if (iFC != null) {
				IFields iFs = iFC.getFields();
				if (iFs != null) {
					strName = new String[iFs.size()];
					for (int i = 0; i < iFs.size(); i++) {
						strName[i] = iFs.get(i).getName();
					}
				}
			}
		}
		return strName;
	}

	/**
	 * Downloads XML from strFile as UTF-8 and finds the first element named "result" anywhere in
	 * it. It then collects the Name attribute, in any case, of each element two element levels
	 * below a LayerInfo child of result. For example, <result><LayerInfo><Fields><Field
	 * Name="ID"/></Fields></LayerInfo></result> gives {"ID"}. A parse failure is printed and gives
	 * an empty array.
	 */
	public static String[] getSGSLayerFieldsName(String strFile) {
		List<String> str = new ArrayList<String>();
		String updateResult = Net.getTextFromUrl(strFile, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (doc != null) {
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");

			for (int i = 0; resultNode != null && i < resultNode.getChildNodes().getLength(); i++) {
				Node layerInfoNode = resultNode.getChildNodes().item(i);
				if (layerInfoNode.getNodeType() == Node.ELEMENT_NODE) {
					if (layerInfoNode.getNodeName().equalsIgnoreCase(
							"LayerInfo")) {
						for (int layerInfoChildNoeIndex = 0; layerInfoChildNoeIndex < layerInfoNode
								.getChildNodes().getLength(); layerInfoChildNoeIndex++) {
							Node fieldsNode = layerInfoNode.getChildNodes()
									.item(layerInfoChildNoeIndex);
							if (fieldsNode.getNodeType() == Node.ELEMENT_NODE) {
								for (int fieldNodeIndex = 0; fieldNodeIndex < fieldsNode
										.getChildNodes().getLength(); fieldNodeIndex++) {
									Node fieldNode = fieldsNode.getChildNodes()
											.item(fieldNodeIndex);
									if (fieldNode.getNodeType() == Node.ELEMENT_NODE) {
										for (int arrributeIndex = 0; arrributeIndex < fieldNode
												.getAttributes().getLength(); arrributeIndex++) {
											Node node = fieldNode
													.getAttributes().item(
															arrributeIndex);
											if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
												if (node.getNodeName()
														.equalsIgnoreCase("Name"))
													str.add(node
															.getNodeValue());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		String[] strName = new String[str.size()];
		for (int i = 0; i < str.size(); i++) {
			strName[i] = str.get(i);
		}
		return strName;
	}

	/**
	 * Searches depth-first in pre-order: each node is tested before its children, so the first
	 * match in document order is returned, or null if there is none. The name match is
	 * case-sensitive, and an exception on one node is logged while that node's children are still
	 * searched.
	 */
	static org.w3c.dom.Node ParseNodeList(NodeList _nodes, String tagName) {
		for (int i = 0; i < _nodes.getLength(); i++) {
			org.w3c.dom.Node _node = _nodes.item(i);
			try {
				if (_node.getNodeName().equals(tagName)) {
					return _node;
				}
			} catch (Exception ex) {
				Design.ExportException(
						"SGSTileMapLayer.ParseNodeList",
						new StringBuilder(String.valueOf(ex.toString()))
								.append("\nNode Name: ")
								.append(_node.getNodeName()).toString());
			}
			if (_node.getChildNodes() != null) {
				org.w3c.dom.Node _found = ParseNodeList(_node.getChildNodes(), tagName);
				if (_found != null)
					return _found;
			}
		}
		return null;
	}

	/**
	 * Returns the trimmed column names in table order. A null column entry becomes an empty
	 * string, and a missing file returns null.
	 */
	public static String[] getDbfFieldsName(String strFile) {
		String[] strName = null;
		File dbf = new File(strFile);
		if (dbf.exists()) {
			dbf = null;
			try {
				DBFAdapter dbfReader = new DBFAdapter(strFile, true);
				if (dbfReader != null) {
					int nFieldCount = dbfReader.getFieldCount();
					strName = new String[nFieldCount];
					for (int i = 0; i < nFieldCount; i++) {
						JDBField fld = dbfReader.getField(i);
						if (fld != null) {
							strName[i] = fld.getName().trim();
						} else {
							strName[i] = "";
						}
					}
				}
			} catch (Exception ex) {
				Design.ShowAlert("getDbfFieldsName", ex.getMessage());
			}
		}
		return strName;
	}

	/**
	 * Returns one String array per record, duplicates included, holding the listed columns;
	 * unknown columns and null cells give empty strings. '.dbf' is appended to the name when
	 * missing.
	 */
	public static ArrayList<String[]> getDbfFieldUniqueValues(String strFile,
			String[] strField) {
		ArrayList<String[]> arVal = new ArrayList<String[]>();
		String strDbf = strFile;
		if (!strDbf.endsWith(".dbf")) {
			strDbf = new StringBuilder(String.valueOf(strDbf)).append(".dbf")
					.toString();
		}
		File dbf = new File(strDbf);
		if (dbf.exists()) {
			dbf = null;
			try {
				DBFAdapter dbfReader = new DBFAdapter(strDbf, true);
				if (dbfReader != null) {
					int[] nFields = new int[strField.length];
					for (int j = 0; j < nFields.length; j++) {
						nFields[j] = -1;
					}
					int nFieldCount = dbfReader.getFieldCount();
					for (int i = 0; i < nFieldCount; i++) {
						JDBField fld = dbfReader.getField(i);
						if (fld != null) {
							String strFieldName = fld.getName().trim();
							for (int j = 0; j < nFields.length; j++) {
								if (strField[j]
										.equalsIgnoreCase(strFieldName)) {
									nFields[j] = i;
									break;
								}
							}
						}
					}
					int nRecordCount = dbfReader.getRecordCount();
					for (int i = 0; i < nRecordCount; i++) {
						Object[] objs = dbfReader.getRecord(i);
						String[] val = new String[nFields.length];
						for (int j = 0; j < nFields.length; j++) {
							if (nFields[j] >= 0) {
								Object obj = objs[nFields[j]];
								if (obj != null) {
									val[j] = (String) obj;
								} else
									val[j] = "";
							} else
								val[j] = "";
						}
						arVal.add(val);
					}
				}
			} catch (Exception ex) {
				Design.ShowAlert("getDbfFieldUniqueValues", ex.getMessage());
			}
		}
		return arVal;
	}

	/**
	 * Uses the random form, which advances the shared color counter.
	 */
	public static ISimplePointSymbol CreatePointSymbol() {
		return CreatePointSymbol(true);
	}

	/**
	 * Builds a size-7 circle with a 2-wide outline. In random mode the fill and outline share the
	 * next preferred color, so successive calls walk the five PreferColor entries in order.
	 * Otherwise the symbol is white with a red outline.
	 */
	public static ISimplePointSymbol CreatePointSymbol(boolean random) {
		ISimplePointSymbol iPointSym = new SimplePointSymbol();
		if (iPointSym != null) {
			iPointSym.setSimplePointStyle(SGOSPS.SGO_SPS_Circle);
			iPointSym.setSize(7);
			if (random) {
				int rand = getNextPreferColor();
				iPointSym.setColor(PreferColor.get(rand));
				iPointSym.setOutlineColor(PreferColor.get(rand));
			} else {
				iPointSym.setColor(Color.WHITE);
				iPointSym.setOutlineColor(Color.RED);
			}
			iPointSym.setOutlineWidth(2f);
		}
		return iPointSym;
	}

	/**
	 * Builds a fixed size-3 cyan circle at alpha 127, about half opacity, without touching the
	 * shared counters.
	 */
	public static ISimplePointSymbol CreateDrawPointSymbol() {
		ISimplePointSymbol iPointSym = new SimplePointSymbol();
		if (iPointSym != null) {
			iPointSym.setSimplePointStyle(SGOSPS.SGO_SPS_Circle);
			iPointSym.setSize(3);
			iPointSym.setColor(Color.argb(127, 0, 255, 255));
			iPointSym.setOutlineColor(Color.argb(127, 0, 255, 255));
			iPointSym.setOutlineWidth(2f);
		}
		return iPointSym;
	}

	public static ISimpleLineSymbol CreateLineSymbol() {
		return CreateLineSymbol(true);
	}

	/**
	 * Random mode advances both counters. Point and fill symbols advance only the color counter,
	 * so colors and dash styles drift apart: after one random point symbol, the next random line
	 * gets color 1 with style 0.
	 */
	public static ISimpleLineSymbol CreateLineSymbol(boolean random) {
		ISimpleLineSymbol iLineSym = new SimpleLineSymbol();
		if (iLineSym != null) {
			if (random) {
				int rand1 = getNextPreferColor();
				int rand2 = getNextPreferLineStyle();
				iLineSym.setSimpleLineStyle(PreferLineStyle.get(rand2));
				iLineSym.setColor(PreferColor.get(rand1));
			} else {
				iLineSym.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
				iLineSym.setColor(Color.CYAN);
			}
			iLineSym.setWidth(3f);
		}
		return iLineSym;
	}

	/**
	 * Builds a fixed solid cyan line at alpha 127 without touching the shared counters.
	 */
	public static ISimpleLineSymbol CreateDrawLineSymbol() {
		ISimpleLineSymbol iLineSym = new SimpleLineSymbol();
		if (iLineSym != null) {
			iLineSym.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
			iLineSym.setColor(Color.argb(127, 0, 255, 255));
			iLineSym.setWidth(3f);
		}
		return iLineSym;
	}

	public static ISimpleFillSymbol CreateFillSymbol() {
		return CreateFillSymbol(true);
	}

	/**
	 * Both branches take the outline from the random CreateLineSymbol(), so even a non-random fill
	 * advances both counters. From a fresh start, a random fill gets color 0 at alpha 127 and an
	 * outline with color 1 and style 0.
	 */
	public static ISimpleFillSymbol CreateFillSymbol(boolean random) {
		ISimpleFillSymbol iPolySym = new SimpleFillSymbol();
		if (iPolySym != null) {
			if (random) {
				int rand = getNextPreferColor();
				iPolySym.setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
				iPolySym.setColor(PreferColor.get(rand, 127));
				iPolySym.setOutline((ILineSymbol) CreateLineSymbol());
			} else {
				iPolySym.setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
				iPolySym.setColor(Color.argb(127, 0, 0, 255));
				iPolySym.setOutline((ILineSymbol) CreateLineSymbol());
			}
		}
		return iPolySym;
	}

	/**
	 * Builds a translucent cyan fill whose outline comes from CreateDrawLineSymbol, so no counter
	 * moves.
	 */
	public static ISimpleFillSymbol CreateDrawFillSymbol() {
		ISimpleFillSymbol iPolySym = new SimpleFillSymbol();
		if (iPolySym != null) {
			iPolySym.setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
			iPolySym.setColor(Color.argb(127, 0, 255, 255));
			iPolySym.setOutline((ILineSymbol) CreateDrawLineSymbol());
		}
		return iPolySym;
	}

	/**
	 * Wraps a random point symbol in a SimpleRenderer; each call advances the shared color
	 * counter.
	 */
	public static SimpleRenderer CreatePointFeatureRenderer() {
		SimpleRenderer simpleRenderer = null;
		try {
			simpleRenderer = new SimpleRenderer();
			if (simpleRenderer != null)
				simpleRenderer.setSymbol(CreatePointSymbol());
		} catch (Exception ex) {
			Design.ShowAlert("CreatePointFeatureRenderer", ex.toString());
		}
		return simpleRenderer;
	}

	/**
	 * Wraps a random line symbol, advancing both counters.
	 */
	public static SimpleRenderer CreatePolylineFeatureRenderer() {
		SimpleRenderer simpleRenderer = null;
		try {
			simpleRenderer = new SimpleRenderer();
			if (simpleRenderer != null)
				simpleRenderer.setSymbol(CreateLineSymbol());
		} catch (Exception ex) {
			Design.ShowAlert("CreatePolylineFeatureRenderer", ex.toString());
		}
		return simpleRenderer;
	}

	/**
	 * Wraps a random fill symbol, which advances the color counter twice and the style counter
	 * once.
	 */
	public static SimpleRenderer CreatePolygonFeatureRenderer() {
		SimpleRenderer simpleRenderer = null;
		try {
			simpleRenderer = new SimpleRenderer();
			if (simpleRenderer != null)
				simpleRenderer.setSymbol(CreateFillSymbol());
		} catch (Exception ex) {
			Design.ShowAlert("CreatePolylgonFeatureRenderer", ex.toString());
		}
		return simpleRenderer;
	}

	/**
	 * Returns the last feature by passing the Integer.MAX_VALUE sentinel.
	 */
	public static IFeature getFeature(IMapLayer iLayer) {
		return getFeature(iLayer, Integer.MAX_VALUE);
	}

	/**
	 * Returns the feature at index for shp or geo feature layers and for KML layers. Out of range,
	 * or for any other kind of layer, it returns null. Integer.MAX_VALUE means the last record, so
	 * with 10 records it becomes 9; an empty layer gives null.
	 */
	public static IFeature getFeature(IMapLayer iLayer, int index) {

		IFeature iFeature = null;
		int nIndex = index;
		if (iLayer instanceof FeatureLayer) {
			IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
			if (iFC instanceof ShapeFileFeatureClass
					|| iFC instanceof GeoFileFeatureClass) {
				IFeatureFile iFeatureFile = iFC.getFeatureFile();
				int nCount = iFeatureFile.getRecordCount();
				if (index == Integer.MAX_VALUE) {
					nIndex = nCount - 1;
				}
				if (nCount > 0 && nIndex >= 0 && nIndex < nCount) {
					iFeature = iFeatureFile.getFeature(nIndex);
				}
			}
		} else if (iLayer instanceof KMLMapLayer) {
			KMLFileFeatureClass iFC = (KMLFileFeatureClass) ((KMLMapLayer) iLayer)
					.getFeatureClass();
			if (iFC != null) {
				int nCount = iFC.getRecordCount();
				if (index == Integer.MAX_VALUE) {
					nIndex = nCount - 1;
				}
				if (nCount > 0 && nIndex >= 0 && nIndex < nCount) {
					iFeature = iFC.getFeature(nIndex);
				}
			}
		}
		return iFeature;
	}

	/**
	 * Reads every feature by index from shp or geo feature layers and KML layers; any other layer
	 * gives an empty list, never null.
	 */
	public static ArrayList<IFeature> getAllFeature(IMapLayer iLayer) {
		ArrayList<IFeature> allFeatures = new ArrayList<IFeature>();
		if (allFeatures != null) {
			if (iLayer instanceof FeatureLayer) {
				IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
				if (iFC instanceof ShapeFileFeatureClass
						|| iFC instanceof GeoFileFeatureClass) {
					IFeatureFile iFeatureFile = iFC.getFeatureFile();
					int nCount = iFeatureFile.getRecordCount();
					for (int i = 0; i < nCount; i++)
						allFeatures.add(iFeatureFile.getFeature(i));
					return allFeatures;
				}
			} else if (iLayer instanceof KMLMapLayer) {
				KMLFileFeatureClass iFC = (KMLFileFeatureClass) ((KMLMapLayer) iLayer).getFeatureClass();
				if (iFC != null) {
					int nCount = iFC.getRecordCount();
					for (int i = 0; i < nCount; i++)
						allFeatures.add(iFC.getFeature(i));
					return allFeatures;
				}
			}
		}
		return allFeatures;
	}

	/**
	 * Returns visible shp or geo feature layers whose file path starts with filterLayerPath, plus
	 * every visible SGS layer regardless of the filter; KML layers are not included. An empty
	 * filter matches every path, since startsWith("") is true.
	 */
	public static ArrayList<IMapLayer> getSearchableLayers(
			ILayerGroup iLayerGroup, String filterLayerPath) {
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				String strEditLayerPath = filterLayerPath;
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					if (iLayer.getVisible() == true) {
						if (iLayer instanceof FeatureLayer) {
							IFeatureClass iFC = ((FeatureLayer) iLayer)
									.getFeatureClass();
							if (iFC instanceof ShapeFileFeatureClass) {
								String strFilePath = ((ShapeFileFeatureClass) iFC)
										.getFilePath();
								if (strFilePath.startsWith(strEditLayerPath))
									arLayers.add(iLayer);
							} else if (iFC instanceof GeoFileFeatureClass) {
								String strFilePath = ((GeoFileFeatureClass) iFC)
										.getFilePath();
								if (strFilePath.startsWith(strEditLayerPath))
									arLayers.add(iLayer);
							}
						} else if (iLayer instanceof SGSMapLayer) {
							arLayers.add(iLayer);
						}
					}
				}
			}
		}
		return arLayers;
	}

	public static ArrayList<IMapLayer> getAllLayers(ILayerGroup iLayerGroup) {
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					arLayers.add(iLayer);
				}
			}
		}
		return arLayers;
	}

	public static ArrayList<IMapLayer> getAllVisibleLayers(
			ILayerGroup iLayerGroup) {
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					if (iLayer.getVisible() == true) {
						arLayers.add(iLayer);
					}
				}
			}
		}
		return arLayers;
	}

	/**
	 * Requires a layer to be both visible and editable.
	 */
	public static ArrayList<IMapLayer> getEditableLayers(
			ILayerGroup iLayerGroup) {
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					if (iLayer.getVisible() == true
							&& iLayer.getEditable() == true) {
						arLayers.add(iLayer);
					}
				}
			}
		}
		return arLayers;
	}

	public static ArrayList<String> getEditableLayersPath(
			ILayerGroup iLayerGroup, String filterLayerPath) {
		return getEditableLayersPath(iLayerGroup, filterLayerPath, false);
	}

	/**
	 * Builds the identifiers that the three SetLayers methods later match without regard to case.
	 * File layers add their path when it starts with filterLayerPath. Each SGS sub-layer adds the
	 * connection string plus "&LayerName=/", its URL-encoded name and ".sgs", with no filter
	 * applied; a sub-layer "Road Net" is encoded as "Road+Net". Invisible layers are included only
	 * when selectInvisibleLayer is true.
	 */
	public static ArrayList<String> getEditableLayersPath(
			ILayerGroup iLayerGroup, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<String> arLayers = new ArrayList<String>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				String strEditLayerPath = filterLayerPath;
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					boolean bContinue = false;
					if (iLayer.getVisible() == true) {
						bContinue = true;
					} else if (selectInvisibleLayer) {
						bContinue = true;
					}
					if (bContinue == true) {
						if (iLayer instanceof FeatureLayer) {
							IFeatureClass iFC = ((FeatureLayer) iLayer)
									.getFeatureClass();
							if (iFC instanceof ShapeFileFeatureClass) {
								String strFilePath = ((ShapeFileFeatureClass) iFC)
										.getFilePath();
								if (strFilePath.startsWith(strEditLayerPath)) {
									arLayers.add(strFilePath);
								}
							} else if (iFC instanceof GeoFileFeatureClass) {
								String strFilePath = ((GeoFileFeatureClass) iFC)
										.getFilePath();
								if (strFilePath.startsWith(strEditLayerPath)) {
									arLayers.add(strFilePath);
								}
							}
						} else if (iLayer instanceof KMLMapLayer) {
							IFeatureClass iFC = ((KMLMapLayer) iLayer)
									.getFeatureClass();
							String strFilePath = ((KMLFileFeatureClass) iFC)
									.getFilePath();
							if (strFilePath.startsWith(strEditLayerPath)) {
								arLayers.add(strFilePath);
							}
						} else if (iLayer instanceof SGSMapLayer) {
							SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
							for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer
									.getSGSLayers().size(); sgsMapLayerIndex++) {
								String layerName = sgsMapLayer.getSGSLayers()
										.get(sgsMapLayerIndex).Name;
								try {
									layerName = URLEncoder.encode(layerName,
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								arLayers.add(new StringBuilder(
										String.valueOf(sgsMapLayer
												.getConnectionSGSLayerInformationString()))
										.append("&LayerName=/")
										.append(layerName).append(".sgs")
										.toString());
							}
						}
					}
				}
			}
		}
		return arLayers;
	}

	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(
			ILayerGroup iLayerGroup, String filterLayerPath) {
		return getEditableLayersSearchSettings(iLayerGroup, filterLayerPath,
				false);
	}

	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(
			IMapLayer iLayer, String filterLayerPath) {
		return getEditableLayersSearchSettings(iLayer, filterLayerPath, false);
	}

	/**
	 * Returns the layer's search-setting extensions when the layer is visible, or when invisible
	 * layers are allowed, and its file path starts with filterLayerPath; SGS layers skip the path
	 * test. Inside a FeatureLayer only ShapeFile and GeoFile classes are checked, whereas the
	 * identify and hyperlink variants also accept a KML class there. Any other case gives an empty
	 * list.
	 */
	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(
			IMapLayer iLayer, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerSearchSetting> arSettings = new ArrayList<LayerSearchSetting>();
		String strEditLayerPath = filterLayerPath;
		boolean bContinue = false;
		if (iLayer.getVisible() == true) {
			bContinue = true;
		} else if (selectInvisibleLayer) {
			bContinue = true;
		}
		if (bContinue == true) {
			if (iLayer instanceof FeatureLayer) {
				IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
				if (iFC instanceof ShapeFileFeatureClass) {
					String strFilePath = ((ShapeFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerSearchSetting> setting = GetLayerSearchSettings(iLayer);
						for (int layerSearchSettingIndex = 0; layerSearchSettingIndex < setting
								.size(); layerSearchSettingIndex++) {
							arSettings.add(setting
									.get(layerSearchSettingIndex));
						}
						return arSettings;
					}
				} else if (iFC instanceof GeoFileFeatureClass) {
					String strFilePath = ((GeoFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerSearchSetting> setting = GetLayerSearchSettings(iLayer);
						for (int layerSearchSettingIndex = 0; layerSearchSettingIndex < setting
								.size(); layerSearchSettingIndex++) {
							arSettings.add(setting.get(layerSearchSettingIndex));
						}
						return arSettings;
					}
				}
			} else if (iLayer instanceof KMLMapLayer) {
				IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
				String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
				if (strFilePath.startsWith(strEditLayerPath)) {
					List<LayerSearchSetting> setting = GetLayerSearchSettings(iLayer);
					for (int layerSearchSettingIndex = 0; layerSearchSettingIndex < setting
							.size(); layerSearchSettingIndex++) {
						arSettings.add(setting.get(layerSearchSettingIndex));
					}
					return arSettings;
				}
			} else if (iLayer instanceof SGSMapLayer) {
				List<LayerSearchSetting> setting = GetLayerSearchSettings(iLayer);
				for (int layerSearchSettingIndex = 0; layerSearchSettingIndex < setting
						.size(); layerSearchSettingIndex++) {
					arSettings.add(setting.get(layerSearchSettingIndex));
				}
				return arSettings;
			}
		}
		return arSettings;
	}

	/**
	 * Concatenates the per-layer results in group order.
	 */
	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(
			ILayerGroup iLayerGroup, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerSearchSetting> arSettings = new ArrayList<LayerSearchSetting>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				String strEditLayerPath = filterLayerPath;
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					arSettings
							.addAll(getEditableLayersSearchSettings(iLayer,
									strEditLayerPath, selectInvisibleLayer));
				}
			}
		}
		return arSettings;
	}

	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(
			ILayerGroup iLayerGroup, String filterLayerPath) {
		return getEditableLayersHyperlinkSettings(iLayerGroup, filterLayerPath,
				false);
	}

	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(
			IMapLayer iLayer, String filterLayerPath) {
		return getEditableLayersHyperlinkSettings(iLayer, filterLayerPath, false);
	}

	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(
			ILayerGroup iLayerGroup, String filterLayerPath) {
		return getEditableLayersIdentifySettings(iLayerGroup, filterLayerPath,
				false);
	}

	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(
			IMapLayer iLayer, String filterLayerPath) {
		return getEditableLayersIdentifySettings(iLayer, filterLayerPath, false);
	}

	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(
			ILayerGroup iLayerGroup, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerIdentifySetting> arSettings = new ArrayList<LayerIdentifySetting>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				String strEditLayerPath = filterLayerPath;
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					arSettings.addAll(getEditableLayersIdentifySettings(iLayer,
							filterLayerPath, selectInvisibleLayer));
				}
			}
		}
		return arSettings;
	}

	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(
			ILayerGroup iLayerGroup, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerHyperlinkSetting> arSettings = new ArrayList<LayerHyperlinkSetting>();
		ILayerGroup iLG = iLayerGroup;
		if (iLG != null) {
			if (iLG.size() > 0) {
				String strEditLayerPath = filterLayerPath;
				for (int i = 0; i < iLG.size(); i++) {
					IMapLayer iLayer = iLG.get(i);
					arSettings.addAll(getEditableLayersHyperlinkSettings(
							iLayer, filterLayerPath, selectInvisibleLayer));
				}
			}
		}
		return arSettings;
	}

	/**
	 * Applies the same filter as the search variant, but also accepts a FeatureLayer that holds a
	 * KML feature class.
	 */
	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(
			IMapLayer iLayer, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerIdentifySetting> arSettings = new ArrayList<LayerIdentifySetting>();
		String strEditLayerPath = filterLayerPath;
		boolean bContinue = false;
		if (iLayer.getVisible() == true) {
			bContinue = true;
		} else if (selectInvisibleLayer) {
			bContinue = true;
		}
		if (bContinue == true) {
			if (iLayer instanceof FeatureLayer) {
				IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
				if (iFC instanceof ShapeFileFeatureClass) {
					String strFilePath = ((ShapeFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerIdentifySetting> setting = GetLayerIdentifySettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				} else if (iFC instanceof GeoFileFeatureClass) {
					String strFilePath = ((GeoFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerIdentifySetting> setting = GetLayerIdentifySettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				} else if (iFC instanceof KMLFileFeatureClass) {
					String strFilePath = ((KMLFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerIdentifySetting> setting = GetLayerIdentifySettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				}
			} else if (iLayer instanceof KMLMapLayer) {
				IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
				String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
				if (strFilePath.startsWith(strEditLayerPath)) {
					List<LayerIdentifySetting> setting = GetLayerIdentifySettings(iLayer);
					for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
							.size(); LayerIdentifySettingIndex++) {
						arSettings.add(setting.get(LayerIdentifySettingIndex));
					}
					return arSettings;
				}
			} else if (iLayer instanceof SGSMapLayer) {
				List<LayerIdentifySetting> setting = GetLayerIdentifySettings(iLayer);
				for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
						.size(); LayerIdentifySettingIndex++) {
					arSettings.add(setting.get(LayerIdentifySettingIndex));
				}
				return arSettings;
			}
		}
		return arSettings;
	}

	/**
	 * Applies the same filter as getEditableLayersIdentifySettings and returns hyperlink-setting
	 * extensions.
	 */
	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(
			IMapLayer iLayer, String filterLayerPath,
			boolean selectInvisibleLayer) {
		ArrayList<LayerHyperlinkSetting> arSettings = new ArrayList<LayerHyperlinkSetting>();
		String strEditLayerPath = filterLayerPath;
		boolean bContinue = false;
		if (iLayer.getVisible() == true) {
			bContinue = true;
		} else if (selectInvisibleLayer) {
			bContinue = true;
		}
		if (bContinue == true) {
			if (iLayer instanceof FeatureLayer) {
				IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
				if (iFC instanceof ShapeFileFeatureClass) {
					String strFilePath = ((ShapeFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerHyperlinkSetting> setting = GetLayerHyperlinkSettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				} else if (iFC instanceof GeoFileFeatureClass) {
					String strFilePath = ((GeoFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerHyperlinkSetting> setting = GetLayerHyperlinkSettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				} else if (iFC instanceof KMLFileFeatureClass) {
					String strFilePath = ((KMLFileFeatureClass) iFC)
							.getFilePath();
					if (strFilePath.startsWith(strEditLayerPath)) {
						List<LayerHyperlinkSetting> setting = GetLayerHyperlinkSettings(iLayer);
						for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
								.size(); LayerIdentifySettingIndex++) {
							arSettings.add(setting
									.get(LayerIdentifySettingIndex));
						}
						return arSettings;
					}
				}
			} else if (iLayer instanceof KMLMapLayer) {
				IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
				String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
				if (strFilePath.startsWith(strEditLayerPath)) {
					List<LayerHyperlinkSetting> setting = GetLayerHyperlinkSettings(iLayer);
					for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
							.size(); LayerIdentifySettingIndex++) {
						arSettings.add(setting.get(LayerIdentifySettingIndex));
					}
					return arSettings;
				}
			} else if (iLayer instanceof SGSMapLayer) {
				List<LayerHyperlinkSetting> setting = GetLayerHyperlinkSettings(iLayer);
				for (int LayerIdentifySettingIndex = 0; LayerIdentifySettingIndex < setting
						.size(); LayerIdentifySettingIndex++) {
					arSettings.add(setting.get(LayerIdentifySettingIndex));
				}
				return arSettings;
			}
		}
		return arSettings;
	}

	/**
	 * Returns null for layers without a file-backed class and for an empty path.
	 */
	public static String GetLayerFilePath(IMapLayer iLayer) {
		String filePath = null;
		if (iLayer instanceof FeatureLayer) {
			IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
			if (iFC instanceof ShapeFileFeatureClass) {
				String strFilePath = ((ShapeFileFeatureClass) iFC).getFilePath();
				if (strFilePath.length() > 0) {
					filePath = strFilePath;
				}
			} else if (iFC instanceof GeoFileFeatureClass) {
				String strFilePath = ((GeoFileFeatureClass) iFC).getFilePath();
				if (strFilePath.length() > 0) {
					filePath = strFilePath;
				}
			}
		} else if (iLayer instanceof KMLMapLayer) {
			IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
			String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
			if (strFilePath.length() > 0) {
				filePath = strFilePath;
			}
		}
		return filePath;
	}

	/**
	 * Casts the layer to IExtensionContainer, so the layer must implement it. Every extension
	 * named Constants.SPPXML_Search_Setting, ignoring case, gives one setting, and SGS layers
	 * carry one per sub-layer. searchable is true only for the text "true" in any case, because
	 * Boolean.valueOf(String) reads null or anything else as false.
	 */
	public static List<LayerSearchSetting> GetLayerSearchSettings(
			IMapLayer iLayer) {
		List<LayerSearchSetting> layerSearchSettings = new ArrayList<LayerSearchSetting>();
		LayerSearchSetting settings = null;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (strExtName
							.compareToIgnoreCase(Constants.SPPXML_Search_Setting) == 0) {
						settings = new LayerSearchSetting();
						settings.searchFields = _ext.getPropertyValue("Fields");
						settings.searchable = Boolean.valueOf(_ext
								.getPropertyValue(Constants.SPPXML_Searchable));
						settings.layerName = _ext.getPropertyValue("LayerName");
						layerSearchSettings.add(settings);
					}
				}
				return layerSearchSettings;
			}
		}
		return layerSearchSettings;
	}

	/**
	 * Runs the same scan for Constants.SPPXML_Identify_Setting extensions.
	 */
	public static List<LayerIdentifySetting> GetLayerIdentifySettings(
			IMapLayer iLayer) {
		List<LayerIdentifySetting> layerIdentifySettings = new ArrayList<LayerIdentifySetting>();
		LayerIdentifySetting settings = null;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (strExtName
							.compareToIgnoreCase(Constants.SPPXML_Identify_Setting) == 0) {
						settings = new LayerIdentifySetting();
						settings.identifyFields = _ext.getPropertyValue("Fields");
						settings.identifiable = Boolean.valueOf(_ext
								.getPropertyValue(Constants.SPPXML_Identifiable));
						settings.layerName = _ext.getPropertyValue("LayerName");
						layerIdentifySettings.add(settings);
					}
				}
				return layerIdentifySettings;
			}
		}
		return layerIdentifySettings;
	}

	/**
	 * Runs the same scan for hyperlink extensions. The type is parsed with Integer.valueOf and
	 * mapped by IntentAdapter.IntentType.fromInteger. An extension whose parsing throws is skipped
	 * silently, so it is missing from the list rather than given a default.
	 */
	public static List<LayerHyperlinkSetting> GetLayerHyperlinkSettings(
			IMapLayer iLayer) {
		List<LayerHyperlinkSetting> layerHyperlinkSettings = new ArrayList<LayerHyperlinkSetting>();
		LayerHyperlinkSetting settings = null;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (strExtName
							.compareToIgnoreCase(Constants.SPPXML_Hyperlink_Setting) == 0) {
						try{
							settings = new LayerHyperlinkSetting();
							settings
									.SetHyperlinkField(_ext.getPropertyValue("Fields"));
							settings.SetHyperlinkEnable(Boolean
									.valueOf(_ext
											.getPropertyValue(Constants.SPPXML_Hyperlinkable)));
							settings.SetLayerName(_ext
									.getPropertyValue("LayerName"));
							settings.SetFieldType(IntentAdapter.IntentType.fromInteger(Integer.valueOf(_ext.getPropertyValue(Constants.SPPXML_HyperlinkType))));
							layerHyperlinkSettings.add(settings);
						}catch (Exception ex) {
							
						}
					}
				}
				return layerHyperlinkSettings;
			}
		}
		return layerHyperlinkSettings;
	}

	/**
	 * Wraps the DefaultType of the first "KMLSettings" extension in a LayerKMLSetting, or returns
	 * null when the layer has none.
	 */
	public static LayerKMLSetting GetLayerKMLSettings(
			IMapLayer iLayer) {
		LayerKMLSetting settings = null;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (strExtName
							.compareToIgnoreCase("KMLSettings") == 0) {
						settings = new LayerKMLSetting();
						settings.defaultType = _ext.getPropertyValue("DefaultType");
						return settings;
					}
				}
			}
		}
		return settings;
	}

	/**
	 * Writes strSetting into the Fields property of the first search-setting extension. For SGS
	 * layers the extension's LayerName must also equal layerName, ignoring case, which selects the
	 * sub-layer; for other layers layerName is ignored. It returns false when nothing matched, for
	 * example before CreateLayerSearchSettings has run.
	 */
	public static boolean SetLayerSearchSettings(IMapLayer iLayer,
			String layerName, String strSetting) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Search_Setting) == 0
								&& setExtLayerName
										.equalsIgnoreCase(layerName)) {
							_ext.setProperty("Fields", strSetting);
							bOK = true;
							break;
						}
					} else {
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Search_Setting) == 0) {
							_ext.setProperty("Fields", strSetting);
							bOK = true;
							break;
						}
					}
				}
			}
		}
		return bOK;
	}

	/**
	 * Does the same as SetLayerSearchSettings for the identify-setting extension.
	 */
	public static boolean SetLayerIdentifySettings(IMapLayer iLayer,
			String layerName, String strSetting) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Identify_Setting) == 0
								&& setExtLayerName
										.equalsIgnoreCase(layerName)) {
							_ext.setProperty("Fields", strSetting);
							bOK = true;
							break;
						}
					} else {
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Identify_Setting) == 0) {
							_ext.setProperty("Fields", strSetting);
							bOK = true;
							break;
						}
					}
				}
			}
		}
		return bOK;
	}

	/**
	 * Unlike the other setters, this one does not stop at the first match: every hyperlink
	 * extension that passes the name test gets Fields, the enable flag and the numeric type. The
	 * type is stored as the integer from getFieldType().getValue(), which
	 * GetLayerHyperlinkSettings parses back.
	 */
	public static boolean SetLayerHyperlinkSettings(IMapLayer iLayer,
			String layerName, LayerHyperlinkSetting hyperlinkSetting) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					boolean flag = true;
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (!setExtLayerName.equalsIgnoreCase(layerName)) {
							flag = false;
						}

					}
					if (strExtName
							.compareToIgnoreCase(Constants.SPPXML_Hyperlink_Setting) == 0
							&& flag) {
						_ext.setProperty("Fields", hyperlinkSetting
								.GetHyperlinkField());
						_ext.setProperty(Constants.SPPXML_Hyperlinkable, Boolean
								.toString(hyperlinkSetting.GetHyperlinkEnable()));
						_ext.setProperty(Constants.SPPXML_HyperlinkType, String.valueOf(hyperlinkSetting.getFieldType().getValue()));
						bOK = true;
					}
				}
			}
		}
		return bOK;
	}
	
	/**
	 * Sets DefaultType on the first "KMLSettings" extension and returns false when
	 * CreateLayerKMLSettings has not added one.
	 */
	public static boolean SetLayerKMLSettings(IMapLayer iLayer,
			String strSetting) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (strExtName
							.compareToIgnoreCase("KMLSettings") == 0) {
						_ext.setProperty("DefaultType", strSetting);
						bOK = true;
						break;
					}
				}
			}
		}
		return bOK;
	}

	/**
	 * Stores the flag as "true" or "false", the form GetLayerSearchSettings reads back, selecting
	 * the sub-layer as SetLayerSearchSettings does. searchable is unboxed, so it must not be null.
	 */
	public static boolean SetLayerSearchable(IMapLayer iLayer,
			String layerName, Boolean searchable) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Search_Setting) == 0
								&& setExtLayerName
										.equalsIgnoreCase(layerName)) {
							_ext.setProperty(Constants.SPPXML_Searchable, Boolean
									.toString(searchable.booleanValue()));
							bOK = true;
							break;
						}
					} else {
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Search_Setting) == 0) {
							_ext.setProperty(Constants.SPPXML_Searchable, Boolean
									.toString(searchable.booleanValue()));
							bOK = true;
							break;
						}
					}
				}
			}
		}
		return bOK;
	}

	/**
	 * Does the same for the identify flag; identifiable must not be null.
	 */
	public static boolean SetLayerIdentifiable(IMapLayer iLayer,
			String layerName, Boolean identifiable) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Identify_Setting) == 0
								&& setExtLayerName
										.equalsIgnoreCase(layerName)) {
							_ext.setProperty(Constants.SPPXML_Identifiable, Boolean
									.toString(identifiable.booleanValue()));
							bOK = true;
							break;
						}
					} else {
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Identify_Setting) == 0) {
							_ext.setProperty(Constants.SPPXML_Identifiable, Boolean
									.toString(identifiable.booleanValue()));
							bOK = true;
							break;
						}
					}
				}
			}
		}
		return bOK;
	}
	
	/**
	 * Does the same for the hyperlink flag; hyperlinkable must not be null.
	 */
	public static boolean SetLayerHyperlinkable(IMapLayer iLayer,
			String layerName, Boolean hyperlinkable) {
		boolean bOK = false;
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		if (iExtCollection != null) {
			if (iExtCollection.size() > 0) {
				for (int c = 0; c < iExtCollection.size(); c++) {
					IExtension _ext = iExtCollection.get(c);
					String strExtName = _ext.getName();
					if (iLayer instanceof SGSMapLayer) {
						String setExtLayerName = _ext
								.getPropertyValue("LayerName");
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Hyperlink_Setting) == 0
								&& setExtLayerName
										.equalsIgnoreCase(layerName)) {
							_ext.setProperty(Constants.SPPXML_Hyperlinkable, Boolean
									.toString(hyperlinkable.booleanValue()));
							bOK = true;
							break;
						}
					} else {
						if (strExtName
								.compareToIgnoreCase(Constants.SPPXML_Hyperlink_Setting) == 0) {
							_ext.setProperty(Constants.SPPXML_Hyperlinkable, Boolean
									.toString(hyperlinkable.booleanValue()));
							bOK = true;
							break;
						}
					}
				}
			}
		}
		return bOK;
	}

	/**
	 * Appends new search extensions with empty Fields and searchable set to false: one per
	 * sub-layer, named after it, for SGS layers, or one named after the layer otherwise. Existing
	 * extensions are not checked, so a second call adds duplicates that GetLayerSearchSettings
	 * also returns. It always returns true.
	 */
	public static boolean CreateLayerSearchSettings(IMapLayer iLayer) {
		if (iLayer instanceof SGSMapLayer) {
			SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			for (int i = 0; i < sgsMapLayer.getSGSLayers().size(); i++) {
				Extension _ExtensionImpl = new Extension();
				_ExtensionImpl.setName(Constants.SPPXML_Search_Setting);
				_ExtensionImpl.setProperty("Fields", "");
				_ExtensionImpl.setProperty(Constants.SPPXML_Searchable, Boolean
						.toString(false));
				_ExtensionImpl.setProperty("LayerName",
						sgsMapLayer.getSGSLayers().get(i).Name);
				iExtCollection.add(_ExtensionImpl);
			}
			return true;
		} else {
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			Extension _ExtensionImpl = new Extension();
			_ExtensionImpl.setName(Constants.SPPXML_Search_Setting);
			_ExtensionImpl.setProperty("Fields", "");
			_ExtensionImpl.setProperty(Constants.SPPXML_Searchable, Boolean
					.toString(false));
			_ExtensionImpl.setProperty("LayerName", iLayer.getName());
			iExtCollection.add(_ExtensionImpl);
			return true;
		}
	}
	
	/**
	 * Appends hyperlink extensions in the same way and also sets the type property to "0".
	 */
	public static boolean CreateLayerHyperlinkSettings(IMapLayer iLayer) {
		if (iLayer instanceof SGSMapLayer) {
			SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			for (int i = 0; i < sgsMapLayer.getSGSLayers().size(); i++) {
				Extension _ExtensionImpl = new Extension();
				_ExtensionImpl.setName(Constants.SPPXML_Hyperlink_Setting);
				_ExtensionImpl.setProperty("Fields", "");
				_ExtensionImpl.setProperty(Constants.SPPXML_Hyperlinkable, Boolean
						.toString(false));
				_ExtensionImpl.setProperty(Constants.SPPXML_HyperlinkType, "0");
				_ExtensionImpl.setProperty("LayerName",
						sgsMapLayer.getSGSLayers().get(i).Name);
				iExtCollection.add(_ExtensionImpl);
			}
			return true;
		} else {
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			Extension _ExtensionImpl = new Extension();
			_ExtensionImpl.setName(Constants.SPPXML_Hyperlink_Setting);
			_ExtensionImpl.setProperty("Fields", "");
			_ExtensionImpl.setProperty(Constants.SPPXML_Hyperlinkable, Boolean
					.toString(false));
			_ExtensionImpl.setProperty(Constants.SPPXML_HyperlinkType, "0");
			_ExtensionImpl.setProperty("LayerName", iLayer.getName());
			iExtCollection.add(_ExtensionImpl);
			return true;
		}
	}
	
	/**
	 * Appends identify extensions in the same way, with identifiable set to false.
	 */
	public static boolean CreateLayerIdentifySettings(IMapLayer iLayer) {
		if (iLayer instanceof SGSMapLayer) {
			SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			for (int i = 0; i < sgsMapLayer.getSGSLayers().size(); i++) {
				Extension _ExtensionImpl = new Extension();
				_ExtensionImpl.setName(Constants.SPPXML_Identify_Setting);
				_ExtensionImpl.setProperty("Fields", "");
				_ExtensionImpl.setProperty(Constants.SPPXML_Identifiable, Boolean
						.toString(false));
				_ExtensionImpl.setProperty("LayerName",
						sgsMapLayer.getSGSLayers().get(i).Name);
				iExtCollection.add(_ExtensionImpl);
			}
			return true;
		} else {
			IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
			IExtensionCollection iExtCollection = iLayerExtensionContainer
					.getExtensionCollection();
			Extension _ExtensionImpl = new Extension();
			_ExtensionImpl.setName(Constants.SPPXML_Identify_Setting);
			_ExtensionImpl.setProperty("Fields", "");
			_ExtensionImpl.setProperty(Constants.SPPXML_Identifiable, Boolean
					.toString(false));
			_ExtensionImpl.setProperty("LayerName", iLayer.getName());
			iExtCollection.add(_ExtensionImpl);
			return true;
		}
	}

	/**
	 * Adds a "KMLSettings" extension with an empty DefaultType to any kind of layer. Repeated
	 * calls add more, but only the first is read by GetLayerKMLSettings and written by
	 * SetLayerKMLSettings.
	 */
	public static boolean CreateLayerKMLSettings(IMapLayer iLayer) {
		IExtensionContainer iLayerExtensionContainer = (IExtensionContainer) iLayer;
		IExtensionCollection iExtCollection = iLayerExtensionContainer
				.getExtensionCollection();
		Extension _ExtensionImpl = new Extension();
		_ExtensionImpl.setName("KMLSettings");
		_ExtensionImpl.setProperty("DefaultType", "");
		iExtCollection.add(_ExtensionImpl);
		return true;
	}

	/**
	 * arLayers and arSettings are parallel lists of identifiers, as built by
	 * getEditableLayersPath, and Fields strings. Each identifier is matched, ignoring case,
	 * against every layer in the group. The match at position nSearchLayer is made searchable and
	 * every other match is made not searchable, so with three identifiers and nSearchLayer 1 only
	 * the second ends up searchable. nSearchLayer is unboxed for the comparison and must not be
	 * null.
	 */
	public static boolean SetLayersSearchSettings(ILayerGroup iLayerGroup,
			ArrayList<String> arLayers, ArrayList<String> arSettings,
			Integer nSearchLayer) {
		for (int l = 0; l < arLayers.size(); l++) {
			String strLayer = arLayers.get(l);
			String strSetting = arSettings.get(l);
			for (int i = 0; i < iLayerGroup.size(); i++) {
				IMapLayer iLayer = iLayerGroup.get(i);
				if (iLayer instanceof FeatureLayer) {
					IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
					if (iFC instanceof ShapeFileFeatureClass) {
						String strFilePath = ((ShapeFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerSearchSettings(iLayer, iLayer
									.getName(), strSetting);
							if (l == nSearchLayer) {
								SetLayerSearchable(iLayer, iLayer.getName(), true);
							} else {
								SetLayerSearchable(iLayer, iLayer.getName(), false);
							}
							// File layers stop the group scan at their first match.
							break;
						}
					} else if (iFC instanceof GeoFileFeatureClass) {
						String strFilePath = ((GeoFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerSearchSettings(iLayer, iLayer
									.getName(), strSetting);
							if (l == nSearchLayer) {
								SetLayerSearchable(iLayer, iLayer.getName(), true);
							} else {
								SetLayerSearchable(iLayer, iLayer.getName(), false);
							}
							break;
						}
					}
				} else if (iLayer instanceof KMLMapLayer) {
					IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
					String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
					if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
						SetLayerSearchSettings(iLayer, iLayer.getName(),
								strSetting);
						if (l == nSearchLayer) {
							SetLayerSearchable(iLayer, iLayer.getName(), true);
						} else {
							SetLayerSearchable(iLayer, iLayer.getName(), false);
						}
						break;
					}
				} else if (iLayer instanceof SGSMapLayer) {
					SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
					for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer
							.getSGSLayers().size(); sgsMapLayerIndex++) {
						String layerName = sgsMapLayer.getSGSLayers().get(
								sgsMapLayerIndex).Name;
						try {
							layerName = URLEncoder.encode(layerName,
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The identifier is rebuilt exactly as getEditableLayersPath builds it, so
						// the two must stay in step for any match to occur.
						String strFilePath = new StringBuilder(
								String.valueOf(sgsMapLayer
										.getConnectionSGSLayerInformationString()))
								.append("&LayerName=/").append(layerName)
								.append(".sgs").toString();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerSearchSettings(iLayer, sgsMapLayer
									.getSGSLayers().get(sgsMapLayerIndex).Name,
									strSetting);
							if (l == nSearchLayer) {
								SetLayerSearchable(iLayer, sgsMapLayer
										.getSGSLayers().get(sgsMapLayerIndex).Name,
										true);
							} else {
								SetLayerSearchable(iLayer, sgsMapLayer
										.getSGSLayers().get(sgsMapLayerIndex).Name,
										false);
							}
							// This break leaves only the sub-layer loop, so the scan of the group
							// continues.
							break;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * identifyLayers is a third parallel array with one flag per identifier, so several layers can
	 * be identifiable at once. No break follows an SGS match, so every matching sub-layer is
	 * updated.
	 */
	public static boolean SetLayersIdentifySettings(ILayerGroup iLayerGroup,
			ArrayList<String> arLayers, ArrayList<String> arSettings,
			boolean[] identifyLayers) {
		for (int l = 0; l < arLayers.size(); l++) {
			String strLayer = arLayers.get(l);
			String strSetting = arSettings.get(l);
			for (int i = 0; i < iLayerGroup.size(); i++) {
				IMapLayer iLayer = iLayerGroup.get(i);
				if (iLayer instanceof FeatureLayer) {
					IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
					if (iFC instanceof ShapeFileFeatureClass) {
						String strFilePath = ((ShapeFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerIdentifySettings(iLayer, iLayer
									.getName(), strSetting);
							SetLayerIdentifiable(iLayer, iLayer
									.getName(), identifyLayers[l]);
							break;
						}
					} else if (iFC instanceof GeoFileFeatureClass) {
						String strFilePath = ((GeoFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerIdentifySettings(iLayer, iLayer
									.getName(), strSetting);
							SetLayerIdentifiable(iLayer, iLayer
									.getName(), identifyLayers[l]);
							break;
						}
					}
				} else if (iLayer instanceof KMLMapLayer) {
					IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
					String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
					if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
						SetLayerIdentifySettings(iLayer, iLayer.getName(),
								strSetting);
						SetLayerIdentifiable(iLayer, iLayer.getName(),
								identifyLayers[l]);
						break;
					}

				} else if (iLayer instanceof SGSMapLayer) {
					SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
					for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer
							.getSGSLayers().size(); sgsMapLayerIndex++) {
						String layerName = sgsMapLayer.getSGSLayers().get(
								sgsMapLayerIndex).Name;
						try {
							layerName = URLEncoder.encode(layerName,
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String strFilePath = new StringBuilder(
								String.valueOf(sgsMapLayer
										.getConnectionSGSLayerInformationString()))
								.append("&LayerName=/").append(layerName)
								.append(".sgs").toString();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerIdentifySettings(iLayer, sgsMapLayer
									.getSGSLayers().get(sgsMapLayerIndex).Name,
									strSetting);
							SetLayerIdentifiable(iLayer, sgsMapLayer
									.getSGSLayers().get(sgsMapLayerIndex).Name,
									identifyLayers[l]);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * arSettings holds one LayerHyperlinkSetting per identifier, each applied through
	 * SetLayerHyperlinkSettings.
	 */
	public static boolean SetLayersHyperlinkSettings(ILayerGroup iLayerGroup,
			ArrayList<String> arLayers, ArrayList<LayerHyperlinkSetting> arSettings) {
		for (int l = 0; l < arLayers.size(); l++) {
			String strLayer = arLayers.get(l);
			for (int i = 0; i < iLayerGroup.size(); i++) {
				IMapLayer iLayer = iLayerGroup.get(i);
				if (iLayer instanceof FeatureLayer) {
					IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
					if (iFC instanceof ShapeFileFeatureClass) {
						String strFilePath = ((ShapeFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerHyperlinkSettings(iLayer, iLayer
									.getName(), arSettings.get(l));
							break;
						}
					} else if (iFC instanceof GeoFileFeatureClass) {
						String strFilePath = ((GeoFileFeatureClass) iFC)
								.getFilePath();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerHyperlinkSettings(iLayer, iLayer
									.getName(), arSettings.get(l));
							break;
						}
					}
				} else if (iLayer instanceof KMLMapLayer) {
					IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
					String strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
					if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
						SetLayerHyperlinkSettings(iLayer, iLayer.getName(), arSettings.get(l));
						break;
					}

				} else if (iLayer instanceof SGSMapLayer) {
					SGSMapLayer sgsMapLayer = (SGSMapLayer) iLayer;
					for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer
							.getSGSLayers().size(); sgsMapLayerIndex++) {
						String layerName = sgsMapLayer.getSGSLayers().get(
								sgsMapLayerIndex).Name;
						try {
							layerName = URLEncoder.encode(layerName,
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String strFilePath = new StringBuilder(
								String.valueOf(sgsMapLayer
										.getConnectionSGSLayerInformationString()))
								.append("&LayerName=/").append(layerName)
								.append(".sgs").toString();
						if (strFilePath.compareToIgnoreCase(strLayer) == 0) {
							SetLayerHyperlinkSettings(iLayer, sgsMapLayer
									.getSGSLayers().get(sgsMapLayerIndex).Name,
									arSettings.get(l));
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Re-encodes text from charset from to charset to through a 4096-char buffer. A null file name
	 * means standard input or output, and a null charset means the file.encoding system property.
	 * Errors are swallowed, which can leave a partial or missing output.
	 */
	public static void ConvertEncodingFile(String infile, String outfile,
			String from, String to) {
		try {
			InputStream in;
			if (infile != null)
				in = new FileInputStream(infile);
			else
				in = System.in;
			OutputStream out;
			if (outfile != null)
				out = new FileOutputStream(outfile);
			else
				out = System.out;
			if (from == null)
				from = System.getProperty("file.encoding");
			if (to == null)
				to = System.getProperty("file.encoding");
			Reader r = new BufferedReader(new InputStreamReader(in, from));
			Writer w = new BufferedWriter(new OutputStreamWriter(out, to));
			char[] buffer = new char[4096];
			int len;
			while ((len = r.read(buffer)) != -1)
				w.write(buffer, 0, len);
			r.close();
			w.flush();
			w.close();
		} catch (Exception exception) {
		}
	}

	/**
	 * Converts from WGS 1984 into iSR, since toMap defaults to true.
	 */
	public static boolean ConvertCoordinateFromWGS84(PointD pt,
			ISpatialReference iSR) {
		return ConvertCoordinateFromWGS84(pt, iSR, true);
	}

	/**
	 * toMap sets the direction by ordering source and target: WGS 1984 to iSR when true, iSR to
	 * WGS 1984 when false, with Forward called either way. The result is true once Forward
	 * returns; an exception from it propagates to the caller.
	 */
	public static boolean ConvertCoordinateFromWGS84(PointD pt,
			ISpatialReference iSR, boolean toMap) {
		boolean bConverted = false;
		SpatialTransform _ST = new SpatialTransform();
		SpatialReferenceAuthorityFactory _SRAF = new SpatialReferenceAuthorityFactory();
		if (_ST != null && _SRAF != null) {
			if (toMap == true) {
				_ST.setSourceSpatialReference(_SRAF
						.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
				_ST.setTargetSpatialReference(iSR);
			} else {
				_ST.setSourceSpatialReference(iSR);
				_ST.setTargetSpatialReference(_SRAF
						.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
			}
			_ST.Forward(pt);
			bConverted = true;
		}
		return bConverted;
	}

	public static int ConvertCoordinateFromWGS84(ArrayList<PointD> pts,
			ISpatialReference iSR) {
		return ConvertCoordinateFromWGS84(pts, iSR, true);
	}

	/**
	 * Unlike the single-point form, the source is always WGS 1984 and the target iSR, and the
	 * direction comes from calling Forward or Inverse on each point. The count equals pts.size()
	 * unless a call throws.
	 */
	public static int ConvertCoordinateFromWGS84(ArrayList<PointD> pts,
			ISpatialReference iSR, boolean toMap) {
		int nCount = 0;
		SpatialTransform _ST = new SpatialTransform();
		SpatialReferenceAuthorityFactory _SRAF = new SpatialReferenceAuthorityFactory();
		if (_ST != null && _SRAF != null) {
			_ST.setSourceSpatialReference(_SRAF
					.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
			_ST.setTargetSpatialReference(iSR);
			if (toMap == true) {
				for (int i = 0; i < pts.size(); i++) {
					PointD pt = pts.get(i);
					_ST.Forward(pt);
					nCount++;
				}
			} else {
				for (int i = 0; i < pts.size(); i++) {
					PointD pt = pts.get(i);
					_ST.Inverse(pt);
					nCount++;
				}
			}
		}
		return nCount;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and prints the digest as unsigned
	 * hex. BigInteger.toString(16) drops leading zeros, so a digest starting with byte 0x0a gives
	 * 31 characters instead of 32. It returns "" when MD5 is unavailable.
	 */
	public static String MD5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			byte[] bytes = s.getBytes();
			digest.update(bytes, 0, bytes.length);
			String hash = new BigInteger(1, digest.digest()).toString(16);
			return hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads the current clock time from a public world-clock page. It takes the text after the
	 * first comma following the "ctu" marker, up to "</strong>", and parses it as "dd MMM yyyy,
	 * HH:mm:ss" in English. Returns null when the page cannot be read or that text does not parse.
	 */
	public static Date GetNetworkClockDate(){
		try {
			String updateResult = Net.getTextFromUrl("http://www.timeanddate.com/worldclock/", "UTF-8");		
			int startIndex = updateResult.indexOf("<strong id=ctu>");
			// When the marker is absent, startIndex is -1 and indexOf treats the negative start as
			// 0, so the search uses the first comma on the whole page.
			startIndex = updateResult.indexOf(",",startIndex);
			int endIndex = updateResult.indexOf("</strong>", startIndex);
			String time = updateResult.substring(startIndex + 1, endIndex);
			Date date = null;
			// Locale.ENGLISH keeps the MMM month abbreviation parseable whatever the device
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.ENGLISH);
			date = sdf.parse(time);
			return date;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Gives true only for a GeographicCoordinateSystem whose name contains "WGS 1984" or
	 * "WGS_1984", compared case-sensitively, such as "GCS_WGS_1984". Null and every other
	 * reference type give false.
	 */
	public static boolean IsWGS1984SpatialReferance(ISpatialReferenceInfo srcSpatialReferance)
	{
		if(srcSpatialReferance!=null){
			if(srcSpatialReferance instanceof GeographicCoordinateSystem)
				if(srcSpatialReferance.getName().contains("WGS 1984") || srcSpatialReferance.getName().contains("WGS_1984"))
					return true;	
		}
		return false;
		
	}
}
