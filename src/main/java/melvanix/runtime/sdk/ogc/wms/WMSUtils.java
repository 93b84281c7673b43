/*
 * Builds request strings by appending parameters to the service URL, after withQuery has made it
 * end in "?" or "&". The image size lives in static fields shared by every caller, so the last
 * setWidth and setHeight apply to every later GetMap URL.
 */
package melvanix.runtime.sdk.ogc.wms;

import java.net.URLEncoder;

import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Utility;

/**
 * Builds the WMS 1.1.1 request URLs. Width and height are those of the image to request, set from
 * the display before a GetMap URL is made.
 */
public class WMSUtils
{
	private static int width = 256;
	private static int height = 256;

	public static void setWidth(int value)
	{
		width = value;
	}

	public static void setHeight(int value)
	{
		height = value;
	}

	/**
	 * A service URL, with or without a query, becomes its GetCapabilities request; a URL that is
	 * already one keeps its parameters.
	 */
	public static String generateGetCapabilitiesURL(String url)
	{
		url = withQuery(url);
		url = Utility.ReplaceURL(url, "REQUEST=", "GetCapabilities");
		url = Utility.ReplaceURL(url, "SERVICE=", "WMS");
		return url;
	}

	/**
	 * GetMap URL without BBOX, WIDTH and HEIGHT for the given layer names. A null srs asks for
	 * EPSG:4326. Returns null when there is no URL or no layer.
	 */
	public static String generateGetMapBaseURL(String getMapURL, String[] layers, String srs)
	{
		if (getMapURL == null || getMapURL.length() == 0 || layers == null || layers.length == 0)
			return null;
		StringBuilder names = new StringBuilder();
		try
		{
			for (int i = 0; i < layers.length; i++)
			{
				if (i > 0)
					names.append(',');
				// Names are URL-encoded one by one and joined with an unencoded comma: "roads" and
				// "land use" give "roads,land+use".
				names.append(URLEncoder.encode(layers[i], "UTF-8"));
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		return withQuery(getMapURL) + "SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=" + names
				+ "&STYLES=&SRS=" + (srs == null ? "EPSG:4326" : srs) + "&FORMAT=image/png&TRANSPARENT=TRUE";
	}

	public static String generateGetMapURL(String base, PointD corner1, PointD corner2)
	{
		// BBOX is min X, min Y, max X, max Y whatever the order of the corners: (10,5) and (2,8)
		// give 2,5,10,8, printed as the number type prints them.
		return base + "&BBOX=" + Math.min(corner1.X, corner2.X) + "," + Math.min(corner1.Y, corner2.Y) + ","
				+ Math.max(corner1.X, corner2.X) + "," + Math.max(corner1.Y, corner2.Y)
				+ "&WIDTH=" + width + "&HEIGHT=" + height;
	}

	/** Ends the URL so that a parameter can follow: with "?" or "&". */
	private static String withQuery(String url)
	{
		// A URL with no query gets "?", one ending in "?map=a" gets "&", and one already ending in
		// "?" or "&" is left unchanged.
		if (url.indexOf('?') < 0)
			return url + "?";
		if (url.endsWith("?") || url.endsWith("&"))
			return url;
		return url + "&";
	}
}
