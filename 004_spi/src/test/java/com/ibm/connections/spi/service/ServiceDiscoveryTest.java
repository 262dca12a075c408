/*
 * Checks service discovery through ServiceHelper and Service against the class-path configuration,
 * where wikis is installed but not enabled, files is enabled only over HTTPS, communities only
 * over HTTP and blogs is absent. One test loads a second file with confidential communications
 * forced and installs it into ServiceHelper directly; resetting after each test keeps that from
 * reaching the others.
 */
package com.ibm.connections.spi.service;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.ventura.internal.config.VenturaConfiguration;
import com.ibm.ventura.internal.config.api.VenturaConfigurationProvider;
import com.ibm.ventura.internal.config.exception.VenturaConfigException;

import java.net.URL;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Service discovery from the class-path LotusConnections-config.xml (src/test/resources).
 */
class ServiceDiscoveryTest
{
	@AfterEach
	void reset()
	{
		ServiceHelper.reset();
	}

	@Test
	void discoversInstalledAndEnabledServicesAndTheirURLs() throws Exception
	{
		ServiceHelper helper = ServiceHelper.INSTANCE();
		// Compared as sets, so the order the helper returns does not matter.
		assertEquals(Set.of(Service.PROFILES, Service.COMMUNITIES, Service.FILES, Service.WIKIS), Set.copyOf(helper.getInstalledServices()));
		assertEquals(Set.of(Service.PROFILES, Service.COMMUNITIES, Service.FILES), Set.copyOf(helper.getEnabledServices()));

		assertEquals("http://localhost:9080/profiles", Service.PROFILES.getServiceURL().toString());
		// Profiles is enabled over both protocols, and the no-argument form gives the HTTP URL.
		assertEquals("http://localhost:9080/profiles", Service.PROFILES.getServiceURL(false).toString());
		assertEquals("https://localhost:9443/profiles", Service.PROFILES.getServiceURL(true).toString());
		assertEquals("https://localhost:9444/profiles", Service.PROFILES.getInterServiceURL().toString());

		// A service named in braces wins over the argument; an unknown one falls back to it.
		assertEquals("http://localhost:9080/profiles/atom/profile.do",
				helper.buildURLFromPath(Service.COMMUNITIES, "{profiles}/atom/profile.do", false).toString());
		assertEquals("http://localhost:9080/communities/service/atom",
				helper.buildInterServiceURLFromPath(Service.COMMUNITIES, "{nosuch}/service/atom").toString());
		// A path without braces is appended to the given service's inter-service URL.
		assertEquals("https://localhost:9444/profiles/dsx/", helper.buildInterServiceURLFromPath(Service.PROFILES, "/dsx/").toString());
	}

	@Test
	void serviceNotInstalledOrNotEnabledHasNoURL()
	{
		assertFalse(Service.BLOGS.isInstalled());
		// Blogs has no serviceReference, so even asking for a URL throws, with a message saying it
		// is not installed.
		ServiceNotAvailableException e = assertThrows(ServiceNotAvailableException.class, () -> Service.BLOGS.getServiceURL());
		assertTrue(e.getMessage().contains("not installed"));
		assertThrows(ServiceNotAvailableException.class, () -> Service.BLOGS.getInterServiceURL());

		assertTrue(Service.WIKIS.isInstalled());
		assertFalse(Service.WIKIS.isEnabled());
		e = assertThrows(ServiceNotAvailableException.class, () -> Service.WIKIS.getServiceURL(true));
		assertTrue(e.getMessage().contains("not enabled"));
	}

	@Test
	void serviceEnabledOnlyOverHttpsGivesOnlySecureURLs() throws Exception
	{
		assertTrue(Service.FILES.isEnabled());
		// With HTTP disabled, the no-argument form gives the HTTPS URL and the explicit HTTP
		// request gives null instead of throwing.
		assertEquals("https://localhost:9443/files", Service.FILES.getServiceURL().toString());
		assertNull(Service.FILES.getServiceURL(false));
		assertEquals("https://localhost:9443/files", Service.FILES.getServiceURL(true).toString());

		// communities is the reverse: HTTP only.
		assertNull(Service.COMMUNITIES.getServiceURL(true));
	}

	@Test
	void forcedConfidentialCommunicationsGiveOnlySecureURLs() throws Exception
	{
		// The public constructor reads the file without touching the shared instance; the same
		// object then serves as both helper and provider.
		VenturaConfiguration forced = new VenturaConfiguration(getClass().getResource("/forced/LotusConnections-config.xml"));
		ServiceHelper.reset();
		ServiceHelper.setHelper(forced);
		ServiceHelper.setProvider(forced);

		assertEquals("https://localhost:9443/profiles", Service.PROFILES.getServiceURL().toString());
		assertNull(Service.PROFILES.getServiceURL(false));
		// With forcing on, the test expects no inter-service URL at all.
		assertNull(Service.PROFILES.getInterServiceURL());
	}

	@Test
	void configurationErrorsAreReported() throws Exception
	{
		VenturaConfigurationProvider provider = VenturaConfigurationProvider.Factory.getInstance();
		// Blogs is not configured: isServiceEnabled answers false, while getServiceURL throws from
		// buildURL's lookup.
		assertFalse(provider.isServiceEnabled("blogs"));
		assertThrows(VenturaConfigException.class, () -> provider.getServiceURL("blogs"));
		// A file that cannot be loaded makes the constructor throw.
		assertThrows(VenturaConfigException.class, () -> new VenturaConfiguration(new URL("file:/nonexistent/LotusConnections-config.xml")));
	}
}
