/*
 * Caches, for each user DN, the array of group DN strings found for that member, using the
 * CACHE_NESTED_GROUPS_BY_MEMBER store from WaltzCacheFactory. A lazily built singleton binds that
 * store into a static field. put wraps each array in a WaltzCacheVault tagged with the table, and
 * get casts the stored value back to a vault and unwraps it into a String array. remove deletes
 * one user's entry, and getServices hands out the store for direct use.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheNestedGroupsByMember
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheNestedGroupsByMemberHolder
   {
      /**
       * Holder idiom: class initialization of this nested class creates the single instance the
       * first time getInstance reads INSTANCE.
       */
      private static final CacheNestedGroupsByMember INSTANCE = new CacheNestedGroupsByMember();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheNestedGroupsByMember.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_NESTED_GROUPS_BY_MEMBER;
   
   private static WaltzCacheInterface _cacheServices;
   
   public static CacheNestedGroupsByMember getInstance()
   {
      return CacheNestedGroupsByMemberHolder.INSTANCE;
   }
   
   private CacheNestedGroupsByMember()
   {
      // The static field is written from the constructor, which the holder runs once; it is set
      // before any instance method can use it.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public String[] get(String userDN)
   {
      Object key = userDN;
      Object value = _cacheServices.get(key);
      // The value must have been stored as a vault holding a String array, or this cast throws
      // ClassCastException.
      String [] groupDNs = (String [])
         WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
      
      if (LOGGER.isDebugEnabled())
      {
         // An empty array is reported as a miss here, but it is still returned unchanged, so
         // callers receive the empty array rather than null.
         if (groupDNs == null || groupDNs.length == 0)
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry missed = [" + key + "]");
         else
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry hit = [" + key + "]");
      }
      
      return groupDNs;
   }
   
   /**
    * This method returns the cache services.
    * 
    * @return cache services
    */
   public WaltzCacheInterface getServices()
   {
      // Entries put directly through this store bypass the vault wrapping that get expects.
      return _cacheServices;
   }
   
   public void put(String userDN, String [] groupDNs)
   {
      Object key = userDN;
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, groupDNs);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String userDN)
   {
      Object key = userDN;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
