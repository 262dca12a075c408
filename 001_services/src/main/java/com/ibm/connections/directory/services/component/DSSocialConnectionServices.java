/*
 * Decides whether two person objects are socially connected. It sends their IDs through a
 * configured API to the search engine and reports whether the engine returned a connection object.
 * A holder class creates the single instance lazily.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.WSCSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.Hashtable;

public class DSSocialConnectionServices {

	protected final static WSCSearchEngine _wscEngine = WSCSearchEngine.getInstance();

	private DSSocialConnectionServices() {

	}

	private static class DSRelationshipServicesHolder {

		private final static DSSocialConnectionServices INSTANCE = new DSSocialConnectionServices();
	}

	public static DSSocialConnectionServices getInstance() {
		return DSRelationshipServicesHolder.INSTANCE;
	}

	/**
	 * Any non-null object passes; its ID and type are not checked here.
	 */
	private static boolean isInputValid(DSObject dsRelation) {
		return (dsRelation != null) ? true : false;
	}

	public boolean hasSocialConnection(DSObject source, DSObject target) throws DSException {
		boolean retval = false;

		// Short-circuit order matters: the null checks run before get_type is called. The method
		// returns false without a remote call if the feature is off or either object is not a
		// person.
		if (isInputValid(source) && isInputValid(target) && ConfigHelper.is_WSCEnabled() && DSObject.ObjectType.isPersonObject(source.get_type()) && DSObject.ObjectType.isPersonObject(target.get_type())) {
			// Hashtable rejects null values, so a null ID throws NullPointerException instead of
			// returning false.
			Hashtable<String, String> table = new Hashtable<String, String>(2);
			table.put(ConfigHelper.get_dsxConnectedSourceKey(), source.get_id());
			table.put(ConfigHelper.get_dsxConnectedTargetKey(), target.get_id());
			DSObject connection = _wscEngine.searchSocialConnection(ConfigHelper.get_dsxConnectedAPI(), table);
			retval = (connection != null) ? true : false;
		}
		return retval;
	}

}
