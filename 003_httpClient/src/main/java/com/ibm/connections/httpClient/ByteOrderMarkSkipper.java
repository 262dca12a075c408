package com.ibm.connections.httpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

public class ByteOrderMarkSkipper {

    public static void main(String[] args) throws Exception {

		String CONNECTIONS_CONFIG_FILE = "LotusConnections-config.xml";
		String CONNECTIONS_CONFIG_FOLDER = "LotusConnections-config";
		
		System.setProperty("was.install.root","C:/IBM/WebSphere/AppServer");
		System.setProperty("user.install.root","C:/IBM/WebSphere/AppServer/profiles/AppSrv01");
		String userInstallRoot = System.getProperty("user.install.root");
		String cellName = "SAMPLEHOSTNode01Cell";
		String configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator + cellName
				+ File.separator + CONNECTIONS_CONFIG_FOLDER + File.separator + CONNECTIONS_CONFIG_FILE;
		File configFile = new File(configFilePath);

		// Validate the file to see if the format is OK
		XMLValidator.validate(configFile);
		Configuration config = loadConfigFile(configFile);
		
		if (config != null) {
			String authenticatorName = config.getString("customAuthenticator[@name]");
			if (authenticatorName != null) {
				System.out.println("Custom Authenticator = " + authenticatorName);
			}
		}
	}

	/*******************************************************************************
	* Use Apache's XML parser to parse our config file. Removing the byte order mark.
	*******************************************************************************/
    public static Configuration loadConfigFile(File xml) throws IOException, ConfigurationException {
			XMLConfiguration configuration = new XMLConfiguration();
			InputStream is = new FileInputStream(xml);
			PushbackInputStream pbis = new PushbackInputStream(is);
			int b = pbis.read();
			if (b == 0xEF) {
				pbis.skip(2); // we've already read the first byte
			} else {
				pbis.unread(b);
			}
			((FileConfiguration) configuration).load(pbis, "UTF-8");
			pbis.close();
			is.close();
			return configuration;
	}
}
