/*
 * Starts the shared sign-in setup with the authenticator named TAMAuthenticator and checks that
 * two requests under aliceAlias to /tam/app both answer as alice after a single sign-in.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TAMAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"TAMAuthenticator\"");
	}

	@Test
	void signsInOnceAndReusesTheSession() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/tam/app"));
		assertEquals("200 signed in as alice", get("aliceAlias", "/tam/app"));
		assertEquals(1, server.signIns("alice"));
	}
}
