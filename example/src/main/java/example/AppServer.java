package example;

import com.ibm.connections.directory.services.DSProviderFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in application-server mode: points was.install.root and user.install.root at
 * example/profile (one cell, config/cells/cell01), starts the LDAP server from example/ldap/example.ldif
 * on the port of the active registry's host in the cell's security.xml, and runs the same calls as
 * the Tomcat mode (see Directory).
 *
 * Usage: was CALL ARG...
 */
public class AppServer {

    public static void main(String[] args) throws Exception {
        File home = new File(System.getProperty("example.home", new File("example/profile").isDirectory() ? "example" : "."));
        File profile = new File(home, "profile");
        String security = new String(Files.readAllBytes(new File(profile, "config/cells/cell01/security.xml").toPath()), "UTF-8");
        Matcher port = Pattern.compile("<hosts [^>]*port=\"(\\d+)\"").matcher(security);
        if (!port.find()) {
            throw new IllegalStateException("no LDAP host port in security.xml");
        }
        var ldap = Directory.startLdap(new File(home, "ldap/example.ldif"), Integer.parseInt(port.group(1)));
        try {
            System.setProperty("was.install.root", profile.getAbsolutePath());
            System.setProperty("user.install.root", profile.getAbsolutePath());
            Directory.run(DSProviderFactory.INSTANCE.getProfileProvider(), args);
        } finally {
            ldap.shutDown(true);
        }
    }
}
