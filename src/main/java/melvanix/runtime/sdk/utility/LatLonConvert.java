/*
 * All work happens in the constructor; the getters return the stored values.
 */
package melvanix.runtime.sdk.utility;

/**
 * Splits decimal degrees into whole degrees, whole minutes and seconds, all absolute values (the
 * sign goes into the hemisphere reference). For example, -30.26 gives 30, 15 and about 36.
 */
public class LatLonConvert {
	private double _Degree;
	private double _Minute;
	private double _Second;

	public LatLonConvert(double decimalDegrees) {
		double dd = Math.abs(decimalDegrees);
		_Degree = Math.floor(dd);
		// Tracing -30.26: 30.26 gives degree 30, the fraction times 60 is 15.6 so minute is 15,
		// then 0.6 times 60 gives the seconds, which floating-point error can leave a hair off 36.
		double minutes = (dd - _Degree) * 60;
		_Minute = Math.floor(minutes);
		_Second = (minutes - _Minute) * 60;
	}

	public double getDegree() {
		return _Degree;
	}

	public double getMinute() {
		return _Minute;
	}

	public double getSecond() {
		return _Second;
	}
}
