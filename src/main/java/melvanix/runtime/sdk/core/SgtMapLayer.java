/*
 * Draws a tiled raster map from a quadtree tile set made of an XML descriptor plus numbered binary
 * index and content files. OpenFromFile reads the extent and tile size from the descriptor, then
 * LoadIndex builds an in-memory list of tile entries (key, file number, byte offset, length) and
 * the list of levels present. CheckMapScele snaps the view's map scale to a level that exists.
 * Renderer picks a level, names the top-left tile by its chain of quadrant digits, and walks tile
 * names right and down, decoding each through GetBitmap, which keeps one content stream open in
 * shared fields across calls. LoadIndex must run before CalLevel, Renderer or CheckMapScele, which
 * all read the level list it fills.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISgtMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.XML;

/**
 * SGTLayer
 */
public class SgtMapLayer extends MapLayer implements IMapLayer, IPersistXML, ISgtMapLayer, ITileLayer {
    /**
     * Pixel edge of one tile image, replaced by the descriptor's ImageSize Width. Renderer names
     * tiles directly only when this is 256, or 512 at level 0; every other case takes its
     * paired-tile path.
     */
    int _TileSize = 256;
    /**
     * Content stream kept open between GetBitmap calls; it belongs to the file numbered
     * _currentFileID.
     */
    FileInputStream _FS_Content = null;
    /**
     * Byte position in _FS_Content after the last read. GetBitmap skips forward from here, or
     * reopens the file when the wanted offset lies behind it.
     */
    long _content_Posi = 0;
    /**
     * One entry per tile across all index files, searched linearly by key in GetBitmap.
     */
    List<SgtElementStruct> _SgtElementStructs = new ArrayList<SgtElementStruct>();
    /**
     * Levels listed in the header of the first index file; null until LoadIndex reads one.
     */
    ArrayList<Integer> _Levels = null;
    /**
     * Serves as the index-file counter inside LoadIndex, which resets it to 0, and afterwards as
     * the number of the content file open in _FS_Content.
     */
    int _currentFileID = 0;


    /**
     * Descriptor path; OpenFromFile derives the Index and Content base paths from it.
     */
    String _SgtFilePath;
    String _IndexFilePath;
    String _ContentFilePath;
    /**
     * Transparency as a percentage; setTransparency turns it into the paint's alpha.
     */
    int _Transparency = 0;
    /**
     * Shared by every tile draw, so its alpha applies to the whole layer.
     */
    android.graphics.Paint paint = new Paint();

    public SgtMapLayer() {
        super();
    }

