/*
 * Callback interface that receives the single outcome of a license request, as one of six result
 * kinds.
 */
package melvanix.runtime.sdk.license;

public interface IGetLicenseListener 
{
	enum GetLicenseResult
	{
	  Success,
	  Cancel,
	  FileError,
	  WriteError,
	  SerialNumberError,
	  InternetError
	}

	void GetLicenseComplete(GetLicenseResult GetLicenseResult);
}
