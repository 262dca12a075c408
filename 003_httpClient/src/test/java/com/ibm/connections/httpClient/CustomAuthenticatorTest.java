/*
 * Names the nested FormLogin class by className in the customAuthenticator element. It checks that
 * a GET signs alice in through that class once, and that the client reports the configured
 * authenticator as CustomAuthenticator.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomAuthenticatorTest extends SignInTestBase {

	/** Signs in through the form login of the page's application server. */
	public static class FormLogin implements IHttpAuthenticator {
		/**
		 * Posts the credentials to the container's form-login endpoint and returns the cookies
		 * HttpClient collected. An I/O failure returns null, which validateCookie rejects.
		 */
		public Cookie[] authenticate(String username, String password, String url) {
			HttpClient client = new HttpClient();
			PostMethod post = new PostMethod(url + "/j_security_check");
			post.addParameter("j_username", username);
			post.addParameter("j_password", password);
			try {
				client.executeMethod(post);
				return client.getState().getCookies();
			} catch (IOException e) {
				return null;
			} finally {
				post.releaseConnection();
			}
		}

		public boolean validateCookie(Cookie[] cookies) {
			return cookies != null && cookies.length > 0;
		}
	}

	@BeforeAll
	static void setUp() throws Exception {
		// getName gives the binary name with "$" for a nested class, the form needed to load it by
		// name.
		start("className=\"" + FormLogin.class.getName() + "\"");
	}

	@Test
	void authenticatorNamedByClassNameIsUsed() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/app/custom"));
		assertEquals("CustomAuthenticator", ConnectionsConfigHelper.get_name());
		// Exactly one sign-in reached the server for this test's GET.
		assertEquals(1, server.signIns("alice"));
	}
}
