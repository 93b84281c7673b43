/*
 * A simple text symbol with a boolean halo flag, an int halo color and width, and an Android
 * Typeface.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Typeface;

public interface ISimpleTextSymbol extends ISimpleSymbol
{
    int getHaloColor();

    void setHaloColor(int value);

    int getHaloWidth();

    void setHaloWidth(int value);

    boolean getHasHalo();

    void setHasHalo(boolean value);

    Typeface getTypeface();

    void setTypeface(Typeface value);
}
