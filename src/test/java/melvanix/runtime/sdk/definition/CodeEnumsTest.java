/*
 * Reads each enum constant's public int field named type by reflection and checks that
 * values()[type] gives back the same constant. It then checks that each SRD's name, after its
 * prefix, matches the SRGCS constant at the same code.
 */
package melvanix.runtime.sdk.definition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Codes are stored as type and read back as values()[code]; the transform lookup joins a
 * geographic system to its datum by equal codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeEnumsTest {

	@Test
	public void codesReadBackAsTheSameConstant() {
		for (Enum<?>[] all : new Enum<?>[][] { SGOSFS.values(), SRS.values(), SRD.values(), SRGCS.values(), SRP.values(),
				SRLU.values(), SRPM.values(), SRGT.values(), SRPCS.values(), SRPP.values() }) {
			for (Enum<?> e : all) {
				try {
					// A type out of range throws and fails the test. A missing field is turned
					// into an AssertionError below.
					assertEquals(e, all[e.getClass().getField("type").getInt(e)]);
				} catch (ReflectiveOperationException ex) {
					throw new AssertionError(ex);
				}
			}
		}
		for (SRD d : SRD.values())
			assertEquals(d.name().replace("SRD_D_", "SRD_").substring(4), SRGCS.values()[d.type].name().substring(6));
	}
}
