package com.ibm.connections.directory.services.appserver;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import standin.DsxServer;

class VmmScratchTest {
	@Test
	void scratch() throws Exception {
		DsxServer dsx = new DsxServer(Paths.get("../example/dsx/dsx-data.properties")).start(0);
		AppServerProfile p = AppServerProfile.copy().delete(AppServerProfile.DIRECTORY)
			.edit(AppServerProfile.SECURITY, "activeUserRegistry=\"LDAPUserRegistry_1\"", "activeUserRegistry=\"WIMUserRegistry_1\"")
			.edit(AppServerProfile.LCC, "127.0.0.1:39080", "127.0.0.1:" + dsx.getPort()).edit(AppServerProfile.LCC, "profiles_directory_service_extension_enabled=\"false\"", "profiles_directory_service_extension_enabled=\"false\" communities_directory_service_extension_auth=\"None\"");
		p.start();
		DSProvider ds = DSProviderFactory.INSTANCE.getProfileProvider();
		System.out.println("PROVIDER " + ds.getClass());
		String B = "uid=bob,ou=people,dc=example,dc=com";
		String[] calls = { "id", "email", "principal", "principal2", "dn", "names", "gid", "gdn", "gnames", "gm", "gmn", "gmc", "gmcn", "mg", "mgn", "mgs", "comm", "commsByMember", "vc", "vcs", "container" };
		for (String call : calls) {
			try {
				Object r = switch (call) {
					case "id" -> ds.findUserByID("alice", null);
					case "email" -> ds.findUserByEmail("bob@example.com", null);
					case "principal" -> ds.findUserByPrincipal("carol", null);
					case "principal2" -> ds.findUserByPrincipal("carol@example.com", null);
					case "dn" -> ds.findUserByDN(B);
					case "names" -> ds.findUsersByName("a", null, 10);
					case "gid" -> ds.findGroupByID("staff", null);
					case "gdn" -> ds.findGroupByDN("cn=all,ou=groups,dc=example,dc=com");
					case "gnames" -> ds.findGroupsByName("st", null, 10);
					case "gm" -> ds.findGroupsByMember("bob", null, false);
					case "gmn" -> ds.findGroupsByMember("bob", null, true);
					case "gmc" -> ds.findGroupsByMember("carol", null, false);
					case "gmcn" -> ds.findGroupsByMember("carol", null, true);
					case "mg" -> ds.findMembersByGroup("all", null, false);
					case "mgn" -> ds.findMembersByGroup("all", null, true);
					case "mgs" -> ds.findMembersByGroup("staff", null, true);
					case "comm" -> ds.findCommunityByID("c1", null);
					case "commsByMember" -> ds.findCommunitiesByMember("alice", null);
					case "vc" -> ds.findVirtualContainerByID("$IC-C-M-c1");
					case "vcs" -> ds.findVirtualContainersByMember("alice");
					case "container" -> ((com.ibm.connections.directory.services.provider.VMMServiceProvider) ds).findContainerByID("$IC-C-M-c2");
					default -> null;
				};
				System.out.println("CALL " + call + " -> " + r);
			} catch (Throwable t) {
				System.out.println("CALL " + call + " !! " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
