/*
 * Sends HTTP GET queries to remote directory feeds and turns their Atom responses into a DSXObject
 * or a list of ID strings. search and searchForIDList both pick a base URL and a matching HTTP
 * client by objectType and build the request URL with URLComposer. They then check the status code
 * and Content-Type and pass the body to parseFeedData or parseIdFeedData. Those two parse methods
 * share a static stack-based pool of SAX parsers. If the pool yields none, they build a one-off
 * parser with external entities disabled. Any exception in the request path is rethrown as
 * DSOutOfServiceException, and the finally blocks release the connection and close the body
 * stream.
 */
package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSOutOfServiceException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.DSIdFeedHandler;
import com.ibm.connections.directory.services.util.DSXObjectHandler;
import com.ibm.connections.directory.services.util.ResourceBundleHelper;
import com.ibm.connections.directory.services.util.SaxParserPoolFactory;
import com.ibm.connections.directory.services.util.URLComposer;
import com.ibm.connections.httpClient.ServerToServerHttpClient;
import com.ibm.connections.httpClient.ServerToServerHttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.StackObjectPool;

public class DSXSearchEngine {

	private static Log LOGGER = LogFactory.getLog(DSXSearchEngine.class);
	private static Log CALL_STACK = LogFactory.getLog("WaltzDSXCallStackTrace");

	/**
	 * Each client is created once, when the class loads: it gets its auth alias only if that
	 * service's auth flag is enabled at that moment, otherwise a null alias, so later config
	 * changes do not reach these clients.
	 */
	private static ServerToServerHttpClient _wpiHttpClient = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(ConfigHelper.is_WPIAuthEnabled() ? ConfigHelper.get_WPIAuthAlias() : null);

	private static ServerToServerHttpClient _wciHttpClient = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(ConfigHelper.is_WCIAuthEnabled() ? ConfigHelper.get_WCIAuthAlias() : null);

	private static ServerToServerHttpClient _wdiHttpClient = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(ConfigHelper.is_WDIAuthEnabled() ? ConfigHelper.get_WDIAuthAlias() : null);

	private static ServerToServerHttpClient _woiHttpClient = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(ConfigHelper.is_WOIAuthEnabled() ? ConfigHelper.get_WOIAuthAlias() : null);
	
	private static SaxParserPoolFactory poolFactory = new SaxParserPoolFactory();
	/**
	 * Shared by both parse methods through borrowParser and returnParser; parsers come from
	 * SaxParserPoolFactory, and idle ones are kept on a stack.
	 */
	private static ObjectPool SaxParser_Pool = new StackObjectPool(poolFactory);
	/**
	 * These counters feed only the throttled debug logging in borrowParser and returnParser.
	 */
	private static int iBorrowCount = 0;
	private static int iReturnCount = 0;

	private static ServerToServerHttpClient _wscHttpClient = ServerToServerHttpClientFactory.INSTANCE.getHttpClient(ConfigHelper.is_WSCAuthEnabled() ? ConfigHelper.get_WSCAuthAlias() : null);

	private static ResourceBundleHelper _rbh = new ResourceBundleHelper(DSXSearchEngine.class);

	private static SAXParser borrowParser() throws Exception {

		SAXParser parser = null;

		// The cast assumes SaxParserPoolFactory produces SAXParser instances; a null result is
		// passed on so callers can fall back to a standalone parser.
		parser = (SAXParser) SaxParser_Pool.borrowObject();

		if (parser != null) {

			iBorrowCount++;
			// The modulo test logs on the 1st, 1001st, 2001st borrow and so on, keeping debug
			// output to one line per thousand borrows.
			if (LOGGER.isDebugEnabled() && (iBorrowCount % 1000) == 1) {
				LOGGER.debug("WALTZ: DSXSearchEngine borrowed SAXParser from for StackObjectPool: " + iBorrowCount + " times, " + "SaxParser_Pool.getNumActive:" + SaxParser_Pool.getNumActive() + "   "
						+ "SaxParser_Pool.getNumIdle:" + SaxParser_Pool.getNumIdle());
			}

		}

		return parser;
	}

	private static void returnParser(SAXParser parser) throws Exception {
		// Resetting before the parser goes back means the next borrower starts without state left
		// over from this parse.
		parser.reset();
		if (parser != null) {
			SaxParser_Pool.returnObject(parser);
			iReturnCount++;
			if (LOGGER.isDebugEnabled() && (iReturnCount % 1000) == 1) {
				LOGGER.debug("WALTZ: DSXSearchEngine returned SAXParser from for StackObjectPool: " + iReturnCount + " times, " + "SaxParser_Pool.getNumActive:" + SaxParser_Pool.getNumActive() + "   " + "SaxParser_Pool.getNumIdle:"
						+ SaxParser_Pool.getNumIdle());
			}
		}
	}

