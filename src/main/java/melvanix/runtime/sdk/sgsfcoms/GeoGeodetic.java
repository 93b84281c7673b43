package melvanix.runtime.sdk.sgsfcoms;

/**
 * Class GeoGeodetic
 * 用于大地测量系统。
 */
public class GeoGeodetic
{
	/**
	 * Fields have package access and start at 0.0; no unit is recorded.
	 */
	double latitude;
	double longitude;
	double height;
}
