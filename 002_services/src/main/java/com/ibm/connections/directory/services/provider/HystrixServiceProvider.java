/*
 * Routes each DSProvider lookup through a Hystrix command that calls one shared static delegate;
 * the command's getFallback can return a value from an optional Fallback object. Each find method
 * that returns a list builds a fresh command on every call. The single-object finds first reject
 * blank keys and check a local cache singleton, and build a command only on a cache miss. Each
 * command is wrapped in a HystrixHandler behind a java.lang.reflect.Proxy that implements
 * DSProvider, and the same method is then called on that proxy. Flush methods and the entitlement
 * and visiting-organization methods call the delegate directly, and the delegate is set by
 * whichever public constructor first runs while it is still null.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.cache.impl.CacheCommunityByID;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByDN;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByID;
import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByID;
import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByURL;
import com.ibm.connections.directory.services.cache.impl.CachePolicyByID;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByID;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByPrincipal;
import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.config.WaltzConfigEnv;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.exception.DSSizeLimitExceededException;
import com.ibm.connections.directory.services.filter.FilterOrganizationByID;
import com.ibm.connections.directory.services.filter.FilterPolicyByID;
import com.ibm.connections.directory.services.filter.FilterUserByID;
import com.ibm.connections.directory.services.filter.FilterUserByPrincipal;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.HystrixHandler;
import com.ibm.connections.directory.services.util.LCHystrixCommand;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.exception.HystrixBadRequestException;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Raw types appear in the untyped Fallback field and constructor parameter and in the Class[]
 * arrays handed to Proxy.newProxyInstance; the annotation silences the resulting warnings for the
 * whole class.
 */
@SuppressWarnings("rawtypes")
public class HystrixServiceProvider extends WaltzServiceProvider implements DSProvider {
	
	//Local cache
	
	protected static final CachePolicyByID _cachePolicyByID = CachePolicyByID.getInstance();
	/**
	 * These cache singletons are fetched once when the class initializes and are shared by every
	 * instance. The find methods only read them through get. A hit skips building a Hystrix
	 * command, although the user lookups by email, ID and principal may still call the delegate
	 * directly on a hit.
	 */
	protected static final CacheOrganizationByID _CacheOrganizationByID = CacheOrganizationByID.getInstance();
	protected static final CacheOrganizationByURL _cacheorganizationByURL = CacheOrganizationByURL.getInstance();
	protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();
	protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
	protected static final CacheGroupByID _cacheGroupByID = CacheGroupByID.getInstance();
	protected static final CacheGroupByDN _cacheGroupByDN = CacheGroupByDN.getInstance();
	protected static final CacheCommunityByID _cacheCommunityByID = CacheCommunityByID.getInstance();
	protected static final CacheUserByEmail _cacheUserByEmail = CacheUserByEmail.getInstance();
	protected static final CacheUserByPrincipal _cacheUserByPrincipal = CacheUserByPrincipal.getInstance();
	
	//Multi tenant cache
	protected static final CacheSubscriptionByPrincipal _cacheSubscriptionByPrincipal = CacheSubscriptionByPrincipal.getInstance();
	/**
	 * The subscription caches take a second key, the organization ID. They are read only when the
	 * environment is WaltzConfigEnv.CUSTOM_ENV and the organization ID is non-blank; otherwise the
	 * user lookups use the single-key caches above.
	 */
	protected static final CacheSubscriptionByID _cacheSubscriptionByID = CacheSubscriptionByID.getInstance();
	protected static final CacheSubscriptionByEmail _cacheSubscriptionByEmail = CacheSubscriptionByEmail.getInstance();

	/**
	 * Prefix of every command group key. getCommandGroupLabel appends an underscore and a number,
	 * so methods that pass the same number share a group key, e.g. "WaltzAPI_2" for every
	 * community lookup.
	 */
	private static final String COMMAND_GROUP_API = "WaltzAPI";
	
	/**
	 * Abstract class definition for Hystrix-enabled commands with fallback dsProvider implementations.
	 * 
	 */
	private abstract class DSProviderHystrix< T > extends LCHystrixCommand< T > {
		
		/**
		 * Base of every command built in this class. As a non-static inner class, each command
		 * reads the fallback field of the provider that created it. The Setter passed in already
		 * carries the group and command keys chosen by the concrete command.
		 */
		public DSProviderHystrix( Setter commandSetter ) {
			
			super( commandSetter );
			
		}
		
		/**
		 * Hystrix hook called when the command cannot produce a result. When the owning provider
		 * holds a Fallback, its value is returned through an unchecked cast to T, so it must match
		 * the command's result type (a DSObject or a List of String). A mismatch surfaces where
		 * the caller uses the result, not here. With no Fallback, LCHystrixCommand's getFallback
		 * decides.
		 */
		@Override
		public T getFallback() {
			
			if ( fallback != null ) {
				
				return ( T ) fallback.getFallback();
				
			} else {
				
				return super.getFallback();
				
			}
			
		}
		
	}
    
    /**
     * Supplies the value returned by getFallback. One Fallback serves every command of the
     * provider it is given to, so the same getFallback answers both the object lookups and the
     * list lookups.
     */
    public static abstract class Fallback< T > {

        protected abstract T getFallback();
        
    }
    
    /**
     * Static delegate shared by every instance and every command; all lookups, flushes and
     * entitlement calls end here. Each public constructor assigns it only while it is still null,
     * and nothing in this class resets it, so later constructors leave it unchanged.
     */
    private static DSProvider _dsProvider = null;
    /**
     * Per-instance value read by DSProviderHystrix.getFallback; null means the commands use
     * LCHystrixCommand's own fallback.
     */
    protected final Fallback fallback;
    
