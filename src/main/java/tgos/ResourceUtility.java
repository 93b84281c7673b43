/*
 * Reports the screen resolution category by returning a field that starts as unknown.
 */
package tgos;

/**
* 圖資源定義類別，提供目前螢幕解析度的列舉值。
*/
public class ResourceUtility
{
	ResolutionEnum _ResolutionEnum = ResolutionEnum.unknown;
	
	/**
	* 取得目前螢幕解析度的列舉值。
	* <returns>返回解析度的列舉值</returns>
	*/
	public ResolutionEnum getCurrentResolutionEnum()
	{
		ResolutionEnum unknown = ResolutionEnum.unknown;

		return _ResolutionEnum;
	}        
}
