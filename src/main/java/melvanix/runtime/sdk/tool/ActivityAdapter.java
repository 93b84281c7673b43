/*
 * Launches the host application's dialogs and the system camera, picker and settings screens for a
 * result, and applies layer settings that come back as XML. Most open methods resolve a named
 * activity inside the package held in _MainAppPackageName. They pack their inputs as Bundle
 * extras, often an XML string built by XMLAdapter, and start it with one of the request codes
 * below so the caller's onActivityResult can tell the replies apart. openCamera and openVideo
 * store a target Uri in static fields that the matching get...FilePath method reads later, so they
 * must run first. All state is static and shared by every caller.
 */
package melvanix.runtime.sdk.tool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AutoCompleteTextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassLayer;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFileFeatureClass;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.utility.XML;

/**
 * Holds only static members. It is used through the class name, never as an instance.
 */
public class ActivityAdapter {

	/**
	 * Base of the request-code sequence. Each code below is made by pre-incrementing this field,
	 * so WaypointsManager gets 10001, AddWaypoint 10002 and so on up to AugmentedActivity at
	 * 10021. openGpsInfoDialog passes None itself (10000) as its request code. The fields are not
	 * final, so reassigning any of them changes the code callers must match in onActivityResult.
	 */
	public static int None = 10000;
	public static int WaypointsManager = ++None;	
	public static int AddWaypoint = ++None;
	public static int AdvancedAttributeEditing = ++None;	
	public static int LayerSetting = ++None;
	public static int FeatureLayerSetting = ++None;
	public static int SGTLayerSetting = ++None;
	public static int SGSLayerSetting = ++None;
	public static int OnlineMapLayerSetting = ++None;
	public static int SymbolProperty = ++None;	
	public static int ColorPicker = ++None;
	public static int NewLayer = ++None;
	public static int NewField = ++None;
	public static int FieldsSetting = ++None;
	public static int FieldSetting = ++None;
	public static int EditWaypoint = ++None;
	public static int CaptureImage = ++None;
	public static int RecordVideo = ++None;
	public static int ChooseImageFile = ++None;
	public static int ChooseVideoFile = ++None;
	public static int LocationProviderSettings = ++None;
	public static int AugmentedActivity = ++None;
	// The codes above were counted on None itself; it is set back so it stays apart from them.
	static { None = 10000; }
	
	/**
	 * Fallback coordinates written by setLoacationInformation. openAdvancedAttributeEditing sends
	 * them only when LocationAdapter._location is null. Both start at 0.
	 */
	public static double _longitude = 0;
	public static double _latitude = 0;
	
	/**
	 * Package that every ComponentName and the color picker's class name is resolved in. It must
	 * be set through setMainAppPackageName before any open method runs if the dialogs live in a
	 * different package than the default.
	 */
	private static String _MainAppPackageName = "melvanix.runtime.sdk";
	public static void setMainAppPackageName(String MainAppPackageName)
	{
		_MainAppPackageName = MainAppPackageName;
	}
	
	/**
	 * Set by openCamera and openVideo and read without a null check by the get...FilePath methods,
	 * so those must not be called before a capture was started.
	 */
	public static Uri cameraUri = null;
	public static Uri videoUri = null; 
	
	/**
	 * Applies one layer's XML to the matching layer already in the map, changing it in place
	 * rather than replacing the object. A parse failure is not caught here and reaches the caller.
	 */
	public static void updateLayerSetting(String xmlSettings, IMap map)
	{		
		Node layerNode = XML.getNodeFromString(xmlSettings);

		// The flag is raised only around building the temporary layer and loading the XML. The
		// finally block clears it even when parsing throws, so it cannot stay set after a failure.
		Design.IsLockOpenLayer = true;
		try {
		// This layer is built only to read its name. It is never added to the map, and an existing
		// layer receives the settings instead.
		IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(null, layerNode);
		
		for (int j = 0; j < map.getLayers().size(); j++) 
		{
			// Name match is exact and case-sensitive. break means only the first layer with that
			// name is updated, and if no name matches the map is left unchanged.
			if(map.getLayers().get(j).getName().equals(layer.getName()))
			{
				IPersistXML playerXML = (IPersistXML) (map.getLayers().get(j));
				playerXML.LoadXML(null, layerNode);
				break;
			}
		}
		} finally {
			Design.IsLockOpenLayer = false;
		}
	}
		
