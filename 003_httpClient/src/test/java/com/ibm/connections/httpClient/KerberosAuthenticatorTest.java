package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KerberosAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		start("name=\"KerberosAuthenticator\"", "WebKerberosSPN", SPN);
		startKerberos();
	}

	@Test
	void requestCarriesASpnegoTokenTheAcceptorAccepts() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/app/krb"));
		assertEquals(1, server.signIns("alice"));
	}
}
