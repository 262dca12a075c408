package com.ibm.connections.directory.services.dsx;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.nio.file.Files;

import standin.DsxServer;

/**
 * The host's part for the DSX tests: the example's LDAP server (TomcatLdap), the DSX stand-in with
 * the example's data, and a catalina.home whose conf/directory.services.xml is the example's with
 * the given provider class and "waltz." settings added ("key=value"; a value starting with "/" is
 * a path on the stand-in).
 */
final class DsxTomcat {

	static InMemoryDirectoryServer ldap;
	static DsxServer dsx;

	static DSProvider start(String provider, String... settings) throws Exception {
		// Port 0 for both servers; the real ports are read back when the XML is rewritten.
		ldap = TomcatLdap.startLdap(0);
		dsx = new DsxServer(new File(TomcatLdap.EXAMPLE, "dsx/dsx-data.properties").toPath()).start(0);
		StringBuilder props = new StringBuilder();
		for (String setting : settings) {
			// Limit 2 keeps any further "=" inside the value.
			String[] kv = setting.split("=", 2);
			props.append("<property name=\"com.ibm.connections.directory.services.waltz.").append(kv[0]).append("\">")
					.append(kv[1].startsWith("/") ? base() + kv[1] : kv[1]).append("</property>\n");
		}
		// Every class attribute is replaced with the provider, and the settings go just before
		// </profileProvider>.
		String xml = new String(Files.readAllBytes(new File(TomcatLdap.EXAMPLE, "tomcat/conf/directory.services.xml").toPath()), "UTF-8")
				.replaceAll("ldap://127\\.0\\.0\\.1:\\d+", "ldap://127.0.0.1:" + ldap.getListenPort())
				.replaceAll("class=\"[^\"]+\"", "class=\"com.ibm.connections.directory.services.provider." + provider + "\"")
				.replace("</profileProvider>", props + "</profileProvider>");
		// Each start gets a fresh directory, so no earlier test's file is read.
		File home = Files.createTempDirectory("dsx-tomcat").toFile();
		new File(home, "conf").mkdir();
		Files.write(new File(home, "conf/directory.services.xml").toPath(), xml.getBytes("UTF-8"));
		// This must be set before getProfileProvider(), which reads the file under catalina.home.
		System.setProperty("catalina.home", home.getAbsolutePath());
		return DSProviderFactory.INSTANCE.getProfileProvider();
	}

	static String base() {
		return "http://127.0.0.1:" + dsx.getPort();
	}

	static void stop() {
		dsx.stop();
		ldap.shutDown(true);
	}
}
