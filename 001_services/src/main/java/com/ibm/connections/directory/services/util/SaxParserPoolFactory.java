/*
 * Commons Pool factory that creates non-validating SAX parsers from one shared factory set to skip
 * external entities and external DTDs. Activation, passivation and destruction do nothing and
 * validation always succeeds, so a parser is reused in whatever state it came back in.
 */
package com.ibm.connections.directory.services.util;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.PoolableObjectFactory;
import org.xml.sax.SAXException;

public class SaxParserPoolFactory implements PoolableObjectFactory {

  private int objectCount = 0;
  private static Log LOGGER = LogFactory.getLog(SaxParserPoolFactory.class);
  private SAXParserFactory factory = SAXParserFactory.newInstance();

  public SaxParserPoolFactory() {
    factory.setValidating(false);
    // do not resolve external entities or DTDs
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException | SAXException e) {
      // The features are set in order, so a failure leaves the earlier ones applied and the later
      // ones at the parser's defaults.
      if (LOGGER.isDebugEnabled())
        LOGGER.debug("SaxParserPoolFactory could not disable external entities: " + e);
    }
  }

	@Override
	public void activateObject(Object obj) throws Exception {
	}

	@Override
	public void destroyObject(Object obj) throws Exception {
	}

	@Override
	public Object makeObject() throws Exception {
	  try {
	    objectCount++;
	    // Logs on the 1st, 101st, 201st and every later hundredth parser created.
	    if (objectCount%100 == 1) {
        if (LOGGER.isDebugEnabled())
          LOGGER.debug("WALTZ: SaxParserPoolFactory.newSAXParser is making " + objectCount + " objects");
	    }
      SAXParser parser = factory.newSAXParser();
      return parser;
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
		// Reached only after a configuration failure, so the pool receives null instead of a
		// parser.
		return null;
	}

	@Override
	public void passivateObject(Object obj) throws Exception {
	}

	@Override
	public boolean validateObject(Object obj) {
		return true;
	}

}
