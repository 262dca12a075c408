/*
 * Keeps the three lists of DSObjects read from one DSX feed. Callers fill the default list through
 * the list its getter returns, and may replace the membership and ownership lists through their
 * setters. All three can be read back either as lists or as new arrays. The object counts as empty
 * only when every one of the three lists is empty.
 */
package com.ibm.connections.directory.services.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one parsed DSX feed: plain entries in the default list, entries that stood inside
 * a membership or ownership element in those lists.
 */
public class DSXObject {

	/**
	 * The default list has no setter, so the only way to fill it is through the live list that
	 * get_dsxObjectList returns.
	 */
	private ArrayList<DSObject> _dsxObjectList = new ArrayList<DSObject>();
	private List<DSObject> _dsxMembershipList = new ArrayList<DSObject>();
	private List<DSObject> _dsxOwnershipList = new ArrayList<DSObject>();

	public ArrayList<DSObject> get_dsxObjectList() {
		return _dsxObjectList;
	}

	public List<DSObject> get_dsxMembershipList() {
		return _dsxMembershipList;
	}

	/**
	 * The given list is kept as it is, not copied, so later changes the caller makes to it show
	 * through here.
	 */
	public void set_dsxMembershipList(List<DSObject> dsxMembershipList) {
		_dsxMembershipList = dsxMembershipList;
	}

	public List<DSObject> get_dsxOwnershipList() {
		return _dsxOwnershipList;
	}

	public void set_dsxOwnershipList(List<DSObject> dsxOwnershipList) {
		_dsxOwnershipList = dsxOwnershipList;
	}

	/**
	 * Each call builds a new array, so changing the array leaves the list untouched.
	 */
	public DSObject[] get_defaultObjectListInArray() {
		return _dsxObjectList.toArray(new DSObject[0]);
	}

	public DSObject[] get_membershipListInArray() {
		return _dsxMembershipList.toArray(new DSObject[0]);
	}

	public DSObject[] get_ownershipListInArray() {
		return _dsxOwnershipList.toArray(new DSObject[0]);
	}

	public boolean is_dsxObjectEmpty() {
		return _dsxObjectList.isEmpty() && _dsxMembershipList.isEmpty() && _dsxOwnershipList.isEmpty();
	}

	@Override
	public String toString() {
		return "[entries=" + _dsxObjectList + ", membership=" + _dsxMembershipList + ", ownership=" + _dsxOwnershipList + "]";
	}
}
