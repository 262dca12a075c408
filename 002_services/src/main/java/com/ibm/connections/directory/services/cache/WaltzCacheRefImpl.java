/*
 * Contract for a key/value cache backend that init binds to one cache type before any other call.
 */
package com.ibm.connections.directory.services.cache;

public interface WaltzCacheRefImpl {
	public static final int FOREVER = -1;
	public void init(Integer iCacheType);
	public void clear();
	public void remove( Object key );
	public Object get( Object key );
	public void put( Object key, Object value );

	public void put( Object key, Object value, int lifetime );
}
