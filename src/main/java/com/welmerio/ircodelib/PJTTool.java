/*
 * Reads one projector infrared library set from the native JNI layer, by set index, and renders it
 * either whole or as single-key command strings. Each byte from jni.getPJTCodeLib is written as at
 * least two lowercase hex digits. A key command is built in a fixed order. getPrefix writes "3000"
 * and byte 0, the key method appends its two key bytes, then getGroupCode appends bytes 45 to 48
 * and the value jni.getNotAirLow8Sum returns for all the text so far. The smart-index methods read
 * a count from slot 0 and the entries from slot 1 onward.
 */
package com.welmerio.ircodelib;

/**
 * 投影仪红外库命令获取工具
 *
 */
public class PJTTool {
	
	/**
	 * Number of byte positions read per set. When every byte is in 0 to 0xff, getCodeLib returns
	 * twice this many characters, that is 98.
	 */
	public static final int LEN_PJT = 49; //投影仪的标准库码段长度

	/**
	 * Native accessor obtained once when the class loads and shared by every method here.
	 */
	private static JNI jni = JNI.getInstance();

    /**
     * 获取指定遥控器中第index套红外库吗值
     */
	public static String getCodeLib(int index){
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < LEN_PJT; i++) {
			String t = Integer.toHexString(jni.getPJTCodeLib(index, i));
			// Pads a one-digit value so each byte takes two characters, e.g. 0x7 becomes "07".
			// Longer hex text is appended as it is.
			if(t.length() < 2) {
			 s.append("0");
			}
			s.append(t);
		}
		return s.toString();
	}

    /**
     * 该功能相当于jni.getPJTCodeLib(index, i)接口的批量功能
     *
     * @param index 第index套红外库吗值
     * @return 库码值数组
     */
    public static int[] getCodeLibBytes(int index) {
        int[] buff = new int[LEN_PJT];
        for (int i = 0; i < LEN_PJT; i++) {
            // Same positions as getCodeLib, but the raw ints are returned without hex formatting
            // or padding.
            buff[i] = jni.getPJTCodeLib(index, i);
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
		return jni.getPJTSmartIndex(index, 0);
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
		// Entries sit at slots 1 to count, hence the shift by one when storing. For count 3, slots
		// 1, 2 and 3 go to positions 0, 1 and 2.
		for (int i = 1; i <= brand.length; i++) {
			brand[i - 1] = jni.getPJTSmartIndex(index, i);
		}
		return brand;
	}
	
	/**
	 * Starts every key command and returns the builder itself, so the caller can keep appending
	 * before getGroupCode finishes it.
	 */
	private static StringBuilder getPrefix(int index){
		StringBuilder code = new StringBuilder();
		code.append("3000");
		String headerCode = Integer.toHexString(jni.getPJTCodeLib(index, 0));
		if(headerCode.length() < 2){
			code.append("0");
		}
		code.append(headerCode);
		return code;
	}
	
	private static String getGroupCode(StringBuilder code,int index){
		// Bytes 45 to 48 are the last four of the 49-byte set and are the same for every key
		// command.
		String code1 = Integer.toHexString(jni.getPJTCodeLib(index, 45));
		String code2 = Integer.toHexString(jni.getPJTCodeLib(index, 46));
		String code3 = Integer.toHexString(jni.getPJTCodeLib(index, 47));
		String code4 = Integer.toHexString(jni.getPJTCodeLib(index, 48));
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
     * 获取开关键
     *
     * @param index 第index套
     * @return 库码值
     */
	public static String getStarting(int index){
		// Power key uses bytes 1 and 2. Header 0x5 with bytes 0x1a and 0x3 gives "3000051a03"
		// before the group bytes.
		StringBuilder code = getPrefix(index);
		
		String code1 = Integer.toHexString(jni.getPJTCodeLib(index, 1));
		String code2 = Integer.toHexString(jni.getPJTCodeLib(index, 2));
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
     * 获取音量上键
     *
     * @param index 第index套
     * @return 库码值
     */
	public static String getVolumeRise(int index){
		StringBuilder code = getPrefix(index);
		
		// Volume-up key reads bytes 33 and 34.
		String code1 = Integer.toHexString(jni.getPJTCodeLib(index, 33));
		String code2 = Integer.toHexString(jni.getPJTCodeLib(index, 34));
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
     * 获取菜单键
     *
     * @param index 第index套
     * @return 库码值
     */
  	public static String getMenu(int index){
  		StringBuilder code = getPrefix(index);
  		
  		// Menu key reads bytes 19 and 20.
  		String code1 = Integer.toHexString(jni.getPJTCodeLib(index, 19));
  		String code2 = Integer.toHexString(jni.getPJTCodeLib(index, 20));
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
  		
  		// OK key reads bytes 21 and 22.
  		String code1 = Integer.toHexString(jni.getPJTCodeLib(index, 21));
  		String code2 = Integer.toHexString(jni.getPJTCodeLib(index, 22));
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
