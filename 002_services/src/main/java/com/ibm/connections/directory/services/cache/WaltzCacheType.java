/*
 * Maps cache type numbers to their names and to their configured expiry. The names are also used
 * to find the backing maps, both through the factory and as the last part of a JNDI name. The two
 * group membership types share one expiry setting, and the two member expansion types share
 * another. The type predicates below each compare against a single constant.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.util.ConfigHelper;

public class WaltzCacheType {
		
	/**
	 * These strings are the map names and JNDI suffixes, so changing one points that cache type at
	 * a different backing map.
	 */
	public static final String WALTZ_EXACT_DN_MATCH_CACHE = "WaltzExactDNMatchCache";
	public static final String WALTZ_EXACT_ID_MATCH_CACHE = "WaltzExactIDMatchCache";
	public static final String WALTZ_EXACT_URL_MATCH_CACHE = "WaltzExactURLMatchCache";
	public static final String WALTZ_EXACT_LOGIN_USERID_MATCH_CACHE = "WaltzExactLoginUserIDMatchCache";
	public static final String WALTZ_GROUP_MEMBERSHIP_CACHE = "WaltzGroupMembershipCache";
	public static final String WALTZ_MEMBER_EXPANSION_CACHE = "WaltzMemberExpansionCache";
	
	public static final String WALTZ_NESTED_GROUP_MEMBERSHIP_CACHE = "WaltzNestedGroupMembershipCache";
	public static final String WALTZ_DIRECT_MEMBER_EXPANSION_CACHE = "WaltzDirectMemberExpansionCache";		
	public static final String WALTZ_DIRECT_GROUP_MEMBERSHIP_CACHE = "WaltzDirectGroupMembershipCache";
	public static final String WALTZ_NESTED_MEMBER_EXPANSION_CACHE = "WaltzNestedMemberExpansionCache";
			
	/**
	 * No switch case below matches -1, so this type gets zero expiry and a null name.
	 */
	public static final int WaltzUnknownCache = -1;
	public static final int WaltzExactDNMatchCache = 1;
	public static final int WaltzExactIDMatchCache = 2;
	public static final int WaltzExactURLMatchCache = 3;
	public static final int WaltzExactLoginUserIDMatchCache = 4;
		
	public static final int WaltzNestedGroupMembershipCache = 5;
	public static final int WaltzDirectMemberExpansionCache = 6;
	public static final int WaltzDirectGroupMembershipCache = 7;
	public static final int WaltzNestedMemberExpansionCache = 8;
			
	/**
	 * Configuration holds expiry in hours, and this method returns seconds. For example, 2 hours
	 * becomes 7200 seconds. A negative setting such as -1 gives -3600, which is clamped to 0. An
	 * unlisted type also ends at 0.
	 */
	public static int getWaltzCacheExpiryTimeInSeconds( int cacheType ) {
		int ttl = 0;
		switch( cacheType ) {
			case WaltzExactDNMatchCache:
				ttl = ConfigHelper.get_WaltzExactDNMatchCacheExpiry();
				break;
			case WaltzExactIDMatchCache:
				ttl = ConfigHelper.get_WaltzExactIDMatchCacheExpiry();
				break;
			case WaltzExactURLMatchCache:
				ttl = ConfigHelper.get_WaltzExactURLMatchCacheExpiry();
				break;	
			case WaltzExactLoginUserIDMatchCache:
				ttl = ConfigHelper.get_WaltzExactLoginUserIDMatchCacheExpiry();
				break;
			// Nested and direct group membership caches read the same setting, so both always
			// expire after the same time.
			case WaltzNestedGroupMembershipCache:
			case WaltzDirectGroupMembershipCache:
				ttl = ConfigHelper.get_WaltzGroupMembershipCacheExpiry();
				break;
			// Direct and nested member expansion caches likewise share a single expiry setting.
			case WaltzDirectMemberExpansionCache:
			case WaltzNestedMemberExpansionCache:
				ttl = ConfigHelper.get_WaltzMemberExpansionCacheExpiry();
				break;
		
			default:
				ttl = 0; // default to zero lifetime cache
				break;
		}
		return Math.max( 0, ttl * 3600 ); // return in seconds
	}
			
	/**
	 * Reverse of the constants above. Any unlisted number, such as 0 or -1, yields null, which
	 * then shows up as "null" in log lines and in map names built from it.
	 */
	public static String getWaltzCacheNameByType( int cacheType ) {
		String retVal=null;
		switch( cacheType ) {
			case WaltzExactDNMatchCache:
				retVal = WaltzCacheType.WALTZ_EXACT_DN_MATCH_CACHE;
				break;
			case WaltzExactIDMatchCache:
				retVal = WaltzCacheType.WALTZ_EXACT_ID_MATCH_CACHE;
				break;
			case WaltzExactURLMatchCache:
				retVal = WaltzCacheType.WALTZ_EXACT_URL_MATCH_CACHE;
				break;	
			case WaltzExactLoginUserIDMatchCache:
				retVal = WaltzCacheType.WALTZ_EXACT_LOGIN_USERID_MATCH_CACHE;
				break;
				
			case WaltzNestedGroupMembershipCache:
				retVal = WaltzCacheType.WALTZ_NESTED_GROUP_MEMBERSHIP_CACHE;
				break;
			case WaltzDirectMemberExpansionCache:
				retVal = WaltzCacheType.WALTZ_DIRECT_MEMBER_EXPANSION_CACHE;
				break;			
			case WaltzDirectGroupMembershipCache:
				retVal =  WaltzCacheType.WALTZ_DIRECT_GROUP_MEMBERSHIP_CACHE;
				break;
			case WaltzNestedMemberExpansionCache:
				retVal = WaltzCacheType.WALTZ_NESTED_MEMBER_EXPANSION_CACHE;
				break;
			default:
				retVal = null;
				break;
		}
		return retVal;
	}
	// Lookup cache type by its name; 0 if the name is not known
	public static int getWaltzCacheTypeByName( String cacheName ) {
		// 0 matches none of the type constants, not even WaltzUnknownCache (-1), so
		// getWaltzCacheNameByType(0) gives null. Matching is exact and case-sensitive. A null name
		// throws NullPointerException because equals is called on it.
		int returnCacheName = 0;
		if( cacheName.equals( WALTZ_EXACT_DN_MATCH_CACHE )) {
			returnCacheName = WaltzCacheType.WaltzExactDNMatchCache;
		}
		else if( cacheName.equals( WALTZ_EXACT_ID_MATCH_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzExactIDMatchCache;
		}
		else if( cacheName.equals( WALTZ_NESTED_GROUP_MEMBERSHIP_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzNestedGroupMembershipCache;
		}
		else if( cacheName.equals( WALTZ_DIRECT_MEMBER_EXPANSION_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzDirectMemberExpansionCache;
		}
		else if( cacheName.equals( WALTZ_DIRECT_GROUP_MEMBERSHIP_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzDirectGroupMembershipCache;
		}
		else if( cacheName.equals( WALTZ_NESTED_MEMBER_EXPANSION_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzNestedMemberExpansionCache;
		}
		else if( cacheName.equals( WALTZ_EXACT_URL_MATCH_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzExactURLMatchCache;
		}
		else if( cacheName.equals( WALTZ_EXACT_LOGIN_USERID_MATCH_CACHE ) ) {
			returnCacheName = WaltzCacheType.WaltzExactLoginUserIDMatchCache;
		}
		return returnCacheName;
	}
	/**
	* Checks whether the cacheType passed is the same as WaltzDirectGroupMembershipCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzDirectGroupMembershipCache(int cacheType) {
		return cacheType == WaltzDirectGroupMembershipCache;
	}
	/**
	* Checks whether the cacheType passed is the same as WaltzDirectMemberExpansionCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzDirectMemberExpansionCache(int cacheType) {
		return cacheType == WaltzDirectMemberExpansionCache;
	}	
	/**
	* Checks whether the cacheType passed is the same as WaltzExactDNMatchCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzDNEntryCache(int cacheType) {
		return cacheType == WaltzExactDNMatchCache;
	}
	/**
	* Checks whether the cacheType passed is the same as WaltzExactIDMatchCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzExactIDMatchCache(int cacheType) {
		return cacheType == WaltzExactIDMatchCache;
	}	
	/**
	* Checks whether the cacheType passed is the same as WaltzNestedGroupMembershipCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzNestedGroupMembershipCache(int cacheType) {
		return cacheType == WaltzNestedGroupMembershipCache;
	}
	/**
	* Checks whether the cacheType passed is the same as WaltzNestedMemberExpansionCache.
	* 
	* @param cacheType
	* @return
	*/
	public static boolean isWaltzNestedMemberExpansionCache(int cacheType) {
		return cacheType == WaltzNestedMemberExpansionCache;
	}	
	/**
	 * Same single-constant tests as the predicates above, for the URL and login user-ID types.
	 */
	public static boolean isWaltzExactURLMatchCache(int cacheType) {
		return cacheType == WaltzExactURLMatchCache;
	}
	public static boolean isWaltzExactLoginUserIDMatchCache(int cacheType) {
		return cacheType == WaltzExactLoginUserIDMatchCache;
	}	
}
