package com.gallavik.data;

/**
 * 计算经纬度到坐标的公式
 * 
 */
public class Surround {
	// 地区每度 108公里
	public static double latKiloMeter = 108;

	// 度到分的转换
	public static double unit = 60;

	/** 经度的变化 */
	public static double lonMove(double kiloMeter, double lat) {
		// 计算经度在目标地区的每分钟公里转换
		double minlLonKiloMeter = 1
				/ (latKiloMeter * Math.abs(Math.cos(Math.toRadians(lat))) / (unit));
		// 真实的经度分
		double min = kiloMeter * minlLonKiloMeter / (unit);
		// The result equals kiloMeter / (108 * |cos(lat)|), lat in degrees. When cos(lat) is 0 the
		// division gives Infinity.
		return min;
	}

	/** 纬度的变化 */
	public static double latMove(double kiloMeter) {
		// 计算纬度在地区的每分钟公里转换
		double minLatKiloMeter = 1 / (latKiloMeter / (unit));
		// 真实的纬度分
		double min = kiloMeter * minLatKiloMeter / (unit);
		// The result equals kiloMeter / 108; for example, 10.8 km gives 0.1.
		return min;
	}
}
