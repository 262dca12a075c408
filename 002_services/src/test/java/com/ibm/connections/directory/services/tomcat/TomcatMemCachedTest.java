/*
 * Writes the example configuration to target/memcached-tomcat with MemCachedServices as the cache
 * class and a memcached address added. It then starts the LDAP server on the port that file names
 * and counts LDAP searches to show which lookups the cache answers. The memcached store outlives
 * the JVM, so setup flushes it before any test runs. Order matters in the first test, because each
 * search count depends on what the earlier calls cached.
 */
package com.ibm.connections.directory.services.tomcat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.cache.MemCachedFactory;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The example's configuration with MemCachedServices named as the cache class: the lookups go
 * through memcached on 127.0.0.1:11211 (Debian's package, started by .ci/run).
 */
class TomcatMemCachedTest {

	/**
	 * Shut down after all tests; memcached keeps running.
	 */
	private static InMemoryDirectoryServer ldap;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		String conf = new String(Files.readAllBytes(new File(TomcatLdap.EXAMPLE, "tomcat/conf/directory.services.xml").toPath()), "UTF-8");
		// The two properties are spliced in before the closing profileProvider tag, so they join
		// the example's provider settings.
		conf = conf.replace("</profileProvider>",
				"<property name=\"com.ibm.connections.directory.services.cache.reference.implementation\">"
						+ "com.ibm.connections.directory.services.cache.MemCachedServices</property>\n"
						+ "<property name=\"com.ibm.connections.directory.services.cache.server.host.and.port\">127.0.0.1:11211</property>\n"
						+ "</profileProvider>");
		// A fixed directory that is reused across runs; Files.write overwrites the file written by
		// an earlier run.
		File home = new File("target/memcached-tomcat");
		new File(home, "conf").mkdirs();
		Files.write(new File(home, "conf/directory.services.xml").toPath(), conf.getBytes("UTF-8"));
		// TomcatLdap.start reads the LDAP port from the file just written and sets catalina.home,
		// so it must come after the write and before the factory is asked for a provider.
		ldap = TomcatLdap.start(home);
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
		// entries of earlier runs
		MemCachedFactory.getInstance().getServices().flush().get();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
	}

	@Test
	void lookupsGoThroughMemcached() throws Exception {
		// Fetching alice by id costs one search, and the email lookup that follows costs none, so
		// the entry cached by id also answers the email.
		assertEquals(1, TomcatModeTest.searches(() -> ds.findUserByID("alice", null)));
		assertEquals(0, TomcatModeTest.searches(() -> ds.findUserByEmail("alice@example.com", null)));
		assertEquals("alice", ds.findUserByPrincipal("alice", null).get_id());
		assertEquals(Set.of("staff", "all"), TomcatModeTest.set(ds.findGroupsByMember("alice", null, true)));
		assertEquals(List.of("staff"), ds.findGroupsByMember("bob", null, false));
		// The first organization lookup searches once, and the next line's lookup is expected to
		// come from the cache.
		assertEquals(1, TomcatModeTest.searches(() -> ds.findOrganizationByID("org1")));
		assertEquals("Example Organization", ds.findOrganizationByID("org1").get_name());
		// After the id entry is flushed, the principal lookup searches LDAP again (count 1), so
		// principal lookups rely on that same entry.
		ds.flushUserByIDCache("alice", null);
		assertEquals(1, TomcatModeTest.searches(() -> ds.findUserByPrincipal("alice", null)));
	}

	@Test
	void tablesKeepTheirOwnKeysWithoutHashing() throws Exception {
		// Turning hashing off is process-wide, so finally restores true for the other tests.
		ConfigHelper.set_WaltzCacheHashIsNeeded(false);
		try {
			// the default policy is cached under the id org1, as the organization is
			assertEquals("org1", ds.findPolicyByID("org1").get_id());
			// The organization stored under the same id org1 still comes back as an organization,
			// so entries from the two tables do not overwrite each other.
			assertEquals("Example Organization", ds.findOrganizationByID("org1").get_name());
		} finally {
			ConfigHelper.set_WaltzCacheHashIsNeeded(true);
		}
	}
}
