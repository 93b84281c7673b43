/*
 * Reads and edits a shapefile set in place: the .shp geometry file, the .shx index beside it, and
 * the .dbf attribute table through DBFAdapter. The constructor opens all three, reads the .shp
 * header and takes the record count from the .shx size. Unless Design.IsLockOpenLayer is set, it
 * also fills three parallel in-memory lists: a point or bounding box per record, plus byte offsets
 * and record sizes for line and polygon layers. Reads seek by those lists. Writes append,
 * overwrite or rebuild the files, then bring the lists, _ShapeHeader and the header bytes back in
 * step. Many methods close and reopen the file handles.
 */
package melvanix.runtime.sdk.dataaccess;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.core.SimplePoint;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.EndianRandomAccessFile;
import melvanix.runtime.sdk.utility.IO;

/**
 * ShapeFile文件读写
 */
public class ShapeFile implements IFeatureFile {

    /**
     * Full path of the .shp file. An empty path makes deleteFeature and updateFeature return false
     * before they touch any file.
     */
    String _ShpFilePath = "";
    /**
     * Path of the .shx index, built by swapping the last three characters of the .shp path, so
     * "roads.shp" gives "roads.shx".
     */
    String _ShxFilePath = "";
    /**
     * Handle on the .shp file. The write paths, UpdateLayerBoundary and delGeometry close it and
     * assign a new object, so no other code should keep a reference to it across such a call.
     */
    EndianRandomAccessFile _ShpFile = null;
    /**
     * Handle on the .shx index. Like _ShpFile, it is replaced with a new object after writes.
     */
    EndianRandomAccessFile _ShxFile = null;
    /**
     * Attribute table whose row i belongs to shape record i. Add, delete and update calls change
     * it together with the geometry so the two stay aligned.
     */
    DBFAdapter _DBFAdapter = null;
    /**
     * In-memory copy of the header. Its record count and bounding box are kept current by
     * modifyRecordCount and CheckBoundary, not re-read from disk.
     */
    ShapeHeader _ShapeHeader = null;

    /**
     * Holds one entry per record, in record order, so list index equals record index. It stays
     * null in lock mode and stays empty for layers whose type is neither point-like nor line or
     * polygon.
     */
    List<SimpleGeometry> _Greeking_Envelopes;//点图层记录SimplePoint，线面图层记录SimpleEnvelope
    /**
     * Byte offset in the .shp of each record's 8-byte header, filled only for line and polygon
     * layers. The .shx stores offsets in 16-bit words, which are doubled here.
     */
    List<Integer> _Greeking_Offsets;
    /**
     * Full size in bytes of each record, header included, as content words × 2 + 8. Only line and
     * polygon layers fill it. Next record's offset = this offset + this size.
     */
    List<Integer> _Greeking_ContentLength;

    /**
     * 文件头结构
     */
    public class ShapeHeader {

        public int _fileCode = 0;//Big Endian
        /**
         * Holds the .shp byte length as measured from the file, not the word count stored at
         * offset 24.
         */
        public int _fileLength = 0;//Big Endian
        public int _version = 0;//Little Endian
        public ShapeType _fileType = ShapeType.Shape_None;
        /**
         * The box starts at -1 and is replaced by the values read at offsets 36 to 68, or
         * recomputed by CheckBoundary after edits.
         */
        public double _Xmin = -1;
        public double _Ymin = -1;
        public double _Xmax = -1;
        public double _Ymax = -1;
        /**
         * Comes from the .shx size, not from a stored field: (length − 100) / 8, so a 140-byte
         * index gives 5 records.
         */
        public long _recordCount = 0;
    }

