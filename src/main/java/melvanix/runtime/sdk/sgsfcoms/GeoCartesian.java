package melvanix.runtime.sdk.sgsfcoms;

/**
 * Class GeoCartesian
 * 用于直角坐标系统。
 */
public class GeoCartesian
{
	/**
	 * Fields have package access and start at 0.0.
	 */
	double x;
	double y;
	double z;
}
