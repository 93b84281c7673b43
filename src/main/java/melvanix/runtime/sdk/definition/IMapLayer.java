/*
 * A layer with a name, a title, Boolean editable and visible flags, and minimum and maximum scale
 * values; Renderer draws it to an IDisplay.
 */
package melvanix.runtime.sdk.definition;

public interface IMapLayer
{
    void setName(String value);

    String getName();

    void setTitle(String value);

    String getTitle();

    void setEditable(Boolean value);

    Boolean getEditable();

    /**
     * These flags are boxed Boolean, so unboxing a returned null would throw NullPointerException.
     */
    void setVisible(Boolean visible);

    Boolean getVisible();

    void Renderer(IDisplay display);

    void setMaximumScale(double value);

    double getMaximumScale();

    void setMinimumScale(double minimumScale);

    double getMinimumScale();
}
