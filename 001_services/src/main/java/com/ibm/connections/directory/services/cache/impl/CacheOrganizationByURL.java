/*
 * Caches DSObject entries by organization URL in the CACHE_ORGANIZATION_BY_URL store obtained from
 * WaltzCacheFactory. getInstance returns one lazily built instance whose constructor binds that
 * store into a static field. put reads the key from the entry's
 * ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_URL extension value and wraps the entry in a
 * WaltzCacheVault. get and remove look entries up by a URL string passed by the caller.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheOrganizationByURL
{
   /**
    * Holds the lazily created singleton instance.
    */
   private static class CacheOrganizationByURLHolder
   {
      /**
       * Initializing this nested holder on first access creates the instance once and publishes it
       * to all threads.
       */
      private static final CacheOrganizationByURL INSTANCE = new CacheOrganizationByURL();
   }

   private static Logger LOGGER = LoggerFactory.getLogger(CacheOrganizationByURL.class);
   
   private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_ORGANIZATION_BY_URL;

   private static WaltzCacheInterface _cacheServices;

   public static CacheOrganizationByURL getInstance()
   {
      return CacheOrganizationByURLHolder.INSTANCE;
   }
   
   private CacheOrganizationByURL()
   {
      // The holder runs this constructor a single time, so the static field refers to one shared
      // store.
      _cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
   }

   public DSObject get(String orgURL)
   {
      Object key = orgURL;
      Object value = _cacheServices.get(key);
      // The stored value is cast to a vault and then to DSObject; any other stored type makes a
      // cast throw ClassCastException.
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
      // Values put straight into this store need to be WaltzCacheVault objects, because get casts
      // to that type.
      return _cacheServices;
   }
   
   public void put(DSObject dsObject)
   {
      // The key stays as the Object returned for the extension attribute. A lookup by URL string
      // hits only when the store finds that string equal to this value.
      Object key = dsObject.getExtValue(
            DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_URL);
      
      // The whole DSObject is cached, not only the URL, so get returns the full entry.
      Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, dsObject);
      
      _cacheServices.put(key, value);
      
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("WALTZ: " + _cacheTable +
               " cache entry added = [" + key + "]");
   }
   
   public void remove(String orgURL)
   {
      Object key = orgURL;
      
      _cacheServices.remove(key);
      
      LOGGER.debug("WALTZ: " + _cacheTable +
            " cache entry removed = [" + key + "]");
   }
}
