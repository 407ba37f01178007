package vite.bean;

import java.util.List;

import org.web3j.crypto.MnemonicUtils;

/**
 * BIP39 mnemonic validation.
 */
public class ViteMnemonics {

	/**
	 * Word lists a phrase may be checked against; English is the one list there is.
	 */
	public enum ViteMnemonicLanguage {
		ENGLISH
	}

	/**
	 * True when the words form a BIP39 phrase of the language: every word is in its list and the
	 * checksum is right.
	 */
	public static boolean isValid(List<String> words, ViteMnemonicLanguage language) {
		return MnemonicUtils.validateMnemonic(String.join(" ", words));
	}
}
