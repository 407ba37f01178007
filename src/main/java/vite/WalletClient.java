/*
 * Derives a key pair at a given index from a space-separated mnemonic phrase, throwing
 * RuntimeException when the phrase is empty or its words fail the English word-list check. main
 * prints the derived address and private key, then a freshly generated mnemonic.
 */
package vite;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vite.bean.Key;
import vite.bean.ViteMnemonics;

public class WalletClient {

	public static Key getKeyPairFromMnemonics(String mnemonics, int index) {
		if (StringUtils.isEmpty(mnemonics)){
			throw new RuntimeException("mnemonics cannpt be empty!");
		}
		List<String> mnemonicList = Arrays.asList(mnemonics.split(" "));
		if (!ViteMnemonics.isValid(mnemonicList, ViteMnemonics.ViteMnemonicLanguage.ENGLISH)){
			throw new RuntimeException("mnemonics is not right for bip39!");
		}
		return Wallet.generateKeyPairsFromMnemonics(mnemonics, index  ,0);
	}

	public static void main(String[] args) {
		Key key = getKeyPairFromMnemonics(args.length > 0 ? String.join(" ", args) : "YOUR_MNEMONIC_WORDS", 0);
		System.out.println(key.getHexAddress() + "\t" + key.getHexPriKey());
		List<String> list = Wallet.createBip39Mnemonic();
		System.out.println(JSONObject.toJSONString(list));
	}
}