    /**
     * Leaves the shared delegate untouched and sets no fallback.
     */
    private HystrixServiceProvider() {
    	
    	this.fallback = null;
    	
    }

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param dsProvider
     * 			Parent instance of DSProvider.
     * 
     */
    public HystrixServiceProvider( DSProvider dsProvider ) {
        
    	this.fallback = null;
    	
    	// When a delegate is already set, the argument is ignored, so a provider built with a
    	// different DSProvider still routes to the first one. A null argument while the field is
    	// unset leaves it null until a later constructor assigns it.
    	if ( _dsProvider == null ) {
    	
    		_dsProvider = dsProvider;
    		
    	}
        
    }

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param fallback
     * 			Fallback dsProvider.
     * 
     */
    public HystrixServiceProvider( Fallback fallback ) {
        
    	// Only this constructor can give an instance a non-null fallback, so only providers built
    	// this way return a custom value from their commands' getFallback.
    	this.fallback = fallback;
    	
        // The shared delegate is set to the factory's Hystrix-only fallback services only when no
        // delegate has been set yet. An existing delegate is kept.
        if ( _dsProvider == null ) {            
        	
            _dsProvider = DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly();
            
        }
        
    }
    
    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findCommunitiesByMember(java.lang.String, java.lang.String)
     */
    @Override
    public List< String > findCommunitiesByMember( String userID, String orgID ) throws DSException {
    	
    	// Declared inside the method and instantiated on every call, because a Hystrix command
    	// object can be executed only once. As a local class of an instance method, it can call
    	// the provider's private label helpers, even within its super(...) arguments.
    	class CircuitBreakerCommand_findCommunitiesByMember extends DSProviderHystrix< List< String > > {
    		
    		private String userID;
    		private String orgID;
    		
    		public CircuitBreakerCommand_findCommunitiesByMember( String userID, String orgID ) {
    			
    			// These keys come out as group "WaltzAPI_2" and command
    			// "CircuitBreakerCommand_findCommunitiesByMember_2". Hystrix keeps circuit-breaker
    			// state and metrics per command key. When no thread-pool key is given, as in this
    			// Setter, Hystrix's default names the pool after the group key, so all suffix-2
    			// commands share one pool.
    			super( 
    					HystrixCommand.Setter.withGroupKey(
    							
    							HystrixCommandGroupKey.Factory.asKey( 
    									
    									getCommandGroupLabel(
    											
    											HystrixServiceProvider.COMMAND_GROUP_API, 
    											2 
    											
    									)
    									
    							)
    							
    					).andCommandKey(
    						
					    		HystrixCommandKey.Factory.asKey( 
					    				
					    				getCommandLabel(
											
											CircuitBreakerCommand_findCommunitiesByMember.class.getSimpleName(), 
											2 
											
										)
					    				
					    		)
					    		
    					)
    			);
    			
    			// run() reads these fields instead of the method parameters, so each command
    			// instance carries exactly the arguments of the single call it was built for.
    			this.userID = userID;
    			this.orgID = orgID;
    					
    		}
    		
    		/**
    		 * Returns whatever the shared delegate returns, null included. A DSException never
    		 * leaves unprocessed: handleException always throws, either the same exception or a
    		 * HystrixBadRequestException wrapping it.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > communityList = new ArrayList< String >();
    			
    			try {
    				
    				communityList = _dsProvider.findCommunitiesByMember( userID, orgID );
    				
    			} catch ( DSException t ) {
    				
    				handleException( t );
    				
    			}
	    		
    			return communityList;
    			
    		}
    		
    	}
    	
	   	// The handler holds the single-use command and is reached only through the proxy built
	   	// below.
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findCommunitiesByMember( userID, orgID )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	// Proxy.newProxyInstance returns an object implementing DSProvider that forwards every
    	// method call to handler.invoke, passing the Method and its arguments. The DSProvider
    	// class loader and the one-element interface array make the cast to DSProvider valid.
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// Calling the same method with the same arguments on the proxy hands the call to the
    	// handler. The proxy is a different object, so this provider's own findCommunitiesByMember
    	// is not entered again.
    	return myHystrixDsprovider.findCommunitiesByMember( userID, orgID );
		
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findCommunitiesByName(java.lang.String, java.lang.String, int)
     */
    @Override
    public List< String > findCommunitiesByName( String name, String orgID, int max ) throws DSException {
    	
    	// Same flow as findCommunitiesByMember: no input check, no cache, and a new command on
    	// every call. name, orgID and max reach the delegate unchanged, so a zero or negative max
    	// is not corrected here.
    	class CircuitBreakerCommand_findCommunitiesByName extends DSProviderHystrix< List< String > > {
    		
    		private String name;
    		private String orgID;
    		private int max;
    		
    		public CircuitBreakerCommand_findCommunitiesByName( String name, String orgID, int max ) {
    			
    			// Comes out as group "WaltzAPI_2" and command
    			// "CircuitBreakerCommand_findCommunitiesByName_2". It shares the community group
    			// and pool but has its own circuit state.
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									2 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findCommunitiesByName.class.getSimpleName(), 
										2 
										
								)
								
						)
				
    			));
    			
    			this.name = name;
    			this.orgID = orgID;
    			this.max = max;
    					
    		}
    		
