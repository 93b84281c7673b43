/*
 * Web service feature operations, each taking a service URL string: update by gid with a WKT
 * string, create from IFields and an Object array, delete by gid, and queries for all features,
 * all IDs, or by gid, geometry or expression.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

import melvanix.runtime.sdk.sgs.SGSMapLayer;

public interface ISGSService
{
    List<SGSMapLayer.SGSFeatureInfo> UpdateFeature(String webServiceUrl, String layername, String gid, String wkt);

    List<SGSMapLayer.SGSFeatureInfo> CreateFeature(String webServiceUrl, String layerName, IFields fields, Object[] values);

    boolean DeleteFeatue(String webServiceUrl, String gid);

    List<SGSMapLayer.SGSFeatureInfo> QueryAllFeaturesSGSFeatureInfo(String webServiceUrl);

    List<String> QueryAllFeaturesID(String webServiceUrl);

    List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByGID(String webServiceUrl, String idString);

    List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByGeo(String webServiceUrl, String geometry);

    List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByExp(String webServiceUrl, String exp);
}
