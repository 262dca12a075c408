package com.ibm.connections.httpClient;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.io.TempDir;

import standin.SignInServer;

/**
 * Starts the sign-in stand-in and writes an application-server profile (security.xml from the test resources, the
 * client's configuration file naming the authenticator) for it. The client reads its configuration once per JVM, so
 * each subclass (one configuration) runs in its own JVM.
 */
abstract class SignInTestBase {

	// the same users and key as the WSLogin entry of jaas.conf
	static final String USERS = "alice=secret,bob=secret2,carol=secret3,dave=secret4";
	/**
	 * The principal the KDC exports to the keytab and the sign-in server accepts.
	 */
	static final String SPN = "HTTP/localhost@EXAMPLE.COM";

	/**
	 * Static, so all tests of a class share one directory.
	 */
	@TempDir
	static Path root;
	static SignInServer server;
	static SimpleKdcServer kdc;

	static void start(String authenticator, String... attributes) throws Exception {
		server = new SignInServer(USERS, "test-ltpa-key");
		server.start();
		Path cell = root.resolve("config/cells/cell01");
		Files.createDirectories(cell.resolve("LotusConnections-config"));
		// The profile layout the client looks for under the install roots.
		Files.copy(SignInTestBase.class.getResourceAsStream("/profile/config/cells/cell01/security.xml"), cell.resolve("security.xml"));
		StringBuilder xml = new StringBuilder("<config><customAuthenticator " + authenticator + ">");
		// Attributes come as key/value pairs; an odd trailing key is ignored.
		for (int i = 0; i + 1 < attributes.length; i += 2)
			xml.append("<attribute key=\"" + attributes[i] + "\" value=\"" + attributes[i + 1] + "\"/>");
		Files.writeString(cell.resolve("LotusConnections-config/LotusConnections-config.xml"), xml + "</customAuthenticator></config>");
		// Both roots point at the temporary profile so the client finds config/cells/cell01.
		System.setProperty("was.install.root", root.toString());
		System.setProperty("user.install.root", root.toString());
		System.setProperty("com.ibm.connections.sonata.sso.host.name", "localhost");
		// The JAAS configuration with the WSLogin entry.
		System.setProperty("java.security.auth.login.config", SignInTestBase.class.getResource("/jaas.conf").getPath());
	}

	/** A KDC (realm EXAMPLE.COM) knowing alice, and the stand-in accepting SPNEGO tokens for HTTP/localhost. */
	static void startKerberos() throws Exception {
		File dir = Files.createDirectories(root.resolve("kdc")).toFile();
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcHost("localhost");
		kdc.setKdcRealm("EXAMPLE.COM");
		// TCP only, on a port chosen below.
		kdc.setAllowUdp(false);
		// Takes a free port and releases it at once so the KDC can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			kdc.setKdcTcpPort(socket.getLocalPort());
		}
		kdc.init();
		kdc.start();
		kdc.createPrincipal("alice", "secret");
		File keytab = new File(dir, "http.keytab");
		kdc.createAndExportPrincipals(keytab, "HTTP/localhost");
		// The krb5.conf that init wrote into the work directory.
		System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getPath());
		server.acceptKerberos(SPN, keytab);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		// Set only by startKerberos, so null in classes that don't use it.
		if (kdc != null)
			kdc.stop();
	}

	/** GETs the page through the client signing in with the alias; gives "status body". */
	static String get(String alias, String path) throws IOException {
		GetMethod get = new GetMethod("http://localhost:" + server.getPort() + path);
		try {
			int status = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(alias).executeMethod(get);
			// A status of 0 gives "0" alone, with no body read.
			return status + (status > 0 ? " " + get.getResponseBodyAsString() : "");
		} finally {
			get.releaseConnection();
		}
	}
}
