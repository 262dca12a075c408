/*
 * Implements the cache store with an in-memory ConcurrentHashMap that holds DSVault values. init
 * must run before any other method because it creates the map. get drops an expired vault when it
 * reads it. put writes only new or changed values and empties the whole map once it reaches the
 * configured capacity. One static read-write lock, shared by every instance, guards get and the
 * write step in put.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSVault;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzJVMCacheRefImpl implements WaltzCacheRefImpl {

	private static Log LOGGER = LogFactory
			.getLog(WaltzJVMCacheRefImpl.class.getSimpleName());

	private ConcurrentHashMap<Object, Object> _map;

	/**
	 * Static, so a write in any one store blocks reads in every other store.
	 */
	private static ReadWriteLock _rwLock = new ReentrantReadWriteLock();

	/**
	 * Read once at class load; the limit applies to each instance's map separately.
	 */
	private static final int _capacity = ConfigHelper
			.get_WaltzDNEntryCacheCapacity();

	public void clear() {

		_map.clear();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: clearing whole cache");

	}

	/**
	 * remove runs while the read lock is held, which works because remove takes no lock itself; a
	 * value that is not a DSVault throws inside the try, is logged, and gives null.
	 */
	public Object get(Object key) {

		DSVault vault = null;

		try {

			_rwLock.readLock().lock();

			vault = (DSVault) _map.get(key);

			// expired entries are dropped on access
			if (vault != null && vault.isVaultExpired()) {
				remove(key);
				vault = null;
				LOGGER.debug("WALTZ: cache for '" + key + "' expired & removed!");
			}

		} catch (Exception locking) {

			LOGGER.debug("WALTZ: cache locking error" + locking.toString());
			locking.printStackTrace();

		} finally {

			_rwLock.readLock().unlock();

		}

		return vault;

	}

	/**
	 * The cache type is ignored, and each call replaces the map, discarding every existing entry.
	 */
	public void init(Integer iCacheType) {

		_map = new ConcurrentHashMap<Object, Object>();

	}

	/**
	 * The lookup and equals check run outside the lock; a null value throws there, is caught and
	 * logged, and nothing is stored.
	 */
	public void put(Object key, Object value) {

		// only write when the key is new or the value differs from the cached one
		try {

			DSVault cachedVault = (DSVault) _map.get(key);

			boolean updating = false;

			boolean adding = false;

			if (cachedVault != null) {

				if (value.equals(cachedVault)) {

					updating = false;

				} else {

					updating = true;

				}

			} else {
				adding = true;
			}

			if (updating || adding) {

				try {

					_rwLock.writeLock().lock();

					// the whole cache is flushed once it reaches its capacity
					if (_map.size() >= _capacity)
						clear();

					_map.put(key, value);

				} finally {

					_rwLock.writeLock().unlock();

				}

				if (LOGGER.isDebugEnabled())
					LOGGER.debug("WALTZ: adding cache for key = " + key);

			}

		} catch (Exception locking) {

			LOGGER.debug("WALTZ: cache locking error" + locking.toString());
			locking.printStackTrace();

		}

	}

	public void put(Object key, Object value, int age) {

	}

	/**
	 * Takes no lock, which lets get call it while holding the read lock.
	 */
	public void remove(Object key) {

		_map.remove(key);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: removing cache for key = " + key);

	}

}
