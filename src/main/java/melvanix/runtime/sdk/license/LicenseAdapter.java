/*
 * Shows a modal serial-number dialog and fetches a license over HTTP for the entered serial and
 * the device MAC. It checks that the reply parses as XML, writes it to the license path, and
 * reports the outcome to the registered listeners. showLicenseAlert stores the alias, path and
 * optional prefilled serial in fields that the OK handler reads later. Each click or cancel
 * reaches FireEvent with exactly one GetLicenseResult.
 */
package melvanix.runtime.sdk.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class LicenseAdapter implements DialogInterface.OnCancelListener
{
	
	EditText _et;
	Context _context;
	String _alias;
	String _licFilePath;
	/**
	 * Prefilled text for the serial field; only the five-argument overload sets it, so a value
	 * persists into later calls.
	 */
	String _serialString = "";
	
      public void showLicenseAlert(Configuration configuration,Context context,String alias,String licFilePath,String serialString)
	  {
          _serialString = serialString;
		  showLicenseAlert( configuration,context, alias, licFilePath);
	  };
	
	
	  public void showLicenseAlert(Configuration configuration,Context context,String alias,String licFilePath)
  {
		_context = context;
		_alias = alias;
		_licFilePath = licFilePath;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		_et = new EditText(context);
		_et.setText(_serialString);
		_et.setTextSize(24);
		// Input starts masked, and the checkbox below switches between masked and plain text.
		_et.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		linearLayout.addView(_et);

		CheckBox cb = new CheckBox(context);
		// Both Chinese locales get the same strings; every other locale falls back to English.
		String _StrLocale = configuration.locale.toString();
		if(_StrLocale.equals("zh_TW"))
		{
			cb.setText("\u986f\u793a\u5bc6\u78bc");
		}
		else if(_StrLocale.equals("zh_CN"))
		{
			cb.setText("\u986f\u793a\u5bc6\u78bc");
		}
		else
		{
			cb.setText("Show password");
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					_et.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					_et.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}

			}

		});
		linearLayout.addView(cb);
		AlertDialog.Builder bulider = new AlertDialog.Builder(context);
		bulider.setView(linearLayout);
		String str_OK="OK";
		String str_Cancel="Cancel";
		if(_StrLocale.equals("zh_TW"))
		{
			bulider.setTitle("\u8acb\u8f38\u5165\u5e8f\u865f");
			str_OK="\u78ba\u5b9a";
			str_Cancel="\u53d6\u6d88";
		}
		else if(_StrLocale.equals("zh_CN"))
		{
			bulider.setTitle("\u8acb\u8f38\u5165\u5e8f\u865f");
			str_OK="\u78ba\u5b9a";
			str_Cancel="\u53d6\u6d88";
		}
		else
		{
			bulider.setTitle("Please input serial number");
			str_OK="OK";
			str_Cancel="Cancel";
		}
		// Back and outside touches do not dismiss the dialog, so Cancel normally comes from the
		// negative button; onCancel is still registered below.
		bulider.setCancelable(false);
		bulider.setPositiveButton(str_OK, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strLic="";
				try{
					// Any exception from the request itself is reported as InternetError by the
					// outer catch.
					strLic=getLicString(_alias,_et.getText().toString(),Design.getMacAddress());
				// An empty reply is reported as SerialNumberError, and nothing is written.
				if(strLic.length()==0)
				{
					FireEvent(IGetLicenseListener.GetLicenseResult.SerialNumberError);
					return;
				}
				Document doc;
				try
				{
					// This step only checks that the reply is well-formed XML; feature codes are
					// verified later when LicenseFile reads the saved file.
					doc = XML.getDocumentFromString(strLic);
							if(doc!=null)
							{	
								File _file = new File(_licFilePath);
								 if(_file.exists())
									 _file.delete();
								 try
									{
							        FileOutputStream fileOutputStream = new FileOutputStream(_licFilePath);  
							        // Writes UTF-8, matching the encoding LicenseFile uses when
							        // reading.
							        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "utf8");  
							        outputStreamWriter.write(strLic);  
							        outputStreamWriter.close();   
							        FireEvent(IGetLicenseListener.GetLicenseResult.Success);
								} 
								catch (Exception ex_io)
								{
									FireEvent(IGetLicenseListener.GetLicenseResult.WriteError);
								}
						    		    
							}
							else
							{	
								FireEvent(IGetLicenseListener.GetLicenseResult.FileError);
							}
				}
				catch(Exception ex_xml)
				{
					FireEvent(IGetLicenseListener.GetLicenseResult.FileError);
				}
						   
				}
				catch(Exception ex_net)
				{
					FireEvent(IGetLicenseListener.GetLicenseResult.InternetError);
				}
			}
		}
				
				);
				bulider.setNegativeButton(str_Cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
			FireEvent(IGetLicenseListener.GetLicenseResult.Cancel);
						}
		});
		bulider.setOnCancelListener(this);
		bulider.show();
   }
   
   	void FireEvent(IGetLicenseListener.GetLicenseResult result)
	{
		// Calls listeners in registration order and swallows their exceptions, so one failing
		// listener does not stop the rest.
		for(int i=0;i<_Events.size();i++)
		{
			try{
				_Events.get(i).GetLicenseComplete(result);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	List<IGetLicenseListener> _Events = new ArrayList<IGetLicenseListener>();
	
		public void AddGetLicenseListener(IGetLicenseListener event)
	{
		_Events.add(event);
	}
	
		public void RemoveGetLicenseListener(IGetLicenseListener event)
	{
		_Events.remove(event);
	}
	
		public void ClearGetLicenseListener()
	{
		_Events.clear();
	}
	
		public static String getLicString(String alias,String serialName,String mid) 
    { 
		// Alias, serial and MAC are appended to the query exactly as given.
		final String url_s = "http://license.example/DeployLicense/DeployLicense.asp?Alias="+alias+"&SerialNum="+serialName+"&MacAddr="+mid;
		String resultStr = Net.getTextFromUrl(url_s, "utf8");
		return resultStr;
    } 
	
	/**
	 * Reports the same Cancel result as the negative button.
	 */
	public void onCancel(DialogInterface dialog)
	{
		FireEvent(IGetLicenseListener.GetLicenseResult.Cancel);
	}
}
