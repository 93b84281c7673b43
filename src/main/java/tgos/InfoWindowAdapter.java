package tgos;

import android.view.View;

import tgos.model.TGMarker;

//<summary>
//訊息視窗顯示時需要有一個自訂物件 作為顯示用，此Adapter即為顯示用途物件
//</summary>
public interface InfoWindowAdapter
{
	//<summary>
    //顯示取消時，呼叫此介面，並顯示自訂物件。
    //<param name="marker"> 點擊取消的marker </param >
    //return 回傳自訂物件
    //</summary>
    View getInfoWindow(TGMarker marker);
    //<summary>
    //顯示訊息時，呼叫此介面，並顯示自訂訊息物件。
    //<param name="marker"> 點擊的marker </param >
    //return 回傳自訂訊息物件
    //</summary>
    View getInfoContents(TGMarker marker);
}