    /**
     * Draws every tile that overlaps both the view and the layer extent, row by row from the tile
     * holding the view's top-left corner. Tiles that are missing or fail to load are skipped
     * silently.
     */
    @Override
    public void Renderer(IDisplay display) {
        IDisplayTransformation dispTrans = display.getDisplayTransformation();
        android.graphics.Canvas canvas = display.getCanvas();

        // When the computed level has no tiles, the list is scanned from its end and the first
        // listed level below it is used; if none is below, the computed level stays.
        int _Level = CalLevel(dispTrans);
        if (!_Levels.contains(_Level)) {
            for (int i = _Levels.size() - 1; i >= 0; i--) {
                if (_Levels.get(i) < _Level) {
                    _Level = _Levels.get(i);
                    break;
                }
            }
        }

        // Quadrant digits chosen at each level: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        List<Integer> _blocks = new ArrayList<Integer>();
        double _tmpMapLeft = this.GetEnvelope().getMinX();
        double _tmpMapTop = this.GetEnvelope().getMaxY();
        double _tmpMapRight = this.GetEnvelope().getMaxX();
        double _tmpMapBottom = this.GetEnvelope().getMinY();
        double _tmpImgMapWidth = this.GetEnvelope().getMaxX() - this.GetEnvelope().getMinX();
        double _tmpImgMapHeight = this.GetEnvelope().getMaxY() - this.GetEnvelope().getMinY();

        //計算Blocks
        for (int i = 0; i < _Level; i++) {
            // Each pass splits the current cell at its midpoints and keeps the quadrant holding
            // the view's left edge and top edge, so after the loop the cell is the tile containing
            // the view's top-left corner.
            double _tmpMiddleW = (_tmpMapLeft + _tmpMapRight) / 2;
            double _tmpMiddleH = (_tmpMapTop + _tmpMapBottom) / 2;
            if (dispTrans.getEnvelope().getMinX() < _tmpMiddleW) {
                if (dispTrans.getEnvelope().getMaxY() > _tmpMiddleH) {
                    _blocks.add(0);
                    _tmpMapRight = _tmpMiddleW;
                    _tmpMapBottom = _tmpMiddleH;
                } else {
                    _blocks.add(2);
                    _tmpMapRight = _tmpMiddleW;
                    _tmpMapTop = _tmpMiddleH;
                }
            } else {
                if (dispTrans.getEnvelope().getMaxY() > _tmpMiddleH) {
                    _blocks.add(1);
                    _tmpMapLeft = _tmpMiddleW;
                    _tmpMapBottom = _tmpMiddleH;
                } else {
                    _blocks.add(3);
                    _tmpMapLeft = _tmpMiddleW;
                    _tmpMapTop = _tmpMiddleH;
                }
            }
            // Cell size halves per level; with an extent 1000 wide at level 3 a tile covers 125
            // map units.
            _tmpImgMapWidth = _tmpImgMapWidth / 2;
            _tmpImgMapHeight = _tmpImgMapHeight / 2;
        }
        // Names are "0", then the level, then one digit per level; level 2 with quadrants 1 then 3
        // gives "0213".
        StringBuilder _filename = new StringBuilder();
        _filename.append("0");
        _filename.append(String.valueOf(_Level));
        String _filename_LT = "";
        Boolean _512Mode = false;
        // In the paired-tile path one image covers the parent's four cells and is stored under the
        // name of the top-left child, so the last digit is replaced by 0 ("0213" becomes "0210").
        if (_TileSize == 256 || (_TileSize == 512 && _Level == 0)) {
            for (int i = 0; i < _blocks.size(); i++) {
                _filename.append(String.valueOf(_blocks.get(i)));
            }
            _filename_LT = _filename.toString();
        } else {
            _512Mode = true;
            for (int i = 0; i < _blocks.size() - 1; i++) {
                _filename.append(String.valueOf(_blocks.get(i)));
            }
            _filename.append("0");
            _filename_LT = _filename.toString();

            // The origin moves back to that top-left child: one cell left for quadrant 1, one up
            // for 2, both for 3.
            if (_blocks.get(_blocks.size() - 1) == 1) {
                _tmpMapLeft -= _tmpImgMapWidth;
            } else if (_blocks.get(_blocks.size() - 1) == 2) {
                _tmpMapTop += _tmpImgMapHeight;
            } else if (_blocks.get(_blocks.size() - 1) == 3) {
                _tmpMapLeft -= _tmpImgMapWidth;
                _tmpMapTop += _tmpImgMapHeight;
            }
            // The image spans two cells each way, so its map size doubles.
            _tmpImgMapWidth *= 2;
            _tmpImgMapHeight *= 2;
        }
        double _drawMapLeft = _tmpMapLeft;
        double _drawMapTop = _tmpMapTop;
        dispTrans.getMapScale();
        // Tiles are drawn as squares whose device edge is the width of one tile in screen units;
        // the same value advances both x and y.
        Point _pointLT = dispTrans.FromMapPoint(_drawMapLeft, _drawMapTop);
        Point _pointRT = dispTrans.FromMapPoint(_drawMapLeft + _tmpImgMapWidth, _drawMapTop);
        int _drawDeviceX = _pointLT.x;
        int _drawDeviceY = _pointLT.y;
        int _drawDeviceWidth = _pointRT.x - _pointLT.x;
        String _RowFN;
        int _tmpDeviceX = _drawDeviceX;

        // Rows continue while their top lies above both the view's bottom and the layer's bottom.
        while (_drawMapTop > dispTrans.getEnvelope().getMinY() && _drawMapTop > this.GetEnvelope().getMinY()) {
            _RowFN = _filename_LT;
            while (_drawMapLeft < dispTrans.getEnvelope().getMaxX() && _drawMapLeft < this.GetEnvelope().getMaxX()) {
                try {
                    // A failed read only skips this tile; the walk goes on with the next name.
                    DrawImage(canvas, dispTrans, _Level, _RowFN, _drawDeviceX, _drawDeviceY, _drawDeviceWidth);
                } catch (IOException e) {
                }
                _drawMapLeft += _tmpImgMapWidth;
                _drawDeviceX += _drawDeviceWidth;
                // Paired images span two names across, so the name steps twice per image.
                _RowFN = MoveRightImageName(_RowFN);
                if (_512Mode) {
                    _RowFN = MoveRightImageName(_RowFN);
                }
                // An empty name means no tile lies further right in this tile set.
                if (_RowFN.length() == 0) {
                    break;
                }
            }
            _drawMapLeft = _tmpMapLeft;
            _drawMapTop -= _tmpImgMapHeight;
            _drawDeviceX = _tmpDeviceX;
            // Down by one tile edge, matching the square tiles drawn above.
            _drawDeviceY += _drawDeviceWidth;
            _filename_LT = MoveDownImageName(_filename_LT);
            if (_512Mode) {
                _filename_LT = MoveDownImageName(_filename_LT);
            }
            // A row name that parses to 0 ends the walk; a name that is not a number leaves the
            // loop to its envelope tests.
            try {
                long ll = Long.parseLong(_filename_LT);
                if (ll == 0) {
                    break;
                }
            } catch (Exception ex) {
            }


        }


    }

