/*
 * Starts an in-memory LDAP server from the example's tomcat directory, takes the profile provider
 * from DSProviderFactory, and checks the example entries against it. The checks cover users,
 * groups, organizations, policies, caching, subscription lookup and entitlements. Caching is
 * measured by counting the searches the server receives around a single lookup, through the
 * searches helper and TomcatLdap.SEARCHES. The provider, its caches and its configuration are
 * shared by all tests, so cache tests flush first to make earlier lookups irrelevant. The test
 * that switches the environment restores it in a finally block. The server is shut down once after
 * all tests.
 */
package com.ibm.connections.directory.services.tomcat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.component.LDAPSubscriptionServices;
import com.ibm.connections.directory.services.config.WaltzConfigEnv;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.BSSEntitlementSearchEngine;
import com.ibm.connections.directory.services.provider.LDAPServiceProvider;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The directory services started as a servlet container starts them (catalina.home with the
 * example's conf/directory.services.xml) against the example's LDAP directory.
 */
class TomcatModeTest {

	/**
	 * Serves both as a lookup key and as the expected DN.
	 */
	private static final String BOB = "uid=bob,ou=people,dc=example,dc=com";
	private static InMemoryDirectoryServer ldap;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		ldap = TomcatLdap.start(new File(TomcatLdap.EXAMPLE, "tomcat"));
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
	}

	/**
	 * Lets a lambda that throws checked exceptions be passed to searches.
	 */
	interface Lookup {
		Object run() throws Exception;
	}

	/** The number of searches the LDAP server was asked for one lookup that finds something. */
	static int searches(Lookup lookup) throws Exception {
		// Reads the counter before and after, so the difference is only this lookup's searches. A
		// result of 0 means the lookup was answered from a cache, and 1 means one directory
		// search.
		int before = TomcatLdap.SEARCHES.get();
		// A null result fails the test, so a count of zero cannot come from a lookup that found
		// nothing.
		assertNotNull(lookup.run());
		return TomcatLdap.SEARCHES.get() - before;
	}

	/**
	 * Lets results be compared without regard to their order.
	 */
	static Set<String> set(List<String> ids) {
		return new HashSet<String>(ids);
	}

	@Test
	void startPicksThePlainLdapProviderWithoutHystrix() {
		assertTrue(ds instanceof LDAPServiceProvider);
		// assertSame shows that the factory's Hystrix-only fallback is this very provider
		// instance.
		assertSame(DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly(), ds);
	}

	@Test
	void users() throws Exception {
		DSObject alice = ds.findUserByID("alice", null);
		assertEquals("uid=alice,ou=people,dc=example,dc=com", alice.get_dn());
		assertEquals("Alice Adams", alice.get_name());
		assertEquals("alice@example.com", alice.get_email());
		assertEquals("alice", ds.findUserByEmail("alice@example.com", null).get_id());
		assertEquals("alice", ds.findUserByPrincipal("alice", null).get_id());
		// A principal lookup also matches on the email address, as carol shows.
		assertEquals("carol", ds.findUserByPrincipal("carol@example.com", null).get_id());
		assertEquals("bob", ds.findUserByDN(BOB).get_id());
		assertEquals(Set.of("alice", "carol"), set(ds.findUsersByName("a", null, 10)));
		// Both alice and carol match "a", so a limit of 1 cuts the result to one.
		assertEquals(1, ds.findUsersByName("a", null, 1).size());
		assertNull(ds.findUserByID("nobody", null));
		// A blank id finds no user rather than throwing.
		assertNull(ds.findUserByID(" ", null));
		assertEquals("bob", ds.searchUserByExactIdMatch("bob").get_id());
		assertEquals("bob", ds.searchDSObjectByExactIdMatch("bob", 0).get_id());
		assertEquals(2, ds.searchUsersByNameSubstringQuery("adams", 10).length);
	}

	@Test
	void groupsDirectAndNested() throws Exception {
		assertEquals("cn=staff,ou=groups,dc=example,dc=com", ds.findGroupByID("staff", null).get_dn());
		assertEquals("all", ds.findGroupByDN("cn=all,ou=groups,dc=example,dc=com").get_id());
		assertEquals(List.of("staff"), ds.findGroupsByName("st", null, 10));
		assertEquals(List.of("staff"), ds.findGroupsByMember("alice", null, false));
		// With nesting on, alice is also found in "all" through her membership in "staff".
		assertEquals(Set.of("staff", "all"), set(ds.findGroupsByMember("alice", null, true)));
		assertEquals(List.of("all"), ds.findGroupsByMember("carol", null, true));
		// the nested group is a direct member of "all"
		assertEquals(Set.of("staff", "carol"), set(ds.findMembersByGroup("all", null, false)));
		// Nested expansion replaces staff by its members alice and bob and keeps carol.
		assertEquals(Set.of("alice", "bob", "carol"), set(ds.findMembersByGroup("all", null, true)));
		DSObject[] groups = ds.searchGroupEntitiesByMemberId("bob", 2, 1).getGroupEntitiesByRole(2);
		assertEquals("staff", groups[0].get_id());
		assertEquals(1, groups.length);
	}

	@Test
	void organizationsAndPolicies() throws Exception {
		DSObject org = ds.findOrganizationByID("org1");
		assertEquals("Example Organization", org.get_name());
		assertEquals("o=org1,ou=orgs,dc=example,dc=com", org.get_dn());
		assertEquals("org1", ds.findOrganizationByURL("http://org1.example.com").get_id());
		// cached under its ibm-socialOrganizationalHostURL
		assertEquals(0, searches(() -> ds.findOrganizationByURL("http://org1.example.com")));
		// An organization with no entry gives null.
		assertNull(ds.findOrganizationByID("org2"));
		assertEquals("cn=default,ou=policies,dc=example,dc=com", ds.findPolicyByID("default").get_dn());
		// an id without a policy entry gets the default policy under that id
		DSObject policy = ds.findPolicyByID("org1");
		assertEquals("org1", policy.get_id());
		assertEquals("cn=default,ou=policies,dc=example,dc=com", policy.get_dn());
		// and the default policy keeps its own id
		assertEquals("default", ds.findPolicyByID("default").get_id());
	}

	@Test
	void secondLookupIsServedFromTheCacheUntilFlushed() throws Exception {
		// Flushing first drops any bob entry left by earlier tests, so this lookup must search
		// exactly once.
		ds.flushUserByIDCache("bob", null);
		assertEquals(1, searches(() -> ds.findUserByID("bob", null)));
		assertEquals(0, searches(() -> ds.findUserByID("bob", null)));
		// The single search above also filled the email, principal and DN entries, so none of
		// these lookups searches.
		assertEquals(0, searches(() -> ds.findUserByEmail("bob@example.com", null)));
		assertEquals(0, searches(() -> ds.findUserByPrincipal("bob", null)));
		assertEquals(0, searches(() -> ds.findUserByDN(BOB)));
		ds.flushUserByIDCache("bob", null);
		assertEquals(1, searches(() -> ds.findUserByID("bob", null)));
		// Flushing under the email also clears the entry found by principal "bob", so that lookup
		// searches again.
		ds.flushUserByPrincipalCache("bob@example.com", null);
		assertEquals(1, searches(() -> ds.findUserByPrincipal("bob", null)));
		ds.flushUserByDNCache(BOB);
		assertEquals(1, searches(() -> ds.findUserByDN(BOB)));
		// Invalidating by exact id clears the email entry as well, as the single search below
		// shows.
		ds.invalidateDSObjectByExactIdMatch("bob", 0);
		assertEquals(1, searches(() -> ds.findUserByEmail("bob@example.com", null)));
		// Primes the organization cache, which another test may or may not have filled already.
		ds.findOrganizationByID("org1");
		assertEquals(0, searches(() -> ds.findOrganizationByID("org1")));
		ds.flushOrganizationByIDCache("org1");
		assertEquals(1, searches(() -> ds.findOrganizationByID("org1")));
	}

	@Test
	void subscriptionRegistryFindsAccountsAndSubscriptionsByLoginName() throws Exception {
		// the people entries serve as accounts and subscriptions
		RepositoryHelper rep = ConfigHelper.get_repository("WaltzLDAPRegistry1");
		// Points the account settings at the people base, name filter and id attribute, and maps a
		// subscription's user id through (uid={0}), so both kinds of search find the people
		// entries.
		rep.set_accountSearchBaseEntry(rep.get_personSearchBaseEntry());
		rep.set_accountNameLookupFilter(rep.get_personNameLookupFilter());
		rep.set_accountIdAttribute(rep.get_personIdAttribute());
		rep.set_subscriptionSearchBaseEntry(rep.get_personSearchBaseEntry());
		rep.set_subscriptionUserIdMapFilter("(uid={0})");
		WaltzConfigEnv environment = ConfigHelper.get_environment();
		// The previous environment is saved so the finally block can restore it for the other
		// tests.
		ConfigHelper.set_environment(WaltzConfigEnv.CUSTOM_ENV);
		try {
			// no organization: the accounts are searched
			assertEquals(Set.of("alice", "carol"), set(ds.findUsersByName("a", null, 10)));
			// no account cached under the login name
			assertEquals(BOB, LDAPSubscriptionServices.getInstance().searchSubscriptionByExactLoginUserNameMatch("bob", "org1").get_dn());
		} finally {
			ConfigHelper.set_environment(environment);
		}
	}

	@Test
	void billingAnswersUnpaidUnlessTheTestSetsEntitlements() throws Exception {
		// With nothing set, alice gets empty lists for both entitlements and visiting
		// organizations.
		assertEquals(List.of(), ds.getUserEntitlements("alice", true));
		assertEquals(List.of(), ds.getVisitingOrganizations("alice"));
		// Entitlements set on the current thread are returned for carol in the order given.
		BSSEntitlementSearchEngine.setEntitlementsOnThread("carol", "files", "wikis");
		assertArrayEquals(new Object[] { "files", "wikis" }, ds.getUserEntitlements("carol", false).toArray());
	}
}
