/*
 * Runs the sign-in checks against the authenticator named SiteMinderAuthenticator, started once
 * for the whole class: alice must get two answers from one sign-in, and bob must be signed in once
 * while the server's identity trace is on.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SiteMinderAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"SiteMinderAuthenticator\"");
	}

	@Test
	void signsInOnceAndReusesTheSession() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/sm/app"));
		assertEquals("200 signed in as alice", get("aliceAlias", "/sm/app"));
		assertEquals(1, server.signIns("alice"));
	}

	@Test
	void formcredOfIdentityTraceTurnsIntoASession() throws Exception {
		server.setIdentityTrace(true);
		assertEquals("200 signed in as bob", get("bobAlias", "/sm/app"));
		assertEquals(1, server.signIns("bob"));
	}
}
