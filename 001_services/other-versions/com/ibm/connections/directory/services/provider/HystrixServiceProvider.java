/*
 * Wraps each directory lookup and cache-flush call in its own Hystrix command, so every call runs
 * under a named command key and group key and can fall back when it fails. Each Hystrix-routed
 * public method declares a local command class whose run() forwards to one shared static delegate.
 * The method builds a fresh instance of that class, hands it to a HystrixHandler, and then invokes
 * the same method on a dynamic DSProvider proxy backed by that handler. Delegate errors pass
 * through handleException, which turns size-limit and not-implemented errors into Hystrix bad
 * requests and rethrows the rest. The Fallback given at construction supplies results when a
 * command falls back.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.exception.DSSizeLimitExceededException;
import com.ibm.connections.directory.services.util.HystrixHandler;
import com.ibm.connections.directory.services.util.LCHystrixCommand;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.exception.HystrixBadRequestException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * A DSProvider whose methods go through Hystrix commands instead of calling the delegate directly.
 * getUserEntitlements and getVisitingOrganizations are the exceptions: they call the delegate
 * straight away. Every instance shares the one static delegate, but each instance keeps its own
 * fallback.
 */
public class HystrixServiceProvider extends WaltzServiceProvider implements DSProvider {
    /**
     * Prefix of every command group key built in this class. getCommandGroupLabel appends an
     * underscore and a number, giving keys such as WaltzAPI_0, WaltzAPI_2 or WaltzAPI_16.
     */
    private static final String COMMAND_GROUP_API = "WaltzAPI";
    private static final String COMMAND_GROUP_SPI = "WaltzSPI";
    /**
     * Base of every local command class. It is a non-static inner class, so getFallback can read
     * the enclosing provider's fallback field. For the same reason the local subclasses can call
     * the provider's handleException and label helpers.
     */
    private abstract class DSProviderHystrix<T> extends LCHystrixCommand<T>{

        /**
         * The Setter carries the group key and command key that each subclass builds. Nothing else
         * is configured here.
         */
        public DSProviderHystrix(HystrixCommand.Setter setter) {
			super(setter);
		}

		/**
		 * Hystrix calls this when a command cannot produce its value from run(). The choice
		 * between the provider-level fallback and the inherited behaviour is made on each call.
		 */
		@Override
		public T getFallback() {
			// One Fallback object serves every command this provider creates. It must therefore be
			// able to return whatever type the failing command expects: a List<String>, a
			// DSObject, or null for the Void flush commands.
			if (fallback != null) {
				
				// The cast is unchecked because Fallback is used as a raw type, so nothing here
				// checks the returned value's type.
				return (T)fallback.getFallback();
			} else {
				// Without a provider-level fallback, the outcome is whatever LCHystrixCommand's
				// getFallback does.
				return super.getFallback();
			}
		}
    }
 

    
    /**
     * Supplies fallback values. One instance is passed to the constructor and is consulted by
     * every command that provider creates.
     */
    public static abstract class Fallback<T>  {
    	protected abstract T getFallback();                                                                                                                                                         
    }
	/**
	 * Null when the provider is built by the private constructor or the DSProvider constructor;
	 * then commands use the inherited fallback. The field is final, so it is fixed at
	 * construction.
	 */
	protected final Fallback fallback;

	/**
	 * Static, so one delegate is shared by every instance loaded by the same class loader. The
	 * first constructor that finds it null sets it, and later constructors leave it alone. Every
	 * run() method and both direct methods read it without a null check.
	 */
	private static DSProvider _dsProvider = null;
	
    /**
     * Sets no fallback and leaves the shared delegate as it is.
     */
    private HystrixServiceProvider() {
    	this.fallback = null;
    }
    
    /**
     * Builds a provider with no fallback. Its commands rely on the inherited getFallback.
     */
    public HystrixServiceProvider(DSProvider dsProvider) {
    	this.fallback = null;
        // If an earlier instance already set the delegate, the dsProvider argument is ignored, and
        // this instance also forwards to the earlier delegate.
        if (_dsProvider == null)
            _dsProvider = dsProvider;
    }
    
    /**
     * Builds a provider whose commands answer from the given fallback when they fall back.
     */
    public HystrixServiceProvider(Fallback fallback) {
    	this.fallback = fallback;
    	// The delegate is set only when none is set yet; an existing delegate is kept for all
    	// instances.
    	if (_dsProvider == null)
			_dsProvider = DSProviderFactory.INSTANCE.getFallBackServicesByHystrixOnly();
	}

