/*
 * Declares a renderer that picks a symbol for each feature and carries a description string.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureRenderer {
	String getDescription();

    void setDescription(String value);
    
    ISymbol SymbolByFeature(IFeature feature);
}
