/*
 * A simple symbol that carries a Bitmap image, an int size and x and y offsets, all read-write.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;

public interface IPicturePointSymbol extends ISimpleSymbol
{
    Bitmap getImage();

    void setImage(Bitmap value);

    int getSize();

    void setSize(int value);

    int getXOffset();

    void setXOffset(int XOffset);

    int getYOffset();

    void setYOffset(int YOffset);
}
