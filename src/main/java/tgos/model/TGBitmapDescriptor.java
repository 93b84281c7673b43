/*
 * Carries one marker bitmap plus optional hue, asset name, file name, path and resource id;
 * package-private setters return this so calls chain, while only getBitmap is public.
 */
package tgos.model;

import android.graphics.Bitmap;

/**
 * 為連接字串、資源 ID、 點陣圖等提供保留空間的 Helper 類別。
 
 */
public final class TGBitmapDescriptor {
	private Bitmap bitmap = null;
	private float hue = 0.0f;
	private String assetName = null;
	private String fileName = null;
	private String absolutePath = null;
	/**
	 * The resource id starts at -1, while the other fields start at null or 0.
	 */
	private int resourceId = -1;
    
	/**
	 * The factory methods call only this setter, so descriptors they build keep every other field
	 * at its default.
	 */
	TGBitmapDescriptor setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}
	TGBitmapDescriptor setHUE(float hue) {
        this.hue = hue;
        return this;
    }
	TGBitmapDescriptor setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }
	TGBitmapDescriptor setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
	TGBitmapDescriptor setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
        return this;
    }
	TGBitmapDescriptor setResourceId (int resourceId) {
        this.resourceId = resourceId;
        return this;
    }
	
	/**
	 * 返回對應圖 的內部儲存點陣圖映像。
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	float getHUE() {
        return hue;
    }
	String getAssetName() {
        return assetName;
    }
	String getFileName() {
        return fileName;
    }
	String getAbsolutePath() {
        return absolutePath;
    }
	int getResourceId () {
        return resourceId;
    }
}