    		/**
    		 * A DSSizeLimitExceededException from the delegate leaves as a
    		 * HystrixBadRequestException, which Hystrix rethrows without calling getFallback.
    		 * Other DSExceptions are rethrown as they are and count as command failures.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > communityList = new ArrayList< String >();
    			
    			try {
    				
    				communityList = _dsProvider.findCommunitiesByName( name, orgID, max );
    				
    			} catch ( DSException t ) {
    				
    				handleException( t );
    				
    			}
	    		
    			return communityList;
    			
    		}
    		
    	}
    	
	   	// A fresh handler and command are made per call; nothing is reused between calls.
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findCommunitiesByName( name, orgID, max )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// The proxy call passes the same max the command stored, so both sides of the call agree.
    	return myHystrixDsprovider.findCommunitiesByName( name, orgID, max );
		
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findCommunitiesByOwner(java.lang.String, java.lang.String)
     */
    @Override
    public List< String > findCommunitiesByOwner( String userID, String orgID ) throws DSException {
    	
    	// Every call builds a command, even one with a null or blank userID, because the list
    	// lookups have neither the isInputValid check nor a local cache.
    	class CircuitBreakerCommand_findCommunitiesByOwner extends DSProviderHystrix< List< String > > {
    		
    		private String userID;
    		private String orgID;
    		
    		public CircuitBreakerCommand_findCommunitiesByOwner( String userID, String orgID ) {
    			
    			// Comes out as "WaltzAPI_2" and "CircuitBreakerCommand_findCommunitiesByOwner_2".
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									2 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findCommunitiesByOwner.class.getSimpleName(), 
										2 
										
								)
								
						)
				
    			));
    			
    			this.userID = userID;
    			this.orgID = orgID;
    					
    		}
    		
    		/**
    		 * Only DSException is caught. Any unchecked exception from the delegate goes straight
    		 * to Hystrix without passing through handleException.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > communityList = new ArrayList< String >();
    			
    			try {
    				
    				communityList = _dsProvider.findCommunitiesByOwner( userID, orgID );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return communityList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findCommunitiesByOwner( userID, orgID )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// The proxy's result is returned directly; this method does no post-processing or caching
    	// of owner lists.
    	return myHystrixDsprovider.findCommunitiesByOwner( userID, orgID );
    			
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findCommunityByID(java.lang.String, java.lang.String)
     */
    @Override
    public DSObject findCommunityByID( String communityID, String orgID ) throws DSException {
    	
        // Both a non-blank ID and the WCI setting are required. If either is missing, neither the
        // cache nor the delegate is consulted, and the method falls through to return null.
        if ( isInputValid( communityID ) && ConfigHelper.is_WCIEnabled() ) {   // if WCI is disabled we should not make the call to query it.

            //Check local cache for community
            DSObject dsObject = _cacheCommunityByID.get( communityID );
            
            //if community by ID is NOT found, then retrieve by its provider.
            if ( dsObject == null ) {
            	
            	// Built only on a cache miss. The cache key is communityID alone, so a cached
            	// entry is returned whatever orgID is passed. This method never writes a fetched
            	// object back into the cache.
            	class CircuitBreakerCommand_findCommunityByID extends DSProviderHystrix< DSObject > {

            		private String communityID;
            		private String orgID;
            		
            		public CircuitBreakerCommand_findCommunityByID( String communityID, String orgID ) {
            			
            			// Comes out as "WaltzAPI_2" and
            			// "CircuitBreakerCommand_findCommunityByID_2", the same group as the
            			// community list lookups.
            			super( HystrixCommand.Setter.withGroupKey(
            					
            					HystrixCommandGroupKey.Factory.asKey( 
            							
            							getCommandGroupLabel(
            									
            									HystrixServiceProvider.COMMAND_GROUP_API, 
            									2 
            									
            							)
            							
            					)
            					
            			).andCommandKey( 
            				
							HystrixCommandKey.Factory.asKey( 
									
									getCommandLabel(
											
											CircuitBreakerCommand_findCommunityByID.class.getSimpleName(), 
											2 
											
									)
									
							)
					
            			));
            			
            			this.communityID = communityID;
            			this.orgID = orgID;
            			
            		}
            		
            		/**
            		 * Returns the delegate's object, which may be null; a DSException leaves
            		 * through handleException.
            		 */
            		@Override
            	    public DSObject run() throws DSException {
            			
            			DSObject r;
            			
            			try {
            				
	            			r = _dsProvider.findCommunityByID( communityID, orgID );
	            			
            			} catch ( DSException t ) {
            				
            				handleException( t );
            				r = null;
            				
            			}
	            		
	            		return r;
            			
            		}
            		
            	}
            	
        	   	InvocationHandler handler = new HystrixHandler(
        	   			
	            		new CircuitBreakerCommand_findCommunityByID( communityID, orgID )
	            		
	            );
	           	
            	Class[] interfacesArray = new Class[] { DSProvider.class };
            	
            	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            	
                // The proxied result replaces the null from the cache miss and is returned without
                // further checks.
                dsObject = myHystrixDsprovider.findCommunityByID( communityID, orgID );
                
            }
            
            return dsObject;
            
        }
            
        // Reached when communityID is null or blank, or when ConfigHelper.is_WCIEnabled() returns
        // false.
        return null;
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findGroupByDN(java.lang.String)
     */
    @Override
    public DSObject findGroupByDN( String groupDN ) throws DSException {
    	
        // A null, empty or whitespace-only DN, e.g. "  ", returns null before the cache or the
        // delegate is touched. A DN with surrounding spaces passes the check and is used
        // untrimmed, both as the cache key and as the delegate argument.
        if ( !isInputValid( groupDN ) ) {
            
            return null;
            
        }

        //Check local cache for group
        DSObject dsObject = _cacheGroupByDN.get( groupDN );
        
        //if group by DN is NOT found, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built only when _cacheGroupByDN has no entry for the DN.
        	class CircuitBreakerCommand_findGroupByDN extends DSProviderHystrix< DSObject > {

        		private String groupDN;
        		
        		public CircuitBreakerCommand_findGroupByDN( String groupDN ) {
        			
        			// Group lookups use suffix 1, so this comes out as group "WaltzAPI_1" and
        			// command "CircuitBreakerCommand_findGroupByDN_1".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									1 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findGroupByDN.class.getSimpleName(), 
										1 
										
								)
								
						)
				
        			));
        			
        			this.groupDN = groupDN;
        					
        		}
        		
        		/**
        		 * Single-argument delegate call; DN lookups take no organization ID.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
        				r = _dsProvider.findGroupByDN( groupDN );
        				
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findGroupByDN( groupDN )
            		
            );
           	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
        	
            // The proxied result, possibly null, replaces the cache miss.
            dsObject = myHystrixDsprovider.findGroupByDN( groupDN );
            
        }
        
        return dsObject;
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findGroupByID(java.lang.String, java.lang.String)
     */
    @Override
    public DSObject findGroupByID( String groupID, String orgID ) throws DSException {
    	
        // Same blank-input rule as the other single-object finds: a null or whitespace-only
        // groupID gives null.
        if ( !isInputValid( groupID ) ) {
            
            return null;
            
        }

        //Check local cache for group
        DSObject dsObject = _cacheGroupByID.get( groupID );
        
        //If group by ID is NOT found, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// The cache is keyed by groupID only. orgID goes into the command and on to the
        	// delegate but plays no part in the cache lookup.
        	class CircuitBreakerCommand_findGroupByID extends DSProviderHystrix< DSObject > {

        		private String groupID;
        		private String orgID;
        		
        		public CircuitBreakerCommand_findGroupByID( String groupID, String orgID ) {
        			
        			// Comes out as "WaltzAPI_1" and "CircuitBreakerCommand_findGroupByID_1".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									1 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findGroupByID.class.getSimpleName(), 
										1 
										
								)
								
						)
				
        			));
        			
        			this.groupID = groupID;
        			this.orgID = orgID;
        					
        		}
        		
        		/**
        		 * A DSNotImplementedException anywhere in the cause chain comes back wrapped, so
        		 * an unsupported lookup does not trigger getFallback.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
        				r = _dsProvider.findGroupByID( groupID, orgID );
        				
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findGroupByID( groupID, orgID )
            		
            );
           	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
        	
            // Only this branch reaches the delegate; a cache hit returns without a command.
            dsObject = myHystrixDsprovider.findGroupByID( groupID, orgID );
            
        }
            
        return dsObject;
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findGroupsByMember(java.lang.String, java.lang.String, boolean)
     */
    @Override
    public List< String > findGroupsByMember( String userID, String orgID, boolean isNested ) throws DSException {
    	
    	// isNested is stored and forwarded unchanged. It does not change the keys, so nested and
    	// non-nested lookups share one circuit.
    	class CircuitBreakerCommand_findGroupsByMember extends DSProviderHystrix< List< String > > {
    		
    		private String userID;
    		private String orgID;
    		private boolean isNested;
    		
    		public CircuitBreakerCommand_findGroupsByMember( String userID, String orgID, boolean isNested ) {
    			
    			// Comes out as "WaltzAPI_1" and "CircuitBreakerCommand_findGroupsByMember_1".
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									1 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findGroupsByMember.class.getSimpleName(), 
										1 
										
								)
								
						)
				
        			));
    			
    			this.userID = userID;
    			this.orgID = orgID;
    			this.isNested = isNested;
    					
    		}
    		
    		/**
    		 * The delegate's list is passed back unchanged, null included; DSExceptions go through
    		 * handleException.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > groupList = new ArrayList< String >();
    			
    			try {
    				
    				groupList = _dsProvider.findGroupsByMember( userID, orgID, isNested );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return groupList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findGroupsByMember( userID, orgID, isNested )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// The result comes from the proxy call; nothing is cached for later calls.
    	return myHystrixDsprovider.findGroupsByMember( userID, orgID, isNested );		
    	
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findGroupsByName(java.lang.String, java.lang.String, int)
     */
    @Override
    public List< String > findGroupsByName( String name, String orgID, int max ) throws DSException {
    	
    	// Group search by name, with max forwarded as given. Like the other list lookups, it
    	// builds a command on every call.
    	class CircuitBreakerCommand_findGroupsByName extends DSProviderHystrix< List< String > > {
    		
    		private String name;
    		private String orgID;
    		private int max;
    		
    		public CircuitBreakerCommand_findGroupsByName( String name, String orgID, int max ) {
    			
    			// Comes out as "WaltzAPI_1" and "CircuitBreakerCommand_findGroupsByName_1",
    			// sharing the group key with the other suffix-1 commands.
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									1 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findGroupsByName.class.getSimpleName(), 
										1 
										
								)
								
						)
				
        			));
    			
    			this.name = name;
    			this.orgID = orgID;
    			this.max = max;
    					
    		}
    		
    		/**
    		 * Returns the delegate's list as is; a size-limit error arrives at the caller wrapped,
    		 * and any other DSException is rethrown unchanged.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > groupList = new ArrayList< String >();
    			
    			try {
    				
    				groupList = _dsProvider.findGroupsByName( name, orgID, max );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return groupList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findGroupsByName( name, orgID, max )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	return myHystrixDsprovider.findGroupsByName( name, orgID, max );
		
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#findMembersByCommunity(java.lang.String, java.lang.String)
     */
    @Override
    public List< String > findMembersByCommunity( String communityID, String orgID ) throws DSException {
    	
    	// Community membership listing uses suffix 2, the same suffix as the community lookups, so
    	// it shares their group key.
    	class CircuitBreakerCommand_findMembersByCommunity extends DSProviderHystrix< List< String > > {
    		
    		private String communityID;
    		private String orgID;
    		
    		public CircuitBreakerCommand_findMembersByCommunity( String communityID, String orgID ) {
    			
    			// Comes out as "WaltzAPI_2" and "CircuitBreakerCommand_findMembersByCommunity_2".
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									2 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findMembersByCommunity.class.getSimpleName(), 
										2 
										
								)
								
						)
				
        			));
    			
    			this.communityID = communityID;
    			this.orgID = orgID;
    			
    					
    		}
    		
    		/**
    		 * Delegate call with the stored communityID and orgID; its list is returned unchanged.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > userList = new ArrayList< String >();
    			
    			try {
    				
    				userList = _dsProvider.findMembersByCommunity( communityID, orgID );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return userList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findMembersByCommunity( communityID, orgID )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	return myHystrixDsprovider.findMembersByCommunity( communityID, orgID );	
    	
    }

    /*
     * @see com.ibm.connections.directory.services.DSProvider#findMembersByGroup(java.lang.String, java.lang.String, boolean)
     */
    @Override
    public List< String > findMembersByGroup( String groupID, String orgID, boolean isNested ) throws DSException {
    	
    	// Group membership listing. isNested goes to the delegate unchanged, and the command uses
    	// suffix 1.
    	class CircuitBreakerCommand_findMembersByGroup extends DSProviderHystrix< List< String > > {
    		
    		private String groupID;
    		private String orgID;
    		private boolean isNested;
    		
    		public CircuitBreakerCommand_findMembersByGroup( String groupID, String orgID, boolean isNested ) {
    			
    			// Comes out as "WaltzAPI_1" and "CircuitBreakerCommand_findMembersByGroup_1".
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									1 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findMembersByGroup.class.getSimpleName(), 
										1 
										
								)
								
						)
				
        			));
    			
    			this.groupID = groupID;
    			this.orgID = orgID;
    			this.isNested = isNested;
    					
    		}
    		
    		/**
    		 * Returns the delegate's list, null included; DSExceptions always leave through
    		 * handleException.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > userList = new ArrayList< String >();
    			
    			try {
    				
    				userList = _dsProvider.findMembersByGroup( groupID, orgID, isNested );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return userList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findMembersByGroup( groupID, orgID, isNested )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// Calls the proxy with the same three arguments the command stored.
    	return myHystrixDsprovider.findMembersByGroup( groupID, orgID, isNested );		
    	
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findOrganizationByID(String)
     * 
     * @param organizationID
     * @throws DSException
     */
    @Override
    public DSObject findOrganizationByID( String organizationID ) throws DSException {
    	
    	// A blank organization ID gives null before the filter, the cache or the delegate is
    	// consulted.
    	if ( !isInputValid( organizationID ) ) {
            
            return null;
            
        }
        
        // When FilterOrganizationByID.bypass returns true for the ID, null is returned before the
        // cache lookup, so even a cached entry for that ID is never returned.
        if ( FilterOrganizationByID.getInstance().bypass( organizationID ) ) {
            
            return null;
          
        }
    	
    	//Check local cache for organization
    	DSObject dsObject = _CacheOrganizationByID.get( organizationID );
    	
    	//if organization is NOT found by ID, then retrieve by its provider.
    	if( dsObject == null ){
    		
        	// The command's orgID field holds the organizationID parameter.
        	class CircuitBreakerCommand_findOrganizationByID extends DSProviderHystrix< DSObject > {

        		private String orgID;
        		
        		public CircuitBreakerCommand_findOrganizationByID( String orgID ) {
        			
        			// Organization lookups use suffix 8, so this comes out as "WaltzAPI_8" and
        			// "CircuitBreakerCommand_findOrganizationByID_8".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									8 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findOrganizationByID.class.getSimpleName(), 
										8 
										
								)
								
						)
				
        			));
        			
        			this.orgID = orgID;
        					
        		}
        		
        		/**
        		 * Delegate lookup by the stored ID; failures go through handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findOrganizationByID( orgID );
	            		
        			} catch ( DSException t ) {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findOrganizationByID( organizationID )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
    		
    		// The proxied result, possibly null, replaces the cache miss.
    		dsObject = myHystrixDsprovider.findOrganizationByID( organizationID );
    		
    	}
    	
    	return dsObject;
    	
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findOrganizationByURL(String)
     * 
     * @param organizationURL
     * @throws DSException
     */
    @Override
    public DSObject findOrganizationByURL( String organizationURL ) throws DSException {
    	
    	// A blank URL gives null. Unlike findOrganizationByID, there is no bypass filter for URLs.
    	if ( !isInputValid( organizationURL ) ){
    		
			return null;
			
		}
        
       //Check local cache for organization
        DSObject dsObject = _cacheorganizationByURL.get( organizationURL );
        
        //If organization is NOT found by URL, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built on a miss in _cacheorganizationByURL, which is keyed by the URL string exactly
        	// as passed.
        	class CircuitBreakerCommand_findOrganizationByURL extends DSProviderHystrix< DSObject > {

        		private String orgURL;
        		
        		public CircuitBreakerCommand_findOrganizationByURL( String orgURL ) {
        			
        			// Comes out as "WaltzAPI_8" and
        			// "CircuitBreakerCommand_findOrganizationByURL_8". Both organization lookups
        			// share the group key but keep separate circuits.
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									8 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findOrganizationByURL.class.getSimpleName(), 
										8 
										
								)
								
						)
				
        			));
        			
        			this.orgURL = orgURL;
        					
        		}
        		
        		/**
        		 * Delegate lookup by URL; a DSException leaves through handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findOrganizationByURL( orgURL );
	            		
        			} catch ( DSException t ) {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findOrganizationByURL( organizationURL )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            // The result from the proxy is returned as is, even when null.
            dsObject = myHystrixDsprovider.findOrganizationByURL( organizationURL );
        }
        
        return dsObject;
        
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findOwnersByCommunity(String, String)
     * 
     * @param communityID
     * @param organizationID
     * @throws DSException
     */
    @Override
    public List< String > findOwnersByCommunity( String communityID, String organizationID ) throws DSException {
    	
    	// The organizationID parameter becomes the command's orgID. No input check or cache
    	// applies to this list lookup.
    	class CircuitBreakerCommand_findOwnersByCommunity extends DSProviderHystrix< List< String > > {
    		
    		private String communityID;
    		private String orgID;
    		
    		public CircuitBreakerCommand_findOwnersByCommunity( String communityID, String orgID ) {
    			
    			// Comes out as "WaltzAPI_2" and "CircuitBreakerCommand_findOwnersByCommunity_2".
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									2 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findOwnersByCommunity.class.getSimpleName(), 
										2 
										
								)
								
						)
				
        			));
    			
    			this.communityID = communityID;
    			this.orgID = orgID;
    					
    		}
    		
    		/**
    		 * Returns the delegate's owner list unchanged; DSExceptions go through
    		 * handleException.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > userList = new ArrayList< String >();
    			
    			try {
    				
    				userList = _dsProvider.findOwnersByCommunity( communityID, orgID );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return userList;
    			
    		}
    		
    	}
    	
	   	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findOwnersByCommunity( communityID, organizationID )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// The proxy receives organizationID, matching what the command stored as orgID.
    	return myHystrixDsprovider.findOwnersByCommunity( communityID, organizationID );						
    	
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findPolicyByID( String )
     * 
     * @param policyID
     * @throws DSException
     */
    @Override
    public DSObject findPolicyByID( String policyID ) throws DSException {
    	
    	// A null or whitespace-only policy ID gives null before the filter or cache.
    	if ( !isInputValid( policyID ) ) {
            
            return null;
            
        }
        
        // Unlike the other filters, a bypassed policy ID is replaced rather than rejected. The
        // default ID from the "WaltzLDAPRegistry1" repository configuration is then used for both
        // the cache lookup and the delegate, so the caller may receive the default policy for an
        // ID it did not ask for. The substituted value is not checked again by isInputValid.
        if ( FilterPolicyByID.getInstance().bypass( policyID ) ) {
            
            policyID = ConfigHelper.get_repository( "WaltzLDAPRegistry1" ).get_policyDefaultIdValue();
            
        }
        
        //Check local cache for valid policy ID
        DSObject dsObject = _cachePolicyByID.get( policyID );
        
        //If policy is NOT found by ID, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	class CircuitBreakerCommand_findPolicyByID extends DSProviderHystrix< DSObject > {

        		private String policyID;
        		
        		public CircuitBreakerCommand_findPolicyByID( String policyID ) {
        			
        			// Policy lookups use suffix 16, so this comes out as "WaltzAPI_16" and
        			// "CircuitBreakerCommand_findPolicyByID_16".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									16 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findPolicyByID.class.getSimpleName(), 
										16 
										
								)
								
						)
				
        			));
        			
        			// policyID may be reassigned above, so it is not effectively final, and the
        			// local class could not capture it. It reaches the command only through this
        			// constructor and carries the substituted value when the filter fired.
        			this.policyID = policyID;
        					
        		}
        		
        		/**
        		 * Delegate lookup with the possibly substituted ID; failures go through
        		 * handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findPolicyByID( policyID );
	            		
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findPolicyByID( policyID )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            // The proxy call also carries the substituted ID, so the command and the proxy call
            // agree.
            dsObject = myHystrixDsprovider.findPolicyByID( policyID );
        }
        
        // Either the cached object or the proxied result, both for the ID after substitution.
        return dsObject;
        
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findUserByDN(String)
     * 
     * @param userDN
     * @throws DSException
     */
    @Override
    public DSObject findUserByDN( String userDN ) throws DSException {
    	
        // A blank DN gives null before the cache or the delegate is touched.
        if ( !isInputValid( userDN ) ) {
            
            return null;
            
        }

        //Check local cache for user.
        DSObject dsObject = _cacheUserByDN.get( userDN );
        
        //If user is NOT found by user DN, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built only on a miss in _cacheUserByDN.
        	class CircuitBreakerCommand_findUserByDN extends DSProviderHystrix< DSObject > {

        		private String userDN;
        		
        		public CircuitBreakerCommand_findUserByDN( String userDN ) {
        			
        			// User lookups use suffix 0, so this comes out as "WaltzAPI_0" and
        			// "CircuitBreakerCommand_findUserByDN_0".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									0 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findUserByDN.class.getSimpleName(), 
										0 
										
								)
								
						)
				
        			));
        			
        			this.userDN = userDN;
        					
        		}
        		
        		/**
        		 * Delegate lookup by DN; a DSException always leaves through handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findUserByDN( userDN );
	            		
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findUserByDN( userDN )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            // The proxied result replaces the cache miss.
            dsObject = myHystrixDsprovider.findUserByDN( userDN );
        }
        
        // There is no visitor-model branch here: unlike the email, ID and principal lookups, a
        // cache hit is returned as it is.
        return dsObject;
        
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findUserByEmail(String, String)
     * 
     * @param email
     * @param organizationID
     * @throws DSException
     */
    @Override
    public DSObject findUserByEmail( String email, String organizationID ) throws DSException {
    	
        // A blank email gives null; the organization ID is not required to be non-blank.
        if ( !isInputValid( email ) ) {
            
            return null;
            
        }

        // Stays null until one of the two caches or the command supplies a value.
        DSObject dsObject = null;

        //Check local cache for user.
        if ( ( ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV ) && isInputValid( organizationID ) ) {
        
            // Keyed by the email and organization pair. For example, CUSTOM_ENV with
            // organizationID "org1" reads the pair (email, "org1"), while CUSTOM_ENV with a blank
            // organizationID reads the email-only cache below.
            dsObject = _cacheSubscriptionByEmail.get( email, organizationID );
            
        } else {
        
            // Used outside CUSTOM_ENV, and inside it when organizationID is blank; keyed by email
            // alone.
            dsObject = _cacheUserByEmail.get( email );
            
        }

        //If user is NOT found by email, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built on a miss in whichever cache was chosen above.
        	class CircuitBreakerCommand_findUserByEmail extends DSProviderHystrix< DSObject > {

        		private String email;
        		private String orgID;
        		
        		public CircuitBreakerCommand_findUserByEmail( String email, String orgID ) {
        			
        			// Comes out as "WaltzAPI_0" and "CircuitBreakerCommand_findUserByEmail_0",
        			// sharing the group key with the other user lookups.
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									0 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findUserByEmail.class.getSimpleName(), 
										0 
										
								)
								
						)
				
        			));
        			
        			this.email = email;
        			this.orgID = orgID;
        					
        		}
        		
        		/**
        		 * Delegate lookup by email and organization; failures go through handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findUserByEmail( email, orgID );
	            		
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findUserByEmail( email, organizationID )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            // organizationID is passed as given, even when it was blank and the email-only cache
            // was consulted.
            dsObject = myHystrixDsprovider.findUserByEmail( email, organizationID );
            
        } else if ( ConfigHelper.is_visitorModelEnabled() ) {    

            // On a cache hit with the visitor model enabled, the cached object is discarded and
            // the delegate is called directly, outside any Hystrix command. No fallback applies,
            // and a DSException, including a size-limit one, reaches the caller unwrapped.
            dsObject = _dsProvider.findUserByEmail( email, organizationID );
            
        }
        
        // On a hit without the visitor model this is the cached object; otherwise it is the
        // delegate's answer.
        return dsObject;
        
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findUserByID(String, String)
     * 
     * @param userID
     * @param organizationID
     * @throws DSException
     */
    @Override
    public DSObject findUserByID( String userID, String organizationID ) throws DSException {
    	
        // A blank userID gives null before the filter, caches or delegate.
        if ( !isInputValid( userID ) ) {
            
            return null;
            
        }
        
        // When FilterUserByID.bypass returns true, the lookup ends with null before either cache
        // is checked.
        if ( FilterUserByID.getInstance().bypass( userID ) ) {
            
            return null;
          
        }

        DSObject dsObject = null;

        //Check local cache for user
        if ( ( ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV ) && isInputValid( organizationID ) ) {
        
            // The subscription cache, keyed by the (userID, organizationID) pair, is read only in
            // CUSTOM_ENV with a non-blank organization ID.
            dsObject = _cacheSubscriptionByID.get( userID, organizationID );
            
        } else {
        
            // Single-key cache used in every other case, including CUSTOM_ENV with a blank
            // organization ID.
            dsObject = _cacheUserByID.get( userID );
            
        }

        //If user is NOT found by user ID, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built only when the chosen cache returned null.
        	class CircuitBreakerCommand_findUserByID extends DSProviderHystrix< DSObject > {

        		private String userID;
        		private String orgID;
        		
        		public CircuitBreakerCommand_findUserByID( String userID, String orgID ) {
        			
        			// Comes out as "WaltzAPI_0" and "CircuitBreakerCommand_findUserByID_0".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									0 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findUserByID.class.getSimpleName(), 
										0 
										
								)
								
						)
				
        			));
        			
        			this.userID = userID;
        			this.orgID = orgID;
        					
        		}
        		
        		/**
        		 * Delegate lookup by user and organization; failures go through handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findUserByID( userID, orgID );
	            		
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findUserByID( userID, organizationID )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            // The proxied result replaces the cache miss.
            dsObject = myHystrixDsprovider.findUserByID( userID, organizationID );
            
        } else if ( ConfigHelper.is_visitorModelEnabled() ) {      

            // Same visitor-model rule as findUserByEmail: a hit is replaced by a direct delegate
            // call with no Hystrix command, so exceptions are not wrapped.
            dsObject = _dsProvider.findUserByID( userID, organizationID );
            
        }
        
        // Either the cached object, the proxied result or the direct delegate result, depending on
        // which branch ran.
        return dsObject;
        
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findUserByPrincipal(String, String)
     * 
     * @param userPrincipal
     * @param organizationID
     * @throws DSException
     */
    @Override
    public DSObject findUserByPrincipal( String userPrincipal, String organizationID ) throws DSException {
    	
        // A blank principal gives null before the filter, caches or delegate.
        if ( !isInputValid( userPrincipal ) ) {
            
            return null;
            
        }
        
        // When FilterUserByPrincipal.bypass returns true, null is returned without any lookup.
        if ( FilterUserByPrincipal.getInstance().bypass( userPrincipal ) ) {
            
            return null;
          
        }

        DSObject dsObject = null;

        //Check local cache for user
        if ( ( ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV ) && isInputValid( organizationID ) ) {
        
            // Read only in CUSTOM_ENV with a non-blank organization ID, keyed by the principal and
            // organization together.
            dsObject = _cacheSubscriptionByPrincipal.get( userPrincipal, organizationID );
            
        } else {
        
            // Principal-only cache for every other case.
            dsObject = _cacheUserByPrincipal.get( userPrincipal );
            
        }

        //If user is NOT found by user principal, then retrieve by its provider.
        if ( dsObject == null ) {
        	
        	// Built only on a miss in the chosen principal cache.
        	class CircuitBreakerCommand_findUserByPrincipal extends DSProviderHystrix< DSObject > {

        		private String userPrincipal;
        		private String orgID;
        		
        		public CircuitBreakerCommand_findUserByPrincipal( String userPrincipal, String orgID ) {
        			
        			// Comes out as "WaltzAPI_0" and "CircuitBreakerCommand_findUserByPrincipal_0".
        			super( HystrixCommand.Setter.withGroupKey(
        					
        					HystrixCommandGroupKey.Factory.asKey( 
        							
        							getCommandGroupLabel(
        									
        									HystrixServiceProvider.COMMAND_GROUP_API, 
        									0 
        									
        							)
        							
        					)
        					
        			).andCommandKey( 
        				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findUserByPrincipal.class.getSimpleName(), 
										0 
										
								)
								
						)
				
        			));
        			
        			this.userPrincipal = userPrincipal;
        			this.orgID = orgID;
        					
        		}
        		
        		/**
        		 * Delegate lookup by principal and organization; failures go through
        		 * handleException.
        		 */
        		@Override
        	    public DSObject run() throws DSException {
        			
        			DSObject r;
        			
        			try {
        				
	            		r = _dsProvider.findUserByPrincipal( userPrincipal, orgID );
	            		
        			} catch ( DSException t )  {
        				
        				handleException( t );
        				r = null;	
        				
        			}
        			
            		return r;
        			
        		}
        		
        	}
        	
    	   	InvocationHandler handler = new HystrixHandler(
    	   			
            		new CircuitBreakerCommand_findUserByPrincipal( userPrincipal, organizationID )
            		
            );
    	   	
        	Class[] interfacesArray = new Class[] { DSProvider.class };
        	
        	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );
            
            dsObject = myHystrixDsprovider.findUserByPrincipal( userPrincipal, organizationID );
            
        } else if ( ConfigHelper.is_visitorModelEnabled() ) {
        	
        	// With the visitor model enabled, a cache hit is bypassed for a direct delegate call
        	// that has no fallback and does not wrap exceptions.
        	dsObject = _dsProvider.findUserByPrincipal( userPrincipal, organizationID );
        	
        }
        
        // The cached, proxied or directly fetched object, which may be null.
        return dsObject;
    }

    /**
     * @see com.ibm.connections.directory.services.DSProvider#findUsersByName( String, String, int )
     * 
     * @param name
     * @param organizationID
     * @param max
     * @throws DSException
     */
    @Override
    public List< String > findUsersByName( String name, String organizationID, int max ) throws DSException {
    	
    	// User search by name; name, organizationID and max pass through unchanged, and a command
    	// is built on every call.
    	class CircuitBreakerCommand_findUsersByName extends DSProviderHystrix< List< String > > {
    		
    		private String name;
    		private String orgID;
    		private int max;
    		
    		public CircuitBreakerCommand_findUsersByName( String name, String orgID, int max ) {
    			
    			// Comes out as "WaltzAPI_0" and "CircuitBreakerCommand_findUsersByName_0", in the
    			// same group as the single-user lookups.
    			super( HystrixCommand.Setter.withGroupKey(
    					
    					HystrixCommandGroupKey.Factory.asKey( 
    							
    							getCommandGroupLabel(
    									
    									HystrixServiceProvider.COMMAND_GROUP_API, 
    									0 
    									
    							)
    							
    					)
    					
    			).andCommandKey( 
    				
						HystrixCommandKey.Factory.asKey( 
								
								getCommandLabel(
										
										CircuitBreakerCommand_findUsersByName.class.getSimpleName(), 
										0 
										
								)
								
						)
				
        			));
    			
    			this.name = name;
    			this.orgID = orgID;
    			this.max = max;
    					
    		}
    		
    		/**
    		 * Returns the delegate's list unchanged; a size-limit error comes back wrapped so that
    		 * getFallback is not used.
    		 */
    		@Override
    	    public List< String > run() throws DSException {
    			
    			List< String > groupList = new ArrayList< String >();
    			
    			try {
    				
    				groupList = _dsProvider.findUsersByName( name, orgID, max );
    				
    			} catch ( DSException t )  {
    				
    				handleException( t );
    				
    			}
	    		
    			return groupList;
    			
    		}
    		
    	}
    	
    	InvocationHandler handler = new HystrixHandler(
	   			
	    		new CircuitBreakerCommand_findUsersByName( name, organizationID, max )
	    		
	    );
	   	
    	Class[] interfacesArray = new Class[] { DSProvider.class };
    	
    	DSProvider myHystrixDsprovider = ( DSProvider ) java.lang.reflect.Proxy.newProxyInstance( DSProvider.class.getClassLoader(), interfacesArray, handler );

    	// The proxy receives the same arguments the command stored.
    	return myHystrixDsprovider.findUsersByName( name, organizationID, max );
    	
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushCommunitiesByMemberCache(java.lang.String)
     */
    @Override
    public void flushCommunitiesByMemberCache( String userID ) throws DSException {
    	
        // Flushes bypass Hystrix entirely: the delegate is called on the caller's thread with no
        // fallback, and its exceptions reach the caller unchanged. The cache singletons held in
        // this class are not touched here.
        _dsProvider.flushCommunitiesByMemberCache( userID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushCommunitiesByOwnerCache(java.lang.String)
     */
    @Override
    public void flushCommunitiesByOwnerCache( String userID ) throws DSException {
    	
        // Direct delegate call; no command or handleException is involved.
        _dsProvider.flushCommunitiesByOwnerCache( userID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushCommunityByIDCache(java.lang.String)
     */
    @Override
    public void flushCommunityByIDCache( String communityID ) throws DSException {
    	
        // Passes the community ID as given; blank IDs are not filtered here, unlike in
        // findCommunityByID.
        _dsProvider.flushCommunityByIDCache( communityID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushGroupByDNCache(java.lang.String)
     */
    @Override
    public void flushGroupByDNCache( String groupDN ) throws DSException {
    	
        _dsProvider.flushGroupByDNCache( groupDN );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushGroupByIDCache(java.lang.String)
     */
    @Override
    public void flushGroupByIDCache( String groupID ) throws DSException {
    	
        // Forwards the group ID unchanged to the delegate.
        _dsProvider.flushGroupByIDCache( groupID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushGroupsByMemberCache(java.lang.String)
     */
    @Override
    public void flushGroupsByMemberCache( String userID ) throws DSException {
    	
        _dsProvider.flushGroupsByMemberCache( userID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushMembersByCommunityCache(java.lang.String)
     */
    @Override
    public void flushMembersByCommunityCache( String communityID ) throws DSException {
    	
        _dsProvider.flushMembersByCommunityCache( communityID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushOrganizationByIDCache(java.lang.String)
     */
    @Override
    public void flushOrganizationByIDCache( String organizationID ) throws DSException {
    	
        // Forwards the ID unchanged; FilterOrganizationByID is not applied to flushes.
        _dsProvider.flushOrganizationByIDCache( organizationID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushOwnersByCommunityCache(java.lang.String)
     */
    @Override
    public void flushOwnersByCommunityCache( String communityID ) throws DSException {
    	
        _dsProvider.flushOwnersByCommunityCache( communityID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushPolicyByIDCache(java.lang.String)
     */
    @Override
    public void flushPolicyByIDCache( String policyID ) throws DSException {
    	
        // findPolicyByID may substitute a default ID for a bypassed one, but this flush passes the
        // given ID unchanged, so flushing a bypassed ID does not target the default policy.
        _dsProvider.flushPolicyByIDCache( policyID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushUserByDNCache( String )
     */
    @Override
    public void flushUserByDNCache( String userDN ) throws DSException {
    	
        _dsProvider.flushUserByDNCache( userDN );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushUserByEmailCache( String, String )
     */
    @Override
    public void flushUserByEmailCache( String email, String organizationID ) throws DSException {
    	
        // Both email and organizationID are forwarded as given, whether or not the organization ID
        // is blank.
        _dsProvider.flushUserByEmailCache( email, organizationID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushUserByIDCache(java.lang.String, java.lang.String)
     */
    @Override
    public void flushUserByIDCache( String userID, String organizationID ) throws DSException {
    	
        // User and organization IDs are forwarded unchanged; FilterUserByID is not applied here.
        _dsProvider.flushUserByIDCache( userID, organizationID );
        
    }

    /* 
     * @see com.ibm.connections.directory.services.DSProvider#flushUserByPrincipalCache(java.lang.String, java.lang.String)
     */
    @Override
    public void flushUserByPrincipalCache( String userPrincipal, String organizationID ) throws DSException {
    	
        // Direct delegate call with the principal and organization as given.
        _dsProvider.flushUserByPrincipalCache( userPrincipal, organizationID );
        
    }
    
    /**
     * Builds the group-key text, e.g. ("WaltzAPI", 16) gives "WaltzAPI_16". Integer.toString keeps
     * a minus sign, so -1 would give "WaltzAPI_-1".
     */
    private String getCommandGroupLabel( String commandGroup, int objectType ) {
    	
    	return commandGroup + "_" + Integer.toString( objectType );
    	
    }
    
    /**
     * Builds the command-key text from a class's simple name plus the suffix, e.g.
     * "CircuitBreakerCommand_findUserByDN_0". The simple name of a local class is its declared
     * name, so each method gets its own key, and two commands share circuit state only if both the
     * name and the suffix match.
     */
    private String getCommandLabel( String name, int objectType ) {
    	
    	return name + "_" + Integer.toString( objectType );

    }

	/**
	 * Called directly on the delegate, not through a Hystrix command, so no fallback or circuit
	 * breaker applies. viaBSS is forwarded as given, null included.
	 */
	@Override
	public List<String> getUserEntitlements(String userID, Boolean viaBSS) throws DSException {

		List< String > userEntitlements = new ArrayList< String >();

		try {

			userEntitlements = _dsProvider.getUserEntitlements( userID, viaBSS );

		} catch ( DSException t ) {

			// handleException still runs here, so a size-limit or not-implemented error reaches
			// the caller as an unchecked HystrixBadRequestException rather than a DSException.
			handleException( t );

		}

		return userEntitlements;

	}

	/**
	 * Same direct pattern as getUserEntitlements: no command, no fallback, and the delegate's
	 * list, null included, is returned unchanged.
	 */
	@Override
	public List<String> getVisitingOrganizations(String userID) throws DSException {
		
		List< String > userVisitingOrgs = new ArrayList< String >();
		
		try {
			
			userVisitingOrgs = _dsProvider.getVisitingOrganizations( userID );
			
		} catch ( DSException t ) {
			
			// Always throws; a size-limit or not-implemented cause arrives at the caller wrapped
			// even though no command is running.
			handleException( t );
			
		}
		
		return userVisitingOrgs;
	}
	
	/*
	 * Always throws. A DSSizeLimitExceededException or DSNotImplementedException anywhere in the cause chain
	 * is wrapped in a HystrixBadRequestException, which Hystrix passes on without invoking the fallback.
	 * Any other DSException is rethrown as it is.
	 */
	public void handleException( DSException t ) throws DSException {
		
		// indexOfThrowable walks t and its causes and matches the exact class only, so a subclass
		// of either exception does not match and is rethrown unchanged. For example, a DSException
		// whose cause is a DSNotImplementedException gives index 1 and is wrapped.
		if ( ( ExceptionUtils.indexOfThrowable( t, DSSizeLimitExceededException.class ) > -1 ) ||
			 ( ExceptionUtils.indexOfThrowable( t, DSNotImplementedException.class ) > -1 ) ) {
			
			// HystrixBadRequestException is unchecked. Hystrix does not count it as a failure
			// toward opening the circuit and does not call getFallback for it. The original
			// exception is kept as the cause.
			throw new HystrixBadRequestException( t.getMessage(), t );
			
		} else {
			
			// Rethrown from run(), this counts as a command failure, so Hystrix may call
			// getFallback and record it in the circuit metrics.
			throw t;
			
		}
		
	}
	
	/**
	 * Example: null, "" and "   " are rejected, while " a " is accepted and then used untrimmed by
	 * the caller.
	 */
	private boolean isInputValid( String input ) {
		
		if ( ( input != null ) && ( input.trim().length() != 0 ) ) {
            
			return true;
            
        }
		
		return false;
		
	}
	
}
