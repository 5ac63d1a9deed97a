/*
 * Exposes the native IRCodeLib library to Java. A static block loads the library when the class
 * initializes, and a lazily created shared instance serves the tool classes. Each native accessor
 * returns a single library entry, a single smart-match entry or a model index per call.
 * getNotAirLow8Sum is plain Java and produces the checksum that the DVD, fan and IPTV tools
 * append.
 */
package com.welmerio.ircodelib;

public class JNI {
	static {
		// Runs once at class initialization; if the library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("IRCodeLib");
	}
	/**
	 * Public and assignable; getInstance creates an instance only while this is null and otherwise
	 * returns whatever it holds.
	 */
	public static JNI instance;

	public static JNI getInstance() {
		if (instance == null) {
			instance = new JNI();
		}
		return instance;
	}

	// 获得所有匹配码
	// 产品类型1：电视 2：空调 3：机顶盒 4：投影仪 5：风扇 6：DVD 7：IPTV
	public native int getIRCodeArray(int objs[], int len);

	// 获得吉林库
	// 编号 返回1：电视
	public native int getTVCodeLib(int index, int dex);

	// 编号 返回2：空调
	public native int getAIRCodeLib(int index, int dex);

	// 编号 返回3：机顶盒
	public native int getSTBCodeLib(int index, int dex);

	// 编号 返回4：投影仪
	public native int getPJTCodeLib(int index, int dex);

	// 编号 返回5：风扇
	public native int getFansCodeLib(int index, int dex);

	// 编号 返回6：DVD
	public native int getDVDCodeLib(int index, int dex);

	// 编号 返回7：IPTV
	public native int getIPTVCodeLib(int index, int dex);

	// ----------------------------------------------------------

	// 获得智能匹配
	// int dex 0 智能匹配代码总数量 1~n对应的代码库序号
	public native int getTVSmartIndex(int index, int dex);

	// 编号 返回2：空调
	public native int getAIRSmartIndex(int index, int dex);

	// 编号 返回3：机顶盒
	public native int getSTBSmartIndex(int index, int dex);

	// 编号 返回4：投影仪
	public native int getPJTSmartIndex(int index, int dex);

	// 编号 返回5：风扇
	public native int getFansSmartIndex(int index, int dex);

	// 编号 返回6：DVD
	public native int getDVDSmartIndex(int index, int dex);

	// 编号 返回7：IPTV
	public native int getIPTVSmartIndex(int index, int dex);

	// ----------------------------------------------------------

	/**
	 * 获得机型序号.
	 * @param index
	 *            编号
	 * @return 机型序号.
	 */
	public native int getTVModelIndex(int index);
	
	public native int getAIRModelIndex(int index);

	public native int getSTBModelIndex(int index);

	public native int getDVDModelIndex(int index);
	
	public native int getIPTVModelIndex(int index);

	// ----------------------------------------------------------

	// 计算前9个字节的低八位和
	public String getNotAirLow8Sum(String code) {

		// Parses the first nine two-character hex fields of code and sums them; characters after
		// the 18th are ignored, and a shorter code makes substring throw.
		int k1, k2, k3, k4, k5, k6, k7, k8, k9, sum;
		k1 = Integer.parseInt(code.substring(0, 2), 16);
		k2 = Integer.parseInt(code.substring(2, 4), 16);
		k3 = Integer.parseInt(code.substring(4, 6), 16);
		k4 = Integer.parseInt(code.substring(6, 8), 16);
		k5 = Integer.parseInt(code.substring(8, 10), 16);
		k6 = Integer.parseInt(code.substring(10, 12), 16);
		k7 = Integer.parseInt(code.substring(12, 14), 16);
		k8 = Integer.parseInt(code.substring(14, 16), 16);
		k9 = Integer.parseInt(code.substring(16, 18), 16);

		sum = ((k1 + k2 + k3 + k4 + k5 + k6 + k7 + k8 + k9) & 0xff);

		// Padded to two characters; a sum of 0x107 masks to 0x07 and is returned as "07".
		String hex = Integer.toHexString(sum);
		if (hex.length() < 2) {
			hex = 0 + hex;
		}
		return hex;
	}
}
