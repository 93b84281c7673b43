/*
 * Enumerates ellipsoids and spheres as constants, each carrying a fixed integer code in the public
 * type field that the constructor sets once. Because the codes match the ordinals, code and
 * ordinal() agree for every constant. Reordering or inserting a constant would therefore break
 * that match for all later ones.
 */
package melvanix.runtime.sdk.definition;

/**
 * Ellipsoid and sphere names with integer codes; codes run 0 to 52 in declaration order without
 * gaps, so each type equals its ordinal.
 */
public enum SRS {

	/**
	 * Code 0 is reserved for this constant, separate from every named ellipsoid or sphere.
	 */
	SRS_Unknown(0),
	
	SRS_Airy_1830               (1),
	SRS_Modified_Airy           (2),
	SRS_Australian_National     (3),
	SRS_Bessel_1841             (4),
	SRS_Bessel_1841_Namibia     (5),
	SRS_Modified_Bessel         (6),
	SRS_Clarke_1866             (7),
	SRS_Clarke_1866_Michigan    (8),
	SRS_Clarke_1880             (9),
	SRS_Clarke_1880_Arc         (10),
	SRS_Clarke_1880_Benoit      (11),
	SRS_Clarke_1880_IGN         (12),
	SRS_Clarke_1880_RGS         (13),
	SRS_Clarke_1880_SGA         (14),
	SRS_Everest_1830            (15),
	SRS_Everest_1975            (16),
	SRS_Everest_Malaysia_1969   (17),
	SRS_Everest_Pakistan        (18),
	SRS_Everest_Sabah_Sarawak   (19),
	SRS_Modified_Everest_1948   (20),
	SRS_Fischer_1960            (21),
	SRS_Fischer_1968            (22),
	SRS_Modified_Fischer_1960   (23),
	SRS_GEM10C                  (24),
	SRS_GRS_1980                (25),
	SRS_Hayford_1909            (26),
	SRS_Helmert_1906            (27),
	SRS_Hough_1960              (28),
	SRS_Indonesian_1974         (29),
	SRS_International_1909     (30),
	SRS_International_1924     (31),
	SRS_International_1967      (32),
	SRS_Krassovsky_1940         (33),
	SRS_Mercury_1960            (34),
	SRS_Modified_Mercury_1968   (35),
	SRS_NWL9D                   (36),
	SRS_OSU_86F                 (37),
	SRS_OSU_91A                 (38),
	SRS_Plessis_1817            (39),
	SRS_South_American_1969     (40),
	SRS_Southeast_Asia          (41),
	SRS_Sphere_1                (42),
	SRS_Sphere_6371000          (43),
	SRS_Sphere_6370997          (44),
	SRS_Struve_1860             (45),
	SRS_Walbeck                 (46),
	SRS_War_Office              (47),
	SRS_WGS_1960                (48),
	SRS_WGS_1966                (49),
	SRS_WGS_1972                (50),
	SRS_WGS_1984                (51),
	SRS_Web_Sphere              (52);
	
	

	/**
	 * Code passed to the constructor; callers read it directly, as there is no getter or lookup
	 * from code back to constant.
	 */
	public int type;
	
	/**
	 * Enum constructors are private by rule, so only the constant list above can create values.
	 */
	SRS(int value) {
		
		this.type = value;
	}
}
