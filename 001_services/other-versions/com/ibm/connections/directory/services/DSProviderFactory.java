package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.AutoDetection;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.ResourceBundleHelper;

import java.lang.reflect.Constructor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This factory class is the front-end component for all consumers.
 * It has 2 private DSProvider as its internal components:
 * - profile provider
 * - hystrix profile provider
 * And it has 2 public methods for returning the 2 internal providers
 * for its consumers to use depending on their requirements.
 */
public class DSProviderFactory {

	/**
	 * Static fields initialize in textual order, so LOGGER and _rbh must stay above INSTANCE; the
	 * constructor uses both and would meet null if they were moved below it.
	 */
	private static Log LOGGER = LogFactory.getLog( DSProviderFactory.class );
	private static ResourceBundleHelper _rbh = new ResourceBundleHelper( DSProviderFactory.class );

	/**
	 * Created eagerly at class load, so any failure in the constructor surfaces as an error while
	 * this class initializes.
	 */
	public static DSProviderFactory INSTANCE = new DSProviderFactory();

	private DSProvider _profileProvider;
	private DSProvider _hystrixProfileProvider;

	/**
	 * Detection runs in a fixed order, system, then service, then provider, and only the last
	 * returns the provider class name. After construction both provider fields are set; when the
	 * wrapper is disabled or cannot be built, both refer to the same plain provider.
	 */
	public DSProviderFactory() {
		try {

			// Display WALTZ product name and version information
			LOGGER.info( _rbh.getString( "info.product.name", Copyright.codeName, Copyright.productName ) );
			LOGGER.info( _rbh.getString( "info.release.info", Copyright.codeName, Copyright.releaseInfo ) );

			// Auto-detection of which service and which provider to use
			AutoDetection.systemDetection();
			AutoDetection.serviceDetection();
			String serviceProviderClassName = AutoDetection.providerDetection();

			// Initialize the profile provider
			Class<?> providerClass = Class.forName( serviceProviderClassName, true, getClass().getClassLoader() );
			// The class must have an accessible no-argument constructor and implement DSProvider,
			// or initialization fails with a DSRuntimeException.
			_profileProvider = (DSProvider) providerClass.newInstance();

			// Wrap the profile provider with hystrix when enabled
			if ( ConfigHelper.is_hystrixEnabled() ) {
				LOGGER.debug( "WALTZ: loading hystrix provider" );
				// Hystrix is loaded by name so this class links without the library; any failure
				// here falls back to the plain provider and is never rethrown.
				try {
					// Force load Hystrix api
					Class.forName( "com.netflix.hystrix.HystrixCommand", true, getClass().getClassLoader() );

					// Initialize hystrix provider using Hystrix* classes
					Class<?> hystrixProviderClass = Class.forName( "com.ibm.connections.directory.services.provider.HystrixServiceProvider", true, getClass().getClassLoader() );

					// Initialization of profile hystrix provider
					Constructor constructor = null;
					Constructor[] allConstructors = hystrixProviderClass.getDeclaredConstructors();
					// The wrapper is chosen as a declared constructor taking exactly one
					// DSProvider; if several match, the last one found is used.
					for ( Constructor cstruc : allConstructors ) {
						Class<?>[] pType = cstruc.getParameterTypes();
						if ( pType.length == 1 
								&& pType[0] == DSProvider.class ) {
							constructor = cstruc;
						}
					}

					if ( constructor != null ) {
						_hystrixProfileProvider = (DSProvider) constructor.newInstance( _profileProvider );
					} 
					else {
						LOGGER.warn( _rbh.getString( "warn.noconstructor" ) );
						LOGGER.warn( _rbh.getString( "warn.nocircuit" ) );
						// Without a matching constructor the factory runs unwrapped but still logs
						// success below.
						_hystrixProfileProvider = _profileProvider;
					}
					LOGGER.debug( "Waltz will use Hystrix wrappers" );
				} 
				catch ( ClassNotFoundException cnf ) {
					LOGGER.debug( _rbh.getString( "warn.cant.load.hystrix", cnf.toString() ), cnf );
					_hystrixProfileProvider = _profileProvider;
					LOGGER.warn( _rbh.getString( "warn.nocircuit" ) );
				} 
				catch ( LinkageError e ) {
					LOGGER.debug( _rbh.getString( "warn.cant.load.hystrix", e.toString() ), e );
					_hystrixProfileProvider = _profileProvider;
					LOGGER.warn( _rbh.getString( "warn.nocircuit" ) );
				} 
				catch ( Throwable t ) {
					// Print any errors, but do not re-throw exception
					LOGGER.warn( _rbh.getString( "warn.cant.load.hystrix", t.toString() ), t );
					LOGGER.warn( _rbh.getString( "warn.nocircuit" ) );
					_hystrixProfileProvider = _profileProvider;
				}
			} 
			else {
				LOGGER.warn( _rbh.getString( "warn.nocircuit" ) );
				_hystrixProfileProvider = _profileProvider;
			}

		} 
		// Catch any initialization exception
		catch(Exception e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		}
	}

	/*
	 * This method returns the profile provider without hystrix
	 * to be used by its consumers.
	 */
	public DSProvider getFallBackServicesByHystrixOnly() {
		return _profileProvider;
	}

	/*
	 * This method returns the profile provider (plus hystrix) 
	 * to be used by its consumers.
	 */
	public DSProvider getProfileProvider() {
		return _hystrixProfileProvider;
	}

}
