package tgos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.LocationQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.utility.StringOperator;

import tgos.exception.TGRuntimeRemoteException;
import tgos.model.TGCircle;
import tgos.model.TGCircleOptions;
import tgos.model.TGCircleOverlay;
import tgos.model.TGGroundOverlay;
import tgos.model.TGGroundOverlayOptions;
import tgos.model.TGGroundOverlayOverlay;
import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;
import tgos.model.TGMarker;
import tgos.model.TGMarkerOptions;
import tgos.model.TGMarkerOverlay;
import tgos.model.TGPolygon;
import tgos.model.TGPolygonOptions;
import tgos.model.TGPolygonOverlay;
import tgos.model.TGPolyline;
import tgos.model.TGPolylineOptions;
import tgos.model.TGPolylineOverlay;
import tgos.utility.Base64StringCollection;
import tgos.utility.TGNetwork;

/**
 * @brief     TGOnlineMap is a class use to display online map for user.
 * @details   TGOnlineMap is a class use to display online map for user.
 * 			  The AppID and AppKey must set as meta-data in AndroidManifest.xml file, 
 * 			  otherwise this online map can't be used.
 * @see		  TGMapFragment, TGLocationSource, TGMarker, TGPolyline, TGPolygon, TGCircle, TGGroundOverlay
 */
@TargetApi(17)
@SuppressLint("NewApi")
public class TGOnlineMap extends SGSMapView
{
	
	private String _Server_doman = "https://api.tgos.nat.gov.tw/";
	/**
	 * The URL is built once, when the field is initialized. Changing _Server_doman afterwards does
	 * not change it.
	 */
	private String _Server_URL = _Server_doman + "SGSPWS/SGSPAgent.ashx";
	private String _Server_Account = "YOUR_SERVER_ACCOUNT";
	private String _Server_Password = "YOUR_SERVER_PASSWORD";
	private String appID = "";
	private String appKey = "";
	private boolean _LicenseFlag = false;
	
	List<OnViewerChangeListener> _OnMapViewChangeListeners = new ArrayList<OnViewerChangeListener>();
	List<OnMapClickListener> _OnMapClickListeners = new ArrayList<OnMapClickListener>();
	List<onMapLongClickListener> _OnMapLongClickListener = new ArrayList<onMapLongClickListener>();
	List<OnInfoWindowClickListener> _OnInfoWindowClickListener = new ArrayList<OnInfoWindowClickListener>();
	List<OnMarkerClickListener> _OnMarkerClickListener = new ArrayList<OnMarkerClickListener>();
	List<OnMarkerDragListener> _OnMarkerDragListener = new ArrayList<OnMarkerDragListener>();
	
	
	TGMarkerOverlay _MarkerOverlay = new TGMarkerOverlay();
	TGPolylineOverlay _PolylineOverlay = new TGPolylineOverlay();
	TGPolygonOverlay _PolygonOverlay = new TGPolygonOverlay();
	TGGroundOverlayOverlay _GroundOverlay = new TGGroundOverlayOverlay();
	TGCircleOverlay _CircleOverlay = new TGCircleOverlay();
	/**
	 * The field is static and is replaced by each constructed map. getUiSetting and
	 * setMyLocationEnable on an older map act on the newest map's settings.
	 */
	private static TGUiSettings _UiSetting = null; 
	
	/**
	 * This is TWD97 Transverse Mercator with central meridian 121, scale factor 0.9999 and false
	 * easting 250000 m (EPSG 3826). setMapType assigns it to both the layer and the map.
	 */
	private ISpatialReference _Twd97SpatialReference = (ISpatialReference) CoordinateSystemWktReader.Parse(
			"PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]]," +
			"PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]]," +
			"PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0]," +
			"PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000]," +
			"PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]");
	
	
	/**
	 * The field is static, so getMapType reports the type last set by any TGOnlineMap instance.
	 */
	private static MapType _MapType = MapType.TGOSMAP;
	/**
	 * This map's projection, re-pointed to its view on each getProjection call.
	 */
	private TGProjection projection = null;

