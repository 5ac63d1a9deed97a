/*
 * Builds hex command strings for a DVD player from a 43-entry code library, read through the
 * shared JNI instance. A command is "3000" plus library entry 0, then the two entries for the
 * chosen key, then entries 39 to 42 added by getGroupCode. Last comes a two-character checksum
 * from JNI.getNotAirLow8Sum. When every entry fits in one byte, a command is ten bytes, and the
 * checksum covers all nine bytes before it.
 */
package com.welmerio.ircodelib;

public class DVDTool {

	// 长度
	public static final int LEN_DVD = 43;
	/**
	 * Shared native accessor; getInstance creates it on first use and returns the same object
	 * afterwards.
	 */
	private static JNI jni = JNI.getInstance();

	// 获得吉林库
	// 编号 返回6：DVD 字符串
	public static String getCodeLib(int index) {
		// Reads entries 0 to LEN_DVD-1, padding each to two hex digits, so single-byte entries
		// give an 86-character string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LEN_DVD; i++) {
			String hex = Integer.toHexString(jni.getDVDCodeLib(index, i));
			if (hex.length() < 2) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// 编号 返回6：DVD 字节流
	public static int[] getCodeLibBytes(int index) {
		int[] buff = new int[LEN_DVD];
		for (int i = 0; i < LEN_DVD; i++) {
			buff[i] = jni.getDVDCodeLib(index, i);
		}
		return buff;
	}

	// 获得智能匹配数量
	public static int getBrandIRLibCount(int index) {
		return jni.getDVDSmartIndex(index, 0);
	}

	// 定位从1开始
	public static int[] getBrandIRLib(int index) {
		// Entry 0 is the match count n and entries 1 to n are library numbers, so the array has n
		// elements and is empty when the count is 0.
		int c = getBrandIRLibCount(index) + 1;
		int[] arr = new int[c - 1];
		for (int i = 1; i < c; i++) {
			arr[i - 1] = jni.getDVDSmartIndex(index, i);
		}
		return arr;
	}

	// 获得机型所在吉林库当中的码值下标.
	public static int getModelIndex(int index) {
		return jni.getDVDModelIndex(index);
	}

	/**
	 * Library entry 0 follows the fixed "3000"; an entry 0 of 0x0a gives "30000a", the first three
	 * bytes of every command.
	 */
	private static StringBuilder getPrefix(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append("3000");
		String hex0 = Integer.toHexString(jni.getDVDCodeLib(index, 0));
		if (hex0.length() < 2) {
			sb.append("0");
		}
		sb.append(hex0);
		return sb;
	}

	/**
	 * Appends the four trailer entries and only then the checksum, so the checksum covers the
	 * prefix, the key pair and the trailer.
	 */
	private static String getGroupCode(StringBuilder sb, int index) {
		// hex39 to hex42 hold entries 39 to 42, the last four of the LEN_DVD entries.
		String hex39 = Integer.toHexString(jni.getDVDCodeLib(index, 39));
		String hex40 = Integer.toHexString(jni.getDVDCodeLib(index, 40));
		String hex41 = Integer.toHexString(jni.getDVDCodeLib(index, 41));
		String hex42 = Integer.toHexString(jni.getDVDCodeLib(index, 42));
		if (hex39.length() < 2) {
			sb.append("0");
		}
		sb.append(hex39);
		if (hex40.length() < 2) {
			sb.append("0");
		}
		sb.append(hex40);
		if (hex41.length() < 2) {
			sb.append("0");
		}
		sb.append(hex41);
		if (hex42.length() < 2) {
			sb.append("0");
		}
		sb.append(hex42);
		// getNotAirLow8Sum reads only the first 18 characters, which is the whole builder when
		// every entry fits in one byte; with a shorter builder, substring throws.
		sb.append(jni.getNotAirLow8Sum(sb.toString()));
		return sb.toString();
	}
	
	/**
	 * The key methods differ only in which pair of entries they use: power 11 and 12, storehouse
	 * 33 and 34, menu 35 and 36, mute 13 and 14, play 17 and 18.
	 */
	public static String getSwitch(int index) {
		StringBuilder sb = getPrefix(index);
		
		String hex11 = Integer.toHexString(jni.getDVDCodeLib(index, 11));
		String hex12 = Integer.toHexString(jni.getDVDCodeLib(index, 12));
		if (hex11.length() < 2) {
			sb.append("0");
		}
		sb.append(hex11);
		if (hex12.length() < 2) {
			sb.append("0");
		}
		sb.append(hex12);
		return getGroupCode(sb, index);
	}

	public static String getOnOffStorehouse(int index) {
		StringBuilder sb = getPrefix(index);
		String hex33 = Integer.toHexString(jni.getDVDCodeLib(index, 33));
		String hex34 = Integer.toHexString(jni.getDVDCodeLib(index, 34));
		if (hex33.length() < 2) {
			sb.append("0");
		}
		sb.append(hex33);
		if (hex34.length() < 2) {
			sb.append("0");
		}
		sb.append(hex34);
		return getGroupCode(sb, index);
	}
	
	public static String getMenu(int index) {
		StringBuilder sb = getPrefix(index);
		String hex35 = Integer.toHexString(jni.getDVDCodeLib(index, 35));
		String hex36 = Integer.toHexString(jni.getDVDCodeLib(index, 36));
		if (hex35.length() < 2) {
			sb.append("0");
		}
		sb.append(hex35);
		if (hex36.length() < 2) {
			sb.append("0");
		}
		sb.append(hex36);
		return getGroupCode(sb, index);
	}
	
	public static String getSilence(int index) {
		StringBuilder sb = getPrefix(index);
		String hex13 = Integer.toHexString(jni.getDVDCodeLib(index, 13));
		String hex14 = Integer.toHexString(jni.getDVDCodeLib(index, 14));
		if (hex13.length() < 2) {
			sb.append("0");
		}
		sb.append(hex13);
		if (hex14.length() < 2) {
			sb.append("0");
		}
		sb.append(hex14);
		return getGroupCode(sb, index);
	}

	public static String getPlay(int index) {
		StringBuilder sb = getPrefix(index);
		String hex17 = Integer.toHexString(jni.getDVDCodeLib(index, 17));
		String hex18 = Integer.toHexString(jni.getDVDCodeLib(index, 18));
		if (hex17.length() < 2) {
			sb.append("0");
		}
		sb.append(hex17);
		if (hex18.length() < 2) {
			sb.append("0");
		}
		sb.append(hex18);
		return getGroupCode(sb, index);
	}
}
