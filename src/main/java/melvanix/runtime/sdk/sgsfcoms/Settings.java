/*
 * Loads coordinate-reference definitions from XML into static arrays and a static tree, which the
 * getters hand out. The five array getters call Initialize while their own array is still null.
 * Initialize reads an external SGSFCOMs.xml from device storage when present, otherwise it decodes
 * the built-in Base64 copy, then passes each child of the SGSFCOMs element to a Read_ method that
 * replaces one array. The Read_ methods turn attribute text into numbers, and into enum values by
 * ordinal; some drop bad entries, while others let the error end Initialize's pass over the file.
 * getCSSettings instead calls InitializeCS, which parses CS.xml or its built-in copy into nested
 * CS_Setting folders and prj leaves.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRS;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Base64StringCollection;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.FileUtilities;
import melvanix.runtime.sdk.utility.StringOperator;
import melvanix.runtime.sdk.utility.XML;

/**
 * 
 * SGSFCOMs.xml 是所有座標維度元件的設定檔<br>
 * 已將 SGSFCOMs.xml 轉成 String，直接值入回傳物件的相關資訊。
 */
public class Settings{

	
	/**
	 * Top-level folder and prj entries from the CS file; nested entries hang off each parent's
	 * Nodes list. Stays null until InitializeCS runs.
	 */
	static List<CS_Setting> CS_Settings;

	/**
	 * 系統所支援的線性單位定義資料。
	 */
	public static SRUInfo[] SRLUInfos;

	/**
	 * 系統所支援的角度單位定義資料。
	 */
	public static SRUInfo[] SRAUInfos;

	/**
	 * 系統所支援的本初子午線定義資料。
	 */
	public static SRPMInfo[] SRPMInfos;

	/**
	 * 系統所支援的橢球體定義資料。
	 */
	public static SRSInfo[] SRSInfos;

	/**
	 * 系統所支援的地理座標系統之大地基準面定義資料。
	 */
	public static SRDInfo[] SRDInfos;

	/**
	 * 系統所支援的地理座標系統定義資料。
	 */
	public static SRGCSInfo[] SRGCSInfos;
	
	/**
	 * 投影座標系統參數定義資料。
	 */
	public static SRPPInfo[] SRPPInfos;

	/**
	 * 系統所支援的平面座標系統之投影座標系統定義資料
	 */
	public static SRPInfo[] SRPInfos;
	
	/**
	 * 適用於Transverse Mercator系列的投影座標系統之定義資料。
	 */
	public static TMPParameters[] TMPPs;

	/**
	 * 系統所支援的平面座標系統定義資料。
	 */
	public static SRPCSInfo[] SRPCSInfos;

	/**
	 * 系統所支援的大地基準面間之差異定義資料。
	 */
	public static SRGTInfo[] SRGTInfos;

	/**
	 * Like the other array getters, the first call runs Initialize, which fills every section it
	 * finds, not just this one; if the SRDInfos section is absent or failed, the field stays null
	 * and each later call reparses the whole file.
	 */
	public static SRDInfo[] getSRDs() {
		if (SRDInfos == null)
			Initialize();
		return SRDInfos;
	}

	public static SRPInfo[] getSRPs() {
		if (SRPInfos == null)
			Initialize();
		return SRPInfos;
	}

	public static SRSInfo[] getSRSs() {
		if (SRSInfos == null)
			Initialize();
		return SRSInfos;
	}

	public static SRGCSInfo[] getSRGCs() {
		if (SRGCSInfos == null)
			Initialize();
		return SRGCSInfos;
	}

	public static SRGTInfo[] getSRGTs() {
		if (SRGTInfos == null)
			Initialize();
		return SRGTInfos;
	}

	/**
	 * This triggers InitializeCS rather than Initialize; once that has created the list, the list
	 * is non-null even if parsing stopped early, so it is not retried.
	 */
	public static List<CS_Setting> getCSSettings() {
		if (CS_Settings == null) {
			InitializeCS();
		}
		return CS_Settings;
	}

	/**
	 * 系統初始化所有資源。
	 */

