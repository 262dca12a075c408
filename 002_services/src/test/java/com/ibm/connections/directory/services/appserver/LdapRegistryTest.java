/*
 * Runs the example profile unchanged apart from the LDAP port that start() writes in. The test
 * checks that DSProviderFactory, once it detects WebSphere and an LDAP registry, returns the plain
 * LDAP provider, and that user, group and group-membership lookups answer from the example's LDAP
 * data.
 */
package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.provider.LDAPServiceProvider;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The shipped example profile: an LDAP registry active in security.xml, hystrix.enabled=false. */
class LdapRegistryTest {

	private static InMemoryDirectoryServer ldap;

	@BeforeAll
	static void start() throws Exception {
		ldap = AppServerProfile.copy().start();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
	}

	@Test
	void startPicksThePlainLdapProviderAndLookupsAnswer() throws Exception {
		DSProvider ds = DSProviderFactory.INSTANCE.getProfileProvider();
		assertTrue(ConfigHelper.is_WebSphereDetected() && ConfigHelper.is_LDAPConfigured());
		assertInstanceOf(LDAPServiceProvider.class, ds);
		// The provider is the same object as the Hystrix-only fallback, so with
		// hystrix.enabled=false nothing is wrapped around it.
		assertSame(DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly(), ds);
		assertEquals("Alice Adams", ds.findUserByID("alice", null).get_name());
		assertEquals("cn=staff,ou=groups,dc=example,dc=com", ds.findGroupByID("staff", null).get_dn());
		// List.of fixes both the content and the order, so carol must resolve to the single group
		// all and nothing more.
		assertEquals(List.of("all"), ds.findGroupsByMember("carol", null, true));
	}
}
