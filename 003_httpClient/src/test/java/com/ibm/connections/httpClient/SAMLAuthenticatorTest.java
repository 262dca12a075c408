/*
 * With SAMLAuthenticator, two GETs both succeed while the server counts one sign-in, so the second
 * GET reuses the first session.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SAMLAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"SAMLAuthenticator\"");
	}

	@Test
	void signsInOnceAndReusesTheSession() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/saml/app"));
		assertEquals("200 signed in as alice", get("aliceAlias", "/saml/app"));
		assertEquals(1, server.signIns("alice"));
	}
}
