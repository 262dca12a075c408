/*
 * Starts a DSX server from the example's data file, then starts the LDAP server through an edited
 * copy of the example profile. The copy makes the custom registry active and points profiles DSX
 * at that DSX server with no authentication. It also names DynaCacheServices as the cache class.
 * One provider is fetched from DSProviderFactory and shared by both tests. The tests check that
 * these settings reach ConfigHelper, and that a user looked up through profiles DSX enters the
 * DynaCache map for CACHE_USER_BY_ID and leaves it when invalidated.
 */
package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.cache.DynaCacheServices;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.provider.CURServiceProviderWPIEx;
import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.websphere.cache.DistributedMap;
import com.ibm.wsspi.cache.DistributedObjectCacheFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DsxServer;

/**
 * A custom registry with profiles DSX turned on in LotusConnections-config.xml, whose
 * serviceReference entries point at the DSX stand-in and name DynaCacheServices as the cache
 * class; no hystrix-config.properties.
 */
class CustomRegistryProfilesTest {

	private static InMemoryDirectoryServer ldap;
	private static DsxServer dsx;
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		dsx = new DsxServer(new File(TomcatLdap.EXAMPLE, "dsx/dsx-data.properties").toPath()).start(0);
		// The DSX server has to be running first because its port is written into
		// LotusConnections-config.xml. start() has to come last because it writes the LDAP port
		// and points the install-root properties at the copy before the provider is requested.
		// Each edit throws if its text is missing, so a change to the example profile fails here
		// rather than inside a test.
		ldap = AppServerProfile.copy().delete(AppServerProfile.DIRECTORY).delete(AppServerProfile.HYSTRIX)
				.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"CustomUserRegistry_1\"")
				.edit(AppServerProfile.LCC, "127.0.0.1:39080", "127.0.0.1:" + dsx.getPort())
				.edit(AppServerProfile.LCC, "profiles_directory_service_extension_enabled=\"false\"", "profiles_directory_service_extension_enabled=\"true\" profiles_directory_service_extension_auth=\"None\"")
				.edit(AppServerProfile.LCC, "cache.JVMCacheServices", "cache.DynaCacheServices")
				.start();
		// The provider is fetched once here and shared by both tests, so the cache state left by
		// one test is what the next one sees.
		ds = DSProviderFactory.INSTANCE.getProfileProvider();
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
		dsx.stop();
	}

	@Test
	void settingsOfTheServiceConfigurationReachTheServices() {
		// The URLs carry the port the DSX server really listens on, which shows that the edited
		// serviceReference entries were read.
		assertEquals("http://127.0.0.1:" + dsx.getPort() + "/profiles/dsx/", ConfigHelper.get_WPIUrl());
		assertEquals("http://127.0.0.1:" + dsx.getPort() + "/communities/dsx/", ConfigHelper.get_WCIUrl());
		assertEquals(DynaCacheServices.class.getName(), ConfigHelper.get_WaltzCacheServices());
	}

	@Test
	void usersComeFromProfilesDsxAndAreCachedInDynaCacheUntilFlushed() throws Exception {
		assertInstanceOf(CURServiceProviderWPIEx.class, ds);
		// The provider is the very object that getFallBackServicesByHystrixOnly returns, so no
		// wrapper sits in front of it.
		assertSame(DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly(), ds);
		assertEquals("Bob Example", ds.searchDSObjectByExactIdMatch("bob", 0).get_name());
		assertEquals("bob", ds.searchAccountByExactLoginUserNameMatch("bob@example.com").get_id());

		assertInstanceOf(DynaCacheServices.class, CacheUserByID.getInstance().getServices());
		// Reading the DynaCache map by the table's name checks the cache's own contents without
		// going through another provider call. After the lookups above, bob is present, and
		// invalidating him by id removes the entry.
		DistributedMap byId = DistributedObjectCacheFactory.getMap(WaltzCacheTable.CACHE_USER_BY_ID.name());
		assertNotNull(byId.get("bob"));
		ds.invalidateDSObjectByExactIdMatch("bob", 0);
		assertNull(byId.get("bob"));
	}
}
