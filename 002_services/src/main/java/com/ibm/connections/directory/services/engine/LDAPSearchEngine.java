package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSSizeLimitExceededException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class takes care of searching LDAP server for the given search criteria and resultant LDAP objects
 * are converted into corresponding Middletier objects (DSObject). 
 * 
 */
public class LDAPSearchEngine {

	// Configuration Properties - WALTZ Properties.
	private static final RepositoryHelper _rep = ConfigHelper.get_repositories().get( 0 );
	private static Log LDAPLOGGER = LogFactory.getLog( "WaltzLDAPUsage" );
	private static Log CALL_STACK = LogFactory.getLog( "WaltzLDAPCallStackTrace" );
	private static String VISITOR_ATTR_VAL = "visitor";

	/**
	 * The holder class is initialised by the JVM on the first call to getInstance, so the single
	 * instance is created lazily and exactly once without explicit locking.
	 */
	private static class LDAPSearchEngineHolder {
		private static final LDAPSearchEngine INSTANCE = new LDAPSearchEngine();
	}

	public static LDAPSearchEngine getInstance() {
		return LDAPSearchEngineHolder.INSTANCE;
	}

	private LDAPSearchEngine() {
	}

	/**
	 * Converts search results to DSObjects.
	 * 
	 * @param results
	 * @return the converted object, or null if the type or the ID can't be determined
	 */
	protected DSObject getDSObjectFromSearchResult( SearchResult results ) throws DSException {
		DSObject dsObject;

		dsObject = new DSObject();

		try {
			dsObject.set_type( getDSObjectTypeFromSearchResult( results ) );

			// An entry whose objectclass matches no configured class yields null before its DN or
			// attributes are read.
			if ( dsObject.get_type() == -1 ) {
				return null;
			}

			dsObject.set_dn( results.getNameInNamespace() );

			/**
			 * Code adding is only in case of ID attribute we want to replace with
			 * DN entry otherwise we already populate using the while() loop.
			 */

			switch ( ConfigHelper.get_environment() ) {
			case CUSTOM_ENV:
				// The DN is set as the ID before the attribute loop. If the entry also carries the
				// configured ID attribute, the loop overwrites this value with it.
				if ( ( dsObject.get_type() == 1 && _rep.is_groupDNUsedAsID() )
						|| ( dsObject.get_type() == 8 && _rep.is_organizationDNUsedAsID() )
						|| ( dsObject.get_type() == 16 && _rep.is_policyDNUsedAsID() ) ||
						(dsObject.get_subtype() == 20 && _rep.is_accountDNUsedAsID()) ||
						(dsObject.get_subtype() == 24 && _rep.is_subscriptionDNUsedAsID()) ) {
					/** For the custom environment the DN is used as the ID
					 * of the respective type if so configured
					 */
					dsObject.set_id( dsObject.get_dn() );
				}
				break;

			default:
				if ( ( dsObject.get_type() == 0 && _rep.is_personDNUsedAsID() )
						|| ( dsObject.get_type() == 1 && _rep.is_groupDNUsedAsID() )
						|| ( dsObject.get_type() == 8 && _rep.is_organizationDNUsedAsID() )
						|| ( dsObject.get_type() == 16 && _rep.is_policyDNUsedAsID() ) ) {
					/** For the default environment the DN is used as the ID
					 * of the respective type if so configured
					 */
					dsObject.set_id( dsObject.get_dn() );
				}
				break;
			}// end switch

			Attributes attribs = results.getAttributes();
			NamingEnumeration<?> attribsEnum = attribs.getAll();
			while ( attribsEnum.hasMore() ) {
				Attribute attr = ( Attribute ) attribsEnum.nextElement();
				// Attribute IDs are lowercased with a fixed locale so comparisons do not depend on
				// the server's default locale. Configured attribute names therefore only match
				// when they are lowercase too.
				String attrType = attr.getID().toLowerCase( Locale.ENGLISH );
				// objectclass is skipped because it was already used to determine the type and is
				// never mapped onto the object.
				if ( attrType.equals( DSConstants.ATTRIBUTE_TYPE_OBJECTCLASS ) ) {
					continue;
				}
				NamingEnumeration<?> attrEnum = attr.getAll();

				while ( attrEnum.hasMore() ) {
					// A binary value must still be consumed with next(), or hasMore() would stay
					// true and this loop would never end.
					if ( DSConstants.LDAPBinaryAttrTypeSet.contains( attrType ) ) {
						// Binary attribute
						attrEnum.next();
						continue;
					}

					String attrValue = ( String ) attrEnum.next();
					switch ( dsObject.get_type() ) {
					case 0:
						if ( _rep.is_multiTenancyEnabled() ) {
							switch ( dsObject.get_subtype() ) {
							case 20:
							{
								// name Attribute
								if ( attrType.equals( _rep.get_accountNameAttribute() ) && ( dsObject.get_name() == null ) )
									dsObject.set_name( attrValue );
								// Mapping the iNotes EmailAttribute with user Email Attribute.
								if ( attrType.equals( _rep.get_accountEmailAttribute() ) )
									dsObject.set_email( attrValue );

								// Mapping the ID attribute.
								if ( attrType.equals( _rep.get_accountIdAttribute() ) )
									dsObject.set_id( attrValue );

								// Mapping the iNotes Principal name with user principal attribute.
								if ( attrType.equals( _rep.get_accountPrincipalAttribute() ) )
									dsObject.set_principal( attrValue );

								if ( _rep.get_accountLoginAttributes().contains( attrType ) ) {

									// A non-empty login list from the object is appended to in
									// place. A new list is used only when it is empty.
									List<String> login = dsObject.get_login();
									if ( login.isEmpty() ) {
										login = new ArrayList<String>();
									}
									login.add( attrValue );
									dsObject.set_login( login );
								}

								if ( _rep.get_accountReturnedAttributes().contains( attrType ) ) {
									dsObject.addExtValue( attrType, attrValue );
								}
								// assigning group,group Id
								if ( _rep.get_groupMembershipAttribute().equals( attrType ) )
									dsObject.addExtValue( attrType, attrValue );

								break;
							}
							case 24:
							{
								if ( attrType.equals( _rep.get_subscriptionNameAttribute() ) && ( dsObject.get_name() == null ) )
									dsObject.set_name( attrValue );
								// Mapping the iNotes EmailAttribute with user Email Attribute.
								if ( attrType.equals( _rep.get_subscriptionEmailAttribute() ) )
									dsObject.set_email( attrValue );

								// Mapping the ID attribute.
								if ( attrType.equals( _rep.get_subscriptionIdAttribute() ) )
									dsObject.set_id( attrValue );

								// Mapping the iNotes Principal name with user principal attribute.
								if ( attrType.equals( _rep.get_subscriptionPrincipalAttribute() ) ) {
									// For subscriptions the principal value is also recorded as a
									// login.
									dsObject.set_principal( attrValue );
									// If Subscription, then we put principal also as part of login.
									List<String> login = dsObject.get_login();
									if ( login.isEmpty() ) {
										login = new ArrayList<String>();
									}
									login.add( attrValue );
									dsObject.set_login( login );
								}

								if ( _rep.get_subscriptionReturnedAttributes().contains( attrType ) ) {
									dsObject.addExtValue( attrType, attrValue );
								}
							}
							default:
								break;
							}

							// Handle user role
							if ( _rep.get_socialPersonalRoleAttribute().equals( attrType ) ) {
								// if the visitor role is returned the user is an external user.
								if ( VISITOR_ATTR_VAL.equalsIgnoreCase( attrValue ) ) {
									// Any value equal to the visitor role, ignoring case, marks
									// the user as external. The value is still added to the role
									// list.
									dsObject.set_externalUser( true );
								}
								// Capturing all the roles from iNotes.
								List<String> roles = dsObject.get_userRole();
								// Unlike the other role and login branches, a null role list is
								// tolerated here.
								if ( roles == null || roles.isEmpty() ) {
									roles = new ArrayList<String>();
								}
								roles.add( attrValue );
								dsObject.set_userRole( roles );
							}
						} else {
							// name Attribute
							if ( attrType.equals( _rep.get_personNameAttribute() ) && ( dsObject.get_name() == null ) )
								dsObject.set_name( attrValue );

							// Mapping the iNotes EmailAttribute with user Email Attribute.
							if ( attrType.equals( _rep.get_personEmailAttribute() ) )
								dsObject.set_email( attrValue );

							// Mapping the ID attribute.
							if ( attrType.equals( _rep.get_personIdAttribute() ) )
								dsObject.set_id( attrValue );

							// Mapping the iNotes Principal name with user principal attribute.
							if ( attrType.equals( _rep.get_personPrincipalAttribute() ) )
								dsObject.set_principal( attrValue );

							if ( _rep.get_personLoginAttributes().contains( attrType ) ) {

								List<String> login = dsObject.get_login();
								if ( login.isEmpty() ) {
									login = new ArrayList<String>();
								}
								// Person logins skip duplicate values, whereas account and
								// subscription logins may repeat a value.
								if ( !( login.contains( attrValue ) ) ) {
									login.add( attrValue );
									dsObject.set_login( login );

								}
							}

							if ( _rep.get_personReturnedAttributes().contains( attrType ) ) {
								dsObject.addExtValue( attrType, attrValue );
							}

							// assigning group,group Id
							if ( _rep.get_groupMembershipAttribute().equals( attrType ) )
								dsObject.addExtValue( attrType, attrValue );

							if ( _rep.get_personExternalUserAttribute().equals( attrType ) )
								dsObject.addExtValue( attrType, attrValue );

							// Capturing all the roles from iNotes.
							if ( _rep.get_personSocialUserRoleAttribute().equals( attrType ) ) {
								List<String> roles = dsObject.get_userRole();
								// A non-empty role list is extended in place, and each role value
								// is kept, including duplicates.
								if ( roles.isEmpty() ) {
									roles = new ArrayList<String>();
								}
								roles.add( attrValue );
								dsObject.set_userRole( roles );
							}

						}// end else
						break;

					case 1:
						// group name Attribute
						if ( attrType.equals( _rep.get_groupNameAttribute() ) && ( dsObject.get_name() == null ) )
							dsObject.set_name( attrValue );

						if ( attrType.equals( _rep.get_groupIdAttribute() ) ) {
							dsObject.set_id( attrValue );
						}

						// Adding all the attributes which are added.
						if ( _rep.get_groupReturnedAttributes().contains( attrType ) ) {
							dsObject.addExtValue( attrType, attrValue );
						}
						// Adding Group Member attribute.
						if ( _rep.get_groupMemberAttribute().contains( attrType ) ) {
							dsObject.addExtValue( attrType, attrValue );
						}
						// Adding nested group to the Ext Object
						if ( _rep.get_memberExpansionAttribute().equals( attrType ) ) {
							// We are using this for nested group also.
							dsObject.addExtValue( attrType, attrValue );
						}
						break;
					case 8:
						// name Attribute
						if ( attrType.equals( _rep.get_organizationNameAttribute() ) && ( dsObject.get_name() == null ) )
							dsObject.set_name( attrValue );

						if ( attrType.equals( _rep.get_organizationIdAttribute() ) )
							dsObject.set_id( attrValue );

						if ( _rep.get_organizationReturnedAttributes().contains( attrType ) ) {
							dsObject.addExtValue( attrType, attrValue );
						}
						break;

					case 16:

						if ( attrType.equals( _rep.get_policyNameAttribute() ) && ( dsObject.get_name() == null ) )
							dsObject.set_name( attrValue );

						if ( attrType.equals( _rep.get_policyIdAttribute() ) )
							dsObject.set_id( attrValue );

						if ( _rep.get_policyReturnedAttributes().contains( attrType ) ) {
							dsObject.addExtValue( attrType, attrValue );
							// if the attribute is IBM livesharing intent we flip the attribute value
							// for internal communication
							if ( attrType.equals( DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_SHARING_INTENT ) ) {
								// Only the parsed value 1 gives internalComm "false"; any other
								// integer gives "true". A non-numeric value throws
								// NumberFormatException, which the NamingException handler does
								// not catch.
								dsObject.set_internalComm( Integer.parseInt( attrValue.toString() ) == 1 ? "false" : "true" );
							}
						}

						break;
					default:
						break;
					}
				}
			}
		} catch ( NamingException e ) {
			throw new DSException( e );
		}

		// An object whose ID is null or only whitespace is discarded. searchLDAPObjects then skips
		// it, and searchLDAPObject may return null or a later entry.
		if ( ( dsObject != null ) && ( ( dsObject.get_id() == null ) || ( ( dsObject.get_id() != null ) && ( dsObject.get_id().trim().length() == 0 ) ) ) ) {
			LDAPLOGGER.debug( "WALTZ: Configuration Problem!" );
			LDAPLOGGER.debug( "Waltz: " + "ID attribute type is set to = [" + _rep.get_organizationIdAttribute() + "]" );
			// The message includes the partially mapped object so the entry missing its ID can be
			// identified.
			LDAPLOGGER.debug( "WALTZ: " + "ID attribute value is missing in this directory object = " + dsObject );
			dsObject = null;
		}
		return ( dsObject );
	}

