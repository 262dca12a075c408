package com.ibm.connections.directory.services.dsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByMember;
import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByOwner;
import com.ibm.connections.directory.services.cache.impl.CacheCommunityByID;
import com.ibm.connections.directory.services.cache.impl.CacheMembersByCommunity;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Communities and social connections through LDAPServiceProvider and the DSX stand-in: members in
 * pages of two (memberIds.do), fault tolerance on (the default).
 */
class CommunitiesTest {

	/**
	 * Set once in start and used by every test.
	 */
	private static DSProvider ds;

	@BeforeAll
	static void start() throws Exception {
		// A page size of two means c1's three members are fetched over more than one page.
		ds = DsxTomcat.start("LDAPServiceProvider", "communities.integration.service.enabled=true",
				"communities.integration.service.url=/communities", "communities.integration.service.auth=None",
				"communities.integration.service.max.members.page.size=2",
				"social.connection.integration.service.enabled=true",
				"social.connection.integration.service.url=/profiles", "social.connection.integration.service.auth=None");
	}

	@AfterAll
	static void stop() {
		DsxTomcat.stop();
	}

	/**
	 * Keeps the array order and any duplicates, so the list comparisons below see exactly what the
	 * deprecated forms returned.
	 */
	private static List<String> ids(DSObject[] objects) {
		return Arrays.stream(objects).map(DSObject::get_id).collect(Collectors.toList());
	}

	@Test
	void communitiesComeFromTheFeed() throws Exception {
		DSObject c1 = ds.findCommunityByID("c1", null);
		assertEquals("Example Team", c1.get_name());
		assertEquals("org1", c1.get_orgid());
		assertEquals(List.of("c2"), ds.findCommunitiesByName("design", null, 10));
		assertEquals(List.of("c1", "c3"), ds.findCommunitiesByMember("alice", null));
		assertEquals(List.of("c1"), ds.findCommunitiesByOwner("alice", null));
		assertEquals(List.of("alice", "bob", "carol"), ds.findMembersByCommunity("c1", null));
		assertEquals(List.of("alice"), ds.findOwnersByCommunity("c1", null));
		// the paged requests fill no member cache
		assertNull(CacheMembersByCommunity.getInstance().get("c1"));
	}

	@Test
	void deprecatedForms() throws Exception {
		assertEquals("Design Group", ds.searchCommunityByExactIdMatch("c2").get_name());
		assertEquals(List.of("c1"), ids(ds.searchCommunitiesByNameSubstringQuery("team", 5)));
		assertEquals(List.of("bob"), ids(ds.searchMembersByCommunityId("c2", 1)));
		// The expected list keeps c3 twice because the deprecated member search returns it twice
		// for carol.
		assertEquals(List.of("c1", "c2", "c3", "c3"), ids(ds.searchCommunitiesByMemberId("carol")));
		assertEquals(List.of("c2"), ids(ds.searchCommunitiesByMemberIdAndRole("bob", 1).getCommunitiesByRole(1)));
	}

	@Test
	void roleBasedEntitiesLeaveTheCommunitiesAsTheyAre() throws Exception {
		DSGroupEntityCollection alice = ds.searchGroupEntitiesByMemberId("alice", 3, 2);
		// This first result is discarded, so the assertion below shows that a repeated call
		// returns the same entities.
		alice.getAllRoleBasedLogicalEntities();
		// The comparison is made as sets because only membership, not order, is checked.
		assertEquals(Set.of("$IC-C-M-c1", "$IC-C-M-c3", "$IC-C-O-c1", "$IC-T-I-a"),
				Set.copyOf(ids(alice.getAllRoleBasedLogicalEntities())));
		// Building the role entities does not alter the cached community: c1 still carries its own
		// id.
		assertEquals("c1", ds.findCommunityByID("c1", null).get_id());
	}

	@Test
	void membershipIsCachedUntilFlushed() throws Exception {
		// This lookup by owner fills both bob's member cache and his owner cache, as the next two
		// assertions show.
		assertEquals(List.of("c2"), ds.findCommunitiesByOwner("bob", null));
		assertEquals(List.of("c1", "c2"), Arrays.asList(CacheCommunitiesByMember.getInstance().get("bob")));
		assertEquals(List.of("c2"), Arrays.asList(CacheCommunitiesByOwner.getInstance().get("bob")));
		// These flushes clear only bob's membership caches; the community-by-id entry for c2
		// survives until its own flush.
		ds.flushCommunitiesByMemberCache("bob");
		ds.flushCommunitiesByOwnerCache("bob");
		assertNull(CacheCommunitiesByMember.getInstance().get("bob"));
		assertNull(CacheCommunitiesByOwner.getInstance().get("bob"));
		assertNotNull(CacheCommunityByID.getInstance().get("c2"));
		ds.flushCommunityByIDCache("c2");
		assertNull(CacheCommunityByID.getInstance().get("c2"));
	}

	@Test
	void socialConnectionIsAskedOfTheProfilesFeed() throws Exception {
		DSObject alice = ds.findUserByID("alice", null);
		assertTrue(ds.hasSocialConnection(alice, ds.findUserByID("bob", null)));
		assertFalse(ds.hasSocialConnection(alice, ds.findUserByID("carol", null)));
	}

	@Test
	void serviceDownGivesEmptyAnswersWithFaultTolerance() throws Exception {
		// The original URL is saved so the finally block can restore it for the other tests.
		String url = ConfigHelper.get_WCIUrl();
		ConfigHelper.set_WCIUrl(DsxTomcat.base() + "/down/dsx/"); // the stand-in answers 404 there
		try {
			// With the service answering 404, one community lookup gives null and a search gives
			// an empty list instead of throwing.
			assertNull(ds.findCommunityByID("c3", null));
			assertEquals(List.of(), ds.findCommunitiesByName("team", null, 10));
		} finally {
			ConfigHelper.set_WCIUrl(url);
		}
	}
}
