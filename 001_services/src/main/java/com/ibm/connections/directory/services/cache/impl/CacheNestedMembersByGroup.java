/*
 * Maps a group DN to the array of user DN strings that are its nested members, caching it in the
 * CACHE_NESTED_MEMBERS_BY_GROUP store obtained from WaltzCacheFactory. The only instance comes
 * from getInstance and is created on first access, and its constructor stores the shared store in
 * a static field. put packs the array into a WaltzCacheVault tied to this table, get reverses that
 * packing, and remove evicts by group DN. The store is also reachable through getServices.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheNestedMembersByGroup
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheNestedMembersByGroupHolder
   {
      /**
       * The nested holder class is initialized on the first getInstance call, which creates the
       * instance exactly once.
       */
      private static final CacheNestedMembersByGroup INSTANCE = new CacheNestedMembersByGroup();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheNestedMembersByGroup.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_NESTED_MEMBERS_BY_GROUP;

   private static WaltzCacheInterface _cacheServices;

   public static CacheNestedMembersByGroup getInstance()
   {
      return CacheNestedMembersByGroupHolder.INSTANCE;
   }
   
   private CacheNestedMembersByGroup()
   {
      // Every caller goes through the single instance, so this static field ends up holding one
      // store for the table.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public String[] get(String groupDN)
   {
      Object key = groupDN;
      Object value = _cacheServices.get(key);
      // Values are expected to be vaults wrapping a String array; any other stored type makes this
      // cast throw ClassCastException.
      String [] userDNs = (String [])
            WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
      
      if (LOGGER.isDebugEnabled())
      {
         // Only null counts as a miss; unlike CacheNestedGroupsByMember, an empty array is
         // reported as a hit.
         if (userDNs != null)
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry hit = [" + key + "]");
         else
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry missed = [" + key + "]");
      }
      
      return userDNs;
   }
   
   /**
    * This method returns the cache services.
    * 
    * @return cache services
    */
   public WaltzCacheInterface getServices()
   {
      // A value written directly through this store must be a WaltzCacheVault, since get casts
      // every value it reads to that type.
      return _cacheServices;
   }
   
   public void put(String groupDN, String [] userDNs)
   {
      Object key = groupDN;
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, userDNs);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String groupDN)
   {
      Object key = groupDN;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
