/*
 * Runs the example's service and user SPI calls. services points both install-root properties at
 * example/profile, so the service configuration is read from that profile's cell folder, and
 * prints ServiceHelper's installed and enabled services with each enabled service's URLs. user
 * starts the LDAP server as Directory does, sets catalina.home to the example tomcat folder and
 * prints one user's fields.
 */
package example;

import com.ibm.connections.spi.service.Service;
import com.ibm.connections.spi.service.ServiceHelper;
import com.ibm.connections.spi.user.User;
import com.ibm.connections.spi.user.UserHelper;
import com.ibm.connections.spi.user.UserNotFoundException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for the service/user SPI. "services" lists the installed and enabled services and
 * their URLs from the LotusConnections-config.xml of the server profile example/profile (cell01);
 * "user" starts the Tomcat mode as Directory does and looks a user up by e-mail (an argument with @) or login id.
 *
 * Usage: spi services | spi user LOGIN-OR-EMAIL
 */
public class Spi {

    public static void main(String[] args) throws Exception {
        // The same home choice as Directory: example.home, else example when run from the project
        // root.
        File home = new File(System.getProperty("example.home", new File("example/tomcat").isDirectory() ? "example" : "."));
        String call = args.length > 0 ? args[0] : "";
        if (call.equals("services")) {
            File profile = new File(home, "profile");
            // Setting was.install.root makes the configuration use its server path, built from
            // user.install.root, so both name the profile.
            System.setProperty("was.install.root", profile.getAbsolutePath());
            System.setProperty("user.install.root", profile.getAbsolutePath());
            services();
        } else if (call.equals("user") && args.length > 1) {
            File catalina = new File(home, "tomcat");
            Matcher url = Pattern.compile("java.naming.provider.url\">([^<]+)<")
                    .matcher(Files.readString(new File(catalina, "conf/directory.services.xml").toPath()));
            if (!url.find()) {
                throw new IllegalStateException("no java.naming.provider.url in directory.services.xml");
            }
            // The server has to listen before the lookup; the finally block stops it on every
            // outcome.
            InMemoryDirectoryServer ldap = Directory.startLdap(new File(home, "ldap/example.ldif"), URI.create(url.group(1).trim()).getPort());
            try {
                System.setProperty("catalina.home", catalina.getAbsolutePath());
                user(args[1]);
            } catch (UserNotFoundException e) {
                System.out.println("no such user: " + args[1]);
            } finally {
                ldap.shutDown(true);
            }
        } else {
            System.out.println("usage: spi services | spi user LOGIN-OR-EMAIL");
        }
    }

    static void services() throws Exception {
        ServiceHelper helper = ServiceHelper.INSTANCE();
        System.out.println("installed: " + helper.getInstalledServices());
        System.out.println("enabled:   " + helper.getEnabledServices());
        // Only enabled services are asked for URLs.
        for (Service service : helper.getEnabledServices()) {
            System.out.println(service + ": " + service.getServiceURL() + "  inter-service: " + service.getInterServiceURL());
        }
    }

    static void user(String key) throws Exception {
        UserHelper users = UserHelper.INSTANCE();
        User user;
        if (key.contains("@")) {
            user = users.getUserByEmailAddress(key);
        } else {
            user = users.getUserByLoginID(key);
        }
        System.out.println("extId=" + user.getExtID() + " name=" + user.getDisplayName() + " email=" + user.getEmailAddress()
                + " status=" + user.getStatus() + " logins=" + user.getLoginIDs());
    }
}
