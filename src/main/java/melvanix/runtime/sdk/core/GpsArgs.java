package melvanix.runtime.sdk.core;

/**
 * One recorded fix. Numbers are stored as float, DateTime as formatted text.
 */
public class GpsArgs {
	/**
	 * 经度
	 */
	public float Longitude;
	/**
	 * 纬度
	 */
	public float Latitude;
	/**
	 * 经度转坐标系值结果
	 */
	public float X;
	/**
	 * 纬度转坐标系值结果
	 */
	public float Y;
	/**
	 * 高程
	 */
    public float Altitude;
    /**
     * 精度
     */
    public float Accuracy;
    /**
     * 日期时间
     */
    public String DateTime;
}
