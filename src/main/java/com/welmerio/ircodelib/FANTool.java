/*
 * Builds hex command strings for a fan from a 49-entry code library, read through the shared JNI
 * instance. Each command is "3000" plus entry 0 from getPrefix, then a key's pair of entries, then
 * entries 45 to 48 and a checksum from getGroupCode. With single-byte entries a command is ten
 * bytes, and the checksum sums the nine before it.
 */
package com.welmerio.ircodelib;

public class FANTool {
	// 风扇吉林库

	// 长度
	public static final int LEN_FAN = 49;
	private static JNI jni = JNI.getInstance();

	// 获得吉林库
	// 编号 返回5：风扇 字符串
	public static String getCodeLib(int index) {
		StringBuilder sb = new StringBuilder();
		// Pads each entry to two hex digits, so 49 single-byte entries give a 98-character string.
		for (int i = 0; i < LEN_FAN; i++) {
			String hex = Integer.toHexString(jni.getFansCodeLib(index, i));
			if (hex.length() < 2) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// 编号 返回5：风扇 字节流
	public static int[] getCodeLibBytes(int index) {
		int[] buff = new int[LEN_FAN];
		for (int i = 0; i < LEN_FAN; i++) {
			buff[i] = jni.getFansCodeLib(index, i);
		}
		return buff;
	}

	// 获得智能匹配数量
	public static int getBrandIRLibCount(int index) {
		return jni.getFansSmartIndex(index, 0);
	}

	// 定位从1开始
	public static int[] getBrandIRLib(int index) {
		// Entry 0 is the match count n and entries 1 to n are library numbers; a count of 0 gives
		// an empty array.
		int c = getBrandIRLibCount(index) + 1;
		int[] arr = new int[c - 1];
		for (int i = 1; i < c; i++) {
			arr[i - 1] = jni.getFansSmartIndex(index, i);
		}
		return arr;
	}

	/**
	 * An entry 0 of 0x0a gives "30000a".
	 */
	private static StringBuilder getPrefix(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append("3000");
		String hex0 = Integer.toHexString(jni.getFansCodeLib(index, 0));
		if (hex0.length() < 2) {
			sb.append("0");
		}
		sb.append(hex0);
		return sb;
	}

	/**
	 * Entries 45 to 48 are the last four of LEN_FAN; they are appended before the checksum so that
	 * JNI.getNotAirLow8Sum sums them too.
	 */
	private static String getGroupCode(StringBuilder sb, int index) {
		String hex45 = Integer.toHexString(jni.getFansCodeLib(index, 45));
		String hex46 = Integer.toHexString(jni.getFansCodeLib(index, 46));
		String hex47 = Integer.toHexString(jni.getFansCodeLib(index, 47));
		String hex48 = Integer.toHexString(jni.getFansCodeLib(index, 48));
		if (hex45.length() < 2) {
			sb.append("0");
		}
		sb.append(hex45);
		if (hex46.length() < 2) {
			sb.append("0");
		}
		sb.append(hex46);
		if (hex47.length() < 2) {
			sb.append("0");
		}
		sb.append(hex47);
		if (hex48.length() < 2) {
			sb.append("0");
		}
		sb.append(hex48);
		sb.append(jni.getNotAirLow8Sum(sb.toString()));
		return sb.toString();
	}

	// 开关
	public static String getSwitch(int index) {
		// Power uses entries 1 and 2; getModel differs only in using entries 7 and 8.
		StringBuilder sb = getPrefix(index);
		String hex1 = Integer.toHexString(jni.getFansCodeLib(index, 1));
		String hex2 = Integer.toHexString(jni.getFansCodeLib(index, 2));
		if (hex1.length() < 2) {
			sb.append("0");
		}
		sb.append(hex1);
		if (hex2.length() < 2) {
			sb.append("0");
		}
		sb.append(hex2);
		return getGroupCode(sb, index);
	}

	// 调速
	public static String getModel(int index) {
		StringBuilder sb = getPrefix(index);
		String hex7 = Integer.toHexString(jni.getFansCodeLib(index, 7));
		String hex8 = Integer.toHexString(jni.getFansCodeLib(index, 8));
		if (hex7.length() < 2) {
			sb.append("0");
		}
		sb.append(hex7);
		if (hex8.length() < 2) {
			sb.append("0");
		}
		sb.append(hex8);
		return getGroupCode(sb, index);
	}
}
