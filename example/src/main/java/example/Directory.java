/*
 * Runs one directory-services call in Tomcat mode for the example: it reads the LDAP URL from the
 * shipped directory.services.xml, starts the in-memory LDAP server on that URL's port, and for
 * community- and profile- calls also starts a DsxServer on a free port and writes a temporary conf
 * that names it. catalina.home then points at the shipped or the temporary tomcat folder before
 * run dispatches the call on the profile provider and prints the result. Both servers are stopped
 * in the finally block whatever the call does. AppServer reuses startLdap and run.
 */
package example;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import standin.DsxServer;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in Tomcat mode: starts the LDAP server on 127.0.0.1 from example/ldap/example.ldif
 * (on the port that example/tomcat/conf/directory.services.xml names), sets catalina.home to
 * example/tomcat and runs one call of the directory services.
 *
 * Usage: tomcat CALL ARG...  (calls are listed by running it without arguments)
 */
public class Directory {

    public static void main(String[] args) throws Exception {
        // exec:java runs in the directory Maven was started from: the project root or example/
        File home = new File(System.getProperty("example.home", new File("example/tomcat").isDirectory() ? "example" : "."));
        File catalina = new File(home, "tomcat");
        String conf = new String(Files.readAllBytes(new File(catalina, "conf/directory.services.xml").toPath()), "UTF-8");
        // The capture runs to the next <, and trim drops surrounding whitespace before the URI is
        // parsed for its port.
        Matcher url = Pattern.compile("java.naming.provider.url\">([^<]+)<").matcher(conf);
        if (!url.find()) {
            throw new IllegalStateException("no java.naming.provider.url in directory.services.xml");
        }
        InMemoryDirectoryServer ldap = startLdap(new File(home, "ldap/example.ldif"), URI.create(url.group(1).trim()).getPort());
        // community and profile lookups: the DSX stand-in on a free port and a copy of the conf naming it
        boolean profiles = args.length > 0 && args[0].startsWith("profile-");
        // && binds before ||, so this is profiles or a community- call; start(0) takes any free
        // port, read back later with getPort.
        DsxServer dsx = profiles || args.length > 0 && args[0].startsWith("community-")
                ? new DsxServer(new File(home, "dsx/dsx-data.properties").toPath()).start(0) : null;
        try {
            // The temporary folder holds only conf/directory.services.xml, the shipped conf with
            // the DSX properties added.
            System.setProperty("catalina.home", (dsx == null ? catalina : withDsx(conf, dsx.getPort(), profiles)).getAbsolutePath());
            run(DSProviderFactory.INSTANCE.getProfileProvider(), args);
        } finally {
            // dsx is null for every other call.
            if (dsx != null) {
                dsx.stop();
            }
            ldap.shutDown(true);
        }
    }

    /** A catalina.home whose conf is the given one plus the communities (and profiles) DSX settings. */
    static File withDsx(String conf, int port, boolean profiles) throws Exception {
        // Communities settings are always added; profiles only for profile calls.
        String settings = dsx("communities", port) + (profiles ? dsx("profiles", port) : "");
        File home = Files.createTempDirectory("tomcat-dsx").toFile();
        new File(home, "conf").mkdir();
        // The properties go just before each closing profileProvider tag, so they become children
        // of that element.
        Files.write(new File(home, "conf/directory.services.xml").toPath(),
                conf.replace("</profileProvider>", settings + "</profileProvider>").getBytes("UTF-8"));
        return home;
    }

    static String dsx(String service, int port) {
        String key = "<property name=\"com.ibm.connections.directory.services.waltz." + service + ".integration.service.";
        return key + "enabled\">true</property>" + key + "auth\">None</property>"
                + key + "url\">http://127.0.0.1:" + port + "/" + service + "</property>";
    }

    /** The in-memory LDAP server on 127.0.0.1:port, schema checking off, loaded from the LDIF. */
    static InMemoryDirectoryServer startLdap(File ldif, int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Schema checking is off so any LDIF attributes load.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // true clears existing entries before importing.
        server.importFromLDIF(true, ldif);
        server.startListening();
        return server;
    }

    static void run(DSProvider ds, String[] args) throws Exception {
        // Missing arguments become empty text and null; empty text falls to the usage message.
        String call = args.length > 0 ? args[0] : "";
        String a = args.length > 1 ? args[1] : null;
        // The third argument is read two ways: nested for group membership calls, digits for a
        // result limit; users-by-name al 5 gives max 5, and any other value means direct lookups
        // and max 10.
        boolean nested = args.length > 2 && args[2].equals("nested");
        int max = args.length > 2 && args[2].matches("\\d+") ? Integer.parseInt(args[2]) : 10;
        switch (call) {
            case "user-by-id":        System.out.println(ds.findUserByID(a, null)); break;
            case "user-by-email":     System.out.println(ds.findUserByEmail(a, null)); break;
            case "user-by-principal": System.out.println(ds.findUserByPrincipal(a, null)); break;
            case "user-by-dn":        System.out.println(ds.findUserByDN(a)); break;
            case "users-by-name":     System.out.println(ds.findUsersByName(a, null, max)); break;
            case "group-by-id":       System.out.println(ds.findGroupByID(a, null)); break;
            case "groups-by-name":    System.out.println(ds.findGroupsByName(a, null, max)); break;
            case "groups-of-member":  System.out.println(ds.findGroupsByMember(a, null, nested)); break;
            case "members-of-group":  System.out.println(ds.findMembersByGroup(a, null, nested)); break;
            case "org-by-id":         System.out.println(ds.findOrganizationByID(a)); break;
            case "org-by-url":        System.out.println(ds.findOrganizationByURL(a)); break;
            case "policy-by-id":      System.out.println(ds.findPolicyByID(a)); break;
            case "entitlements":      System.out.println(ds.getUserEntitlements(a, true)); break;
            case "visiting-orgs":     System.out.println(ds.getVisitingOrganizations(a)); break;
            case "community-by-id":   System.out.println(ds.findCommunityByID(a, null)); break;
            case "profile-by-email":  System.out.println(ds.searchUserByExactEmailMatch(a, null)); break;
            // An unknown or missing call prints usage and returns normally.
            default:
                System.out.println("usage: tomcat CALL ARG  with CALL one of: user-by-id, user-by-email, user-by-principal,"
                        + " user-by-dn, users-by-name PREFIX [MAX], group-by-id, groups-by-name PREFIX [MAX],"
                        + " groups-of-member USER nested|direct, members-of-group GROUP nested|direct, org-by-id,"
                        + " org-by-url, policy-by-id, entitlements, visiting-orgs, community-by-id, profile-by-email");
        }
    }
}
