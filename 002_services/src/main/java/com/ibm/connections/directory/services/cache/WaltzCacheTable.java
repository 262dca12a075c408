/*
 * Lists every cache with its capacity, its expiry in seconds and its key prefix. Capacity and
 * expiry are mutable, so WaltzCacheConfig can override them at runtime for the whole JVM; cache
 * implementations read expiry and prefix in init.
 */
package com.ibm.connections.directory.services.cache;

public enum WaltzCacheTable {
	
	//						VOLUME	EXPIRY			PREFIX
	CACHE_USER_BY_DN		(20000,	1 * 24 * 3600,	"\u05D0"),
	CACHE_USER_BY_ID		(20000, 1 * 24 * 3600,	"\u05D1"),
	CACHE_USER_BY_EMAIL		(20000, 1 * 24 * 3600,	"\u05D2"),
	CACHE_USER_BY_PRINCIPAL	(20000, 1 * 24 * 3600,	"\u05D3"),
	CACHE_USER_ENTITLEMENTS	(20000, 1 * 24 * 3600,	"\u05D4"),
	CACHE_USER_VISITING_ORGS(20000, 1 * 24 * 3600,	"\u05D5"),
	CACHE_SUBSCRIPTION_BY_DN(20000, 1 * 24 * 3600,	"\u05D6"),
	CACHE_SUBSCRIPTION_BY_ID(20000, 1 * 24 * 3600,	"\u05D7"),
	CACHE_SUBSCRIPTION_BY_EMAIL(20000, 1 * 24 * 3600,	"\u05D8"),
	CACHE_SUBSCRIPTION_BY_PRINCIPAL(20000, 1 * 24 * 3600,	"\u05D9"),
	CACHE_GROUP_BY_DN		(20000, 1 * 24 * 3600,	"\u05DA"),
	CACHE_GROUP_BY_ID		(20000, 1 * 24 * 3600,	"\u05DB"),
	/**
	 * 12 * 3600 = 43200 seconds, twelve hours.
	 */
	CACHE_NESTED_GROUPS_BY_MEMBER(20000, 12 * 3600,	"\u05DC"),
	CACHE_DIRECT_GROUPS_BY_MEMBER(20000, 12 * 3600,	"\u05DD"),
	CACHE_NESTED_MEMBERS_BY_GROUP(20000, 12 * 3600,	"\u05DE"),
	CACHE_DIRECT_MEMBERS_BY_GROUP(20000, 12 * 3600,	"\u05DF"),
	CACHE_COMMUNITY_BY_ID	(20000, 1 * 24 * 3600,  "\u05E0"),
	/**
	 * An expiry of 5 seconds, so community list lookups are held only briefly.
	 */
	CACHE_COMMUNITIES_BY_MEMBER(20000,	5, 	  		"\u05E1"),
	CACHE_COMMUNITIES_BY_OWNER(20000, 	5, 	  		"\u05E2"),
	CACHE_MEMBERS_BY_COMMUNITY(20000, 	5, 	  		"\u05E3"),
	CACHE_OWNERS_BY_COMMUNITY(20000, 	5, 			"\u05E4"),
	/**
	 * 10 * 24 * 3600 = 864000 seconds, ten days.
	 */
	CACHE_ORGANIZATION_BY_ID(20000, 10 * 24 * 3600,	"\u05E5"),
	CACHE_ORGANIZATION_BY_URL(20000, 10 * 24 * 3600,"\u05E6"),
	CACHE_POLICY_BY_ID		(20000, 10 * 24 * 3600,	"\u05E7"),
	CACHE_VMMID_BY_ENTRY	(20000, 1 * 24 * 3600,	"\u05E8"),
	CACHE_REPID_BY_ENTRY	(20000, 1 * 24 * 3600,	"\u05E9");
	
	private int size;
	private int expiry;
	/**
	 * Prefix that MemCachedServices joins to each key with ':'; distinct prefixes keep the tables'
	 * keys apart on the shared servers.
	 */
	private String key;
	
	
	WaltzCacheTable(int size, int expiry, String key){
		this.size = size;
		this.expiry = expiry;
		this.key = key;
	}
	
	public int expiry(){
		return expiry;
	}
		
	public String key(){
		return key;
	}
	
	/**
	 * Protected, so only package code such as WaltzCacheConfig changes it; the new value reaches
	 * only caches initialised afterwards.
	 */
	protected void set_expiry(int expiry){
		this.expiry = expiry;
	}

	protected void set_size(int size){
		this.size = size;
	}
		
	public int size(){
		return size;
	}
	
    @Override
    public String toString() {
    	// With default values this yields, for example, "[WALTZ CACHE_USER_BY_DN Table is
    	// configured with Size = 20000; Expiry = 86400]".
    	StringBuilder output = new StringBuilder("[");
    	output.append("WALTZ " + name() + " Table is configured with " + 
    							"Size = " + size() + "; " +
    							"Expiry = " + expiry());
    	output.append("]");
        return output.toString();
    }
		
}
