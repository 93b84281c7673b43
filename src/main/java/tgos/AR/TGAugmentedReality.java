/*
 * Puts TGMarkerOptions pins on a camera AR overlay: addMarker turns each marker into a Waypoint
 * and keeps both, TGARHitTest maps a screen hit back to its marker, and clear empties both lists
 * together.
 */
package tgos.AR;

import android.content.Context;

import java.util.ArrayList;

import melvanix.runtime.sdk.impl.CameraOverlay;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

import tgos.TGLocationAdapter;
import tgos.model.TGMarkerOptions;
import tgos.utility.TGNetwork;

/**
 * 此類別為TGOS移動版的擴充實境物件，給予您地圖最直觀的行為
 *
 */
public class TGAugmentedReality extends CameraOverlay {

	/**
	 * Waypoints handed to the base overlay; it grows in step with _MarkerList, one entry per
	 * addMarker call.
	 */
	WaypointList _WayPointList = new WaypointList();
	ArrayList<TGMarkerOptions> _MarkerList = new ArrayList<TGMarkerOptions>();

	public TGAugmentedReality(Context mContext, TGCameraView mCameraView,TGSensorAdapter mSensorAdapter,TGLocationAdapter mLocationAdapter) {
		super(mContext, mCameraView, mSensorAdapter,mLocationAdapter);


		// Each construction reports use of this feature to TGNetwork under a fixed service code.
		TGNetwork.countService("A17");
	}

	/**
	 * 新增節點
	 * @param marker	TGMarker物件
	 */
	public void addMarker(TGMarkerOptions marker){

		// The marker's position, title and icon must all be set, since each one is dereferenced
		// here.
		Waypoint _Waypoint = new Waypoint();
		_Waypoint.setX( marker.getPosition().getX());
		_Waypoint.setY(marker.getPosition().getY());
		_Waypoint.setName(marker.getTitle());
		_Waypoint.setBMP(marker.getIcon().getBitmap());

		_WayPointList.add(_Waypoint);
		setWaypointList(_WayPointList);

		_MarkerList.add(marker);
	}

	/**
	 * 取得指定螢幕座標是否點選到擴充實境標註.若有,則回傳TGMarker物件,否則為null
	 */
	public TGMarkerOptions TGARHitTest(int X,int Y){

		Waypoint resultwaypoint = super.HitTest(X,Y);
		if(resultwaypoint != null){
			// Returns the first stored marker, in insertion order, whose X, Y and title match the
			// waypoint the base overlay reported as hit.
			for( int i=0;i<_MarkerList.size();i++){
				if(resultwaypoint.getX() ==_MarkerList.get(i).getPosition().getX()){
					if(resultwaypoint.getY() ==_MarkerList.get(i).getPosition().getY())
					if(resultwaypoint.getName() == _MarkerList.get(i).getTitle()){
						return _MarkerList.get(i);
					}
				}
			
			}



		}

		return null;
	}

	/**
	 * 設定感測器是否啟用（目前不做任何處理）
	 * @param Enable	啟用時設定為true,否則設定為false
	 */
	public void isRaderControlEnable(boolean Enable){
	}

	/**
	 * 設置擴充實境物件之圖釘與使用者距離到該值時，即不再顯示。
	 * @param Meter	數值
	 */
	public void setMaxDistance(int Meter){
		// Negative distances are ignored and the previous radius is kept; zero is passed on.
		if(Meter>=0)
			setRadiusGeoLength(Meter);
	}


	/**
	 * 清除地圖上所有AR圖釘
	 */
	@Override
	public void clear(){
		_WayPointList.clear();
		_MarkerList.clear();
	}



}
