/*
 * Turns a list of points into a string with one byte per point, read back through the platform
 * default charset; a null or empty list gives an empty string.
 */
package com.telvero.internal.widget;

import com.telvero.internal.Point;

import java.util.List;

public class PointEncoder {
	// Encodes each point as one byte: x * 3 + y
	public static String encode(List<Point> points) {
		String str;
		if (points == null){
			str = "";
		}else{
			int i = points.size();
			byte[] bytes = new byte[i];
			for (int j = 0;; j++) {
				if (j >= i) {
					str = new String(bytes);
					break;
				}
				Point point = points.get(j);
			
				// For x 2 and y 1 the byte is 7; the cast keeps only the low eight bits.
				bytes[j] = (byte) (point.x*3 + point.y);
			}
		}
		return str;
	}
}
