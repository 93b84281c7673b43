/*
 * Public entry point for license checks. InitLicense delegates to LicenseInspect2 and turns
 * exceptions into an alert and false. A static list of appended feature ids answers QueryLicense
 * without any file.
 */
package melvanix.runtime.sdk.license;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.utility.Design;

public class LicenseInspect
{
	public Boolean InitLicense(long pkey,long fkey,String LicFilePath)
	{
		try{
		return LicenseInspect2.InitLicense(pkey, fkey, LicFilePath);
		}
		catch(Exception ex)
		{
			Design.ShowAlert("LicenseInspect.InitLicense", ex.toString());
			return false;
		}
	}
	
	static List<License> m_AppendLicenses= new ArrayList<License>();
	public static void AppendLicense(long fkey)
	{
		m_AppendLicenses.add(new License(fkey,1,0,""));
	}
	
	public static Boolean QueryLicense(long fkey)
	{
		for(int i=0;i<m_AppendLicenses.size();i++)
		{
			String s1 = Long.toHexString(m_AppendLicenses.get(i).m_Feature);
			String s2 = Long.toHexString(fkey);
			// Matching is by hex substring, so feature 0x1a matches fkey 0x31a0 as well as 0x1a.
			if (s2.indexOf(s1) >= 0)
			     return true;
		}
		return false;
	}
}
