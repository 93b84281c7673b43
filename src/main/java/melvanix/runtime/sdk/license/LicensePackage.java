/*
 * Collects verified licenses and answers whether a key contains any stored feature id as a hex
 * substring.
 */
package melvanix.runtime.sdk.license;

import java.util.ArrayList;
import java.util.List;

public class LicensePackage 
{
	List<License> m_Licenses = new ArrayList<License>();
	void AddLicense(License lic)
	{
		m_Licenses.add(lic);
	}
	
	int GetLicensesCount()
	{
	  return m_Licenses.size();	
	}
	
	Boolean QueryLicense(long KeyValue)
	{
		for(int i=0;i<m_Licenses.size();i++)
		{
			String s1 = Long.toHexString(m_Licenses.get(i).m_Feature);
			String s2 = Long.toHexString(KeyValue);
			// For example, stored feature 0x2 gives "2", which matches key 0x120 because "120"
			// contains "2".
			if (s2.indexOf(s1) >= 0)
			     return true;
		}
		return false;
	}
	
}