	public static Boolean Initialize() {
		// Failures in loading, decoding or writing the XML reach the outer catch and return false;
		// a failing section does not.
		try {
			long StartTime = System.currentTimeMillis();
			Document _xmldoc = null;
			// 檢查路徑下是否有外部的 SGSFCOMs.xml，否則使用內建的設定
			if (new File("/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/SGSFCOMs.xml").exists()) {
				_xmldoc = XML.getDocumentFromFile("/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/SGSFCOMs.xml", "utf8");
			}
			else {
				// With no external file, the built-in XML is decoded from Base64 and a copy is
				// written to a temp file before parsing, so a failed write also aborts
				// initialization.
				String xml = StringOperator.FromBase64String(Base64StringCollection.SGSFCOMsXML);
				FileUtilities fileUtilits = new FileUtilities(null);
				fileUtilits.write("/SGSFCOMs.temp", xml);
				_xmldoc = XML.getDocumentFromString(xml);
			}

			NodeList _xmldocList = _xmldoc.getChildNodes();
			// Only document children named SGSFCOMs are read, so the root element must carry that
			// name or nothing is loaded.
			for (int i = 0; i < _xmldocList.getLength(); i++) {
				Node _noder = _xmldocList.item(i);
				if (_noder.getNodeName().equals("SGSFCOMs")) {
					NodeList _noderList = _noder.getChildNodes();

					for (int j = 0; j < _noderList.getLength(); j++) {
						Node _node = _noderList.item(j);
						// Each section replaces one static array, and no reader consults another
						// array, so section order does not matter; a repeated section overwrites
						// the earlier result.
						try {
							if (_node.getNodeName().equals("SRLUInfos")) {
								Read_SRLUInfos(_node);
							} else if (_node.getNodeName().equals("SRAUInfos")) {
								Read_SRAUInfos(_node);
							} else if (_node.getNodeName().equals("SRPMInfos")) {
								Read_SRPMInfos(_node);
							} else if (_node.getNodeName().equals("SRPPCodes")) {
								Read_SRPPInfos(_node);
							} else if (_node.getNodeName().equals("SRPInfos")) {
								Read_SRPInfos(_node);
							} else if (_node.getNodeName().equals("SRSInfos")) {
								Read_SRSInfos(_node);
							} else if (_node.getNodeName().equals("SRDInfos")) {
								Read_SRDInfos(_node);
							} else if (_node.getNodeName().equals("SRGCSInfos")) {
								Read_SRGCSInfos(_node);
							} else if (_node.getNodeName().equals("SRPCSInfos")) {
								Read_SRPCSInfos(_node);
							} else if (_node.getNodeName().equals("SRGTInfos")) {
								Read_SRGTInfos(_node);
							}
						} catch (Exception ex) {
							Design.ExportException("Settings.Initialize", "[" + _node.getNodeName() + "]" + ex.toString());
							// An exception in one section is logged and ends the loop, so later
							// sections keep their previous values (null on the first run), yet
							// Initialize still returns true.
							break;
						}

					}
				}
			}

			long EndTime = System.currentTimeMillis();
			// The elapsed time is logged even when a section failed.
			Log.WriteLog("Settings", "Initialize()", (EndTime - StartTime) + " ms");
			return true;
		} catch (Exception ex) {
			Design.ExportException("sgsfcoms.Settings.Initialize", ex.toString());
			return false;
		}
	}

	/**
	 * Loads CS.xml from device storage when present, otherwise the built-in Base64 copy, and
	 * rebuilds CS_Settings from scratch; if parsing throws, it returns false and leaves the partly
	 * filled new list in place.
	 */
	static Boolean InitializeCS() {
		try {
			Document _xmldoc = null;
			if (new File("/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/CS.xml").exists()) {
				_xmldoc = XML.getDocumentFromFile("/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/CS.xml", "utf8");
			} else {
				String xml = StringOperator.FromBase64String(Base64StringCollection.CoordinateSystemXML);
				_xmldoc = XML.getDocumentFromString(xml);
			}

			// The list must exist before parseCSNode runs, because top-level entries are added to
			// it directly.
			CS_Settings = new ArrayList<CS_Setting>();
			// Only the root element matters here; it must itself be a folder or prj element,
			// because parseCSNode ignores any other name and does not look inside it.
			for (int i = 0; i < _xmldoc.getChildNodes().getLength(); i++) {
				parseCSNode(null, _xmldoc.getChildNodes().item(i));
			}

			return true;
		} catch (Exception ex) {
			Design.ExportException("Settings.InitializeCS", ex.toString());
			return false;
		}
	}

