/*
 * Builds and checks the byte forms that blocks are hashed and signed over: Blake2b digests of any
 * size, 55-character text addresses checked against their checksum and turned into 21 raw bytes,
 * and account-block hashes. computeHash concatenates a block's fields in a fixed order, hashing
 * the data field separately and padding amount, fee and nonce to fixed widths. It then stores the
 * hex Blake2b-256 digest on the block. generatorSignature runs computeHash first and signs that
 * hash, so changing any field after signing means running both steps again.
 */
package vite;

import com.alibaba.fastjson.JSONObject;
import com.rfksystems.blake2b.Blake2b;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

import vite.api.vo.AccountBlock;
import vite.utils.ByteUtil;
import vite.utils.BytesUtils;

public class ViteWalletHelper {

	private static String defaultHash = "0000000000000000000000000000000000000000000000000000000000000000";
	/**
	 * Digest length in bytes: 256 bits / 8 = 32.
	 */
	private static final int DIGEST_256 = 256 / 8;

	public static byte[] digest256(final byte[]... bytes) {
		return digest(DIGEST_256, bytes);
	}

	/**
	 * Feeds each array in order into one Blake2b instance of digestSize bytes, so the result
	 * matches hashing their concatenation. A null element throws NullPointerException when its
	 * length is read.
	 */
	public static byte[] digest(final int digestSize, final byte[]... byteArrays) {
		Objects.requireNonNull(byteArrays, "Byte Arrays can't be null");
		final Blake2b blake2b = new Blake2b(null, digestSize, null, null);
		Stream.of(byteArrays).forEach(byteArray -> blake2b.update(byteArray, 0, byteArray.length));
		final byte[] output = new byte[digestSize];
		blake2b.digest(output, 0);
		return output;
	}

	/**
	 * 
	 * 验证普通地址格式
	 * 返回0为普通地址，返回1为合约地址，返回-1为错误地址格式
	 * @param viteAddress
	 * @return
	 */
	public static int checkAddressType(String viteAddress) {
		// A valid address is 55 characters: a 5-character prefix, 40 hex characters for the 20
		// address bytes and 10 hex characters for the 5 checksum bytes. The prefix text itself is
		// never compared.
		if (viteAddress == null || viteAddress.equals("") || viteAddress.length() != 55) {
			return -1;
		}
		byte[] address = null;
		byte[] checkSum = null;
		try {
			address = Hex.decodeHex(viteAddress.substring(5, 45));
			checkSum = Hex.decodeHex(viteAddress.substring(45, 55));
		} catch (DecoderException e) {
			e.printStackTrace();
			return -1;
		}
		// The checksum is a 5-byte Blake2b digest of the address bytes. An ordinary address stores
		// it as is, and a contract address stores every byte inverted.
		byte[] checkSumByte = digest(5, address);
		int type = -1;
		// The first byte picks the expected form. If it matches neither, type stays -1, the loop
		// below cannot return, and -1 is returned. Example: digest byte 0x3A matched by a stored
		// 0x3A gives type 0, and by a stored 0xC5 gives type 1.
		if (checkSumByte[0] == checkSum[0]) 
			type = 0;
		else if (checkSumByte[0] == ((byte)~checkSum[0]))
			type = 1;
		
		// Checks all five bytes under the chosen form, so a match on the first byte alone is not
		// enough.
		for (int i = 0; i < checkSumByte.length; i++) {
			if (type == 0 && checkSumByte[i] != checkSum[i])
				return -1;
			
			if (type == 1 && checkSumByte[i] != ((byte)~checkSum[i]))
				return -1;
		}
		return type;
	}
	
