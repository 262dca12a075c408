/*
 * Caches subscription DSObject entries by DN in the CACHE_SUBSCRIPTION_BY_DN store obtained from
 * WaltzCacheFactory. The single instance is built lazily on first getInstance and stores that
 * store in a static field. put takes the key from the entry's get_dn() as a string and caches the
 * entry wrapped in a WaltzCacheVault. get and remove take a DN string, so it must match that
 * string form to find the entry.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheSubscriptionByDN
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheSubscriptionByDNHolder
   {
      /**
       * Class initialization of this holder creates the instance once, on the first getInstance
       * call.
       */
      private static final CacheSubscriptionByDN INSTANCE = new CacheSubscriptionByDN();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheSubscriptionByDN.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_SUBSCRIPTION_BY_DN;

   private static WaltzCacheInterface _cacheServices;

   public static CacheSubscriptionByDN getInstance()
   {
      return CacheSubscriptionByDNHolder.INSTANCE;
   }
   
   private CacheSubscriptionByDN()
   {
      // The constructor runs a single time, so this static field points to one shared store.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public DSObject get(String dn)
   {
      Object key = dn;
      Object value = _cacheServices.get(key);
      // A stored value that is not a vault holding a DSObject causes ClassCastException at this
      // cast.
      DSObject entry = (DSObject)
            WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
      
      if (LOGGER.isDebugEnabled())
      {
         if (entry != null)
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry hit = [" + key + "]");
         else
            LOGGER.debug("WALTZ: " + _cacheTable +
                  " cache entry missed = [" + key + "]");
      }
      
      return entry;
   }
   
   /**
    * This method returns the cache services.
    * 
    * @return cache services
    */
   public WaltzCacheInterface getServices()
   {
      // Anything written directly through this store must be a WaltzCacheVault to be readable by
      // get.
      return _cacheServices;
   }
   
   public void put(DSObject entry)
   {
      // The key is the string form of get_dn(), so a DN written in a different text form, such as
      // different spacing, misses. An entry with a null DN throws NullPointerException here.
      Object key = entry.get_dn().toString();
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String dn)
   {
      Object key = dn;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
