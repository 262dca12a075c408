package com.ibm.connections.directory.services.dsx;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.unboundid.ldap.listener.*;
import java.net.*;
import java.nio.file.*;
import org.junit.jupiter.api.Test;
import standin.DsxServer;

class ScratchDsxTest {
	@Test
	void scratch() throws Exception {
		DsxServer dsx = new DsxServer(Paths.get("../example/dsx/dsx-data.properties")).start(0);
		String base = "http://127.0.0.1:" + dsx.getPort();
		InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		c.setSchema(null);
		c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(c);
		ldap.importFromLDIF(true, "../example/ldap/example.ldif");
		ldap.startListening();
		Path home = Files.createTempDirectory("tc");
		Files.createDirectories(home.resolve("conf"));
		String p = "com.ibm.connections.directory.services.waltz.";
		String xml = Files.readString(Paths.get("../example/tomcat/conf/directory.services.xml"))
			.replace("ldap://127.0.0.1:33389", "ldap://127.0.0.1:" + ldap.getListenPort())
			.replace("provider.LDAPServiceProvider\"", "provider." + System.getProperty("cls", "LDAPServiceProvider") + "\"")
			.replace("</profileProvider>",
				prop(p + "communities.integration.service.enabled", "true")
				+ prop(p + "communities.integration.service.url", base + "/communities")
				+ prop(p + "communities.integration.service.auth", "None")
				+ prop(p + "profiles.integration.service.enabled", "true")
				+ prop(p + "profiles.integration.service.url", base + "/profiles")
				+ prop(p + "profiles.integration.service.auth", "None")
				+ prop(p + "social.connection.integration.service.enabled", "true")
				+ prop(p + "social.connection.integration.service.url", base + "/profiles")
				+ prop(p + "social.connection.integration.service.auth", "None")
				+ "</profileProvider>");
		Files.writeString(home.resolve("conf/directory.services.xml"), xml);
		System.setProperty("catalina.home", home.toString());
		DSProvider ds = DSProviderFactory.INSTANCE.getProfileProvider();
		System.out.println("PROVIDER " + ds.getClass());
		String[] calls = { "byid", "byname", "bymember", "byowner", "members", "owners", "email", "emailcarol", "ldapcarol", "social", "login", "dsobj" };
		for (String call : calls) {
			try {
				Object r = switch (call) {
					case "byid" -> ds.findCommunityByID("c1", null);
					case "byname" -> ds.findCommunitiesByName("e", null, 10);
					case "bymember" -> ds.findCommunitiesByMember("alice", null);
					case "byowner" -> ds.findCommunitiesByOwner("alice", null);
					case "members" -> ds.findMembersByCommunity("c1", null);
					case "owners" -> ds.findOwnersByCommunity("c1", null);
					case "email" -> ds.searchUserByExactEmailMatch("alice@example.com", null);
					case "emailcarol" -> ds.searchUserByExactEmailMatch("carol@example.com", null);
					case "ldapcarol" -> ds.findUserByEmail("carol@example.com", null);
					case "social" -> ds.hasSocialConnection(ds.findUserByID("alice", null), ds.findUserByID("bob", null));
					case "login" -> ds.searchAccountByExactLoginUserNameMatch("bob");
					case "dsobj" -> ds.searchDSObjectByExactIdMatch("bob", 0);
					default -> null;
				};
				System.out.println("CALL " + call + " = " + r);
			} catch (Exception e) {
				System.out.println("CALL " + call + " FAILED " + e);
				e.printStackTrace(System.out);
			}
		}
	}

	static String prop(String k, String v) {
		return "<property name=\"" + k + "\">" + v + "</property>\n";
	}
}