    /**
     * The index is loaded here, so a layer opened while Design.IsLockOpenLayer is set has no level
     * list and no tile entries.
     */
    public void OpenFromFile(String FilePath) {
        this.setEditable(false);
        _SgtFilePath = FilePath;
        // The last three characters are cut and "Index" or "Content" appended, so "map.sgt" gives
        // "map.Index" and "map.Content"; the numbered index and content files add ".1", ".2" and
        // so on.
        _IndexFilePath = FilePath.substring(0, FilePath.length() - 3) + "Index";
        _ContentFilePath = FilePath.substring(0, FilePath.length() - 3) + "Content";
        java.io.File _file = new java.io.File(_SgtFilePath);
        // Name and title are the file name up to its last dot.
        this.setName(_file.getName().substring(0, _file.getName().lastIndexOf(".")));
        this.setTitle(_file.getName().substring(0, _file.getName().lastIndexOf(".")));

        try {

            Document doc = XML.getDocumentFromFile(FilePath, "unicode");
            if (doc != null) {
                // Children of the root element are scanned; only MapExtent and ImageSize are read,
                // and unknown elements are ignored.
                NodeList _NL1 = doc.getChildNodes().item(0).getChildNodes();
                for (int i = 0; i < _NL1.getLength(); i++) {
                    if (_NL1.item(i).getNodeName().equals("MapExtent")) {
                        NodeList _NL2 = _NL1.item(i).getChildNodes();
                        for (int j = 0; j < _NL2.getLength(); j++) {
                            if (_NL2.item(j).getNodeName().equals("Left")) {
                                this.GetEnvelope().setMinX(Double.parseDouble(_NL2.item(j).getTextContent()));
                            } else if (_NL2.item(j).getNodeName().equals("Top")) {
                                this.GetEnvelope().setMaxY(Double.parseDouble(_NL2.item(j).getTextContent()));
                            } else if (_NL2.item(j).getNodeName().equals("Right")) {
                                this.GetEnvelope().setMaxX(Double.parseDouble(_NL2.item(j).getTextContent()));
                            } else if (_NL2.item(j).getNodeName().equals("Bottom")) {
                                this.GetEnvelope().setMinY(Double.parseDouble(_NL2.item(j).getTextContent()));
                            }
                        }
                    } else if (_NL1.item(i).getNodeName().equals("ImageSize")) {
                        NodeList _NL2 = _NL1.item(i).getChildNodes();
                        for (int j = 0; j < _NL2.getLength(); j++) {
                            if (_NL2.item(j).getNodeName().equals("Width")) {
                                // Only the width is taken; tiles are treated as square.
                                _TileSize = Integer.parseInt(_NL2.item(j).getTextContent());
                            }
                        }
                    }
                }
            }
            if (!Design.IsLockOpenLayer)
                LoadIndex();


        } catch (Exception ex) {
            // Any parse or read failure is shown as an alert, leaving whatever was set before it.
            Design.ShowAlert("SgtMapLayer.OpenFromFile", ex.toString());
        }
    }

    public String getFilePath() {
        return _SgtFilePath;
    }

