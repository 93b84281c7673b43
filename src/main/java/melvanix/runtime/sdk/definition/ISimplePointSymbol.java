/*
 * A simple point symbol with an angle, an outline color and width, an SGOSPS style, an int size,
 * and x and y offsets.
 */
package melvanix.runtime.sdk.definition;

public interface ISimplePointSymbol extends ISimpleSymbol
{
    /**
     * The angle is a boxed Double, so a null return would throw NullPointerException when unboxed.
     */
    Double getAngle();

    void setAngle(Double value);

    int getOutlineColor();

    void setOutlineColor(int value);

    float getOutlineWidth();

    void setOutlineWidth(float value);

    SGOSPS getSimplePointStyle();

    void setSimplePointStyle(SGOSPS value);

    int getSize();

    void setSize(int size);

    int getXOffset();

    void setXOffset(int xOffset);

    int getYOffset();

    void setYOffset(int yOffset);
}
