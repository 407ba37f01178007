package vite.bean;

/**
 * A derived Vite key: the address and the 64-byte private key (key followed by public key), both
 * as text.
 */
public class Key {

	private String hexAddress;
	private String hexPriKey;

	public Key(String hexAddress, String hexPriKey) {
		this.hexAddress = hexAddress;
		this.hexPriKey = hexPriKey;
	}

	public String getHexAddress() {
		return hexAddress;
	}

	public String getHexPriKey() {
		return hexPriKey;
	}
}
