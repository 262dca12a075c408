/*
 * Configures KerberosAuthenticator with the web SPN, starts a KDC and the server's Kerberos
 * acceptance, and checks a GET signed in with a SPNEGO token. A second test sends a request to a
 * plain JDK HTTP server and checks that every attempt carries exactly one Authorization header.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class KerberosAuthenticatorTest extends SignInTestBase {

	@BeforeAll
	static void setUp() throws Exception {
		// start must run first, because startKerberos calls acceptKerberos on the server that
		// start creates.
		start("name=\"KerberosAuthenticator\"", "WebKerberosSPN", SPN);
		startKerberos();
	}

	@Test
	void requestCarriesASpnegoTokenTheAcceptorAccepts() throws Exception {
		assertEquals("200 signed in as alice", get("aliceAlias", "/app/krb"));
		assertEquals(1, server.signIns("alice"));
	}

	@Test
	void retryAfterAMissingValidationHeaderCarriesOneToken() throws Exception {
		// The handler runs on the HttpServer's threads while the test thread reads the list
		// afterwards.
		List<Integer> authorizations = new CopyOnWriteArrayList<Integer>();
		HttpServer page = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		page.createContext("/", ex -> {
			List<String> headers = ex.getRequestHeaders().get("Authorization");
			// Records how many Authorization headers arrived, with 0 when the header is absent.
			authorizations.add(headers == null ? 0 : headers.size());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		page.start();
		GetMethod get = new GetMethod("http://localhost:" + page.getAddress().getPort() + "/page");
		try {
			assertEquals(200, ServerToServerHttpClientFactory.INSTANCE.getHttpClient("aliceAlias").executeMethod(get));
		} finally {
			get.releaseConnection();
			page.stop(0);
		}
		// Two requests, one header each: the page answers 200 without a validation header, the
		// client retries once, and neither attempt repeats the token.
		assertEquals(List.of(1, 1), authorizations);
	}
}
