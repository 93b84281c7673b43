/*
 * A symbol holding start and sweep angles, start and end int colors, and an Android Shader.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Shader;

public interface ILineGradientSymbol extends ISymbol
{
    /**
     * The angle getters return double but the setters take float, so writing a read angle back
     * needs an explicit cast to float.
     */
    double getStartAngle();

    void setStartAngle(float value);

    double getSweepAngle();

    void setSweepAngle(float value);

    int getStartColor();

    void setStartColor(int value);

    int getEndColor();

    void setEndColor(int value);

    Shader getShader();

    void setShader(Shader value);
}
