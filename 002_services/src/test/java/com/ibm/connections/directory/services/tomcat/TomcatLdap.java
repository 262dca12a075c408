package com.ibm.connections.directory.services.tomcat;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the host's part for the Tomcat-mode tests, as the example does: the in-memory LDAP server
 * on 127.0.0.1 from the example's LDIF, on the port that the configuration names, and
 * catalina.home. Counts the searches the server is asked.
 */
public final class TomcatLdap {

	/**
	 * Resolved against the working directory, so ../example must be reachable from where the tests
	 * run.
	 */
	public static final File EXAMPLE = new File("../example");
	/**
	 * One counter for every server in the JVM; callers read differences (see
	 * TomcatModeTest.searches), never absolute values.
	 */
	public static final AtomicInteger SEARCHES = new AtomicInteger();

	static InMemoryDirectoryServer start(File catalinaHome) throws Exception {
		String conf = new String(Files.readAllBytes(new File(catalinaHome, "conf/directory.services.xml").toPath()), "UTF-8");
		Matcher port = Pattern.compile("ldap://127\\.0\\.0\\.1:(\\d+)").matcher(conf);
		if (!port.find()) {
			throw new IllegalStateException("no LDAP URL in " + catalinaHome);
		}
		InMemoryDirectoryServer server = startLdap(Integer.parseInt(port.group(1)));
		// Set once the server listens, so a provider created afterwards finds both its
		// configuration and a running directory.
		System.setProperty("catalina.home", catalinaHome.getAbsolutePath());
		return server;
	}

	/** The LDAP server alone, on 127.0.0.1:port (0: a free port, see getListenPort). */
	public static InMemoryDirectoryServer startLdap(int port) throws Exception {
		return startLdap(port, 0);
	}

	/** As above, the server answering a search with at most maxSizeLimit entries (0: no limit). */
	public static InMemoryDirectoryServer startLdap(int port, int maxSizeLimit) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// No schema, so the LDIF's object classes and attributes load without being checked.
		config.setSchema(null);
		config.setMaxSizeLimit(maxSizeLimit);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
				port, null));
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSearchRequest(InMemoryInterceptedSearchRequest request) {
				// Counts every search, including those that fail or find nothing; the request
				// passes on unchanged.
				SEARCHES.incrementAndGet();
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// true clears any existing entries before the import.
		server.importFromLDIF(true, new File(EXAMPLE, "ldap/example.ldif"));
		server.startListening();
		return server;
	}
}
