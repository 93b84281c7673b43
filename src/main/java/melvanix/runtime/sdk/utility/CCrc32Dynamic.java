/*
 * Computes a 32-bit CRC over a char array one byte at a time using a 256-entry lookup table. The
 * constructor fills the table; CalcCRC32C seeds the register with all ones, feeds the low 8 bits
 * of each char through CalcCrc32, and complements the result. CalcCrc32 performs one table step
 * and works around Java's lack of unsigned ints by correcting the sign of the index and of the
 * shifted register. The table is the only state; it is written during construction and the methods
 * here only read it, so one instance can be reused across calls.
 */
package melvanix.runtime.sdk.utility;

public class CCrc32Dynamic {
	long m_dwPolynomial = 0xEDB88320;

	/**
	 * Lookup table indexed by one byte value 0..255; entries are stored as signed ints, so any
	 * entry with the top bit set appears as a negative literal in the constructor.
	 */
	int m_pdwCrc32Table[] = new int[256];

	/**
	 * One table-driven step: combines byte b with the low byte of the running register dwCrc32,
	 * shifts the register right by 8 as if it were unsigned, and XORs in the table entry for the
	 * combined byte; the caller feeds the returned value back in for the next byte.
	 */
	int CalcCrc32(byte b, int dwCrc32, Boolean show) {
		// Because & binds tighter than ^, this evaluates as b ^ (dwCrc32 & 0xFF), and a byte with
		// its top bit set is sign-extended first, which makes p negative.
		int p = b ^ dwCrc32 & 0xFF;
		// Adding 256 recovers the real index: b = (byte)0x80 with low register byte 0x01 gives
		// -127, then 129, which is 0x81.
		if (p < 0)
			p += 256;

		// With the starting register 0xFFFFFFFF this arithmetic shift still leaves -1; the XOR
		// below turns it into 0x00FFFFFF, the same value that >>> 8 would give.
		dwCrc32 >>= 8;

		// 算术右移后清除高8位，等同于无符号右移
		if (dwCrc32 < 0)
			dwCrc32 ^= 0xFF000000;

		// After the sign correction p always lies within 0..255, so this lookup cannot go out of
		// bounds for any byte passed in.
		dwCrc32 ^= m_pdwCrc32Table[p];

		return dwCrc32;
	}