    /**
     * Reads "Index", then "Index.1", "Index.2" and so on, appending one entry per record. Any
     * exception ends the scan silently, keeping entries read so far.
     */
    void LoadIndex() throws FileNotFoundException {
        FileInputStream fis;
        java.io.File _File;
        try {
            // Index files are numbered: "Index", "Index.1", "Index.2", ... until one is missing
            while (true) {
                if (_currentFileID == 0) {
                    _File = new java.io.File(_IndexFilePath);
                } else {
                    _File = new java.io.File(_IndexFilePath + "." + String.valueOf(_currentFileID));
                }
                if (_File.exists()) {
                    fis = new FileInputStream(_File.getPath());

                    if (_currentFileID == 0) {
                        // Only the first file opens with a header: a level count followed by that
                        // many level numbers.
                        int _levelcount = IO.readInt(fis);
                        _Levels = new ArrayList<Integer>();
                        for (int i = 0; i < _levelcount; i++) {
                            _Levels.add(IO.readInt(fis));
                        }
                    }
                    // The entry count comes from the bytes still available, less 4 bytes for each
                    // level plus one, divided by 8, since each record is two ints: tile key and
                    // byte length.
                    int _count = (fis.available() - (4 * (_Levels.size() + 1))) / 8;
                    int _offset = 0;
                    for (int i = 0; i < _count; i++) {
                        SgtElementStruct _SgtElementStruct = new SgtElementStruct();
                        _SgtElementStruct.Index = IO.readInt(fis);
                        _SgtElementStruct.FileID = _currentFileID;
                        // Offsets are running sums of lengths within one file, restarting at 0 for
                        // each numbered file; records of length 10 and 20 get offsets 0 and 10.
                        _SgtElementStruct.Offset = _offset;
                        int _content = IO.readInt(fis);
                        _SgtElementStruct.Content = _content;
                        _offset += _content;
                        _SgtElementStructs.add(_SgtElementStruct);
                    }
                    fis.close();
                } else {
                    break;
                }
                _currentFileID++;
            }
        } catch (Exception e) {
        }
        // Reset so GetBitmap starts with no open content file matched.
        _currentFileID = 0;
    }

    /**
     * Returns false when the tile is not indexed or its content file is missing; other IO failures
     * propagate to Renderer.
     */
    Boolean DrawImage(
            android.graphics.Canvas canvas, IDisplayTransformation dispTrans,
            int Level, String FileName, int x, int y, int size
    ) throws IOException {

        Bitmap _bmp = null;
        try {
            _bmp = GetBitmap(Level, FileName);
        } catch (FileNotFoundException e) {
            return false;
        }
        if (_bmp == null) return false;

        // The whole bitmap is scaled into a size-by-size square at x, y.
        canvas.drawBitmap(_bmp, new Rect(0, 0, _bmp.getWidth(), _bmp.getHeight()), new Rect(x, y, x + size, y + size), paint);

        return true;
    }

