/*
 * Caches subscription DSObject entries under a key made from an e-mail address and an organization
 * id, in the CACHE_SUBSCRIPTION_BY_EMAIL store from WaltzCacheFactory. A single lazily built
 * instance binds the store into a static field. get and remove build the key from the two strings
 * passed in, while put builds it from the entry's get_email and get_orgid through composedKey.
 * Because both paths use combinedKey, a put and a later get with the same e-mail and org id reach
 * the same entry.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheSubscriptionByEmail
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheSubscriptionByEmailHolder
   {
      /**
       * The holder's static initializer runs on the first getInstance call and builds the instance
       * once.
       */
      private static final CacheSubscriptionByEmail INSTANCE = new CacheSubscriptionByEmail();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheSubscriptionByEmail.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_SUBSCRIPTION_BY_EMAIL;

   private static WaltzCacheInterface _cacheServices;

   public static CacheSubscriptionByEmail getInstance()
   {
      return CacheSubscriptionByEmailHolder.INSTANCE;
   }
   
   private CacheSubscriptionByEmail()
   {
      // Run once through the holder, the constructor leaves one shared store in this static field.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public DSObject get(String email, String orgID)
   {
      Object key = combinedKey(email,orgID);
      Object value = _cacheServices.get(key);
      // A value under this key that is not a vault wrapping a DSObject makes this cast throw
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
      // Direct writes through this store must be vaults keyed in the same e-mail and org id form,
      // or get will miss them or fail its cast.
      return _cacheServices;
   }
   
   public void put(DSObject dsObject)
   {
      Object key = composedKey(dsObject);
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, dsObject);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String email,String orgID)
   {
      Object key = combinedKey(email,orgID);
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
   
   // Cache key is the e-mail and the organization id joined by '&'.
   private String combinedKey( String email, String orgID)
   {
      // String concatenation turns a null argument into the text "null", so a null e-mail with org
      // "42" gives the key "null&42".
      return email + "&" + orgID;
   }
   
   private String composedKey(DSObject dsObject)
   {
      // Reading both fields from the entry lets put use the same key layout that get and remove
      // build from their arguments.
      String email = dsObject.get_email();
      String orgID = dsObject.get_orgid();      
      return combinedKey(email,orgID);      
   }   
}
