/*
 * Stand-in for the application server's DynaCache map (com.ibm.websphere.cache.DistributedMap):
 * the members the library calls. DistributedObjectCacheFactory hands out in-memory maps.
 */
package com.ibm.websphere.cache;

public interface DistributedMap {
	void clear();
	Object get(Object key);
	Object put(Object key, Object value);
	Object remove(Object key);
	/** Seconds that entries put from now on live; 0 or less: no limit. */
	void setTimeToLive(int seconds);
}
