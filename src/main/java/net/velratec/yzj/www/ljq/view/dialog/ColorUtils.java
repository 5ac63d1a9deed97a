/*
 * Builds a filter that repaints every pixel with the given color's red, green and blue, keeping
 * each pixel's own alpha, through matrix offsets.
 */
package net.velratec.yzj.www.ljq.view.dialog;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

	/**
	 * 获取颜色对应的滤镜
	 */
	public static ColorFilter getColorFilter(int color) {
		int red = (color & 0xFF0000) / 0xFFFF;
		int green = (color & 0xFF00) / 0xFF;
		int blue = color & 0xFF;
		float[] matrix = new float[] { 0, 0, 0, 0, red, 0, 0, 0, 0, green,
				0, 0, 0, 0, blue, 0, 0, 0, 1, 0 };
		return new ColorMatrixColorFilter(matrix);
	}
}
