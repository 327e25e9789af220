/*
 * Packs a byte, an int or a float's bits into little-endian byte arrays, and reads a 32-bit int
 * back from four bytes at an offset.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public class Converter {
	public static byte[] byteToByteArray(byte num) {
		byte[] array = new byte[1];
		array[0] = num;
		return array;
	}
	
	public static byte[] intToByteArray(int num) {
		byte[] array = new byte[4];
		// Lowest byte first: 0x12345678 gives 78 56 34 12.
		array[0] = (byte) (num & 0xFF);
		array[1] = (byte) ((num >> 8) & 0xFF);
		array[2] = (byte) ((num >> 16) & 0xFF);
		array[3] = (byte) ((num >> 24) & 0xFF);
	     return array;
	}
	
	public static byte[] floatToByteArray(float num) {
		int float_bits = Float.floatToIntBits(num);
		byte[] array = new byte[4];
		array[0] = (byte) (float_bits & 0xFF);
		array[1] = (byte) ((float_bits >> 8) & 0xFF);
		array[2] = (byte) ((float_bits >> 16) & 0xFF);
		array[3] = (byte) ((float_bits >> 24) & 0xFF);
	     return array;
	}

	public static int byteArrayToInt(byte [] array, int offset) {
		int num = 0;
		num |= array[offset] & 0xFF;
		num |= (array[1 + offset] & 0xFF) << 8;
		num |= (array[2 + offset] & 0xFF) << 16;
		// The top byte needs no mask, because shifting by 24 pushes its sign-extended bits out of
		// the int.
		num |= array[3 + offset] << 24;
		return num;
	}
}
