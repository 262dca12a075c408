// Stand-in for the application server's password utility: decodes nothing, hands a plain password back as is and refuses an encoded ({tag}-prefixed) one.
package com.ibm.websphere.crypto;

public class PasswordUtil {

	public static String decode(String encoded) throws InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException {
		if (encoded != null && encoded.startsWith("{") && encoded.indexOf('}') > 0)
			throw new InvalidPasswordDecodingException("encoded passwords are not supported, give the password in plain text");
		return encoded;
	}
}
