/*
 * Caches policy DSObject entries by id in the CACHE_POLICY_BY_ID store supplied by
 * WaltzCacheFactory. One instance is created lazily through a holder class, and its constructor
 * binds the store into a static field. put builds the key from the entry's get_id() as a string
 * and stores the entry wrapped in a WaltzCacheVault. get unwraps the vault for a given id string,
 * and remove evicts one id.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachePolicyByID
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CachePolicyByIDHolder
   {
      /**
       * This holder class is initialized on the first getInstance call, so the single instance is
       * built lazily and only once.
       */
      private static final CachePolicyByID INSTANCE = new CachePolicyByID();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CachePolicyByID.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_POLICY_BY_ID;

   private static WaltzCacheInterface _cacheServices;

   public static CachePolicyByID getInstance()
   {
      return CachePolicyByIDHolder.INSTANCE;
   }
   
   private CachePolicyByID()
   {
      // With the constructor running once, this static field always holds the same store for the
      // table.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public DSObject get(String id)
   {
      Object key = id;
      Object value = _cacheServices.get(key);
      // Any stored value that is not a vault wrapping a DSObject would make this cast throw
      // ClassCastException.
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
      // Direct writes through this store must supply vault objects to stay readable by get.
      return _cacheServices;
   }
   
   public void put(DSObject entry)
   {
      // Callers of get and remove must pass exactly this string form of the id. An entry whose
      // get_id() is null throws NullPointerException before anything is stored.
      Object key = entry.get_id().toString();
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String id)
   {
      Object key = id;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
