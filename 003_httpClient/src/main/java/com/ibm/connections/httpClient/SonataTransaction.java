package com.ibm.connections.httpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.FactoryConfigurationError;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The SonataTransaction class is used to retrieve authentication cookies from Sonata servers.
 * 
 */
public class SonataTransaction {

  /**
   * <p>
   * This class defines all transaction states.
   * </p>
   */
  public static class TransactionState {

    /** The unknown transaction state. **/
    public static final int UNKNOWN = -1;

    /** The GET method to retrieve cookies from server. **/
    public static final int GET_NORMAL = 0;

    /** The GET method to retrieve HTML form from server. **/
    public static final int GET_SAML_FORM = 1;

    /** The POST method to retrieve cookies from server. **/
    public static final int POST_SAML_FORM = 2;
  }

  private static Log LOGGER = LogFactory.getLog(CookiesUtil.class);
  private static Log HLOGGER = LogFactory.getLog("SonataHttpHeader");
  private static Log BLOGGER = LogFactory.getLog("SonataHttpBody");

  /**
   * One connection manager serves every call; each call creates its own HttpClient and cookie
   * state on top of it.
   */
  private static final HttpConnectionManager _connectionManager = ConnectionManagerHelper
      .getInstance().get_connectionManger();

  /**
   * <p>
   * Retrieves the cookies based on the transaction state
   * </p>
   * <p>
   * The retrieved cookies are filtered before they are returned. The returned SonataRxPacket holds
   * the Location header and cookies of the HTTP response and, for GET requests, the parsed HTML
   * form. If the request fails, the packet is returned with whatever was collected so far.
   * </p>
   * 
   * @param txPacket
   *          Sonata transaction information
   * 
   * @return The filtered result cookies
   */
  public static SonataRxPacket retrieveCookies(SonataTxPacket txPacket) {

    // A new client per call means cookies carry over between calls only through the packets.
    HttpClient client = new HttpClient(_connectionManager);

    client.getParams().setParameter("http.protocol.single-cookie-header",
        ConnectionsConfigHelper.is_singleCookieHeader());
    client.getParams().setCookiePolicy(ConnectionsConfigHelper.get_cookiePolicy());

    HttpMethod method = null;

    String methodName = txPacket.getMethodName();
    String URL = txPacket.getURL();
    SonataHTMLForm sonataHtmlForm = txPacket.getHTMLForm();

    // Any method name other than "GET" or "POST" leaves method null, and the first later use of it
    // throws NullPointerException.
    if (methodName.equals("GET")) {
      method = new GetMethod(URL);
    } else if (methodName.equals("POST")) {
      method = new PostMethod(URL);
    }

    if (LOGGER.isDebugEnabled())
      LOGGER.debug("SONATA: HTTP request method = " + methodName);

    Cookie[] cookies = txPacket.getCookies();

    // Seeds the client with the caller's cookies only when some exist and are still valid;
    // otherwise the request goes out with none.
    if (!CookiesUtil.isCookiesNotFound(cookies) && !CookiesUtil.isCookiesExpired(cookies)) {
      // Clear existing cookies
      client.getState().clearCookies();

      // Add given cookies
      client.getState().addCookies(cookies);

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("SONATA: HTTP request cookies...");
        CookiesUtil.logCookiesInfo(cookies);
      }
    }

    SonataRxPacket rxPacket = new SonataRxPacket();

    Cookie[] rxCookies = null;
    int statusCode = 0;

    // for POST transition state, add form data to request body
    if (methodName.equals("POST")) {
      // A POST requires a packet form set to non-null, normally the one parsed from the preceding
      // GET.
      HashSet<HashMap<String, String>> inputs = sonataHtmlForm.getInputSet();

      for (HashMap<String, String> input : inputs) {
        String type = input.get("type");
        String name = input.get("name");
        String value = input.get("value");
        // Hidden and submit fields are sent with the page's own values; empty names or values are
        // dropped.
        if (type.equalsIgnoreCase("hidden") || type.equalsIgnoreCase("submit")) {
          if (name != null && name.length() > 0 && value != null && value.length() > 0)
            ((PostMethod) method).addParameter(name, value);
        } else if (type.equalsIgnoreCase("text") || type.equals("")) {
          if (name != null
              && name.length() > 0
              && (name.contains("username") || name.contains("Username") || name.contains("USER")))
            ((PostMethod) method).addParameter(name, txPacket.getUsername());
        } else if (type.equalsIgnoreCase("password")) {
          if (name != null
              && name.length() > 0
              && (name.contains("password") || name.contains("Password") || name
                  .contains("PASSWORD")))
            ((PostMethod) method).addParameter(name, txPacket.getPassword());
        }
      }
    }

