/*
 * Stand-in for the application server's DynaCache factory: one in-memory map per name, living
 * for the JVM, whose entries expire after the map's time to live.
 */
package com.ibm.wsspi.cache;

import com.ibm.websphere.cache.DistributedMap;
import com.ibm.websphere.cache.DistributedObjectCache;

import java.util.concurrent.ConcurrentHashMap;

public class DistributedObjectCacheFactory {

	private static final ConcurrentHashMap<String, DistributedMap> MAPS = new ConcurrentHashMap<>();

	public static DistributedMap getMap(String name) {
		return MAPS.computeIfAbsent(name, n -> new MemoryMap());
	}

	private static final class MemoryMap implements DistributedObjectCache {
		private record Entry(Object value, long deadline) {
		}

		private final ConcurrentHashMap<Object, Entry> entries = new ConcurrentHashMap<>();
		private volatile int timeToLive;

		public void clear() {
			entries.clear();
		}

		public Object get(Object key) {
			Entry e = entries.get(key);
			if (e != null && e.deadline() < System.currentTimeMillis()) {
				entries.remove(key, e);
				return null;
			}
			return e == null ? null : e.value();
		}

		public Object put(Object key, Object value) {
			Object old = get(key);
			long ttl = timeToLive;
			entries.put(key, new Entry(value, ttl > 0 ? System.currentTimeMillis() + ttl * 1000 : Long.MAX_VALUE));
			return old;
		}

		public Object remove(Object key) {
			Object old = get(key);
			entries.remove(key);
			return old;
		}

		public void setTimeToLive(int seconds) {
			timeToLive = seconds;
		}
	}
}
