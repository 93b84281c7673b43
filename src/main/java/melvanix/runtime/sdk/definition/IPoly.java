/*
 * Exposes part and point counts, each part as a PointD list, and a SimpleEnvelope.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;

/**
 * 由多个部分组成的矢量数据结构
 */
public interface IPoly
{
    int getPartsNum();

    int getPointsNum();

    List<PointD> getPart(int index);

    SimpleEnvelope getEnvelope();
}
