/*
 * Builds hex command strings for an air conditioner, reading its code library one entry at a time
 * through the shared JNI instance. Every command method starts with getPrefix and then appends a
 * fixed or value-filled hex segment. It then passes the builder to getGroupCode, which appends the
 * whole library string, a literal "ff" and a one-byte checksum from l8Sum. Entry 0 of a library
 * gives how many entries follow it.
 */
package com.welmerio.ircodelib;

public class AirTool {
	// 空调吉林库
	// 0：功能码位数 1~n:码值

	private static JNI jni = JNI.getInstance();

	// 获得吉林库
	// 编号 返回2：空调 字符串
	public static String getCodeLib(int index) {
		// The +1 counts entry 0 itself, so an entry 0 of 3 reads entries 0 through 3.
		int len = jni.getAIRCodeLib(index, 0) + 1;
		StringBuilder sb = new StringBuilder();
		String hex;
		for (int i = 0; i < len; i++) {
			hex = Integer.toHexString(jni.getAIRCodeLib(index, i));
			// toHexString drops leading zeros, so 5 gives "5", which is padded to "05" to keep two
			// characters per entry.
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// 编号 返回2：空调 字节流
	public static int[] getCodeLibBytes(int index) {
		// Uses the same length rule as getCodeLib but returns the raw ints instead of hex text.
		int len = jni.getAIRCodeLib(index, 0) + 1, buf[] = new int[len];
		for (int i = 0; i < len; i++) {
			buf[i] = jni.getAIRCodeLib(index, i);
		}
		return buf;
	}

	// 获得智能匹配数量
	public static int getBrandIRLibCount(int index) {
		return jni.getAIRSmartIndex(index, 0);
	}

	// 定位从1开始
	public static int[] getBrandIRLib(int index) {
		// Entry 0 of the smart index is the count n, and entries 1 to n are library numbers, so
		// the array has n elements; a count of 0 gives an empty array.
		int c = getBrandIRLibCount(index) + 1;
		int[] arr = new int[c - 1];
		for (int i = 1; i < c; i++) {
			arr[i - 1] = jni.getAIRSmartIndex(index, i);
		}
		return arr;
	}

	// 获得机型所在吉林库当中的码值下标.
	public static int getModelIndex(int index) {
		return jni.getAIRModelIndex(index);
	}

	/**
	 * Left-pads the index to four hex digits after "3001", so index 26 gives "3001001a"; an index
	 * above 0xffff gives more than four digits.
	 */
	private static StringBuilder getPrefix(int index) {
		StringBuilder sb = new StringBuilder();
		String ind = Integer.toHexString(index);
		for (int len = ind.length(); len < 4; len++) {
			ind = "0" + ind;
		}
		sb.append("3001" + ind);
		return sb;
	}

	/**
	 * The checksum is taken after the library is appended but before "ff" and the checksum itself,
	 * so l8Sum sees the prefix, the command segment and the library.
	 */
	private static String getGroupCode(StringBuilder sb, int index) {
		String lib = getCodeLib(index);
		sb.append(lib);
		int sum = l8Sum(sb.toString(), lib);
		sb.append("ff");
		String hex = Integer.toHexString(sum);
		if (hex.length() < 2) {
			hex = 0 + hex;
		}
		sb.append(hex);
		return sb.toString();
	}

	public static String getSwitchCode(int index, boolean on) {
		StringBuilder sb = getPrefix(index);

		if (on) {
			sb.append("19010201010101");
		} else {
			sb.append("19010201000101");
		}
		return getGroupCode(sb, index);
	}

	/**
	 * 设置空调的温度
	 * 
	 * @param tem
	 *            温度
	 * */
	public static String getTemRise(int index, int tem) {
		StringBuilder sb = getPrefix(index);

		// Temperatures outside 19 to 30 fall back to 25; 24 becomes "18" in hex, giving the
		// segment "18010201010601".
		if (tem > 30 || tem < 19) {
			tem = 25;
		}
		String t = Integer.toHexString(tem);
		if (t.length() < 2) {
			t = "0" + t;
		}
		sb.append(t + "010201010601");
		return getGroupCode(sb, index);
	}

	public static String getModel(int index, int model) {
		StringBuilder sb = getPrefix(index);

		if (model < 1 || model > 5)// 模式 1~5
		{
			// An out-of-range mode becomes 1; mode 3 gives the segment "19010201010302".
			model = 1;
		}
		sb.append("19010201010" + model + "02");
		return getGroupCode(sb, index);
	}

	public static String getWind(int index, int wind) {
		StringBuilder sb = getPrefix(index);

		if (wind < 1 || wind > 4)// 风速 1~4
		{
			// An out-of-range speed becomes 1; speed 2 gives the segment "19020201010302".
			wind = 1;
		}
		sb.append("190" + wind + "0201010302");
		return getGroupCode(sb, index);
	}

	public static String getRefrigeration(int index) {
		StringBuilder sb = getPrefix(index);
		sb.append("19020201010202");
		return getGroupCode(sb, index);
	}

	// 计算低八位和
	private static int l8Sum(String code, String lib) {
		// Parses fixed hex fields from the start of code, adds every byte pair of lib, adds 0xFF
		// and keeps the low eight bits.
		int a1, a2, a3, a4, k1, k2, k3, k4, k5, k6, k7, sum, i;
		a1 = Integer.parseInt(code.substring(0, 2), 16);
		a2 = Integer.parseInt(code.substring(2, 4), 16);
		a3 = Integer.parseInt(code.substring(4, 6), 16);
		a4 = Integer.parseInt(code.substring(6, 8), 16);
		k1 = Integer.valueOf(code.substring(8, 10), 16);
		k2 = Integer.valueOf(code.substring(10, 12), 16);
		k3 = Integer.valueOf(code.substring(12, 14), 16);
		k4 = Integer.valueOf(code.substring(14, 16), 16);
		k5 = Integer.valueOf(code.substring(16, 18), 16);
		k6 = Integer.valueOf(code.substring(18, 20), 16);
		k7 = Integer.valueOf(code.substring(18, 22), 16);

		int he = 0;
		// lib is read two characters at a time, which matches the two-digit padding done by
		// getCodeLib.
		for (i = 0; i < lib.length(); i += 2) {
			he += Integer.parseInt(lib.substring(i, i + 2), 16);
		}
		sum = a1 + a2 + a3 + a4 + he + k1 + k2 + k3 + k4 + k5 + k6 + k7 + 0xFF;
		// Masking keeps the result in 0 to 255; a total of 0x3a5 gives 0xa5.
		return sum & 0xFF;
	}
}
