/*
 * Builds the one memcached client shared by the cache code, using the binary protocol. It connects
 * to the configured server list, or to a single configured host and port when that list is null or
 * empty. The holder class creates the first factory on the first getInstance call. Whenever an
 * earlier attempt left the client null, getServices reruns the constructor under a class lock,
 * checking the volatile field twice.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.util.ConfigHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.spy.memcached.BinaryConnectionFactory;
import net.spy.memcached.MemcachedClient;

public class MemCachedFactory {

	private static volatile MemcachedClient _services;
	
	private MemCachedFactory(){

		try {
			List<InetSocketAddress> servers = ConfigHelper.get_WaltzCacheServers();
			if (servers == null || servers.isEmpty()){
				if (servers == null){
					servers = new ArrayList<InetSocketAddress>();
				}
				String host = ConfigHelper.get_WaltzCacheServerHostName();
				int port = ConfigHelper.get_WaltzCacheServerPortNumber();
				servers.add(new InetSocketAddress(host,port));
			}
			_services = new MemcachedClient(new BinaryConnectionFactory(), servers);
		} catch (IOException e) {
			// On connection failure the error is printed, and getServices tries again to create
			// the client, returning null only while creation keeps failing.
			e.printStackTrace();
		}
		
	}
	
	private static class WaltzMemCachedFactoryHolder{
		private static final MemCachedFactory INSTANCE = new MemCachedFactory();
	}
	
	public static MemCachedFactory getInstance(){
		return WaltzMemCachedFactoryHolder.INSTANCE;
	}
	
	public MemcachedClient getServices(){
		if (_services == null){
			synchronized (MemCachedFactory.class){
				if (_services == null){
					// The new object is discarded; only its constructor's assignment to the static
					// field matters.
					new MemCachedFactory();
				}
			}
		}
		return _services;
	}
	
}
