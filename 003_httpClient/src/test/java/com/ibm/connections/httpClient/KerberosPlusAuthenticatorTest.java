/*
 * Sets up the same Kerberos environment with KerberosAuthenticator+ and the IIS SPN. Two GETs
 * through the /sm path both succeed with a single sign-in, so the second GET reuses the session.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KerberosPlusAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"KerberosAuthenticator+\"", "IISKerberosSPN", SPN);
		startKerberos();
	}

	@Test
	void agentRedirectsToNegotiateAndIssuesItsSession() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/sm/krb/app"));
		assertEquals("200 signed in as alice", get("aliceAlias", "/sm/krb/app"));
		assertEquals(1, server.signIns("alice"));
	}
}
