package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.provider.VMMServiceProviderWPIEx;
import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DsxServer;

/**
 * The member-manager registry with profiles DSX turned on in LotusConnections-config.xml: the start
 * picks VMMServiceProviderWPIEx, whose users come from the profiles DSX stand-in (alice and bob have
 * profiles there, carol has none) and whose groups come from the member manager. (The DSX admin
 * alice is looked up in the member manager at the start and sits in the shared user caches.)
 */
class MemberManagerProfilesTest {

	private static InMemoryDirectoryServer ldap;
	private static DsxServer dsx;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 takes a free port, which getPort() then hands to the LotusConnections-config.xml
		// edit.
		dsx = new DsxServer(new File(TomcatLdap.EXAMPLE, "dsx/dsx-data.properties").toPath()).start(0);
		// The edits activate the member-manager registry, point DSX at the free port and turn
		// profiles DSX on without auth. The deleted directory.services.xml leaves the choice to
		// the registry.
		ldap = AppServerProfile.copy().delete(AppServerProfile.DIRECTORY)
				.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"WIMUserRegistry_1\"")
				.edit(AppServerProfile.LCC, "127.0.0.1:39080", "127.0.0.1:" + dsx.getPort())
				.edit(AppServerProfile.LCC, "profiles_directory_service_extension_enabled=\"false\"", "profiles_directory_service_extension_enabled=\"true\" profiles_directory_service_extension_auth=\"None\"")
				.start();
		// This is fetched once, so every assertion runs against one provider and its caches.
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
		dsx.stop();
	}

	@Test
	void usersComeFromProfilesDsxGroupsFromTheMemberManager() throws Exception {
		assertEquals(VMMServiceProviderWPIEx.class, ds.getClass());
		assertEquals("Bob Example", ds.findUserByID("bob", null).get_name());
		assertEquals("bob", ds.findUserByEmail("bob@example.com", null).get_id());
		assertEquals("bob", ds.findUserByPrincipal("bob@example.com", null).get_id());
		assertEquals("alice", ds.findUserByDN("uid=alice,ou=people,dc=example,dc=com").get_id());
		// Only alice matches the name "alice".
		assertEquals(List.of("alice"), ds.findUsersByName("alice", null, 10));
		// failover "admin" (the default): a user without a profile is not looked up in the member manager
		assertNull(ds.findUserByID("carol", null));
		// bob was found through profiles DSX: his repository is not known, so only direct groups are asked
		assertEquals(List.of("staff"), ds.findGroupsByMember("bob", null, true));
		// Staff's members come from the member manager, not from profiles DSX.
		assertEquals(List.of("alice", "bob"), ds.findMembersByGroup("staff", null, false));
	}
}
