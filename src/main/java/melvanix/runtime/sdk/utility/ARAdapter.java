/*
 * Projects a target point (x, y), given in the same order as the device longitude and latitude,
 * onto a camera view using the device Location and compass azimuth. Both overloads turn the
 * bearing into a signed offset from the view centre, return null outside the visible cone, then
 * map the offset to screen x and the distance to screen y.
 */
package melvanix.runtime.sdk.utility;

import android.location.Location;

import melvanix.runtime.sdk.definition.PointD;

public class ARAdapter {
	
	/**
	 * 获取增强摄影中标点的位置
	 * @param x
	 * @param y
	 * @param viewWidth
	 * @param viewHeight
	 * @param maxDegree
	 * @param location
	 * @param azimuth
	 * @return 超出可见角度时返回null
	 */
	public static ARPoint GetARPosition(double x, double y,
			int viewWidth, int viewHeight, double maxDegree,
			Location location, float azimuth) {
		
		// 计算目标方向
		double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), 
			location.getLatitude(), x, y);
		// 角度距离
		double _distDegree = SpatialAdapter.DistanceFrom2Points(x, y, 
			location.getLongitude(), location.getLatitude());
		
		if (_angle > 360)
			_angle -= 360;
		
		//左负右正
		double _deltaAngle = _angle - azimuth - 180;
		// Bearing 5 with azimuth 180 gives 5-180-180 = -355; adding 360 yields 5, so the target
		// counts as just right of centre.
		if (_deltaAngle < -270) {
			_deltaAngle += 360;
		}

		// 竖屏可见角度±45度，横屏可见角度±60度
		if (viewWidth < viewHeight) {
			if (Math.abs(_deltaAngle) > 45)
				return null;
		} else {
			if (Math.abs(_deltaAngle) > 60)
				return null;
		}

		double _posiY, _deltaX;
		float _x, _y;

		// 距离是线性的
		_posiY = _distDegree * viewHeight / maxDegree;

		// Portrait maps ±45 degrees onto ±half the width (45*480/90 = 240 on a 480-wide view);
		// landscape spreads ±60 over the same span and scales distance tenfold.
		if (viewWidth < viewHeight)
			_deltaX = _deltaAngle * viewWidth / 90;
		else {
			_posiY *= 10;
			_deltaX = _deltaAngle * viewWidth / 120;
		}

		_x = (float) (viewWidth / 2 + _deltaX);
		// Distance 0 lands on the bottom edge, and farther targets rise toward the top.
		_y = (float) (viewHeight - _posiY);

		// 返回的距离单位为米
		return new ARPoint(_x, _y, _distDegree * SpatialAdapter.MeterPerDegree);

	}

	public static PointD GetARPosition(double x, double y, double distDegree,
			int ViewWidth_2, int ViewHeight, double maxDistDegree,
			Location location, float azimuth) {
		// 计算目标方向
		double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), 
			location.getLatitude(), x, y);

		if (_angle > 360)
			_angle -= 360;
		
		//左负右正
		double _deltaAngle = _angle - azimuth - 180;
		if (_deltaAngle < -270) {
			_deltaAngle += 360;
		}

		// 竖屏可见角度±45度，横屏可见角度±60度
		if (ViewWidth_2 * 2 < ViewHeight) {
			if (Math.abs(_deltaAngle) > 45)
				return null;
		} else {
			if (Math.abs(_deltaAngle) > 60)
				return null;
		}

		double _posiY, _deltaX;
		float _x, _y;

		_posiY = distDegree * ViewHeight / maxDistDegree;

		// ViewWidth_2 serves as half the width (doubled for the orientation test, used as centre x
		// below), so dividing by 45 here equals dividing the full width by 90.
		if (ViewWidth_2 * 2 < ViewHeight)
			_deltaX = _deltaAngle * ViewWidth_2 / 45;
		else {
			_posiY *= 10;
			_deltaX = _deltaAngle * ViewWidth_2 / 60;
		}

		_x = (float) (ViewWidth_2 + _deltaX);
		_y = (float) (ViewHeight - _posiY);

		return new PointD(_x, _y);
	}

}
