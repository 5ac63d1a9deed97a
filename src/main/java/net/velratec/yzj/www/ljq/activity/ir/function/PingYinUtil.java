/*
 * Converts a string by calling ETPyin.Pyin with argument 2, and falls back to ETPyinEx.Pyin when
 * that call throws UnsupportedEncodingException.
 */
package net.velratec.yzj.www.ljq.activity.ir.function;

import et.song.jni.ETPyin;
import et.song.jni.ETPyinEx;

import java.io.UnsupportedEncodingException;

public class PingYinUtil {

	public static String getPingYin(String inputString) {
		String sPyin;
		try {
			sPyin = ETPyin.Pyin(inputString, 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sPyin = ETPyinEx.Pyin(inputString);
		}
		return sPyin;
	}
}