	/**
	 * Builds one CS_Setting per folder or prj element and attaches it to parent, or to CS_Settings
	 * when parent is null; text nodes and other elements produce nothing, and their children are
	 * not visited.
	 */
	static void parseCSNode(CS_Setting parent, Node node) {
		CS_Setting _CS_Setting = null;
		if (node.getNodeName().equals("folder")) {
			_CS_Setting = new CS_Setting();
			// A folder or prj without a name attribute throws a NullPointerException here, which
			// ends the InitializeCS parse.
			_CS_Setting.Name = node.getAttributes().getNamedItem("name").getTextContent();
			NodeList nodeList = node.getChildNodes();
			// Children are attached to the new folder before the folder is attached to its own
			// parent; for example, folder A holding prj B yields A.Nodes = [B], and then A is
			// added upward.
			for (int i = 0; i < nodeList.getLength(); i++) {
				parseCSNode(_CS_Setting, nodeList.item(i));
			}

		} else if (node.getNodeName().equals("prj")) {
			_CS_Setting = new CS_Setting();
			_CS_Setting.Name = node.getAttributes().getNamedItem("name").getTextContent();
			// The whole text content of the prj element, including text inside any nested
			// elements, becomes the WKT string.
			_CS_Setting.WktString = node.getTextContent();
		}

		if (_CS_Setting == null)
			return;
		if (parent == null)
			CS_Settings.add(_CS_Setting);
		else {
			// Nodes is created lazily, so a folder with no folder or prj children keeps Nodes
			// null.
			if (parent.Nodes == null)
				parent.Nodes = new ArrayList<CS_Setting>();
			parent.Nodes.add(_CS_Setting);
		}
	}

