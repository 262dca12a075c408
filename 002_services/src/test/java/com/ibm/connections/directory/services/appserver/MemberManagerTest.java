/*
 * Starts a DSX server and the LDAP server. A copy of the example profile is edited so the
 * member-manager registry is active, directory.services.xml is removed, and the communities DSX
 * service points at that DSX server without authentication. One provider is shared by all the
 * tests, which cover user lookups by id, email, principal, DN and name, group and membership
 * lookups, which cache flushes are handed on, and communities and virtual containers read from
 * DSX. searches() counts LDAP searches, which tells a cache hit apart from a server call.
 */
package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.provider.VMMServiceProvider;
import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DsxServer;

/**
 * The member-manager registry (WIMUserRegistry_1) active in security.xml and no
 * directory.services.xml: the start picks VMMServiceProvider, which asks the member manager
 * (configured in the profile's wim/ folder) for users and groups, and the communities DSX stand-in
 * for communities and virtual containers. The DSX admin (connectionsAdmin alias) is alice.
 */
class MemberManagerTest {

	/**
	 * bob's DN in the example LDAP data, used for the lookup by DN.
	 */
	private static final String BOB = "uid=bob,ou=people,dc=example,dc=com";
	private static InMemoryDirectoryServer ldap;
	private static DsxServer dsx;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		dsx = new DsxServer(new File(TomcatLdap.EXAMPLE, "dsx/dsx-data.properties").toPath()).start(0);
		// The DSX server starts first because its port goes into LotusConnections-config.xml. The
		// last edit adds the auth attribute to the directory serviceReference by matching its
		// serviceName.
		ldap = AppServerProfile.copy().delete(AppServerProfile.DIRECTORY)
				.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"WIMUserRegistry_1\"")
				.edit(AppServerProfile.LCC, "127.0.0.1:39080", "127.0.0.1:" + dsx.getPort())
				.edit(AppServerProfile.LCC, "serviceName=\"directory\"", "serviceName=\"directory\" communities_directory_service_extension_auth=\"None\"")
				.start();
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
		dsx.stop();
	}

	/**
	 * Drops order and duplicates, for results whose order the assertions do not pin down.
	 */
	static Set<String> set(List<String> ids) {
		return new HashSet<String>(ids);
	}

	/**
	 * Lets a lambda throw checked exceptions, which the provider calls declare and Runnable or
	 * Supplier would not allow.
	 */
	interface Call {
		Object run() throws Exception;
	}

	/** The number of searches the LDAP server was asked during the call. */
	static int searches(Call call) throws Exception {
		// Reads the LDAP server's search counter before and after the call; the difference is the
		// number of searches made during it.
		int before = TomcatLdap.SEARCHES.get();
		call.run();
		return TomcatLdap.SEARCHES.get() - before;
	}

	@Test
	void startPicksTheMemberManagerProviderAndFindsTheDsxAdmin() {
		assertEquals(VMMServiceProvider.class, ds.getClass());
		assertTrue(ConfigHelper.is_VMMConfigured());
		assertEquals("alice", ConfigHelper.get_dsxAdminID());
	}

	@Test
	void users() throws Exception {
		DSObject alice = ds.findUserByID("alice", null);
		assertEquals("uid=alice,ou=people,dc=example,dc=com", alice.get_dn());
		assertEquals("Alice Adams", alice.get_name());
		assertEquals("alice@example.com", alice.get_email());
		// The login list holds the uid first and then the email.
		assertEquals(List.of("alice", "alice@example.com"), alice.get_login());
		assertEquals("bob", ds.findUserByEmail("bob@example.com", null).get_id());
		assertEquals("carol", ds.findUserByPrincipal("carol", null).get_id());
		assertEquals("carol", ds.findUserByPrincipal("carol@example.com", null).get_id());
		assertEquals("bob", ds.findUserByDN(BOB).get_id());
		// The name fragment "a" matches alice and carol but not bob; the result is compared as a
		// set.
		assertEquals(Set.of("alice", "carol"), set(ds.findUsersByName("a", null, 10)));
		// An unknown id or organization yields null rather than an exception.
		assertNull(ds.findUserByID("nobody", null));
		assertNull(ds.findOrganizationByID("org1"));
	}

	@Test
	void groupsAndMembershipsAsTheRepositoryScopeSays() throws Exception {
		assertEquals("cn=staff,ou=groups,dc=example,dc=com", ds.findGroupByID("staff", null).get_dn());
		assertEquals("all", ds.findGroupByDN("cn=all,ou=groups,dc=example,dc=com").get_id());
		assertEquals(List.of("staff"), ds.findGroupsByName("st", null, 10));
		// the repository's membership scope is nested: direct and nested calls both ask all levels
		assertEquals(Set.of("staff", "all"), set(ds.findGroupsByMember("bob", null, true)));
		assertEquals(Set.of("staff", "all"), set(ds.findGroupsByMember("bob", null, false)));
		assertEquals(List.of("all"), ds.findGroupsByMember("carol", null, true));
		assertEquals(Set.of("alice", "bob"), set(ds.findMembersByGroup("staff", null, false)));
		assertEquals(Set.of("staff", "alice", "bob", "carol"), set(ds.findMembersByGroup("all", null, true)));
		// the DSX admin's groups are not looked up
		assertEquals(List.of(), ds.findGroupsByMember("alice", null, true));
	}

	@Test
	void groupByIdFlushIsHandedOnTheOthersAreNot() throws Exception {
		ds.findGroupByID("staff", null);
		// The group was just looked up, so zero searches shows the second call is answered from
		// the cache; after flushGroupByIDCache the same lookup reaches the LDAP server again.
		assertEquals(0, searches(() -> ds.findGroupByID("staff", null)));
		ds.flushGroupByIDCache("staff");
		assertTrue(searches(() -> ds.findGroupByID("staff", null)) > 0);
		// The DN and by-member flushes throw DSNotImplementedException instead of clearing
		// anything.
		assertThrows(DSNotImplementedException.class, () -> ds.flushGroupByDNCache("cn=staff,ou=groups,dc=example,dc=com"));
		assertThrows(DSNotImplementedException.class, () -> ds.flushGroupsByMemberCache("bob"));
	}

	@Test
	void communitiesAndVirtualContainersComeFromCommunitiesDsx() throws Exception {
		assertEquals("Example Team", ds.findCommunityByID("c1", null).get_name());
		assertEquals(Set.of("c1", "c2"), set(ds.findCommunitiesByMember("bob", null)));
		DSObject container = ds.findVirtualContainerByID("$IC-C-M-c1");
		assertEquals("$IC-C-M-c1", container.get_id());
		assertEquals(32, container.get_type());
		// the community cached by the container lookup keeps its own id and type
		assertEquals("c1", ds.findCommunityByID("c1", null).get_id());
		// Covers both membership and ownership containers; compared as a set since the order is
		// not fixed.
		assertEquals(Set.of("$IC-C-M-c1", "$IC-C-M-c2", "$IC-C-O-c2", "$IC-T-I-a"), set(ds.findVirtualContainersByMember("bob")));
		// the provider's own container lookup keeps only what follows the 8-character prefix as id
		assertEquals("c2", ((VMMServiceProvider) ds).findContainerByID("$IC-C-O-c2").get_id());
		assertEquals("a", ((VMMServiceProvider) ds).findContainerByID("$IC-T-I-a").get_id());
	}
}
