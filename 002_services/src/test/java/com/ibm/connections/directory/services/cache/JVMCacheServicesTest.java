/*
 * Exercises the directory caches through their singleton Cache* classes. It checks that a user
 * cached by id expires after the one-second expiry set before all tests, and that flushing a user
 * through WPIUserServices clears its id, principal and login entries. Subscriptions are stored and
 * removed under an id or principal plus an organization id, and a cache vault round-trips through
 * serialization. The tests share the singletons and the expiry setting, so each test uses its own
 * user id to keep one test's entries from affecting another.
 */
package com.ibm.connections.directory.services.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByID;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByPrincipal;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.component.WPIUserServices;
import com.ibm.connections.directory.services.data.DSObject;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cache rules through the real Cache* classes on the default cache, JVMCacheServices. */
class JVMCacheServicesTest {

	/**
	 * Runs once before any test uses the caches, so the by-id cache already has this expiry when
	 * storedUserComesBackUntilItExpires sleeps past it.
	 */
	@BeforeAll
	static void userByIdLivesOneSecond() {
		WaltzCacheConfig.setCacheExpiry("com.ibm.connections.directory.services.cache.expiry.user.by.id", "1");
	}

	private static DSObject user(String id) {
		DSObject user = new DSObject();
		user.set_id(id);
		user.set_name("Ann " + id);
		user.set_principal("ann" + id);
		user.set_login(List.of("ann" + id + "@example.com"));
		return user;
	}

	@Test
	void storedUserComesBackUntilItExpires() throws Exception {
		CacheUserByID cache = CacheUserByID.getInstance();
		assertInstanceOf(JVMCacheServices.class, cache.getServices());
		cache.put(user("1"));
		assertEquals("Ann 1", cache.get("1").get_name());
		assertNull(cache.get("2"));
		// Sleeps 1100 ms, just past the one-second expiry, so the next get finds the entry gone.
		Thread.sleep(1100);
		assertNull(cache.get("1"));
	}

	@Test
	void flushRemovesTheUserUnderAllItsKeys() throws Exception {
		CacheUserByPrincipal byPrincipal = CacheUserByPrincipal.getInstance();
		CacheUserByID.getInstance().put(user("3"));
		byPrincipal.put(user("3"));
		// The principal cache also answers to the login, so the flush below has to clear that key
		// as well.
		assertNotNull(byPrincipal.get("ann3@example.com"));
		// Invalidating by the id alone must reach the principal cache too; the three assertions
		// below check each key.
		WPIUserServices.getInstance().invalidateUserByExactIdMatch("3");
		assertNull(CacheUserByID.getInstance().get("3"));
		assertNull(byPrincipal.get("ann3"));
		assertNull(byPrincipal.get("ann3@example.com"));
	}

	@Test
	void subscriptionIsFoundAndRemovedByItsIdAndPrincipal() {
		DSObject subscription = user("5");
		subscription.set_email("ann5@example.com");
		subscription.set_orgid("org1");
		CacheSubscriptionByID byID = CacheSubscriptionByID.getInstance();
		CacheSubscriptionByPrincipal byPrincipal = CacheSubscriptionByPrincipal.getInstance();
		byID.put(subscription);
		byPrincipal.put(subscription);
		assertEquals("Ann 5", byID.get("5", "org1").get_name());
		assertEquals("Ann 5", byPrincipal.get("ann5", "org1").get_name());
		byID.remove("5", "org1");
		byPrincipal.remove("ann5", "org1");
		assertNull(byID.get("5", "org1"));
		assertNull(byPrincipal.get("ann5", "org1"));
	}

	@Test
	void vaultSurvivesSerialization() throws Exception {
		WaltzCacheVault vault = WaltzCacheVault.getVaultFromObject(WaltzCacheTable.CACHE_USER_BY_DN, user("4"));
		byte[] bytes = WaltzCacheVault.SerializeVault(vault).toByteArray();
		assertEquals("Ann 4", ((DSObject) WaltzCacheVault.getObjectFromVault(WaltzCacheVault.DeserializeVault(bytes))).get_name());
		// Null input gives null from both DeserializeVault and getObjectFromVault instead of an
		// exception.
		assertNull(WaltzCacheVault.DeserializeVault(null));
		assertNull(WaltzCacheVault.getObjectFromVault(null));
	}
}