	/**
	 * Determines the object type from the objectclass attribute of the search result.
	 * 
	 * @param results
	 * @return the object type, or -1 if no configured objectclass matches
	 */

	protected int getDSObjectTypeFromSearchResult( SearchResult results ) throws NamingException {
		Attributes attrs = results.getAttributes();
		Attribute attribute = attrs.get( DSConstants.ATTRIBUTE_TYPE_OBJECTCLASS );
		NamingEnumeration<?> attribsEnum = attribute.getAll();
		// -1 remains when no value matches, which callers treat as an unknown entry.
		int objectType = -1;
		while ( attribsEnum.hasMore() ) {

			String attribValue = ( String ) attribsEnum.nextElement();

			// The first objectclass value that matches any configured class decides the type.
			// Within one value, the person class is tested first and the policy class last.
			if ( attribValue.equalsIgnoreCase( _rep.get_personObjectClassAttribute() ) ) {
				objectType = 0;
				break;
			} else if ( attribValue.equalsIgnoreCase( _rep.get_accountObjectClassAttribute() ) ) {

				// accounts
				objectType = 20;
				break;
			} else if ( attribValue.equalsIgnoreCase( _rep.get_subscriptionObjectClassAttribute() ) ) {

				// Subscription
				objectType = 24;
				break;
			}

			else if ( attribValue.equalsIgnoreCase( _rep.get_groupObjectClassAttribute() ) ) {

				objectType = 1;
				break;
			}

			else if ( attribValue.equalsIgnoreCase( _rep.get_organizationObjectClassAttribute() ) ) {
				objectType = 8;
				break;

			} else if ( attribValue.equalsIgnoreCase( _rep.get_policyObjectClassAttribute() ) ) {
				// policies
				objectType = 16;
				break;
			}

		}
		return objectType;
	}

