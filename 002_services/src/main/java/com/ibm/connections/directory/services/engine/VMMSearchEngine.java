/*
 * Runs directory lookups against the WebSphere VMM service and turns the returned SDO entities
 * into DSObject arrays. Callers use the singleton from getInstance and enter through
 * searchVMMObject or the searchVMMObjects overloads, which all funnel into
 * searchDSObjectsUsingVMM. That method builds a root DataObject holding a search, property,
 * membership or member control, runs the VMM call as system through runAsSystem, and converts each
 * returned entity with DataConverter.DO2DS. Before a property, membership or expansion request,
 * getVMMSystemId turns the caller's id into the identifier VMM expects, using custom key
 * attributes, the VMM id cache or canonical GUID/SID conversion. Two static caches are shared by
 * every call: one maps an entry to its VMM id, the other maps a found DN to its repository id.
 */
package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.cache.impl.CacheRepIDByEntry;
import com.ibm.connections.directory.services.cache.impl.CacheVMMIDByEntry;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.DataConverter;
import com.ibm.connections.directory.services.util.ObjectGUIDConverter;
import com.ibm.connections.directory.services.util.ObjectSIDConverter;
import com.ibm.connections.directory.services.util.RepositoryHelper;
import com.ibm.connections.directory.services.util.XPathConverter;
import com.ibm.websphere.wim.Service;
import com.ibm.websphere.wim.client.LocalServiceProvider;
import com.ibm.websphere.wim.exception.EntityNotFoundException;
import com.ibm.websphere.wim.exception.InvalidUniqueNameException;
import com.ibm.websphere.wim.util.SDOHelper;
import com.ibm.ws.security.core.ContextManagerFactory;

