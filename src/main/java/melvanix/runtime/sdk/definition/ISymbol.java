/*
 * Marker interface with no members, the common base type for symbols such as ITextSymbol.
 */
package melvanix.runtime.sdk.definition;

public interface ISymbol {
}
