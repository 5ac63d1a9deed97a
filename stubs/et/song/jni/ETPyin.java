/*
 * Stands in for et.song.jni.ETPyin of the et.song IR SDK: Chinese text to pinyin. The work is
 * done by ETPyinEx (pinyin4j).
 */
package et.song.jni;

import java.io.UnsupportedEncodingException;

public class ETPyin {

	/**
	 * Same result as ETPyinEx.Pyin(s). mode 2, the one the app uses, asks for the full pinyin.
	 */
	public static String Pyin(String s, int mode) throws UnsupportedEncodingException {
		return ETPyinEx.Pyin(s);
	}
}
