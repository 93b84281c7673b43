package melvanix.runtime.sdk.utility;

/**
 * SPP文档，属性节点字段
 *
 */
public class Constants {

	//查询设置
	public static String SPPXML_Search_Setting = "SearchSettings";
	//点选查询设置
	public static String SPPXML_Identify_Setting = "IdentifySettings";
	//超链接设置
	public static String SPPXML_Hyperlink_Setting = "HyperlinkSettings";
	
	//是否支持超链接
	public static String SPPXML_Hyperlinkable = "Hyperlinkable";
	//超链接类型
	public static String SPPXML_HyperlinkType = "HyperlinkType";

	//是否支持查询
	public static String SPPXML_Searchable = "Searchable";
	
	//是否支持点选查询
	public static String SPPXML_Identifiable = "Identifiable";
}
