package vite.utils;

/**
 * Byte array helpers for building hash preimages.
 */
public class BytesUtils {

	/**
	 * Returns a new array holding a followed by b.
	 */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] merged = new byte[a.length + b.length];
		System.arraycopy(a, 0, merged, 0, a.length);
		System.arraycopy(b, 0, merged, a.length, b.length);
		return merged;
	}

	/**
	 * Returns the 8 big-endian bytes of value.
	 */
	public static byte[] LongToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}
}
