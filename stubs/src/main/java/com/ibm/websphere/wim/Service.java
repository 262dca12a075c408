// Stand-in for the application server's member manager (VMM/WIM): its service interface.
package com.ibm.websphere.wim;

import com.ibm.websphere.wim.exception.WIMException;

import commonj.sdo.DataObject;

public interface Service
{
	DataObject search(DataObject root) throws WIMException;

	DataObject get(DataObject root) throws WIMException;
}
