package tgos;

import android.graphics.Bitmap;

//<summary>
//圖資源提供介面
//</summary>
public interface IResourceProvider
{
	//<summary>
    //取得圖片資源
    //</summary>
    Bitmap getBitmap();
}
