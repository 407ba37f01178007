package vite.utils;

import java.math.BigInteger;

/**
 * BigInteger conversions.
 */
public class ByteUtil {

	/**
	 * Returns the unsigned big-endian magnitude of value, without the sign byte that
	 * BigInteger.toByteArray adds when the top bit is set.
	 */
	public static byte[] bigInttoBytes(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			byte[] tmp = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, tmp, 0, tmp.length);
			return tmp;
		}
		return bytes;
	}
}