	protected static DSXObject parseFeedData(InputStream inputStream) throws IOException, Exception {

		boolean bParserFromPool = true;
		SAXParser parser = borrowParser();
		if (null == parser) { // pool gave no parser, create a standalone one
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// With both external entity features off, the parser does not load or expand external
			// entities declared in a feed it receives.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			bParserFromPool = false;
		}
		DSXObjectHandler dsxObjectHandler = new DSXObjectHandler();
		// The handler builds the DSXObject from SAX events while parsing, so its result is only
		// complete once parse returns.
		parser.parse(inputStream, dsxObjectHandler);
		inputStream.close();
		// Only a pooled parser is handed back; a standalone one is simply dropped.
		if(bParserFromPool){
			returnParser(parser);
		}
		return dsxObjectHandler.get_dsxObject();

	}

	/**
	 * Works like parseFeedData, but DSIdFeedHandler collects the feed's IDs into a list instead of
	 * building a DSXObject.
	 */
	protected static List<String> parseIdFeedData(InputStream inputStream) throws IOException, Exception {
		boolean bParserFromPool = true;
		SAXParser parser = borrowParser();
		if (null == parser) { // pool gave no parser, create a standalone one
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			bParserFromPool = false;
		}
		DSIdFeedHandler handler = new DSIdFeedHandler();
		parser.parse(inputStream, handler);
		inputStream.close();
		if(bParserFromPool){
			returnParser(parser);
		}
		return handler.getIDList();
	}

	public static DSXObject search(String api, Hashtable<?, ?> table, int objectType) throws DSException {
		GetMethod httpGet = null;
		InputStream is = null;

		// This empty object is returned as is when fault tolerance lets a non-Atom response
		// through without parsing.
		DSXObject dsxObject = new DSXObject();

		try {

		    String feed = null;
		    ServerToServerHttpClient httpClient = null;
		    
		    // Maps objectType 0, 2, 4, 8 and 18 to a service URL and client. Any other value
		    // leaves feed and httpClient null, so the call fails before a response is read and
		    // ends as DSOutOfServiceException.
		    switch (objectType) {
		    case 0:
		        feed = ConfigHelper.get_WPIUrl();
		        httpClient = _wpiHttpClient;
		        break;
		    case 2:
		        feed = ConfigHelper.get_WCIUrl();
		        httpClient = _wciHttpClient;
		        break;
			case 4:
				feed = ConfigHelper.get_WDIUrl();
				httpClient = _wdiHttpClient;
				break;
			case 8:
		        feed = ConfigHelper.get_WOIUrl();
		        httpClient = _woiHttpClient;
		        break;
		    case 18:
		        feed = ConfigHelper.get_WSCUrl();
		        httpClient = _wscHttpClient;
		        break;
		    }
		    
		    URL url = URLComposer.composeURL(feed, api, table);

			String urlString = url.toString();
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: DSX URL= " + urlString);
			}
			
	        // When the call-stack logger is at debug, every frame of the current thread is logged
	        // so the caller of this search can be traced.
	        if(CALL_STACK.isDebugEnabled()) {
		        for (StackTraceElement ste: Thread.currentThread().getStackTrace()) {
		            CALL_STACK.debug("WALTZ: CALL STACK - " + ste);
		        }
		    }
			
			httpGet = new GetMethod(urlString);

			int statusCode = httpClient.executeMethod(httpGet);
 
            // With fault tolerance on, a non-200 status does not fail here. For example, a 500
            // reply with an HTML body skips the parse branch and returns the empty DSXObject.
            if (statusCode != HttpStatus.SC_OK && !ConfigHelper.is_WCIFaultToleranceEnabled()) {

				String err = _rbh.getString("err.status.interservice.communication", url.toString(), Integer.toString(statusCode));
				throw new DSOutOfServiceException(err);
			}

			is = httpGet.getResponseBodyAsStream();

			Header contentTypeHeader = httpGet.getResponseHeader("Content-Type");
			String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;

			// startsWith accepts a header with parameters such as
			// "application/atom+xml;charset=UTF-8", while a missing header counts as non-Atom.
			if (contentType != null && contentType.startsWith("application/atom+xml")) {

				if (is != null) {

					dsxObject = parseFeedData(is);
				}
			} else if (!ConfigHelper.is_WCIFaultToleranceEnabled()) {

				String err = _rbh.getString("err.content.interservice.communication", url.toString(), contentType);

				if (LOGGER.isErrorEnabled()) {
					LOGGER.error(err);
					
					// Logs an extra marker when the response carries X-LConn-Auth set to false,
					// which helps separate auth failures from other wrong content types.
					if (headerIndicatesNotAuthenticated(httpGet)) {
					    LOGGER.error("X-LConn-Auth=false");
					}
					
					// The rest of the body is read only to put it in the error log, and only when
					// error logging is enabled.
					String response = IOUtils.toString(is, httpGet.getResponseCharSet());
					LOGGER.error(httpGet.getPath() + " returned: " + response);
				}

				// This exception is caught by the catch below like any other and wrapped in a new
				// DSOutOfServiceException.
				throw new DSOutOfServiceException(err);
			}
		} catch (Exception e) {

			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("WALTZ: DSX: Throwing a DSOutOfServiceException");
			}
			
