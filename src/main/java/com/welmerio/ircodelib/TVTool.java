/*
 * Reads one television infrared library set from the native JNI layer, by set index, and renders
 * it either whole or as single-key command strings. Each byte from jni.getTVCodeLib is written as
 * at least two lowercase hex digits. A key command is built in a fixed order. getPrefix writes
 * "3000" and byte 0, the key method appends its two key bytes, then getGroupCode appends bytes 51
 * to 54 and the value jni.getNotAirLow8Sum returns for all the text so far. The smart-index
 * methods read a count from slot 0 and the entries from slot 1 onward, and getModelIndex asks the
 * native layer for a model index directly.
 */
package com.welmerio.ircodelib;

/**
 * 电视标准库命令获取工具
 *
 */
public class TVTool {
	
	/**
	 * Number of byte positions read per set. When every byte is in 0 to 0xff, getCodeLib returns
	 * 110 characters.
	 */
	public static final int LEN_TV = 55; //电视历史库长度

	/**
	 * Native accessor obtained once when the class loads and shared by every method here.
	 */
	private static JNI jni = JNI.getInstance();
	
	/**
	 * Returns all 55 bytes of the set as one hex string, two characters per byte in the range 0 to
	 * 0xff.
	 */
	public static String getCodeLib(int index) {
		StringBuilder tvCode = new StringBuilder();
		for (int i = 0; i < LEN_TV; i++) {
			String t = Integer.toHexString(jni.getTVCodeLib(index, i));
			// Pads a one-digit value so each byte takes two characters, e.g. 0x3 becomes "03".
			// Longer hex text is appended as it is.
			if(t.length() < 2) {
			 tvCode.append("0");
			}
			tvCode.append(t);
		}
		return tvCode.toString();
	}

    /**
     * 该功能相当于jni.getTVCodeLib(index, i)接口的批量功能
     *
     * @param index 第index套红外库吗值
     * @return 库码值数组
     */
    public static int[] getCodeLibBytes(int index) {
        int[] buff = new int[LEN_TV];
        for (int i = 0; i < LEN_TV; i++) {
            // Same positions as getCodeLib, but the raw ints are returned without hex formatting
            // or padding.
            buff[i] = jni.getTVCodeLib(index, i);
        }
        return buff;
    }

    /**
     * 获取第index套红外库的子库个数
     *
     * @param index 指定套数值
     * @return 子库个数
     */
	public static int getBrandIRLibCount(int index){
		// Slot 0 of the smart index holds the number of entries that getBrandIRLib reads
		// afterwards.
		return jni.getTVSmartIndex(index, 0);
	}

    /**
     * 获取第index套红外库的所有子库索引
     *
     * @param index 指定套数值
     * @return 所有子库索引
     */
	public static int[] getBrandIRLib(int index){
		int count = getBrandIRLibCount(index);
		// The array is sized from slot 0, so a count of zero gives an empty array and a negative
		// count throws NegativeArraySizeException.
		int[] brand = new int[count];
		// Entries sit at slots 1 to count, hence the shift by one when storing. For count 4, slots
		// 1 to 4 go to positions 0 to 3.
		for (int i = 1; i <= brand.length; i++) {
			brand[i - 1] = jni.getTVSmartIndex(index, i);
		}
		return brand;
	}
	
	/**
	 * 电视真实型号库索引
	 * @param index 第index套索引
	 * @return 型号库索引
	 */
	public static int getModelIndex(int index){
		// Takes only the set index, with no slot argument, and returns the native value unchanged.
		return jni.getTVModelIndex(index);
	}
	
	/**
	 * Starts every key command and returns the builder itself, so the caller can keep appending
	 * before getGroupCode finishes it.
	 */
	private static StringBuilder getPrefix(int index){
		StringBuilder tvCode = new StringBuilder();
		tvCode.append("3000");
		String headerCode = Integer.toHexString(jni.getTVCodeLib(index, 0));
		if(headerCode.length() < 2){
			tvCode.append("0");
		}
		tvCode.append(headerCode);
		return tvCode;
	}
	
	private static String getGroupCode(StringBuilder tvCode,int index){
		// Bytes 51 to 54 are the last four of the 55-byte set and are the same for every key
		// command.
		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 51));
		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 52));
		String code3 = Integer.toHexString(jni.getTVCodeLib(index, 53));
		String code4 = Integer.toHexString(jni.getTVCodeLib(index, 54));
		if(code1.length() < 2){
			tvCode.append("0");
		}
		tvCode.append(code1);
		if(code2.length() < 2){
			tvCode.append("0");
		}
		tvCode.append(code2);
		if(code3.length() < 2){
			tvCode.append("0");
		}
		tvCode.append(code3);
		if(code4.length() < 2){
			tvCode.append("0");
		}
		tvCode.append(code4);
		
		// The appended value is computed over everything written so far, so it must come last;
		// appending the key bytes after it would leave them outside the text it was computed from.
		tvCode.append(jni.getNotAirLow8Sum(tvCode.toString()));
		return tvCode.toString();
	}

    /**
     * 获取电源键
     * @param index 指定套数值
     * @return 库码值
     */
	public static String getSwitch(int index){
		// Power key uses bytes 11 and 12. Header 0x9 with bytes 0x20 and 0xdf gives "30000920df"
		// before the group bytes.
		StringBuilder lib = getPrefix(index);
		
		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 11));
		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 12));
		if(code1.length() < 2){
			lib.append("0");
		}
		lib.append(code1);
		if(code2.length() < 2){
			lib.append("0");
		}
		lib.append(code2);
		
		return getGroupCode(lib,index);
	}

    /**
     * 获取音量+键
     *
     * @param index 指定套数值
     * @return 库码值
     */
	public static String getVolumeRise(int index){
		StringBuilder lib = getPrefix(index);
		
		// Volume-up key reads bytes 9 and 10.
		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 9));
		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 10));
		if(code1.length() < 2){
			lib.append("0");
		}
		lib.append(code1);
		if(code2.length() < 2){
			lib.append("0");
		}
		lib.append(code2);
		
		return getGroupCode(lib, index);
	}

    /**
     * 获取频道+键
     *
     * @param index 指定套数值
     * @return 库码值
     */
  	public static String getChannelRise(int index){
  		StringBuilder lib = getPrefix(index);
  		
  		// Channel-up key reads bytes 3 and 4.
  		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 3));
  		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 4));
  		if(code1.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code1);
  		if(code2.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code2);
  		
  		return getGroupCode(lib, index);
  	}

    /**
     * 获取静音键
     *
     * @param index 指定套数值
     * @return 库码值
     */
  	public static String getSilence(int index){
  		StringBuilder lib = getPrefix(index);
  		
  		// Mute key reads bytes 13 and 14.
  		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 13));
  		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 14));
  		if(code1.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code1);
  		if(code2.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code2);
  		
  		return getGroupCode(lib, index);
  		
  	}

    /**
     * 获取OK键
     *
     * @param index 指定套数值
     * @return 库码值
     */
  	public static String getOK(int index){
  		StringBuilder lib = getPrefix(index);
  		
  		// OK key reads bytes 41 and 42.
  		String code1 = Integer.toHexString(jni.getTVCodeLib(index, 41));
  		String code2 = Integer.toHexString(jni.getTVCodeLib(index, 42));
  		if(code1.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code1);
  		if(code2.length() < 2){
  			lib.append("0");
  		}
  		lib.append(code2);
  		
  		return getGroupCode(lib, index);
  	}
  	
}
