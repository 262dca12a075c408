/*
 * Holds one directory entry (identity strings, a numeric type and subtype, member and login lists)
 * plus an extension map from attribute name to a list of string values. Most flag, role and
 * organization accessors read and write that map under keys from DSConstants rather than using
 * fields of their own. The single-value setters replace a key's whole list, while addExtValue and
 * set_userRole append to it. toString flattens every field, member and extension value into one
 * bracketed string, and equals compares two objects through that string. Static helpers build,
 * filter and concatenate arrays of entries.
 */
package com.ibm.connections.directory.services.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serializable, so every field, including the extension map and the member list, travels with the
 * object; the serialVersionUID keeps stored forms readable while it stays the same.
 */
public class DSObject implements Serializable, Cloneable {
    private static final long serialVersionUID = 9122650989242766403L;

    /**
     * Roles are bit flags that can be combined: OWNER is bit 0, MEMBER is bit 1, and ALL sets both
     * bits.
     */
    public static class CommunityRole {
        public static final int OWNER = 1; // community owner (binary 1)
        public static final int MEMBER = 2; // community member (binary 10)
        public static final int ALL = 3; // for convenience (binary 11)

        /**
         * @param role
         * @return true if the specified role value represents the role of both community owner and member
         */
        public static boolean isAllRole(int role) {
            // Both bits must be set; for example role 3 gives 3 & 3 == 3, so true, while role 2
            // gives 2 & 3 == 2, so false.
            return ((role & ALL) == ALL);
        }

        /**
         * @param role
         * @return true if the specified role value represents the role of community member
         */
        public static boolean isMemberRole(int role) {
            // Any value with bit 1 set counts, so 2 and 3 both pass, and 1 fails.
            return ((role & MEMBER) != 0);
        }

        /**
         * @param role
         * @return true if the specified role value represents the role of community owner
         */
        public static boolean isOwnerRole(int role) {
            return ((role & OWNER) != 0);
        }
    }

    /**
     * Some checks below compare a value for equality and others test a single bit, so one value
     * can match several bit checks.
     */
    public static class ObjectType {
        // primary object types
        public static final int UNKNOWN = -1;

        @Deprecated
        public static final int ACCOUNT = 20; // SUBTYPE OBJECT

        public static final int ADMIN = 238;

        public static final int COMMUNITY = 2;
        // Role based logical entities: community and tenant.
        public static final int ROLE_BASED_LOGICAL_COMMUNITY_ENTITY = 32;
        public static final int ROLE_BASED_LOGICAL_TENANT_ENTITY = 33;
        @Deprecated
        public static final int SUBSCRIPTION = 24; // SUBTYPE OBJECT

        @Deprecated
        public static final int DASHBOARD = 4;
        public static final int NO_HIT = 255;
        public static final int GROUP = 1;
        public static final int ORGANIZATION = 8;
        public static final int POLICY = 16;

        public static final int PERSON = 0;

        public static final int SOCIAL_CONNECTION = 18;

        public static boolean isAccountObject(int objectType) {
            return (objectType == ACCOUNT);
        }

        public static boolean isCommunityObject(int objectType) {
            // Bit test on value 2: 2, 18 (SOCIAL_CONNECTION) and 238 (ADMIN) all pass because each
            // has bit 1 set, while 32 gives 32 & 2 == 0 and fails.
            return ((objectType & COMMUNITY) != 0);
        }

        public static boolean isDashboardObject(int objectType) {
            return (objectType == DASHBOARD);
        }

        public static boolean isGroupObject(int objectType) {
            // Bit test on value 1: 33 and 255 pass as well as 1, and so does UNKNOWN, because -1
            // has every bit set.
            return ((objectType & GROUP) != 0);
        }

        public static boolean isOrganizationObject(int objectType) {
            // Bit test on value 8: 24 and 238 pass here too, since 24 & 8 == 8 and 238 & 8 == 8.
            return ((objectType & ORGANIZATION) != 0);
        }

        public static boolean isPersonObject(int objectType) {
            // Equality test, so PERSON is matched only by exactly 0 and not by any bit pattern.
            return (objectType == PERSON);
        }

        public static boolean isPolicyObject(int objectType) {
            return (objectType == POLICY);
        }

        // Tests if the given objectType is a role-based logical community entity
        public static boolean isRoleBasedCommunityEntity(int objectType) {
            return (objectType == ROLE_BASED_LOGICAL_COMMUNITY_ENTITY);
        }

        public static boolean isSocialConnectionObject(int objectType) {
            return (objectType == SOCIAL_CONNECTION);
        }

