/*
 * Wraps the DSProvider lookups and cache invalidations overridden here in Netflix Hystrix
 * commands, so each call carries a group key and a command key and can fall back to a value the
 * caller supplies. Each public method declares a local command class whose run() forwards the same
 * arguments to the static _dsProvider delegate. The method builds one instance of that class,
 * hands it to a HystrixHandler, and calls the same DSProvider method on a java.lang.reflect.Proxy
 * backed by that handler. The delegate is static and shared by all instances, while the Fallback
 * belongs to one instance and is read by every command built through DSProviderHystrix. Group keys
 * take the form "DSX_<type>" and command keys the form "<local class name>_<type>", where the type
 * is either a fixed number chosen per method or one of the method's arguments. A delegate must
 * already be set when any command runs, because every run() calls through _dsProvider.
 */
package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSCommunityCollection;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.provider.WaltzServiceProvider;
import com.ibm.connections.directory.services.util.HystrixHandler;
import com.ibm.connections.directory.services.util.LCHystrixCommand;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixCommandProperties;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class HystrixServiceProvider extends WaltzServiceProvider implements
		DSProvider {
	/**
	 * Prefix for every group key. getCommandGroupLabel appends an underscore and the object type
	 * to it, so type 0 gives "DSX_0" and type 2 gives "DSX_2".
	 */
	private static final String HYSTRIX_COMMAND_GROUP_DSX = "DSX";
	/**
	 * Supplies the value a command returns when Hystrix takes its fallback path. A single instance
	 * serves every command built by the provider that holds it, so its getFallback() result must
	 * fit the result type of whichever command failed.
	 */
	public static abstract class Fallback<T>
	{
		/**
		 * Takes no arguments, so it returns the same kind of value whichever method or arguments
		 * failed. DSProviderHystrix.getFallback casts the result to the command's type without a
		 * check.
		 */
		protected abstract T getFallback(); 
	}
	/**
	 * Raw-typed and final. The private and protected constructors set it to null, and commands
	 * built by those instances then use LCHystrixCommand's own fallback.
	 */
	protected final Fallback fallback;
	/**
	 * Static, so one delegate is shared by every instance of this class. Whichever constructor
	 * first finds it null sets it, and later values are ignored. Every run() below calls through
	 * it.
	 */
	private static DSProvider _dsProvider = null;

	/**
	 * Sets no delegate. Commands built by such an instance work only if an earlier construction
	 * has already set _dsProvider.
	 */
	private HystrixServiceProvider() {
		this.fallback = null;
	}

	/**
	 * Accepts an explicit delegate, which takes effect only if none is set yet. A second instance
	 * built with a different provider still runs against the first one. This constructor keeps no
	 * fallback.
	 */
	protected HystrixServiceProvider(DSProvider dsProvider) {
		this.fallback = null;
		if (_dsProvider == null) {
			_dsProvider = dsProvider;
		}
	}

	/**
	 * This keeps the caller's fallback for every command this instance builds. The shared delegate
	 * is assigned from the factory's internal profile provider only when none is set yet, as
	 * the guard below shows.
	 */
	public HystrixServiceProvider(Fallback fallback) {
		this.fallback = fallback;

		// The factory is consulted only on this branch. When a delegate already exists, it is
		// kept.
		if (_dsProvider == null) {
			DSProviderFactory dsProviderFactory = DSProviderFactory.INSTANCE;
			_dsProvider = dsProviderFactory
					.getInternalProfileProvider();
		}
	}

	/**
	 * Inner (non-static) class, so each command captures the provider instance that created it and
	 * reads that instance's fallback field when the fallback path runs. Every local command class
	 * below extends this class and supplies only its keys and run().
	 */
	private abstract class DSProviderHystrix<T> extends LCHystrixCommand<T> {
		public DSProviderHystrix(
				HystrixCommand.Setter hystrixCommandGroupKeyCommandKeySetter) {
			super(hystrixCommandGroupKeyCommandKeySetter);
		}

		/**
		 * Prefers the provider's Fallback and defers to LCHystrixCommand's fallback only when none
		 * was given. Because the cast is unchecked, a Fallback that returns a DSObject passes here
		 * even for a Boolean command; it fails only later, where the value is used as the declared
		 * result type.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public T getFallback() {
			if (fallback != null)
				return (T) fallback.getFallback();
			else
				return super.getFallback();
		}
	}

	/**
	 * Builds the group key text from HYSTRIX_COMMAND_GROUP_DSX, an underscore and the type in
	 * decimal: 2 gives "DSX_2" and -1 gives "DSX_-1". Under Hystrix defaults the group key also
	 * names the thread pool, unless a separate thread-pool key is set.
	 */
	private String getCommandGroupLabel(int ObjectType) {
		String label = HYSTRIX_COMMAND_GROUP_DSX;
		label += "_" + Integer.toString(ObjectType);
		
		return label;
	}

	/**
	 * Builds the command key from a name and the type: ("DS_SearchUserByExactIdMatch", 0) gives
	 * "DS_SearchUserByExactIdMatch_0". Callers pass a local class's getSimpleName(), which is the
	 * declared name alone, so same-named local classes in different methods produce the same key.
	 */
	private String getCommandLabel(String remoteMethod, int ObjectType) {
		String label = remoteMethod;
		label += "_" + Integer.toString(ObjectType);
		
		return label;
	}

	/**
	 * Checks the connection under group "DSX_2" and command "DS_HasSocialConnection_2". The
	 * boolean result is unboxed from whatever the proxy call returns, so a null from the handler
	 * makes the proxy throw NullPointerException, as Proxy does for primitive return types.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public boolean hasSocialConnection(DSObject obj1, DSObject obj2)
			throws DSException {
		// Declared inside the method so it can reach the enclosing provider's label helpers and
		// fallback. A new instance is built on each call because a Hystrix command object can be
		// executed only once.
		class DS_HasSocialConnection extends DSProviderHystrix<Boolean> {
			private DSObject obj1;
			private DSObject obj2;

			public DS_HasSocialConnection(DSObject obj1, DSObject obj2) {
				// super() must come before the field assignments, so the keys can depend only on
				// constants and the class name, never on obj1 or obj2.
				super(HystrixCommand.Setter
						.withGroupKey(
								HystrixCommandGroupKey.Factory
										.asKey(getCommandGroupLabel(2)))
						.andCommandKey(
								HystrixCommandKey.Factory.asKey(getCommandLabel(
										DS_HasSocialConnection.class
												.getSimpleName(),
										2))));
				this.obj1 = obj1;
				this.obj2 = obj2;
			}

			/**
			 * Exceptions from the delegate propagate into Hystrix, which treats them as failures
			 * and can route the call to getFallback above.
			 */
			@Override
			public Boolean run() throws DSException {
				return _dsProvider.hasSocialConnection(obj1, obj2);
			}
		}

		// The handler receives this single-use command. The proxy below sends every DSProvider
		// call to the handler's invoke method, and that is how the method call reaches the
		// command.
		InvocationHandler handler = new HystrixHandler(
				new DS_HasSocialConnection(obj1, obj2));
		Class<?>[] interfacesArray = { DSProvider.class };
		// A new proxy is built on each call. It exposes only DSProvider, is created with
		// DSProvider's own class loader, and holds no state beyond the handler.
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		// Calling the same method with the same arguments gives HystrixHandler the Method and the
		// argument array. This provider returns whatever the handler returns for that call.
		return myHystrixDsprovider.hasSocialConnection(obj1, obj2);
	}

	/**
	 * Account lookup is keyed as type 0: group "DSX_0" and command
	 * "DS_SearchAccountByExactLoginUserNameMatch_0". The login name reaches the delegate
	 * unchanged; nothing here checks it for null or empty.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public DSObject searchAccountByExactLoginUserNameMatch(
			String loginUserName) throws DSException {
		class DS_SearchAccountByExactLoginUserNameMatch extends
				DSProviderHystrix<DSObject> {
			private String loginUserName;

			public DS_SearchAccountByExactLoginUserNameMatch(
					String loginUserName) {
				super(HystrixCommand.Setter
						.withGroupKey(
								HystrixCommandGroupKey.Factory
										.asKey(getCommandGroupLabel(0)))
						.andCommandKey(
								HystrixCommandKey.Factory
										.asKey(getCommandLabel(
												DS_SearchAccountByExactLoginUserNameMatch.class
														.getSimpleName(),
												0))));

				this.loginUserName = loginUserName;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider
						.searchAccountByExactLoginUserNameMatch(loginUserName);
			}
		}

		// As in every method here, the command is built with the arguments first and the proxy is
		// then called with the same arguments, so both receive exactly the values the caller
		// passed.
		InvocationHandler handler = new HystrixHandler(
				new DS_SearchAccountByExactLoginUserNameMatch(loginUserName));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider
				.searchAccountByExactLoginUserNameMatch(loginUserName);
	}

	/**
	 * Community searches are keyed as type 2, here group "DSX_2" and command
	 * "DS_SearchCommunitiesByMemberId_2". The two-argument overload below declares a local class
	 * with the same simple name, so both overloads share this command key and therefore one set of
	 * Hystrix metrics and circuit-breaker state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId(String memberId)
			throws DSException {
		class DS_SearchCommunitiesByMemberId extends
				DSProviderHystrix<DSObject[]> {
			private String id;

			public DS_SearchCommunitiesByMemberId(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunitiesByMemberId.class
																.getSimpleName(),
														2))));
				this.id = id;
			}

			@Override
			public DSObject[] run() throws DSException {
				// The null starting value is replaced by the delegate's result, so the array
				// returned is exactly the delegate's, including null.
				DSObject[] results = null;
				results = _dsProvider.searchCommunitiesByMemberId(id);
				return results;
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunitiesByMemberId(memberId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunitiesByMemberId(memberId);
	}

	/**
	 * Keyed the same way as the overload above. Instead of the delegate's member-id search, it
	 * asks for group entities of type 2 with the given role and then extracts that role's entries.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId(String memberId, int role)
			throws DSException {
		class DS_SearchCommunitiesByMemberId extends
				DSProviderHystrix<DSObject[]> {
			private String id;
			private int role;

			public DS_SearchCommunitiesByMemberId(String id, int role) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunitiesByMemberId.class
																.getSimpleName(),
														2))));
				this.id = id;
				this.role = role;
			}

			@Override
			public DSObject[] run() throws DSException {
				DSObject[] results = null;
				// Group entity type 2 is fixed here; it is the same number this command uses for
				// its keys.
				DSGroupEntityCollection collection = _dsProvider
						.searchGroupEntitiesByMemberId(id, role,
								2);
				// A null collection leaves results null, so the caller can receive null rather
				// than an empty array.
				if (collection != null)
					results = collection.getGroupEntitiesByRole(role);
				return results;
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunitiesByMemberId(memberId, role));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunitiesByMemberId(memberId, role);
	}

	/**
	 * Returns a DSCommunityCollection filled for one role only. The query always uses role 3 and
	 * type 2, and the requested role is applied afterwards: for role 1 it fetches with role 3,
	 * then stores getGroupEntitiesByRole(1) under role 1.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSCommunityCollection searchCommunitiesByMemberIdAndRole(
			String memberId, int role) throws DSException {
		class DS_SearchCommunitiesByMemberIdAndRole extends
				DSProviderHystrix<DSCommunityCollection> {
			private String id;
			private int role;

			public DS_SearchCommunitiesByMemberIdAndRole(String id, int role) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunitiesByMemberIdAndRole.class
																.getSimpleName(),
														2))));

				this.id = id;
				this.role = role;
			}

			@Override
			public DSCommunityCollection run() throws DSException {
				// Created before the search, so a null collection still yields an empty
				// DSCommunityCollection rather than null, unlike the two-argument
				// searchCommunitiesByMemberId.
				DSCommunityCollection results = new DSCommunityCollection();
				// Called without the _dsProvider qualifier, with role fixed at 3 and type at 2.
				// The requested role is used only when copying entries out.
				DSGroupEntityCollection collection = searchGroupEntitiesByMemberId(
						id, 3,
						2);
				if (collection != null)
					results.setCommunitiesByRole(role,
							collection.getGroupEntitiesByRole(role));
				return results;
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunitiesByMemberIdAndRole(memberId, role));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunitiesByMemberIdAndRole(memberId,
				role);
	}

	/**
	 * Community name substring search, keyed "DSX_2" and
	 * "DS_SearchCommunitiesByNameSubstringQuery_2". The limit is passed through as a long without
	 * any check, so zero or negative values mean whatever the delegate makes of them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByNameSubstringQuery(String subname,
			long limit) throws DSException {
		class DS_SearchCommunitiesByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private long limit;

			public DS_SearchCommunitiesByNameSubstringQuery(String subname,
					long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunitiesByNameSubstringQuery.class
																.getSimpleName(),
														2))));

				this.subname = subname;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchCommunitiesByNameSubstringQuery(
						subname, limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunitiesByNameSubstringQuery(subname, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunitiesByNameSubstringQuery(
				subname, limit);
	}

	/**
	 * Keyed "DSX_2" and "DS_SearchCommunityByExactIdMatch_2". All community calls share group
	 * DSX_2, so under Hystrix defaults they run in one thread pool named after that group.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchCommunityByExactIdMatch(String id)
			throws DSException {
		class DS_SearchCommunityByExactIdMatch extends
				DSProviderHystrix<DSObject> {
			private String id;

			public DS_SearchCommunityByExactIdMatch(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunityByExactIdMatch.class
																.getSimpleName(),
														2))));
				this.id = id;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchCommunityByExactIdMatch(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunityByExactIdMatch(id));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunityByExactIdMatch(id);
	}

	/**
	 * Keyed "DSX_2" and "DS_SearchCommunityByExactNameMatch_2". The name is forwarded as given, so
	 * any exact-match rules are the delegate's.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchCommunityByExactNameMatch(String name)
			throws DSException {
		class DS_SearchCommunityByExactNameMatch extends
				DSProviderHystrix<DSObject> {
			private String name;

			public DS_SearchCommunityByExactNameMatch(String name) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(2)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchCommunityByExactNameMatch.class
																.getSimpleName(),
														2))));
				this.name = name;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchCommunityByExactNameMatch(name);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchCommunityByExactNameMatch(name));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchCommunityByExactNameMatch(name);
	}

	/**
	 * The keys follow the caller's dsObjectType instead of a fixed number: type 1 gives "DSX_1"
	 * and "DS_SearchDSObjectByExactIdMatch_1". Lookups of different types are therefore tracked
	 * and isolated separately.
	 */
	@Override
	public DSObject searchDSObjectByExactIdMatch(String id, int dsObjectType)
			throws DSException {
		class DS_SearchDSObjectByExactIdMatch extends
				DSProviderHystrix<DSObject> {
			private String id;
			private int dsObjectType;

			public DS_SearchDSObjectByExactIdMatch(String id, int dsObjectType) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(dsObjectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchDSObjectByExactIdMatch.class
																.getSimpleName(),
														dsObjectType))));
				this.id = id;
				this.dsObjectType = dsObjectType;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchDSObjectByExactIdMatch(id,
						dsObjectType);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchDSObjectByExactIdMatch(id, dsObjectType));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchDSObjectByExactIdMatch(id,
				dsObjectType);
	}

	/**
	 * Each of the three overloads of this search declares a local class named
	 * DS_SearchDSObjectByNameSubstringQuery. For the same dsObjectType all three share one command
	 * key; type 0 gives "DS_SearchDSObjectByNameSubstringQuery_0" for each.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String subname,
			int dsObjectType, long limit) throws DSException {
		class DS_SearchDSObjectByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private int dsObjectType;
			private long limit;

			public DS_SearchDSObjectByNameSubstringQuery(String subname,
					int dsObjectType, long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(dsObjectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchDSObjectByNameSubstringQuery.class
																.getSimpleName(),
														dsObjectType))));
				this.subname = subname;
				this.dsObjectType = dsObjectType;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchDSObjectByNameSubstringQuery(subname,
				dsObjectType, limit);
	}

	/**
	 * Adds orgid, which is passed through untouched. The keys still depend only on dsObjectType,
	 * so searches for different organizations share one command's metrics and circuit state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String subname,
			int dsObjectType, long limit, String orgid) throws DSException {
		class DS_SearchDSObjectByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private int dsObjectType;
			private long limit;
			private String orgid;

			public DS_SearchDSObjectByNameSubstringQuery(String subname,
					int dsObjectType, long limit, String orgid) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(dsObjectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchDSObjectByNameSubstringQuery.class
																.getSimpleName(),
														dsObjectType))));
				this.subname = subname;
				this.dsObjectType = dsObjectType;
				this.limit = limit;
				this.orgid = orgid;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit, orgid);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit, orgid));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchDSObjectByNameSubstringQuery(subname,
				dsObjectType, limit, orgid);
	}

	/**
	 * Adds scope, which is also forwarded unchanged. Neither orgid nor scope enters a key, so this
	 * overload counts against the same "DSX_<type>" group and command key as the two above.
	 */
	@Override
	public DSObject[] searchDSObjectByNameSubstringQuery(String subname,
			int dsObjectType, long limit, String orgid, int scope)
			throws DSException {
		class DS_SearchDSObjectByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private int dsObjectType;
			private long limit;
			private String orgid;
			private int scope;

			public DS_SearchDSObjectByNameSubstringQuery(String subname,
					int dsObjectType, long limit, String orgid, int scope) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(dsObjectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchDSObjectByNameSubstringQuery.class
																.getSimpleName(),
														dsObjectType))));
				this.subname = subname;
				this.dsObjectType = dsObjectType;
				this.limit = limit;
				this.orgid = orgid;
				this.scope = scope;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit, orgid, scope);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchDSObjectByNameSubstringQuery(subname,
						dsObjectType, limit, orgid, scope));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchDSObjectByNameSubstringQuery(subname,
				dsObjectType, limit, orgid, scope);
	}

	/**
	 * Group lookups use the fixed type 1: group "DSX_1" and command
	 * "DS_SearchGroupByExactIdMatch_1".
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchGroupByExactIdMatch(String id) throws DSException {
		class DS_SearchGroupByExactIdMatch extends DSProviderHystrix<DSObject> {
			private String id;

			public DS_SearchGroupByExactIdMatch(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupByExactIdMatch.class
																.getSimpleName(),
														1))));
				this.id = id;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchGroupByExactIdMatch(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupByExactIdMatch(id));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupByExactIdMatch(id);
	}

	/**
	 * Keyed "DSX_1" and "DS_SearchGroupByExactNameMatch_1", in the same group as the other group
	 * lookups.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchGroupByExactNameMatch(String name)
			throws DSException {
		class DS_SearchGroupByExactNameMatch extends DSProviderHystrix<DSObject> {
			private String name;

			public DS_SearchGroupByExactNameMatch(String name) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupByExactNameMatch.class
																.getSimpleName(),
														1))));
				this.name = name;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchGroupByExactNameMatch(name);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupByExactNameMatch(name));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupByExactNameMatch(name);
	}

	/**
	 * The keys use the fixed type 1 whatever groupEntityType is, so a request for type 2 is still
	 * counted under "DSX_1". The key "DS_SearchGroupEntitiesByMemberId_1" is also produced by
	 * searchGroupsByMemberId, and by the four-argument overload when groupEntityType is 1, because
	 * all of them declare a local class with that name.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(
			String memberId, int role, int groupEntityType) throws DSException {
		class DS_SearchGroupEntitiesByMemberId extends
				DSProviderHystrix<DSGroupEntityCollection> {
			private String id;
			private int role;
			private int groupEntityType;

			public DS_SearchGroupEntitiesByMemberId(String id, int role,
					int groupEntityType) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupEntitiesByMemberId.class
																.getSimpleName(),
														1))));
				this.id = id;
				this.role = role;
				this.groupEntityType = groupEntityType;
			}

			@Override
			public DSGroupEntityCollection run() throws DSException {
				return _dsProvider.searchGroupEntitiesByMemberId(id, role,
						groupEntityType);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupEntitiesByMemberId(memberId, role,
						groupEntityType));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupEntitiesByMemberId(memberId,
				role, groupEntityType);
	}

	/**
	 * Unlike the three-argument form, the keys follow groupEntityType: type 2 gives "DSX_2" and
	 * "DS_SearchGroupEntitiesByMemberId_2". bNeedGroupMembership is forwarded as is and plays no
	 * part in the keys.
	 */
	@Override
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(
			String memberId, int role, int groupEntityType,
			boolean bNeedGroupMembership) throws DSException {
		class DS_SearchGroupEntitiesByMemberId extends
				DSProviderHystrix<DSGroupEntityCollection> {
			private String memberId;
			private int role;
			private int groupEntityType;
			private boolean bNeedGroupMembership;

			public DS_SearchGroupEntitiesByMemberId(String memberId, int role,
					int groupEntityType, boolean bNeedGroupMembership) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(groupEntityType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupEntitiesByMemberId.class
																.getSimpleName(),
														groupEntityType))));
				this.memberId = memberId;
				this.role = role;
				this.groupEntityType = groupEntityType;
				this.bNeedGroupMembership = bNeedGroupMembership;
			}

			@Override
			public DSGroupEntityCollection run() throws DSException {
				return _dsProvider.searchGroupEntitiesByMemberId(memberId,
						role, groupEntityType, bNeedGroupMembership);
			}
		}

		// All four arguments go into the command and then into the proxy call, in the same order
		// as the delegate's parameters.
		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupEntitiesByMemberId(memberId, role,
						groupEntityType, bNeedGroupMembership));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupEntitiesByMemberId(memberId,
				role, groupEntityType, bNeedGroupMembership);
	}

	/**
	 * Keyed with the fixed type 1 even though groupEntityType is forwarded to the delegate, so
	 * every entity type lands under "DSX_1" and "DS_SearchGroupEntitiesByNameSubstringQuery_1".
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchGroupEntitiesByNameSubstringQuery(String subname,
			int groupEntityType, long limit) throws DSException {
		class DS_SearchGroupEntitiesByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private int groupEntityType;
			private long limit;

			public DS_SearchGroupEntitiesByNameSubstringQuery(String subname,
					int groupEntityType, long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupEntitiesByNameSubstringQuery.class
																.getSimpleName(),
														1))));
				this.subname = subname;
				this.groupEntityType = groupEntityType;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchGroupEntitiesByNameSubstringQuery(
						subname, groupEntityType, limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupEntitiesByNameSubstringQuery(subname,
						groupEntityType, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupEntitiesByNameSubstringQuery(
				subname, groupEntityType, limit);
	}

	/**
	 * Like the substring search above, it keys with the fixed type 1 and passes groupEntityType
	 * only to the delegate: "DS_SearchGroupEntityByExactIdMatch_1".
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchGroupEntityByExactIdMatch(String id,
			int groupEntityType) throws DSException {
		class DS_SearchGroupEntityByExactIdMatch extends
				DSProviderHystrix<DSObject> {
			private String id;
			private int groupEntityType;

			public DS_SearchGroupEntityByExactIdMatch(String id,
					int groupEntityType) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupEntityByExactIdMatch.class
																.getSimpleName(),
														1))));
				this.id = id;
				this.groupEntityType = groupEntityType;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchGroupEntityByExactIdMatch(id,
						groupEntityType);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupEntityByExactIdMatch(id, groupEntityType));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupEntityByExactIdMatch(id,
				groupEntityType);
	}

	/**
	 * Finds groups by fetching group entities of type 1 with role 3 and then taking the role 3
	 * entries; a null collection gives a null array. Its local class is named
	 * DS_SearchGroupEntitiesByMemberId, so its command key is the same as the three-argument
	 * searchGroupEntitiesByMemberId's.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchGroupsByMemberId(String id) throws DSException {
		class DS_SearchGroupEntitiesByMemberId extends
				DSProviderHystrix<DSObject[]> {
			private String id;

			public DS_SearchGroupEntitiesByMemberId(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupEntitiesByMemberId.class
																.getSimpleName(),
														1))));
				this.id = id;
			}

			@Override
			public DSObject[] run() throws DSException {
				DSObject[] results = null;
				// Called without the _dsProvider qualifier, with role 3 and type 1 fixed. The same
				// role 3 is then used to read the entries back.
				DSGroupEntityCollection collection = searchGroupEntitiesByMemberId(
						id, 3,
						1);
				if (collection != null)
					results = collection
							.getGroupEntitiesByRole(3);
				return results;
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupEntitiesByMemberId(id));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupsByMemberId(id);
	}

	/**
	 * Group name substring search keyed "DSX_1" and "DS_SearchGroupsByNameSubstringQuery_1". The
	 * limit is forwarded unchecked.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchGroupsByNameSubstringQuery(String subname, long limit)
			throws DSException {
		class DS_SearchGroupsByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private long limit;

			public DS_SearchGroupsByNameSubstringQuery(String subname,
					long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchGroupsByNameSubstringQuery.class
																.getSimpleName(),
														1))));
				this.subname = subname;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchGroupsByNameSubstringQuery(subname,
						limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupsByNameSubstringQuery(subname, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchGroupsByNameSubstringQuery(subname,
				limit);
	}

	/**
	 * Member lookups are keyed as type 0 even though the id belongs to a community: group "DSX_0"
	 * and command "DS_SearchMembersByCommunityId_0". The role overload below shares this command
	 * key.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchMembersByCommunityId(String communityId)
			throws DSException {
		class DS_SearchMembersByCommunityId extends
				DSProviderHystrix<DSObject[]> {
			private String id;

			public DS_SearchMembersByCommunityId(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchMembersByCommunityId.class
																.getSimpleName(),
														0))));
				this.id = id;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchMembersByCommunityId(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchMembersByCommunityId(communityId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchMembersByCommunityId(communityId);
	}

	/**
	 * Same keys as the overload above. The role is forwarded to the delegate's own two-argument
	 * search, unlike searchCommunitiesByMemberId with a role, which filters a group entity
	 * collection here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchMembersByCommunityId(String communityId, int role)
			throws DSException {
		class DS_SearchMembersByCommunityId extends
				DSProviderHystrix<DSObject[]> {
			private String id;
			private int role;

			public DS_SearchMembersByCommunityId(String id, int role) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchMembersByCommunityId.class
																.getSimpleName(),
														0))));
				this.id = id;
				this.role = role;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchMembersByCommunityId(id, role);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchMembersByCommunityId(communityId, role));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchMembersByCommunityId(communityId, role);
	}

	/**
	 * The keys follow groupEntityType: type 2 gives "DSX_2" and
	 * "DS_SearchMembersByGroupEntityId_2". membershipType and limit go to the delegate but not
	 * into a key. The five-argument overload below shares these keys.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchMembersByGroupEntityId(String groupEntityId,
			int membershipType, int groupEntityType, long limit)
			throws DSException {
		class DS_SearchMembersByGroupEntityId extends
				DSProviderHystrix<DSObject[]> {
			private String id;
			private int membershipType;
			private int groupEntityType;
			private long limit;

			public DS_SearchMembersByGroupEntityId(String id,
					int membershipType, int groupEntityType, long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(groupEntityType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchMembersByGroupEntityId.class
																.getSimpleName(),
														groupEntityType))));
				this.id = id;
				this.membershipType = membershipType;
				this.groupEntityType = groupEntityType;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchMembersByGroupEntityId(id,
						membershipType, groupEntityType, limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchMembersByGroupEntityId(groupEntityId,
						membershipType, groupEntityType, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchMembersByGroupEntityId(groupEntityId,
				membershipType, groupEntityType, limit);
	}

	/**
	 * Same keys as the four-argument form. bFilterInactive is forwarded unchanged, so filtered and
	 * unfiltered calls count against one command.
	 */
	@Override
	public DSObject[] searchMembersByGroupEntityId(String groupEntityId,
			int membershipType, int groupEntityType, long limit,
			boolean bFilterInactive) throws DSException {
		class DS_SearchMembersByGroupEntityId extends
				DSProviderHystrix<DSObject[]> {
			private String groupEntityId;
			private int membershipType;
			private int groupEntityType;
			private long limit;
			private boolean bFilterInactive;

			public DS_SearchMembersByGroupEntityId(String groupEntityId,
					int membershipType, int groupEntityType, long limit,
					boolean bFilterInactive) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(groupEntityType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchMembersByGroupEntityId.class
																.getSimpleName(),
														groupEntityType))));
				this.groupEntityId = groupEntityId;
				this.membershipType = membershipType;
				this.groupEntityType = groupEntityType;
				this.limit = limit;
				this.bFilterInactive = bFilterInactive;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchMembersByGroupEntityId(groupEntityId,
						membershipType, groupEntityType, limit, bFilterInactive);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchMembersByGroupEntityId(groupEntityId,
						membershipType, groupEntityType, limit, bFilterInactive));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchMembersByGroupEntityId(groupEntityId,
				membershipType, groupEntityType, limit, bFilterInactive);
	}

	/**
	 * Keyed as type 0, group "DSX_0" and command "DS_SearchMembersByGroupId_0". The group id is
	 * forwarded as given.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchMembersByGroupId(String groupId) throws DSException {
		class DS_SearchMembersByGroupId extends DSProviderHystrix<DSObject[]> {
			private String id;

			public DS_SearchMembersByGroupId(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchMembersByGroupId.class
																.getSimpleName(),
														0))));
				this.id = id;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchMembersByGroupId(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchMembersByGroupId(groupId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchMembersByGroupId(groupId);
	}

	/**
	 * Keyed with -1, giving group "DSX_-1" and command "DS_SearchObjectByExactIdMatch_-1". No
	 * other method here uses that group.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchObjectByExactIdMatch(String id) throws DSException {
		class DS_SearchObjectByExactIdMatch extends DSProviderHystrix<DSObject> {
			private String id;

			public DS_SearchObjectByExactIdMatch(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(-1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchObjectByExactIdMatch.class
																.getSimpleName(),
														-1))));
				this.id = id;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchObjectByExactIdMatch(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchObjectByExactIdMatch(id));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchObjectByExactIdMatch(id);
	}

	/**
	 * Organization lookup shares type 0 with the user lookups: group "DSX_0" and command
	 * "DS_SearchOrganizationByExactURLMatch_0". The URL is passed unchanged.
	 */
	@Override
	public DSObject searchOrganizationByExactURLMatch(String orgUrl)
			throws DSException {
		class DS_SearchOrganizationByExactURLMatch extends
				DSProviderHystrix<DSObject> {
			private String orgUrl;

			public DS_SearchOrganizationByExactURLMatch(String orgUrl) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchOrganizationByExactURLMatch.class
																.getSimpleName(),
														0))));
				this.orgUrl = orgUrl;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchOrganizationByExactURLMatch(orgUrl);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchOrganizationByExactURLMatch(orgUrl));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchOrganizationByExactURLMatch(orgUrl);
	}

	/**
	 * Keyed "DSX_0" and "DS_SearchUserAccountByExactLoginUserIdMatch_0", separate from the account
	 * lookup by login name, whose class name differs.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchUserAccountByExactLoginUserIdMatch(String loginUserId)
			throws DSException {
		class DS_SearchUserAccountByExactLoginUserIdMatch extends
				DSProviderHystrix<DSObject> {
			private String loginUserId;

			public DS_SearchUserAccountByExactLoginUserIdMatch(
					String loginUserId) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserAccountByExactLoginUserIdMatch.class
																.getSimpleName(),
														0))));
				this.loginUserId = loginUserId;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider
						.searchUserAccountByExactLoginUserIdMatch(loginUserId);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserAccountByExactLoginUserIdMatch(loginUserId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider
				.searchUserAccountByExactLoginUserIdMatch(loginUserId);
	}

	/**
	 * Shares the command key "DS_SearchUserByExactEmailMatch_0" with the overload below that also
	 * takes orgId, because both declare a local class of that name.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchUserByExactEmailMatch(String email)
			throws DSException {
		class DS_SearchUserByExactEmailMatch extends DSProviderHystrix<DSObject> {
			private String email;

			public DS_SearchUserByExactEmailMatch(String email) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactEmailMatch.class
																.getSimpleName(),
														0))));
				this.email = email;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactEmailMatch(email);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactEmailMatch(email));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactEmailMatch(email);
	}

	/**
	 * Same keys as the overload above. orgId is forwarded to the delegate's two-argument search
	 * and does not enter a key.
	 */
	@Override
	public DSObject searchUserByExactEmailMatch(String email, String orgId)
			throws DSException {
		class DS_SearchUserByExactEmailMatch extends DSProviderHystrix<DSObject> {
			private String email;
			private String orgId;

			public DS_SearchUserByExactEmailMatch(String email, String orgId) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactEmailMatch.class
																.getSimpleName(),
														0))));
				this.email = email;
				this.orgId = orgId;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactEmailMatch(email, orgId);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactEmailMatch(email, orgId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactEmailMatch(email, orgId);
	}

	/**
	 * User lookup by id, keyed "DSX_0" and "DS_SearchUserByExactIdMatch_0".
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchUserByExactIdMatch(String id) throws DSException {
		class DS_SearchUserByExactIdMatch extends DSProviderHystrix<DSObject> {
			private String id;

			public DS_SearchUserByExactIdMatch(String id) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactIdMatch.class
																.getSimpleName(),
														0))));
				this.id = id;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactIdMatch(id);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactIdMatch(id));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactIdMatch(id);
	}

	/**
	 * Keyed "DSX_0" and "DS_SearchUserByExactLoginUserIdMatch_0". Both the command and the proxy
	 * call receive the same loginUserId.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchUserByExactLoginUserIdMatch(String loginUserId)
			throws DSException {
		class DS_SearchUserByExactLoginUserIdMatch extends
				DSProviderHystrix<DSObject> {
			private String loginUserId;

			public DS_SearchUserByExactLoginUserIdMatch(String loginUserId) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactLoginUserIdMatch.class
																.getSimpleName(),
														0))));
				this.loginUserId = loginUserId;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactLoginUserIdMatch(loginUserId);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactLoginUserIdMatch(loginUserId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactLoginUserIdMatch(loginUserId);
	}

	/**
	 * Keyed "DSX_0" and "DS_SearchUserByExactLoginUserNameMatch_0". Both loginUserName and orgId
	 * are forwarded in that order.
	 */
	@Override
	public DSObject searchUserByExactLoginUserNameMatch(String loginUserName,
			String orgId) throws DSException {
		class DS_SearchUserByExactLoginUserNameMatch extends
				DSProviderHystrix<DSObject> {
			private String loginUserName;
			private String orgId;

			public DS_SearchUserByExactLoginUserNameMatch(String loginUserName,
					String orgId) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactLoginUserNameMatch.class
																.getSimpleName(),
														0))));
				this.loginUserName = loginUserName;
				this.orgId = orgId;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactLoginUserNameMatch(
						loginUserName, orgId);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactLoginUserNameMatch(loginUserName, orgId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactLoginUserNameMatch(
				loginUserName, orgId);
	}

	/**
	 * User lookup by exact name, keyed "DSX_0" and "DS_SearchUserByExactNameMatch_0".
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject searchUserByExactNameMatch(String name) throws DSException {
		class DS_SearchUserByExactNameMatch extends DSProviderHystrix<DSObject> {
			private String name;

			public DS_SearchUserByExactNameMatch(String name) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUserByExactNameMatch.class
																.getSimpleName(),
														0))));
				this.name = name;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactNameMatch(name);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactNameMatch(name));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider.searchUserByExactNameMatch(name);
	}

	/**
	 * User name substring search, keyed "DSX_0" and "DS_SearchUsersByNameSubstringQuery_0", with
	 * the limit forwarded unchecked.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public DSObject[] searchUsersByNameSubstringQuery(String subname, long limit)
			throws DSException {
		class DS_SearchUsersByNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subname;
			private long limit;

			public DS_SearchUsersByNameSubstringQuery(String subname, long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_SearchUsersByNameSubstringQuery.class
																.getSimpleName(),
														0))));
				this.subname = subname;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider.searchUsersByNameSubstringQuery(subname,
						limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUsersByNameSubstringQuery(subname, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider
				.searchUsersByNameSubstringQuery(subname, limit);
	}

	/**
	 * Keyed in group "DSX_0". The command key keeps the lower-case "DS_search" start of the class
	 * name, giving "DS_searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch_0"; key strings are
	 * compared exactly, so any configuration must use that spelling.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	@Deprecated
	public DSObject searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(
			String loginUserId, String orgId) throws DSException {
		class DS_searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch extends
				DSProviderHystrix<DSObject> {
			private String loginUserId;
			private String orgId;

			public DS_searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(
					String loginUserId, String orgId) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch.class
																.getSimpleName(),
														0))));
				this.loginUserId = loginUserId;
				this.orgId = orgId;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider
						.searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(
								loginUserId, orgId);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(
						loginUserId, orgId));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		return myHystrixDsprovider
				.searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(
						loginUserId, orgId);
	}

	/**
	 * Does no checking of its own. It calls invalidateDSObjectByExactIdMatch on this instance, so
	 * it runs the same Hystrix command under the same keys as that method.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void validateDSObjectByExactIdMatch(String dn, int ObjectType)
			throws DSException {
		invalidateDSObjectByExactIdMatch(dn, ObjectType);
	}

	/**
	 * The keys follow ObjectType: 1 gives "DSX_1" and "DS_InvalidateDSObjectByExactIdMatch_1". The
	 * command is set to SEMAPHORE isolation, under which Hystrix runs run() on the calling thread
	 * instead of a pool thread.
	 */
	@Override
	public void invalidateDSObjectByExactIdMatch(String dn, int ObjectType)
			throws DSException {
		class DS_InvalidateDSObjectByExactIdMatch extends
				DSProviderHystrix<Boolean> {
			private String dn;
			private int ObjectType;

			public DS_InvalidateDSObjectByExactIdMatch(String dn, int ObjectType) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(getCommandGroupLabel(ObjectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(getCommandLabel(
														DS_InvalidateDSObjectByExactIdMatch.class
																.getSimpleName(),
														ObjectType)))
								.andCommandPropertiesDefaults(
										HystrixCommandProperties
												.Setter()
												.withExecutionIsolationStrategy(
														HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)));

				this.dn = dn;
				this.ObjectType = ObjectType;
			}

			/**
			 * The delegate's method returns nothing, so run() returns true to fill the Boolean
			 * result type. The outer void method discards it, and it likewise discards any
			 * fallback value.
			 */
			@Override
			public Boolean run() throws DSException {
				_dsProvider.invalidateDSObjectByExactIdMatch(dn, ObjectType);
				return new Boolean(true);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_InvalidateDSObjectByExactIdMatch(dn, ObjectType));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray, handler);
		// Proxy ignores the handler's return value for void methods, so only an exception from
		// this call reaches the caller.
		myHystrixDsprovider.invalidateDSObjectByExactIdMatch(dn, ObjectType);
	}

	/**
	 * The keys follow objectType and are obtained through HystrixServiceProvider.this, which names
	 * the same enclosing instance that the unqualified helper calls elsewhere use. This command is
	 * also SEMAPHORE-isolated; role and recursion go only to the delegate.
	 */
	@Override
	public void invalidateGroupEntitiesByMemberId(String id, int role, int objectType,
			boolean recursion) throws DSException {
		class DS_InvalidateGroupEntitiesByMemberId extends
				DSProviderHystrix<Boolean> {
			private String id;
			private int role;
			private int objectType;
			private boolean recursion;

			public DS_InvalidateGroupEntitiesByMemberId(String id, int role, int objectType,
					boolean recursion) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandGroupLabel(objectType)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandLabel(
																DS_InvalidateGroupEntitiesByMemberId.class
																		.getSimpleName(),
																objectType)))
								.andCommandPropertiesDefaults(
										HystrixCommandProperties
												.Setter()
												.withExecutionIsolationStrategy(
														HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)));

				this.id = id;
				this.role = role;
				this.objectType = objectType;
				this.recursion = recursion;
			}

			/**
			 * As with the other invalidation command, the true result only fills the Boolean type
			 * and is dropped by the outer void method.
			 */
			@Override
			public Boolean run() throws DSException {
				_dsProvider.invalidateGroupEntitiesByMemberId(id, role, objectType, recursion);
				return Boolean.valueOf(true);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_InvalidateGroupEntitiesByMemberId(id, role, objectType, recursion));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray,
				handler);

		// The return value is ignored, as for every void method here; a failure shows up only as
		// an exception.
		myHystrixDsprovider.invalidateGroupEntitiesByMemberId(id, role, objectType, recursion);
	}

	/**
	 * Keyed with the fixed type 0, giving "DSX_0" and
	 * "DS_InvalidateUserByExactLoginUserNameMatch_0". Like the other invalidations, it runs with
	 * SEMAPHORE isolation on the calling thread.
	 */
	@Override
	public void invalidateUserByExactLoginUserNameMatch(String loginUserName)
			throws DSException {
		class DS_InvalidateUserByExactLoginUserNameMatch extends
				DSProviderHystrix<Boolean> {
			private String loginUserName;

			public DS_InvalidateUserByExactLoginUserNameMatch(String loginUserName) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandLabel(
																DS_InvalidateUserByExactLoginUserNameMatch.class
																		.getSimpleName(),
																0)))
								.andCommandPropertiesDefaults(
										HystrixCommandProperties
												.Setter()
												.withExecutionIsolationStrategy(
														HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)));

				this.loginUserName = loginUserName;
			}

			@Override
			public Boolean run() throws DSException {
				_dsProvider.invalidateUserByExactLoginUserNameMatch(loginUserName);
				return Boolean.valueOf(true);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_InvalidateUserByExactLoginUserNameMatch(loginUserName));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray,
				handler);

		myHystrixDsprovider.invalidateUserByExactLoginUserNameMatch(loginUserName);
	}

	
	/**
	 * Keyed "DSX_0" and "DS_SearchUserByExactDNMatch_0", so user DN lookups have their own command
	 * key while sharing group DSX_0 with the other user lookups.
	 */
	@Override
	public DSObject searchUserByExactDNMatch(String dn)
			throws DSException {
		class DS_SearchUserByExactDNMatch extends DSProviderHystrix<DSObject> {
			private String dn;

			public DS_SearchUserByExactDNMatch(String dn) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandLabel(
																DS_SearchUserByExactDNMatch.class
																		.getSimpleName(),
																0))));
				this.dn = dn;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchUserByExactDNMatch(dn);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_SearchUserByExactDNMatch(dn));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray,
				handler);
		return myHystrixDsprovider.searchUserByExactDNMatch(dn);
	}

	
	/**
	 * Keyed "DSX_0" and "DS_searchUserByLoginNameSubstringQuery_0", with the lower-case "search"
	 * kept from the class name. The limit is forwarded unchecked.
	 */
	@Override
	public DSObject[] searchUserByLoginNameSubstringQuery(
			String subLoginName, long limit) throws DSException {
		class DS_searchUserByLoginNameSubstringQuery extends
				DSProviderHystrix<DSObject[]> {
			private String subLoginName;
			private long limit;

			public DS_searchUserByLoginNameSubstringQuery(String subLoginName,
					long limit) {
				super(
						HystrixCommand.Setter
								.withGroupKey(
										HystrixCommandGroupKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandGroupLabel(0)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandLabel(
																DS_searchUserByLoginNameSubstringQuery.class
																		.getSimpleName(),
																0))));
				this.subLoginName = subLoginName;
				this.limit = limit;
			}

			@Override
			public DSObject[] run() throws DSException {
				return _dsProvider
						.searchUserByLoginNameSubstringQuery(
								subLoginName, limit);
			}
		}

		InvocationHandler handler = new HystrixHandler(
				new DS_searchUserByLoginNameSubstringQuery(
						subLoginName, limit));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray,
				handler);
		return myHystrixDsprovider.searchUserByLoginNameSubstringQuery(
				subLoginName, limit);
	}

	/**
	 * Group DN lookup with the fixed type 1: group "DSX_1" and command
	 * "DS_SearchGroupByExactDNMatch_1".
	 */
	@Override
	public DSObject searchGroupByExactDNMatch(String dn)
			throws DSException {
		class DS_SearchGroupByExactDNMatch extends DSProviderHystrix<DSObject> {
			private String dn;

			public DS_SearchGroupByExactDNMatch(String dn) {
				super(HystrixCommand.Setter
								.withGroupKey(HystrixCommandGroupKey.Factory
										.asKey(HystrixServiceProvider.this
												.getCommandGroupLabel(1)))
								.andCommandKey(
										HystrixCommandKey.Factory
												.asKey(HystrixServiceProvider.this
														.getCommandLabel(
																DS_SearchGroupByExactDNMatch.class
																		.getSimpleName(),
																1))));
				this.dn = dn;
			}

			@Override
			public DSObject run() throws DSException {
				return _dsProvider.searchGroupByExactDNMatch(dn);
			}
		}

		// As elsewhere, the command is single-use and the proxy is rebuilt on each call, so
		// concurrent callers never share a command instance.
		InvocationHandler handler = new HystrixHandler(
				new DS_SearchGroupByExactDNMatch(dn));
		Class<?>[] interfacesArray = { DSProvider.class };
		DSProvider myHystrixDsprovider = (DSProvider) Proxy.newProxyInstance(
				DSProvider.class.getClassLoader(), interfacesArray,
				handler);
		return myHystrixDsprovider.searchGroupByExactDNMatch(dn);
	}

}
