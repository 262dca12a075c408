/*
 * Parses the file with a namespace-aware SAX parser and a handler that ignores every event, so the
 * call returns only for well-formed XML and otherwise throws SAXException.
 */
package com.ibm.connections.httpClient;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks that a configuration file is well-formed XML.
 */
public class XMLValidator {

	public static void validate(File file) throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(file, new DefaultHandler());
	}
}