    /**
     * 构造函数
     * @param filepath ShapeFile文件路径全称(*.shp)
     * @throws java.lang.Exception 
     */
    public ShapeFile(String filepath) throws java.lang.Exception {
        // Any failure below is caught at the end, where the handles opened so far are closed
        // before the exception is passed on.
        try {
            this._ShpFilePath = filepath;
            // Assumes the path ends in a three-letter extension. The last three characters are cut
            // off whatever they are.
            this._ShxFilePath = filepath.subSequence(0, filepath.length() - 3) + "shx";
            this._ShpFile = new EndianRandomAccessFile(this._ShpFilePath, "rw");
            this._ShxFile = new EndianRandomAccessFile(this._ShxFilePath, "rw");
            // The .dbf path is derived the same way as the .shx path.
            this._DBFAdapter = new DBFAdapter(filepath.subSequence(0, filepath.length() - 3) + "dbf", false);
            _ShapeHeader = new ShapeHeader();
            // Offset 24 is the header's file-length field. The version and the shape type follow
            // at 28 and 32, and the reads below rely on that order.
            this._ShpFile.seek(24);
            //shp文件编码：大端（BigEndian高字节位居前），小端（LittleEndian低字节位居前），默认的Java为大端。
            //文件大小单位为字，换成字节需要乘2
            _ShapeHeader._fileLength = this._ShpFile.ReadLittleEndianInt() * 2;
            // The length read just above is replaced by the real byte size of the .shp, which is
            // what later code uses.
            _ShapeHeader._fileLength = (int) this._ShpFile.length();
            _ShapeHeader._version = this._ShpFile.ReadLittleEndianInt();
            // Maps the numeric shape type to the enum. Any code not listed leaves _fileType at
            // Shape_None, so no cache is built and the read and write methods return nothing for
            // such a layer.
            int _type = this._ShpFile.ReadLittleEndianInt();
            if (_type == 1) {
                _ShapeHeader._fileType = ShapeType.Shape_Point;
            } else if (_type == 3) {
                _ShapeHeader._fileType = ShapeType.Shape_Polyline;
            } else if (_type == 5) {
                _ShapeHeader._fileType = ShapeType.Shape_Polygon;
            } else if (_type == 8) {
                _ShapeHeader._fileType = ShapeType.Shape_MultiPoint;
            } else if (_type == 11) {
                _ShapeHeader._fileType = ShapeType.Shape_PointZ;
            } else if (_type == 13) {
                _ShapeHeader._fileType = ShapeType.Shape_PolylineZ;
            } else if (_type == 15) {
                _ShapeHeader._fileType = ShapeType.Shape_PolygonZ;
            } else if (_type == 18) {
                _ShapeHeader._fileType = ShapeType.Shape_MultiPointZ;
            } else if (_type == 21) {
                _ShapeHeader._fileType = ShapeType.Shape_PointM;
            } else if (_type == 23) {
                _ShapeHeader._fileType = ShapeType.Shape_PolylineM;
            } else if (_type == 25) {
                _ShapeHeader._fileType = ShapeType.Shape_PolygonM;
            } else if (_type == 28) {
                _ShapeHeader._fileType = ShapeType.Shape_MultiPointM;
            } else if (_type == 31) {
                _ShapeHeader._fileType = ShapeType.Shape_MultiPatch;
            }
            // The layer's bounding box is stored as four little-endian doubles in the order Xmin,
            // Ymin, Xmax, Ymax.
            _ShapeHeader._Xmin = this._ShpFile.ReadLittleEndianDouble();
            _ShapeHeader._Ymin = this._ShpFile.ReadLittleEndianDouble();
            _ShapeHeader._Xmax = this._ShpFile.ReadLittleEndianDouble();
            _ShapeHeader._Ymax = this._ShpFile.ReadLittleEndianDouble();
            // The 100 subtracted is the .shx header, and each index entry takes 8 bytes.
            _ShapeHeader._recordCount = (_ShxFile.length() - 100) / 8;
            // The caches are built only when the layer is not locked. In lock mode the files are
            // closed below and the cache lists stay null, so only the header getters can be used.
            if (!Design.IsLockOpenLayer) {
                _Greeking_Envelopes = new ArrayList<SimpleGeometry>();
                _Greeking_Offsets = new ArrayList<Integer>();
                _Greeking_ContentLength = new ArrayList<Integer>();
                // Point-like layers are picked out by a type code whose last decimal digit is 1.
                // Their records are read straight from the .shp, not through the .shx.
                if (_ShapeHeader._fileType.type % 10 == 1) {
                    // The first record starts right after the 100-byte header.
                    this._ShpFile.seek(100);
                    for (int i = 0; i < _ShapeHeader._recordCount; i++) {
                        // Point records are read one after another: the record number is skipped,
                        // the content length gives the record size, the type is skipped, X and Y
                        // are read, unless the record is a 12-byte null shape, and the pointer
                        // moves to the next record, past any Z or M values.
                        long _recStart = this._ShpFile.getFilePointer();
                        this._ShpFile.skipBytes(4);
                        // The content length is a big-endian word count. Shifting left by one
                        // turns it into bytes, and adding 8 covers the record header, so a plain
                        // point's 10 words become 28 bytes.
                        int _recLength = (this._ShpFile.readInt() << 1) + 8;
                        this._ShpFile.skipBytes(4);
                        SimplePoint _SimplePoint = new SimplePoint();
                        // A null-shape record holds only its type, which is 2 words or 12 bytes in
                        // all. Such a record keeps the default X and Y of the new SimplePoint.
                        if (_recLength >= 28) {
                            _SimplePoint.X = this._ShpFile.ReadLittleEndianDouble();
                            _SimplePoint.Y = this._ShpFile.ReadLittleEndianDouble();
                        }
                        // Seeking by the computed size, rather than reading on, skips any Z or M
                        // values stored after X and Y.
                        this._ShpFile.seek(_recStart + _recLength);
                        _Greeking_Envelopes.add(_SimplePoint);
                    }
                } else if (_ShapeHeader._fileType.type % 10 == 3 || _ShapeHeader._fileType.type % 10 == 5) {
                    // Line and polygon layers (last digit 3 or 5) take their record positions from
                    // the .shx. Each 8-byte entry holds a big-endian offset and a big-endian
                    // content length, both counted in words.
                    _ShxFile.seek(100);
                    for (int i = 0; i < _ShapeHeader._recordCount; i++) {
                        // A word offset of 50 becomes byte 100, the position of the first record.
                        _Greeking_Offsets.add(_ShxFile.readInt() << 1);
                        // A content length of 20 words becomes 48 bytes with the 8-byte header
                        // added.
                        _Greeking_ContentLength.add((_ShxFile.readInt() << 1) + 8);
                    }
                    for (int i = 0; i < _ShapeHeader._recordCount; i++) {
                        //跳过记录头和几何类型，读取记录范围
                        this._ShpFile.seek(_Greeking_Offsets.get(i) + 12);
                        SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
                        _SimpleEnvelope.MinX = this._ShpFile.ReadLittleEndianDouble();
                        _SimpleEnvelope.MinY = this._ShpFile.ReadLittleEndianDouble();
                        _SimpleEnvelope.MaxX = this._ShpFile.ReadLittleEndianDouble();
                        _SimpleEnvelope.MaxY = this._ShpFile.ReadLittleEndianDouble();
                        _Greeking_Envelopes.add(_SimpleEnvelope);
                    }
                }
            } else {
                // In lock mode the handles are closed but left non-null.
                this._ShpFile.close();
                this._ShxFile.close();
                this._DBFAdapter.close();

            }
        } catch (java.lang.Exception ex) {
            // Failures are logged, the opened files are closed and the exception is rethrown.
            Design.ExportException("ShapeFile", ex.toString());
            // Each handle is closed only if it was opened. Errors during cleanup are swallowed so
            // that the original exception is the one rethrown.
            try {
                if (this._ShpFile != null) {
                    this._ShpFile.close();
                }
                if (this._ShxFile != null) {
                    this._ShxFile.close();
                }
                if (this._DBFAdapter != null) {
                    this._DBFAdapter.close();
                }
            } catch (java.lang.Exception ignored) {
            }
            throw ex;
        }
    }

    /**
     * 获取文件头信息
     * @return 返回文件头信息
     */
    public ShapeHeader getShapeHeader() {
        // Returns the same header object the class updates, so a caller sees later changes to the
        // record count and box.
        return _ShapeHeader;
    }

    /**
     * 获取图层文件路径
     * @return 返回路径
     */
    @Override
    public String getFilePath() {
        // Returns the .shp path as given to the constructor.
        return _ShpFilePath;
    }

    /**
     * 获取地理范围最小X值
     * @return 返回值
     */
    @Override
    public double getMinX() {
        // Returns 0 only when no header exists. Otherwise it returns the value read from the file
        // or recomputed after edits.
        if (_ShapeHeader != null) {
            return _ShapeHeader._Xmin;
        }
        return 0;
    }

    /**
     * 获取地理范围最大X值
     * @return 返回值
     */
    @Override
    public double getMaxX() {
        if (_ShapeHeader != null) {
            return _ShapeHeader._Xmax;
        }
        return 0;
    }

    /**
     * 获取地理范围最小Y值
     * @return 返回值
     */
    @Override
    public double getMinY() {
        if (_ShapeHeader != null) {
            return _ShapeHeader._Ymin;
        }
        return 0;
    }

    /**
     * 获取地理范围最大Y值
     * @return 返回值
     */
    @Override
    public double getMaxY() {
        if (_ShapeHeader != null) {
            return _ShapeHeader._Ymax;
        }
        return 0;
    }

    /**
     * 获取属性元数据对象
     * @return 返回对象
     */
    @Override
    public DBFAdapter getDBFAdapter() {
        // Exposes the attribute table that this class also writes to, so calls made through it can
        // break the row-to-shape alignment.
        return _DBFAdapter;
    }

