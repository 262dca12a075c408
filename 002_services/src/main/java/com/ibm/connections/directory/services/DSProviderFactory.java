package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.AutoDetection;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.ResourceBundleHelper;

import java.lang.reflect.Constructor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory class which creates the appropriate instance of service provider 
 */
public class DSProviderFactory
{
    /* Logger */
    private static Log						LOGGER	= LogFactory.getLog(DSProviderFactory.class);
    private static ResourceBundleHelper 	_rbh     = new ResourceBundleHelper(DSProviderFactory.class);    
    
    /* a static instance for everybody to use */
    public static DSProviderFactory INSTANCE = new DSProviderFactory();
    
    /* The plain provider, used as fallback */
	private DSProvider _profileProvider;

	/* the hystrix wrapped dsprovider */
	private DSProvider _hystrixProfileProvider;
	
	/**
	 * Construct the instance.
	 */
	public DSProviderFactory()
	{
	    try {
	        LOGGER.info(_rbh.getString("info.product.name",Copyright.codeName,Copyright.productName));
            LOGGER.info(_rbh.getString("info.release.info",Copyright.codeName,Copyright.releaseInfo));
            
            // Detection runs before providerDetection, which chooses the provider class name.
            AutoDetection.systemDetection();
            AutoDetection.serviceDetection();
            
            // Now load the selected service provider
            String serviceProviderClassName = AutoDetection.providerDetection(); 
            // Loads with this class's own loader and initializes the class, so static setup in the
            // provider runs here.
            Class<?> providerClass = Class.forName(serviceProviderClassName, true, getClass().getClassLoader());
            _profileProvider  = (DSProvider) providerClass.newInstance();
            
            // do we want hystrix wrappers?
    		if (ConfigHelper.is_hystrixEnabled())
    		{
    			LOGGER.debug("WALTZ: loading hystrix provider");
    		    // load the hystrix wrapper provider
    			try
    			{
    			    // Probes for the Hystrix library first; if it is absent this throws
    			    // ClassNotFoundException and the plain provider is used.
    			    Class.forName("com.netflix.hystrix.HystrixCommand", true, this.getClass().getClassLoader());
       		        Class<?> hystrixProviderClass = Class.forName("com.ibm.connections.directory.services.provider.HystrixServiceProvider", true, this.getClass().getClassLoader());
    		        
       		        // get the correct constructor to use, we pass in the existing service provider
       		        Constructor<?>[] allConstructors = hystrixProviderClass.getDeclaredConstructors();
       		        
    		        Constructor<?> constructor = null;
    		        // Only a constructor taking exactly one DSProvider qualifies; if several
    		        // match, the last one found wins.
    		        for (Constructor<?> cstruc : allConstructors) 
       		        {
    		        	Class<?>[] pType  = cstruc.getParameterTypes();
    		        	if(pType.length == 1 && pType[0] ==  DSProvider.class)
    		        	{
    		        		constructor = cstruc;
    		        	}	        
       		        }

    		    	// if there is no suitable constructor then warn and use the plain provider
    				if (constructor != null)
    				{
    		       		// The wrapper receives the plain provider, which
    		       		// getFallBackServicesByHystrixOnly still returns unwrapped.
    		       		_hystrixProfileProvider = (DSProvider)constructor.newInstance(_profileProvider);
    				}
    				else
    				{
    					// Warn if there is no circuit breaker
						LOGGER.warn(_rbh.getString("warn.noconstructor"));
    					LOGGER.warn(_rbh.getString("warn.nocircuit"));
    		       		// From here on, every fallback path points both fields at the same plain
    		       		// provider, so getProfileProvider never returns null after construction.
    		       		_hystrixProfileProvider = _profileProvider;
    				}
    	
    	    		LOGGER.debug("Waltz will use Hystrix wrappers");
    			}
    			catch (ClassNotFoundException cnf)
    			{
    				// A missing class is logged only at debug level, but the no-circuit warning
    				// below is still logged.
    				LOGGER.debug(_rbh.getString("warn.cant.load.hystrix", cnf.toString()), cnf);
		       		_hystrixProfileProvider = _profileProvider;
		       		LOGGER.warn(_rbh.getString("warn.nocircuit"));
    			}
    			catch (final LinkageError e)
    			{
    				LOGGER.debug(_rbh.getString("warn.cant.load.hystrix", e.toString()), e);
		       		_hystrixProfileProvider = _profileProvider;
		       		LOGGER.warn(_rbh.getString("warn.nocircuit"));
    			}
    			catch (Throwable t)
    			{
    			    // Tolerate the error.
    				LOGGER.warn(_rbh.getString("warn.cant.load.hystrix", t.toString()), t);
	                LOGGER.warn(_rbh.getString("warn.nocircuit"));
    				// Any other failure while building the wrapper is tolerated and never aborts
    				// construction.
    				_hystrixProfileProvider = _profileProvider;                    
    			}
    		}
    		else
    		{
    			// the circuit breaker is disabled.  Warn user.
       			LOGGER.warn(_rbh.getString("warn.nocircuit"));
       			_hystrixProfileProvider = _profileProvider;
    		}
        } catch ( Exception e) {
            e.printStackTrace();
            // Failures outside the Hystrix block, such as detection or loading the main provider,
            // abort construction, and since INSTANCE is built statically this fails class
            // initialization.
            throw new DSRuntimeException(e);
        }
	}

	/**
	 * Get the plain provider without the Hystrix wrapper.
	 * @return The unwrapped {@link DSProvider}.
	 */
	public DSProvider getFallBackServicesByHystrixOnly()
	{
		return _profileProvider;
	}
	
	
    /**
     * Get profile provider singleton.
     * @return The {@link DSProvider} to use.
     */
    public DSProvider getProfileProvider()
    {
        return _hystrixProfileProvider;
    }
    
}
