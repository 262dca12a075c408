/*
 * Keeps a process-wide cache that maps a group DN to an array of user DN strings, using the store
 * that WaltzCacheFactory supplies for the CACHE_OWNERS_BY_COMMUNITY table. Callers reach the
 * single instance through getInstance; its first call builds the instance and binds the store into
 * the static _cacheServices field. put wraps the array in a WaltzCacheVault tagged with the table
 * before storing it, and get unwraps the vault again, so both sides rely on the value being a
 * String array. remove drops a key, and getServices exposes the store itself.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheOwnersByCommunity
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheOwnersByCommunityHolder
   {
      /**
       * The JVM initializes this holder class only on first use, so the instance is built once, on
       * the first getInstance call, with no explicit locking.
       */
      private static final CacheOwnersByCommunity INSTANCE = new CacheOwnersByCommunity();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheOwnersByCommunity.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_OWNERS_BY_COMMUNITY;

   private static WaltzCacheInterface _cacheServices;

   public static CacheOwnersByCommunity getInstance()
   {
      return CacheOwnersByCommunityHolder.INSTANCE;
   }
   
   private CacheOwnersByCommunity()
   {
      // The constructor runs only once through the holder, so every caller shares the store
      // assigned to this static field.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public String[] get(String groupDN)
   {
      Object key = groupDN;
      Object value = _cacheServices.get(key);
      // The cast needs the vault to hold a String array; any other type stored under this table
      // would make it throw ClassCastException.
      String [] userDNs = (String [])
            WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
      
      if (LOGGER.isDebugEnabled())
      {
         // A hit or a miss is judged on the unwrapped array, so an empty array still counts as a
         // hit.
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
      // Anything written straight into this store must already be a WaltzCacheVault, because get
      // casts every stored value to that type.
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