	/**
	 * Rebuilds the map's layer list in the order the XML lists them. For example, map [A, B, C]
	 * with XML children C then A ends as [C, A]. Each kept layer object has the child's XML loaded
	 * into it, and B is removed from the map.
	 */
	public static void updateLayersSetting(String xmlSettings, IMap map)
	{
		String _XMLSettings = xmlSettings;		
		Node mapNode = XML.getNodeFromString(_XMLSettings);
		
		// Snapshot of the current layers, taken before the list is cleared, so the existing layer
		// objects can be found and reused by name.
		List<IMapLayer> _tmpLayers = new ArrayList<IMapLayer>(); 
		for (int j = 0; j < map.getLayers().size(); j++) 
		{
			_tmpLayers.add(map.getLayers().get(j));
		}
		
		// From here on, any existing layer whose name no XML child carries is dropped from the
		// map.
		map.getLayers().clear();
		
		Design.IsLockOpenLayer = true;
		try {
		for (int i = 0; i < mapNode.getChildNodes().getLength(); i++) {
			// Each child node is handled on its own. A child that fails to parse or load is logged
			// and skipped, and the remaining children are still applied.
			try {
				IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(null, mapNode
						.getChildNodes().item(i));
				
				// The inner loop does not stop at the first hit. If two old layers share a name,
				// both are reloaded and re-added, and an XML name listed twice adds the same layer
				// twice.
				for (int j = 0; j < _tmpLayers.size(); j++) 
				{
					if(_tmpLayers.get(j).getName().equals(layer.getName()))
					{
						((IPersistXML) _tmpLayers.get(j)).LoadXML(null, mapNode
								.getChildNodes().item(i));
						
						map.getLayers().add(_tmpLayers.get(j));
					}
				}
			} catch (Exception ex) {
				Design.ExportException("updateLayersSetting", ex.toString());
			}
		}
		} finally {
			Design.IsLockOpenLayer = false;
		}
	}
	
