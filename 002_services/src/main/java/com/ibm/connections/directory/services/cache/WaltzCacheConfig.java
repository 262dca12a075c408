/*
 * Applies one configuration property to the shared WaltzCacheTable settings. An exact property
 * name selects an enum constant, and the value, parsed as a decimal int, replaces that table's
 * capacity or expiry. Enum constants are JVM-wide, so a change is seen everywhere. Caches read the
 * expiry only in init, so a cache that WaltzCacheFactory has already created keeps its old expiry.
 * Names that match no branch are ignored without error.
 */
package com.ibm.connections.directory.services.cache;

public class WaltzCacheConfig {

	/**
	 * Compares key with each capacity name by exact, case-sensitive equality, in order, until one
	 * matches, so at most one table changes per call. A null key throws NullPointerException
	 * before any test. A value that Integer.parseInt rejects throws NumberFormatException after
	 * the match and leaves the size unchanged. Zero and negative values are stored as given.
	 */
	public static void setCacheCapacity(String key, String value){
		if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.by.dn")){
			// All tables start at 20000 entries; a value of "50000" sets this one to 50000, while
			// " 50000" with a leading space or "5e4" throws.
			WaltzCacheTable.CACHE_USER_BY_DN.set_size(Integer.parseInt(value));
		} else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.by.id")){
        	WaltzCacheTable.CACHE_USER_BY_ID.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.by.email")){
        	WaltzCacheTable.CACHE_USER_BY_EMAIL.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.by.principal")){
        	WaltzCacheTable.CACHE_USER_BY_PRINCIPAL.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.entitlements")){
        	// Each property name is tied to one constant; the entitlements name has no "by"
        	// segment, so it must be written exactly as tested here.
        	WaltzCacheTable.CACHE_USER_ENTITLEMENTS.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.user.visiting.orgs")){
        	WaltzCacheTable.CACHE_USER_VISITING_ORGS.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.subscription.by.dn")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_DN.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.subscription.by.id")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_ID.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.subscription.by.email")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_EMAIL.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.subscription.by.principal")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_PRINCIPAL.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.group.by.dn")){
        	WaltzCacheTable.CACHE_GROUP_BY_DN.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.group.by.id")){
        	WaltzCacheTable.CACHE_GROUP_BY_ID.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.nested.groups.by.member")){
        	// Capacities are kept per table, so raising nested groups by member leaves direct
        	// groups by member at its own size.
        	WaltzCacheTable.CACHE_NESTED_GROUPS_BY_MEMBER.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.direct.groups.by.member")){
        	WaltzCacheTable.CACHE_DIRECT_GROUPS_BY_MEMBER.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.nested.members.by.group")){
        	WaltzCacheTable.CACHE_NESTED_MEMBERS_BY_GROUP.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.direct.members.by.group")){
        	WaltzCacheTable.CACHE_DIRECT_MEMBERS_BY_GROUP.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.community.by.id")){
        	WaltzCacheTable.CACHE_COMMUNITY_BY_ID.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.communities.by.member")){
        	WaltzCacheTable.CACHE_COMMUNITIES_BY_MEMBER.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.communities.by.owner")){
        	WaltzCacheTable.CACHE_COMMUNITIES_BY_OWNER.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.members.by.community")){
        	WaltzCacheTable.CACHE_MEMBERS_BY_COMMUNITY.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.owners.by.community")){
        	WaltzCacheTable.CACHE_OWNERS_BY_COMMUNITY.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.organization.by.id")){
        	WaltzCacheTable.CACHE_ORGANIZATION_BY_ID.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.organization.by.url")){
        	WaltzCacheTable.CACHE_ORGANIZATION_BY_URL.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.policy.by.id")){
        	WaltzCacheTable.CACHE_POLICY_BY_ID.set_size(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.vmmid.by.entry")){
        	WaltzCacheTable.CACHE_VMMID_BY_ENTRY.set_size(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.capacity.repid.by.entry")){
        	// Last test; a capacity name outside this list, such as one with a typo, falls through
        	// and changes nothing.
        	WaltzCacheTable.CACHE_REPID_BY_ENTRY.set_size(Integer.parseInt(value));
        }
	}

	/**
	 * Follows the same matching and parsing rules as setCacheCapacity, but the value is an expiry
	 * in seconds. DynaCacheServices uses it as the map time-to-live, and MemCachedServices uses it
	 * as the default per-item lifetime, both when they are initialised.
	 */
	public static void setCacheExpiry(String key, String value){
		if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.by.dn")){
			// Replaces the one-day default of 86400 seconds (1 * 24 * 3600); "3600" would make
			// entries live one hour in caches created afterwards.
			WaltzCacheTable.CACHE_USER_BY_DN.set_expiry(Integer.parseInt(value));
		} else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.by.id")){
        	WaltzCacheTable.CACHE_USER_BY_ID.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.by.email")){
        	WaltzCacheTable.CACHE_USER_BY_EMAIL.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.by.principal")){
        	// Principal-keyed user entries share the one-day default with the other user tables.
        	WaltzCacheTable.CACHE_USER_BY_PRINCIPAL.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.entitlements")){
        	WaltzCacheTable.CACHE_USER_ENTITLEMENTS.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.user.visiting.orgs")){
        	WaltzCacheTable.CACHE_USER_VISITING_ORGS.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.subscription.by.dn")){
        	// Subscription tables also default to one day, 86400 seconds.
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_DN.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.subscription.by.id")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_ID.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.subscription.by.email")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_EMAIL.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.subscription.by.principal")){
        	WaltzCacheTable.CACHE_SUBSCRIPTION_BY_PRINCIPAL.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.group.by.dn")){
        	WaltzCacheTable.CACHE_GROUP_BY_DN.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.group.by.id")){
        	WaltzCacheTable.CACHE_GROUP_BY_ID.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.nested.groups.by.member")){
        	// The group membership tables default to 12 hours, 43200 seconds, half the user
        	// tables' default.
        	WaltzCacheTable.CACHE_NESTED_GROUPS_BY_MEMBER.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.direct.groups.by.member")){
        	WaltzCacheTable.CACHE_DIRECT_GROUPS_BY_MEMBER.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.nested.members.by.group")){
        	// Nested and direct lookups are separate constants; changing one expiry leaves the
        	// other at its value.
        	WaltzCacheTable.CACHE_NESTED_MEMBERS_BY_GROUP.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.direct.members.by.group")){
        	WaltzCacheTable.CACHE_DIRECT_MEMBERS_BY_GROUP.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.community.by.id")){
        	// A single community defaults to one day, 86400 seconds, while the community lists
        	// below default to only 5 seconds.
        	WaltzCacheTable.CACHE_COMMUNITY_BY_ID.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.communities.by.member")){
        	// Default is 5 seconds; e.g. "300" keeps these member lists five minutes.
        	WaltzCacheTable.CACHE_COMMUNITIES_BY_MEMBER.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.communities.by.owner")){
        	WaltzCacheTable.CACHE_COMMUNITIES_BY_OWNER.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.members.by.community")){
        	WaltzCacheTable.CACHE_MEMBERS_BY_COMMUNITY.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.owners.by.community")){
        	// Owner and member lists of a community share the 5-second default but are changed by
        	// separate names.
        	WaltzCacheTable.CACHE_OWNERS_BY_COMMUNITY.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.organization.by.id")){
        	// Organization and policy tables default to ten days, 864000 seconds (10 * 24 * 3600).
        	WaltzCacheTable.CACHE_ORGANIZATION_BY_ID.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.organization.by.url")){
        	WaltzCacheTable.CACHE_ORGANIZATION_BY_URL.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.policy.by.id")){
        	WaltzCacheTable.CACHE_POLICY_BY_ID.set_expiry(Integer.parseInt(value));
        } else
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.vmmid.by.entry")){
        	// vmmid and repid entries default to one day, 86400 seconds.
        	WaltzCacheTable.CACHE_VMMID_BY_ENTRY.set_expiry(Integer.parseInt(value));
        } else 
        if (key.equals("com.ibm.connections.directory.services.cache.expiry.repid.by.entry")){
        	// Last test; an unknown expiry name leaves every table unchanged.
        	WaltzCacheTable.CACHE_REPID_BY_ENTRY.set_expiry(Integer.parseInt(value));
        }
	}
	
}