	/**
	 * 讀取SRLUInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRLUInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		// The array is sized as half the child count, which matches when each SRLU element sits
		// beside one whitespace text node: 3 units with 4 text nodes give 7 children and an array
		// of 3. Slots past the last match stay null. The other Read_ methods size their arrays the
		// same way.
		SRLUInfos = new SRUInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRLU")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				String _str_ratio = _attris.getNamedItem("Ratio").getTextContent();
				double _ratio = 0;
				// A ratio written as a fraction is divided out, so "1/4" gives 0.25; only the
				// first two parts are used. A bad number or a missing Code, Name or Ratio throws
				// and ends Initialize's pass over the file.
				if (_str_ratio.indexOf('/') >= 0) {
					String[] ss = _str_ratio.split("/");
					_ratio = Double.parseDouble(ss[0]) / Double.parseDouble(ss[1]);

				} else {
					_ratio = Double.parseDouble(_str_ratio);
				}

				SRLUInfos[c] = new SRUInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris
						.getNamedItem("Name").getTextContent(), _ratio);
				c++;
			}
		}
	}

	/**
	 * 讀取SRAUInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRAUInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRAUInfos = new SRUInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRAU")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				String _str_ratio = _attris.getNamedItem("Ratio").getTextContent();
				double _ratio = 0;
				if (_str_ratio.indexOf('/') >= 0) {
					String[] ss = _str_ratio.split("/");
					// The text before the slash is not parsed: any value of the form x/n becomes
					// Math.PI divided by n, so x/180 gives about 0.0174533.
					_ratio = Math.PI / Double.parseDouble(ss[1]);

				} else {
					_ratio = Double.parseDouble(_str_ratio);
				}

				SRAUInfos[c] = new SRUInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris
						.getNamedItem("Name").getTextContent(), _ratio);
				c++;
			}
		}
	}

	/**
	 * 讀取SRPMInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRPMInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRPMInfos = new SRPMInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRPM")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				String _str_lon = _attris.getNamedItem("Longitude").getTextContent();
				double _lon = 0;
				// Colon-separated text is folded into one number, with the sign of the first part
				// applied to the later parts. "-3:30" gives -3 + (-1)(30/60) = -3.5, and "-0:30"
				// still gives -0.5 because the sign is read from the text, not from the parsed
				// value.
				if (_str_lon.indexOf(':') >= 0) {
					String[] ss = _str_lon.split(":");
					double _sign = ss[0].trim().startsWith("-") ? -1 : 1;
					_lon = Double.parseDouble(ss[0]) + _sign * Double.parseDouble(ss[1]) / 60;
					if (ss.length > 2)
						_lon += _sign * Double.parseDouble(ss[2]) / 3600;
				} else {
					_lon = Double.parseDouble(_str_lon);
				}

				SRPMInfos[c] = new SRPMInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris
						.getNamedItem("Name").getTextContent(), _lon);
				c++;
			}
		}
	}

	/**
	 * 讀取SRPPInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRPPInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRPPInfos = new SRPPInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			// SRPPC elements are the entries of the SRPPCodes section; a missing Code or Name
			// stops Initialize's pass.
			if (_nodeS.getNodeName().equals("SRPPC")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				SRPPInfos[c] = new SRPPInfo(Integer.parseInt(_attris.getNamedItem("Code")
						.getTextContent()), _attris.getNamedItem("Name")
						.getTextContent());
				
				c++;
			}
		}
	}

	/**
	 * 讀取SRPInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRPInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRPInfos = new SRPInfo[_nodeList.getLength() / 2];

		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			// Each element is parsed inside its own try, so one with a missing or bad Code, Name
			// or clsid is dropped silently. c does not advance, so later entries move up and the
			// trailing slots stay null.
			try {
				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRP")) {
					NamedNodeMap _attris = _nodeS.getAttributes();

					SRPInfos[c] = new SRPInfo(Integer.parseInt(_attris.getNamedItem("Code")
							.getTextContent()), _attris.getNamedItem("Name")
							.getTextContent(), _attris.getNamedItem("clsid")
							.getTextContent());

					c++;
				}
			}
			catch (Exception e) {
			}
		}

	}

	/**
	 * 讀取SRSInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRSInfos = new SRSInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRS")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				// Code, Name, SemiMajorAxis and InverseFlattening are all required; a missing
				// attribute or an unparsable number stops Initialize's pass over the file.
				SRSInfos[c] = new SRSInfo(Integer.parseInt(_attris
						.getNamedItem("Code").getTextContent()), _attris
						.getNamedItem("Name").getTextContent(),
						Double.parseDouble(_attris.getNamedItem("SemiMajorAxis")
								.getTextContent()),
						Double.parseDouble(_attris
								.getNamedItem("InverseFlattening")
								.getTextContent()));

				c++;
			}
		}

	}

	/**
	 * 讀取SRDInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRDInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRDInfos = new SRDInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRD")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				// The SRS attribute is an ordinal into the SRS enum; a missing, non-numeric or
				// out-of-range value falls back to SRS_Unknown, and the entry is still kept.
				SRS srs = SRS.SRS_Unknown;

				try {
					srs = SRS.values()[Integer.parseInt(_attris.getNamedItem("SRS").getTextContent())];
				} catch (Exception ex) {

				}

				// A bad Code or a missing Name drops this entry without advancing c, so later
				// entries move up.
				try {
					SRDInfos[c] = new SRDInfo(Integer.parseInt(_attris.getNamedItem("Code")
							.getTextContent()),	_attris.getNamedItem("Name").getTextContent(),srs);
					c++;
				} catch (Exception ex) {

				}

			}
		}

	}

	/**
	 * 讀取SRGCSInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */

