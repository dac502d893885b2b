/*
 * Picks a map zoom level for a distance in kilometres.
 */
package com.gallavik;

import com.gallavik.data.Surround;

/**
 * 根据距离计算地图的缩放级别.
 */
public class SurroundView {
	// 地图的宽度(像素)
	private static final int MAP_WIDTH = 320;

	/**
	 * The highest level, from 18 down to 3, at which the map's width holds the given distance:
	 * at level z the width spans MAP_WIDTH * 360 / (256 * 2^z) degrees.
	 */
	public static int getZoomLevel(double kilometer) {
		double degrees = Surround.latMove(kilometer);
		// For example, 0.01 degrees is too wide for levels 18 to 16 (about 0.0017, 0.0034 and
		// 0.0069 degrees), so the loop stops at 15, which spans about 0.0137 degrees.
		int level = 18;
		while (level > 3 && MAP_WIDTH * 360.0 / (256 << level) < degrees) {
			level--;
		}
		return level;
	}
}