        public static boolean isSubscriptionObject(int objectType) {
            return (objectType == SUBSCRIPTION);
        }
    }

    @Deprecated
    public static class Role {
        public static final int OWNER = 1; // community owner (binary 1)
        public static final int MEMBER = 2; // community member (binary 10)
        public static final int ALL = 3; // for convenience (binary 11)

        /**
         * @param role
         * @return true if the specified role value represents the role of both community owner and member
         */
        public static boolean isAllRole(int role) {
            return ((role & ALL) == ALL);
        }

        /**
         * @param role
         * @return true if the specified role value represents the role of community member
         */
        public static boolean isMemberRole(int role) {
            return ((role & MEMBER) != 0);
        }

        /**
         * @param role
         * @return true if the specified role value represents the role of community owner
         */
        public static boolean isOwnerRole(int role) {
            return ((role & OWNER) != 0);
        }
    }

    /**
     * ALL is 3, which is INTERNAL (1) and EXTERNAL (2) together.
     */
    public static class SearchScope {
        public static final int UNDEFINED = 0;

        public static final int INTERNAL = 1;
        public static final int EXTERNAL = 2;
        public static final int ALL = 3;
    }

    /**
     * Returns a new array one slot longer, with the old entries in their order and dsObject last;
     * the input array is left unchanged, and a null dsObjects array throws a NullPointerException.
     */
    public static DSObject[] add(DSObject[] dsObjects, DSObject dsObject) {
        DSObject[] result = new DSObject[dsObjects.length + 1];
        int i = 0;
        for (DSObject item : dsObjects) {
            result[i++] = item;
        }
        result[i] = dsObject;
        return result;
    }

    /**
     * Collecting into a HashSet keeps one copy of each distinct element and drops the input order,
     * so callers must not rely on the result's order; a null element throws when get_type is
     * called on it.
     */
    public static DSObject[] getSubsetByType(DSObject[] dsObjects, int objectType) {
        Set<DSObject> dsObjectSet = new HashSet<DSObject>();
        for (DSObject object : dsObjects) {
            if (objectType == object.get_type()) {
                dsObjectSet.add(object);
            }
        }
        // Sizing the target array to the set size lets toArray fill it in place and return it.
        return dsObjectSet.toArray(new DSObject[dsObjectSet.size()]);
    }

    /**
     * The first pass sums the lengths so the result is allocated once; a null array adds nothing
     * in both passes, but null elements inside an array are copied as they are.
     */
    public static DSObject[] join(DSObject[]... parms) {

        int size = 0;
        for (DSObject[] array : parms) {
            if (array != null) {
                size += array.length;
            }
        }

        DSObject[] result = new DSObject[size];
        int j = 0;
        for (DSObject[] array : parms) {
            if (array != null) {
                for (DSObject s : array) {
                    result[j++] = s;
                }
            }
        }

        return result;
    }

    private String _id;

    private String _name;

    private String _email;

    private String _dn;

    /**
     * Starts as the shared immutable empty list from Collections.emptyList, so adding to the list
     * a getter returns throws UnsupportedOperationException until set_members supplies a mutable
     * list; _login below works the same way with set_login.
     */
    private List<DSObject> _members = Collections.emptyList();

    private List<String> _login = Collections.emptyList();

    private String _sourceUrl;

    /**
     * Holds an ObjectType value; set_type sends 20 and 24 to _subtype instead.
     */
    private int _type;

    private String _principal;

    /**
     * -1 means no subtype; toString leaves out the SUBTYPE part while it holds -1.
     */
    private int _subtype;

    private String _reposid;

    private String _guid;

    /**
     * Maps each attribute name to its values; readers such as getExtValue use only the first value
     * of a list.
     */
    private HashMap<String, List<String>> _ext; // extended properties

    /**
     * A new entry starts as type 0 (PERSON) with no subtype and an empty, mutable extension map.
     */
    public DSObject() {
        _type = 0;
        _subtype = -1;
        _ext = new HashMap<String, List<String>>();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same attribute name leaves two
     * values in the list; a new list is created only the first time that name is seen.
     */
    public void addExtValue(String attrType, String attrValue) {
        HashMap<String, List<String>> ext = get_ext();
        List<String> attrValues = ext.get(attrType);
        if (attrValues == null) {
            attrValues = new ArrayList<String>();
        }
        attrValues.add(attrValue);
        ext.put(attrType, attrValues);
        set_ext(ext);
    }

    @Override
    public DSObject clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, so the clone shares the same extension map
        // and lists, and changes made through one object show in the other.
        return (DSObject) super.clone();
    }

