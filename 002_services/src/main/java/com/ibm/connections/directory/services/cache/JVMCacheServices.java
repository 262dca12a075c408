package com.ibm.connections.directory.services.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default cache: an in-JVM map per table. Entries live for the table's expiry in seconds (0 or
 * less: no expiry) and are dropped on access once expired; the map is flushed whole when a new key
 * would pass the table's size.
 */
public class JVMCacheServices implements WaltzCacheInterface {

	private static Logger LOGGER = LoggerFactory.getLogger(JVMCacheServices.class);

	private static final class Entry {
		final Object value;
		final long deadline;

		Entry(Object value, int lifetime) {
			this.value = value;
			// Lifetime is in seconds. 0 or less becomes Long.MAX_VALUE, so the entry never
			// expires. 1000L keeps the product a long: lifetime 60 gives now + 60000 ms without
			// int overflow.
			this.deadline = lifetime > 0 ? System.currentTimeMillis() + lifetime * 1000L : Long.MAX_VALUE;
		}
	}

	private final ConcurrentHashMap<Object, Entry> _map = new ConcurrentHashMap<Object, Entry>();
	private String _name;
	private int _expiry;
	private int _size;

	@Override
	public void init(WaltzCacheTable table) {
		_name = table.name();
		_expiry = table.expiry();
		_size = table.size();
	}

	@Override
	public void clear() {
		_map.clear();
		LOGGER.debug("WALTZ: JVMCache {} - CLEAR...", _name);
	}

	@Override
	public Object get(Object key) {
		Entry entry = key == null ? null : _map.get(key);
		if (entry != null && entry.deadline < System.currentTimeMillis()) {
			// The two-argument remove drops only this expired entry, so a fresh put by another
			// thread since the read survives.
			_map.remove(key, entry);
			LOGGER.debug("WALTZ: JVMCache {} - EXPIRED...[{}]", _name, key);
			return null;
		}
		return entry == null ? null : entry.value;
	}

	@Override
	public void put(Object key, Object value) {
		put(key, value, _expiry);
	}

	@Override
	public void put(Object key, Object value, int lifetime) {
		if (key == null || value == null) {
			return;
		}
		// Only a new key flushes; replacing a present key never does. With size 0 or less every
		// new key clears the map first.
		if (_map.size() >= _size && !_map.containsKey(key)) {
			clear();
		}
		_map.put(key, new Entry(value, lifetime));
		LOGGER.debug("WALTZ: JVMCache {} - PUT...[{}] with lifetime = {}", _name, key, lifetime);
	}

	@Override
	public void remove(Object key) {
		if (key != null) {
			_map.remove(key);
			LOGGER.debug("WALTZ: JVMCache {} - REMOVE...[{}]", _name, key);
		}
	}
}
