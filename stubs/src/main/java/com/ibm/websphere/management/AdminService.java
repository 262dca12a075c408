// Stand-in for the application server's admin service: names the cell and the server process this JVM belongs to.
package com.ibm.websphere.management;

public interface AdminService {

	String getCellName();

	String getProcessName();
}
