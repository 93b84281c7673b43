/*
 * Wraps the IntentType enum, which maps stored integers to intent kinds.
 */
package melvanix.runtime.sdk.tool;

/**
 * Holds the kinds of intent a layer hyperlink opens.
 */
public class IntentAdapter {

	/**
	 * Intent kinds by value; NONE (0) is the stored default and stands for any unknown value.
	 */
	public enum IntentType {
		NONE(0);

		private int value;

		private IntentType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static IntentType fromInteger(Integer value) {
			for (IntentType type : values()) {
				// The null test comes first because comparing type.value with a null Integer would
				// unbox it and throw.
				if (value != null && type.value == value)
					return type;
			}
			return NONE;
		}
	}
}