	/**
	 * @brief   Constructor for TGOnlineMap
	 * @details Constructor for TGOnlineMap
	 * @param   Context context
	 */
	public TGOnlineMap(Context context) throws TGRuntimeRemoteException 
	{
		super(context);
		
		try 
		{
			// Java runs the field initializers, including the TWD97 WKT parse, after super and
			// before this line. The license is appended before any layer is built here or later.
			LicenseInspect.AppendLicense(-1618069986L);
		
			// The context must be an Activity, since it is cast here and again for the display
			// metrics. Any other context fails the cast, and like every other setup failure in
			// this block it is rethrown as TGRuntimeRemoteException.
			Activity activity = ((Activity)context);
			
			ApplicationInfo app;
			app = context.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Android leaves metaData null when the manifest declares no meta-data for the
			// application. The containsKey call then throws, and the constructor fails with
			// TGRuntimeRemoteException.
			Bundle bundle = app.metaData;
			
			if(bundle.containsKey("com.tgos.sdk.AppID"))
			{
				appID = bundle.get("com.tgos.sdk.AppID").toString();
			}
			
			
			if(bundle.containsKey("com.tgos.sdk.APIKey"))
			{
				appKey = bundle.get("com.tgos.sdk.APIKey").toString();
			}
					
			_UiSetting = new TGUiSettings(this);
			// These static references also point at the most recently constructed map.
			TGMapsInitializer._Context = context;
			TGMapsInitializer._TGOSMap = this;
			TGMapsInitializer._TGOSMap.setWaitString(null);
			
			int _BMP_QuickExplorerStartX=15; 
			int _BMP_QuickExplorerY = 10;
			
			
			Bitmap _bmpZoomIn = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FIXEDZOOMIN);
			Bitmap _bmpFullExtent = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FULLEXTENT);
			Bitmap _bmpZoomOut = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FIXEDZOOMOUT);
			Bitmap _bmpGPS = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_GPSPANTO);
			
			// Buttons are laid out left to right, each one after the previous bitmap's width
			int _ButtonStartX=_BMP_QuickExplorerStartX; 
			
			if(_bmpGPS != null)
			{
				LocationQuickExplorerButton _LocationQuickExplorerButton = new LocationQuickExplorerButton(this);
				_LocationQuickExplorerButton.setBitmap(_bmpGPS);
				_LocationQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
				_LocationQuickExplorerButton.setXGap(_ButtonStartX);
				_LocationQuickExplorerButton.setYGap(_BMP_QuickExplorerY);
				getQuickExplorer().add(_LocationQuickExplorerButton);
				
				// Each present bitmap shifts the next button right by its own width, and a missing
				// bitmap leaves no gap. With 40-pixel-wide bitmaps the buttons sit at x = 15, 55,
				// 95 and 135.
				_ButtonStartX = _ButtonStartX + _bmpGPS.getWidth();
			}
			
			
			if(_bmpZoomIn != null)
			{
				ZoomInQuickExplorerButton _ZoomInQuickExplorerButton = new ZoomInQuickExplorerButton();
				_ZoomInQuickExplorerButton.setBitmap(_bmpZoomIn);
				_ZoomInQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
				_ZoomInQuickExplorerButton.setXGap(_ButtonStartX);
				_ZoomInQuickExplorerButton.setYGap(_BMP_QuickExplorerY);
				getQuickExplorer().add(_ZoomInQuickExplorerButton);
				
				_ButtonStartX = _ButtonStartX + _bmpZoomIn.getWidth();
			}
			
			if(_bmpFullExtent != null)
			{
				FullExtentQuickExplorerButton _FullExtentQuickExplorerButton = new FullExtentQuickExplorerButton();
				_FullExtentQuickExplorerButton.setBitmap(_bmpFullExtent);
				_FullExtentQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
				_FullExtentQuickExplorerButton.setXGap(_ButtonStartX);
				_FullExtentQuickExplorerButton.setYGap(_BMP_QuickExplorerY);
				getQuickExplorer().add(_FullExtentQuickExplorerButton);
				
				_ButtonStartX = _ButtonStartX + _bmpFullExtent.getWidth();
			}
			
			if(_bmpZoomOut != null)
			{
				ZoomOutQuickExplorerButton _ZoomOutQuickExplorerButton = new ZoomOutQuickExplorerButton();
				_ZoomOutQuickExplorerButton.setBitmap(_bmpZoomOut);
				_ZoomOutQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
				_ZoomOutQuickExplorerButton.setXGap(_ButtonStartX);
				_ZoomOutQuickExplorerButton.setYGap(_BMP_QuickExplorerY);
				getQuickExplorer().add(_ZoomOutQuickExplorerButton);
									
				_ButtonStartX = _ButtonStartX + _bmpZoomOut.getWidth();
			}
			
			DisplayMetrics dm = new DisplayMetrics(); 
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// Passing the device's scaled density keeps the map display sized to the screen's font
			// scaling.
			getDisplay().getDisplayTransformation().setScaledRatio(dm.scaledDensity);
			
			// Verify the app credentials off the UI thread, then load the default map
			new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						
						// This branch is skipped when a meta-data key was absent, because the
						// field then still holds its initial literal.
						if(appID != "" &&  appKey != "")
						{
							
							if(TGNetwork.verifyService(appID, appKey))
							{
								
								TGNetwork.setAppIDKey(appID, appKey);
								
								TGNetwork.countService("A01");
								
								// The flag must be set before setMapType below, because setMapType
								// loads no layer while the flag is false.
								_LicenseFlag = true;
								
								// These run on the UI thread, which also draws and handles touches, so
								// the layers and listener lists are not used from two threads at once.
								((Activity) context).runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										setMapType(MapType.TGOSMAP);
										FullExtent();
										invalidate(true);
									}
								});
								
							}else 
							{
							
								throw new TGRuntimeRemoteException();
						
							}	
							
						}else
						{
							
							throw new TGRuntimeRemoteException();
							
						}	
						
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					
				}
				
			}.start();
			
			
			// onTouch finds markers by scanning this list for TGMarkerOverlay, so marker callbacks
			// depend on the marker overlay staying in it.
			getMapViewOverlays().add(_GroundOverlay);
			AddMapViewListener(_GroundOverlay);
			
			getMapViewOverlays().add(_PolygonOverlay);
			AddMapViewListener(_PolygonOverlay);
			
			getMapViewOverlays().add(_CircleOverlay);
			AddMapViewListener(_CircleOverlay);
			
			getMapViewOverlays().add(_PolylineOverlay);
			AddMapViewListener(_PolylineOverlay);
			
			getMapViewOverlays().add(_MarkerOverlay);
			AddMapViewListener(_MarkerOverlay);
			
		} 
		catch (Exception e)
		{
			throw new TGRuntimeRemoteException();
		}
		
	}
	
	/**
	 * @brief   To add circle on this map view.
	 * @details To add circle on this map view. User can set some parameters to create circle. 
	 * @return  TGCircle
	 * @see     TGCircle
	 */
	public final TGCircle addCircle(TGCircleOptions circleOptions) 
	{
		TGCircle circle = new TGCircle();
		circle.setCenter(circleOptions.getCenter());
		circle.setRadius(circleOptions.getRadius()); 
		circle.setFillColor(circleOptions.getFillColor());
		circle.setStrokeColor(circleOptions.getStrokeColor());
		circle.setStrokeWidth(circleOptions.getStrokeWidth());
		circle.setVisible(circleOptions.isVisible());
		circle.setZIndex(circleOptions.getZIndex());
		_CircleOverlay.addCircle(circle);
		
		return circle;
	}

	/**
	 * @brief   To add polyline on this map view.
	 * @details To add polyline on this map view. User can set some parameters to create polyline. 
	 * @return  TGPolyline
	 * @see     TGPolyline
	 */
	public final TGPolyline addPolyline(TGPolylineOptions polylineOption) 
	{
		TGPolyline polyline = new TGPolyline();
		// The target reference is read from the map when the shape is created. A shape added
		// before the first setMapType gets the map's earlier reference.
		polyline.setTargetSR(getMap().getSpatialReference());
		polyline.setPoints(polylineOption.getPoints());
		polyline.setWidth(polylineOption.getWidth());
		polyline.setColor(polylineOption.getColor());
		polyline.setStyle(polylineOption.getStyle());
		polyline.setZIndex(polylineOption.getZIndex());
		polyline.setVisible(polylineOption.isVisible());
		polyline.setGeodesic(polylineOption.isGeodesic());
		_PolylineOverlay.addPolyline(polyline);
		
		return polyline;
	}

	/**
	 * @brief   To add polygon on this map view.
	 * @details To add polygon on this map view. User can set some parameters to create polygon. 
	 * @return  TGPolygon
	 * @see     TGPolygon
	 */
	public final TGPolygon addPolygon(TGPolygonOptions options) 
	{
		TGPolygon polygon = new TGPolygon();
		polygon.setTargetSR(getMap().getSpatialReference());
		polygon.setPoints(options.getPoints());
		polygon.setHoles(options.getHoles());
		polygon.setStrokeWidth(options.getStrokeWidth());
		polygon.setStrokeColor(options.getStrokeColor());
		polygon.setFillColor(options.getFillColor());
		polygon.setZIndex(options.getZIndex());
		polygon.setVisible(options.isVisible());
		polygon.setGeodesic(options.isGeodesic());
		_PolygonOverlay.addPolyline(polygon);
		
		return polygon;
	}

	/**
	 * @brief   To add marker on this map view.
	 * @details To add marker on this map view. User can set some parameters to create marker. User can
	 * 			use InfoWindowAdapter to customize marker window's style.
	 * @return  TGMarker
	 * @see     TGMarker , InfoWindowAdapter
	 */
	public final TGMarker addMarker(TGMarkerOptions options) 
	{
		TGMarker marker = new TGMarker();
		marker.setPosition(options.getPosition());
		marker.setTitle(options.getTitle());
		marker.setSnippet(options.getSnippet());
		marker.setIcon(options.getIcon());
		marker.setAnchor(options.getAnchorU(), options.getAnchorV());
		marker.setDraggable(options.isDraggable());
		marker.setVisible(options.isVisible());
		marker.setZIndex(options.getZindex());
		_MarkerOverlay.addMarker(marker);

		return marker;
	}
	
	/**
	 * @brief   To add GroundOverlay on this map view.
	 * @details To add GroundOverlay on this map view. User can set some parameters to create GroundOverlay. 
	 * @return  TGGroundOverlay
	 * @see     TGGroundOverlay
	 */
	public final TGGroundOverlay addGroundOverlay(TGGroundOverlayOptions options) 
	{
		
		TGGroundOverlay ground = new TGGroundOverlay();
		
		ground.setPosition(options.getLocation());
		// The bounds are applied after the location, so when the options carry both, the bounds
		// call runs last.
		ground.setPositionFromBounds(options.getBounds());
		
		ground.setImage(options.getImage());
		ground.setAnchor(options.getAnchorU(), options.getAnchorV());
		ground.setDimensions(options.getWidth(), options.getHeight());
		ground.setBearing(options.getBearing());
		ground.setTransparency(options.getTransparency());
		ground.setVisible(options.isVisible());
		ground.setZIndex(options.getZIndex());
		ground.setID(options.getID());
		

		_GroundOverlay.addGroundOverlay(ground);

		return ground;
	}

	/**
	 * @brief   User can use this function to clear map view and all overlay
	 * @details User can use this function to clear map view and all overlay
	 * @return  void
	 */
	public final void clear()
	{
		// This empties the whole overlay list, then removes every shape from the five overlays
		// added by the constructor and lists them again in the same order, so onTouch still finds
		// the marker overlay and later added shapes are drawn. The shapes are only flagged here;
		// each overlay drops them on its next draw.
		getMapViewOverlays().clear();
		
		for(int i = 0; i < _GroundOverlay.getGroundOverlaySize(); i++)
		{
			_GroundOverlay.getGroundOverlay(i).remove();
		}
		for(int i = 0; i < _PolygonOverlay.getPolylineSize(); i++)
		{
			_PolygonOverlay.getPolyline(i).remove();
		}
		for(int i = 0; i < _CircleOverlay.getCircleSize(); i++)
		{
			_CircleOverlay.getCircle(i).remove();
		}
		for(int i = 0; i < _PolylineOverlay.getPolylineSize(); i++)
		{
			_PolylineOverlay.getPolyline(i).remove();
		}
		for(int i = 0; i < _MarkerOverlay.getMarkerSize(); i++)
		{
			_MarkerOverlay.getMarker(i).remove();
		}
		
		getMapViewOverlays().add(_GroundOverlay);
		getMapViewOverlays().add(_PolygonOverlay);
		getMapViewOverlays().add(_CircleOverlay);
		getMapViewOverlays().add(_PolylineOverlay);
		getMapViewOverlays().add(_MarkerOverlay);
	}
	
	/**
	 * @brief   Interface definition for the techniques the custom 
	 *  		styles for the info window contents and frame.
	 * @details Interface definition for the techniques the custom 
	 *  		styles for the info window contents and frame.
	 * @see     TGOnlineMap.getInfoWindowAdapter()
	 * @see     TGOnlineMap.setInfoWindowAdapter()
	 */
	public interface InfoWindowAdapter 
	{
		/**
		 * @brief   Provides a custom info window for a marker.
		 * @details Provides a custom info window for a marker.
		 * @param	marker
		 * @return  View
		 */
		public View getInfoWindow(TGMarker marker);

		/**
		 * @brief   Provides custom contents for the default info 
		 * 			window frame of a marker.
		 * @details Provides custom contents for the default info 
		 * 			window frame of a marker.
		 * @param	marker
		 * @return  View
		 */
		public View getInfoContents(TGMarker marker);

	}
	
	
	/**
	 * @brief  User can use this function to get UISetting.
	 * @details  User can use this function to get UISetting.
	 * @return  TGUiSettings
	 * @see     TGUiSettings
	 */
	public TGUiSettings getUiSetting() 
	{
		return _UiSetting;
	}

	/**
	 * @brief  MapTypes determine which map graphics are drawn to the user.
	 * @details  MapTypes determine which map graphics are drawn to the user.
	 * @see     MapType
	 */
	public enum MapType
	{
		/**
		 * TGOS map
		 */
		TGOSMAP(0),
		NLSCMAP(1),
		/**
		 * Road map
		 */
		ROADMAP(2),
		F2IMAGE(3);
		/**
		 * This is the enum index returned by getValue. The data code used by setMapType comes from
		 * getMapCode instead.
		 */
		private final int id;
		MapType(int id) 
		{
			this.id = id; 
		}
		
		/**
		 * Get index of map type
		 * @return Index of map type.
		 */
		public int getValue() 
		{
			return id; 
		}
	}

	/**
	 * @brief Interface definition for callbacks to be invoked when the map is 
	 * 		  clicked.
	 * @details Interface definition for callbacks to be invoked when the map is
	 * 		    clicked.
	 */
	public interface OnMapClickListener 
	{
		/**
		 * @brief Called when the map is clicked
		 * @details Called when the map is clicked. 
		 * @param point The point where user click.
		 */
		public void onMapClick(TGLatLng point);
	}

	/**
	 * @brief Interface definition for a callback to be invoked when
	 * 		  the info window shown in relation to a marker has been clicked.
	 * @details Interface definition for a callback to be invoked when
	 * 		    the info window shown in relation to a marker has been clicked.
	 * @see TGOnlineMap.InfoWindowAdapter
	 */
	public interface OnInfoWindowClickListener 
	{
		/**
		 * @brief This method is called when the info window has been clicked.
		 * @details This method is called when the info window has been clicked.
		 * @see TGOnlineMap.InfoWindowAdapter
		 * @param marker Marker associated with the info window clicked
		 */
		public void onInfoWindowClick(TGMarker marker);
	}

	/**
	 * @brief Interface definition for a callback to be invoked when a marker on the
	 * 		  map has been clicked.
	 * @details Interface definition for a callback to be invoked when a marker on 
	 * 		    the map has been clicked.
	 */
	public interface OnMarkerClickListener 
	{
		/**
		 * @brief This method is called when a marker has been clicked.
		 * @details This method is called when a marker has been clicked.
		 * @param marker The marker that was clicked
		 */
		public void onMarkerClick(TGMarker marker);
	}

	/**
	 * @brief Interface definition for a callback to be invoked when a marker on 
	 * 		  the map has been dragged.
	 * @details Interface definition for a callback to be invoked when a marker 
	 * 		    on the map has been dragged.
	 */
	public interface OnMarkerDragListener 
	{
		/**
		 * @brief This method is called while a marker is being dragged.
		 * @details This method is called while a marker is being dragged.
		 * @param marker The marker that is being dragged
		 */
		public void onMarkerDrag(TGMarker marker);

		/**
		 * @brief This method is called when a drag operation on the marker has finished.
		 * @details This method is called when a drag operation on the marker has finished.
		 * @param marker The marker that was dragged
		 */
		public void onMarkerDragEnd(TGMarker marker);

		/**
		 * @brief This method is called when a drag operation has began on the marker.
		 * @details This method is called when a drag operation has began on the marker.
		 * @param marker The marker that is dragged
		 */
		public void onMarkerDragStart(TGMarker marker);
	}
	

	/**
	 * @brief Interface definition for a callback to be invoked when the viewer 
	 * 		  changes.
	 * @details Interface definition for a callback to be invoked when the viewer 
	 * 		    changes.
	 */
	public interface OnViewerChangeListener
	{
		/**
		 * @brief Called when the viewer changes.
		 * @details Called when the viewer changes, either due to user input
		 *  		or due to the viewer being moved programmatically.
		 */
		public void onViewerChnage(TGViewerPosition position);
	}
	
	/**
	 * @brief Interface definition for a callback to be invoked when the map is 
	 * 		  long clicked.
	 * @details Interface definition for a callback to be invoked when the map 
	 * 			is long clicked. This occurs after a long press gesture has 
	 * 			been detected.
	 */
	public interface onMapLongClickListener
	{
		/**
		 * @brief Called when the map is long clicked
		 * @details Called when the map is long clicked. 
		 * @param point The point where user click.
		 */
		public void onMapLongClick(TGLatLng point);
	}
	
	List<InfoWindowAdapter> _InfoWindowAdapter = new ArrayList<InfoWindowAdapter>();

	/**
 	 * @brief   Get all of the InfoWindowAdapter
 	 * @details Get all of the InfoWindowAdapter
 	 * @return  List<InfoWindowAdapter>
 	 * @see     List<InfoWindowAdapter>, InfoWindowAdapter, setInfoWindowAdapter(), 
 	 */
	public List<InfoWindowAdapter> getInfoWindowAdapter()
	{
		return _InfoWindowAdapter;
	}
	
	/**
	 * @brief   To add InfoWindowAdapter on this map view.
	 * @details To add InfoWindowAdapter on this map view to customize marker's 
	 * 			window style.
	 * @return    void
	 * @see     getInfoWindowAdapter(), List<InfoWindowAdapter>, InfoWindowAdapter,  
	 */
	public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter)
	{
		// Adapters are appended, not replaced, and the live list is returned by
		// getInfoWindowAdapter.
		_InfoWindowAdapter.add(infoWindowAdapter);
		
	}
	
	/**
	 * @brief   Set the listener for InfoWindowClick events.
	 * @details Set the listener for InfoWindowClick events.
	 * @param   listener - The listener for InfoWindowClick events.
	 * @return  void
	 * @see     OnInfoWindowClickListener,  
	 */
	public final void setOnInfoWindowClickListener(
			OnInfoWindowClickListener listener)
	{
		// Listeners are appended, so registering the same one twice makes it fire twice. remove
		// takes out one occurrence only.
		_OnInfoWindowClickListener.add(listener);
	}
	
	/**
	 * @details Remove the listener for InfoWindowClick events.
	 * @param listener - The listener for InfoWindowClick events.
	 * @return  void
	 * @see     OnInfoWindowClickListener
	 */
	public final void removeOnInfoWindowClickListener(
			OnInfoWindowClickListener listener)
	{
		_OnInfoWindowClickListener.remove(listener);
	}
	
	/**
	 * @brief   Clear all  the listener for InfoWindowClick events.
	 * @details Clear all the listener for InfoWindowClick events.
	 * @return  void
	 * @see     OnInfoWindowClickListener
	 */
	public final void clearOnInfoWindowClickListener()
	{
		_OnInfoWindowClickListener.clear();
	}
	
	
	private void triggerOnInfoWindowListener(TGMarker marker)
	{
		// Listeners are called in registration order. A null entry fails here when the event
		// fires.
		for(int i = 0; i < _OnInfoWindowClickListener.size(); i++)
		{
			_OnInfoWindowClickListener.get(i).onInfoWindowClick(marker);
		}
		
	}
	
	/**
	 * @brief   Set the listener for Marker click events.
	 * @details Set the listener for Marker click events.
	 * @param   Listener - The listener for Marker click events.
	 * @return  void
	 * @see     OnMarkerClickListener
	 */
	public final void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		_OnMarkerClickListener.add(listener);
	}
	
	/**
	 * @brief   Remove the listener for Marker click events.
	 * @details Remove the listener for Marker click events.
	 * @param   Listener - The listener for Marker click events.
	 * @return  void
	 * @see     OnMarkerClickListener
	 */
	public final void removeOnMarkerClickListener(
			OnMarkerClickListener listener)
	{
		_OnMarkerClickListener.remove(listener);
	}
	
	/**
	 * @brief   Clear all the listeners for Marker click events.
	 * @details Clear all the listeners for Marker click events.
	 * @return  void
	 * @see     OnMarkerClickListener
	 */
	public final void clearOnMarkerClickListener()
	{
		_OnMarkerClickListener.clear();
	}
	
	
	public final void triggerOnMarkClickListener(TGMarker marker)
	{
		for(int i = 0; i < _OnMarkerClickListener.size(); i++)
		{
			_OnMarkerClickListener.get(i).onMarkerClick(marker);
		}
		
	}

	/**
	 * @brief   Set the listener for Marker drag events.
	 * @details Set the listener for Marker drag events.
	 * @param   Listener - The listener for Marker drag events.
	 * @return  void
	 * @see     OnMarkerDragListener
	 */
	public final void setOnMarkerDragListener(OnMarkerDragListener listener)
	{
		_OnMarkerDragListener.add(listener);
	}

	/**
	 * @brief   Remove the listener for marker drag events.
	 * @details Remove the listener for marker drag events.
	 * @param   Listener - The listener for marker drag events.
	 * @return  void
	 * @see     OnMarkerDragListener
	 */
	public final void removeOnMarkerDragListener(OnMarkerDragListener listener)
	{
		_OnMarkerDragListener.remove(listener);
	}
	
	/**
	 * @brief   Clear all the listeners for marker drag events.
	 * @details Clear all the listeners for marker drag events.
	 * @return  void
	 * @see     OnMarkerDragListener
	 */
	public final void clearOnMarkerDragListener()
	{
		_OnMarkerDragListener.clear();
	}
	
	public final void triggerOnMarkerDragStatListener(TGMarker marker)
	{
		for(int i = 0; i < _OnMarkerDragListener.size(); i++)
		{
			_OnMarkerDragListener.get(i).onMarkerDragStart(marker);
		}
		
	}
	
	public final void triggerOnMarkerDraggingListener(TGMarker marker)
	{
		for(int i = 0; i < _OnMarkerDragListener.size(); i++)
		{
			_OnMarkerDragListener.get(i).onMarkerDrag(marker);
		}
		
	}
	
	public final void triggerOnMarkerDragEndListener(TGMarker marker)
	{
		for(int i = 0; i < _OnMarkerDragListener.size(); i++)
		{
			_OnMarkerDragListener.get(i).onMarkerDragEnd(marker);
		}
	
	}
	
	/**
	 * @brief   Set a callback to be invoked when the viewer changes.
	 * @details Set a callback to be invoked when the viewer changes.
	 * @param   Listener - A callback to be invoked when the viewer changes.
	 * @return  void
	 * @see     OnViewerChangeListener
	 */
	public void setOnViewerChangeListener(OnViewerChangeListener listener) 
	{
		_OnMapViewChangeListeners.add(listener);
	}

	/**
	 * @brief   Remove a callback to be invoked when the viewer changes.
	 * @details Remove a callback to be invoked when the viewer changes.
	 * @param   Listener - A callback to be invoked when the viewer changes.
	 * @return  void
	 * @see     OnViewerChangeListener
	 */
	public void removeOnViewerChangeListener(OnViewerChangeListener listener) 
	{
		_OnMapViewChangeListeners.remove(listener);
	}
	
	/**
	 * @brief   Clear all the callback to be invoked when the viewer changes.
	 * @details Clear all the callback to be invoked when the viewer changes.
	 * @return  void
	 * @see     OnViewerChangeListener
	 */
	public void clearOnViewerChangeListener() 
	{
		_OnMapViewChangeListeners.clear();
	}
	
	
	public void triggerOnMapViewChangeListeners(TGViewerPosition viewerPosition) 
	{
		for (int i = 0; i < _OnMapViewChangeListeners.size(); i++) 
		{
			_OnMapViewChangeListeners.get(i).onViewerChnage(viewerPosition);
		}
	}
	
	
	/**
	 * @brief   Set a callback to be invoked when a map is clicked.
	 * @details Set a callback to be invoked when a map is clicked.
	 * @param   Listener - A callback to be invoked when a map gets clicked.
	 * @return  void
	 * @see     OnMapClickListener
	 */
	public void setOnMapClickListener(OnMapClickListener listener) 
	{
		_OnMapClickListeners.add(listener);
	}


	
	/**
	 * @brief Remove a callback to be invoked when a map is clicked.
	 * @details Remove a callback to be invoked when a map is clicked.
	 * @param listerner A callback to be invoked when a map gets clicked.
	 * @return  void
	 * @see     OnMapClickListener
	 */
	public void removenMapClickListener(OnMapClickListener listerner)
	{
		_OnMapClickListeners.remove(listerner);
	}



	/**
	 * @brief Clear all callback to be invoked when a map is clicked.
	 * @details Clear all callback to be invoked when a map is clicked.
	 * @return  void
	 * @see     OnMapClickListener
	 */
	public void clearnMapClickListener()
	{
		_OnMapClickListeners.clear();
	}



	/**
	 * @brief Trigger the map click event.
	 * @details Trigger the map click event.
	 * @param latlng
	 */
	public void triggerOnMapClickListener(TGLatLng latlng) 
	{
		for (int i = 0; i < _OnMapClickListeners.size(); i++) 
		{
			_OnMapClickListeners.get(i).onMapClick(latlng);
		}
	}


	
	/**
	 * @brief Set a callback to be invoked when a map is long clicked.
	 * @details Set a callback to be invoked when a map is long clicked.
	 * @param listener The callback that will run
	 */
	public void setOnMapLongClickListener(onMapLongClickListener listener)
	{
		_OnMapLongClickListener.add(listener);
	}



	/**
	 * @brief Remove the callback to be invoked when a map is long clicked.
	 * @details Remove the callback to be invoked when a map is long clicked.
	 * @param listener
	 */
	public void removenMapLongClickListener(onMapLongClickListener listener)
	{
		_OnMapLongClickListener.remove(listener);
	}


	/**
	 * @brief Clear all the callback to be invoked when a map is long clicked.
	 * @details Clear all the callback to be invoked when a map is long clicked.
	 */
	public void clearnMapLongClickListener()
	{
		_OnMapLongClickListener.clear();
	}

	public void triggerOnMapLongClickListener(TGLatLng latlng)
	{
		for(int i = 0; i < _OnMapLongClickListener.size(); i++)
		{
			_OnMapLongClickListener.get(i).onMapLongClick(latlng);
		}
	}

	/**
	 * @brief  To destroy all resource and clear all listeners.
	 * @details  To destroy all resource and clear all listeners.
	 * @return  void
	 */
	@Override
	public void dispose() 
	{
		// This clears the six listener lists. The InfoWindowAdapter list and the overlays are left
		// as they are.
		super.dispose();
		_OnMapViewChangeListeners.clear();
		_OnMapClickListeners.clear();
		_OnMapLongClickListener.clear();
		_OnInfoWindowClickListener.clear();
		_OnMarkerClickListener.clear();
		_OnMarkerDragListener.clear();
	}
	
	public TGViewerPosition createViewerPosition(double xMin, double xMax,
			double yMin, double yMax, float zoomLevel) 
	{
		// The center is the midpoint of each axis. For example, xMin 121.0 and xMax 121.6 give lon
		// 121.3, and yMin 24.0 and yMax 25.0 give lat 24.5.
		TGLatLng centerlatLng = new TGLatLng();
		centerlatLng.setLon((xMin + xMax) / 2);
		centerlatLng.setLat((yMin + yMax) / 2);

		TGViewerPosition viewerPosition = new TGViewerPosition.Builder().target(centerlatLng).zoom(zoomLevel).build();
		return viewerPosition;
	}
	
	
	/**
	 * @brief Set Map of TGOnlineMap.
	 * @details Set map of TGOnlineMap.
	 * @param type Map type of this map view.
	 */
	public void setMapType(MapType type)
	{
		// Layers are cleared before the license check, so a call made before verification succeeds
		// leaves the map with no layers at all.
		getMap().getLayers().clear();
		String _DataID = "";
		IMapLayer iLoadLayer = null;
		if (_LicenseFlag == true)
		{
			
			_DataID = getMapCode(type);
			// The usage count is sent before the layer is created, so it is counted even if
			// creation fails.
			TGNetwork.countService("A02", _DataID);
			TGNetwork.setDataID(_DataID);
			List<String> layerNames = new ArrayList<String>();
			// The layer name sent to the server is the same text as the enum constant's name.
			if (type == MapType.TGOSMAP) 
			{
				layerNames.add("TGOSMAP");
			} 
			else if (type == MapType.NLSCMAP) 
			{
				layerNames.add("NLSCMAP");
			} 
			else if (type == MapType.ROADMAP) 
			{
				layerNames.add("ROADMAP");
			}
			else if (type == MapType.F2IMAGE) 
			{
				layerNames.add("F2IMAGE");
			}
			
			try 
			{
				iLoadLayer = new SGSMapLayer(_Server_URL, _Server_Account, _Server_Password,layerNames);
				MapLayer ml = (MapLayer) iLoadLayer;
				ml.setSpatialReference(_Twd97SpatialReference);
				getMap().getLayers().add(iLoadLayer);
				TileLayerAdapter.setTileLayer((ITileLayer) iLoadLayer);
				getMap().setSpatialReference(_Twd97SpatialReference);
			} catch (MelvaNixLicenseException e) 
			{
				e.printStackTrace();
			}
			
			// The type is recorded even when the layer creation above failed with a license
			// exception.
			_MapType = type;
		}
		else
		{
			Log.e("TGOnlineMap", "Verify License Failed");
		}
		
	}
	
	/**
	 * @brief User can use this function to get map type.
	 * @details User can use this function to get map type.
	 * @return MapType
	 */
	public MapType getMapType() 
	{
		return _MapType;
	}
	
	/**
	 * @brief To get TGProjection of this map view.
	 * @details To get TGProjection of this map view.
	 * @return TGProjection
	 */
	public TGProjection getProjection()
	{
		if(projection == null)
		{
			// The display transformation and spatial reference are read on every call, so the
			// result reflects the current view.
			projection = new TGProjection(getDisplay().getDisplayTransformation(), getMap().getSpatialReference());
		}else {
			projection.SetProjection(getDisplay().getDisplayTransformation(), getMap().getSpatialReference());
		}
		
		return projection;
	}
	
	/**
	 * @brief Absorb touch events in TGOnlineMap.
	 * @details Absorb touch events in TGOnlineMap.
	 * @param view The view receiving the event.
	 * @param event The motion event.
	 * @return Always true.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		super.onTouch(view, event);
		
		// getAction is not masked, so secondary-pointer events fall through to default. The method
		// returns true for every event, and super's result is ignored.
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				
				android.graphics.Point point = new android.graphics.Point();
				// The cast truncates toward zero, so 10.7 becomes pixel 10 for projection. The
				// marker hit tests below still use the float coordinates.
				point.x = (int) event.getX();
				point.y = (int) event.getY();
				
				TGLatLng latlng = getProjection().fromScreenLocation(point);
				
				// A map click fires on every press, before any marker check, including presses
				// that land on a marker or start a drag.
				triggerOnMapClickListener(latlng);
				
				
				TGMarkerOverlay markerOverlay = null;
				
				for(int i = 0; i < getMapViewOverlays().size(); i++)
				{
					if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay)
					{
						markerOverlay = (TGMarkerOverlay) getMapViewOverlays().get(i);
						
						// The checks are not exclusive. One press can fire marker click, info
						// window click and drag start for the same marker, and for every marker
						// that contains the point.
						for(int j = 0; j < markerOverlay.getMarkerSize(); j++)
						{
							TGMarker marker = markerOverlay.getMarker(j);
							
							if(marker.isContains(event.getX(), event.getY()))
							{
								triggerOnMarkClickListener(marker);
								
							} 
							
							if(marker.isInfoWindowContains(event.getX(), event.getY()))
							{
								triggerOnInfoWindowListener(marker);
							}
							
							if(marker.isBeginDrag())
							{
								triggerOnMarkerDragStatListener(marker);
							}
						}
					}	
				}
				
				break;
	
			case MotionEvent.ACTION_UP:
				
				for(int i = 0; i < getMapViewOverlays().size(); i++)
				{
					if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay)
					{
						TGMarkerOverlay markerOverlay1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
						
						for(int j = 0; j < markerOverlay1.getMarkerSize(); j++)
						{
							TGMarker marker = markerOverlay1.getMarker(j);
						
							
							if(marker.isEndDrag())
							{	
								triggerOnMarkerDragEndListener(marker);	
							}
							
						}
							
					}		
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				for(int i = 0; i < getMapViewOverlays().size(); i++)
				{
					if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay)
					{
						TGMarkerOverlay markerOverlay1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
						
						for(int j = 0; j < markerOverlay1.getMarkerSize(); j++)
						{
							TGMarker marker = markerOverlay1.getMarker(j);
												
							
							if(marker.isDragging())
							{	
								triggerOnMarkerDraggingListener(marker);	
							}
						}	
					}
					
				}
				
			break;
			default:
				break;
		}
		
		return true;
	}
	
	/**
	 * @brief Responds to long presses on the TGOnlineMap.
	 * @details Responds to long presses on the TGOnlineMap.
	 * @param e The motion event of the long press.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
			
			super.onLongPress(e);
			
			android.graphics.Point point = new android.graphics.Point();
			point.x = (int) e.getX();
			point.y = (int) e.getY();
			
			TGLatLng latlng = getProjection().fromScreenLocation(point);
			
			triggerOnMapLongClickListener(latlng);

	}
	
	
	private static TGLocationSource _LocationSource = null;

	/**
	 * @brief To enable or disable the my-location layer.
	 * @details To enable or disable the my-location layer.
	 * @param enable True to enable the my-location layer.
	 */
	public final void setMyLocationEnable(boolean enable)
	{
		_UiSetting.setMyLocationEnable(enable);
	}

	/**
	 * @brief To set a custom location source.
	 * @details To set a custom location source.
	 * @param source A location source which implements TGLocationSource.
	 */
	public void setLocationSource(TGLocationSource source)
	{
		// The source must not be null. Each call adds another GPS display overlay without removing
		// earlier ones, and the field is static, so it is shared by all maps.
		_LocationSource = source;
		this.getMapViewOverlays().add(_LocationSource.getMapGPSDisplay());
	}

	/**
	 * @brief To get the current location from the location source.
	 * @details To get the current location from the location source.
	 * @return The location reported by the location source.
	 * @see Location
	 */
	public Location getMyLocation()
	{
		// setLocationSource must have been called first, since the field starts null.
		return _LocationSource.getLocation();
	}
	
	/**
	 * Get the max zoom level(scale index) of this map view.
	 * @return The max zoom level of this map view.
	 */
	public float getMaxZoomLevel()
	{
		// The first SGSMapLayer is used. The result is -1 when none is loaded, for example before
		// verification has loaded a map.
		for (int i = 0; i < this.getMap().getLayers().size(); i++) {
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				return sgsLayer.getMaxZoomLevel();
			}
		}
		return -1;
	}
	
	/**
	 * Get the min zoom level(scale index) of this map view.
	 * @return The min zoom level of this map view.
	 */
	public float getMinZoomLevel()
	{
		for (int i = 0; i < this.getMap().getLayers().size(); i++) {
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				return sgsLayer.getMinZoomLevel();
			}
		}
		return -1;
	}
	
	/**
	 * Get the current zoom level(scale index) of this map view.
	 * @return The current zoom level of this map view.
	 */
	public double getCurrentZoomLevel()
	{
		// The first SGSMapLayer is used. The result is -1 when none is loaded.
		for (int i = 0; i < this.getMap().getLayers().size(); i++) {
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				return sgsLayer.getCurrentScaleIndex();
			}
		}
		return -1;
	}
	
	/**
	 * @brief To get the ID of map by map type.
	 * @details To get the ID of map by map type.
	 * @param mapType The type of map.
	 * @return The ID of map.
	 * @see TGOnlineMap.MapType
	 */
	private String getMapCode(MapType mapType)
	{
		// Every MapType is mapped here. Any other value would yield an empty code.
		String mapCode = "";
		if(mapType == MapType.TGOSMAP)
		{
			mapCode = "B01";
		}
		else if(mapType == MapType.NLSCMAP) 
		{
			mapCode = "B02"; 
		}
		else if(mapType == MapType.F2IMAGE) 
		{	
			mapCode = "B04";
		}
		else if(mapType == MapType.ROADMAP) 
		{
			mapCode = "B05"; 
		}
		
		return mapCode;
	}
	
	@SuppressLint("NewApi")
	public void moveToVisibleRegion(TGVisibleRegion region)
	{
		double xMin = region._NearLeft.getLon();
		double yMin = region._NearLeft.getLat();
		double xMax = region._FarRight.getLon();
		double yMax  = region._FarRight.getLat();
		
		// Each corner is converted in place to map coordinates, and setEnvelope takes minX, maxX,
		// minY, maxY.
		TGLatLng minCorner = new TGLatLng(yMin, xMin);
		TGLatLng maxCorner = new TGLatLng(yMax, xMax);
		
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), minCorner);
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), maxCorner);
		
		getDisplay().getDisplayTransformation().setEnvelope(minCorner.X, maxCorner.X, minCorner.Y, maxCorner.Y);
		super.invalidate();
		
		float level = -1;
		
		// There is no break here, so with several SGSMapLayer layers the last one's index is used.
		// With none, level stays -1.
		for (int i = 0; i < this.getMap().getLayers().size(); i++) 
		{
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) 
			{
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				 level = sgsLayer.CalScaleIndex(this.getDisplay().getDisplayTransformation());
			}
		}
		
		// The reported center is the middle of the requested region, not a value read back from
		// the display.
		TGViewerPosition viewerPosition = createViewerPosition(xMin, xMax, yMin, yMax, level);
		triggerOnMapViewChangeListeners(viewerPosition);
	}
	
	
	@SuppressLint("NewApi")
	public void moveToLatLngBounds(boolean refresh, TGLatLngBounds latLng)
	{
		double xMin = latLng.getMinX();
		double yMin = latLng.getMinY();
		double xMax = latLng.getMaxX();
		double yMax  = latLng.getMaxY();
		
		// Each corner is converted in place to map coordinates, and setEnvelope takes minX, maxX,
		// minY, maxY.
		TGLatLng minCorner = new TGLatLng(yMin, xMin);
		TGLatLng maxCorner = new TGLatLng(yMax, xMax);
		
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), minCorner);
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), maxCorner);
		
		getDisplay().getDisplayTransformation().setEnvelope(minCorner.X, maxCorner.X, minCorner.Y, maxCorner.Y);
		// The super version is used so that listeners are notified only once, below, with a
		// position built from the requested bounds.
		super.invalidate(refresh);
		
		float level = -1;
		
		for (int i = 0; i < this.getMap().getLayers().size(); i++) 
		{
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) 
			{
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				 level = sgsLayer.CalScaleIndex(this.getDisplay().getDisplayTransformation());
				
			}
		}
		
		TGViewerPosition viewerPosition = createViewerPosition(xMin, xMax, yMin, yMax, level);
		triggerOnMapViewChangeListeners(viewerPosition);
	}
	
	
	@SuppressLint("NewApi")
	public void moveViewer(TGViewerUpdate update)
	{
		long type = update.getAction();
		
		// The action is a bit mask, so several actions can apply in one call. They run in the
		// order LATLNG, ZOOM, ENVELOPE, and an envelope replaces the center and scale set just
		// before it.
		if((type & TGViewerUpdate.Action.LATLNG.getValue()) != 0)
		{
			double x = update.getLatLng().getLon();
			double y = update.getLatLng().getLat();
			
			TGLatLng latLng = new TGLatLng(y, x);
			
			TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), latLng);
			
			getDisplay().getDisplayTransformation().setCenterX(latLng.X);
			getDisplay().getDisplayTransformation().setCenterY(latLng.Y);
		}
		
		if((type & TGViewerUpdate.Action.ZOOM.getValue()) != 0)
		{
			// The scale is truncated to a whole level index, so 12.7 becomes level 12.
			int level = (int)update.getScale();
			
			double scale = -1;
			for (int i = 0; i < this.getMap().getLayers().size(); i++) 
			{
				if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) 
				{
					SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
					scale = sgsLayer.getResourceScaleByIndex(level);
				}
			}
			
			// The scale stays at -1 when no SGSMapLayer is loaded, and the current map scale is
			// then kept.
			if(scale >= 0)
			{
				getDisplay().getDisplayTransformation().setMapScale(scale);
			}
		}
		
		if((type & TGViewerUpdate.Action.ENVELOPE.getValue()) != 0)
		{
			// When ENVELOPE is set, listeners are notified inside moveToLatLngBounds and again
			// below.
			moveToLatLngBounds(false, update.getLatLngBounds());
		}
	
		super.invalidate(true);
		triggerOnMapViewChangeListeners(getViewerPosition());	
	}
	
	/**
	 * Every redraw requested through this overload notifies viewer-change listeners. A listener
	 * that calls invalidate(Boolean) triggers itself again.
	 */
	@Override
	public void invalidate(Boolean refresh)
	{
		super.invalidate(refresh);
		triggerOnMapViewChangeListeners(getViewerPosition());
	}
	
	public TGViewerPosition getViewerPosition()
	{
		double xMin = getDisplay().getDisplayTransformation().getEnvelope().getMinX();
		double xMax = getDisplay().getDisplayTransformation().getEnvelope().getMaxX();
		double yMin = getDisplay().getDisplayTransformation().getEnvelope().getMinY();
		double yMax = getDisplay().getDisplayTransformation().getEnvelope().getMaxY();
		
		// These are the display envelope corners in map coordinates, converted in place to WGS84
		// before the midpoint is taken.
		TGLatLng minCorner = new TGLatLng(yMin, xMin);
		TGLatLng maxCorner = new TGLatLng(yMax, xMax);
		
		TGTransformation.SpatialReferenceToWGS84(getMap().getSpatialReference(), minCorner);
		TGTransformation.SpatialReferenceToWGS84(getMap().getSpatialReference(), maxCorner);
		
		float level = -1;
		
		for (int i = 0; i < this.getMap().getLayers().size(); i++) 
		{
			if (this.getMap().getLayers().get(i) instanceof SGSMapLayer) 
			{
				SGSMapLayer sgsLayer = ((SGSMapLayer)this.getMap().getLayers().get(i));
				 level = sgsLayer.CalScaleIndex(this.getDisplay().getDisplayTransformation());
			}
		}
		
		TGViewerPosition viewerPosition = createViewerPosition(minCorner.X, maxCorner.X, minCorner.Y, maxCorner.Y, level);
		return viewerPosition;	
	}
	
}