	/**
	 * Returns the 20 address bytes followed by one flag byte, 1 for a contract and 0 otherwise, 21
	 * bytes in all. Returns null for any address checkAddressType rejects.
	 */
	public static byte[] generateRealByteAddress(String viteAddress) {
		int type = checkAddressType(viteAddress);
		if (type == -1) return null; 
		byte[] address = null;
		try {
			address = Hex.decodeHex(viteAddress.substring(5, 45));
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		byte[] isContract = new byte[1];
		if (type == 1)
			isContract[0] = 1;
		else 
			isContract[0] = 0;
		return BytesUtils.byteMerger(address, isContract);
	}
	
	/**
	 * 将数据块块 accountBlock 用blake2b算法压缩成256 bit hash
	 * @param accountBlock
	 * @return
	 */
	public static AccountBlock computeHash(AccountBlock accountBlock) {
		
		// Hash input starts with the block type as one byte. The order of every append below is
		// part of the hash, so reordering them changes every block hash.
		byte[] sources = new byte[1];
		sources[0] = (byte) accountBlock.getBlockType();
		
		try {
			sources = BytesUtils.byteMerger(sources, Hex.decodeHex(accountBlock.getPrevHash()));
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		
		sources = BytesUtils.byteMerger(sources, BytesUtils.LongToBytes(accountBlock.getHeight()));
		
		// 得到地址的 hash字节          固定长度是21 byte
		sources = BytesUtils.byteMerger(sources,
				generateRealByteAddress(accountBlock.getAccountAddress()));
		
		// 发送交易
		if (accountBlock.getBlockType() == 2) {
			// Type 2 blocks append the receiver address, the amount and the token; every other
			// type appends the decoded fromBlockHash instead.
			sources = BytesUtils.byteMerger(sources, 
					generateRealByteAddress(accountBlock.getToAddress()));
			if (accountBlock.getAmount() != null) {
				// The amount is left-padded with zeros to 32 bytes: if it encodes to two bytes,
				// they are copied to indexes 30 and 31. An encoding longer than 32 bytes gives a
				// negative offset, and arraycopy throws.
				final byte[] amount = new byte[32];
				byte[] amounttmp = ByteUtil.bigInttoBytes(new BigInteger(accountBlock.getAmount()));
				System.arraycopy(amounttmp, 0, amount, 32 - amounttmp.length, amounttmp.length);
				sources = BytesUtils.byteMerger(sources, amount);
			}
			try {
				// Takes the 20 hex characters after the 4-character prefix, giving 10 bytes;
				// characters past index 24 are left out.
				sources = BytesUtils.byteMerger(sources, 
						Hex.decodeHex(accountBlock.getTokenId().substring(4, 24)));
			} catch (DecoderException e) {
				e.printStackTrace();
			}
		} else {
			try {
				sources = BytesUtils.byteMerger(sources, 
						Hex.decodeHex(accountBlock.getFromBlockHash()));
			} catch (DecoderException e) {
				e.printStackTrace();
			}	
		}
		
		// Data is Base64 text. Only its 32-byte Blake2b-256 digest enters the hash, and an empty
		// or null field adds nothing.
		if (accountBlock.getData() != null && !"".equals(accountBlock.getData())) {
			byte[] datahash = digest(DIGEST_256, Base64.decodeBase64(accountBlock.getData()));
			sources = BytesUtils.byteMerger(sources, datahash);
		}
		// Fee always contributes 32 bytes, padded the same way as the amount. All 32 bytes are
		// zero when the fee is null or empty.
		byte[] fee = new byte[32];
		if (accountBlock.getFee() != null && !"".equals(accountBlock.getFee())) {
			byte[] tmpfee = ByteUtil.bigInttoBytes(new BigInteger(accountBlock.getFee()));
			System.arraycopy(tmpfee, 0, fee, 32 - tmpfee.length, tmpfee.length);

		}
		sources = BytesUtils.byteMerger(sources, fee);
		
		if (accountBlock.getLogHash() != null) {
			try {
				sources = BytesUtils.byteMerger(sources, Hex.decodeHex(accountBlock.getLogHash()));
			} catch (DecoderException e) {
				e.printStackTrace();
			}
			
		}
		
		// Nonce always contributes 8 bytes, zero when absent. A decoded nonce longer than 8 bytes
		// makes arraycopy throw.
		byte[] nonce = new byte[8];
		if (accountBlock.getNonce() != null) {
			byte[] noncetmp = Base64.decodeBase64(accountBlock.getNonce());
			System.arraycopy(noncetmp, 0, nonce, 8 - noncetmp.length, noncetmp.length);
		}
		sources = BytesUtils.byteMerger(sources, nonce);
		
		// Hashes of any send blocks are appended in list order.
		if (accountBlock.getSendBlockList() != null) {
			for (AccountBlock sendBlock : accountBlock.getSendBlockList()) {
				try {
					sources = BytesUtils.byteMerger(sources, Hex.decodeHex(sendBlock.getHash()));
				} catch (DecoderException e) {
					e.printStackTrace();
				}
			}
		}
		byte[] hash = digest(DIGEST_256, sources);

		accountBlock.setHash(Hex.encodeHexString(hash));		
		return accountBlock;
	}
	
	/**
	 * 签名
	 * @param accountBlock
	 * @param prikeyStr
	 * @return
	 * @throws DecoderException 
	 */
	public static AccountBlock generatorSignature(AccountBlock accountBlock, String prikeyStr) throws DecoderException {
		// The hash is recomputed here so that the signature always covers the block's current
		// fields.
		accountBlock = computeHash(accountBlock);
		
		byte[] prikey = Hex.decodeHex(prikeyStr);
		// Only the first 32 bytes of the hex private key are used, both for signing and for the
		// public key. A shorter key is zero-padded to 32 bytes by Arrays.copyOf.
		byte[] sign = Wallet.sign(Hex.decodeHex(accountBlock.getHash()), Arrays.copyOf(prikey, 32));
		Base64 base64 = new Base64();
		accountBlock.setSignature(base64.encodeToString(sign));
		accountBlock.setPublicKey(base64.encodeToString(Wallet.createPublicKey(Arrays.copyOf(prikey, 32))));
		return accountBlock;
	}
	
	public static void main(String[] args) throws Exception {
		// Parses a sample block from JSON, recomputes its hash and prints it. computeHash does not
		// read the block's own hash or signature fields.
		String json = "{\"amount\":\"0\",\"data\":\"5L2g5aW9\",\"tokenId\":\"tti_5649544520544f4b454e6e40\",\"accountAddress\":\"vite_ab24ef68b84e642c0ddca06beec81c9acb1977bbd7da27a87a\",\"prevHash\":\"b7f5d802372bdff98eaac1c14f612774214394ab696f3f87b259b53224ee8ca9\",\"signature\":\"vSs8JCyMr2s5Am+vob8fxXdcpFRxqAPyFQHx6Y5uPbD0iu5bEpNUKBdhMwajKLtvlqesCjpb1xZrh0x66xqoCg==\",\"blockType\":2,\"publicKey\":\"WHZinxslscE+WaIqrUjGu2scOvorgD4Q+DQOOcDBv4M=\",\"toAddress\":\"vite_ab24ef68b84e642c0ddca06beec81c9acb1977bbd7da27a87a\",\"hash\":\"6d102854a9faa92ecef5da8ad09ca0fb29209cee2a146422ff2e1ccd3eba8eda\",\"height\":\"9\",\"timestamp\":1557807192}";		
		AccountBlock accountBlock = JSONObject.parseObject(json, AccountBlock.class);
		accountBlock = computeHash(accountBlock);
		System.out.println(accountBlock.getHash());

	}
	
	
}
