/*
 * A line string subtype that adds no members of its own.
 */
package melvanix.runtime.sdk.definition;

public interface ILinearRing extends ILineString
{
	
}
