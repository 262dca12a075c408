/*
 * Loads an XML configuration file after stepping past a UTF-8 byte order mark, so the parser
 * starts at the first real character. A command-line check builds a WebSphere cell configuration
 * path, passes the file to XMLValidator.validate, loads it and reports each directory service
 * reference.
 */
package com.ibm.connections.directory.services.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;

public class ByteOrderMarkSkipper {

    public static void main(String args[]) throws Exception {

        String CONNECTIONS_CONFIG_FILE = "LotusConnections-config.xml";
        String CONNECTIONS_CONFIG_FOLDER = "LotusConnections-config";

        // These properties are set and then read back, so the path below is built from these fixed
        // values, not from the process environment.
        System.setProperty("was.install.root","C:/IBM/WebSphere/AppServer");
        System.setProperty("user.install.root","C:/IBM/WebSphere/AppServer/profiles/AppSrv01");

        String userInstallRoot = System.getProperty("user.install.root");
        String cellName = "SAMPLEHOSTNode01Cell";

        String configFilePath = userInstallRoot
                + File.separator + "config"
                + File.separator + "cells"
                + File.separator + cellName
                + File.separator + CONNECTIONS_CONFIG_FOLDER
                + File.separator + CONNECTIONS_CONFIG_FILE;

        File configFile = new File(configFilePath);
        XMLValidator.validate(configFile);

        Configuration config = loadConfigFile(configFile);

        int i = 0;

        // Scans sloc:serviceReference entries by index until one has no serviceName;
        // loadConfigFile either returns an object or throws, so the loop ends only at that break.
        while (config != null) {

            String serviceName = config.getString("sloc:serviceReference(" + i + ")[@serviceName]");

            if (serviceName == null) {
                break;
            } else if (serviceName.equals("directory")) {
                System.out.println("Directory Services!!!");
            }
            i++;
        }

        return;
    }

    public static Configuration loadConfigFile(File xml) throws Exception {

        Configuration rc = null;

        XMLConfiguration configuration = new XMLConfiguration();

        InputStream is = new FileInputStream(xml);
        // The pushback buffer lets the first byte be put back when it does not start a BOM, so the
        // parser still sees the whole document.
        PushbackInputStream pbis = new PushbackInputStream(is);

        int b = pbis.read();

        // a leading 0xEF starts the UTF-8 byte order mark; skip its remaining two bytes
        if (b == 0xef) {
        	// Only the first byte is tested; the next two are discarded without checking their
        	// values.
        	pbis.skip(2);
        } else {
        	pbis.unread(b);
        }

        configuration.load(pbis,"UTF-8");
        pbis.close();
        is.close();

        rc = configuration;

        return rc;

    }

}
