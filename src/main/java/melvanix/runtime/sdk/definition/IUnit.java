package melvanix.runtime.sdk.definition;

/**
 * Adds no members; a unit is identified only by its ISpatialReferenceInfo fields.
 */
public interface IUnit extends ISpatialReferenceInfo {
	// do some things in sub class
}
