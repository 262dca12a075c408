/*
 * Starts an in-memory LDAP server from the example LDIF on the port named in the example's
 * directory.services.xml, points catalina.home at the example tomcat folder, and checks UserHelper
 * lookups for found users, a missing user and a stopped directory.
 */
package com.ibm.connections.spi.user;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.connections.spi.ConnectionsRuntimeException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User lookups through the Tomcat-mode provider: catalina.home is the example's tomcat folder and the
 * in-memory LDAP server, loaded from the example's LDIF, listens on the port its directory.services.xml names.
 */
class UserHelperTest
{
	private static InMemoryDirectoryServer ldap;

	@BeforeAll
	static void startDirectory() throws Exception
	{
		File conf = new File("../example/tomcat/conf/directory.services.xml");
		Matcher url = Pattern.compile("java.naming.provider.url\">([^<]+)<").matcher(Files.readString(conf.toPath()));
		assertTrue(url.find());
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A null schema turns schema checking off, so LDIF entries load whatever their attributes.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
				URI.create(url.group(1).trim()).getPort(), null));
		ldap = new InMemoryDirectoryServer(config);
		// The true flag clears any existing entries before the import.
		ldap.importFromLDIF(true, new File("../example/ldap/example.ldif"));
		ldap.startListening();
		// The provider finds its conf under catalina.home, so it is set before any lookup runs.
		System.setProperty("catalina.home", new File("../example/tomcat").getAbsolutePath());
	}

	@AfterAll
	static void stopDirectory()
	{
		ldap.shutDown(true);
	}

	@Test
	void looksUsersUpThroughTheDirectoryAndFailsWithTheProvider() throws Exception
	{
		User alice = UserHelper.INSTANCE().getUserByLoginID("alice");
		assertEquals("alice", alice.getExtID());
		assertEquals("Alice Adams", alice.getDisplayName());
		assertEquals("alice@example.com", alice.getEmailAddress());
		assertEquals(User.Status.ACTIVE, alice.getStatus());
		assertTrue(alice.getLoginIDs().containsAll(List.of("alice", "alice@example.com")));
		assertEquals("Bob Brown", UserHelper.INSTANCE().getUserByEmailAddress("bob@example.com").getDisplayName());
		assertEquals("carol@example.com", UserHelper.INSTANCE().getUserByExtID("carol").getEmailAddress());

		// An unknown ext id gives UserNotFoundException, not a null user.
		assertThrows(UserNotFoundException.class, () -> UserHelper.INSTANCE().getUserByExtID("nobody"));

		// With the directory down the lookup cannot reach LDAP, and the test expects
		// ConnectionsRuntimeException rather than UserNotFoundException; the AfterAll shutdown
		// then runs on a server already stopped.
		ldap.shutDown(true);
		assertThrows(ConnectionsRuntimeException.class, () -> UserHelper.INSTANCE().getUserByEmailAddress("dave@example.com"));
	}
}