    /**
     * 获取Geometry数据
     * @param index Geometry索引
     * @return 返回IGeometry接口对象
     */
    @Override
    public IGeometry getGeometry(int index) {
        // An index outside 0 to recordCount − 1 gives null and nothing is read.
        if (index < 0 || index >= _ShapeHeader._recordCount) {
            return null;
        }
        int _rNumParts = 0;
        try {
            // Points are served from the cache without reading the file. This needs the cache
            // built in the constructor, so it fails in lock mode and the failure is logged.
            if (_ShapeHeader._fileType.type % 10 == 1) {//Point
                SimplePoint _SimplePoint = (SimplePoint) _Greeking_Envelopes.get(index);
                SGPoint _SGPoint = new SGPoint();
                _SGPoint.setX(_SimplePoint.X);
                _SGPoint.setY(_SimplePoint.Y);
                return _SGPoint;
            } else if (_ShapeHeader._fileType.type % 10 == 3) {//Line
                //判断文件读写指针是否需要定位
                if (_ShpFile.getFilePointer() != _Greeking_Offsets.get(index)) {
                    _ShpFile.seek(_Greeking_Offsets.get(index));
                }
                // The first 12 bytes are the record number, content length and shape type. The
                // next 32 are the record's box, which the cache already holds.
                _ShpFile.skipBytes(12);
                _ShpFile.skipBytes(32);
                _rNumParts = _ShpFile.ReadLittleEndianInt();
                int _rNumPoints = _ShpFile.ReadLittleEndianInt();
                // The counts come straight from the file. Checking them against the remaining
                // bytes first keeps a corrupt count from causing a huge array allocation or reads
                // past the end.
                if (!fitsInRecord(_rNumParts, Math.max(_rNumPoints, 0))) {
                    return null;
                }
                // Each entry is the index of the first point of a part within the record's single
                // point array.
                int[] _arrayParts = new int[_rNumParts];
                for (int r = 0; r < _rNumParts; r++) {
                    _arrayParts[r] = _ShpFile.ReadLittleEndianInt();
                }
                if (_rNumPoints < 0) {
                    _rNumPoints += 256;
                }

                // A record with one part becomes a plain line string. A record with zero parts
                // matches neither branch and ends in the final return null.
                if (_rNumParts == 1) {
                    SGLineString _SGLineString = new SGLineString();
                    for (int p = 0; p < _rNumPoints; p++) {
                        _SGLineString.Points().add(new PointD(_ShpFile.ReadLittleEndianDouble(), _ShpFile.ReadLittleEndianDouble()));
                    }
                    return _SGLineString;
                } else if (_rNumParts > 1) {
                    List<List<PointD>> points = new ArrayList<List<PointD>>();
                    int _CurrentPointsCount = 0;
                    for (int parrtIndex = 0; parrtIndex < _rNumParts; parrtIndex++) {
                        _CurrentPointsCount = 0;
                        if (parrtIndex == _rNumParts - 1) {
                            _CurrentPointsCount = _rNumPoints;
                        } else {
                            _CurrentPointsCount = _arrayParts[parrtIndex + 1] - _arrayParts[parrtIndex];
                            // Subtracting each finished part's size leaves, at the last part,
                            // exactly the points that still belong to it.
                            _rNumPoints -= _CurrentPointsCount;
                        }

                        List<PointD> point = new ArrayList<PointD>();
                        for (int p = 0; p < _CurrentPointsCount; p++) {
                            point.add(new PointD(_ShpFile.ReadLittleEndianDouble(), _ShpFile.ReadLittleEndianDouble()));
                        }
                        points.add(point);
                    }
                    IMultiCurve multiCurve = new SGMultiLineString();
                    multiCurve.SetPoints(points);
                    return multiCurve;
                }

            } else if (_ShapeHeader._fileType.type % 10 == 5) {//Polygon
                //判断文件读写指针是否需要定位
                if (_ShpFile.getFilePointer() != _Greeking_Offsets.get(index)) {
                    _ShpFile.seek(_Greeking_Offsets.get(index));
                }
                //此处未读取文件记录编号、内容长度和几何类型
                _ShpFile.skipBytes(12);
                _ShpFile.skipBytes(32);
                // The part count here is the ring count. It is kept in _rNumParts so the catch
                // below can log it.
                _rNumParts = _ShpFile.ReadLittleEndianInt();
                int _CurrentPointsCount = 0;
                int _rNumPoints = _ShpFile.ReadLittleEndianInt();
                // Rejects counts that cannot fit in the bytes left in the file before anything is
                // allocated.
                if (!fitsInRecord(_rNumParts, Math.max(_rNumPoints, 0))) {
                    return null;
                }
                Polygon _Polygon = new Polygon();

                int[] _arrayParts = new int[_rNumParts];
                for (int r = 0; r < _rNumParts; r++) {
                    _arrayParts[r] = _ShpFile.ReadLittleEndianInt();
                }

                // Every part becomes one ring, in file order, with no check of orientation or
                // outer and inner roles. Ring sizes are split from the start indexes as in the
                // line branch, so starts {0, 5} with 9 points give rings of 5 and 4 points.
                for (int r = 0; r < _rNumParts; r++) {
                    LinearRing _LinearRing = new LinearRing();
                    _CurrentPointsCount = 0;
                    if (r == _rNumParts - 1) {
                        _CurrentPointsCount = _rNumPoints;
                    } else {
                        _CurrentPointsCount = _arrayParts[r + 1] - _arrayParts[r];
                        _rNumPoints -= _CurrentPointsCount;
                    }
                    for (int p = 0; p < _CurrentPointsCount; p++) {
                        _LinearRing.Points().add(new PointD(_ShpFile.ReadLittleEndianDouble(), _ShpFile.ReadLittleEndianDouble()));
                    }
                    _Polygon.getRings().add(_LinearRing);
                }
                return _Polygon;
            }
        } catch (java.lang.Exception ex) {
            // A read error is logged with the index and the part count, and the method falls
            // through to return null.
            Design.ExportException("ShapeFile.getGeometry[" + String.valueOf(index) + "]", ex.toString() + "[Parts Count=" + String.valueOf(_rNumParts) + "]");
        }
        return null;
    }

    /**
     * 判断部件数和点数是否在文件剩余长度之内
     * @param numParts 部件数
     * @param numPoints 点数
     * @return 真/假
     */
    private boolean fitsInRecord(long numParts, long numPoints) throws java.lang.Exception {
        // Measured from the pointer, which sits just after the point count. Each part index needs
        // 4 bytes and each XY pair 16, so 2 parts and 10 points need 8 + 160 = 168 bytes.
        long _remaining = _ShpFile.length() - _ShpFile.getFilePointer();
        return numParts >= 0 && numPoints >= 0 && 4 * numParts + 16 * numPoints <= _remaining;
    }

