/*
 * Converts between identifier maps of the form "objectclass:attribute;..." and LDAP-style search
 * filters, in both directions. It also maps SDO DataObject entities onto DSObject instances using
 * per-repository settings from ConfigHelper. idMap2Filter builds on idMap2Set and set2Filter,
 * while filter2Set parses the filters that form produces back into sets. DO2DS reads identity and
 * type data, branches on the entity type name, and fills fields through getSingleValue and
 * setExtendedAttributes. It then chooses the final id from a custom ID, a converted repository ID,
 * or the raw repository ID.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataConverter {
	
	/**
	 * Each flag value doubles as the index into a split "class:attribute" pair, so 0 picks the
	 * object class and 1 picks the attribute.
	 */
	static final int OBJECT_CLASS = 0;
	
	static final int ATTRIBUTE_TYPE = 1;
	
	/**
	 * Prints the sets and filters for sample user, group and membership maps, and round-trips each
	 * filter back into sets.
	 */
	public static void main(String[] args) {
		
		String userIdMap = "inetOrgPerson:uid;inetOrgPerson:mail";
		System.out.println("IdMap=" + userIdMap);
		System.out.println("OC set=" + idMap2Set(userIdMap, OBJECT_CLASS));
		System.out.println("AT set=" + idMap2Set(userIdMap, ATTRIBUTE_TYPE));
		System.out.println("filter=" + idMap2Filter(userIdMap));
		System.out.println("Converted OC set=" + filter2Set(idMap2Filter(userIdMap), OBJECT_CLASS));
		System.out.println("Converted AT set=" + filter2Set(idMap2Filter(userIdMap), ATTRIBUTE_TYPE));
		
		String groupIdMap = "groupOfUniqueNames:cn";
		System.out.println("IdMap=" + groupIdMap);
		System.out.println("OC set=" + idMap2Set(groupIdMap, OBJECT_CLASS));
		System.out.println("AT set=" + idMap2Set(groupIdMap, ATTRIBUTE_TYPE));
		System.out.println("filter=" + idMap2Filter(groupIdMap));
		System.out.println("Converted OC set=" + filter2Set(idMap2Filter(groupIdMap), OBJECT_CLASS));
		System.out.println("Converted AT set=" + filter2Set(idMap2Filter(groupIdMap), ATTRIBUTE_TYPE));
		
		String groupMembershipIdMap = "groupOfUniqueNames:uniqueMember";
		System.out.println("IdMap=" + groupMembershipIdMap);
		System.out.println("OC set=" + idMap2Set(groupMembershipIdMap, OBJECT_CLASS));
		System.out.println("AT set=" + idMap2Set(groupMembershipIdMap, ATTRIBUTE_TYPE));
		System.out.println("filter=" + idMap2Filter(groupMembershipIdMap));
		System.out.println("Converted OC set=" + filter2Set(idMap2Filter(groupMembershipIdMap), OBJECT_CLASS));
		System.out.println("Converted AT set=" + filter2Set(idMap2Filter(groupMembershipIdMap), ATTRIBUTE_TYPE));
		
		String groupMembershipIdMap2 = "memberOf:member";
		System.out.println("IdMap=" + groupMembershipIdMap2);
		System.out.println("OC set=" + idMap2Set(groupMembershipIdMap2, OBJECT_CLASS));
		System.out.println("AT set=" + idMap2Set(groupMembershipIdMap2, ATTRIBUTE_TYPE));
		System.out.println("filter=" + idMap2Filter(groupMembershipIdMap2));
		System.out.println("Converted OC set=" + filter2Set(idMap2Filter(groupMembershipIdMap2), OBJECT_CLASS));
		System.out.println("Converted AT set=" + filter2Set(idMap2Filter(groupMembershipIdMap2), ATTRIBUTE_TYPE));	
	}
	
	/**
	 * Example: "inetOrgPerson:uid;inetOrgPerson:mail" gives object classes {inetOrgPerson} and
	 * attributes {uid, mail}. That yields "(&(objectclass=inetOrgPerson)(|(uid={0})(mail={0})))",
	 * with uid and mail in HashSet order.
	 */
	public static String idMap2Filter(String map) {
		
		Set<String> setOC = idMap2Set(map, OBJECT_CLASS);
		Set<String> setAT = idMap2Set(map, ATTRIBUTE_TYPE);
		
		// When one of these markers is present, the whole object-class set is replaced by a single
		// class, so other classes in the map are dropped. The checks run in order and the first
		// match wins.
		if (setOC.contains("ibm-allGroups") || setOC.contains("nsRole")) {
			// modify the objectclass set
			setOC.removeAll(setOC);
			setOC.add("groupOfUniqueNames");
		} else if (setOC.contains("groupMembership")) {
			// modify the objectclass set
			setOC.removeAll(setOC);
			setOC.add("groupOfNames");
		} else if (setOC.contains("memberOf")) {
			// modify the objectclass set
			setOC.removeAll(setOC);
			setOC.add("group");
		}
		
		StringBuilder filter = new StringBuilder("(&");
		filter.append(set2Filter(setOC, OBJECT_CLASS));
		filter.append(set2Filter(setAT, ATTRIBUTE_TYPE));
		filter.append(")");
		
		return filter.toString();
	}

	/**
	 * Duplicate values collapse in the set, so "groupOfUniqueNames:cn;groupOfUniqueNames:uid"
	 * yields one object class. A segment without ':' throws ArrayIndexOutOfBoundsException when
	 * flag is 1.
	 */
	public static Set<String> idMap2Set(String map, int flag) {
		
		Set<String> set = new HashSet<String>();
		String[] idMaps = map.split(";");
		
		for (int i=0; i<idMaps.length; i++) {
			String[] idMap = idMaps[i].split(":");
			set.add(idMap[flag]);
		}
		
		return set;
	}
	
	/**
	 * A single value is emitted bare and several are wrapped in "(|...)". An empty set yields the
	 * empty string, which leaves that half out of the filter.
	 */
	private static String set2Filter(Set<String> set, int flag) {
		
		StringBuilder filter = new StringBuilder("");
		
		boolean moreThenOne = false;
		if (set.size() > 1) {
			moreThenOne = true;
			filter.append("(|");
		}
		
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			
			String o = it.next();
			if (flag == OBJECT_CLASS) {
				filter.append("(objectclass=");
				filter.append(o);
				filter.append(")");
			} else if (flag == ATTRIBUTE_TYPE) {
				filter.append("(");
				filter.append(o);
				filter.append("={0})");
			}
		}
		
		if (moreThenOne) {
			filter.append(")");
		}
		
		return filter.toString();
	}
	
	/**
	 * Expects the shape that set2Filter produces. Trace for "(&(objectclass=group)(member={0}))":
	 * the scan skips the first three characters, reads "group" at index 3, and jumps to 20. It
	 * then skips "(" and reads "member" at 22, jumping to 32. Text that neither starts with
	 * objectclass nor contains "={0}" makes indexOf return -1, and substring then throws.
	 */
	public static Set<String> filter2Set(String filter, int flag) {
		
		Set<String> set = new HashSet<String>();
		
		int length = filter.length();

		for (int i=0; i<length; i++) {
			// skip these characters
			if (filter.charAt(i) == '(' || filter.charAt(i) == ')' || 
					filter.charAt(i) == '&' || filter.charAt(i) == '|') {
				continue;
			}
			
			String sub = filter.substring(i);
			
			// objectclass or objectClass
			if (sub.startsWith("objectclass=") || sub.startsWith("objectClass")) {
				// The value runs to the first ')' after the current position, so object-class
				// values must not contain ')'.
				String value = sub.substring("objectclass=".length(), sub.indexOf(')'));
				if (flag == OBJECT_CLASS) {
					set.add(value);
				}
				i += "objectclass=".length() + value.length();
			} else {
				// Everything before the next "={0}" is taken as the attribute type, and the index
				// is advanced past it. The loop's own increment then lands just after the closing
				// parenthesis.
				String attrType = sub.substring(0, sub.indexOf("={0}"));
				if (flag == ATTRIBUTE_TYPE) {
					set.add(attrType);
				}
				i += attrType.length() + "={0}".length();	
			}
		}
		
		return set;
	}
	
	
	/**
	 * The type name is matched case-insensitively against PersonAccount, Group, OrgPolicy and
	 * OrgContainer. Any other type keeps a default DSObject type and no name, but it still gets a
	 * dn, a repository ID and an id.
	 */
	public static DSObject DO2DS(DataObject entity) {
	
		DSObject dsObject = new DSObject();
		String vmmID = null;
		String customID = null;
		String convertedID = null;
		String repID = null;
		
		// Get the unique ID of the entity..
		vmmID = entity.getDataObject("identifier").getString("uniqueId");
		
		// DN..
		dsObject.set_dn(entity.getDataObject("identifier").getString("externalName"));
		
		// get repository ID..
		repID = entity.getDataObject("identifier").getString("repositoryId");
		// Trimmed so that the comparisons against the configured repository IDs below can match.
		repID = repID.trim();
		dsObject.set_reposid(repID);
		
		if (entity.getType().getName().equalsIgnoreCase("PersonAccount")){
			
			dsObject.set_type(0);
			
			 // name
			dsObject.set_name(entity.getString(DSConstants.ATTRIBUTE_TYPE_COMMONNAME));
			
			// If customName is enabled, override the default..
			if(ConfigHelper.is_customDisplayNameEnabled()) {
				// A missing custom display-name value keeps the common name.
				String customName = getSingleValue(entity, ConfigHelper.get_customDisplayNameAttributeType());
				if(customName != null) dsObject.set_name(customName);
			}
			
			// A configured principal attribute replaces principalName only when it is non-blank.
			String attr = ConfigHelper.get_securityPrincipal();
			if(attr != null && attr.trim().length() > 0) {
				dsObject.set_principal(entity.getString(attr));
			} else {
				dsObject.set_principal(entity.getString("principalName"));
			}
			
			String mail = getSingleValue(entity, DSConstants.ATTRIBUTE_TYPE_MAIL);
		    if (mail != null && mail.trim().length() > 0) {
		    	dsObject.set_email(mail);
		    }
		    
		    // Override the default UserId from config..
		    if(ConfigHelper.is_customUserIdEnabled()) {
				customID = getSingleValue(entity, ConfigHelper.get_customUserIdKeyAttributeType());
			}
			
		    // Only the repository whose ID equals the entity's repository ID contributes login and
		    // extended attributes. Without a match, neither is set.
		    for (RepositoryHelper rep : ConfigHelper.get_repositories()) {
		    	
		    	if (rep.get_id().equals(dsObject.get_reposid())){
		    		
		    		List<String> loginAttrValues = new ArrayList<String>();
		    		Set<String> loginAttrTypes = rep.get_personLoginAttributes();
		    		String value = null;
				   
		    		if (loginAttrTypes!=null){					   
		    			for (String attrType : loginAttrTypes) {
		    				// The schema table decides whether a login attribute is read as a list
		    				// or as a single string. Empty list items and blank single values are
		    				// skipped.
		    				String numOfValues = ConfigHelper.get_wimSchemaNumOfValues().get(attrType);
		    				if (numOfValues != null && numOfValues.equals("multi-valued attribute")) {
		    					List<?> listValue = entity.getList(attrType);
		    					for (Object object : listValue) {
		    						String str = (String) object;
		    						if (str != null && str.length() > 0) {
		    							loginAttrValues.add(str);
		    						}
				    			}
		    				} else {
		    					value = entity.getString(attrType);
		    					if (value != null && value.trim().length()> 0){
		    						loginAttrValues.add(value);
		    					}
		    				}

		    				// Every call passes the same list, so the value left after the loop
		    				// holds the logins from all configured attribute types.
		    				dsObject.set_login(loginAttrValues);
		    			}    					
		    		}
		    		setExtendedAttributes(entity, dsObject, rep.get_personReturnedAttributes());
		    	}
		    }
			
		} else if(entity.getType().getName().equalsIgnoreCase("Group")){
			
			dsObject.set_type(1);
			
			// display name
			dsObject.set_name(entity.getString(DSConstants.ATTRIBUTE_TYPE_COMMONNAME));
			
			// Override with the custom ID from config..
			if(ConfigHelper.is_customGroupIdEnabled()) {
				customID = getSingleValue(entity, ConfigHelper.get_customGroupIdKeyAttributeType());
			}
						
		    for (RepositoryHelper rep : ConfigHelper.get_repositories()) {
		    	
		        if (rep.get_id().equals(dsObject.get_reposid())) {
		        	setExtendedAttributes(entity, dsObject, rep.get_groupReturnedAttributes());
		        }
		    }
		    
		} else if(entity.getType().getName().equalsIgnoreCase("OrgPolicy")){
			
			dsObject.set_type(16);	
			
			for (RepositoryHelper rep : ConfigHelper.get_repositories()) {
		    	
		        if (rep.get_id().equals(dsObject.get_reposid())) {
		        	
		        	// Extract values from the attributes as per the configuration..
		        	if(rep.get_policyNameAttribute() != null) {
		        		dsObject.set_name(entity.getString(rep.get_policyNameAttribute()));
		        	}
		        	
		        	if(rep.get_policyIdAttribute() != null) {
		        		customID = entity.getString(rep.get_policyIdAttribute());
		        	}
		        	
		        	// If no ID was found, fall back to the configured default ID attribute..
		        	if(customID == null || customID.length() == 0) {
		        		customID = entity.getString(rep.get_policyDefaultIdValue());
		        	}
		        	
		        	setExtendedAttributes(entity, dsObject, rep.get_policyReturnedAttributes());
		        }
		    }
		    
		} else if(entity.getType().getName().equalsIgnoreCase("OrgContainer")){
			
			dsObject.set_type(8);
			
			for (RepositoryHelper rep : ConfigHelper.get_repositories()) {
		    	
		        if (rep.get_id().equals(dsObject.get_reposid())) {
		        	
		        	// Extract values from the attributes as per the configuration..
		        	if(rep.get_organizationNameAttribute() != null) {
		        		dsObject.set_name(entity.getString(rep.get_organizationNameAttribute()));
		        	}
		        	
		        	if(rep.get_organizationIdAttribute() != null) {
		        		customID = entity.getString(rep.get_organizationIdAttribute());
		        	}
		         
		         	setExtendedAttributes(entity, dsObject, rep.get_organizationReturnedAttributes());
		        }
		    }
		    
		}
		
		// Override the ID of the object if custom ID settings are set..
		if(customID != null) {
			// customID becomes the ID; the VMM unique ID is kept as GUID..
			dsObject.set_id(customID);
			// Any non-null custom ID, even an empty one, becomes the id, and the guid then keeps
			// the repository's unique ID.
			dsObject.set_guid(vmmID);
			
		} else {
		 	// use the default vmmID..
			
			if(ConfigHelper.is_canonicalUUIDConversionEnabled(dsObject.get_reposid())) {
				// UUID conversion is checked first, so SID conversion applies only when UUID
				// conversion is off for this repository.
				convertedID = ObjectGUIDConverter.convertByteStringToGUIDString(vmmID);
			} else if (ConfigHelper.is_canonicalSIDConversionEnabled(dsObject.get_reposid())) {
				convertedID = ObjectSIDConverter.convertByteStringToSIDString(vmmID);	
			} 
			
			// The guid is set only when the id differs from the repository ID; otherwise the guid
			// stays unset.
			if (convertedID != null) {
				dsObject.set_id(convertedID);
				dsObject.set_guid(vmmID);
			} else {
				// no conversion configured..
				dsObject.set_id(vmmID);
			}
		}
		return dsObject;
	}
	
	
	/**
	 * For a multi-valued attribute, only the first value is returned; an empty list yields
	 * null.
	 */
	protected static String getSingleValue(DataObject entity, String attributeName){
		// The schema table, not the entity's data, chooses the branch, so an attribute missing
		// from the table is read with getString.
		String numOfValue = ConfigHelper.get_wimSchemaNumOfValues().get(attributeName);
		String value;
		if ("multi-valued attribute".equals(numOfValue)) {
		    List<?> values = entity.getList(attributeName);
		    value = values.isEmpty() ? null : (String) values.get(0);
		} else {
		    value = entity.getString(attributeName);
		}
		return value;
    }
	
	/**
	 * Builds a fresh map of attribute values and replaces the DSObject's extension map with it. A
	 * null set of attribute types leaves the extension map untouched.
	 */
	protected static void setExtendedAttributes(DataObject entity, DSObject dsObject,
			Set<String> returnedAttrTypes){
		if (returnedAttrTypes != null) {
	    	HashMap<String, List<String>> attrValues = new HashMap<String, List<String>>();
	    	for (String attrType : returnedAttrTypes) {
	    		String numOfValues = ConfigHelper.get_wimSchemaNumOfValues().get(attrType);
	    		Object rawValue = entity.get(attrType);
	    		// A value that is actually a List is read as a list even if the schema does not
	    		// mark it multi-valued, which avoids a getString call on list data.
	    		if ((numOfValues != null && numOfValues.equals("multi-valued attribute")) || rawValue instanceof List) {
	    			List<?> listValue = (List<?>) rawValue;	
	    			List<String> strings = new ArrayList<String>();
	    			// Keys are lower-cased with a fixed English locale so that lookups do not vary
	    			// with the server's default locale. The key is stored even when no list item
	    			// survives the filter.
	    			attrValues.put(attrType.toLowerCase(Locale.ENGLISH), strings);
	    			for (Object object : listValue) {
	    			    if (object instanceof String && ((String) object).length() > 0) {
	    			    	strings.add((String) object);
	    			    }
	    			}
	    		} else {
	    			String value = entity.getString(attrType);
	    			if (value != null && value.trim().length()> 0){
	    				List<String> strings = new ArrayList<String>();
	    				strings.add(value);
	    				attrValues.put(attrType.toLowerCase(Locale.ENGLISH), strings);
	    			}
	    		}
	    	}
	    	// Single-valued attributes that are blank are absent from the map, whereas
	    	// multi-valued ones map to a possibly empty list.
	    	dsObject.set_ext(attrValues);
		}
    }
}
