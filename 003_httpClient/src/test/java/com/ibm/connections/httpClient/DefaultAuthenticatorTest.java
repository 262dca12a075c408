/*
 * Uses DefaultAuthenticator and, in each test, enables one of three sign-in ways through
 * ConnectionsConfigHelper: basic authentication, an LTPA cookie made locally, or form login as
 * failover. Each test then checks the page answer and how many sign-ins the server counted.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DefaultAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"DefaultAuthenticator\"");
	}

	/**
	 * All three flags are set every time because they are static settings shared by tests that may
	 * run in any order.
	 */
	private static void ways(boolean basic, boolean localLtpa, boolean formLogin) {
		ConnectionsConfigHelper.set_basicAuthEnabled(basic);
		ConnectionsConfigHelper.set_allowCreationOfLTPACookies(localLtpa);
		ConnectionsConfigHelper.set_failoverWithJ2EEAuth(formLogin);
	}

	@Test
	void basicWhenEnabled() throws Exception {
		ways(true, false, false);
		assertEquals("200 signed in as alice", get("aliceAlias", "/app/basic"));
		assertEquals(1, server.signIns("alice"));
	}

	@Test
	void ltpaCookieMadeLocallyFromTheWSLoginToken() throws Exception {
		ways(false, true, false);
		assertEquals("200 signed in as bob", get("bobAlias", "/app/ltpa"));
		// Zero sign-ins: the cookie is made locally from the WSLogin token, so the server is never
		// asked to sign bob in.
		assertEquals(0, server.signIns("bob"));
	}

	@Test
	void formLoginAsFailover() throws Exception {
		ways(false, false, true);
		assertEquals("200 signed in as carol", get("carolAlias", "/app/form"));
		assertEquals(1, server.signIns("carol"));
	}

	@Test
	void wrongPasswordGetsNoSessionAndSendsNothing() throws Exception {
		ways(true, true, true);
		// Even with every way enabled, a wrong password yields status 0, which get renders as "0"
		// with no body, and the server records no sign-in.
		assertEquals("0", get("wrongAlias", "/app/wrong"));
		assertEquals(0, server.signIns("dave"));
	}
}
