// Stand-in for the application server's Base64 utility: hands on to java.util.Base64.
package com.ibm.ws.util;

public class Base64 {

	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
