// Stand-in for the application server's shared single-sign-on keys: a token is "user:expiration:HMAC-SHA256" made with a
// key that the sign-in stand-ins share, so a cookie made locally from it is one the stand-in server can check.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Ltpa {

	/** Reads "user=password,user2=password2". */
	public static Map<String, String> users(String users) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : users.split(","))
			if (pair.indexOf('=') > 0)
				map.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
		return map;
	}

	/**
	 * Unlike the application server's own LTPA tokens, this token is plain text with an HMAC and
	 * is not encrypted.
	 */
	public static byte[] token(String user, long expiration, String key) {
		String body = user + ":" + expiration;
		return (body + ":" + mac(body, key)).getBytes(StandardCharsets.UTF_8);
	}

	/** The user of a Base64 cookie value holding a token signed with the key and not expired, else null. */
	public static String user(String cookieValue, String key) {
		if (cookieValue == null)
			return null;
		String token;
		try {
			token = new String(Base64.getDecoder().decode(cookieValue), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		String[] parts = token.split(":");
		if (parts.length != 3 || !MessageDigest.isEqual(parts[2].getBytes(StandardCharsets.UTF_8),
				mac(parts[0] + ":" + parts[1], key).getBytes(StandardCharsets.UTF_8)))
			return null;
		return Long.parseLong(parts[1]) > System.currentTimeMillis() ? parts[0] : null;
	}

	private static String mac(String body, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