    method.getParams().setCookiePolicy(ConnectionsConfigHelper.get_cookiePolicy());
    // Redirects are not followed so a 302 Location header and the cookies set alongside it come
    // back to the caller.
    method.setFollowRedirects(false);

    // add Referer to request header
    if (txPacket.getReferer() != null) {
      method.addRequestHeader("Referer", txPacket.getReferer());
      if (LOGGER.isDebugEnabled())
        LOGGER.debug("SONATA: HTTP request referer = " + txPacket.getReferer());
    }

    try {

      // invoke HTTP method to access the host
      statusCode = client.executeMethod(method);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("SONATA: HTTP request URL = " + URL);
        LOGGER.debug("SONATA: HTTP status code = " + statusCode);
        LOGGER.debug("SONATA: HTTP status line = " + method.getStatusLine());
      }

      if (HLOGGER.isDebugEnabled()) {
        Header[] headers = method.getResponseHeaders();
        for (Header header : headers)
          HLOGGER.debug("SONATA: HTTP response header - '" + header.getName() + "="
              + header.getValue());
      }

      // A 302 counts as success because login flows set cookies on the redirect.
      if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
        // x: If the HTTP response is sucessful, retrieve cookies from the HTTP client

        rxCookies = client.getState().getCookies();
        // Cookies are taken from the client state, which also holds the request cookies, and then
        // filtered.
        rxCookies = CookiesUtil.filterCookies(rxCookies);

        if (!CookiesUtil.isCookiesNotFound(rxCookies) && !CookiesUtil.isCookiesExpired(rxCookies)) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SONATA: HTTP response cookies...");
            CookiesUtil.logCookiesInfo(rxCookies);
          }
        }

        rxPacket.setCookies(rxCookies);

        Header header = method.getResponseHeader("Location");

        if (header != null) {
          String location = (header.getValue());
          rxPacket.setLocation(location);

          LOGGER.debug("SONATA: HTTP response location = " + location);
        }

      } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {

        // x: Process challenge
        Header authHeader = method.getResponseHeader("WWW-Authenticate");
        if (authHeader != null) {
          String challenge = authHeader.getValue();
          LOGGER.debug("SONATA: WWW-Authenticate from response header = " + challenge);
        }

        // x:Process referral information in HTTP header
        Header locationHeader = method.getResponseHeader("Location");

        if (locationHeader != null) {

          String location = locationHeader.getValue();

          rxPacket.setLocation(location);

          LOGGER.debug("SONATA: Location from response header = " + location);
        }
      }

      // Any GET response, whatever its status, is parsed for a form; a page without one sets the
      // form to null.
      if (methodName.equals("GET")) {
        sonataHtmlForm = SonataHTMLParser.parseHTMLForm(method.getResponseBodyAsStream());
        rxPacket.setHTMLForm(sonataHtmlForm);
      }

      if (BLOGGER.isDebugEnabled()) {
        // The body was already read as a stream above for GET, so this logged text may be
        // incomplete.
        BLOGGER.debug("SONATA: HTTP response body = " + method.getResponseBodyAsString());
      }

    } catch (HttpException e) {
      LOGGER.debug("SONATA: retrieving cookies caused HttpException '" + e
          + "'in HTTP request with URL '" + URL + "'");
      e.printStackTrace();
      // Returns the partial packet rather than throwing; the finally block still releases the
      // connection.
      return rxPacket;
    } catch (IOException e) {
      LOGGER.debug("SONATA: retrieving cookies caused IOException '" + e
          + "'in HTTP request with URL '" + URL + "'");
      e.printStackTrace();
      return rxPacket;
    } catch (FactoryConfigurationError e) {
      LOGGER.debug("SONATA: retrieving cookies caused FactoryConfigurationError '" + e
          + "'in HTTP request with URL '" + URL + "'");
      e.printStackTrace();
      return rxPacket;
    } catch (Exception e) {
      LOGGER.debug("SONATA: retrieving cookies caused Exception '" + e
          + "'in HTTP request with URL '" + URL + "'");
      e.printStackTrace();
      return rxPacket;
    } finally {
      // x: Release the connection
      method.releaseConnection();
    }

    return rxPacket;
  }

}
