/*
 * Edits a copy of the example profile so that the custom registry is active and
 * directory.services.xml is gone, then starts the LDAP server. The test checks which provider
 * class DSProviderFactory picks and what ConfigHelper reads from the unedited
 * LotusConnections-config.xml. The LDAP server is shut down once the tests are done.
 */
package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.provider.CURServiceProvider;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A custom registry active in security.xml and no directory.services.xml: the start picks
 * CURServiceProvider, whose lookups are not implemented; LotusConnections-config.xml is read.
 */
class CustomRegistryTest {

	private static InMemoryDirectoryServer ldap;

	@BeforeAll
	static void start() throws Exception {
		ldap = AppServerProfile.copy().delete(AppServerProfile.DIRECTORY)
				.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"CustomUserRegistry_1\"")
				.start();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
	}

	@Test
	void startPicksTheCustomRegistryProviderWhoseLookupsAreNotImplemented() {
		DSProvider ds = DSProviderFactory.INSTANCE.getProfileProvider();
		// The exact class is compared rather than using assertInstanceOf, so a subclass such as
		// CURServiceProviderWPIEx would fail this check.
		assertEquals(CURServiceProvider.class, ds.getClass());
		// Both user and group lookups throw instead of returning null, which shows the provider
		// asks no server.
		assertThrows(DSNotImplementedException.class, () -> ds.findUserByID("alice", null));
		assertThrows(DSNotImplementedException.class, () -> ds.findGroupByID("staff", null));
		// LotusConnections-config.xml: communities DSX from its serviceReference, profiles DSX off
		assertEquals("http://127.0.0.1:39080/communities/dsx/", ConfigHelper.get_WCIUrl());
		// The communities URL above keeps the shipped port 39080 because this test leaves
		// LotusConnections-config.xml unedited and starts no DSX server.
		assertFalse(ConfigHelper.is_WPIEnabled());
	}
}