import commonj.sdo.DataObject;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VMMSearchEngine
{
	private static Log LOGGER = LogFactory.getLog(VMMSearchEngine.class);

	/**
	 * Separate log category; when its debug level is on, run() writes the current thread's full
	 * stack before each VMM request.
	 */
	private static Log CALL_STACK = LogFactory.getLog("WaltzVMMCallStackTrace");
    
	/**
	 * Read by getVMMSystemId to skip a VMM search when an id already has a cached VMM id; this
	 * class only reads it and never fills it.
	 */
	protected static final CacheVMMIDByEntry _cacheVMMIDByEntry = CacheVMMIDByEntry
			.getInstance();
	
	/**
	 * Filled at the end of run() with the DN and repository id of each result, and read by
	 * attrValue in the membership and expansion requests and in getVMMSystemId to pick
	 * per-repository settings.
	 */
	protected static final CacheRepIDByEntry _cacheRepIDByEntry = CacheRepIDByEntry
	.getInstance();
	
	/**
	 * Values for the requestType argument. run() switches on exactly these four, so any other
	 * requestType makes no VMM call and returns an empty array.
	 */
	public static class VMMRequestType
	{
		public static final int ENTITY_SEARCH = 0;
		public static final int PROPERTY_QUERY = 1;
		public static final int MEMBERSHIP_SEARCH = 2;
		public static final int GROUP_EXPANSION = 4;

	}

	/**
	 * Set once in the constructor from locateService, and null when locateService caught an
	 * exception.
	 */
	protected Service _service;
	
	/**
	 * Private so that the holder class is the only place an instance is created.
	 */
	private VMMSearchEngine()
	{
		_service = locateService();
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
	 * guarantees it is built once, even with concurrent callers.
	 */
	private static class VMMSearchEngineHolder
	{
		private static final VMMSearchEngine INSTANCE = new VMMSearchEngine();
	}

	public static VMMSearchEngine getInstance()
	{
		return VMMSearchEngineHolder.INSTANCE;
	}
	
	/**
	 * Obtains the VMM service implementation.
	 * 
	 * @return A <code>Service</code> object.
	 */
	protected static Service locateService()
	{
		Service service = null;

		String RemoteVMMServiceEnabled = System
				.getProperty("com.ibm.connections.directory.services.RemoteVMMServiceEnabled");

		try
		{
			LocalServiceProvider provider;

			// Remote mode is used only when the property is exactly "true", compared
			// case-sensitively; any other value, or none at all, selects the local provider.
			if (RemoteVMMServiceEnabled != null
					&& RemoteVMMServiceEnabled.equals("true"))
			{

				String remoteHost = System
						.getProperty("com.ibm.CORBA.securityServerHost");
				String remotePort = System
						.getProperty("com.ibm.CORBA.securityServerPort");
				// The URL is built from the CORBA security server settings; for example, host h
				// and port 1234 give corbaloc:iiop:h:1234.
				String remoteServiceURL = "corbaloc:iiop:" + remoteHost + ":"
						+ remotePort;

				Hashtable<String, String> env = new Hashtable<String, String>();
				env.put("providerURL", remoteServiceURL);
				env.put("ejbJNDIName",
						"ejb/com/ibm/websphere/wim/ejb/WIMServiceHome");
				provider = new LocalServiceProvider(env);
			}
			else
			{
				// Initialize the local service
				provider = new LocalServiceProvider(null);
			}

			// The provider object itself serves as the Service for every later search and get
			// call.
			service = (Service) provider;
		} catch (Exception e)
		{
			// Any failure is logged and turned into a null return rather than propagated to the
			// caller.
			LOGGER.debug("WALTZ: Error Locating VMM Service" + e.toString());
			e.printStackTrace();
			service = null;
		}

		return service;

	}
	
	/**
	 * Runs the action under the system identity and unwraps PrivilegedActionException, so callers
	 * see the exception actually thrown inside run(). For example, EntityNotFoundException reaches
	 * searchDSObjectsUsingVMM, which catches it by type.
	 */
	protected Object runAsSystem(PrivilegedExceptionAction<?> action) throws Exception 
	{
	    try {
	    	return ContextManagerFactory.getInstance().runAsSystem(action);
	    } catch (PrivilegedActionException excp) {
	    	 throw (Exception)excp.getCause();
	    }
	}
	
	/**
	 * Wraps the single attribute type in an array and returns only the first result, or null when
	 * nothing is found. The limit is passed through unchanged, so a larger limit still yields a
	 * single object here.
	 */
	public DSObject searchVMMObject(int requestType, int objectType, String attrType,
			String attrValue, long limit)
			throws DSException
	{
		String[] attrTypes =
		{ attrType };
		DSObject dsObject = null;

		DSObject[] dsObjects = searchVMMObjects(requestType, objectType, attrTypes,
				attrValue, limit);

		if (dsObjects.length > 0)
		{
			dsObject = dsObjects[0];
		}

		return dsObject;
	}
	
	/**
	 * Single-attribute form of searchVMMObjects. Any exception, DSException included, is wrapped
	 * in a new DSException.
	 */
	public DSObject[] searchVMMObjects(int requestType, int objectType,
			String attrType, String attrValue, long limit) throws DSException
	{
		// searches a given attrType and a given attrValue

		try
		{
			String[] attrTypes =
			{ attrType };
			return searchVMMObjects(requestType, objectType, attrTypes, attrValue, limit);
		} catch (Exception e)
		{
			throw new DSException(e);
		}

	}
	
	/**
	 * Array form. Each attribute type becomes one OR term in an ENTITY_SEARCH expression, while
	 * the other request types use only attrTypes[0].
	 */
	public DSObject[] searchVMMObjects(int requestType, int objectType,
			String[] attrTypes, String attrValue, long limit)
			throws DSException
	{

		try
		{
			DSObject[] dsObjects = searchDSObjectsUsingVMM(requestType, objectType,
					attrTypes, attrValue, limit);

			return dsObjects;
		} catch (Exception e)
		{
			throw new DSException(e);
		}

	}

	/**
	 * Builds and runs exactly one VMM request inside runAsSystem. An EntityNotFoundException from
	 * VMM becomes an empty array, and any other exception becomes a DSException.
	 */
	private DSObject[] searchDSObjectsUsingVMM(final int requestType, final int objectType,
			final String[] attrTypes, final String attrValue, final long limit) throws DSException
	{
		try {
			return (DSObject[]) runAsSystem(new PrivilegedExceptionAction<DSObject[]>() {
			
				// Maps the DS object type to the xsi:type used in the search expression. Type 0
				// gives LoginAccount when the login flag is set and PersonAccount otherwise; 1
				// gives Group, 8 OrgContainer and 16 OrgPolicy. Anything else, including -1, gives
				// the generic Entity.
				private String getVMMEntityType(int dsObjectType, boolean login)
				{
					String vMMEntityType = null;

					switch (dsObjectType)
					{
					case 0:
						if (login)
						{
							vMMEntityType = "LoginAccount";
						}
						else
						{
							vMMEntityType = "PersonAccount";
						}
						break;
					case 1:
						vMMEntityType = "Group";
						break;
					case 8:
						vMMEntityType = "OrgContainer";
						break;
					case 16:
						vMMEntityType = "OrgPolicy";
						break;
					default:
						vMMEntityType = "Entity";
						break;
					}
					return vMMEntityType;
				}
			
				@Override
				public DSObject[] run() throws Exception 
				{
					DataObject returnDO = null;
					DataObject entity = null;
					DataObject searchCtrl = null;
					DataObject propCtrl = null;
					// All controls and the entity for this request hang off this root, and the
					// whole root is passed to search or get.
					DataObject root = SDOHelper.createRootDataObject();
					
					// The context that turns off global transactions is added unless the property
					// equals false, ignoring case. With the property unset,
					// "false".equalsIgnoreCase(null) is false, so the context is added.
					if (!"false".equalsIgnoreCase(System 
							.getProperty("com.ibm.connections.directory.services.disable.global_transaction")))
					{
						DataObject contexts = root.createDataObject(
								"contexts");
						contexts.set("key", "useGlobalTransaction");
						contexts.set("value", Boolean.FALSE);
					}
					
					if (CALL_STACK.isDebugEnabled())
					{
						// dump call stack before going to VMM
						
						StackTraceElement[] steArray = Thread.currentThread()
								.getStackTrace();

						for (StackTraceElement ste : steArray)
						{
							CALL_STACK.debug("WALTZ: CALL STACK - " + ste);
						}
					}
					
					List<DSObject> dsObjectList = new ArrayList<DSObject>();
					@SuppressWarnings("unchecked")
					List<DataObject> entities = null;
					
					// vMMId stays null for uniqueName lookups, and each branch below then falls
					// back to attrValue as given.
					String vMMId = null;
					String repID = null;
					// make VMM search requests
					switch (requestType)
					{
					// ENTITY_SEARCH is the only branch that calls search() and uses a search
					// expression. Results are converted in the order VMM returns them.
					case VMMRequestType.ENTITY_SEARCH:
						searchCtrl = SDOHelper.createControlDataObject(root, null,
								"SearchControl");
						setVMMReturningAttributes(searchCtrl);
						setVMMSearchCtrl(searchCtrl);

						returnDO = _service.search(root);
						entities = returnDO.getList("entities");

						if (!entities.isEmpty()) {
							for (int i = 0; i < entities.size(); i++)
							{
								entity = entities.get(i);

								// convert the found entity from DataObject to
								// DSObject
								DSObject dsObject = DataConverter.DO2DS(entity);

								dsObjectList.add(dsObject);

								if (LOGGER.isDebugEnabled())
								{
									LOGGER.debug("WALTZ: " + dsObject.toString());
								}
							}
						}
						break;
					// PROPERTY_QUERY fetches a single entity by identifier through get(), and
					// objectType chooses both the id conversion and the returned attributes.
					case VMMRequestType.PROPERTY_QUERY:
						
						entity = SDOHelper.createEntityDataObject(root, null,
								"Entity");
						
						// For any identifier property other than uniqueName (compared ignoring
						// case), the value is first mapped with getVMMSystemId. A null mapping
						// ends the request with an empty array before VMM is called.
						if(!attrTypes[0].equalsIgnoreCase("uniqueName"))
						{
							// convert the id into VMM id if not "uniqueName"
							vMMId = getVMMSystemId(attrValue, objectType);
							if(vMMId == null)
							{
								return DSConstants.EMPTY_DSOBJECT_ARRAY;
							}
						}
						
						if(vMMId == null)
						{
							vMMId = attrValue;
						}
						
						// The identifier property named by attrTypes[0] carries either the
						// converted id or the raw attrValue.
						entity.createDataObject("identifier").setString(attrTypes[0],
								vMMId);
						
						propCtrl = SDOHelper.createControlDataObject(root, null,
								"PropertyControl");

						setVMMReturningAttributes(propCtrl);
						
						returnDO = _service.get(root);
						entities = returnDO.getList("entities");

						if (!entities.isEmpty())
						{
							// More than one entity for an id counts as no match: the break leaves
							// dsObjectList empty.
							if (entities.size() != 1)
							{
								// not expect duplicate entries found for ids
								LOGGER.debug("WALTZ: duplicate entries found by id "
										+ attrValue);
								break;
							}

							entity = entities.get(0);

							// convert the found entity from DataObject to DSObject
							DSObject dsObject = DataConverter.DO2DS(entity);

							dsObjectList.add(dsObject);

							if (LOGGER.isDebugEnabled())
							{
								LOGGER.debug("WALTZ: " + dsObject.toString());
							}
						}

						break;
					// MEMBERSHIP_SEARCH always builds a PersonAccount entity and maps the id as
					// object type 0, whatever objectType was passed. The result is the set of
					// groups that person belongs to.
					case VMMRequestType.MEMBERSHIP_SEARCH:
						
						entity = SDOHelper.createEntityDataObject(root, null,
								"PersonAccount");
						
						if(!attrTypes[0].equalsIgnoreCase("uniqueName"))
						{
							// convert the id into VMM id if not "uniqueName"
							vMMId = getVMMSystemId(attrValue, 0);
							
							if(vMMId == null)
							{
								return DSConstants.EMPTY_DSOBJECT_ARRAY;
							}
						}
						if(vMMId == null){
							vMMId = attrValue;
						}
						
						entity.createDataObject("identifier").setString(attrTypes[0],
								vMMId);
						
						DataObject grpMbrshipCtrl = SDOHelper.createControlDataObject(root,
								null, "GroupMembershipControl");

						setGroupReturningAttributes(grpMbrshipCtrl);
						
						
						// The repository id is looked up by attrValue, so it is known only when
						// attrValue matches a DN cached from an earlier result.
						repID = _cacheRepIDByEntry.get(attrValue);

						// per configuration set the level to 0 for Nested Group
						// Membership search
						if(ConfigHelper.is_nestedGroupMbrShipSearchNeeded(repID)){
							LOGGER.trace("WALTZ: Membership_Search: Setting the GroupMembershipControl to Nested Group level (0)");
							grpMbrshipCtrl.setInt("level", 0);
						}

						try {
							returnDO = _service.get(root);
							
							// entities.0 is the SDO path to the first returned entity, and its
							// groups list holds the memberships.
							entities = returnDO.getDataObject("entities.0").getList("groups");

							if (!entities.isEmpty())
							{
								for (int i = 0; i < entities.size(); i++)
								{
									entity = entities.get(i);

									// convert the found entity from DataObject to
									// DSObject
									DSObject dsObject = DataConverter.DO2DS(entity);

									dsObjectList.add(dsObject);

									if (LOGGER.isDebugEnabled())
									{
										LOGGER.debug("WALTZ: " + dsObject.toString());
									}
								}
							}
						} 
						catch (InvalidUniqueNameException ex){
							if(LOGGER.isDebugEnabled())
							{
								LOGGER.debug("WALTZ: " + ex.getMessage());
							}
							
						}

						break;
					// GROUP_EXPANSION fetches a Group with two controls. A PropertyControl asks
					// for the group's own attributes, and a GroupMemberControl asks for both
					// person and group attributes, so member entities of either kind come back
					// with their attributes.
					case VMMRequestType.GROUP_EXPANSION:
						
						entity = SDOHelper.createEntityDataObject(root, null,
								"Group");
						
						if(!attrTypes[0].equalsIgnoreCase("uniqueName"))
						{
							// convert the id into VMM id if not "uniqueName"
							vMMId = getVMMSystemId(attrValue, objectType);
							
							if(vMMId == null)
							{
								return DSConstants.EMPTY_DSOBJECT_ARRAY;
							}
						}
						if(vMMId == null){
							vMMId = attrValue;
						}
						
						entity.createDataObject("identifier").setString(attrTypes[0],
								vMMId);
						
						propCtrl = SDOHelper.createControlDataObject(root, null,
								"PropertyControl");

						setGroupReturningAttributes(propCtrl);
						
						DataObject grpMbrCtrl = SDOHelper.createControlDataObject(root,
								null, "GroupMemberControl");
						setUserReturningAttributes(grpMbrCtrl);
						setGroupReturningAttributes(grpMbrCtrl);
						repID = _cacheRepIDByEntry.get(attrValue);
						
						if(ConfigHelper.is_nestedGroupSearchNeeded(repID)){
							//per configuration set the level to 0 for Nested Group search
							grpMbrCtrl.setInt("level", 0);
						}
						returnDO = _service.get(root);
						
						// Only the members are converted and returned; the group's own attributes
						// requested by the PropertyControl are not part of the result.
						entities = returnDO.getDataObject("entities.0").getList("members");

						if (!entities.isEmpty())
						{
							for (int i = 0; i < entities.size(); i++)
							{
								entity = entities.get(i);

								// convert the found entity from DataObject to DSObject
								DSObject dsObject = DataConverter.DO2DS(entity);

								dsObjectList.add(dsObject);

								if (LOGGER.isDebugEnabled())
								{
									LOGGER.debug("WALTZ: VMM Search Results = "
											+ dsObject.toString());
								}
							}
						}
						break;
					}
					
					// the repository of each entry found, which the membership and expansion requests look up by DN
					for (DSObject found : dsObjectList) {
						if (found.get_dn() != null) _cacheRepIDByEntry.put(found.get_dn(), found.get_reposid());
					}
					
					return dsObjectList.toArray(new DSObject[dsObjectList.size()]);
				}

				// Gathers the custom group key attribute, when one is set, and every repository's
				// group returned attributes into a set, then appends them to the control's
				// properties list. The set removes duplicates within this call only, and its
				// iteration order is not fixed.
				private void setGroupReturningAttributes(DataObject ctrl){
					
					Set<String> attrSet = new HashSet<String>();
					
					if(ConfigHelper.get_customGroupIdKeyAttributeType() != null){
						attrSet.add(ConfigHelper.get_customGroupIdKeyAttributeType());
					}
					
					List<RepositoryHelper> repositoryList = ConfigHelper.get_repositories();
					for(RepositoryHelper rep : repositoryList){
						//get the list of Group Returning Attributes
						Set<String> group = rep.get_groupReturnedAttributes();
						if(group != null){
							for(String attr : group){
								attrSet.add(attr);
							}
						}
					}
					
					//Now add Set<String> to the ctrl list
					ctrl.getList("properties").addAll(attrSet);
					
					return;
				}
				
				// Same pattern for policies: the custom policy key when it is enabled, plus each
				// repository's policy id, policy name and policy returned attributes.
				private void setPolicyReturningAttributes(DataObject ctrl){
					Set<String> attrSet = new HashSet<String>();
					
					if(ConfigHelper.is_customPolicyIdEnabled()){
						//add CustomPolicyIdKeyAttribute to the list
						attrSet.add(ConfigHelper.get_customPolicyIdKeyAttributeType());
					}
					
					List<RepositoryHelper> repositoryList = ConfigHelper.get_repositories();
					for(RepositoryHelper rep : repositoryList){
						
						if(rep.get_policyIdAttribute() != null){
						//retrieve the policy id attribute
						attrSet.add(rep.get_policyIdAttribute());
						}
						
						if(rep.get_policyNameAttribute() != null){
						//retrieve the policy name attribute
						attrSet.add(rep.get_policyNameAttribute());
						}
						
						
						Set<String> policy = rep.get_policyReturnedAttributes();
						if(policy != null){
							for(String attr : policy){
								attrSet.add(attr);
							}
						}
					}
					
					//Now add Set<String> to the ctrl list
					ctrl.getList("properties").addAll(attrSet);
					
					return;
				}
				
                // Always asks for the common name, plus the custom organization key when it is
                // enabled and each repository's organization returned attributes.
                private void setOrganizationReturningAttributes(DataObject ctrl){
    				Set<String> attrSet = new HashSet<String>();
    				
    				attrSet.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
    				
    				if(ConfigHelper.is_customOrganizationIdEnabled()){
    					attrSet.add(ConfigHelper.get_customOrganizationIdKeyAttributeType());
    				}
    				
    				List<RepositoryHelper> repositoryList = ConfigHelper.get_repositories();
    				for(RepositoryHelper rep : repositoryList){
    					//get the list of Organization Returning Attributes
    					Set<String> person = rep.get_organizationReturnedAttributes();
    					if(person != null){
    						for(String attr : person){
    							attrSet.add(attr);
    						}
    					}
    				}
    				
    				//Now add Set<String> to the ctrl list
    				ctrl.getList("properties").addAll(attrSet);
    				
    				return;
    			}
				
				// Always asks for common name, mail and principalName. It adds the enabled custom
				// user id and display name attributes, and every repository's login attributes and
				// person returned attributes.
				private void setUserReturningAttributes(DataObject ctrl){
					Set<String> attrSet = new HashSet<String>();
					
					attrSet.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
					attrSet.add(DSConstants.ATTRIBUTE_TYPE_MAIL);
					
					attrSet.add("principalName");
					
					if(ConfigHelper.is_customUserIdEnabled()){
						attrSet.add(ConfigHelper.get_customUserIdKeyAttributeType());
					}
					
					if(ConfigHelper.is_customDisplayNameEnabled()){
						attrSet.add(ConfigHelper.get_customDisplayNameAttributeType());
					}
					
					List<RepositoryHelper> repositoryList = ConfigHelper.get_repositories();
					for(RepositoryHelper rep : repositoryList){
						
						//get the list of valid Login Attributes
						Set<String> login = rep.get_personLoginAttributes();
						if(login != null){
							for(String attr : login){
								attrSet.add(attr);
							}
						}
						
						//get the list of Person Returning Attributes
						Set<String> person = rep.get_personReturnedAttributes();
						if(person != null){
							for(String attr : person){
								attrSet.add(attr);
							}
						}
					}
					
					//Now add Set<String> to the ctrl list
					ctrl.getList("properties").addAll(attrSet);
					
					return;
				}
				
				// Picks the attribute set by objectType. For types 0 and 1, a lookup by uniqueName
				// also appends the other type's set, and each setter removes duplicates only
				// within its own call. Any other objectType gets the common name alone.
				private void setVMMReturningAttributes(DataObject ctrl)
				{
					// Add the returning attributes
					switch (objectType)
					{
					case 0:
						setUserReturningAttributes(ctrl);
						
						if(attrTypes[0].equalsIgnoreCase("uniqueName")){
							//add the Group Returning Attributes
							setGroupReturningAttributes(ctrl);
						}
						
						break;
					case 1:
						setGroupReturningAttributes(ctrl);
						
						if(attrTypes[0].equalsIgnoreCase("uniqueName")){
							//add the Person Returning Attributes
							setUserReturningAttributes(ctrl);
						}
						
						break;
						
					case 16:
						setPolicyReturningAttributes(ctrl);
						break;
						
					case 8:
						setOrganizationReturningAttributes( ctrl);
						break;
						
					default:
						ctrl.getList("properties").add(
								DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
					}
					
					
					if (LOGGER.isDebugEnabled()
							&& !ctrl.getList("properties").isEmpty())
					{
						StringBuffer szBuff = new StringBuffer();
						Iterator<String> iter = ctrl.getList("properties")
								.iterator();
						int i = 0;

						while (iter.hasNext())
						{
							if (i > 0)
							{
								szBuff.append(", ");
							}

							szBuff.append(iter.next());

							i++;
						}

						LOGGER.debug("WALTZ: VMM Returning Attributes = [" + szBuff.toString() + "]");
					}
				}

				// Adds every participating base entry as a search base, except for LoginAccount
				// searches, which get no search base from this method.
				private void setVMMSearchBase(String vMMType, DataObject ctrl)
				{
					
					if (!vMMType.equals("LoginAccount"))
					{
						List<?> list = ConfigHelper.get_participatingBaseEntries();
						Iterator<?> it = list.iterator();

						while (it.hasNext())
						{
							String baseEntry = (String) it.next();
							ctrl.getList("searchBases").add(baseEntry);
						}
					}

					if (LOGGER.isDebugEnabled()
							&& !ctrl.getList("searchBases").isEmpty())
					{
						StringBuffer szBuff = new StringBuffer();
						Iterator<String> iter = ctrl.getList("searchBases")
								.iterator();
						int i = 0;

						while (iter.hasNext())
						{
							if (i > 0)
							{
								szBuff.append(", ");
							}

							szBuff.append(iter.next());

							i++;
						}

						LOGGER.debug("WALTZ: VMM Search Base = [" + szBuff.toString()
								+ "]");
					}
				}

				// Builds the search expression from the entity type and the attribute types, then
				// stores it with countLimit on the control. attrValue is escaped by XPathConverter
				// once, and that escaped value is reused in every term.
				private void setVMMSearchCtrl(DataObject ctrl)
				{
					final String singleQuote = "'";
					final String equalSign = "=";
					final String space = " ";
					final String and = "and";
					final String leftParen = "(";
					final String rightParen = ")";
					final String or = "or";

					// The principalName check is case-sensitive, unlike the uniqueName checks
					// elsewhere, and it is the only way LoginAccount gets selected.
					String vmmEntityType = getVMMEntityType(objectType, 
							attrTypes[0].equals("principalName"));

					setVMMSearchBase(vmmEntityType, ctrl);
					
					String attrXPathValue = XPathConverter
							.convertValueToXPathSave(attrValue);

					StringBuilder searchExp = new StringBuilder(
							"@xsi:type");
					searchExp.append(equalSign);
					searchExp.append(singleQuote);
					searchExp.append(vmmEntityType);
					searchExp.append(singleQuote);
					searchExp.append(space);
					searchExp.append(and);

					// With one type the expression reads @xsi:type='Group' and cn='v'. With two
					// types it reads @xsi:type='Entity' and ( a='v' or b='v' ), where v is the
					// escaped value.
					if (attrTypes.length == 1)
					{
						searchExp.append(space);
						searchExp.append(attrTypes[0]);
						searchExp.append(equalSign);
						searchExp.append(singleQuote);
						searchExp.append(attrXPathValue);
						searchExp.append(singleQuote);
					}
					else
					{

						searchExp.append(space);
						searchExp.append(leftParen);
						searchExp.append(space);

						for (int i = 0; i < attrTypes.length; i++)
						{
							if (i > 0)
							{
								searchExp.append(space);
								searchExp.append(or);
								searchExp.append(space);
							}

							searchExp.append(attrTypes[i]);
							searchExp.append(equalSign);
							searchExp.append(singleQuote);
							searchExp.append(attrXPathValue);
							searchExp.append(singleQuote);
						}

						searchExp.append(space);
						searchExp.append(rightParen);
					}

					ctrl.setString("expression", searchExp.toString());
					// The limit is applied only here, so it affects ENTITY_SEARCH and no other
					// request type.
					ctrl.setLong("countLimit", limit);

					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug("WALTZ: VMM Search Expression = " + searchExp);

						LOGGER.debug("WALTZ: VMM Search Count Limit = " + limit);
					}
				}
			});
		}
		catch (EntityNotFoundException e) {
			return new DSObject[0];
			
		}
		catch (Exception e) {
			throw new DSException(e);
		}		
	}
	
	/**
	 * Maps a caller id to the identifier VMM expects, and the first matching branch wins. When the
	 * custom id for object type 0, 1, 8 or 16 is enabled, the VMM id cache is checked first. On a
	 * cache miss, an ENTITY_SEARCH on the custom key attribute supplies the GUID of the first hit.
	 * Object type -1 searches the enabled custom user and group keys together. Otherwise,
	 * canonical GUID or SID strings are converted according to repository settings, and any other
	 * id is returned unchanged. A null result tells callers that nothing matched.
	 */
	private String getVMMSystemId(final String id, int objectType) throws DSException
	{
		String vmmID = id;

		if (ConfigHelper.is_customUserIdEnabled()
				&& objectType == 0)
		{
			vmmID = _cacheVMMIDByEntry.get(id);

			if (vmmID == null || vmmID.length() == 0)
			{
				int requestType = VMMRequestType.ENTITY_SEARCH;

				String attrType = null;

				String attrValue = id;

				long limit = 0;

				if (objectType == 0)
				{
					attrType = ConfigHelper.get_customUserIdKeyAttributeType();
				} else if (objectType == 1)
				{
					attrType = ConfigHelper.get_customGroupIdKeyAttributeType();
				} else if (objectType == 16)
				{
					attrType = ConfigHelper.get_customPolicyIdKeyAttributeType();
				} else if (objectType == 8)
				{
					attrType = ConfigHelper.get_customOrganizationIdKeyAttributeType();
				}
				
				// The nested request is an ENTITY_SEARCH, which never calls back into
				// getVMMSystemId, so this lookup cannot recurse.
				DSObject dsObject = searchVMMObject(requestType, objectType, attrType,
						attrValue, limit);

				if (dsObject != null)
				{
					// The found entry's GUID becomes the VMM id. With no match, vmmID keeps the
					// cache's value, which at this point is null or empty.
					vmmID = dsObject.get_guid();
				}
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: CustomID[" + objectType + "] = " + id + ";" + "VMM ID = "
						+ vmmID);
			}
		} 
		
		else if (ConfigHelper.is_customGroupIdEnabled()
				&& objectType == 1)
		{
			vmmID = _cacheVMMIDByEntry.get(id);

			if (vmmID == null || vmmID.length() == 0)
			{
				int requestType = VMMRequestType.ENTITY_SEARCH;

				String attrType = null;

				String attrValue = id;

				long limit = 0;

				if (objectType == 0)
				{
					attrType = ConfigHelper.get_customUserIdKeyAttributeType();
				} else if (objectType == 1)
				{
					attrType = ConfigHelper.get_customGroupIdKeyAttributeType();
				} else if (objectType == 16)
				{
					attrType = ConfigHelper.get_customPolicyIdKeyAttributeType();
				} else if (objectType == 8)
				{
					attrType = ConfigHelper.get_customOrganizationIdKeyAttributeType();
				}

				DSObject dsObject = searchVMMObject(requestType, objectType, attrType,
						attrValue, limit);

				if (dsObject != null)
				{
					vmmID = dsObject.get_guid();
				}
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: CustomID[" + objectType + "] = " + id + ";" + "VMM ID = "
						+ vmmID);
			}
		}
		else if (ConfigHelper.is_customOrganizationIdEnabled()
				&& objectType == 8)
		{
			vmmID = _cacheVMMIDByEntry.get(id);

			if (vmmID == null || vmmID.length() == 0)
			{
				int requestType = VMMRequestType.ENTITY_SEARCH;

				String attrType = null;

				String attrValue = id;

				long limit = 0;

				if (objectType == 0)
				{
					attrType = ConfigHelper.get_customUserIdKeyAttributeType();
				} else if (objectType == 1)
				{
					attrType = ConfigHelper.get_customGroupIdKeyAttributeType();
				} else if (objectType == 16)
				{
					attrType = ConfigHelper.get_customPolicyIdKeyAttributeType();
				} else if (objectType == 8)
				{
					attrType = ConfigHelper.get_customOrganizationIdKeyAttributeType();
				}

				DSObject dsObject = searchVMMObject(requestType, objectType, attrType,
						attrValue, limit);

				if (dsObject != null)
				{
					vmmID = dsObject.get_guid();
				}
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: CustomID[" + objectType + "] = " + id + ";" + "VMM ID = "
						+ vmmID);
			}
		}
		
		else if (ConfigHelper.is_customPolicyIdEnabled() && objectType == 16){
			vmmID = _cacheVMMIDByEntry.get(id);

			if (vmmID == null || vmmID.length() == 0)
			{
				int requestType = VMMRequestType.ENTITY_SEARCH;

				String attrType = null;

				String attrValue = id;

				long limit = 0;

				if (objectType == 0)
				{
					attrType = ConfigHelper.get_customUserIdKeyAttributeType();
				} else if (objectType == 1)
				{
					attrType = ConfigHelper.get_customGroupIdKeyAttributeType();
				} else if (objectType == 16)
				{
					attrType = ConfigHelper.get_customPolicyIdKeyAttributeType();
				} else if (objectType == 8)
				{
					attrType = ConfigHelper.get_customOrganizationIdKeyAttributeType();
				}
				
				DSObject dsObject = searchVMMObject(requestType, objectType, attrType,
						attrValue, limit);

				if (dsObject != null)
				{
					vmmID = dsObject.get_guid();
				}
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: CustomID[" + objectType + "] = " + id + ";" + "VMM ID = "
						+ vmmID);
			}
		}
		else if ((ConfigHelper.is_customUserIdEnabled() || ConfigHelper
				.is_customGroupIdEnabled())
				&& objectType == -1)
		{
			vmmID = _cacheVMMIDByEntry.get(id);

			if (vmmID == null || vmmID.length() == 0)
			{
				int requestType = VMMRequestType.ENTITY_SEARCH;

				String attrValue = id;

				long limit = 0;
				
				// An id of unknown type is matched against each enabled custom key attribute.
				List<String> customAttrTypes = new ArrayList<String>();
				if (ConfigHelper.is_customUserIdEnabled())
				{
					customAttrTypes.add(ConfigHelper.get_customUserIdKeyAttributeType());
				}
				if (ConfigHelper.is_customGroupIdEnabled())
				{
					customAttrTypes.add(ConfigHelper.get_customGroupIdKeyAttributeType());
				}
				
				// With both keys enabled, the expression ORs the two attributes under the Entity
				// type, and only the first result's GUID is used.
				DSObject[] dsObjects = searchVMMObjects(requestType, objectType,
						customAttrTypes.toArray(new String[customAttrTypes.size()]), attrValue, limit);
				DSObject dsObject = dsObjects.length > 0 ? dsObjects[0] : null;

				if (dsObject != null)
				{
					vmmID = dsObject.get_guid();
				}
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: CustomID[" + objectType + "] = " + id + ";" + "VMM ID = "
						+ vmmID);
			}
		}
		else 
		{
			
			// The repository id is read from the DN cache using the raw id, and it decides which
			// canonical conversions apply.
			String reposid = _cacheRepIDByEntry.get(id);
			
            // Start Canonical UUID Conversion
            if ((ConfigHelper.is_canonicalUUIDConversionEnabled(reposid)) && (ConfigHelper.validateCanonicalUUID(id)))
            {
            	LOGGER.debug("ConfigHelper<getVMMSystemId>: CanonicalUUID Conversion is enabled for this Repository. Converting the id " + id);
            	vmmID = ObjectGUIDConverter.convertGUIDStringToByteString(id);
            				
            	if(ConfigHelper.is_capitalizedIDNeeded(reposid))
            	{
            		vmmID = vmmID.toUpperCase();	
            	}
            	
                if(LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("WALTZ: CanonicalUUID = " + id + ";" + "VMM ID = " + vmmID);
                }
                return vmmID;
            }
            // Start Canonical SID Conversion
            else if ((ConfigHelper.is_canonicalSIDConversionEnabled(reposid)) && (ConfigHelper.validateCanonicalSID(id)))
            {
            	
            	vmmID = ObjectSIDConverter.convertSIDStringToByteString(id);
                if(LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("WALTZ: CanonicalSID = " + id + ";" + "VMM ID = " + vmmID);
                }
                return vmmID;
            }
            else
            {
                // No conversion applies; use the original id.
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("WALTZ: NO CONVERSION UPON ID!");
                    
                return id;
            }
		}
		
		// Reached only from the custom id branches, because every path of the final else returns
		// earlier.
		return vmmID;
	}

}
