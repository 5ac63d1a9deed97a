/*
 * Builds hex command strings for an IPTV box from a 51-entry code library, read through the shared
 * JNI instance. Each command is "3000" plus entry 0 from getPrefix, then one key's pair of
 * entries, then entries 47 to 50 from getGroupCode. It ends with a two-character checksum from
 * JNI.getNotAirLow8Sum. With single-byte entries a command is ten bytes, and the checksum covers
 * the nine before it.
 */
package com.welmerio.ircodelib;

public class IPTVTool {
	// IPTV吉林库

	// 长度
	public static final int LEN_IPTV = 51;
	/**
	 * Shared native accessor; getInstance creates it on first use and returns the same object
	 * afterwards.
	 */
	private static JNI jni = JNI.getInstance();

	// 获得吉林库
	// 编号 返回7：IPTV 字符串
	public static String getCodeLib(int index) {
		StringBuilder sb = new StringBuilder();
		// Pads each entry to two hex digits, so 51 single-byte entries give a 102-character
		// string.
		for (int i = 0; i < LEN_IPTV; i++) {
			String hex = Integer.toHexString(jni.getIPTVCodeLib(index, i));
			if (hex.length() < 2) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// 编号 返回7：IPTV 字节流
	public static int[] getCodeLibBytes(int index) {
		int[] buff = new int[LEN_IPTV];
		for (int i = 0; i < LEN_IPTV; i++) {
			buff[i] = jni.getIPTVCodeLib(index, i);
		}
		return buff;
	}

	// 获得智能匹配数量
	public static int getBrandIRLibCount(int index) {
		return jni.getIPTVSmartIndex(index, 0);
	}

	// 定位从1开始
	public static int[] getBrandIRLib(int index) {
		// Entry 0 of the smart index is the count n and entries 1 to n are library numbers, so the
		// array holds n values and is empty when the count is 0.
		int c = getBrandIRLibCount(index) + 1;
		int[] arr = new int[c - 1];
		for (int i = 1; i < c; i++) {
			arr[i - 1] = jni.getIPTVSmartIndex(index, i);
		}
		return arr;
	}

	// 获得机型所在吉林库当中的码值下标.
	public static int getModelIndex(int index) {
		return jni.getIPTVModelIndex(index);
	}

	/**
	 * Library entry 0 follows the fixed "3000"; an entry 0 of 0x0a gives "30000a".
	 */
	private static StringBuilder getPrefix(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append("3000");
		String hex0 = Integer.toHexString(jni.getIPTVCodeLib(index, 0));
		if (hex0.length() < 2) {
			sb.append("0");
		}
		sb.append(hex0);
		return sb;
	}

	/**
	 * Entries 47 to 50 are the last four of LEN_IPTV; they go in before the checksum so that the
	 * checksum includes them.
	 */
	private static String getGroupCode(StringBuilder sb, int index) {
		String hex47 = Integer.toHexString(jni.getIPTVCodeLib(index, 47));
		String hex48 = Integer.toHexString(jni.getIPTVCodeLib(index, 48));
		String hex49 = Integer.toHexString(jni.getIPTVCodeLib(index, 49));
		String hex50 = Integer.toHexString(jni.getIPTVCodeLib(index, 50));
		if (hex47.length() < 2) {
			sb.append("0");
		}
		sb.append(hex47);
		if (hex48.length() < 2) {
			sb.append("0");
		}
		sb.append(hex48);
		if (hex49.length() < 2) {
			sb.append("0");
		}
		sb.append(hex49);
		if (hex50.length() < 2) {
			sb.append("0");
		}
		sb.append(hex50);
		// The checksum reads the first 18 characters, the whole builder when each entry fits in
		// one byte; a builder shorter than 18 characters makes substring throw.
		sb.append(jni.getNotAirLow8Sum(sb.toString()));
		return sb.toString();
	}
	
	/**
	 * Power uses entries 1 and 2.
	 */
	public static String getSwitch(int index) {
		StringBuilder sb = getPrefix(index);
		String hex1 = Integer.toHexString(jni.getIPTVCodeLib(index, 1));
		String hex2 = Integer.toHexString(jni.getIPTVCodeLib(index, 2));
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

	/**
	 * Volume up uses entries 5 and 6.
	 */
	public static String getVolumeRise(int index) {
		StringBuilder sb = getPrefix(index);
		String hex5 = Integer.toHexString(jni.getIPTVCodeLib(index, 5));
		String hex6 = Integer.toHexString(jni.getIPTVCodeLib(index, 6));
		if (hex5.length() < 2) {
			sb.append("0");
		}
		sb.append(hex5);
		if (hex6.length() < 2) {
			sb.append("0");
		}
		sb.append(hex6);
		return getGroupCode(sb, index);
	}
	
	/**
	 * Channel up uses entries 9 and 10.
	 */
	public static String getChannelRise(int index) {
		StringBuilder sb = getPrefix(index);
		String hex9 = Integer.toHexString(jni.getIPTVCodeLib(index, 9));
		String hex10 = Integer.toHexString(jni.getIPTVCodeLib(index, 10));
		if (hex9.length() < 2) {
			sb.append("0");
		}
		sb.append(hex9);
		if (hex10.length() < 2) {
			sb.append("0");
		}
		sb.append(hex10);
		return getGroupCode(sb, index);
	}
	
	/**
	 * Mute uses entries 3 and 4.
	 */
	public static String getSilence(int index) {
		StringBuilder sb = getPrefix(index);
		String hex3 = Integer.toHexString(jni.getIPTVCodeLib(index, 3));
		String hex4 = Integer.toHexString(jni.getIPTVCodeLib(index, 4));
		if (hex3.length() < 2) {
			sb.append("0");
		}
		sb.append(hex3);
		if (hex4.length() < 2) {
			sb.append("0");
		}
		sb.append(hex4);
		return getGroupCode(sb, index);
	}
	
	/**
	 * OK uses entries 17 and 18.
	 */
	public static String getOK(int index) {
		StringBuilder sb = getPrefix(index);
		String hex17 = Integer.toHexString(jni.getIPTVCodeLib(index, 17));
		String hex18 = Integer.toHexString(jni.getIPTVCodeLib(index, 18));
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
