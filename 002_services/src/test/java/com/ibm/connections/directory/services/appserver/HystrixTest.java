package com.ibm.connections.directory.services.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSSizeLimitExceededException;
import com.ibm.connections.directory.services.provider.HystrixServiceProvider;
import com.ibm.connections.directory.services.provider.LDAPServiceProvider;

import org.junit.jupiter.api.Test;

/**
 * hystrix.enabled=true in hystrix-config.properties: the provider comes wrapped in Hystrix commands. The LDAP server
 * answers a search with at most 2 entries.
 */
class HystrixTest {

	@Test
	void lookupsPassThroughTheWrapperAndFailuresReachTheFallback() throws Exception {
		// start(2) caps every search at 2 entries. Switching hystrix.enabled is the only change
		// from the shipped profile.
		var ldap = AppServerProfile.copy().edit(AppServerProfile.HYSTRIX, "hystrix.enabled=false", "hystrix.enabled=true").start(2);
		DSProvider ds = DSProviderFactory.INSTANCE.getProfileProvider();
		assertInstanceOf(HystrixServiceProvider.class, ds);
		// The plain LDAP provider stays reachable beside the wrapper, and calls on it bypass
		// Hystrix.
		assertInstanceOf(LDAPServiceProvider.class, DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly());
		assertEquals("Alice Adams", ds.findUserByID("alice", null).get_name());
		assertEquals("staff", ds.findGroupByID("staff", null).get_id());
		// a size-limit error skips the fallback and reaches the caller as the plain provider throws it
		assertThrows(DSSizeLimitExceededException.class,
				() -> DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly().findUsersByName("*", null, 10));
		// "*" matches more users than the server's cap of 2, so asking for 10 still fails.
		assertThrows(DSSizeLimitExceededException.class, () -> ds.findUsersByName("*", null, 10));
		// as does a request for all entries (limit 0) that the server's limit cuts short
		assertThrows(DSSizeLimitExceededException.class,
				() -> DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly().findUsersByName("*", null, 0));

		// The order below matters. Alice was fetched while the server was up and sits in the
		// wrapper's cache. Bob was never fetched by id, so his lookup misses.
		ldap.shutDown(true);
		// the wrapper's own cache still answers; without a Fallback the plain provider's failure comes through
		assertEquals("Alice Adams", ds.findUserByID("alice", null).get_name());
		assertThrows(DSException.class, () -> ds.findUserByID("bob", null));
		DSObject stale = new DSObject();
		stale.set_id("bob");
		// When the wrapped call fails, the override's answer is returned in place of an error.
		DSProvider withFallback = new HystrixServiceProvider(new HystrixServiceProvider.Fallback<DSObject>() {
			@Override
			protected DSObject getFallback() {
				return stale;
			}
		});
		assertEquals(stale, withFallback.findUserByID("bob", null));
	}
}