	private static void Read_SRGCSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRGCSInfos = new SRGCSInfo[_nodeList.getLength() / 2];

		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {

			try {

				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRGCS")) {
					NamedNodeMap _attris = _nodeS.getAttributes();
					SRD srd = SRD.SRD_Unknown;

					try {
						// Because Name is read first, an element without a Name skips the SRD
						// lookup; the constructor call below then throws as well, and the element
						// is dropped.
						_attris.getNamedItem("Name").getTextContent();
						// SRD is used twice: here as an ordinal into the SRD enum, falling back to
						// SRD_Unknown, and below as a raw number. A numeric SRD past the end of
						// the enum keeps SRD_Unknown while its number is still stored, but a
						// non-numeric one drops the element.
						srd = SRD.values()[Integer.parseInt(_attris.getNamedItem("SRD").getTextContent())];
					} catch (Exception ex) {
						ex.toString();
					}

					SRGCSInfos[c] = new SRGCSInfo(Integer.parseInt(_attris
							.getNamedItem("Code").getTextContent()),
							_attris.getNamedItem("Name").getTextContent(),
							Integer.parseInt(_attris.getNamedItem("SRD")
									.getTextContent()),
									srd);

					c++;
				}
			}
			catch (Exception es) {
			}

		}
	}

	/**
	 * 讀取SRPCSInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */
	private static void Read_SRPCSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		SRPCSInfos = new SRPCSInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRPCS")) {
				try {
					NamedNodeMap _attris = _nodeS.getAttributes();
					// SRP, SRGCS and SRLU are ordinals into their enums; a missing, non-numeric or
					// out-of-range value throws and is reported through ShowAlert.
					PParameters _para = new PParameters(SRP.values()[Integer.parseInt(_attris.getNamedItem("SRP")
							.getTextContent())]);
					int SRGCSCode = Integer.parseInt(_attris.getNamedItem("SRGCS").getTextContent());

					SRPCSInfos[c] = new SRPCSInfo(Integer.parseInt(_attris
							.getNamedItem("Code").getTextContent()), // Code
							_attris.getNamedItem("Name").getTextContent(), //Name
							SRGCS.values()[SRGCSCode],	 // SRGCS_
							_para, // Parameters
							SRLU.values()[Integer.parseInt(_attris.getNamedItem("SRLU")	.getTextContent())]); // SRLU
					

					 NodeList _nodeSList = _nodeS.getChildNodes();
					 
					 // Projection parameters are attached only when the lookup finds a
					 // central_meridian child; otherwise ProjectionParameters is not set here.
					 Node centralNode = XML.getNodeFromNodeList(_nodeSList, "central_meridian");
					 
					 if(centralNode!=null){
						 // projection_parameters
						TMPParameters _TMPParameters = new TMPParameters();
						_TMPParameters.Projection = _para.Projection;
						_TMPParameters.CentralMeridian = Double.parseDouble(centralNode.getTextContent());

						Node falseNode = XML.getNodeFromNodeList(_nodeSList, "false_easting");
						// A missing false_easting child gives 0, and a missing scale_factor below
						// also gives 0.
						if(falseNode!=null){
						_TMPParameters.FalseEasting =Double.parseDouble( falseNode.getTextContent());
						}
						else _TMPParameters.FalseEasting =0;
					
						
						Node scaleNode = XML.getNodeFromNodeList(_nodeSList, "scale_factor");
						if(scaleNode!=null){
						_TMPParameters.ScaleFactor = Double.parseDouble(scaleNode.getTextContent());
						}
						else _TMPParameters.ScaleFactor =0;
 
						
						SRPCSInfos[c].ProjectionParameters =_TMPParameters ;
					 }


				} catch (Exception ex) {
					Design.ShowAlert("Read_SRPCSInfos[]", ex.toString());
				}
				// c advances even when this element failed, so a failed SRPCS leaves a null slot
				// at its own position. A failure after the entry was stored, such as an unparsable
				// central_meridian, keeps the entry without projection parameters.
				c++;
			}

		}
	}

	/**
	 * One arc-second in radians (π / 648000), applied to rotations written with a sec suffix.
	 */
	private static double SEC_TO_RAD = 4.8481368111e-06;

	/**
	 * 讀取SRGTInfos資料節點(node)內所儲存的資訊。
	 * 
	 * @param _node
	 */
	private static void Read_SRGTInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		int length = _nodeList.getLength();

		SRGTInfos = new SRGTInfo[length/2];
		int c = 0;
		for (int i = 0; i < length; i++) {

			try {
				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRGT")) {
					
					NamedNodeMap _attris = _nodeS.getAttributes();
					// Each of the seven values starts at 0 and keeps that value when its attribute
					// is missing or unparsable, so absent shifts, rotations and SF all read as 0.
					double _dx = 0;
					double _dy = 0;
					double _dz = 0;
					double _rx = 0;
					double _ry = 0;
					double _rz = 0;
					double _sf = 0;
					
					try {
						String value = _attris.getNamedItem("DX").getTextContent();
						_dx = Double.parseDouble(value);
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("DY").getTextContent();
						_dy = Double.parseDouble(value);
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("DZ").getTextContent();
						_dz = Double.parseDouble(value);
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("RX").getTextContent();

						// A trailing sec marks arc-seconds: "1.5sec" is stripped to 1.5 and
						// becomes 1.5 × 4.8481368111e-06 ≈ 7.2722e-06; a value without the suffix
						// is used as written. RY and RZ follow the same rule.
						if (value.endsWith("sec")) {
							value = value.substring(0, value.length() - 3);
							_rx = Double.parseDouble(value) * SEC_TO_RAD;
						} else {
							_rx = Double.parseDouble(value);
						}
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("RY").getTextContent();
						if (value.endsWith("sec")) {
							value = value.substring(0, value.length() - 3);
							_ry = Double.parseDouble(value) * SEC_TO_RAD;
						} else {
							_ry = Double.parseDouble(value);
						}
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("RZ").getTextContent();

						if (value.endsWith("sec")) {
							value = value.substring(0, value.length() - 3);
							_rz = Double.parseDouble(value) * SEC_TO_RAD;
						} else {
							_rz = Double.parseDouble(value);
						}
					} catch (Exception e) {
					}
					try {
						String value = _attris.getNamedItem("SF").getTextContent();
						_sf = Double.parseDouble(value);
					} catch (Exception e) {
					}
						// A missing Name throws here, outside the inner tries, so the outer catch
						// drops the element before any lookups.
						_attris.getNamedItem("Name").getTextContent();
					
					try {
							
						SRGCS sourceSRGCS = SRGCS.SRGCS_Unknown;
						SRGCS targetSRGCS = SRGCS.SRGCS_Unknown;
						// SRGCSS and SRGCSD are ordinals into the SRGCS enum for source and
						// target, each falling back to SRGCS_Unknown. Their raw numbers are also
						// passed, so a missing or non-numeric one makes the constructor call throw
						// and drops the element.
						try {
							//SRGCSS
							sourceSRGCS = SRGCS.values()[Integer.parseInt(
									_attris.getNamedItem("SRGCSS").getTextContent())];
						} catch (Exception ex) {
							ex.toString();
						}

						
						try {
							//SRGCSD
							targetSRGCS = SRGCS.values()[Integer.parseInt(
									_attris.getNamedItem("SRGCSD").getTextContent())];
						} catch (Exception ex) {
							ex.toString();
						}
						SRGTInfos[c] = new SRGTInfo(Integer.parseInt(_attris
								.getNamedItem("Code").getTextContent()),
								_attris.getNamedItem("Name").getTextContent(),
								Integer.parseInt(_attris.getNamedItem("SRGCSS").getTextContent()),
								Integer.parseInt(_attris.getNamedItem("SRGCSD").getTextContent()),
								sourceSRGCS,					//SRGCSS	
								targetSRGCS,				//SRGCSD	
								_dx, _dy, _dz, _rx, _ry, _rz, _sf);

					
						// c advances only after a successful constructor call, so dropped elements
						// leave null slots at the end of the array rather than gaps.
						c++;
					} catch (Exception ex) {
						ex.toString();
					}
				}
			} catch (Exception es) {
			}
		}
	}

}