    /**
     * 获取Feature数据
     * @param index 要素索引
     * @return 返回索引位置的要素，如果索引超出范围则返回null
     */
    @Override
    public IFeature getFeature(int index) {
        // Out-of-range indexes give null. Inside the range a Feature is always returned, even if
        // some step below fails and leaves it only partly filled.
        if (index < 0 || index >= _ShapeHeader._recordCount) {
            return null;
        }
        // Geometry, field schema, identifier, envelope and values are set in that order. A logged
        // exception keeps whatever was set before it.
        Feature _Feature = new Feature();
        try {
            _Feature.setGeometry(getGeometry(index));
            Fields _Fields = new Fields();
            for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {
                Field _Field = new Field();
                // Character fields map to strings. Numeric and float fields map to integers when
                // they have no decimals and to doubles otherwise. Other DBF types leave the field
                // type unset. getFields and getEmptyValues repeat this mapping, so a change to it
                // belongs in all three places.
                if (_DBFAdapter.getField(f).getType() == 'C') {
                    _Field.setType(SGOFT.SGO_FT_BSTR);
                } else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
                    if (_DBFAdapter.getField(f).getDecimalCount() == 0) {
                        _Field.setType(SGOFT.SGO_FT_Integer);
                    } else {
                        _Field.setType(SGOFT.SGO_FT_Double);
                    }
                }
                _Field.setLength(_DBFAdapter.getField(f).getLength());
                _Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
                _Field.setName(_DBFAdapter.getField(f).getName());
                _Fields.add(_Field);
            }
            _Feature.setFields(_Fields);
            // The identifier is the record index. updateFeature later uses it to find the record
            // to overwrite.
            _Feature.setIdentifier(index);
            // A point layer gets a zero-size envelope with min equal to max on both axes. Envelope
            // takes its arguments as minX, maxX, minY, maxY.
            if (_Greeking_Envelopes.get(index) instanceof SimplePoint) {
                SimplePoint _SimplePoint = (SimplePoint) _Greeking_Envelopes.get(index);
                _Feature.setEnvelope(new Envelope(_SimplePoint.X, _SimplePoint.X, _SimplePoint.Y, _SimplePoint.Y));
            } else if (_Greeking_Envelopes.get(index) instanceof SimpleEnvelope) {
                SimpleEnvelope _SimpleEnvelope = (SimpleEnvelope) _Greeking_Envelopes.get(index);
                _Feature.setEnvelope(new Envelope(_SimpleEnvelope.MinX, _SimpleEnvelope.MaxX, _SimpleEnvelope.MinY, _SimpleEnvelope.MaxY));
            }
            // Attribute values come from DBF row index, which stays aligned with the shape record
            // through the add, delete and update paths.
            _Feature.setValues(_DBFAdapter.getRecord(index));
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.getFeature", ex.toString());
        }
        return _Feature;
    }

    /**
     * 获取字段名称及类型集合
     * @return 要素集字段名称及类型集合
     */
    @Override
    public IFields getFields() {
        // Builds the same field schema as getFeature, without reading any record.
        Fields _Fields = new Fields();
        Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
        for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {
            Field _Field = new Field();
            if (_DBFAdapter.getField(f).getType() == 'C') {
                _Field.setType(SGOFT.SGO_FT_BSTR);
                _Values[f] = "";
            } else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
                if (_DBFAdapter.getField(f).getDecimalCount() == 0) {
                    _Field.setType(SGOFT.SGO_FT_Integer);
                    _Values[f] = 0;
                } else {
                    _Field.setType(SGOFT.SGO_FT_Double);
                    _Values[f] = 0.0;
                }
            }
            _Field.setLength(_DBFAdapter.getField(f).getLength());
            _Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
            _Field.setName(_DBFAdapter.getField(f).getName());
            _Fields.add(_Field);
        }
        return _Fields;
    }

    /**
     * 获取默认空属性值集合
     * @return 属性值集合
     */
    public Object[] getEmptyValues() {
        // Gives each field a default value: "" for character, 0 for numbers without decimals and
        // 0.0 otherwise. Other DBF types leave null in their slot.
        Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
        for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {
            if (_DBFAdapter.getField(f).getType() == 'C') {
                _Values[f] = "";
            } else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
                if (_DBFAdapter.getField(f).getDecimalCount() == 0) {
                    _Values[f] = 0;
                } else {
                    _Values[f] = 0.0;
                }
            }
        }
        return _Values;
    }

    /**
     * 获取Feature数
     * @return 以int类型返回值
     */
    @Override
    public int getRecordCount() {
        // Narrows the long count to int for the interface.
        return (int) _ShapeHeader._recordCount;
    }

    /**
     * 获取指定对象的范围边界值
     * @param index 索引
     * @return 返回范围对象
     */
    @Override
    public SimpleGeometry getBoundary(int index) {
        // Returns the cached SimplePoint for point layers or SimpleEnvelope for the others. A bad
        // index throws instead of returning null.
        return _Greeking_Envelopes.get(index);
    }

    /**
     * 添加一个Feature对象
     * @param feature IFeature对象
     */
    @Override
    public void addFeature(IFeature feature) {
        try {
            // The geometry is written first; the DBF record is added only when a shape was
            // written, so rows stay aligned with shapes.
            long _count = _ShapeHeader._recordCount;
            // A geometry error is logged here and does not reach the outer catch. The count
            // comparison below then decides whether a DBF row is added.
            try {
                if (_ShapeHeader._fileType.type % 10 == 1) {
                    addPointGeometry(feature);
                } else if (_ShapeHeader._fileType.type % 10 == 3) {
                    addLineGeometry(feature);
                } else if (_ShapeHeader._fileType.type % 10 == 5) {
                    addPolygonGeometry(feature);
                }
            } catch (java.lang.Exception ex2) {
                Design.ExportException("ShapeFile.addFeature", ex2.toString());
            }

            if (_ShapeHeader._recordCount > _count) {
                _DBFAdapter.addRecord(feature.getValues());
                // The add methods have already raised _recordCount, so the new record is the last one.
                ((Feature) feature).setIdentifier((int) _ShapeHeader._recordCount - 1);
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.addFeature", ex.toString());
        }
    }

    /**
     * 删除指定索引的Feature
     * @param index 指定记录索引号
     * @return 真/假
     */
    @Override
    public Boolean deleteFeature(int index) {
        // Rejects an empty path or an index outside the current records before any file is
        // touched.
        if (_ShpFilePath.length() == 0 || index < 0 || index >= _ShapeHeader._recordCount) {
            return false;
        }
        try {
            //删除dbf文件记录
            if (!_DBFAdapter.deleteRecord(index)) {
                return false;
            }
            return delGeometry(index);
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.deleteFeature", ex.toString());
            return false;
        }
    }

    /**
     * 更新Features,标识小于0时先添加该Feature
     * @param feature Feature对象
     * @return 真/假
     */
    @Override
    public Boolean updateFeature(IFeature feature) {
        // A negative identifier means the feature has no record yet, as with features from
        // createEmptyFeature. Such a feature is appended, and the call reports whether the count
        // grew.
        int index = feature.getIdentifier();
        if (index < 0) {
            long _count = _ShapeHeader._recordCount;
            addFeature(feature);
            return _ShapeHeader._recordCount > _count;
        } else {
            if (_ShpFilePath.length() == 0 || index < 0 || index >= _ShapeHeader._recordCount) {
                return false;
            }
        }

        try {
            //更新属性表
            if (!_DBFAdapter.updateRecord(index, feature.getValues())) {
                return false;
            }
            //更新几何信息
            if (_ShapeHeader._fileType.type % 10 == 1) {//点(类)
                return updatePointGeometry(index, feature);
            } else {//线或面(类)
                return updatePolyGeometry(index, feature);
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.updateFeature", ex.toString());
            return false;
        }
    }

    /**
     * 创建空Feature
     * @return Feature对象
     */
    @Override
    public IFeature createEmptyFeature() {
        // The identifier -1 makes updateFeature append this feature instead of overwriting a
        // record.
        try {
            Feature _Feature = new Feature();
            _Feature.setFields(getFields());
            _Feature.setIdentifier(-1);
            _Feature.setValues(getEmptyValues());
            return _Feature;
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.createEmptyFeature", ex.toString());
        }
        return null;
    }

    /**
     * 添加点几何对象
     * @param feature 要素
     */
    void addPointGeometry(IFeature feature) {
        // Only IPoint geometries are written. Anything else leaves all files unchanged, and
        // addFeature then adds no DBF row.
        try {
            if (feature.getGeometry() instanceof IPoint) {
                IPoint _IPoint = (IPoint) feature.getGeometry();
                // A point record is 8 header bytes, 4 type bytes and two 8-byte doubles, 28 bytes
                // in all, so its content length is (28 − 8) / 2 = 10 words.
                int _curPolyLength = 28;
                int _tmplength = (_curPolyLength - 8) / 2;

                //	写入SHP
                _ShpFile.seek(_ShpFile.length());
                // Record numbers are 1-based and big-endian, so the new record takes the current
                // count plus one.
                _ShpFile.writeInt((int) _ShapeHeader._recordCount + 1);
                _ShpFile.writeInt(_tmplength);
                // The shape type, unlike the record header, is little-endian.
                _ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);
                _ShpFile.WriteLittleEndianDouble(_IPoint.getX());
                _ShpFile.WriteLittleEndianDouble(_IPoint.getY());
                //	写入SHX
                _ShxFile.seek(_ShxFile.length());
                // The new record starts 28 bytes before the new end of the .shp. With 100 bytes
                // before the write and 128 after, the index entry holds (128 − 28) / 2 = 50 words.
                _ShxFile.writeInt((int) (_ShpFile.length() - _curPolyLength) / 2);
                _ShxFile.writeInt(_tmplength);

                // Both handles are closed and reopened before the header is updated, so every
                // later read or write uses the new objects.
                _ShpFile.close();
                _ShxFile.close();
                _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
                _ShxFile = new EndianRandomAccessFile(_ShpFilePath.subSequence(0, _ShpFilePath.length() - 3) + "shx", "rw");

                _ShapeHeader._fileLength = (int) _ShpFile.length();
                // The count has to rise before CheckBoundary runs, since CheckBoundary resets the
                // box to the new point when the count is 1.
                modifyRecordCount(1);

                SimplePoint _SimplePoint = new SimplePoint();
                _SimplePoint.X = _IPoint.getX();
                _SimplePoint.Y = _IPoint.getY();
                // Appending to the cache keeps list index equal to record index.
                _Greeking_Envelopes.add(_SimplePoint);

                CheckBoundary(_IPoint.getX(), _IPoint.getY());
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.addPointGeometry", ex.toString());
        }
    }

    /**
     * 添加线几何对象
     * @param feature 要素
     */
    void addLineGeometry(IFeature feature) {
        try {
            // Only ILineString geometries are written. Any other geometry leaves the shp and shx
            // untouched, and addFeature then adds no DBF record.
            if (feature.getGeometry() instanceof ILineString) {
                ILineString _ILineString = (ILineString) feature.getGeometry();
                // A single-part line record takes 56 fixed bytes: 8 header, 4 type, 32 box, two
                // 4-byte counts and one part index. Each point adds 16, so 3 points give 104
                // bytes, or 48 content words.
                int _curPolyLength = 56 + 16 * _ILineString.getNumPoints();
                int _tmplength = (_curPolyLength - 8) / 2;

                //	写入SHP
                _ShpFile.seek(_ShpFile.length());
                _ShpFile.writeInt((int) _ShapeHeader._recordCount + 1);
                _ShpFile.writeInt(_tmplength);
                _ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);
                SimpleEnvelope _tmpEnv = Utility.getExtent(_ILineString);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MinX);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MinY);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MaxX);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MaxY);
                // Every line is written as one part starting at point 0.
                _ShpFile.WriteLittleEndianInt(1);
                _ShpFile.WriteLittleEndianInt(_ILineString.getNumPoints());
                // Zero is the same in either byte order, so this big-endian write stores the same
                // bytes as a little-endian one.
                _ShpFile.writeInt(0);
                for (int j = 0; j < _ILineString.getNumPoints(); j++) {
                    _ShpFile.WriteLittleEndianDouble(_ILineString.Point(j).X);
                    _ShpFile.WriteLittleEndianDouble(_ILineString.Point(j).Y);
                }
                //	写入SHX
                _ShxFile.seek(_ShxFile.length());
                // The index offset is the new record's start, found by stepping back the record's
                // size from the new end of the file.
                _ShxFile.writeInt((int) (_ShpFile.length() - _curPolyLength) / 2);
                _ShxFile.writeInt(_tmplength);

                _ShpFile.close();
                _ShxFile.close();
                _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
                _ShxFile = new EndianRandomAccessFile(_ShxFilePath, "rw");

                //	修改文件头
                _ShapeHeader._fileLength = (int) _ShpFile.length();
                modifyRecordCount(1);

                // The box already written to the file is cached, so getFeature and getBoundary
                // match the disk.
                _Greeking_Envelopes.add(_tmpEnv);
                // The first record sits at byte 100. Each later one starts at the previous offset
                // plus the previous size, so a record at 100 with size 104 puts the next at 204.
                if (_Greeking_Offsets.size() == 0) {
                    _Greeking_Offsets.add(100);
                } else {
                    _Greeking_Offsets.add(_Greeking_Offsets.get(_Greeking_Offsets.size() - 1)
                            + _Greeking_ContentLength.get(_Greeking_ContentLength.size() - 1));
                }
                _Greeking_ContentLength.add(_curPolyLength);

                CheckBoundary(_tmpEnv.MinX, _tmpEnv.MaxX, _tmpEnv.MinY, _tmpEnv.MaxY);
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.addLineGeometry", ex.toString());
        }
    }

    /**
     * 添加面几何对象
     * @param feature 要素
     */
    void addPolygonGeometry(IFeature feature) {

        try {
            if (feature.getGeometry() instanceof IPolygon) {
                IPolygon _IPolygon = (IPolygon) feature.getGeometry();
                // A polygon record has 52 fixed bytes: 8 header, 4 type, 32 box and two counts.
                // Each ring adds a 4-byte start index and each point 16 bytes, so one 5-point ring
                // gives 52 + 4 + 80 = 136 bytes. The formula and the point-count field assume
                // getNumPoints equals the total of the rings' points written below.
                int _curPolyLength = 52 + 4 * _IPolygon.getRings().size() + 16 * _IPolygon.getNumPoints();
                int _tmplength = (_curPolyLength - 8) / 2;

                //	写入SHP
                _ShpFile.seek(_ShpFile.length());
                _ShpFile.writeInt((int) _ShapeHeader._recordCount + 1);
                _ShpFile.writeInt(_tmplength);
                _ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);
                SimpleEnvelope _tmpEnv = Utility.getExtent(_IPolygon);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MinX);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MinY);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MaxX);
                _ShpFile.WriteLittleEndianDouble(_tmpEnv.MaxY);
                _ShpFile.WriteLittleEndianInt(_IPolygon.getRings().size());
                _ShpFile.WriteLittleEndianInt(_IPolygon.getNumPoints());
                // Each ring's start index is the running total of the points before it, so rings
                // of 5 and 4 points get starts 0 and 5.
                int _tmpIndex = 0;
                for (int i = 0; i < _IPolygon.getRings().size(); i++) {
                    _ShpFile.WriteLittleEndianInt(_tmpIndex);
                    _tmpIndex += _IPolygon.getRings().get(i).getNumPoints();
                }
                ILinearRing _ring;
                for (int i = 0; i < _IPolygon.getRings().size(); i++) {
                    _ring = _IPolygon.getRings().get(i);
                    for (int j = 0; j < _ring.getNumPoints(); j++) {
                        _ShpFile.WriteLittleEndianDouble(_ring.Point(j).X);
                        _ShpFile.WriteLittleEndianDouble(_ring.Point(j).Y);
                    }
                }
                // Offset and content length are written in words, just as for lines.
                _ShxFile.seek(_ShxFile.length());
                _ShxFile.writeInt((int) (_ShpFile.length() - _curPolyLength) / 2);
                _ShxFile.writeInt(_tmplength);
                _ShpFile.close();
                _ShxFile.close();
                _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
                _ShxFile = new EndianRandomAccessFile(_ShxFilePath, "rw");

                _ShapeHeader._fileLength = (int) _ShpFile.length();
                modifyRecordCount(1);

                _Greeking_Envelopes.add(_tmpEnv);
                // Offsets and sizes for the new record are worked out the same way as in
                // addLineGeometry.
                if (_Greeking_Offsets.size() == 0) {
                    _Greeking_Offsets.add(100);
                } else {
                    _Greeking_Offsets.add(_Greeking_Offsets.get(_Greeking_Offsets.size() - 1)
                            + _Greeking_ContentLength.get(_Greeking_ContentLength.size() - 1));
                }
                _Greeking_ContentLength.add(_curPolyLength);
                CheckBoundary(_tmpEnv.MinX, _tmpEnv.MaxX, _tmpEnv.MinY, _tmpEnv.MaxY);
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.addPolygonGeometry", ex.toString());
        }
    }

    /**
     * 删除Geometry数据
     * @param index Geometry编号
     * @return 真/假
     */
    Boolean delGeometry(int index) {
        try {
            int _shpOffset = 0;
            int _shpContentLength = 0;
            if (_ShapeHeader._fileType.type % 10 == 1) {//点(类)
                // Point records are taken to be a fixed 28 bytes each, so record i starts at 100 +
                // 28i.
                _shpOffset = 100 + 28 * index;
                _shpContentLength = 28;
            } else {//线或面(类)
                _shpOffset = _Greeking_Offsets.get(index);
                _shpContentLength = _Greeking_ContentLength.get(index);
            }
            //删除shp文件记录
            long _OldLength = _ShpFile.length();
            long _FrontLength = _shpOffset;
            long _BackLength = _OldLength - _FrontLength - _shpContentLength;
            // The temporary file sits beside the .shp with "tmp" added to its name and later
            // replaces the original.
            EndianRandomAccessFile _shptmpFile = new EndianRandomAccessFile(_ShpFilePath + "tmp", "rw");
            _ShpFile.seek(0);
            IO.CopyBytes(_shptmpFile, _FrontLength, _ShpFile);
            _ShpFile.seek(_FrontLength + _shpContentLength);
            IO.CopyBytes(_shptmpFile, _BackLength, _ShpFile);
            // For line and polygon layers, every later record moves up by the removed size, so its
            // cached offset drops by that many bytes.
            if (_ShapeHeader._fileType != ShapeType.Shape_Point
                    && _ShapeHeader._fileType != ShapeType.Shape_PointM
                    && _ShapeHeader._fileType != ShapeType.Shape_PointZ) {
                if (_ShapeHeader._recordCount - 1 > index) {
                    for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
                        _Greeking_Offsets.set(i, _Greeking_Offsets.get(i) - _shpContentLength);
                    }
                }
            }
            //删除shx文件记录
            EndianRandomAccessFile _shxtmpFile = new EndianRandomAccessFile(_ShxFilePath + "tmp", "rw");
            _OldLength = _ShxFile.length();
            _FrontLength = 100 + 8 * index;
            _BackLength = _OldLength - _FrontLength - 8;
            _ShxFile.seek(0);
            IO.CopyBytes(_shxtmpFile, _FrontLength, _ShxFile);
            _ShxFile.seek(_FrontLength + 8);
            IO.CopyBytes(_shxtmpFile, _BackLength, _ShxFile);
            //维护数组数据
            _Greeking_Envelopes.remove(index);
            if (_ShapeHeader._fileType != ShapeType.Shape_Point
                    && _ShapeHeader._fileType != ShapeType.Shape_PointM
                    && _ShapeHeader._fileType != ShapeType.Shape_PointZ) {
                _Greeking_Offsets.remove(index);
                _Greeking_ContentLength.remove(index);
            }
            //调整shx文件记录
            if (_ShapeHeader._fileType != ShapeType.Shape_Point
                    && _ShapeHeader._fileType != ShapeType.Shape_PointM
                    && _ShapeHeader._fileType != ShapeType.Shape_PointZ) {
                if (_ShapeHeader._recordCount - 1 > index) {
                    _shxtmpFile.seek(100 + 8 * index);
                    for (int i = index; i < _ShapeHeader._recordCount - 1; i++) {
                        _shxtmpFile.writeInt(_Greeking_Offsets.get(i) / 2);
                        _shxtmpFile.writeInt((_Greeking_ContentLength.get(i) - 8) / 2);
                    }
                }
            } else if (_ShapeHeader._recordCount - 1 > index) {
                // Point entries are updated in place: each later offset loses the removed record's
                // 14 words, so 64 becomes 50.
                for (int i = index; i < _ShapeHeader._recordCount - 1; i++) {
                    _shxtmpFile.seek(100 + 8 * i);
                    int _words = _shxtmpFile.readInt();
                    _shxtmpFile.seek(100 + 8 * i);
                    _shxtmpFile.writeInt(_words - _shpContentLength / 2);
                }
            }
            // All four handles are closed before the temporary files replace the originals, and
            // the originals are then reopened.
            _ShpFile.close();
            _ShxFile.close();
            _shptmpFile.close();
            _shxtmpFile.close();
            IO.CoverFile(_ShpFilePath, _ShpFilePath + "tmp");
            IO.CoverFile(_ShxFilePath, _ShxFilePath + "tmp");
            _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
            _ShxFile = new EndianRandomAccessFile(_ShxFilePath, "rw");

            // The in-memory length is reduced first. modifyRecordCount then writes the actual file
            // sizes into both headers and lowers the count.
            _ShapeHeader._fileLength -= _shpContentLength;
            modifyRecordCount(-1);
            // Recomputes the box from the remaining cache entries. Unlike the other overloads,
            // this one does not call UpdateLayerBoundary.
            CheckBoundary();
            return true;
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.DelGeometry", ex.toString());
        }
        return false;
    }

    /**
     * 更新点几何对象
     * @param index Feature索引
     * @param feature 要素
     * @return 真/假
     */
    Boolean updatePointGeometry(int index, IFeature feature) {
        try {
            if (feature.getGeometry() instanceof IPoint) {
                IPoint point = (IPoint) feature.getGeometry();
                // Seeks past the 12 bytes of header and type of the fixed 28-byte record i to
                // overwrite X and Y in place, so the file size stays the same.
                _ShpFile.seek(100 + 28 * index + 12);
                _ShpFile.WriteLittleEndianDouble(point.getX());
                _ShpFile.WriteLittleEndianDouble(point.getY());

                SimplePoint _SimplePoint = new SimplePoint();
                _SimplePoint.X = point.getX();
                _SimplePoint.Y = point.getY();
                _Greeking_Envelopes.set(index, _SimplePoint);

                // This overload can only widen the header box, so moving a point inward leaves the
                // old extent.
                CheckBoundary(point.getX(), point.getY());
                return true;
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.updatePointGeometry", ex.toString());
        }
        return false;
    }

    /**
     * 更新线或面几何对象
     * @param index Feature索引
     * @param feature 要素
     * @return 真/假
     */
    Boolean updatePolyGeometry(int index, IFeature feature) {
        try {
            // A non-poly geometry returns false. By then updateFeature has already written the
            // attributes.
            if (!(feature.getGeometry() instanceof IPoly)) {
                return false;
            }
            IPoly _Poly = (IPoly) feature.getGeometry();
            // Uses the polygon size formula: 52 fixed bytes, 4 per part and 16 per point.
            int _curPolyLength = 52 + 4 * _Poly.getPartsNum() + 16 * _Poly.getPointsNum();
            //记录为最后一条且内容长度不小于原长度，或者
            //记录不为最后一条且内容长度没变，则使用“简单更新”，即覆盖原纪录
            if ((index == _ShapeHeader._recordCount - 1 && _curPolyLength >= _Greeking_ContentLength.get(index))
                    || (index < _ShapeHeader._recordCount - 1 && _curPolyLength == _Greeking_ContentLength.get(index))) {
                return updateSimplePolyGeometry(index, _Poly, _curPolyLength);
            } else {
                return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength);
            }
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.updatePolyGeometry", ex.toString());
        }
        return false;
    }

    /**
     * 覆盖原记录更新线或面几何对象
     * @param index 索引
     * @param _Poly Poly对象
     * @param _curPolyLength 修改后的单条几何内容长度
     * @return 真/假
     */
    Boolean updateSimplePolyGeometry(int index, IPoly _Poly, int _curPolyLength) {
        try {
            // Overwrites the record from its cached start. When the new size is larger, it runs
            // past the old end of the file.
            _ShpFile.seek(_Greeking_Offsets.get(index));
            _ShpFile.writeInt(index);
            int _tmplength = (_curPolyLength - 8) / 2;
            _ShpFile.writeInt(_tmplength);
            _ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);
            // A null envelope writes a zero box and leaves the cached entry as it was. Otherwise
            // the cache takes the new box.
            SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();
            if (_SimpleEnvelope == null) {
                _SimpleEnvelope = new SimpleEnvelope();
            } else {
                _Greeking_Envelopes.set(index, _SimpleEnvelope);
            }
            _ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinX);
            _ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinY);
            _ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxX);
            _ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxY);
            _ShpFile.WriteLittleEndianInt(_Poly.getPartsNum());
            _ShpFile.WriteLittleEndianInt(_Poly.getPointsNum());
            // Part start indexes are running point totals, as in addPolygonGeometry.
            int _tmpIndex = 0;
            for (int i = 0; i < _Poly.getPartsNum(); i++) {
                _ShpFile.WriteLittleEndianInt(_tmpIndex);
                _tmpIndex += _Poly.getPart(i).size();
            }
            for (int i = 0; i < _Poly.getPartsNum(); i++) {
                for (int j = 0; j < _Poly.getPart(i).size(); j++) {
                    _ShpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).X);
                    _ShpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).Y);
                }
            }
            // Only the content-length half of the index entry changes. The offset stays the same.
            _ShxFile.seek(100 + 8 * index + 4);
            _ShxFile.writeInt((_curPolyLength - 8) / 2);
            _ShapeHeader._fileLength = (int) _ShpFile.length();
            // A delta of 0 leaves the count unchanged but rewrites both header length fields from
            // the current file sizes.
            modifyRecordCount(0);

            _Greeking_ContentLength.set(index, _curPolyLength);
            CheckBoundary(_SimpleEnvelope.MinX, _SimpleEnvelope.MaxX, _SimpleEnvelope.MinY, _SimpleEnvelope.MaxY);
            return true;
        } catch (java.lang.Exception ex2) {
            Design.ExportException("ShapeFile.updateSimplePolyGeometry", ex2.toString());
        }
        return false;
    }

    /**
     * 更新内容大小不一样的线或面几何对象
     * @param index 索引号
     * @param _Poly Poly对象
     * @param _curPolyLength 修改后的单条几何内容长度
     * @return 真/假
     */
    Boolean updateAdvancedPolyGeometry(int index, IPoly _Poly, int _curPolyLength) {
        try {
            // The new offsets of later records are worked out from the old cache before anything
            // changes: old offset − old size + new size. Replacing a 136-byte record at 100 with
            // one of 104 bytes moves the next record from 236 to 204.
            long[] _Offset = null;
            if (_ShapeHeader._recordCount - index - 1 > 0) {
                long _subLen = _Greeking_ContentLength.get(index);
                _Offset = new long[(int) (_ShapeHeader._recordCount - index - 1)];
                for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
                    _Offset[i - index - 1] = _Greeking_Offsets.get(i) - _subLen + _curPolyLength;
                }
            }
            String _TmpShpFilePath = this._ShpFilePath + "tmp";
            EndianRandomAccessFile _TmpShpFile = new EndianRandomAccessFile(_TmpShpFilePath, "rw");
            long _OldLength = _ShpFile.length();
            // Bytes before the record are copied unchanged, then the new record is written, then
            // the bytes after the old one.
            long _FrontLength = _Greeking_Offsets.get(index);
            long _BackLength = _OldLength - _FrontLength - _Greeking_ContentLength.get(index);
            _ShpFile.seek(0);
            IO.CopyBytes(_TmpShpFile, _FrontLength, _ShpFile);
            _TmpShpFile.writeInt(index);
            _TmpShpFile.writeInt((_curPolyLength - 8) / 2);
            _TmpShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);
            SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();
            if (_SimpleEnvelope == null) {
                _SimpleEnvelope = new SimpleEnvelope();
            } else {
                _Greeking_Envelopes.set(index, _SimpleEnvelope);
            }
            _TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinX);
            _TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinY);
            _TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxX);
            _TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxY);
            _TmpShpFile.WriteLittleEndianInt(_Poly.getPartsNum());
            _TmpShpFile.WriteLittleEndianInt(_Poly.getPointsNum());
            int _tmpIndex = 0;
            for (int i = 0; i < _Poly.getPartsNum(); i++) {
                _TmpShpFile.WriteLittleEndianInt(_tmpIndex);
                _tmpIndex += _Poly.getPart(i).size();
            }
            for (int i = 0; i < _Poly.getPartsNum(); i++) {
                for (int j = 0; j < _Poly.getPart(i).size(); j++) {
                    _TmpShpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).X);
                    _TmpShpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).Y);
                }
            }
            // Writes the new content length into this record's index entry. The pointer then sits
            // at the next entry, so the loop below rewrites the later entries one after another.
            _ShxFile.seek(100 + 8 * index + 4);
            _ShxFile.writeInt((_curPolyLength - 8) / 2);
            if (_Offset != null) {
                //调整后续记录的偏移量
                for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
                    _ShxFile.writeInt((int) _Offset[i - index - 1] / 2);
                    _ShxFile.writeInt((_Greeking_ContentLength.get(i) - 8) / 2);
                    _Greeking_Offsets.set(i, (int) _Offset[i - index - 1]);
                }
            }
            // Still uses the old size to find where the following records begin. The cache takes
            // the new size only on the next line, and that order must stay.
            _ShpFile.seek(_FrontLength + _Greeking_ContentLength.get(index));
            IO.CopyBytes(_TmpShpFile, _BackLength, _ShpFile);
            _Greeking_ContentLength.set(index, _curPolyLength);
            _ShpFile.close();
            _TmpShpFile.close();
            // The rebuilt file replaces the original .shp, and the index handle is reopened too
            // before the header lengths are refreshed.
            IO.CoverFile(_ShpFilePath, _TmpShpFilePath);
            _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
            _ShxFile.close();
            _ShxFile = new EndianRandomAccessFile(_ShxFilePath, "rw");
            _ShapeHeader._fileLength = (int) _ShpFile.length();
            modifyRecordCount(0);

            CheckBoundary(_SimpleEnvelope.MinX, _SimpleEnvelope.MaxX, _SimpleEnvelope.MinY, _SimpleEnvelope.MaxY);
            return true;
        } catch (java.lang.Exception ex2) {
            Design.ExportException("ShapeFile.updateAdvancedPolyGeometry", ex2.toString());
        }
        return false;
    }

    /**
     * 检查并修改范围边界值(点几何对象)
     * @param x X值
     * @param y Y值
     */
    private void CheckBoundary(double x, double y) {
        // A count of 1 means the point just written is the only record, so the box is reset to it.
        // Otherwise the box can only grow. The header is written only when something changed.
        Boolean _isModified = false;
        if (_ShapeHeader._recordCount == 1) {
            _isModified = true;
            _ShapeHeader._Xmin = x;
            _ShapeHeader._Xmax = x;
            _ShapeHeader._Ymin = y;
            _ShapeHeader._Ymax = y;
        } else {
            if (x < _ShapeHeader._Xmin) {
                _isModified = true;
                _ShapeHeader._Xmin = x;
            }
            if (x > _ShapeHeader._Xmax) {
                _isModified = true;
                _ShapeHeader._Xmax = x;
            }
            if (y < _ShapeHeader._Ymin) {
                _isModified = true;
                _ShapeHeader._Ymin = y;
            }
            if (y > _ShapeHeader._Ymax) {
                _isModified = true;
                _ShapeHeader._Ymax = y;
            }
        }
        if (_isModified) {
            UpdateLayerBoundary();
        }
    }

    /**
     * 检查并修改范围边界值(矩形)
     * @param xmin 最小X值
     * @param xmax 最大X值
     * @param ymin 最小Y值
     * @param ymax 最大Y值
     */
    private void CheckBoundary(double xmin, double xmax, double ymin, double ymax) {
        // Takes the arguments in min-max order per axis, not in the file's Xmin, Ymin, Xmax, Ymax
        // order. Callers must pass them that way.
        Boolean _isModified = false;
        if (_ShapeHeader._recordCount == 1) {
            _isModified = true;
            _ShapeHeader._Xmin = xmin;
            _ShapeHeader._Xmax = xmax;
            _ShapeHeader._Ymin = ymin;
            _ShapeHeader._Ymax = ymax;
        } else {
            if (xmin < _ShapeHeader._Xmin) {
                _isModified = true;
                _ShapeHeader._Xmin = xmin;
            }
            if (xmax > _ShapeHeader._Xmax) {
                _isModified = true;
                _ShapeHeader._Xmax = xmax;
            }
            if (ymin < _ShapeHeader._Ymin) {
                _isModified = true;
                _ShapeHeader._Ymin = ymin;
            }
            if (ymax > _ShapeHeader._Ymax) {
                _isModified = true;
                _ShapeHeader._Ymax = ymax;
            }
        }
        if (_isModified) {
            UpdateLayerBoundary();
        }
    }

    /**
     * 检查并修改范围边界值(全部几何对象)
     */
    private void CheckBoundary() {
        // An empty or missing cache leaves the header box as it is, for example after the last
        // record is deleted.
        if (_Greeking_Envelopes == null || _Greeking_Envelopes.size() <= 0) {
            return;
        }
        double _gXMin = 0;
        double _gXMax = 0;
        double _gYMin = 0;
        double _gYMax = 0;
        // The type of the first cache entry decides how every entry is cast, which relies on all
        // entries sharing one type.
        if (_Greeking_Envelopes.get(0) instanceof SimplePoint) {
            _gXMin = ((SimplePoint) _Greeking_Envelopes.get(0)).X;
            _gYMin = ((SimplePoint) _Greeking_Envelopes.get(0)).Y;
            _gXMax = _gXMin;
            _gYMax = _gYMin;

            double _pX = 0;
            double _pY = 0;
            for (int i = 1; i < _Greeking_Envelopes.size(); i++) {
                _pX = _pY = 0;
                _pX = ((SimplePoint) _Greeking_Envelopes.get(i)).X;
                _pY = ((SimplePoint) _Greeking_Envelopes.get(i)).Y;
                if (_pX < _gXMin) {
                    _gXMin = _pX;
                }
                if (_pX > _gXMax) {
                    _gXMax = _pX;
                }
                if (_pY < _gYMin) {
                    _gYMin = _pY;
                }
                if (_pY > _gYMax) {
                    _gYMax = _pY;
                }
            }
        } else if (_Greeking_Envelopes.get(0) instanceof SimpleEnvelope) {
            _gXMin = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).MinX;
            _gYMin = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).MinY;
            _gXMax = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).MaxX;
            _gYMax = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).MaxY;

            double _pXMin = 0;
            double _pXMax = 0;
            double _pYMin = 0;
            double _pYMax = 0;
            for (int i = 1; i < _Greeking_Envelopes.size(); i++) {
                _pXMin = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).MinX;
                _pYMin = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).MinY;
                _pXMax = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).MaxX;
                _pYMax = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).MaxY;
                if (_pXMin < _gXMin) {
                    _gXMin = _pXMin;
                }
                if (_pXMax > _gXMax) {
                    _gXMax = _pXMax;
                }
                if (_pYMin < _gYMin) {
                    _gYMin = _pYMin;
                }
                if (_pYMax > _gYMax) {
                    _gYMax = _pYMax;
                }
            }
        }
        _ShapeHeader._Xmin = _gXMin;
        _ShapeHeader._Xmax = _gXMax;
        _ShapeHeader._Ymin = _gYMin;
        _ShapeHeader._Ymax = _gYMax;
    }

    /**
     * 更新图层范围
     */
    void UpdateLayerBoundary() {
        try {
            // Offset 36 in both the .shp and the .shx holds the bounding box. Both headers get the
            // same four values.
            _ShpFile.seek(36);
            _ShpFile.WriteLittleEndianDouble(_ShapeHeader._Xmin);
            _ShpFile.WriteLittleEndianDouble(_ShapeHeader._Ymin);
            _ShpFile.WriteLittleEndianDouble(_ShapeHeader._Xmax);
            _ShpFile.WriteLittleEndianDouble(_ShapeHeader._Ymax);
            _ShxFile.seek(36);
            _ShxFile.WriteLittleEndianDouble(_ShapeHeader._Xmin);
            _ShxFile.WriteLittleEndianDouble(_ShapeHeader._Ymin);
            _ShxFile.WriteLittleEndianDouble(_ShapeHeader._Xmax);
            _ShxFile.WriteLittleEndianDouble(_ShapeHeader._Ymax);
            // The handles are closed and replaced afterwards, like the write paths do.
            _ShpFile.close();
            _ShxFile.close();
            _ShpFile = new EndianRandomAccessFile(_ShpFilePath, "rw");
            _ShxFile = new EndianRandomAccessFile(_ShxFilePath, "rw");
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.UpdateLayerBoundary", ex.toString());
        }
    }

    /**
     * 修改对象数并更新文件头中的文件长度
     * @param Value 对象数增量
     */
    void modifyRecordCount(long Value) {
        try {
            // The count is held only in memory. Opening the files again derives it from the .shx
            // size.
            _ShapeHeader._recordCount += Value;
            _ShpFile.seek(24);
            // The header stores the length in 16-bit words, big-endian, so a 228-byte .shp is
            // written as 114.
            _ShpFile.writeInt((int) _ShpFile.length() / 2);
            _ShxFile.seek(24);
            _ShxFile.writeInt((int) _ShxFile.length() / 2);
        } catch (java.lang.Exception ex) {
            Design.ExportException("ShapeFile.modifyRecordCount", ex.toString());
        }
    }
}
