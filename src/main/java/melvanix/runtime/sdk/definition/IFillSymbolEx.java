/*
 * A standalone interface, extending nothing, that holds an ILineSymbol outline through a getter
 * and setter.
 */
package melvanix.runtime.sdk.definition;

public interface IFillSymbolEx
{
	ILineSymbol getOutline();

	void setOutline(ILineSymbol value);
}
