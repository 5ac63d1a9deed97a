/*
 * Stands in for et.song.jni.ir.ETIR of the et.song IR SDK, which looks up the IR code of one key.
 * It holds no real codes: the record is worked out from the arguments, so the same device type,
 * code set and key always give the same bytes.
 */
package et.song.jni.ir;

public class ETIR {

	/**
	 * Returns 10 bytes: type (2 bytes, high first), code set (2 bytes), key number, four code bytes
	 * hashed from the three arguments, and the low eight bits of the sum of the first nine bytes.
	 */
	public static byte[] SearchCode(int type, int codeIndex, int keyNo) {
		byte[] record = new byte[10];
		record[0] = (byte) (type >> 8);
		record[1] = (byte) type;
		record[2] = (byte) (codeIndex >> 8);
		record[3] = (byte) codeIndex;
		record[4] = (byte) keyNo;
		int h = ((type * 31 + codeIndex) * 31 + keyNo) * 0x9e3779b1;
		for (int i = 5; i < 9; i++) {
			h ^= h >>> 15;
			h *= 0x85ebca6b;
			record[i] = (byte) (h >>> 24);
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += record[i] & 0xff;
		}
		record[9] = (byte) sum;
		return record;
	}
}
