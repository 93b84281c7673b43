/*
 * Holds one licensed feature (id, count, expiry time, name) and checks a hex code against it.
 * Ensure parses the code, strips the salt from its eight data bytes, and reassembles them into two
 * CRC blocks. GetSourceString then packs the key, an optional MAC and the feature id into 16 bytes
 * through convert_pSource_to_strSource, masks the odd bytes, and computes a CRC32C into dwCrcb.
 * Only the first CRC block decides the result.
 */
package melvanix.runtime.sdk.license;

import melvanix.runtime.sdk.utility.CCrc32Dynamic;

public class License 
{
	long m_Feature = 0;
	long m_Count = 0;
	String m_FeatureName = "";
	long m_DTime = 0;
	
	/**
	 * Scratch output that GetSourceString fills; only index 0 is ever written, and it is compared
	 * in Ensure.
	 */
	int[] dwCrcb = new int[2];

	public License()
	{}
	
	public License(License f)
	{
		SetFeature(f.m_Feature,f.m_Count,f.m_DTime,f.m_FeatureName);
	}

	public License(long feature,long count,long dtime,String featureName)
	{
		SetFeature(feature,count,dtime,featureName);
	}
	
	void SetFeature(long feature,long count,long dtime,String featureName)
	{
		m_FeatureName = featureName;
		m_Feature = feature;
		m_Count = count;
		m_DTime = dtime;
	}

	// Code layout: 2 hex digits of salt followed by two 8-digit hex CRC blocks
	Boolean Ensure(String Code,long Key,int[] MACAddr)
	{
		long sum=0;
		long[] dwCrc = new long[2];
		dwCrc[0] = 0;
		dwCrc[1] = 0;

		// Code must hold at least 18 hex characters, or substring throws before any check runs.
		sum = Long.parseLong(Code.substring(0,0+2),16);
		dwCrc[0] = Long.parseLong(Code.substring(2,2+8),16);
		dwCrc[1] = Long.parseLong(Code.substring(10,10+8),16);

		int[]  dwCrc2 = new int[8];
		dwCrc2[0] = Integer.parseInt(Code.substring(2,2+2),16);
		dwCrc2[1] = Integer.parseInt(Code.substring(4,4+2),16);
		dwCrc2[2] = Integer.parseInt(Code.substring(6,6+2),16);
		dwCrc2[3] = Integer.parseInt(Code.substring(8,8+2),16);
		dwCrc2[4] = Integer.parseInt(Code.substring(10,10+2),16);
		dwCrc2[5] = Integer.parseInt(Code.substring(12,12+2),16);
		dwCrc2[6] = Integer.parseInt(Code.substring(14,14+2),16);
		dwCrc2[7] = Integer.parseInt(Code.substring(16,16+2),16);

		// randnum starts as the salt and is XORed with each byte before that byte is unmasked. For
		// example, salt 0x03 and first byte 0x10 give randnum 0x13 after one step, and the stored
		// byte becomes 0x13.
		char randnum = (char)sum;
		for(int i=0; i<8; i++)
		{
			randnum = (char)(randnum^dwCrc2[i]);

			dwCrc2[i] = (int)(dwCrc2[i]^sum);
		}

		// Rebuilds the blocks big-endian from the unmasked bytes, replacing the values parsed
		// directly from the code above.
		dwCrc[0] = (dwCrc2[0]*0x1000000 + dwCrc2[1]*0x10000 + dwCrc2[2]*0x100 + dwCrc2[3]);
		dwCrc[1] = (dwCrc2[4]*0x1000000 + dwCrc2[5]*0x10000 + dwCrc2[6]*0x100 + dwCrc2[7]);

		// An odd salt means the license is bound to the host's MAC address
		GetSourceString(dwCrcb,randnum,Key,((randnum&0x1)==1)?MACAddr:null);

		if(dwCrc[0]==dwCrcb[0])
			return true;
		else
			return false;
	}
	
	void GetSourceString(int[] dwCrc,char randnum,long Key,int[] MACAddr)
	{
		// A null output array makes the call a no-op.
		if(dwCrc==null)
			return;

		long[] pSource = new long[4];
		pSource[0] = Key;
		// Only MAC bytes 0 to 3 are used, packed so that byte 0 is the lowest; bytes 4 and 5 never
		// affect the CRC.
		pSource[1] = MACAddr!=null?(MACAddr[3]*0x1000000 + MACAddr[2]*0x10000 + MACAddr[1]*0x100 + MACAddr[0]):0;
		pSource[2] = m_Feature;
		pSource[3] = 0;

		long[] strSource = convert_pSource_to_strSource(pSource);
		// Masks only the odd positions 1, 3, …, 15 with randnum.
		for(int i=1; i<16; i+=2)
		{
			strSource[i] = strSource[i]^(long)randnum;
		}

		char[] strSource2 = new char[16];
		for(int i=0; i<16; i++)
		{
			strSource2[i] = (char)strSource[i];
		}

		CCrc32Dynamic _CCrc32Dynamic = new CCrc32Dynamic();
		dwCrc[0] = _CCrc32Dynamic.CalcCRC32C(strSource2,16);
	}

	// Splits each value into four little-endian bytes
	long[] convert_pSource_to_strSource(long[] pSource)
	{
		long[] strSource = new long[16];
		for(int s=0; s<4; s++)
		{
			// Java's % keeps the sign, so a negative remainder is shifted into 0..255. For
			// example, -1 gives -1 then 255, and the next quotient is (-1-255)/256 = -1. The
			// fourth slot keeps whatever quotient remains, without further reduction.
			strSource[s*4] = pSource[s]%0x100;
			if(strSource[s*4]<0)
				strSource[s*4]+=0x100;
			pSource[s]=(pSource[s]-strSource[s*4])/0x100;
			strSource[s*4+1] = pSource[s]%0x100;
			if(strSource[s*4+1]<0)
				strSource[s*4+1]+=0x100;
			pSource[s]=(pSource[s]-strSource[s*4+1])/0x100;
			strSource[s*4+2] = pSource[s]%0x100;
			if(strSource[s*4+2]<0)
				strSource[s*4+2]+=0x100;
			pSource[s]=(pSource[s]-strSource[s*4+2])/0x100;
			strSource[s*4+3] = pSource[s];
		}
		return strSource;
	}
}
