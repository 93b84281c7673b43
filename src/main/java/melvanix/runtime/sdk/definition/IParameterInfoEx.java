/*
 * Looks up an IParameter by an SRPP code rather than by index.
 */
package melvanix.runtime.sdk.definition;

public interface IParameterInfoEx
{
	IParameter ParameterByCode(SRPP code);
}
