/*
 * Caches, for each user ID, one vmmID string in the CACHE_REPID_BY_ENTRY store from
 * WaltzCacheFactory. A lazily created singleton binds that store into a static field in its
 * constructor. put wraps the vmmID in a WaltzCacheVault tagged with the table, and get casts the
 * stored value back to a vault and unwraps it as a String. remove evicts one user ID, and
 * getServices exposes the store.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheRepIDByEntry
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheRepIDByEntryHolder
   {
      /**
       * The holder is initialized only when getInstance first reads INSTANCE, which creates
       * exactly one instance.
       */
      private static final CacheRepIDByEntry INSTANCE = new CacheRepIDByEntry();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheRepIDByEntry.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_REPID_BY_ENTRY;

   private static WaltzCacheInterface _cacheServices;

   public static CacheRepIDByEntry getInstance()
   {
      return CacheRepIDByEntryHolder.INSTANCE;
   }
   
   private CacheRepIDByEntry()
   {
      // The constructor assigns the static store once, through the single instance.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public String get(String userID)
   {
      Object key = userID;
      Object value = _cacheServices.get(key);
      // The cast to String fails with ClassCastException if the vault under this key holds another
      // type.
      String vmmID = (String)
            WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
      
      if (LOGGER.isDebugEnabled())
      {
         // A null result from unwrapping is treated as a miss; any non-null string, even an empty
         // one, counts as a hit.
         if (vmmID != null)
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry hit = [" + key + "]");
         else
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry missed = [" + key + "]");
      }
      
      return vmmID;
   }
   
   /**
    * This method returns the cache services.
    * 
    * @return cache services
    */
   public WaltzCacheInterface getServices()
   {
      // Values put straight into this store must be vaults, or get cannot cast them.
      return _cacheServices;
   }
   
   public void put(String userID, String vmmID)
   {
      Object key = userID;
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, vmmID);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String userID)
   {
      Object key = userID;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
