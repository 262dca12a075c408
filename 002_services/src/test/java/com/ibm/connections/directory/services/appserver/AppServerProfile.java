package com.ibm.connections.directory.services.appserver;

import com.ibm.connections.directory.services.tomcat.TomcatLdap;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Does the host's part for the application-server tests, as the example does: a copy of the
 * example's server profile (example/profile, cell cell01) in a temporary folder with the test's
 * changes, the example's LDAP server on a free port written into the copy, and was.install.root and
 * user.install.root pointing at the copy.
 */
final class AppServerProfile {

	/**
	 * Paths are relative to the copy's root, with "/" separators.
	 */
	static final String CELL = "config/cells/cell01/";
	static final String SECURITY = CELL + "security.xml";
	static final String LCC = CELL + "LotusConnections-config/LotusConnections-config.xml";
	static final String HYSTRIX = CELL + "LotusConnections-config/hystrix-config.properties";
	static final String DIRECTORY = CELL + "directory.services.xml";
	static final String WIM = CELL + "wim/config/wimconfig.xml";

	final Path root;

	private AppServerProfile(Path root) {
		this.root = root;
	}

	/** A copy of the shipped profile (linked files are copied as files). */
	static AppServerProfile copy() throws Exception {
		Path shipped = new File(TomcatLdap.EXAMPLE, "profile").toPath();
		Path root = Files.createTempDirectory("profile");
		try (Stream<Path> files = Files.walk(shipped)) {
			// Files.walk yields a directory before its contents, so the parent always exists
			// before a file is copied. Resolving by string lets paths cross file systems.
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = root.resolve(shipped.relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to);
				}
			}
		}
		return new AppServerProfile(root);
	}

	/** Replaces text in a file of the copy; the text must be there. */
	AppServerProfile edit(String file, String text, String replacement) throws Exception {
		Path path = root.resolve(file);
		String content = Files.readString(path);
		// Fails rather than silently leaving the shipped text. Every occurrence is replaced.
		if (!content.contains(text)) {
			throw new IllegalArgumentException("no '" + text + "' in " + file);
		}
		Files.writeString(path, content.replace(text, replacement));
		return this;
	}

	AppServerProfile delete(String file) throws Exception {
		Files.delete(root.resolve(file));
		return this;
	}

	/** Starts the LDAP server on a free port, writes the port into the copy and enters application-server mode. */
	InMemoryDirectoryServer start() throws Exception {
		return start(0);
	}

	/** As above, the LDAP server answering a search with at most maxSizeLimit entries (0: no limit). */
	InMemoryDirectoryServer start(int maxSizeLimit) throws Exception {
		// Port 0 lets the system pick a free port; the actual one is read back.
		InMemoryDirectoryServer ldap = TomcatLdap.startLdap(0, maxSizeLimit);
		String port = String.valueOf(ldap.getListenPort());
		edit(SECURITY, "port=\"33389\"", "port=\"" + port + "\"");
		// directory.services.xml and wimconfig.xml are optional because tests may delete them
		// first. security.xml must hold the port.
		if (Files.exists(root.resolve(DIRECTORY))) {
			edit(DIRECTORY, "127.0.0.1:33389", "127.0.0.1:" + port);
		}
		if (Files.exists(root.resolve(WIM))) {
			edit(WIM, "port=\"33389\"", "port=\"" + port + "\"");
		}
		// JVM-wide and never reset here, so later tests in the same JVM still see this copy.
		System.setProperty("was.install.root", root.toString());
		System.setProperty("user.install.root", root.toString());
		return ldap;
	}
}
