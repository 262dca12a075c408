package com.ibm.connections.directory.services.dsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.provider.LDAPServiceProviderWPIEx;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Profiles DSX on in Tomcat mode with the default provider named: the start picks
 * LDAPServiceProviderWPIEx, whose user lookups ask the profiles feed (names differ from LDAP's).
 */
class ProfilesTest {

	/**
	 * Shared by both tests; started once before them and stopped once after them.
	 */
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		// The default provider is named here, yet the start yields LDAPServiceProviderWPIEx
		// because the properties that follow switch the profiles integration on.
		ds = DsxTomcat.start("WaltzServiceProvider", "profiles.integration.service.enabled=true",
				"profiles.integration.service.url=/profiles", "profiles.integration.service.auth=None");
	}

	@AfterAll
	static void stop() {
		DsxTomcat.stop();
	}

	@Test
	void userLookupsAskTheProfilesFeed() throws Exception {
		assertInstanceOf(LDAPServiceProviderWPIEx.class, ds);
		// These names come from the profiles feed, so they differ from the LDAP entries' names,
		// e.g. "Alice Adams" in TomcatModeTest.
		assertEquals("Alice Example", ds.searchUserByExactEmailMatch("alice@example.com", null).get_name());
		assertEquals("Bob Example", ds.searchAccountByExactLoginUserNameMatch("bob").get_name());
	}

	@Test
	void failoverAdminKeepsNoLdapUserWhoIsNoAdmin() throws Exception {
		// carol has no profile; LDAP finds her, but failover "admin" keeps only the admin credentials
		assertNull(ds.searchUserByExactEmailMatch("carol@example.com", null));
		// findUserByEmail still finds carol where the exact search gave null.
		assertEquals("carol", ds.findUserByEmail("carol@example.com", null).get_id());
	}
}
