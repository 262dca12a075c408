package example;

import com.ibm.connections.directory.services.DSProviderFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The host's part in application-server mode: points was.install.root and user.install.root at
 * example/profile (one cell, config/cells/cell01), starts the LDAP server from example/ldap/example.ldif
 * on the port of the active registry's host in the cell's security.xml, and runs the same calls as
 * the Tomcat mode (see Directory). With "vmm" first, the member manager is the active registry.
 *
 * Usage: was [vmm] CALL ARG...
 */
public class AppServer {

    public static void main(String[] args) throws Exception {
        File home = new File(System.getProperty("example.home", new File("example/profile").isDirectory() ? "example" : "."));
        File profile = new File(home, "profile");
        if (args.length > 0 && args[0].equals("vmm")) {
            profile = memberManagerProfile(profile);
            args = Arrays.copyOfRange(args, 1, args.length);
        }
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

    /**
     * A copy of the profile in a temporary folder with the member manager (WIMUserRegistry_1, configured in the
     * cell's wim/ folder) as the active registry, so that the start picks VMMServiceProvider.
     */
    static File memberManagerProfile(File shipped) throws IOException {
        Path from = shipped.toPath(), copy = Files.createTempDirectory("profile");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        Path security = copy.resolve("config/cells/cell01/security.xml");
        Files.writeString(security, Files.readString(security).replace("activeUserRegistry=\"LDAPUserRegistry_1\"",
                "activeUserRegistry=\"WIMUserRegistry_1\""));
        return copy.toFile();
    }
}