			if(CALL_STACK.isDebugEnabled()) {
		        for (StackTraceElement ste: Thread.currentThread().getStackTrace()) {
		            LOGGER.trace("WALTZ: CALL STACK - " + ste);
		        }
		    }
			
			// Wrapping keeps the original exception as the cause, so callers see one exception
			// type for status, content, parse and I/O failures alike.
			throw new DSOutOfServiceException(e);
		} finally {

			if (httpGet != null) {
				// Releasing in finally returns the connection to the client on success and on
				// failure alike.
				httpGet.releaseConnection();
			}

			if (is != null) {
				// The stream may already be closed by a parse method; a second close that throws
				// IOException is only printed, so it cannot hide the result or the exception.
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return dsxObject;
	}

	/**
	 * Follows the same request, status and content checks as search, but yields the feed's IDs.
	 * Its switch has no case 4, so objectType 4 leaves the client null and fails here.
	 */
	public static List<String> searchForIDList(String api, Hashtable<?, ?> table, int objectType) throws DSException {

        GetMethod httpGet = null;
        InputStream is = null;
        // Collections.emptyList is immutable, so callers given the default result cannot add to
        // it.
        List<String> result = Collections.emptyList();

        try {

            String feed = null;
            ServerToServerHttpClient httpClient = null;
            
            switch (objectType) {
            case 0:
                feed = ConfigHelper.get_WPIUrl();
                httpClient = _wpiHttpClient;
                break;
            case 2:
                feed = ConfigHelper.get_WCIUrl();
                httpClient = _wciHttpClient;
                break;
            case 8:
                feed = ConfigHelper.get_WOIUrl();
                httpClient = _woiHttpClient;
                break;
            case 18:
                feed = ConfigHelper.get_WSCUrl();
                httpClient = _wscHttpClient;
                break;
            }
            
            URL url = URLComposer.composeURL(feed, api, table);
            
            String urlString = url.toString();
            
            if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: DSX URL= " + urlString);
			}
			
	        if(CALL_STACK.isDebugEnabled()) {
		        for (StackTraceElement ste: Thread.currentThread().getStackTrace()) {
		            CALL_STACK.debug("WALTZ: CALL STACK - " + ste);
		        }
		    }
            
            httpGet = new GetMethod(urlString);

            int statusCode = httpClient.executeMethod(httpGet);
            
            // The same fault-tolerance flag as in search decides whether a non-200 status stops
            // this call.
            if (statusCode != HttpStatus.SC_OK && !ConfigHelper.is_WCIFaultToleranceEnabled()) {

                String err = _rbh.getString("err.status.interservice.communication", url.toString(), Integer.toString(statusCode));
                throw new DSOutOfServiceException(err);
            }

            is = httpGet.getResponseBodyAsStream();

            Header contentTypeHeader = httpGet.getResponseHeader("Content-Type");
            String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;

            if (contentType != null && contentType.startsWith("application/atom+xml")) {

                if (is != null) {

                    // The list from parseIdFeedData replaces the empty default only for an Atom
                    // response with a body.
                    result = parseIdFeedData(is);
                }
            } else if (!ConfigHelper.is_WCIFaultToleranceEnabled()) {

                String err = _rbh.getString("err.content.interservice.communication", url.toString(), contentType);

                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error(err);
                    
                    if (headerIndicatesNotAuthenticated(httpGet)) {
                        LOGGER.error("X-LConn-Auth=false");
                    }
                    
                    String response = IOUtils.toString(is, httpGet.getResponseCharSet());
                    LOGGER.error(httpGet.getPath() + " returned: " + response);
                }

                throw new DSOutOfServiceException(err);
            }
        }
        catch (Exception e) {

			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("WALTZ: DSX: Throwing a DSOutOfServiceException");
			}
			
			if(CALL_STACK.isDebugEnabled()) {
		        for (StackTraceElement ste: Thread.currentThread().getStackTrace()) {
		            LOGGER.trace("WALTZ: CALL STACK - " + ste);
		        }
		    }
			
			throw new DSOutOfServiceException(e);
		} finally {

            if (httpGet != null) {
                httpGet.releaseConnection();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
	
	/**
	 * Both header name and value are compared ignoring case, so "x-lconn-auth: FALSE" also counts
	 * as not authenticated; any other value returns false.
	 */
	private static boolean headerIndicatesNotAuthenticated(GetMethod method) {
	    Header[] headers = method.getResponseHeaders();
	    for (Header header : headers) {
	        if (header.getName().equalsIgnoreCase("X-LConn-Auth") 
	            && header.getValue().equalsIgnoreCase("false")) {
	            return true;
	        }
	    }
	    return false;
	}
}