    /**
     * Every Hystrix-routed method follows this pattern. It declares a local command class that
     * captures the arguments, creates one instance, gives it to a HystrixHandler, and wraps the
     * handler in a DSProvider proxy. It then calls this same method on the proxy and returns
     * whatever the proxy returns.
     */
    @Override
    public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException {
        // Community lookups and community cache flushes all pass the number 2, so they share the
        // group key WaltzAPI_2. The command key is unique to this method.
        class CircuitBreakerCommand_findCommunitiesByMember extends DSProviderHystrix<List<String>> {
        	private String userID,  orgID;

            public CircuitBreakerCommand_findCommunitiesByMember(String userID,  String orgID) {
            	// Here the group key is getCommandGroupLabel("WaltzAPI", 2) = "WaltzAPI_2". The
            	// command key is "CircuitBreakerCommand_findCommunitiesByMember_2", since
            	// getSimpleName of a local class returns its declared name. The label helpers are
            	// methods of the enclosing provider, which is why they can be called inside
            	// super(...) before this command exists.
            	super(Setter
    			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findCommunitiesByMember.class.getSimpleName(), 2))));
	           
            	// The arguments are copied into fields because run() takes no parameters and is
            	// invoked later through Hystrix.
            	this.userID = userID;
            	this.orgID = orgID;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> communityList = new ArrayList<String>();
                // handleException always throws, so after a DSException this method never reaches
                // its return. On success the result is exactly what the delegate returned, null
                // included, and it replaces the initial empty list.
                try {
                	communityList = _dsProvider.findCommunitiesByMember(this.userID, this.orgID);
                } catch (DSException e) {
                	// Qualified with the outer instance because the exception mapping belongs to
                	// the provider, not to the command.
                	HystrixServiceProvider.this.handleException(e);
                }
                return communityList;
            }
        }
        // A fresh command is built on every call because a Hystrix command instance can be
        // executed only once.
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findCommunitiesByMember(userID, orgID));
        // The proxy implements only DSProvider, so any call on it reaches the handler as a
        // DSProvider method.
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        // A new proxy around the handler is built on every call and is not kept after this method
        // returns.
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        // The proxy passes this call, with its Method and arguments, to the handler's invoke, and
        // whatever invoke returns becomes this method's result. A DSException thrown there reaches
        // the caller unchanged because the method declares it.
        return myHystrixDsprovider.findCommunitiesByMember(userID, orgID);
    }
    
    /**
     * Same pattern as findCommunitiesByMember. The keys are WaltzAPI_2 and
     * CircuitBreakerCommand_findCommunitiesByName_2.
     */
    @Override
    public List<String> findCommunitiesByName(String name, String orgID) throws DSException {
        class CircuitBreakerCommand_findCommunitiesByName extends DSProviderHystrix<List<String>> {
        	private String name, orgID;

            public CircuitBreakerCommand_findCommunitiesByName(String name, String orgID) {
    			super(Setter
    			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findCommunitiesByName.class.getSimpleName() , 2))));
    			this.name = name;
                this.orgID = orgID;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> communityList = new ArrayList<String>();
                try {
                	// The name is passed to the delegate exactly as the caller gave it. Any
                	// matching or escaping is left to the delegate.
                	communityList = _dsProvider.findCommunitiesByName(this.name, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return communityList;
            }
        }
        // A new single-use command per call, so each call can be recorded separately by Hystrix.
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findCommunitiesByName(name, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findCommunitiesByName(name, orgID);
    }
  
    /**
     * Owner lookup for a user. It shares group number 2 with the other community methods, under
     * its own command key.
     */
    @Override
    public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException {
        class CircuitBreakerCommand_findCommunitiesByOwner extends DSProviderHystrix<List<String>> {
        	private String userID, orgID;

            public CircuitBreakerCommand_findCommunitiesByOwner(String userID, String orgID) {
            	    	super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API , 2)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findCommunitiesByOwner.class.getSimpleName(), 2))));
                this.userID = userID;
                this.orgID = orgID;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> communityList = new ArrayList<String>();
                try {
                	// A null from the delegate is returned as null; only a thrown DSException is
                	// remapped.
                	communityList = _dsProvider.findCommunitiesByOwner(this.userID, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return communityList;
            }
        }
        // The handler receives a command already loaded with userID and orgID. The proxy call
        // below passes the same values again as invoke arguments.
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findCommunitiesByOwner(userID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findCommunitiesByOwner(userID, orgID);
    } 
    
    /**
     * Returns one DSObject, so a fallback consulted for this command's key must yield a DSObject
     * or null.
     */
    @Override
    public DSObject findCommunityByID(String communityID, String orgID) throws DSException {
    	class CircuitBreakerCommand_findCommunityByID extends DSProviderHystrix<DSObject> {
    		private String communityID, orgID;

            public CircuitBreakerCommand_findCommunityByID(String communityID, String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findCommunityByID.class.getSimpleName() ,2))));
    			this.communityID = communityID;
    			this.orgID=orgID;
            }

            @Override
            public DSObject run() throws DSException {
                // Starts as null. A failed lookup never returns this value, because
                // handleException always throws.
                DSObject r = null;
                try {
                	r = _dsProvider.findCommunityByID(this.communityID,this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findCommunityByID(communityID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        // The proxy casts the handler's result to DSObject. A value of another type would fail
        // there with a ClassCastException.
        return myHystrixDsprovider.findCommunityByID(communityID, orgID);
    }
    
    /**
     * Group lookups and group flushes pass 1. That gives the group key WaltzAPI_1 and, here, the
     * command key CircuitBreakerCommand_findGroupByDN_1. Only the DN is captured, since this
     * lookup takes no orgID.
     */
    @Override
    public DSObject findGroupByDN(String groupDN) throws DSException {
    	class CircuitBreakerCommand_findGroupByDN extends DSProviderHystrix<DSObject> {
    		private String groupDN;

            public CircuitBreakerCommand_findGroupByDN(String groupDN) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 1)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findGroupByDN.class.getSimpleName() ,1))));
    			this.groupDN = groupDN;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// The DN is forwarded unchanged. The delegate decides how it is matched.
                	r = _dsProvider.findGroupByDN(this.groupDN);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findGroupByDN(groupDN));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findGroupByDN(groupDN);
    }
    
    /**
     * Group lookup by ID within an organization, keyed WaltzAPI_1 and
     * CircuitBreakerCommand_findGroupByID_1.
     */
    @Override 
    public DSObject findGroupByID(String groupID, String orgID) throws DSException {
    	class CircuitBreakerCommand_findGroupByID extends DSProviderHystrix<DSObject> {
    		private String groupID,orgID;

            public CircuitBreakerCommand_findGroupByID(String groupID, String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 1)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findGroupByID.class.getSimpleName() ,1))));
    			this.groupID = groupID;
    			this.orgID=orgID;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// Both the group ID and the org ID come from the fields set in the
                	// constructor.
                	r = _dsProvider.findGroupByID(this.groupID,this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findGroupByID(groupID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findGroupByID(groupID, orgID);
    }
    
    /**
     * Also carries the isNested flag into the command, so the delegate sees the caller's choice of
     * nested or direct membership.
     */
    @Override 
    public List<String> findGroupsByMember(String userID, String orgID, boolean isNested) throws DSException {
    	class CircuitBreakerCommand_findGroupsByMember extends DSProviderHystrix<List<String>> {
    		private String userID, orgID; 
    		
            /**
             * The constructor sets three fields, one of them declared below it.
             */
            public CircuitBreakerCommand_findGroupsByMember(String userID, String orgID, boolean isNested) {
            	super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 1)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findGroupsByMember.class.getSimpleName() ,1))));
            	this.userID=userID;
            	this.orgID=orgID;
                this.isNested=isNested;
            }
            /**
             * Declared after the constructor. Java allows fields anywhere in a class body, and the
             * constructor's assignment still targets this field.
             */
            private boolean isNested;
            @Override
            public List<String> run() throws DSException {
                List<String> groupList = new ArrayList<String>();
                try {
                	// The flag goes to the delegate unchanged. Both true and false use the same
                	// command key, so their calls share one Hystrix metrics stream.
                	groupList = _dsProvider.findGroupsByMember(this.userID, this.orgID, this.isNested);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return groupList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findGroupsByMember(userID, orgID, isNested));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findGroupsByMember(userID, orgID, isNested);
     }
    
    /**
     * Group search by name, keyed WaltzAPI_1 and CircuitBreakerCommand_findGroupsByName_1.
     */
    @Override       
    public List<String> findGroupsByName(String name, String orgID) throws DSException {
    	class CircuitBreakerCommand_findGroupsByName extends DSProviderHystrix<List<String>> {
    		private String name, orgID; 
    		
            public CircuitBreakerCommand_findGroupsByName(String name, String orgID) {
            		super(Setter
                			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 1)))
                            .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findGroupsByName.class.getSimpleName() ,1))));
            	        	this.name=name;
                this.orgID=orgID;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> groupList = new ArrayList<String>();
                try {
                	// The delegate's list is returned as it stands. No copy or filtering happens
                	// here.
                	groupList = _dsProvider.findGroupsByName(this.name, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return groupList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findGroupsByName(name, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findGroupsByName(name, orgID);
    }

    
    /**
     * Lists community members and shares group number 2 with the other community methods.
     */
    @Override
    public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException {
    	class CircuitBreakerCommand_findMembersByCommunity extends DSProviderHystrix<List<String>> {
    		private String communityID, orgID; 
    		
            public CircuitBreakerCommand_findMembersByCommunity(String communityID, String orgID) {
            	super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findMembersByCommunity.class.getSimpleName() ,2))));
            	this.communityID=communityID;
                this.orgID=orgID;
            }
        	@Override
            public List<String> run() throws DSException {
                List<String> userList = new ArrayList<String>();
                try {
                	// If the delegate fails with a size-limit error anywhere in its cause chain,
                	// handleException turns it into a bad request instead of a command failure.
                	userList = _dsProvider.findMembersByCommunity(this.communityID, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return userList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findMembersByCommunity(communityID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findMembersByCommunity(communityID, orgID);
    }
    
    /**
     * Lists group members and passes the group number 1, not the community number, so its group
     * key is WaltzAPI_1.
     */
    @Override
    public List<String> findMembersByGroup(String groupID, String orgID, boolean isNested) throws DSException {
    	class CircuitBreakerCommand_findMembersByGroup extends DSProviderHystrix<List<String>> {
    		private String groupID, orgID; 
    		private boolean isNested;
    		
            public CircuitBreakerCommand_findMembersByGroup(String groupID, String orgID, boolean isNested) {
            	super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 1)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findMembersByGroup.class.getSimpleName() ,1))));
            	this.groupID=groupID;
                this.orgID=orgID;
                this.isNested=isNested;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> userList = new ArrayList<String>();
                try {
                	// isNested is passed through as given, as in findGroupsByMember.
                	userList = _dsProvider.findMembersByGroup(this.groupID, this.orgID, this.isNested);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return userList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findMembersByGroup(groupID, orgID, isNested));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findMembersByGroup(groupID, orgID, isNested);
    }
    
    /**
     * Organization methods pass 8, giving the group key WaltzAPI_8 and here the command key
     * CircuitBreakerCommand_findOrganizationByID_8. The org ID is the only argument.
     */
    @Override
    public DSObject findOrganizationByID(String orgID) throws DSException {
    	class CircuitBreakerCommand_findOrganizationByID extends DSProviderHystrix<DSObject> {
    		private String orgID;

            public CircuitBreakerCommand_findOrganizationByID(String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 8))
               )
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findOrganizationByID.class.getSimpleName(), 8))));
    			this.orgID = orgID;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// A DSObject for the organization, or whatever the delegate returns, null
                	// included.
                	r = _dsProvider.findOrganizationByID(this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findOrganizationByID(orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findOrganizationByID(orgID);
    }
    
    /**
     * Organization lookup by URL, sharing group WaltzAPI_8 with findOrganizationByID and the
     * organization flush.
     */
    @Override
    public DSObject findOrganizationByURL(String orgURL) throws DSException {
    	class CircuitBreakerCommand_findOrganizationByURL extends DSProviderHystrix<DSObject> {
    		private String orgURL;

            public CircuitBreakerCommand_findOrganizationByURL(String orgURL) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 8)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findOrganizationByURL.class.getSimpleName() ,8))));
    			this.orgURL = orgURL;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// The URL string is forwarded unchanged. No parsing or normalising happens
                	// here.
                	r = _dsProvider.findOrganizationByURL(this.orgURL);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findOrganizationByURL(orgURL));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findOrganizationByURL(orgURL);
    }
    
    /**
     * Lists community owners under group WaltzAPI_2, parallel to findMembersByCommunity.
     */
    @Override
    public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException {
    	class CircuitBreakerCommand_findOwnersByCommunity extends DSProviderHystrix<List<String>> {
    		private String communityID, orgID; 
    		
            public CircuitBreakerCommand_findOwnersByCommunity(String communityID, String orgID) {
            	super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findOwnersByCommunity.class.getSimpleName() ,2))));
            	this.communityID=communityID;
                this.orgID=orgID;
            }
        	@Override
            public List<String> run() throws DSException {
                List<String> userList = new ArrayList<String>();
                try {
                	// The owner list from the delegate is returned as it is.
                	userList = _dsProvider.findOwnersByCommunity(this.communityID, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return userList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findOwnersByCommunity(communityID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findOwnersByCommunity(communityID, orgID);
    }

    /**
     * Policy methods pass 16, giving the group key WaltzAPI_16 and the command key
     * CircuitBreakerCommand_findPolicyByID_16.
     */
    @Override
    public DSObject findPolicyByID(String policyDN) throws DSException {
    	class CircuitBreakerCommand_findPolicyByID extends DSProviderHystrix<DSObject> {
    		private String policyID;
            public CircuitBreakerCommand_findPolicyByID(String policyDN) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 16)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findPolicyByID.class.getSimpleName() ,16))));
    			// The policyDN argument is stored in the policyID field and later passed unchanged
    			// to the delegate's findPolicyByID.
    			this.policyID = policyDN;
            }
            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	r = _dsProvider.findPolicyByID(this.policyID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findPolicyByID(policyDN));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findPolicyByID(policyDN);
    }
    
    /**
     * User lookups and user cache flushes pass 0, so they all share the group key WaltzAPI_0. This
     * one keys on CircuitBreakerCommand_findUserByDN_0.
     */
    @Override
    public DSObject findUserByDN(String userDN) throws DSException {
    	class CircuitBreakerCommand_findUserByDN extends DSProviderHystrix<DSObject> {
    		private String userDN;

            public CircuitBreakerCommand_findUserByDN(String userDN) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findUserByDN.class.getSimpleName() ,0))));
    			this.userDN = userDN;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// Only the DN is sent, since this lookup takes no orgID.
                	r = _dsProvider.findUserByDN(this.userDN);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findUserByDN(userDN));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findUserByDN(userDN);
    }
    
    /**
     * User lookup by email. The command field is named email but holds the caller's userEmail.
     */
    @Override
    public DSObject findUserByEmail(String userEmail, String orgID) throws DSException {
    	class CircuitBreakerCommand_findUserByEmail extends DSProviderHystrix<DSObject> {
    		private String email, orgID;

            public CircuitBreakerCommand_findUserByEmail(String email, String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findUserByEmail.class.getSimpleName() , 0))));
    			this.email = email;
    			this.orgID = orgID;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// Email and org ID are forwarded as given. Any case handling is left to the
                	// delegate.
                	r = _dsProvider.findUserByEmail(this.email, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findUserByEmail(userEmail, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findUserByEmail(userEmail, orgID);
    }
    
    /**
     * User lookup by ID within an organization, under group WaltzAPI_0.
     */
    @Override
    public DSObject findUserByID(String userID, String orgID) throws DSException {
    	class CircuitBreakerCommand_findUserByID extends DSProviderHystrix<DSObject> {
    		private String userID, orgID;

            public CircuitBreakerCommand_findUserByID(String userID, String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findUserByID.class.getSimpleName() , 0))));
    			this.userID = userID;
    			this.orgID = orgID;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// Returns the delegate's DSObject. On a DSException it never returns normally.
                	r = _dsProvider.findUserByID(this.userID, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findUserByID(userID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findUserByID(userID, orgID);
    }
    
    /**
     * User lookup by principal within an organization, under group WaltzAPI_0.
     */
    @Override
    public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException {
    	class CircuitBreakerCommand_findUserByPrincipal extends DSProviderHystrix<DSObject> {
    		private String userPrincipal, orgID;

            public CircuitBreakerCommand_findUserByPrincipal(String userPrincipal, String orgID) {
    			super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findUserByPrincipal.class.getSimpleName() , 0))));
    			this.userPrincipal = userPrincipal;
    			this.orgID = orgID;
            }

            @Override
            public DSObject run() throws DSException {
                DSObject r = null;
                try {
                	// The principal string reaches the delegate exactly as passed in.
                	r = _dsProvider.findUserByPrincipal(this.userPrincipal, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return r;
            }
        }
        InvocationHandler handler = new HystrixHandler<DSObject>(new CircuitBreakerCommand_findUserByPrincipal(userPrincipal, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findUserByPrincipal(userPrincipal, orgID);
    }
    
    /**
     * User search by name, under group WaltzAPI_0 and command key
     * CircuitBreakerCommand_findUsersByName_0.
     */
    @Override
    public List<String> findUsersByName(String name, String orgID) throws DSException {
    	class CircuitBreakerCommand_findUsersByName extends DSProviderHystrix<List<String>> {
    		private String name, orgID; 
    		
            public CircuitBreakerCommand_findUsersByName(String name, String orgID) {
    			super(Setter
        			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                    .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_findUsersByName.class.getSimpleName() ,0))));
    			this.name=name;
                this.orgID=orgID;
            }

            @Override
            public List<String> run() throws DSException {
                List<String> groupList = new ArrayList<String>();
                try {
                	// Whatever list the delegate returns, empty or null, is the command's result.
                	groupList = _dsProvider.findUsersByName(this.name, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return groupList;
            }
        }
        InvocationHandler handler = new HystrixHandler<List<String>>(new CircuitBreakerCommand_findUsersByName(name, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        return myHystrixDsprovider.findUsersByName(name, orgID);
    }
  
    /**
     * Flush methods use commands typed Void. run() returns null, and this method discards whatever
     * the proxy returns, because a proxy ignores invoke's return value for a void method.
     */
    @Override
    public void flushCommunitiesByMemberCache(String userID) throws DSException {
    	class CircuitBreakerCommand_flushCommunitiesByMemberCache extends DSProviderHystrix<Void> {
    		private String userID; 
    		
            public CircuitBreakerCommand_flushCommunitiesByMemberCache(String userID) {
    			super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API , 2)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushCommunitiesByMemberCache.class.getSimpleName() , 2))));
            	this.userID=userID;
            }

            @Override
            public Void run() throws DSException {
                try {
                	// Flushes the delegate's communities-by-member entries for this user. Errors
                	// map exactly as in the lookups.
                	_dsProvider.flushCommunitiesByMemberCache(this.userID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        // Even a fallback value produced for this command is not seen by the caller, since this
        // method returns nothing.
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushCommunitiesByMemberCache(userID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushCommunitiesByMemberCache(userID);
    }
   
    /**
     * Flushes the cached community for one ID, under group WaltzAPI_2.
     */
    @Override
    public void flushCommunityByIDCache(String communityID) throws DSException {
       	class CircuitBreakerCommand_flushCommunityByIDCache extends DSProviderHystrix<Void> {
    		private String communityID; 
    		
            public CircuitBreakerCommand_flushCommunityByIDCache(String communityID) {
    			super(Setter
            			.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 2)))
                        .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushCommunityByIDCache.class.getSimpleName(), 2))));
            	this.communityID=communityID;
            }

            @Override
            public Void run() throws DSException {
                try {
                	// A failing flush is remapped by handleException, so the caller sees either a
                	// DSException or a HystrixBadRequestException.
                	_dsProvider.flushCommunityByIDCache(this.communityID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushCommunityByIDCache(communityID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushCommunityByIDCache(communityID);
    }
    
    /**
     * Flushes a cached group by DN, sharing group WaltzAPI_1 with the group lookups.
     */
    @Override
    public void flushGroupByDNCache(String groupDN) throws DSException {
        class CircuitBreakerCommand_flushGroupByDNCache extends DSProviderHystrix<Void> {
            private String groupDN;
            public CircuitBreakerCommand_flushGroupByDNCache(String groupDN) {
                super(Setter
                		.withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API,  1)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushGroupByDNCache.class.getSimpleName(), 1))));              
                this.groupDN = groupDN;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// Only the DN is forwarded, with no orgID.
                	_dsProvider.flushGroupByDNCache(this.groupDN);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushGroupByDNCache(groupDN));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushGroupByDNCache(groupDN);
    }
    /**
     * Flushes a cached group by ID, under group WaltzAPI_1.
     */
    @Override
    public void flushGroupByIDCache(String groupID) throws DSException {
        class CircuitBreakerCommand_flushGroupByIDCache extends DSProviderHystrix<Void> {
            private String groupID;
            public CircuitBreakerCommand_flushGroupByIDCache(String groupID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API,  1)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushGroupByIDCache.class.getSimpleName(), 1))));              
                this.groupID = groupID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// The group ID alone reaches the delegate. No org ID is taken.
                	_dsProvider.flushGroupByIDCache(this.groupID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushGroupByIDCache(groupID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushGroupByIDCache(groupID);
    }
    /**
     * Flushes the cached group memberships of one user. It passes 1, so it joins the group
     * commands rather than the user commands.
     */
    @Override
    public void flushGroupsByMemberCache(String userID) throws DSException {
        class CircuitBreakerCommand_flushGroupsByMemberCache extends DSProviderHystrix<Void> {
            private String userID; 
            public CircuitBreakerCommand_flushGroupsByMemberCache(String userID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API,  1)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushGroupsByMemberCache.class.getSimpleName() , 1))));
                this.userID=userID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// Forwards the user ID only.
                	_dsProvider.flushGroupsByMemberCache(this.userID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushGroupsByMemberCache(userID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushGroupsByMemberCache(userID);
    }
    
    /**
     * Flushes a cached organization, under group WaltzAPI_8 with the organization lookups.
     */
    @Override
    public void flushOrganizationByIDCache(String organizationID) throws DSException {
        class CircuitBreakerCommand_flushOrganizationByIDCache extends DSProviderHystrix<Void> {
            private String organizationID;
            public CircuitBreakerCommand_flushOrganizationByIDCache(String organizationID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 8)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushOrganizationByIDCache.class.getSimpleName() , 8))));
                this.organizationID = organizationID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// The organization ID is forwarded unchanged.
                	_dsProvider.flushOrganizationByIDCache(this.organizationID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushOrganizationByIDCache(organizationID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushOrganizationByIDCache(organizationID);
    }
   
    /**
     * Flushes a cached policy, under group WaltzAPI_16 alongside findPolicyByID.
     */
    @Override
    public void flushPolicyByIDCache(String policyID) throws DSException {
        class CircuitBreakerCommand_flushPolicyByIDCache extends DSProviderHystrix<Void> {
            private String policyID;
            public CircuitBreakerCommand_flushPolicyByIDCache(String policyID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 16)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushPolicyByIDCache.class.getSimpleName() , 16))));
                this.policyID = policyID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// The policy ID is forwarded unchanged.
                	_dsProvider.flushPolicyByIDCache(this.policyID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushPolicyByIDCache(policyID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushPolicyByIDCache(policyID);		
    }
    /**
     * Flushes a cached user by DN, under group WaltzAPI_0.
     */
    @Override
    public void flushUserByDNCache(String userDN) throws DSException {
        class CircuitBreakerCommand_flushUserByDNCache extends DSProviderHystrix<Void> {
            private String userDN;
            public CircuitBreakerCommand_flushUserByDNCache(String userDN) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushUserByDNCache.class.getSimpleName() , 0))));
                this.userDN = userDN;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// Forwards the DN only.
                	_dsProvider.flushUserByDNCache(this.userDN);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushUserByDNCache(userDN));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushUserByDNCache(userDN);
    }
    
    /**
     * Flushes a cached user by email within an organization, under group WaltzAPI_0.
     */
    @Override
    public void flushUserByEmailCache(String userEmail, String orgID) throws DSException {
        class CircuitBreakerCommand_flushUserByEmailCache extends DSProviderHystrix<Void> {
            private String email, orgID;
            public CircuitBreakerCommand_flushUserByEmailCache(String email, String orgID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushUserByEmailCache.class.getSimpleName() , 0))));
                this.email = email;
                this.orgID = orgID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// The command's email field carries the caller's userEmail to the delegate.
                	_dsProvider.flushUserByEmailCache(this.email, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushUserByEmailCache(userEmail, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushUserByEmailCache(userEmail, orgID);
    }
    
    /**
     * Flushes a cached user by ID within an organization, under group WaltzAPI_0.
     */
    @Override
    public void flushUserByIDCache(String userID, String orgID) throws DSException {
        class CircuitBreakerCommand_flushUserByIDCache extends DSProviderHystrix<Void> {
            private String userID, orgID;
            public CircuitBreakerCommand_flushUserByIDCache(String userID, String orgID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushUserByIDCache.class.getSimpleName() , 0))));
                this.userID = userID;
                this.orgID = orgID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// Both identifiers are forwarded as given.
                	_dsProvider.flushUserByIDCache(this.userID, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushUserByIDCache(userID, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushUserByIDCache(userID, orgID);
	}
    
    /**
     * Flushes a cached user by principal within an organization, under group WaltzAPI_0.
     */
    @Override
    public void flushUserByPrincipalCache(String userPrincipal, String orgID) throws DSException {
        class CircuitBreakerCommand_flushUserByPrincipalCache extends DSProviderHystrix<Void> {
            private String userPrincipal, orgID;
            public CircuitBreakerCommand_flushUserByPrincipalCache(String userPrincipal, String orgID) {
                super(Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(getCommandGroupLabel(COMMAND_GROUP_API, 0)))
                .andCommandKey(HystrixCommandKey.Factory.asKey(getCommandLabel(CircuitBreakerCommand_flushUserByPrincipalCache.class.getSimpleName() , 0))));
                this.userPrincipal = userPrincipal;
                this.orgID = orgID;
            }
            @Override
            public Void run() throws DSException {
                try {
                	// Forwards principal and org ID unchanged. Errors map as in every other
                	// command.
                	_dsProvider.flushUserByPrincipalCache(this.userPrincipal, this.orgID);
                } catch (DSException e) {
                	HystrixServiceProvider.this.handleException(e);
                }
                return null;
            }
        }
        InvocationHandler handler = new HystrixHandler<Void>(new CircuitBreakerCommand_flushUserByPrincipalCache(userPrincipal, orgID));
        Class[] interfacesArray = new Class[1];
        interfacesArray[0]=DSProvider.class;
        DSProvider myHystrixDsprovider = (DSProvider)Proxy.newProxyInstance(DSProvider.class.getClassLoader(), interfacesArray, handler);
        myHystrixDsprovider.flushUserByPrincipalCache(userPrincipal, orgID);
    }

    
	/**
	 * Joins the group prefix and the number with an underscore: ("WaltzAPI", 8) gives
	 * "WaltzAPI_8". Equal strings give equal Hystrix keys, so commands built with the same number
	 * land in the same group.
	 */
	private String getCommandGroupLabel(String commandGroup, int objectType) {
		return commandGroup+"_"+Integer.toString(objectType);
	}
	/**
	 * Joins a command class name and the number the same way:
	 * ("CircuitBreakerCommand_findUserByID", 0) gives "CircuitBreakerCommand_findUserByID_0". Each
	 * command key is unique per method because each local class name is.
	 */
	private String getCommandLabel(String name, int objectType) {
		return name+"_"+Integer.toString(objectType);
	}

    /**
     * Not wrapped in a Hystrix command: the delegate runs on the caller's thread, with no fallback
     * and no circuit breaker. Because handleException is still used, a size-limit or
     * not-implemented error reaches the caller as an unchecked HystrixBadRequestException rather
     * than as a DSException.
     */
    @Override
    public List<String> getUserEntitlements(String userID, Boolean viaBSS) throws DSException{
    	List<String> userEntitlements = new ArrayList<String>();
        try {
        	// viaBSS is a Boolean object and is passed through unchanged, null included.
        	userEntitlements = _dsProvider.getUserEntitlements(userID, viaBSS);
        } catch (DSException e) {
        	handleException(e);
        }
        return userEntitlements;
    }

    /**
     * Also calls the delegate directly, outside Hystrix, with the same error mapping as
     * getUserEntitlements.
     */
    @Override
    public List<String> getVisitingOrganizations(String userID) throws DSException {
    	List<String> userVisitingOrgs = new ArrayList<String>();
        try {
        	// On success the delegate's list, null included, replaces the empty list created
        	// above.
        	userVisitingOrgs = _dsProvider.getVisitingOrganizations(userID);
        } catch (DSException e) {
        	handleException(e);
        }
    	return userVisitingOrgs;
    }

	/**
	 * Called from every command's run() and from both direct methods. It always throws and never
	 * returns normally.
	 */
	public void handleException(DSException t) throws DSException {
		// indexOfThrowable walks the cause chain starting with t itself and matches only the exact
		// class, so subclasses of these two types fall through to the rethrow. Example: a
		// DSException whose cause is a DSSizeLimitExceededException gives index 1 and is wrapped.
		// Hystrix also skips getFallback for a bad request.
		if (ExceptionUtils.indexOfThrowable (t, DSSizeLimitExceededException.class) > -1 ||
				ExceptionUtils.indexOfThrowable(t, DSNotImplementedException.class) > -1)
		{
			// Wrapped as a bad request so Hystrix does not count these as command failures.
			throw new HystrixBadRequestException(t.getMessage(), t);
		}
		// Any other DSException is rethrown unchanged. Inside a command, Hystrix treats it as a
		// failure that counts toward the circuit breaker and leads to getFallback.
		throw t;
	}

}