	/**
	 * Returns the photo path after a capture started by openCamera. If the file is already at
	 * cameraUri's path, that path is returned at once. Otherwise the media provider is asked where
	 * the image was stored, and that file is renamed to the expected path. The result is the
	 * expected path if the move worked, the provider's path if it did not, and an empty string if
	 * the query finds no row or throws.
	 */
	public static String getCaptureImageFilePath(Activity activity)
	{
		String _filepath = cameraUri.getPath();
		
		if(new File(_filepath).exists())
			return _filepath;
		
		Design.ShowToast(_filepath + " is not exists!", Toast.LENGTH_LONG);
		Cursor cursor = null; 
		String imagePath = "";
		
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Any exception from the query or column lookup is swallowed by the empty catch below.
			// The method then returns whatever imagePath held at that moment, which is usually "".
			cursor = activity.getContentResolver().query(cameraUri, proj, null, null, null);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if(cursor.moveToFirst())
			{		
				imagePath = cursor.getString(file_ColumnIndex);
				
				File _File = new File(imagePath);
				if(_File.exists())
				{
					// Moving the file onto the path chosen in openCamera keeps later readers using
					// a single known location. The exists check decides which path is reported
					// back.
					_File.renameTo(new File(_filepath));
					if(new File(_filepath).exists())
						imagePath = _filepath;
				} 

			}
			else
			{
				Design.ShowToast("cursor is null!", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed on every path, including after a swallowed exception.
			if (cursor != null) {
				cursor.close();
			}
		} 
		return imagePath;
	}
	
	/**
	 * Video counterpart of getCaptureImageFilePath, keyed on videoUri. It follows the same steps:
	 * return an existing file, else query the provider for the stored file, move it to videoUri's
	 * path, and fall back to the provider path or "".
	 */
	public static String getRecordVideoFilePath(Activity activity)
	{
		String _filepath = videoUri.getPath();
		
		if(new File(_filepath).exists())
			return _filepath;
		
		Design.ShowToast(_filepath + " is not exists!", Toast.LENGTH_LONG);
		Cursor cursor = null; 
		String videoPath = "";
		
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = activity.getContentResolver().query(videoUri, proj, null, null, null);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if(cursor.moveToFirst())
			{		
				videoPath = cursor.getString(file_ColumnIndex);
				
				File _File = new File(videoPath);
				if(_File.exists())
				{
					_File.renameTo(new File(_filepath));
					if(new File(_filepath).exists())
						videoPath = _filepath;
				} 

			}
			else
			{
				Design.ShowToast("cursor is null!", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		} 
		return videoPath;
	}
	
	/**
	 * Overload for results delivered as an AssetFileDescriptor. If nothing exists yet at
	 * videoUri's path, it copies the descriptor's stream there. It returns the path on success and
	 * "" on any IOException.
	 */
	public static String getRecordVideoFilePath(AssetFileDescriptor videoAsset)
	{
		String _filepath = videoUri.getPath();
		
		if(new File(_filepath).exists())
			return _filepath;
		
		try {
            FileInputStream fis = videoAsset.createInputStream();
            File tmpFile = new File(_filepath);
            FileOutputStream fos = new FileOutputStream(tmpFile);
            
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read reports no more bytes. A 2500-byte stream is
            // written as 1024, 1024 and 452.
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            
            return _filepath;
        }
        catch (IOException io_e) {
        	return "";
        }
	}
	
	/**
	 * Opens the add-waypoint dialog with a fixed seed: action "Add", coordinate system "WGS84" and
	 * X/Y of 0. It returns true whenever no exception occurs, even if the activity info came back
	 * null and nothing was started.
	 */
	public static Boolean openAddWaypointDialog(Activity activity) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.AddWaypointDialog");

			// getActivityInfo throws when the component is not installed in _MainAppPackageName.
			// That exception lands in the catch below, which logs it and makes the method return
			// false. The same holds for every open method built this way.
			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);

				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("Waypoint", "Add");				
				bundle.putString("CS","WGS84");
				bundle.putDouble("X", 0);
				bundle.putDouble("Y", 0);				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent, ActivityAdapter.AddWaypoint);
			}
			
			return true;
		} catch (Exception ex) {
			Design.ExportException("openAddWaypointDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Passes the waypoint list, its visibility and the target id to the manager dialog. As in
	 * openAddWaypointDialog, it returns true whenever no exception occurs.
	 */
	public static Boolean openWaypointsManagerDialog(Activity activity, Waypoints waypoints) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.WaypointsManagerDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);

				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("Dialog", "NavigatorManager");
				// The list must be Serializable for Bundle.putSerializable to accept it at
				// runtime.
				bundle.putSerializable("WaypointList", waypoints.getWaypointList());
				bundle.putBoolean("WaypointVisible", waypoints.getWaypointVisible());
				bundle.putInt("TargetID", waypoints.getTargetID());
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.WaypointsManager);
			}

            return true;
		} catch (Exception ex) {
			Design.ExportException("openWaypointsManagerDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Opens the GPS status dialog with request code None (10000). No other code here shares that
	 * value, and it returns true whenever no exception occurs.
	 */
	public static Boolean openGpsInfoDialog(Activity activity) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.gpsinfo.GpsInfoDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);

				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("Dialog", "GpsStatusDialog");
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.None);
			}

            return true;
		} catch (Exception ex) {
			Design.ExportException("openWaypointsManagerDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Stores the fallback position that openAdvancedAttributeEditing sends when no live location
	 * is available.
	 */
	public static void setLoacationInformation(double longitude, double latitude)
	{
		_longitude = longitude;
		_latitude = latitude;
	}
	
	/**
	 * Opens the attribute editor for one feature and returns true only once the activity has been
	 * started. It returns false when the layer type is not accepted, when the field and value
	 * counts differ, or when the activity info is null or any step throws. Feature-class layers
	 * send their fields with computed area, length and GPS values filled in, plus the .cmf path
	 * beside the data file. SGSMapLayer layers send raw field values and a synchronize flag.
	 */
	public static Boolean openAdvancedAttributeEditing(Activity activity, IMapLayer layer,IFeature feature) {
		try {
			
			// The flag stays true only for a layer that is both an IEditableLayer and an
			// IFeatureClassLayer. Any other layer is accepted only if it is an SGSMapLayer.
			boolean openDialgFlag=true;
			
			if(!(layer instanceof IEditableLayer)) 
				openDialgFlag = false;

			if(!(layer instanceof IFeatureClassLayer)) 
				openDialgFlag = false;
			
 			if(!openDialgFlag && !(layer instanceof SGSMapLayer))
				return false;
			

			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.AdvancedAttributeEditingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);

				// Add some extras
				Bundle bundle = new Bundle();
				
				if(layer instanceof IFeatureClassLayer)
				{
					IFeatureClassLayer _FeatureClassLayer = (IFeatureClassLayer)layer;
					
					String _mapFilePath = ((IFileFeatureClass)(_FeatureClassLayer.getFeatureClass())).getFilePath();
					// Swaps the last three characters of the data file path for "cmf", so
					// "/data/roads.shp" becomes "/data/roads.cmf". If the feature class is not an
					// IFileFeatureClass, the cast throws and the method returns false.
					String _cmfFilePath = _mapFilePath.subSequence(0, _mapFilePath.length() - 3) + "cmf";
					
					bundle.putString("CmfFilePath",_cmfFilePath);
					bundle.putString("defaultPhotoFilePath",PhotoAttribute.defaultFilePath);
					bundle.putString("defaultVideoFilePath",VideoAttribute.defaultFilePath);

					//fields
					IFields _fields = feature.getFields();
					Object[] _values = feature.getValues();

					// Names and values are paired by index, so a count mismatch or a missing array
					// stops here without opening the dialog.
					if (_fields == null || _values == null || _fields.size() != _values.length)
					  return false;

					String[]names = new String[_fields.size()];
					String[]values = new String[_fields.size()];

					for (int i = 0; i < _fields.size(); i++) {
					  names[i] = _fields.get(i).getName();
					  // String.valueOf turns a null value into the text "null", and that text does
					  // not match the empty or "0.0" tests used for GPS fields below.
					  values[i] = String.valueOf(_values[i]);
					}
					
					// Failures while computing derived values are logged but do not stop the
					// dialog. The arrays are still sent with whatever was filled in before the
					// error.
					try {
						if(_FeatureClassLayer.getFeatureClass() instanceof IAdvancedAttributeEditing)
						{
							 List<AdvancedAttribute> _AdvancedAttributes = ((IAdvancedAttributeEditing)_FeatureClassLayer.getFeatureClass()).getAttributes();

							 if(_AdvancedAttributes != null)
							 for (int i = 0; i < _AdvancedAttributes.size(); i++) {
								if(_AdvancedAttributes.get(i) instanceof AreaAttribute && feature.getGeometry() != null && feature.getGeometry() instanceof IPolygon)
								{
									double _area = ((IPolygon)(feature.getGeometry())).getArea();
									// Only a nonzero area whose first ring point has X below 180
									// is treated as measured in degrees and scaled to square
									// meters.
									if(_area != 0 && ((IPolygon)(feature.getGeometry())).getRings().get(0).Point(0).getX() < 180 ){
									  double _x = ((IPolygon)(feature.getGeometry())).getRings().get(0).Point(0).getX();
									  double _y = ((IPolygon)(feature.getGeometry())).getRings().get(0).Point(0).getY(); 
									  double _meter = SpatialAdapter.GetSurfaceDistance(_x,_y,_x + 1,_y);//计算出1度等价米
									  // Both axes are scaled by the east-west length of one degree
									  // at the first point. If that distance were 100000 m, an
									  // area of 0.0001 square degrees becomes 0.0001 × 100000 ×
									  // 100000 = 1000000.
									  _area = _area * _meter * _meter;	
									}
									// toPlainString avoids exponent notation, so very large or
									// small areas stay readable decimals.
									values[i]=java.math.BigDecimal.valueOf(_area).toPlainString();
									try{
										// Keeps at most three digits after the point, so
										// "1234.56789" becomes "1234.567". When fewer than three
										// digits follow, as in "1000000.0", substring throws and
										// the empty catch leaves the text unchanged.
										if(values[i].indexOf(".") >= 0)
											values[i] = values[i].substring(0, values[i].indexOf(".") + 4);
									}
									catch (Exception e) {
										
									}
								}
								else if(_AdvancedAttributes.get(i) instanceof LengthAttribute && feature.getGeometry() != null && feature.getGeometry() instanceof ILineString)
								{
									double _length = ((ILineString)(feature.getGeometry())).getLength();

									
									// Same degree test as for areas. Here the length is scaled
									// once by the meters in one degree of longitude at the first
									// point.
									if(_length != 0 && ((ILineString)(feature.getGeometry())).Point(0).getX() < 180){
									   double _x = ((ILineString)(feature.getGeometry())).Point(0).getX();
									   double _y = ((ILineString)(feature.getGeometry())).Point(0).getY(); 
									   double _meter = SpatialAdapter.GetSurfaceDistance(_x,_y,_x + 1,_y);//计算出1度等价米
									   _length = _length * _meter;
									}
									values[i]=java.math.BigDecimal.valueOf(_length).toPlainString();
									try{
									if(values[i].indexOf(".") >= 0)
										values[i] = values[i].substring(0, values[i].indexOf(".") + 4);
									}
									catch (Exception e) {
										
									}
								}
								else if(_AdvancedAttributes.get(i) instanceof GPSAttribute && (values[i].equals("0.0") || values[i].equals("")))
								{
									Location _Location = LocationAdapter._location;
									
									if(_Location != null)
									{
										GPSAttribute _GPSAttribute = (GPSAttribute)_AdvancedAttributes.get(i);
										if(_GPSAttribute.ShowX){
											values[i] =String.valueOf(_Location.getLongitude());
										}
										else if(_GPSAttribute.ShowY){
											values[i] =String.valueOf(_Location.getLatitude());
									    }
										else if(_GPSAttribute.ShowZ){
											values[i] =String.valueOf(_Location.getAltitude());
									    }
									}
								}
							 }
						}
					} catch (Exception ex) {
						Design.ExportException("openAdvancedAttributeEditing", ex.toString());
					}

					bundle.putStringArray("FieldNames", names);
					bundle.putStringArray("FieldValues", values);
					
				}
				else if(layer instanceof SGSMapLayer)
				{
					//fields
					IFields _fields = feature.getFields();
					Object[] _values = feature.getValues();

					if (_fields == null || _values == null || _fields.size() != _values.length)
					  return false;

					String[]names = new String[_fields.size()];
					String[]values = new String[_fields.size()];

					// Each value must be an SGSFieldInfo, because its fieldValue is sent rather
					// than the object itself. A different type throws and the method returns
					// false.
					for (int i = 0; i < _fields.size(); i++) {
					  names[i] = _fields.get(i).getName();
					  values[i] = String.valueOf(((SGSMapLayer.SGSFieldInfo)_values[i]).fieldValue);
					}								
					bundle.putStringArray("FieldNames", names);
					bundle.putStringArray("FieldValues", values);
					
					bundle.putString("Synchronize", "true");
					bundle.putString("CmfFilePath", "");
					bundle.putString("defaultPhotoFilePath",PhotoAttribute.defaultFilePath);
					bundle.putString("defaultVideoFilePath",VideoAttribute.defaultFilePath);
				}
				
				// The live location is preferred. Otherwise the coordinates from
				// setLoacationInformation are sent, which are 0 and 0 if never set.
				if(LocationAdapter._location != null)
				{
					bundle.putString("Longitude", String.valueOf(LocationAdapter._location.getLongitude()));
					bundle.putString("Latitude", String.valueOf(LocationAdapter._location.getLatitude()));
				}
				else
				{
				    bundle.putString("Longitude", String.valueOf(_longitude));
				    bundle.putString("Latitude", String.valueOf(_latitude));
				}
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.AdvancedAttributeEditing);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openAdvancedAttributeEditing", ex.toString());
		}
		return false;
	}	
	
	/**
	 * Sends every map layer as one XML string, with showtype and ShowVisibleOnly as text such as
	 * "2" and "true". map.getLayers() must be a LayerGroup, or the cast throws and the method
	 * returns false.
	 */
	public static Boolean openLayerSettingDialog(Activity activity, IMap map, int showtype, Boolean ShowVisibleOnly) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.LayerSettingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element mapElement = XMLAdapter.getNodeFromMapLayers(((LayerGroup)map.getLayers()).getLayerList());
		    	
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(mapElement));
				bundle.putString("ShowType", String.valueOf(showtype));
				bundle.putString("ShowVisibleOnly", String.valueOf(ShowVisibleOnly));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.LayerSetting);
				
				return true;
			}
		} 
		catch (Exception ex) 
		{
			Design.ExportException("openLayerSettingDialog", ex.toString());
		}
		return false;
	}
		
	/**
	 * Sends one feature layer's settings as XML under the key XMLSettings and returns true only
	 * once the activity is started.
	 */
	public static Boolean openFeatureLayerSettingDialog(Activity activity, IFeatureLayer flayer) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.FeatureLayerSettingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element layerElement = XMLAdapter.getNodeFromMapLayer(flayer);
		    	
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.FeatureLayerSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openFeatureLayerSettingDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Accepts only SgtMapLayer or StcMapLayer and returns false for any other layer before looking
	 * up the activity.
	 */
	public static Boolean openSGTLayerSettingDialog(Activity activity, IMapLayer layer) {
		try {
			if(!(layer instanceof SgtMapLayer) && !(layer instanceof StcMapLayer)) 
				return false;
			
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.SGTLayerSettingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);
		    	
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.SGTLayerSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openSGTLayerSettingDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Sends an SGS layer's settings as XML and starts its dialog with request code
	 * SGSLayerSetting.
	 */
	public static Boolean openSGSLayerSettingDialog(Activity activity, SGSMapLayer layer) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.SGSLayerSettingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);
		    	
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.SGSLayerSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openSGSLayerSettingDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Same pattern as the other layer dialogs, using request code OnlineMapLayerSetting so its
	 * result can be told apart.
	 */
	public static Boolean openOnlineMapLayerSettingDialog(Activity activity, IMapLayer layer) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.OnlineMapLayerSettingDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);
		    	
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.OnlineMapLayerSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openSGSLayerSettingDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Serializes the symbol through XMLAdapter and sends it as XMLSettings to the symbol property
	 * dialog.
	 */
	public static Boolean openSymbolPropertyDialog(Activity activity, ISymbol symbol) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.SymbolPropertyDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
		    	
				Element symbolElement = XMLAdapter.getNodeFromSymbol(symbol);
				
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("XMLSettings", XML.getStringFromNode(symbolElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.SymbolProperty);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openSymbolPropertyDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Targets the picker by class name, action, default category and MIME type together. No
	 * activity lookup is done first, so a missing picker makes startActivityForResult throw, which
	 * is logged and returns false.
	 */
	public static Boolean openColorPicker(Activity activity) {
		try {
			Intent launchcolorpicker = new Intent();
			
			launchcolorpicker.setClassName(_MainAppPackageName,"melvanix.runtime.sdk.ColorPicker");
			launchcolorpicker.setAction("melvanix.runtime.sdk.android.intent.action.COLORPICKER");
			launchcolorpicker.addCategory(Intent.CATEGORY_DEFAULT);
			launchcolorpicker.setType("vnd.somitsolutions.color/vnd.somitsolutions.color-value");
									
			activity.startActivityForResult(launchcolorpicker,ActivityAdapter.ColorPicker);
			return true;
		} catch (Exception ex) {
			Design.ExportException("openColorPicker", ex.toString());
		}
		return false;
	}
	
	/**
	 * Asks the new-layer dialog to create a layer. The geometry type is sent as "Point", "Line",
	 * "Polygon" or "Unknown", and any other type sends no LayerType. The two Boolean options are
	 * sent as "1" or "0", and a null Boolean throws on unboxing, which makes the method return
	 * false.
	 */
	public static Boolean openNewLayerDialog(Activity activity, String filePath, String layerName, SGOGT type, Boolean isShowDialog,Boolean isCreateCmf) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.NewLayerDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("Action", "New");
				
				if(type == SGOGT.SGO_GT_Point)
					bundle.putString("LayerType", "Point");
				else if(type == SGOGT.SGO_GT_LineString)
					bundle.putString("LayerType", "Line");
				else if(type == SGOGT.SGO_GT_Polygon)
					bundle.putString("LayerType", "Polygon");
				else if(type == SGOGT.SGO_GT_Unknown)
					bundle.putString("LayerType", "Unknown");
				
				bundle.putString("FilePath",filePath);
				bundle.putString("LayerName", layerName);
				bundle.putString("isShowDialog", isShowDialog?"1":"0");
				bundle.putString("isCreateCmf", isCreateCmf?"1":"0");
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.NewLayer);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openNewLayerDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Reuses the new-layer dialog in "Modify" mode for an existing file, with both options forced
	 * to "1". The FieldsSetting request code separates its result from a real NewLayer result.
	 */
	public static Boolean openFieldsSettingDialog(Activity activity, String filePath) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.NewLayerDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("Action", "Modify");
				bundle.putString("FilePath",filePath);
				bundle.putString("isShowDialog", "1");
				bundle.putString("isCreateCmf", "1");
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.FieldsSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openNewLayerDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Opens the field dialog for a new field of the given advanced-attribute type, which is passed
	 * through unchanged as text.
	 */
	public static Boolean openNewFieldDialog(Activity activity, String advattritype) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.NewFieldDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				// Add some extras
				Bundle bundle = new Bundle();
				bundle.putString("advattritype", advattritype);
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.NewField);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openNewFieldDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Reuses the new-field dialog to edit an existing attribute. It sends the attribute's XML and
	 * a type label, and returns its result under FieldSetting rather than NewField.
	 */
	public static Boolean openFieldSettingDialog(Activity activity, AdvancedAttribute advattri) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.activity.NewFieldDialog");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_MAIN);

				intent.setComponent(cn);
				
				Element attriElement = XMLAdapter.getNodeFromAdvancedAttribute(advattri);
				
				// Add some extras
				Bundle bundle = new Bundle();
				
				// The instanceof chain picks the first matching type, so order matters if one
				// attribute class extends another. AutoCompleteTextAttribute is sent as "Menu",
				// and an unlisted type sends no advattritype.
				if(advattri instanceof TextAttribute)
					bundle.putString("advattritype", "Text");
				else if(advattri instanceof GPSAttribute)
					bundle.putString("advattritype", "GPS");
				else if(advattri instanceof DateAttribute)
					bundle.putString("advattritype", "Date");
				else if(advattri instanceof TimeAttribute)
					bundle.putString("advattritype", "Time");
				else if(advattri instanceof NumericAttribute)
					bundle.putString("advattritype", "Numeric");
				else if(advattri instanceof MenuAttribute)
					bundle.putString("advattritype", "Menu");
				else if(advattri instanceof AreaAttribute)
					bundle.putString("advattritype", "Area");
				else if(advattri instanceof LengthAttribute)
					bundle.putString("advattritype", "Length");
				else if(advattri instanceof PhotoAttribute)
					bundle.putString("advattritype", "Photo");
				else if(advattri instanceof VideoAttribute)
					bundle.putString("advattritype", "Video");
				else if(advattri instanceof AutoCompleteTextAttribute)
					bundle.putString("advattritype", "Menu");
				
				bundle.putString("XMLSettings", XML.getStringFromNode(attriElement));
				
				intent.putExtras(bundle);

				activity.startActivityForResult(intent,ActivityAdapter.FieldSetting);
				
				return true;
			}
		} catch (Exception ex) {
			Design.ExportException("openNewFieldDialog", ex.toString());
		}
		return false;
	}
	
	/**
	 * Starts the system camera writing to filepath. An empty path becomes a date-named .jpg at the
	 * root of external storage.
	 */
	public static void openCamera(Activity activity, String filepath) 
	{
		if(filepath.length() == 0)
			filepath = Environment.getExternalStorageDirectory()+"/"+Design.getStringFromDate(null)+".jpg";
		
		File imageFile = new File(filepath);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "Photo Attribute");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "Photo Attribute");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Photo Attribute");
		// cameraUri is stored before launch so getCaptureImageFilePath can find the photo once the
		// result arrives.
		cameraUri = Uri.fromFile(imageFile);   
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(intent,ActivityAdapter.CaptureImage);
	}
	
	/**
	 * Starts the system video recorder. An empty path becomes a date-named .mp4 at the root of
	 * external storage.
	 */
	public static void openVideo(Activity activity, String filepath) 
	{
		if(filepath.length() == 0)
			filepath = Environment.getExternalStorageDirectory()+"/"+Design.getStringFromDate(null)+".mp4";
		
		File videoFile = new File(filepath);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "Video Attribute");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "Video Attribute");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Video Attribute");
		// The intent carries no output location, so videoUri only holds the path that
		// getRecordVideoFilePath later checks, moves or copies the recording into.
		videoUri = Uri.fromFile(videoFile);   
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);		
		activity.startActivityForResult(intent,ActivityAdapter.RecordVideo);
	}
	
	/**
	 * Lets the user pick any image through a chooser, and the result comes back under
	 * ChooseImageFile.
	 */
	public static void openChooseImageFileDialog(Activity activity)
	{

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent destIntent = Intent.createChooser(intent, "Choose a photo");
        activity.startActivityForResult(destIntent, ActivityAdapter.ChooseImageFile);
		
	}
	
	/**
	 * Lets the user pick any video through a chooser, and the result comes back under
	 * ChooseVideoFile.
	 */
	public static void openChooseVideoFileDialog(Activity activity)
	{

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        Intent destIntent = Intent.createChooser(intent, "Choose a video");
        activity.startActivityForResult(destIntent, ActivityAdapter.ChooseVideoFile);
		
	}
	
	/**
	 * Opens the system location source settings. On return, LocationProviderSettings lets the
	 * caller check the providers again.
	 */
	public static void openLocationSourceDialog(Activity activity)
	{
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, ActivityAdapter.LocationProviderSettings);
		
	}
	
	/**
	 * Starts the activity with no extras. Like openAddWaypointDialog, it returns true whenever no
	 * exception occurs.
	 */
	public static Boolean openAugmentedActivity(Activity activity) {
		try {
			PackageManager packageManager = activity.getBaseContext()
					.getPackageManager();

			ComponentName cn = new ComponentName(
					_MainAppPackageName,
					"melvanix.runtime.sdk.AR.MainActivity");

			ActivityInfo aInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);

			if (aInfo != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setComponent(cn);

				activity.startActivityForResult(intent, ActivityAdapter.AugmentedActivity);
			}
			
			return true;
		} catch (Exception ex) {
			Design.ExportException("openAddWaypointDialog", ex.toString());
		}
		return false;
	}
}