    /**
     * Overloads rather than overrides equals(Object), so hash-based collections do not use it; two
     * objects are equal here when their toString output matches character for character, and a
     * null argument throws a NullPointerException.
     */
    public boolean equals(DSObject dsObject) {
        return this.toString().equals(dsObject.toString());
    }

    @Deprecated
    public String get_accountid() {
        return getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_USER_ACCOUNT_ID);
    }

    /**
     * Returns 0 when the attribute is absent; otherwise the first stored value is parsed, and a
     * value that is not a number throws NumberFormatException.
     */
    public int get_commRole() {
        int rc = 0;
        String role = getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_COMM_ROLE);
        if (role != null) {
            rc = Integer.parseInt(role);
        }
        return rc;
    }

    public String get_description() {
        return getExtValue(DSConstants.ATTRIBUTE_TYPE_DESCRIPTION);
    }

    public String get_dn() {
        return _dn;
    }

    public String get_email() {
        return _email;
    }

    public HashMap<String, List<String>> get_ext() {
        return _ext;
    }

    @Deprecated
    public String get_entitlements() {
        return null;
    }

    public String get_guid() {
        return _guid;
    }

    public String get_id() {
        return _id;
    }

    public List<String> get_login() {
        return _login;
    }

    public List<DSObject> get_members() {
        return _members;
    }

    public List<String> get_multiTenancyId() {
        return getExtValues(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_MULTI_TENANCY_ID);
    }

    public String get_name() {
        return _name;
    }

    /**
     * Falls back through three attributes: the org ID, then the primary organization ID, then the
     * organization ID, treating an empty string as missing at each step.
     */
    public String get_orgid() {
        String orgID = getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID);
        if (orgID == null || orgID.length() == 0) {
            orgID = get_primaryOrgid();
        }
        return orgID;
    }

    public String get_primaryOrgid() {
        String orgID = getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_PRIMARY_ORGANIZATION_ID);
        if (orgID == null || orgID.length() == 0) {
            // The last fallback is returned as it is, so the result can still be null or empty.
            orgID = getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_ID);
        }
        return orgID;
    }

    public String get_principal() {
        return _principal;
    }

    public String get_reposid() {
        return _reposid;
    }

    @Deprecated
    public int get_role() {
        return get_commRole();
    }

    public String get_sourceUrl() {
        return _sourceUrl;
    }

    public String get_subscribedRole() {
        return getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_SUBSCRIBED_ROLE);
    }

    public int get_subtype() {
        return _subtype;
    }

    public int get_type() {
        return _type;
    }

    public String get_userid() {
        return getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_USER_ACCOUNT_ID);
    }

    public List<String> get_userRole() {
        return getExtValues(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_USER_ROLE);
    }

    public Set<String> getExtProps() {
        return get_ext().keySet();
    }

    /**
     * Returns null both when the attribute is missing and when its list is empty; otherwise the
     * first value.
     */
    public String getExtValue(String prop) {
        List<String> list = get_ext().get(prop);
        String rc = null;
        if (list != null && list.size() > 0) {
            rc = list.get(0);
        }
        return rc;
    }

    /**
     * Returns the stored list itself, or null when the attribute is missing, so changes made by
     * callers to the list alter this object.
     */
    public List<String> getExtValues(String prop) {
        return get_ext().get(prop);
    }

    /**
     * True only when the first stored value equals "true" ignoring case; a missing value or any
     * other text gives false, and the flag readers below follow the same rule.
     */
    public boolean is_comm_internal() {
        boolean rc = false;
        String value = this.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INTERNAL_COMM);
        if ((value != null) && (value.equalsIgnoreCase("true"))) {
            rc = true;
        }
        return rc;
    }

    public boolean is_comm_private() {
        boolean rc = false;
        String value = this.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_PRIVATE_COMM);
        if ((value != null) && (value.equalsIgnoreCase("true"))) {
            rc = true;
        }
        return rc;
    }

    @Deprecated
    public boolean is_inactive() {
        return is_user_inactive();
    }

    @Deprecated
    public boolean is_internal() {
        return is_comm_internal();
    }

    @Deprecated
    public boolean is_privacy() {
        return is_comm_private();
    }

    public boolean is_user_external() {
        boolean rc = false;
        String value = this.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_EXTERNAL_USER);
        if ((value != null) && (value.equalsIgnoreCase("true"))) {
            rc = true;
        }
        return rc;
    }

    public boolean is_user_inactive() {
        boolean rc = false;
        String value = this.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INACTIVE_USER);
        if ((value != null) && (value.equalsIgnoreCase("true"))) {
            rc = true;
        }
        return rc;
    }

    /**
     * Writes the same number under two attribute names, each as a single-value list; get_commRole
     * reads only the first of them.
     */
    public void set_commRole(int role) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_COMM_ROLE, role);
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_ROLE, role);
    }

    public void set_dn(String dn) {
        this._dn = dn;
    }

    public void set_email(String email) {
        this._email = email;
    }

    public void set_ext(HashMap<String, List<String>> ext) {
        this._ext = ext;
    }

    @Deprecated
    public void set_external(boolean external) {
        set_externalUser(external);
    }

    public void set_externalUser(boolean external) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_EXTERNAL_USER, external);
    }

    public void set_guid(String guid) {
        this._guid = guid;
    }

    public void set_id(String id) {
        this._id = id;
    }

    @Deprecated
    public void set_inactive(boolean inactive) {
        set_inactiveUser(inactive);
    }

    /**
     * Stores "true" or "false" under two attribute names, and is_user_inactive reads the first of
     * them.
     */
    public void set_inactiveUser(boolean inactive) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INACTIVE_USER, inactive);
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INACTIVE, inactive);
    }

    /**
     * Writes one boolean under its own attribute name; none of the flag readers here reads that
     * name.
     */
    protected void set_internal(boolean internal) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_SHARING_INTENT, internal);
    }

    /**
     * Stores the text under two names without changing it, so is_comm_internal reports true only
     * when that text reads "true" ignoring case.
     */
    public void set_internalComm(String internal) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INTERNAL_COMM, internal);
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_INTERNAL, internal);
    }

    public void set_login(List<String> login) {
        this._login = login;
    }

    public void set_members(List<DSObject> member) {
        this._members = member;
    }

    public void set_name(String name) {
        this._name = name;
    }

    public void set_orgid(String orgID) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID, orgID);
    }

    public void set_principal(String _principal) {
        this._principal = _principal;
    }

    @Deprecated
    public void set_privacy(boolean privacy) {
        set_privateComm(privacy);
    }

    /**
     * Like set_inactiveUser, writes one boolean under two names, and is_comm_private reads the
     * first.
     */
    public void set_privateComm(boolean privacy) {
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_PRIVATE_COMM, privacy);
        setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_PRIVACY, privacy);
    }

    public void set_reposid(String reposid) {
        this._reposid = reposid;
    }

    @Deprecated
    public void set_role(int role) {
        set_commRole(role);
    }

    public void set_sourceUrl(String url) {
        this._sourceUrl = url;
    }

    public void set_subtype(int subtype) {
        this._subtype = subtype;

    }

    /**
     * Types 20 (ACCOUNT) and 24 (SUBSCRIPTION) are stored as the subtype, and the main type
     * becomes 0; for example set_type(20) leaves TYPE=0(USER) and SUBTYPE=20(ACCOUNT) in toString.
     * Any other value, including negative ones, is stored unchanged.
     */
    public void set_type(int type) {
        switch (type) {
            case 20:
                set_subtype(type);
                this._type = 0;
                break;
            case 24:
                set_subtype(type);
                this._type = 0;
                break;
            default:
                this._type = type;
                break;
        }
    }

    /**
     * Each role is appended to the roles already stored, so calling this twice adds to the list
     * instead of replacing it; a null list throws NullPointerException.
     */
    public void set_userRole(List<String> userRoles) {
        for (String userRole : userRoles) {
            addExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_USER_ROLE, userRole);
        }
    }

    /**
     * Keeps a single value by clearing the existing list in place before adding "true" or "false";
     * because the list object is reused, a list obtained earlier from getExtValues shows the new
     * value.
     */
    private void setExtValue(String attrType, boolean attrValue) {
        HashMap<String, List<String>> ext = get_ext();
        List<String> attrValues = ext.get(attrType);
        if (attrValues == null) {
            attrValues = new ArrayList<String>();
        }
        attrValues.clear();
        if (attrValue) {
            attrValues.add("true");
        }
        else {
            attrValues.add("false");
        }
        ext.put(attrType, attrValues);
        set_ext(ext);
    }

    /**
     * Same single-value replacement, storing the number as decimal text such as "3".
     */
    private void setExtValue(String attrType, int attrValue) {
        HashMap<String, List<String>> ext = get_ext();
        List<String> attrValues = ext.get(attrType);
        if (attrValues == null) {
            attrValues = new ArrayList<String>();
        }
        attrValues.clear();
        attrValues.add(Integer.toString(attrValue));

        ext.put(attrType, attrValues);
        set_ext(ext);
    }

    /**
     * Public form of the single-value replace; a null attrValue is stored as a one-element list
     * holding null, which getExtValue then returns as null.
     */
    public void setExtValue(String attrType, String attrValue) {
        HashMap<String, List<String>> ext = get_ext();

        List<String> attrValues = ext.get(attrType);
        if (attrValues == null) {
            attrValues = new ArrayList<String>();
        }
        attrValues.clear();
        attrValues.add(attrValue);

        ext.put(attrType, attrValues);
        set_ext(ext);
    }

    /**
     * Builds a bracketed, semicolon-separated dump that equals relies on, so any change to the
     * field order or the labels changes which objects count as equal.
     */
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("[");

        // Each string field is printed only when it is neither null nor empty; because ID has no
        // leading separator, the output begins "[; NAME=" when ID is missing.
        if ((get_id() != null) && (get_id().length() > 0))
            output.append("ID=" + get_id());

        if ((get_name() != null) && (get_name().length() > 0))
            output.append("; NAME=" + get_name());

        if ((get_principal() != null) && (get_principal().length() > 0))
            output.append("; PRINCIPAL=" + get_principal());

        if ((get_dn() != null) && (get_dn().length() > 0))
            output.append("; DN=" + get_dn());

        if ((get_sourceUrl() != null) && (get_sourceUrl().length() > 0))
            output.append("; LDAP=" + get_sourceUrl());

        if ((get_reposid() != null) && (get_reposid().length() > 0))
            output.append("; REP=" + get_reposid());

        if ((get_guid() != null) && (get_guid().length() > 0))
            output.append("; GUID=" + get_guid());

        if ((get_email() != null) && (get_email().length() > 0))
            output.append("; EMAIL=" + get_email());

        if ((get_subscribedRole() != null) && (get_subscribedRole().length() > 0))
            output.append("; SubScribeRole =" + get_subscribedRole());

        // Always printed, as "false" when the attribute is absent, so two otherwise equal objects
        // differ here only if the flag really differs.
        output.append("; IS_EXTERNAL=" + is_user_external());

        output.append("; TYPE=" + get_type());

        // Only six types get a label; values such as 18, 32 or 238 print as the bare number.
        switch (get_type()) {
            case ObjectType.PERSON:
                output.append("(USER)");
                break;

            case ObjectType.GROUP:
                output.append("(GROUP)");
                break;

            case ObjectType.COMMUNITY:
                output.append("(COMMUNITY)");
                break;

            case ObjectType.DASHBOARD:
                output.append("(DASHBOARD)");
                break;

            case ObjectType.ORGANIZATION:
                output.append("(ORGANIZATION)");
                break;

            case ObjectType.POLICY:
                output.append("(POLICY)");
                break;
        }

        int subtype = get_subtype();
        // A subtype of -1 is skipped; 20 and 24 get labels, and any other subtype prints as a bare
        // number.
        if (subtype != -1) {
            output.append("; SUBTYPE=" + get_subtype());
            switch (get_subtype()) {
                case DSObject.ObjectType.ACCOUNT:
                    output.append("(ACCOUNT)");
                    break;

                case DSObject.ObjectType.SUBSCRIPTION:
                    output.append("(SUBSCRIPTION)");
                    break;
            }
        }

        List<DSObject> members = get_members();
        // Each member's own toString is nested in full, so the output grows with the depth of the
        // member tree.
        for (DSObject member : members) {
            output.append("; MEMBER=");
            output.append(member.toString());
        }
        List<String> logins = get_login();
        for (String login : logins) {
            output.append("; LOGIN=");
            output.append(login);
        }
        HashMap<String, List<String>> ext = get_ext();
        // Every value of every extension attribute is printed, in the HashMap's iteration order,
        // which is not tied to insertion order.
        if (ext != null) {
            Set<String> props = getExtProps();
            for (String prop : props) {
                List<String> values = getExtValues(prop);
                for (String value : values) {
                    output.append("; ");
                    output.append(prop);
                    output.append("=");
                    output.append(value);
                }
            }
        }
        // User roles also sit in the extension map, so they appear both in the loop above and
        // again here under ROLE=.
        List<String> userRoles = get_userRole();
        if (userRoles != null) {
            for (String role : userRoles) {
                output.append("; ROLE=");
                output.append(role);
            }
        }

        output.append("]");
        return output.toString();
    }

}
