/*
 * Reads one set-top box infrared library set from the native JNI layer, by set index, and renders
 * it either whole or as single-key command strings. Each byte from jni.getSTBCodeLib is written as
 * at least two lowercase hex digits. A key command is built in a fixed order. getPrefix writes
 * "3000" and byte 0, the key method appends its two key bytes, then getGroupCode appends bytes 47
 * to 50 and the value jni.getNotAirLow8Sum returns for all the text so far. The smart-index
 * methods read a count from slot 0 and the entries from slot 1 onward, and getModelIndex asks the
 * native layer for a model index directly.
 */
package com.welmerio.ircodelib;

/**
 * 机顶盒标准库码的获取
 * 
 */
public class STBTool {
	
	/**
	 * Number of byte positions read per set. When every byte is in 0 to 0xff, getCodeLib returns
	 * 102 characters.
	 */
	public static final int LEN_STB = 51; //机顶盒的标准库码段长度

	/**
	 * Native accessor obtained once when the class loads and shared by every method here.
	 */
	private static JNI jni = JNI.getInstance();

    /**
     * 获取指定遥控器中第index套红外库吗值
     */
	public static String getCodeLib(int index){
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < LEN_STB; i++) {
			String t = Integer.toHexString(jni.getSTBCodeLib(index, i));
			// Pads a one-digit value so each byte takes two characters, e.g. 0xc becomes "0c".
			// Longer hex text is appended as it is.
			if(t.length() < 2) {
				 s.append("0");
			}
			s.append(t);
		}
		return s.toString();
	}

    /**
     * 该功能相当于jni.getSTBCodeLib(index, i)接口的批量功能
     *
     * @param index 第index套红外库吗值
     * @return 库码值数组
     */
    public static int[] getCodeLibBytes(int index) {
        int[] buff = new int[LEN_STB];
        for (int i = 0; i < LEN_STB; i++) {
            // Same positions as getCodeLib, but the raw ints are returned without hex formatting
            // or padding.
            buff[i] = jni.getSTBCodeLib(index, i);
        }
        return buff;
    }

    /**
     * 获取第index套的红外库子库个数
     *
     * @param index 第index套
     * @return 子库个数
     */
	public static int getBrandIRLibCount(int index){
		// Slot 0 of the smart index holds the number of entries that getBrandIRLib reads
		// afterwards.
		return jni.getSTBSmartIndex(index, 0);
	}

    /**
     * 获取第index套的红外库子库索引
     *
     * @param index 第index套
     * @return 子库索引值
     */
	public static int[] getBrandIRLib(int index){
		int count = getBrandIRLibCount(index);
		// The array is sized from slot 0, so a count of zero gives an empty array and a negative
		// count throws NegativeArraySizeException.
		int[] brand = new int[count];
		// Entries sit at slots 1 to count, hence the shift by one when storing. For count 2, slots
		// 1 and 2 go to positions 0 and 1.
		for (int i = 1; i <= brand.length; i++) {
			brand[i - 1] = jni.getSTBSmartIndex(index, i);
		}
		return brand;
	}
	
	/**
	 * 机顶盒真实型号库索引
	 * @param index 第index套索引
	 * @return 型号库索引
	 */
	public static int getModelIndex(int index){
		// Takes only the set index, with no slot argument, and returns the native value unchanged.
		return jni.getSTBModelIndex(index);
	}
	
	/**
	 * Starts every key command and returns the builder itself, so the caller can keep appending
	 * before getGroupCode finishes it.
	 */
	private static StringBuilder getPrefix(int index){
		StringBuilder code = new StringBuilder();
		code.append("3000");
		String headerCode = Integer.toHexString(jni.getSTBCodeLib(index, 0));
		if(headerCode.length() < 2){
			code.append("0");
		}
		code.append(headerCode);
		return code;
	}
	
	private static String getGroupCode(StringBuilder code,int index){
		// Bytes 47 to 50 are the last four of the 51-byte set and are the same for every key
		// command.
		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 47));
		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 48));
		String code3 = Integer.toHexString(jni.getSTBCodeLib(index, 49));
		String code4 = Integer.toHexString(jni.getSTBCodeLib(index, 50));
		if(code1.length() < 2){
			code.append("0");
		}
		code.append(code1);
		if(code2.length() < 2){
			code.append("0");
		}
		code.append(code2);
		if(code3.length() < 2){
			code.append("0");
		}
		code.append(code3);
		if(code4.length() < 2){
			code.append("0");
		}
		code.append(code4);
		
		// The appended value is computed over everything written so far, so it must come last;
		// appending the key bytes after it would leave them outside the text it was computed from.
		code.append(jni.getNotAirLow8Sum(code.toString()));
		return code.toString();
	}

    /**
     * 获取待机键
     *
     * @param index 第index套
     * @return 库码值
     */
	public static String getWait(int index){
		// Standby key uses bytes 1 and 2. Header 0x12 with bytes 0x4 and 0xfb gives "30001204fb"
		// before the group bytes.
		StringBuilder code = getPrefix(index);
		
		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 1));
		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 2));
		if(code1.length() < 2){
			code.append("0");
		}
		code.append(code1);
		if(code2.length() < 2){
			code.append("0");
		}
		code.append(code2);
		
		return getGroupCode(code,index);
	}

    /**
     * 获取音量+键
     *
     * @param index 第index套
     * @return 库码值
     */
	public static String getVolumeRise(int index){
		StringBuilder code = getPrefix(index);
		
		// Volume-up key reads bytes 37 and 38.
		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 37));
		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 38));
		if(code1.length() < 2){
			code.append("0");
		}
		code.append(code1);
		if(code2.length() < 2){
			code.append("0");
		}
		code.append(code2);
		
		return getGroupCode(code, index);
	}

    /**
     * 获取频道+键
     *
     * @param index 第index套
     * @return 库码值
     */
  	public static String getChannelRise(int index){
  		StringBuilder code = getPrefix(index);
  		
  		// Channel-up key reads bytes 41 and 42.
  		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 41));
  		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 42));
  		if(code1.length() < 2){
  			code.append("0");
  		}
  		code.append(code1);
  		if(code2.length() < 2){
  			code.append("0");
  		}
  		code.append(code2);
  		
  		return getGroupCode(code, index);
  		
  	}

    /**
     * 获取音量-键
     *
     * @param index 第index套
     * @return 库码值
     */
  	public static String getVolumeLow(int index){
  		StringBuilder code = getPrefix(index);
  		
  		// Volume-down key reads bytes 39 and 40, the pair just after volume-up.
  		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 39));
  		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 40));
  		if(code1.length() < 2){
  			code.append("0");
  		}
  		code.append(code1);
  		if(code2.length() < 2){
  			code.append("0");
  		}
  		code.append(code2);
  		
  		return getGroupCode(code, index);
  	}

    /**
     * 获取OK键
     *
     * @param index 第index套
     * @return 库码值
     */
  	public static String getOK(int index){
  		StringBuilder code = getPrefix(index);
  		
  		// OK key reads bytes 31 and 32.
  		String code1 = Integer.toHexString(jni.getSTBCodeLib(index, 31));
  		String code2 = Integer.toHexString(jni.getSTBCodeLib(index, 32));
  		if(code1.length() < 2){
  			code.append("0");
  		}
  		code.append(code1);
  		if(code2.length() < 2){
  			code.append("0");
  		}
  		code.append(code2);
  		
  		return getGroupCode(code, index);
  	}

}