	/**
	 * Assigns all 256 slots from fixed constants instead of computing them, so the table is
	 * complete as soon as the constructor returns and CalcCrc32 never reads an unset slot.
	 */
	public CCrc32Dynamic() {
		m_pdwCrc32Table[0] = 0;
		m_pdwCrc32Table[1] = 1996959894;
		m_pdwCrc32Table[2] = -301047508;
		m_pdwCrc32Table[3] = -1727442502;
		m_pdwCrc32Table[4] = 124634137;
		m_pdwCrc32Table[5] = 1886057615;
		m_pdwCrc32Table[6] = -379345611;
		m_pdwCrc32Table[7] = -1637575261;
		m_pdwCrc32Table[8] = 249268274;
		m_pdwCrc32Table[9] = 2044508324;
		m_pdwCrc32Table[10] = -522852066;
		m_pdwCrc32Table[11] = -1747789432;
		m_pdwCrc32Table[12] = 162941995;
		m_pdwCrc32Table[13] = 2125561021;
		m_pdwCrc32Table[14] = -407360249;
		m_pdwCrc32Table[15] = -1866523247;
		m_pdwCrc32Table[16] = 498536548;
		m_pdwCrc32Table[17] = 1789927666;
		m_pdwCrc32Table[18] = -205950648;
		m_pdwCrc32Table[19] = -2067906082;
		m_pdwCrc32Table[20] = 450548861;
		m_pdwCrc32Table[21] = 1843258603;
		m_pdwCrc32Table[22] = -187386543;
		m_pdwCrc32Table[23] = -2083289657;
		m_pdwCrc32Table[24] = 325883990;
		m_pdwCrc32Table[25] = 1684777152;
		m_pdwCrc32Table[26] = -43845254;
		m_pdwCrc32Table[27] = -1973040660;
		m_pdwCrc32Table[28] = 335633487;
		m_pdwCrc32Table[29] = 1661365465;
		m_pdwCrc32Table[30] = -99664541;
		m_pdwCrc32Table[31] = -1928851979;
		m_pdwCrc32Table[32] = 997073096;
		m_pdwCrc32Table[33] = 1281953886;
		m_pdwCrc32Table[34] = -715111964;
		m_pdwCrc32Table[35] = -1570279054;
		m_pdwCrc32Table[36] = 1006888145;
		m_pdwCrc32Table[37] = 1258607687;
		m_pdwCrc32Table[38] = -770865667;
		m_pdwCrc32Table[39] = -1526024853;
		m_pdwCrc32Table[40] = 901097722;
		m_pdwCrc32Table[41] = 1119000684;
		m_pdwCrc32Table[42] = -608450090;
		m_pdwCrc32Table[43] = -1396901568;
		m_pdwCrc32Table[44] = 853044451;
		m_pdwCrc32Table[45] = 1172266101;
		m_pdwCrc32Table[46] = -589951537;
		m_pdwCrc32Table[47] = -1412350631;
		m_pdwCrc32Table[48] = 651767980;
		m_pdwCrc32Table[49] = 1373503546;
		m_pdwCrc32Table[50] = -925412992;
		m_pdwCrc32Table[51] = -1076862698;
		m_pdwCrc32Table[52] = 565507253;
		m_pdwCrc32Table[53] = 1454621731;
		m_pdwCrc32Table[54] = -809855591;
		m_pdwCrc32Table[55] = -1195530993;
		m_pdwCrc32Table[56] = 671266974;
		m_pdwCrc32Table[57] = 1594198024;
		m_pdwCrc32Table[58] = -972236366;
		m_pdwCrc32Table[59] = -1324619484;
		m_pdwCrc32Table[60] = 795835527;
		m_pdwCrc32Table[61] = 1483230225;
		m_pdwCrc32Table[62] = -1050600021;
		m_pdwCrc32Table[63] = -1234817731;
		m_pdwCrc32Table[64] = 1994146192;
		m_pdwCrc32Table[65] = 31158534;
		m_pdwCrc32Table[66] = -1731059524;
		m_pdwCrc32Table[67] = -271249366;
		m_pdwCrc32Table[68] = 1907459465;
		m_pdwCrc32Table[69] = 112637215;
		m_pdwCrc32Table[70] = -1614814043;
		m_pdwCrc32Table[71] = -390540237;
		m_pdwCrc32Table[72] = 2013776290;
		m_pdwCrc32Table[73] = 251722036;
		m_pdwCrc32Table[74] = -1777751922;
		m_pdwCrc32Table[75] = -519137256;
		m_pdwCrc32Table[76] = 2137656763;
		m_pdwCrc32Table[77] = 141376813;
		m_pdwCrc32Table[78] = -1855689577;
		m_pdwCrc32Table[79] = -429695999;
		m_pdwCrc32Table[80] = 1802195444;
		m_pdwCrc32Table[81] = 476864866;
		m_pdwCrc32Table[82] = -2056965928;
		m_pdwCrc32Table[83] = -228458418;
		m_pdwCrc32Table[84] = 1812370925;
		m_pdwCrc32Table[85] = 453092731;
		m_pdwCrc32Table[86] = -2113342271;
		m_pdwCrc32Table[87] = -183516073;
		m_pdwCrc32Table[88] = 1706088902;
		m_pdwCrc32Table[89] = 314042704;
		m_pdwCrc32Table[90] = -1950435094;
		m_pdwCrc32Table[91] = -54949764;
		m_pdwCrc32Table[92] = 1658658271;
		m_pdwCrc32Table[93] = 366619977;
		m_pdwCrc32Table[94] = -1932296973;
		m_pdwCrc32Table[95] = -69972891;
		m_pdwCrc32Table[96] = 1303535960;
		m_pdwCrc32Table[97] = 984961486;
		m_pdwCrc32Table[98] = -1547960204;
		m_pdwCrc32Table[99] = -725929758;
		m_pdwCrc32Table[100] = 1256170817;
		m_pdwCrc32Table[101] = 1037604311;
		m_pdwCrc32Table[102] = -1529756563;
		m_pdwCrc32Table[103] = -740887301;
		m_pdwCrc32Table[104] = 1131014506;
		m_pdwCrc32Table[105] = 879679996;
		m_pdwCrc32Table[106] = -1385723834;
		m_pdwCrc32Table[107] = -631195440;
		m_pdwCrc32Table[108] = 1141124467;
		m_pdwCrc32Table[109] = 855842277;
		m_pdwCrc32Table[110] = -1442165665;
		m_pdwCrc32Table[111] = -586318647;
		m_pdwCrc32Table[112] = 1342533948;
		m_pdwCrc32Table[113] = 654459306;
		m_pdwCrc32Table[114] = -1106571248;
		m_pdwCrc32Table[115] = -921952122;
		m_pdwCrc32Table[116] = 1466479909;
		m_pdwCrc32Table[117] = 544179635;
		m_pdwCrc32Table[118] = -1184443383;
		m_pdwCrc32Table[119] = -832445281;
		m_pdwCrc32Table[120] = 1591671054;
		m_pdwCrc32Table[121] = 702138776;
		m_pdwCrc32Table[122] = -1328506846;
		m_pdwCrc32Table[123] = -942167884;
		m_pdwCrc32Table[124] = 1504918807;
		m_pdwCrc32Table[125] = 783551873;
		m_pdwCrc32Table[126] = -1212326853;
		m_pdwCrc32Table[127] = -1061524307;
		// Indices 128..255 are the ones reached when the combined byte has its top bit set, which
		// is the case that needs the +256 correction in CalcCrc32.
		m_pdwCrc32Table[128] = -306674912;
		m_pdwCrc32Table[129] = -1698712650;
		m_pdwCrc32Table[130] = 62317068;
		m_pdwCrc32Table[131] = 1957810842;
		m_pdwCrc32Table[132] = -355121351;
		m_pdwCrc32Table[133] = -1647151185;
		m_pdwCrc32Table[134] = 81470997;
		m_pdwCrc32Table[135] = 1943803523;
		m_pdwCrc32Table[136] = -480048366;
		m_pdwCrc32Table[137] = -1805370492;
		m_pdwCrc32Table[138] = 225274430;
		m_pdwCrc32Table[139] = 2053790376;
		m_pdwCrc32Table[140] = -468791541;
		m_pdwCrc32Table[141] = -1828061283;
		m_pdwCrc32Table[142] = 167816743;
		m_pdwCrc32Table[143] = 2097651377;
		m_pdwCrc32Table[144] = -267414716;
		m_pdwCrc32Table[145] = -2029476910;
		m_pdwCrc32Table[146] = 503444072;
		m_pdwCrc32Table[147] = 1762050814;
		m_pdwCrc32Table[148] = -144550051;
		m_pdwCrc32Table[149] = -2140837941;
		m_pdwCrc32Table[150] = 426522225;
		m_pdwCrc32Table[151] = 1852507879;
		m_pdwCrc32Table[152] = -19653770;
		m_pdwCrc32Table[153] = -1982649376;
		m_pdwCrc32Table[154] = 282753626;
		m_pdwCrc32Table[155] = 1742555852;
		m_pdwCrc32Table[156] = -105259153;
		m_pdwCrc32Table[157] = -1900089351;
		m_pdwCrc32Table[158] = 397917763;
		m_pdwCrc32Table[159] = 1622183637;
		m_pdwCrc32Table[160] = -690576408;
		m_pdwCrc32Table[161] = -1580100738;
		m_pdwCrc32Table[162] = 953729732;
		m_pdwCrc32Table[163] = 1340076626;
		m_pdwCrc32Table[164] = -776247311;
		m_pdwCrc32Table[165] = -1497606297;
		m_pdwCrc32Table[166] = 1068828381;
		m_pdwCrc32Table[167] = 1219638859;
		m_pdwCrc32Table[168] = -670225446;
		m_pdwCrc32Table[169] = -1358292148;
		m_pdwCrc32Table[170] = 906185462;
		m_pdwCrc32Table[171] = 1090812512;
		m_pdwCrc32Table[172] = -547295293;
		m_pdwCrc32Table[173] = -1469587627;
		m_pdwCrc32Table[174] = 829329135;
		m_pdwCrc32Table[175] = 1181335161;
		m_pdwCrc32Table[176] = -882789492;
		m_pdwCrc32Table[177] = -1134132454;
		m_pdwCrc32Table[178] = 628085408;
		m_pdwCrc32Table[179] = 1382605366;
		m_pdwCrc32Table[180] = -871598187;
		m_pdwCrc32Table[181] = -1156888829;
		m_pdwCrc32Table[182] = 570562233;
		m_pdwCrc32Table[183] = 1426400815;
		m_pdwCrc32Table[184] = -977650754;
		m_pdwCrc32Table[185] = -1296233688;
		m_pdwCrc32Table[186] = 733239954;
		m_pdwCrc32Table[187] = 1555261956;
		m_pdwCrc32Table[188] = -1026031705;
		m_pdwCrc32Table[189] = -1244606671;
		m_pdwCrc32Table[190] = 752459403;
		m_pdwCrc32Table[191] = 1541320221;
		m_pdwCrc32Table[192] = -1687895376;
		m_pdwCrc32Table[193] = -328994266;
		m_pdwCrc32Table[194] = 1969922972;
		m_pdwCrc32Table[195] = 40735498;
		m_pdwCrc32Table[196] = -1677130071;
		m_pdwCrc32Table[197] = -351390145;
		m_pdwCrc32Table[198] = 1913087877;
		m_pdwCrc32Table[199] = 83908371;
		m_pdwCrc32Table[200] = -1782625662;
		m_pdwCrc32Table[201] = -491226604;
		m_pdwCrc32Table[202] = 2075208622;
		m_pdwCrc32Table[203] = 213261112;
		m_pdwCrc32Table[204] = -1831694693;
		m_pdwCrc32Table[205] = -438977011;
		m_pdwCrc32Table[206] = 2094854071;
		m_pdwCrc32Table[207] = 198958881;
		m_pdwCrc32Table[208] = -2032938284;
		m_pdwCrc32Table[209] = -237706686;
		m_pdwCrc32Table[210] = 1759359992;
		m_pdwCrc32Table[211] = 534414190;
		m_pdwCrc32Table[212] = -2118248755;
		m_pdwCrc32Table[213] = -155638181;
		m_pdwCrc32Table[214] = 1873836001;
		m_pdwCrc32Table[215] = 414664567;
		m_pdwCrc32Table[216] = -2012718362;
		m_pdwCrc32Table[217] = -15766928;
		m_pdwCrc32Table[218] = 1711684554;
		m_pdwCrc32Table[219] = 285281116;
		m_pdwCrc32Table[220] = -1889165569;
		m_pdwCrc32Table[221] = -127750551;
		m_pdwCrc32Table[222] = 1634467795;
		m_pdwCrc32Table[223] = 376229701;
		m_pdwCrc32Table[224] = -1609899400;
		m_pdwCrc32Table[225] = -686959890;
		m_pdwCrc32Table[226] = 1308918612;
		m_pdwCrc32Table[227] = 956543938;
		m_pdwCrc32Table[228] = -1486412191;
		m_pdwCrc32Table[229] = -799009033;
		m_pdwCrc32Table[230] = 1231636301;
		m_pdwCrc32Table[231] = 1047427035;
		m_pdwCrc32Table[232] = -1362007478;
		m_pdwCrc32Table[233] = -640263460;
		m_pdwCrc32Table[234] = 1088359270;
		m_pdwCrc32Table[235] = 936918000;
		m_pdwCrc32Table[236] = -1447252397;
		m_pdwCrc32Table[237] = -558129467;
		m_pdwCrc32Table[238] = 1202900863;
		m_pdwCrc32Table[239] = 817233897;
		m_pdwCrc32Table[240] = -1111625188;
		m_pdwCrc32Table[241] = -893730166;
		m_pdwCrc32Table[242] = 1404277552;
		m_pdwCrc32Table[243] = 615818150;
		m_pdwCrc32Table[244] = -1160759803;
		m_pdwCrc32Table[245] = -841546093;
		m_pdwCrc32Table[246] = 1423857449;
		m_pdwCrc32Table[247] = 601450431;
		m_pdwCrc32Table[248] = -1285129682;
		m_pdwCrc32Table[249] = -1000256840;
		m_pdwCrc32Table[250] = 1567103746;
		m_pdwCrc32Table[251] = 711928724;
		m_pdwCrc32Table[252] = -1274298825;
		m_pdwCrc32Table[253] = -1022587231;
		m_pdwCrc32Table[254] = 1510334235;
		// This is the final slot; from here on the table holds an entry for every index p that
		// CalcCrc32 can produce.
		m_pdwCrc32Table[255] = 755167117;
	}

	/**
	 * Returns the CRC of the first count chars of buffer. count must not exceed buffer.length or
	 * the loop throws ArrayIndexOutOfBoundsException; count 0 skips the loop and returns
	 * ~0xFFFFFFFF, which is 0.
	 */
	public int CalcCRC32C(char[] buffer, int count) {
		// A null table yields 0, the same result as an empty input, so callers cannot tell these
		// two cases apart from the return value.
		if (m_pdwCrc32Table == null)
			return 0;

		// The register starts with every bit set (-1 as a signed int), so leading zero bytes still
		// change the result instead of leaving it at zero.
		int dwCrc32 = 0xFFFFFFFF;
		for (int i = 0; i < count; i++) {
			// The cast keeps only the low 8 bits of each 16-bit char: 'A' (0x41) feeds 0x41, while
			// a char such as 0x4E2D feeds only 0x2D, so chars that differ only in their high byte
			// produce the same CRC.
			dwCrc32 = CalcCrc32((byte) buffer[i], dwCrc32, false);
		}

		// Complements the register before returning; the int may be negative, so a caller that
		// needs the unsigned value must mask it with 0xFFFFFFFFL.
		return ~dwCrc32;
	}
}
