/*
 * Holds process-wide static license state. InitLicense loads the file through a shared
 * LicenseFile, using the product key and this device's MAC, keeps the resulting package, and
 * reports whether fkey is licensed. mQueryLicense reads that package, so it needs a prior
 * InitLicense that stored one.
 */
package melvanix.runtime.sdk.license;

import java.io.File;

import melvanix.runtime.sdk.utility.Design;

public class LicenseInspect2
{

	static LicenseFile m_licenseFile;
	static LicensePackage m_licensePackage;

	public static Boolean InitLicense(long pkey,long fkey,String LicFilePath) throws Exception
	{
		File _fileLic = new File(LicFilePath);
		// A missing file returns false without an alert and leaves any earlier package in place.
		if(!_fileLic.exists())
	    {
	      return false;
	    } 
		
		try
		{
		    if(m_licenseFile == null)
		      m_licenseFile = new LicenseFile();
		    m_licenseFile.m_Key = pkey;
		    
		    Boolean result = false;
				m_licenseFile.SetMACAddress();
            // Replaces the stored package, even with null when reading fails.
            m_licensePackage = m_licenseFile.ReadLicenseFile(LicFilePath);
		    if(m_licensePackage!=null)
		    {
			      if(m_licensePackage.GetLicensesCount()>0)
			        result = LicenseInspect2.mQueryLicense(fkey);
		    }
		    
		    return result;
			}
		    catch(Exception ex)
			{
				Design.ShowAlert("LicenseInspect2.InitLicense", ex.toString());
				return false;
			}
		}

	public static boolean mQueryLicense(long KeyValue)
	{
		if(m_licensePackage.QueryLicense(KeyValue))
	       return true;
		return false;
	}
}