    private Bitmap GetBitmap(int Level, String FileName) throws IOException {
        // The quadrant-digit name is turned by UtilityField.FourToTen into the numeric key stored
        // in the index records.
        int _ten = UtilityField.FourToTen(FileName);
        for (int i = 0; i < _SgtElementStructs.size(); i++) {
            if (_SgtElementStructs.get(i).Index == _ten) {
                if (_FS_Content != null) {
                    // A stream open on another numbered file is closed so the right one is opened
                    // below.
                    if (_SgtElementStructs.get(i).FileID != _currentFileID) {
                        _FS_Content.close();
                        _FS_Content = null;
                    }
                }
                if (_FS_Content == null) {
                    _currentFileID = _SgtElementStructs.get(i).FileID;
                    if (_currentFileID == 0) {
                        _FS_Content = new FileInputStream(_ContentFilePath);
                    } else {
                        _FS_Content = new FileInputStream(_ContentFilePath + "." + String.valueOf(_currentFileID));
                    }
                    _content_Posi = 0;
                }
                // FileInputStream only skips forward, so a tile earlier in the file forces a
                // reopen from byte 0; tiles read in offset order avoid reopening.
                if (_content_Posi > _SgtElementStructs.get(i).Offset) {
                    _FS_Content.close();
                    if (_currentFileID == 0) {
                        _FS_Content = new FileInputStream(_ContentFilePath);
                    } else {
                        _FS_Content = new FileInputStream(_ContentFilePath + "." + String.valueOf(_currentFileID));
                    }
                    _content_Posi = 0;
                }


                byte[] _bytes = new byte[_SgtElementStructs.get(i).Content];
                try {
                    // Skips the gap between the current position and this tile's offset.
                    _FS_Content.skip(_SgtElementStructs.get(i).Offset - _content_Posi);
                    // Position is advanced before the read, so a failed read still moves it past
                    // this tile.
                    _content_Posi = _SgtElementStructs.get(i).Offset + _SgtElementStructs.get(i).Content;
                    _FS_Content.read(_bytes);

                } catch (Exception e) {
                    Design.ShowAlert("SgtMapLayer.GetBitmap", FileName + "," + String.valueOf(_ten) + "," + e.toString());
                }
                // On a read failure the alert is shown and the buffer is decoded as it stands.
                return BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);

            }
        }
        // Key not in the index.
        return null;
    }

    /**
     * Returns the name of the tile to the right: the last digit goes 0 to 1 or 2 to 3 and stops,
     * or 1 to 0 or 3 to 2 and carries to the digit before it. "0201" becomes "0210". Returns an
     * empty string when the carry reaches the first character or the result sorts before the
     * input.
     */
    String MoveRightImageName(String FileName) {
        char[] _tmpFN = new char[FileName.length()];
        for (int s = 0; s < FileName.length(); s++) {
            _tmpFN[s] = FileName.charAt(s);
        }
        int _index = FileName.length() - 1;
        while (_index > 0) {
            // Any character other than 0 to 3 ends the carry.
            if (_tmpFN[_index] == '0') {
                _tmpFN[_index] = '1';
                break;
            } else if (_tmpFN[_index] == '1') {
                _tmpFN[_index] = '0';
                _index--;
            } else if (_tmpFN[_index] == '2') {
                _tmpFN[_index] = '3';
                break;
            } else if (_tmpFN[_index] == '3') {
                _tmpFN[_index] = '2';
                _index--;
            } else {
                break;
            }
        }
        // The carry reached the first character, so no name follows to the right.
        if (_index == 0) {
            return "";
        }
        StringBuilder ss = new StringBuilder();
        for (int s = 0; s < FileName.length(); s++) {
            ss.append(_tmpFN[s]);
        }

        // A result that sorts lower than the input is treated as a wrap past the right edge.
        if (ss.toString().compareTo(FileName) < 0) {
            return "";
        }

        return ss.toString();
    }

    /**
     * Returns the name of the tile below: 0 becomes 2 and 1 becomes 3 and stop, while 2 becomes 0
     * and 3 becomes 1 and carry leftward; "0220" becomes "0222". Unlike MoveRightImageName it
     * never returns an empty string, so Renderer checks for a zero value instead.
     */
    String MoveDownImageName(String FileName) {
        char[] _tmpFN = new char[FileName.length()];
        for (int s = 0; s < FileName.length(); s++) {
            _tmpFN[s] = FileName.charAt(s);
        }
        int _index = FileName.length() - 1;
        while (_index > 0) {
            if (_tmpFN[_index] == '0') {
                _tmpFN[_index] = '2';
                break;
            } else if (_tmpFN[_index] == '2') {
                _tmpFN[_index] = '0';
                _index--;
            } else if (_tmpFN[_index] == '1') {
                _tmpFN[_index] = '3';
                break;
            } else if (_tmpFN[_index] == '3') {
                _tmpFN[_index] = '1';
                _index--;
            } else {
                break;
            }
        }
        StringBuilder ss = new StringBuilder();
        for (int s = 0; s < FileName.length(); s++) {
            ss.append(_tmpFN[s]);
        }
        return ss.toString();
    }

    /**
     * Finds the deepest level whose tile is no wider on screen than 1.1 tile sizes, capped at the
     * last listed level. With 256 pixel tiles the limit is 281 pixels; if the full extent spans
     * 1200 pixels, halving gives 600, 300, then 150, so the level is 3.
     */
    int CalLevel(IDisplayTransformation dt) {
        try {
            int _Level = 0;
            double _tmpMapLeft = this.GetEnvelope().getMinX();
            double _tmpMapTop = this.GetEnvelope().getMaxY();
            double _tmpImgMapWidth = this.GetEnvelope().getWidth();
            while (true) {
                android.graphics.PointF p1 = dt.FromMapPointF(_tmpMapLeft, _tmpMapTop);
                android.graphics.PointF p2 = dt.FromMapPointF(_tmpMapLeft + _tmpImgMapWidth, _tmpMapTop);
                // Integer arithmetic: 256 * 11 / 10 is 281, 512 * 11 / 10 is 563.
                if (p2.x - p1.x > _TileSize * 11 / 10 && _Level < _Levels.get(_Levels.size() - 1)) {
                    _tmpImgMapWidth = _tmpImgMapWidth / 2;
                    _Level++;
                } else {
                    break;
                }
            }
            return _Level;
        } catch (Exception ex) {
            // A failure, such as an empty or unloaded level list, is logged and level 0 returned.
            Design.ExportException("SgtMapLayer.CalLevel", ex.toString());
        }
        return 0;
    }

    /**
     * Accepts the file path, visibility and name either on a FilePath child element, as SaveXML
     * writes them, or as attributes of the layer node itself.
     */
    @Override
    public void LoadXML(Document document, Node node) {
        try {

            // Transparency is set before the file is opened.
            for (int i = 0; i < node.getAttributes().getLength(); i++) {
                if (node.getAttributes().item(i).getNodeName().equals("Transparency")) {
                    setTransparency(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
                }
            }

            Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "FilePath");
            if (_FPNode != null) {
                OpenFromFile(_FPNode.getTextContent());
                if (_FPNode.getAttributes().getNamedItem("Visible") != null) {
                    this.setVisible(Boolean.parseBoolean(_FPNode.getAttributes().getNamedItem("Visible").getTextContent()));
                }
                if (_FPNode.getAttributes().getNamedItem("Name") != null) {
                    this.setName(_FPNode.getAttributes().getNamedItem("Name").getTextContent());
                    this.setTitle(_FPNode.getAttributes().getNamedItem("Name").getTextContent());
                }
            } else {
                // Without a FilePath child the node must carry a FilePath attribute; a missing one
                // fails and is logged.
                OpenFromFile(node.getAttributes().getNamedItem("FilePath").getTextContent());
                if (node.getAttributes().getNamedItem("Visible") != null) {
                    this.setVisible(Boolean.parseBoolean(node.getAttributes().getNamedItem("Visible").getTextContent()));
                }
                if (node.getAttributes().getNamedItem("Name") != null) {
                    this.setName(node.getAttributes().getNamedItem("Name").getTextContent());
                    this.setTitle(node.getAttributes().getNamedItem("Name").getTextContent());
                }
            }
            // The saved name and title override those OpenFromFile takes from the file name.
            LoadBasicXML(document, node);

        } catch (Exception ex) {
            Design.ExportException("SgtMapLayer.LoadXML", ex.toString());
        }


    }

    /**
     * Writes the class id and version, the common layer attributes through SaveBasicXML, the
     * transparency, and the descriptor path as a FilePath child element that LoadXML reads back.
     */
    @Override
    public void SaveXML(Document document, Node node) {
        Element element = (Element) node;
        element.setAttribute("clsid", "MelvaNix.Engine.Mobile.SGTLayer.SgtMapLayer");

        element.setAttribute("version", "2.0.0.0");
        SaveBasicXML(document, node);

        element.setAttribute("Transparency", String.valueOf(_Transparency));

        Element FilePathElement = document.createElement("FilePath");
        FilePathElement.setTextContent(_SgtFilePath);
        element.appendChild(FilePathElement);


    }

    /**
     * Returns the list itself, so callers see the layer's own list; null before LoadIndex.
     */
    @Override
    public List<Integer> getLevels() {
        return _Levels;
    }

    @Override
    public int getTileSize() {
        return _TileSize;
    }

    @Override
    public int getTransparency() {
        return _Transparency;
    }

    /**
     * A value of 0 gives alpha 255 (opaque) and 50 gives 255 - 127 = 128. The value is not
     * clamped, so it should stay within 0 to 100.
     */
    @Override
    public void setTransparency(int value) {
        _Transparency = value;
        int v = 255 - (int) (2.55 * _Transparency);
        paint.setAlpha(v);
    }

    /**
     * State of the last CheckMapScele call, used to skip repeat work and to choose a direction
     * when the wanted level has no tiles; -1 means no call has fixed a level yet.
     */
    Integer _pastLevel = -1;
    double _pastMapScale = -1;
    Envelope _pastEnvelope = new Envelope();

    /**
     * Snaps the view's map scale so tiles of a listed level are drawn at exactly their pixel size,
     * favouring the listed level nearest to the previous one in the direction of the zoom.
     */
    @Override
    public void CheckMapScele(IMapView sender, boolean IsAutoAdjustMapScale) {
        try {
            IDisplayTransformation dispTrans = sender.getDisplay().getDisplayTransformation();

            // Returns early when scale and envelope both match the values recorded last time.
            if (_pastMapScale == dispTrans.getMapScale() &&
                    _pastEnvelope.getMinX() == dispTrans.getEnvelope().getMinX() &&
                    _pastEnvelope.getMaxX() == dispTrans.getEnvelope().getMaxX() &&
                    _pastEnvelope.getMinY() == dispTrans.getEnvelope().getMinY() &&
                    _pastEnvelope.getMaxY() == dispTrans.getEnvelope().getMaxY()) {
                return;
            }
            int _Level = CalLevel(dispTrans);
            if (_pastLevel != -1) {
                if (!_Levels.contains(_Level)) {
                    // Zooming in: the listed level between the previous and the computed level
                    // wins, the last match in list order; with levels 0, 2, 4, 6, previous 2 and
                    // computed 5, level 4 is chosen.
                    if (_pastLevel < _Level) {
                        int _tmpLevel = _Level;
                        for (int i = 0; i < _Levels.size(); i++) {
                            if (_Levels.get(i) > _pastLevel && _Levels.get(i) < _tmpLevel) {
                                _Level = _Levels.get(i);
                            }
                        }
                        // No level lies between, so the first listed level above the previous one
                        // is used; computed 3 with previous 2 gives 4 in the example list.
                        if (_Level == _tmpLevel) {
                            for (int i = 0; i < _Levels.size(); i++) {
                                if (_Levels.get(i) > _pastLevel) {
                                    _Level = _Levels.get(i);
                                    break;
                                }
                            }
                        }
                        // No listed level above the previous one, so the scale stays at the
                        // previous level.
                        if (_Level == _tmpLevel) {
                            _Level = _pastLevel;
                        }
                    } else if (_pastLevel > _Level) {
                        int _tmpLevel = _Level;
                        for (int i = 0; i < _Levels.size(); i++) {
                            if (_Levels.get(i) < _pastLevel && _Levels.get(i) > _tmpLevel) {
                                _Level = _Levels.get(i);
                            }
                        }
                        if (_Level == _tmpLevel) {
                            for (int i = _Levels.size() - 1; i >= 0; i--) {
                                if (_Levels.get(i) < _pastLevel) {
                                    _Level = _Levels.get(i);
                                    break;
                                }
                            }
                        }
                        if (_Level == _tmpLevel) {
                            _Level = _pastLevel;
                        }
                    }
                }
            } else {
                // First call: an unlisted level falls back to the first listed level.
                if (!_Levels.contains(_Level)) {
                    _Level = _Levels.get(0);
                }
            }

            // Map width of one tile at the chosen level: extent width over 2 to the level; 1000
            // wide at level 2 gives 250.
            double _tmpImgMapWidth = this.GetEnvelope().getWidth();
            for (int i = 0; i < _Level; i++) {
                _tmpImgMapWidth = _tmpImgMapWidth / 2;
            }
            _pastLevel = _Level;
            // Recorded before the scale is changed, so it holds the scale the view had on entry.
            _pastMapScale = dispTrans.getMapScale();
            // One tile then spans _TileSize pixels; 250 over 256 gives about 0.977 map units per
            // pixel.
            dispTrans.setMapScale(_tmpImgMapWidth / _TileSize);
            _pastEnvelope.setMinX(dispTrans.getEnvelope().getMinX());
            _pastEnvelope.setMaxX(dispTrans.getEnvelope().getMaxX());
            _pastEnvelope.setMinY(dispTrans.getEnvelope().getMinY());
            _pastEnvelope.setMaxY(dispTrans.getEnvelope().getMaxY());
            // At the last listed level the recorded scale is the new one, so an unchanged view at
            // the deepest level returns early on the next call.
            if (_Level == _Levels.get(_Levels.size() - 1)) {
                _pastMapScale = dispTrans.getMapScale();
            }

        } catch (Exception ex) {
            Design.ExportException("SgtMapLayer.CheckMapScele", ex.toString());
        }
    }

}
