package com.ibm.connections.directory.services.cache;

/**
 * No-op cache: every get misses and writes are dropped, so callers always fall through to their
 * uncached path.
 */
public class WaltzNullCacheRefImpl implements WaltzCacheRefImpl
{
	// ---- WaltzCacheRefImpl Methods ----

	public void init(Integer iCacheType)
	{
	}

	public void clear()
	{
		// do nothing
	}

	public Object get(Object key)
	{
		// nothing in the cache
		return null;
	}

	public void put(Object key, Object value)
	{
		// do nothing ... don't put this in the cache
	}

	public void put(Object key, Object value, int age)
	{
		// do nothing ... don't put this in the cache
	}

	public void remove(Object key)
	{
		// ok -- not there anyway
	}
}
