/*
 * Edits a copy of the example profile so the member-manager registry is active and
 * directory.services.xml names RestrictedServiceProvider. It then starts the LDAP server and adds
 * a group 4711 whose member is carol. The test checks that a numeric group id is looked up, that
 * non-numeric ids return null without any LDAP search, and that lookups by DN are unaffected.
 */
package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.provider.RestrictedServiceProvider;
import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RestrictedServiceProvider named in directory.services.xml with the member-manager registry
 * active: groups are looked up by id only when the id is all digits. The test adds a group whose
 * id (cn) is 4711.
 */
class RestrictedProviderTest {

	private static InMemoryDirectoryServer ldap;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		ldap = AppServerProfile.copy()
				.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"WIMUserRegistry_1\"")
				.edit(AppServerProfile.DIRECTORY, "provider.WaltzServiceProvider\"", "provider.RestrictedServiceProvider\"")
				.start();
		// The group is added to the running LDAP server, outside the example data, before the
		// provider is fetched.
		ldap.add("dn: cn=4711,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: 4711",
				"member: uid=carol,ou=people,dc=example,dc=com");
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
	}

	@Test
	void onlyNumericGroupIdsAreLookedUp() throws Exception {
		assertEquals(RestrictedServiceProvider.class, ds.getClass());
		assertEquals("cn=4711,ou=groups,dc=example,dc=com", ds.findGroupByID("4711", null).get_dn());
		// The search counter must stay the same across the two null lookups, which proves they
		// never reach the server. " 4711" is refused because its leading space is not a digit.
		int before = TomcatLdap.SEARCHES.get();
		assertNull(ds.findGroupByID("staff", null));
		assertNull(ds.findGroupByID(" 4711", null));
		assertEquals(before, TomcatLdap.SEARCHES.get());
		// other group lookups are not restricted
		assertEquals("staff", ds.findGroupByDN("cn=staff,ou=groups,dc=example,dc=com").get_id());
	}
}