	/**
	 * Search for a single LDAP object with the given search criteria and returns the converted LDAP (DSObject).
	 * 
	 * @param baseDN
	 * @param filter
	 * @param scope
	 * @param limit
	 * @param attrs
	 * @return the first resultant DS Object, or null if there is none
	 */
	public DSObject searchLDAPObject( String baseDN, String filter, int scope, long limit, Set<String> attrs ) throws DSException {
		DSObject dsObject = null;
		DSObject[] dsObjects = searchLDAPObjects( baseDN, filter, scope, limit, attrs );
		// Only the first converted entry is used, and the limit is passed through unchanged, so
		// extra entries may still be fetched and converted.
		if ( dsObjects.length > 0 ) {
			dsObject = dsObjects[0];
		}
		return ( dsObject );
	}

	/**
	 * Search for a list of LDAP objects with the given search criteria and converts the LDAP objects
	 * returned.
	 * 
	 * @param baseDN
	 * @param filter
	 * @param scope - One of the values - {@link javax.naming.directory.SearchControls.OBJECT_SCOPE}, {@link javax.naming.directory.SearchControls.ONELEVEL_SCOPE}, or
	 *            {@link javax.naming.directory.SearchControls.SUBTREE_SCOPE}.
	 * @param limit - The maximum number of ldap entries that can be returned as a result of the search. A value of 0 means return all entries.
	 * @param attrs - The ids of the attributes to return. An empty set indicates that all attributes are to be returned.
	 * @return DSObject[] - List of resultant DS Objects
	 */
	public DSObject[] searchLDAPObjects( String baseDN, String filter, int scope, long limit, Set<String> attrs ) throws DSException {
		List<DSObject> dsObjectList = new ArrayList<DSObject>();
		try {

			DirContext ctx = new InitialDirContext( ConfigHelper.get_properties() );

			// Create the search controls
			SearchControls ctrl = new SearchControls();
			ctrl.setSearchScope( scope );
			// A limit of 0 asks the server for all matching entries.
			ctrl.setCountLimit( limit );

			// An empty set sends null, which the directory treats as a request for all attributes.
			if ( ( attrs.size() > 0 ) ) {
				ctrl.setReturningAttributes( attrs.toArray( new String[attrs.size()] ) );
			} else {
				// else unspecified attributes -> all attributes of entries to be returned.
				ctrl.setReturningAttributes( null );
			}

			if ( LDAPLOGGER.isDebugEnabled() ) {
				LDAPLOGGER.debug( "WALTZ: LDAP Search baseDN = " + baseDN );
				LDAPLOGGER.debug( "WALTZ: LDAP Search filter = " + filter );
				LDAPLOGGER.debug( "WALTZ: LDAP Search scope = " + ctrl.getSearchScope() );
				LDAPLOGGER.debug( "WALTZ: LDAP Search count limit = " + ctrl.getCountLimit() );
				LDAPLOGGER.debug( "WALTZ: LDAP Search returning attributes = " + attrs );
			}
			if ( CALL_STACK.isDebugEnabled() ) {
				StackTraceElement[] arr = Thread.currentThread().getStackTrace();
				for ( StackTraceElement ste : arr ) {
					CALL_STACK.debug( "WALTZ: CALL STACK - " + ste );
				}
			}

			NamingEnumeration<?> resultsEnum = ctx.search( baseDN, filter, ctrl );
			long itemsRead = 0;
			// itemsRead counts every entry taken from the server, including those that convert to
			// null and are dropped. The limit therefore bounds raw entries, and the returned array
			// can be shorter than the limit.
			while ( hasMore( resultsEnum, itemsRead, limit ) ) {
				itemsRead++;
				SearchResult results = ( SearchResult ) resultsEnum.next();
				DSObject dsObject = getDSObjectFromSearchResult( results );
				if ( dsObject != null ) {
					dsObjectList.add( dsObject );
					if ( LDAPLOGGER.isDebugEnabled() ) {
						LDAPLOGGER.debug( "WALTZ: LDAP Search Results = " + dsObject.toString() );
					}
				}
			}

			ctx.close();

		} catch ( SizeLimitExceededException e ) {
			LDAPLOGGER.debug( "WALTZ: LDAP Search Size Limit Exceeded = " + e.toString() );
			throw new DSSizeLimitExceededException( e );
		} catch ( NamingException e ) {
			LDAPLOGGER.debug( "WALTZ: LDAP Search Failed = " + e.toString() );
			throw new DSException( e );
		}

		return ( dsObjectList.toArray( new DSObject[dsObjectList.size()] ) );
	}

	/**
	 * Returns false instead of throwing when the server reports its size limit after at least the
	 * requested number of entries were read. For example, with limit 10 and 10 entries read, the
	 * exception ends the loop normally. With fewer than 10 read, it propagates to
	 * searchLDAPObjects and becomes a DSSizeLimitExceededException.
	 */
	private boolean hasMore( NamingEnumeration<?> resultsEnum, long itemsRead, long itemsRequested ) throws NamingException {
		boolean more = false;
		try {
			more = resultsEnum.hasMore();
		} catch ( SizeLimitExceededException e ) {
			if ( itemsRequested > 0 && itemsRead >= itemsRequested ) {
				// that's ok; it's legal to read in all items requested
				// must not rethrow the exception in this case
			} else {
				// something else triggered the exception
				// rethrow the exception
				throw e;
			}
		}
		return more;
	}
}
