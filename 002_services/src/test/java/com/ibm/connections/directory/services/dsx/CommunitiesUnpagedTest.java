/*
 * Runs the LDAP service provider against an in-memory LDAP server and a local HTTP communities
 * service, both started once for the class by DsxTomcat. It checks that a community's members and
 * owners are answered and cached, and that an unreachable service surfaces as an exception. Both
 * tests share the provider, the static caches and the process-wide configuration, so each test
 * leaves them as it found them: the first flushes what it cached, and the second restores the URL
 * it changed.
 */
package com.ibm.connections.directory.services.dsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.cache.impl.CacheMembersByCommunity;
import com.ibm.connections.directory.services.cache.impl.CacheOwnersByCommunity;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSOutOfServiceException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Members in one request (members.do) and fault tolerance off. */
class CommunitiesUnpagedTest {

	/**
	 * Set once in start and shared by every test.
	 */
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		// DsxTomcat turns each "key=value" into a waltz property, and a value starting with "/"
		// gets the local service's base URL prepended, so "/communities" points at that service.
		ds = DsxTomcat.start("LDAPServiceProvider", "communities.integration.service.enabled=true",
				"communities.integration.service.url=/communities", "communities.integration.service.auth=None",
				"communities.integration.service.paged.members.requests=false",
				"communities.integration.service.fault.tolerance=false");
	}

	@AfterAll
	static void stop() {
		DsxTomcat.stop();
	}

	@Test
	void membersAndOwnersInOneRequestAreCached() throws Exception {
		// Lists compare in order, so bob must come before carol; the owner bob is also counted as
		// a member.
		assertEquals(List.of("bob", "carol"), ds.findMembersByCommunity("c2", null));
		assertEquals(List.of("bob"), ds.findOwnersByCommunity("c2", null));
		// The caches hold arrays, which Arrays.asList turns into lists for comparison; a filled
		// entry shows the two lookups above stored their results.
		assertEquals(List.of("bob", "carol"), Arrays.asList(CacheMembersByCommunity.getInstance().get("c2")));
		assertEquals(List.of("bob"), Arrays.asList(CacheOwnersByCommunity.getInstance().get("c2")));
		// Flushing by community id removes each entry, so the static caches start empty again for
		// any later test in this JVM.
		ds.flushMembersByCommunityCache("c2");
		ds.flushOwnersByCommunityCache("c2");
		assertNull(CacheMembersByCommunity.getInstance().get("c2"));
		assertNull(CacheOwnersByCommunity.getInstance().get("c2"));
	}

	@Test
	void serviceDownIsAnErrorWithoutFaultTolerance() throws Exception {
		// The URL is process-wide configuration shared with the other test, so it is kept here and
		// put back in finally.
		String url = ConfigHelper.get_WCIUrl();
		ConfigHelper.set_WCIUrl(DsxTomcat.base() + "/down/dsx/"); // the stand-in answers 404 there
		try {
			// With fault tolerance off, the failed lookup must throw, and the out-of-service
			// condition arrives as the cause, not as the thrown type.
			DSException e = assertThrows(DSException.class, () -> ds.findCommunityByID("c1", null));
			assertInstanceOf(DSOutOfServiceException.class, e.getCause());
		} finally {
			ConfigHelper.set_WCIUrl(url);
		}
	}
}
