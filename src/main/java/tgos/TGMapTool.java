/*
 * Both queries return false without reading any state.
 */
package tgos;

/**
* 可透過此類別控制地圖行為的工具。
*/
public class TGMapTool
{
	/**
	* 取得是否可以控制縮放控制按鈕顯示或隱藏的布林值。
	* <value>true可縮放，false不可縮放</value>
	*/
	public boolean isZoomControlEnable()
	{
		return false;
	}

	/**
	* 取得是否控制可以控制全圖或索氏控制按鈕顯示或隱藏的布林值。
	* <value>true出圖按鈕的圖片會變成全圖，false則反之</value>
	*/
	public boolean isFullMapControlEnable()
	{
		return false;
	}
}
