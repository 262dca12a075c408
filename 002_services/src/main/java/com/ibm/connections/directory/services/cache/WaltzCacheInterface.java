package com.ibm.connections.directory.services.cache;

/**
 * A cache for one WaltzCacheTable; the implementation class is named in configuration and created
 * by WaltzCacheFactory through its public no-argument constructor.
 */
public interface WaltzCacheInterface {
	/**
	 * JVMCacheServices takes name, expiry and size from the table here; before this they are
	 * unset.
	 */
	public void init(WaltzCacheTable table);
	public void clear();
	public Object get(Object key);
	public void put(Object key, Object value);
	/**
	 * The lifetime is in seconds.
	 */
	public void put(Object key, Object value, int lifetime);
	public void remove(Object key);
}
