/*
 * Static helpers shared across the runtime: device identifiers, screen and list sizing, dialogs
 * and toasts, and error reporting. Most helpers reach the system through MainContext, which must
 * be set before use. Error paths elsewhere call ExportException, which shows the error on screen
 * in debug mode and otherwise appends it to ErrorLogs.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Design 
{
	public static Boolean IsLockOpenLayer=false;
	/**
	 * getIMEI and getIMSI dereference this directly and fail with a NullPointerException while it
	 * is null; getMacAddress catches that failure.
	 */
	public static Context MainContext = null;
	public static String ApplicationName = "";
	public static Boolean IsDebugMode = false;
	/**
	 * Grows by one timestamped entry per reported error while debug mode is off; getLatestError
	 * reads the most recent entry.
	 */
	public static List<String> ErrorLogs  = new ArrayList<String>();
	/**
	 * Shared by getStringFromDate, so log timestamps are year, month, day, hour, minute and second
	 * joined by hyphens.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	public static String getIMEI() 
	{
		TelephonyManager telManager = (TelephonyManager) MainContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	public static String getIMSI() 
	{
		TelephonyManager telManager = (TelephonyManager) MainContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}
	
	public static Integer getSDKVersion() 
	{
		return Integer.parseInt(Build.VERSION.SDK);
	}
	
	public static String getMacAddress()
	{
		try{
			WifiManager wifiMan = (WifiManager) MainContext.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    
		    // Colons are removed; any failure, including a missing Wi-Fi service or a null
		    // address, yields twelve zeros.
		    return wifiInf.getMacAddress().replace(":", "");
		}catch (Exception ex)
		{
			return "000000000000";
		}
	}
	
	public  static int getResolutionWidth(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public  static int	getResolutionHeight(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}	
	
	public static int getListViewTotalHeight(ListView listView,ListAdapter listAdapter) {
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
		View listItem = listAdapter.getView(i, null, listView);
		
		
		// Zero measure specs are unspecified, so each item reports its natural height.
		listItem.measure(0, 0);
			
		totalHeight += listItem.getMeasuredHeight();
		}
		// The list is resized to the item heights plus one divider between each pair, while the
		// return value leaves the dividers out: three 50px rows with 2px dividers give a 154px
		// list and return 150.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))));
		return totalHeight;
	}
  
	public static  boolean isEmulator(Context context)
	{
		// A null context falls back to MainContext; with neither available, the device is reported
		// as real.
		if(context==null)
			context=MainContext;
		if(context==null)
			return false;
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = tm.getDeviceId();
	    // A missing device id, or one made of fifteen zeros, counts as an emulator.
	    if (imei != null && !imei.equals("000000000000000")) {
	    return false;
	    }
	    return true;
	}

	public static void ShowAlert(Activity activity,String title,String message)
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(activity); 
        MyAlertDialog.setTitle(title);
        MyAlertDialog.setMessage(message);
        MyAlertDialog.show();
	}
	public static void ShowAlert(Context activity,String title,String message)
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(activity); 
        MyAlertDialog.setTitle(title);
        MyAlertDialog.setMessage(message);
        MyAlertDialog.show();
	}
	public static void ShowAlert(String title,String message)
	{
		try{
		if(MainContext==null)
			return;
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(MainContext); 
	        MyAlertDialog.setTitle(title);
	        MyAlertDialog.setMessage(message);
	        MyAlertDialog.show();
		}catch (Exception ex){}
	}
	
	public static void ExportException(String sender,String message)
	{
		if(IsDebugMode)
		{
			ShowAlert(sender,message);
			ShowToast("["+sender+"] "+message,Toast.LENGTH_LONG);
		}
		else
		{
			// When debug mode is off, errors are kept rather than shown, prefixed with the time
			// from getStringFromDate.
			ErrorLogs.add("["+getStringFromDate(null)+"]"+sender+"; "+message);
		}
	}
	
	public static String getLatestError()
	{
		if(ErrorLogs.size()>0)
			return ErrorLogs.get(ErrorLogs.size()-1);
		return "";
	}
	//for activity set style
	public static void FullScreen(Activity act)
	{
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before the content view is set, so this
		// must run before setContentView.
		act.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}
	
	static Toast _Toast=null;
	public static void ShowToast(String message,int duration)
	{
		// One Toast is created on first use and reused, with its text and duration replaced on
		// each call; nothing is shown while MainContext is null.
		if(_Toast==null)
		{
			if(MainContext==null)
				return;
			_Toast= Toast.makeText(MainContext, "", Toast.LENGTH_SHORT);
		}
		_Toast.setText(message);
		_Toast.setDuration(duration);
		_Toast.show();	
	}
	
	public static String getStringFromDate(Date date)
	{
		// A null date means the current time.
		if (date==null)
			date=new Date();
		return sdf.format(date);
	}
	
	public static void HideIME(Activity activity,View view)
	{
		InputMethodManager inputManager =
	            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
	        0); 
	}
}
