/*
 * Lets a caller push a chosen latitude and longitude into the location pipeline as if it came from
 * GPS. The lifecycle and display methods only defer to TGLocationSourceAdapter.
 */
package tgos;

import android.app.Activity;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.utility.Location;

import tgos.model.TGLatLng;

/**
 * 提供手動定位至地圖標記上的方法，用以在長按畫面上顯示目前位置。
 */
public class TGLocationSource extends TGLocationSourceAdapter {

    /**
     * 初始化手動定位實體，需透過activity來設定。
     */
    public TGLocationSource(Activity activity) {
		super(activity);
	}
    
    /**
     * These overrides add nothing and keep the superclass behaviour.
     */
    @Override
    public void onStart(){
    	super.onStart();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    }
    
    @Override
    protected MapGPSDisplay getMapGPSDisplay() {
    	return super.getMapGPSDisplay();
    }
    /**
     * Wraps a fresh platform Location in the SDK Location, copies lat and lon from the point, and
     * hands it to the superclass.
     */
    public void setLocation(TGLatLng newPoint){
    	//構造此Provider的Location對象
        Location templocation = new Location(
        		new android.location.Location("LongPressLocationProvider"));//提供者設為虛擬
        //給Location對象賦經緯度等值
        templocation.setLatitude(newPoint.getLat());
        templocation.setLongitude(newPoint.getLon());
        templocation.setAccuracy(100);//設精度(米)
        //發送Location
        super.setLocation(templocation);
    }
}
