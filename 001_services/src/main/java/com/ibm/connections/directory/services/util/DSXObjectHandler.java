/*
 * Builds a DSXObject from a streamed SAX parse of dsx-tagged XML. startElement opens a field by
 * setting its flag and starting a fresh text buffer. characters appends text only while a flag is
 * set, and endElement stores the buffered text. The _isMembers flag sends each field either to the
 * current entry or to the current member. Finished entries collect in the object list, and on a
 * closing membership or ownership tag they move into the list for that section. All of this is
 * instance state that is never reset, so each document needs its own handler.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DSXObjectHandler extends DefaultHandler {

	/**
	 * Tags are matched by exact equality against qName, so a document that binds the same
	 * namespace to a prefix other than dsx is not recognized.
	 */
	private final String ENTRY_TAG = "entry";

	private final String NAME_TAG = "dsx:name";

	private final String MAIL_TAG = "dsx:email";

	private final String ID_TAG = "dsx:idKey";

	private final String DN_TAG = "dsx:dn";

	private final String TYPE_TAG = "dsx:type";

	private final String LOGIN_TAG = "dsx:login";

	private final String EXT_TAG = "dsx:ext";
	
	private final String SOURCE_URL_TAG = "dsx:sourceUrl";
	
	private final String PRIVATE_COMM_TAG = "dsx:privacy";
	
	private final String ROLE_COMM_TAG = "dsx:role";
	
	private final String INACTIVE_USER_TAG = "dsx:userState";

	private final String ROLE_USER_TAG = "dsx:userRole";

	private final String MEMBERS_TAG = "dsx:members";

	private final String MEMBER_TAG = "dsx:member";

	private final String INTERNAL_COMM_TAG = "dsx:internalOnly";

	private final String MEMBERSHIP_TAG = "membership";

	private final String OWNERSHIP_TAG = "ownership";

	private final String ORG_ID_TAG = "dsx:orgID";
	
	private final String EXTERNAL_USER_TAG = "dsx:external";

	/**
	 * Each field flag is set by startElement and cleared by endElement for its own tag, and
	 * characters appends only while at least one of these flags is true.
	 */
	private boolean _isEntry = false;

	private boolean _isName = false;

	private boolean _isMail = false;

	private boolean _isID = false;

	private boolean _isDN = false;

	private boolean _isType = false;

	private boolean _isMembers = false;

	private boolean _isMember = false;

	private boolean _isLogin = false;

	private boolean _isExt = false;

	private boolean _isSourceUrl = false;

	private boolean _isPrivacy = false;
	
	private boolean _isCommRole = false;

	private boolean _isInactiveUser = false;

	private boolean _isOrgId = false;

	private boolean _isInternalComm = false;
	
	private boolean _isExternalUser = false;

	private boolean _isUserRole = false;

	/**
	 * This is evaluated once when the class loads, so a later change to the configured security
	 * principal does not affect handlers created afterwards.
	 */
	private static final boolean _isSecurityPrincipalCustomized = ConfigHelper.get_securityPrincipal() != null && 
		ConfigHelper.get_securityPrincipal().trim().length() > 0;

	/**
	 * Incremented once per closing entry tag, whether or not the entry lies inside a membership or
	 * ownership section.
	 */
	private int _count = 0;

	/**
	 * Accumulates results for the whole parse and is never replaced, so get_dsxObject returns the
	 * same object that endElement filled in.
	 */
	private DSXObject _dsxObject = new DSXObject();

	/**
	 * Entry-scoped lists are recreated when an entry starts, and member-scoped lists when a member
	 * starts, so values never leak from one entry or member into the next.
	 */
	private List<DSObject> _memberList = null;
	
 	private List<String> _logins = null;
	
	private List<String> _mlogins = null;
	
	private List<String> _userRoles = null;
	
	private List<String> _mUserRoles = null;
	
	private DSObject _dsObject = null;
	
	private DSObject _member = null;
	
	/**
	 * One buffer serves every field and is replaced each time a recognized field opens, so only
	 * the text of the innermost, most recently opened field is kept.
	 */
	private StringBuffer _attrValue = null;
	
	private StringBuffer _attrType = null;


	/**
	 * Drops newline, carriage return and tab but keeps spaces, because SAX may split one text node
	 * across several calls. For example, "Jane\n  Doe" is stored as "Jane  Doe".
	 */
	public void characters(char ch[], int start, int length) {

		for (int i = start; i < start + length; i++) {
			
			switch (ch[i]) {
			
				case '\n':
				case '\r':
				case '\t':
					break;
				default:

					// Text outside any tracked field, such as the whitespace between elements, is
					// ignored here.
					if (_isName || _isMail || _isID || _isDN || _isType || _isLogin || _isExt
							|| _isSourceUrl || _isPrivacy || _isCommRole || _isInactiveUser || _isOrgId || _isInternalComm || _isExternalUser
							|| _isUserRole) {
						_attrValue.append(ch[i]);
						break;
					}
			}
			
		}
	}


	/**
	 * Closes whatever startElement opened. Leaf fields are written to _member while inside
	 * dsx:members, and to _dsObject otherwise.
	 */
	public void endElement(String namespaceURI, String lName, String qName) {
		
		// Entries parsed since the section began are moved in bulk into the section's list, and
		// the working list is then emptied for the next section. The target list must already
		// exist, which the matching startElement guarantees.
		if (MEMBERSHIP_TAG.equals(qName)) {
			_dsxObject.get_dsxMembershipList().addAll(_dsxObject.get_dsxObjectList());
			_dsxObject.get_dsxObjectList().removeAll(_dsxObject.get_dsxObjectList());
		} else if (OWNERSHIP_TAG.equals(qName)) {
			_dsxObject.get_dsxOwnershipList().addAll(_dsxObject.get_dsxObjectList());
			_dsxObject.get_dsxObjectList().removeAll(_dsxObject.get_dsxObjectList());
		} else if (ENTRY_TAG.equals(qName)) {
			_isEntry = false;
			// The entry is added by reference before its login and role lists are attached, so the
			// stored element still receives them.
			_dsxObject.get_dsxObjectList().add(_dsObject);
			_dsObject.set_login(_logins);
			_dsObject.set_userRole(_userRoles);
			
			// When a custom principal is configured, the first dsx:login of the entry becomes its
			// principal. An entry with no logins keeps whatever principal it already had.
			if (_isSecurityPrincipalCustomized) {
				if (_logins != null && _logins.size() > 0) {
					_dsObject.set_principal(_logins.get(0));
				}
			}
			
			_count++;
		} else if (MEMBERS_TAG.equals(qName)) {
			_isMembers = false;
			_dsObject.set_members(_memberList);
		} else if (MEMBER_TAG.equals(qName)) {
			_isMember = false;
			_memberList.add(_member);
			_member.set_login(_mlogins);
			_member.set_userRole(_mUserRoles);
		} else if (NAME_TAG.equals(qName)) {
			_isName = false;
			// A field inside dsx:members describes the current member, not the enclosing entry.
			if (_isMembers) {
				_member.set_name(_attrValue.toString());
			} else {
				_dsObject.set_name(_attrValue.toString());
			}
		} else if (MAIL_TAG.equals(qName)) {
			_isMail = false;
			if (_isMembers) {
				_member.set_email(_attrValue.toString());
			} else {
				_dsObject.set_email(_attrValue.toString());
			}
		} else if (ID_TAG.equals(qName)) {
			_isID = false;
			if (_isMembers) {
				_member.set_id(_attrValue.toString());
			} else {
				_dsObject.set_id(_attrValue.toString());
			}
		} else if (DN_TAG.equals(qName)) {
			_isDN = false;
			if (_isMembers) {
				_member.set_dn(_attrValue.toString());
			} else {
				_dsObject.set_dn(_attrValue.toString());
			}
		} else if (TYPE_TAG.equals(qName)) {
			_isType = false;
			if (_isMembers) {
				// Type and the 0/1 flag fields are parsed as integers, so non-numeric text throws
				// NumberFormatException out of the handler.
				_member.set_type(Integer.parseInt(_attrValue.toString()));
			} else {
				_dsObject.set_type(Integer.parseInt(_attrValue.toString()));
			}
		} else if (LOGIN_TAG.equals(qName)) {
			_isLogin = false;
			if (_isMembers) {
				_mlogins.add(_attrValue.toString());
			} else {
				_logins.add(_attrValue.toString());
			}
		} else if (SOURCE_URL_TAG.equals(qName)) {
			_isSourceUrl = false;
			if (_isMembers) {
				_member.set_sourceUrl(_attrValue.toString());
			} else {
				_dsObject.set_sourceUrl(_attrValue.toString());
			}
		} else if (PRIVATE_COMM_TAG.equals(qName)) {
			_isPrivacy = false;
			// Privacy always applies to the entry, even inside dsx:members. Only the value 1 means
			// true.
			_dsObject.set_privateComm((Integer.parseInt(_attrValue.toString())==1));		
		} else if (ROLE_COMM_TAG.equals(qName)) {
			_isCommRole = false;
			// A community role outside dsx:members is read but discarded.
			if (_isMembers) {
				_member.set_commRole(Integer.parseInt(_attrValue.toString()));			
			}
		} else if (INACTIVE_USER_TAG.equals(qName)) {
			_isInactiveUser = false;
			if (_isMembers) {
				_member.set_inactiveUser((Integer.parseInt(_attrValue.toString()) == 1));
			} else {
				_dsObject.set_inactiveUser((Integer.parseInt(_attrValue.toString()) == 1));
			}
		} else if (ORG_ID_TAG.equals(qName)) {
			_isOrgId = false;
			// The organization ID goes into the entry's extension values under a fixed constant
			// key instead of into a dedicated field.
			_dsObject.setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID, _attrValue.toString());
		} else if (EXTERNAL_USER_TAG.equals(qName)){
			_isExternalUser = false;
			if (_isMembers) {
				_member.set_externalUser(Integer.parseInt(_attrValue.toString()) == 1);
			} else {
				_dsObject.set_externalUser(Integer.parseInt(_attrValue.toString()) == 1);
			}
		} else if (ROLE_USER_TAG.equals(qName)) {
			_isUserRole = false;
			if (_isMembers) {
				_mUserRoles.add(_attrValue.toString());
			} else {
				_userRoles.add(_attrValue.toString());
			}
		} else if (INTERNAL_COMM_TAG.equals(qName)) {
			_isInternalComm = false;
			_dsObject.set_internalComm(_attrValue.toString());
		} else if (EXT_TAG.equals(qName)) {
			_isExt = false;
			// The attribute type captured in startElement becomes the extension key, and the
			// buffered text becomes its value.
			_dsObject.addExtValue(_attrType.toString(), _attrValue.toString());
		}
	}


	/**
	 * Number of entries closed so far, across all sections.
	 */
	public int get_count() {
		return _count;
	}


	public DSXObject get_dsxObject() {
		return _dsxObject;
	}


	/**
	 * Starts an element: section tags create their result list, entry and member tags create fresh
	 * objects and lists, and each leaf field sets its flag and resets the shared buffer.
	 */
	public void startElement(String namespaceURI, String lName, String qName,
			Attributes attrs) throws SAXException {
		
		if (MEMBERSHIP_TAG.equals(qName)) {
			_dsxObject.set_dsxMembershipList(new ArrayList<DSObject>());
		} else if (OWNERSHIP_TAG.equals(qName)) {
			_dsxObject.set_dsxOwnershipList(new ArrayList<DSObject>());
		} else if (ENTRY_TAG.equals(qName)) {
			_isEntry = true;
			// A new object per entry, so an entry with a missing field leaves that field unset
			// rather than carrying it over from the previous entry.
			_dsObject = new DSObject();
			_memberList = new ArrayList<DSObject>();
			_logins = new ArrayList<String>();
			_userRoles = new ArrayList<String>();
		} else if (MEMBERS_TAG.equals(qName)) {
			_isMembers = true;			
		} else if (MEMBER_TAG.equals(qName)) {
			_isMember = true;
			_member = new DSObject();
			_mlogins = new ArrayList<String>();
			_mUserRoles = new ArrayList<String>();
		} else if (NAME_TAG.equals(qName)) {
			_isName = true;
			_attrValue = new StringBuffer("");
		} else if (MAIL_TAG.equals(qName)) {
			_isMail = true;
			_attrValue = new StringBuffer("");
		} else if (ID_TAG.equals(qName)) {
			_isID = true;
			_attrValue = new StringBuffer("");
		} else if (DN_TAG.equals(qName)) {
			_isDN = true;
			_attrValue = new StringBuffer("");
		} else if (TYPE_TAG.equals(qName)) {
			_isType = true;
			_attrValue = new StringBuffer("");
		} else if (LOGIN_TAG.equals(qName)) {
			_isLogin = true;
			_attrValue = new StringBuffer("");
		}  else if (SOURCE_URL_TAG.equals(qName)) {	
			_isSourceUrl = true;
			_attrValue = new StringBuffer("");
		} else if (INACTIVE_USER_TAG.equals(qName)) {
			_isInactiveUser = true;
			_attrValue = new StringBuffer("");
		} else if (EXTERNAL_USER_TAG.equals(qName)) {
			_isExternalUser = true;
			_attrValue = new StringBuffer("");
		} else if (ROLE_USER_TAG.equals(qName)) {
			_isUserRole = true;
			_attrValue = new StringBuffer("");
		} else if (PRIVATE_COMM_TAG.equals(qName)) {	
			_isPrivacy = true;
			_attrValue = new StringBuffer("");
		} else if (ROLE_COMM_TAG.equals(qName)) {	
			_isCommRole = true;
			_attrValue = new StringBuffer("");
		} else if (INTERNAL_COMM_TAG.equals(qName)) {
			_isInternalComm = true;
			_attrValue = new StringBuffer("");
		} else if (ORG_ID_TAG.equals(qName)) {
			_isOrgId = true;
			_attrValue = new StringBuffer("");
		} else if (EXT_TAG.equals(qName)) {
			_isExt = true;
			// The extension's attribute type is taken from the element's first XML attribute,
			// whatever that attribute is named.
			_attrType = new StringBuffer(attrs.getValue(0));
			_attrValue = new StringBuffer("");
		} 
	}
}
