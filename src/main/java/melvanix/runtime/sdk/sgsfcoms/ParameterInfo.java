/*
 * Abstract Projection that also acts as a parameter list. Subclasses supply the count, read and
 * replace parameters by index, and look one up by an SRPP code.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IParameterInfoEx;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.projection.Projection;

public abstract class ParameterInfo extends Projection implements IParameterInfo, IParameterInfoEx {
	// / <returns>The number of parameters</returns>
	public abstract long getNumParameters();

	// / <param name="Index">Index</param>
	// / <returns>A parameter object</returns>
	public abstract IParameter getParameter(int Index);

	// / <param name="Index">Index</param>
	public abstract void setSetParameter(int Index, IParameter value);

	/**
	 * Looks a parameter up by code rather than by position, and each subclass decides what an
	 * unknown code returns.
	 */
	public abstract IParameter ParameterByCode(SRPP pCode);
}
