/*
 * Checks an anonymous call against a local JDK HttpServer, covering the status, the body and the
 * User-Agent header the client sends. It also checks how SSOValidator parses an SSO domain list
 * and matches hosts against it.
 */
package com.ibm.connections.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ServerToServerHttpClientTest {

	@Test
	void anonymousCallReturnsStatusAndBodyAndSendsUserAgent() throws Exception {
		// A one-element array lets the handler lambda store the header; it is read only after the
		// server has stopped.
		String[] seenUserAgent = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", exchange -> {
			seenUserAgent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
			byte[] body = "hello there".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(202, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// A null alias gives a client that does not sign in.
			ServerToServerHttpClient client = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(null);
			GetMethod get = new GetMethod("http://127.0.0.1:" + server.getAddress().getPort() + "/hello");
			try {
				assertEquals(202, client.executeMethod(get));
				assertEquals("hello there", get.getResponseBodyAsString());
			}
			finally {
				get.releaseConnection();
			}
		}
		finally {
			server.stop(0);
		}
		// The header is "ICS2S/", then the process name, then "/" and this test class's name;
		// outside the application server the process name is null and appears as "null".
		assertEquals("ICS2S/" + WASAdminService.getProcessName() + "/ServerToServerHttpClientTest", seenUserAgent[0]);
	}

	@Test
	void ssoDomainRules() {
		// Example: commas and "||" both separate entries, spaces are trimmed, "alpha.example"
		// gains a leading dot, and UseDomainFromURL is kept as written.
		List<String> domains = SSOValidator.getSSODomainList("alpha.example, .beta.example||UseDomainFromURL");
		assertEquals(List.of(".alpha.example", ".beta.example", "UseDomainFromURL"), domains);
		// Matching ignores case, so mixed-case host names still match.
		assertTrue(SSOValidator.isHostFromURLInDomainList("https://Server1.Dev.ALPHA.example/x", domains));
		// a host needs more segments than the domain, and the segments match whole from the right
		assertFalse(SSOValidator.isHostFromURLInDomainList("http://alpha.example/", domains));
		assertFalse(SSOValidator.isHostFromURLInDomainList("http://server1.xbeta.example/", domains));
		// The scheme, the port and the path are dropped, leaving only the host.
		assertEquals("server1.dev.alpha.example", SSOValidator.getHostFromURL("https://server1.dev.alpha.example:9443/x"));
	}
}
