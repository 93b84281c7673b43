/*
 * Reads a license XML file into a LicensePackage of verified, unexpired features. SetMACAddress
 * must run before ReadLicenseFile, because it fills m_MACAddr and sets m_bLockHOST, which are
 * passed to License.Ensure. The caller sets m_Key. Each node under Root/Features yields a License
 * only if its date has not passed and its Code validates.
 */
package melvanix.runtime.sdk.license;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class LicenseFile
{
	long m_Key;
	int[] m_MACAddr = new int[6];
	/**
	 * Null until SetMACAddress runs; unboxing it in ReadLicenseFile would throw while it is null.
	 */
	Boolean m_bLockHOST;


	int hexNumberToInt(String HexNumber)
	{
		int value = Integer.parseInt(HexNumber, 16);
		if(value<0)
			value+=0x100;
		return value;
	}

	void SetMACAddress()
	{
		// Expects at least 12 hex digits with no separators; shorter input throws from substring.
		String strMA = Design.getMacAddress();
		m_MACAddr[0] = hexNumberToInt(strMA.substring(0,2));
		m_MACAddr[1] = hexNumberToInt(strMA.substring(2,4));
		m_MACAddr[2] = hexNumberToInt(strMA.substring(4,6));
		m_MACAddr[3] = hexNumberToInt(strMA.substring(6,8));
		m_MACAddr[4] = hexNumberToInt(strMA.substring(8,10));
		m_MACAddr[5] = hexNumberToInt(strMA.substring(10,12));
		
		m_bLockHOST = true;

	}

	LicensePackage ReadLicenseFile(String FilePath) throws Exception
	{
		try
		{
		LicensePackage lics = new LicensePackage();
		License lic = null;

		Document doc = XML.getDocumentFromFile(FilePath,"utf8");
		if(doc==null)
		{
		  return null;
		}
		Node _nodeRoot = XML.getNodeFromNodeList(doc.getChildNodes(), "Root");
		Node _nodeFeatures = XML.getNodeFromNodeList(_nodeRoot.getChildNodes(),"Features");
		 // One instance is reused as scratch for every node; the copy constructor stores a
		 // snapshot of each accepted feature.
		 lic = new License();
		for(int f=0;f<_nodeFeatures.getChildNodes().getLength();f++)
		{
			Node _nodeFeature = _nodeFeatures.getChildNodes().item(f);
			String sdt = XML.getAttributeTextFromNode(_nodeFeature,"Date");
			Date dt;
			if (sdt.equals("Unlimited"))
			{
				// "Unlimited" becomes epoch zero, so m_DTime is 0 for such features.
				dt = new Date(0);
			}
			else
			{
				// Date is stored as month/day/year; expired features are skipped
				String[] strs = sdt.split("/");
				int _year = Integer.parseInt(strs[2]);
				int _month = Integer.parseInt(strs[0]);
				int _day = Integer.parseInt(strs[1]);
		        // Expiry is set to 23:59:59 local time, so a feature stays valid through its whole
		        // last day.
		        dt = new Date(_year-1900,_month-1,_day,23,59,59);
		        Date dtNow = new Date();
		        if(dtNow.after(dt))
		        	continue;
			}
			String Name = XML.getAttributeTextFromNode(_nodeFeature, "Name");
			long Count = Long.parseLong(XML.getAttributeTextFromNode(_nodeFeature,"Count"));
			long Key = Long.parseLong(XML.getAttributeTextFromNode(_nodeFeature,"Key"),16);
			String Code = XML.getAttributeTextFromNode(_nodeFeature, "Code");

		    lic.SetFeature(Key, Count, dt.getTime(), Name);

			if(lic.Ensure(Code, m_Key, m_bLockHOST ?m_MACAddr :null))
		    {
				lics.AddLicense(new License(lic));
		    }
		}
		  return lics;

		}
		catch(Exception ex)
		{
			// Any parse or format error shows an alert and returns null, the same result as a
			// missing document.
			Design.ShowAlert("LicenseFile.ReadLicenseFile", ex.toString());
			return null;
		}
	}
}
