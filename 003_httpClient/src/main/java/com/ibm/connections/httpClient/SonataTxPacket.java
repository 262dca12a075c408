/*
 * Carries the input for one HTTP exchange: the target URL and method, the user name and password
 * to fill into login form fields, an optional Referer, the cookies to send, and the form whose
 * inputs become the POST body.
 */
package com.ibm.connections.httpClient;

import java.io.Serializable;

import org.apache.commons.httpclient.Cookie;

public class SonataTxPacket implements Serializable {

  private static final long serialVersionUID = 1L;


  /**
   * Defaults to GET, so a packet built by the constructor alone issues a plain GET; a form
   * submission needs setMethodName with exactly "POST", in upper case.
   */
  private String methodName = "GET";

  private String   username = null;
  private String   password = null;
  private String   URL = null;
  private String   referer = null;
  private Cookie[] cookies = null;

  private SonataHTMLForm sonataHTMLForm = null;

  public SonataTxPacket(String username, String password, String URL) {

    this.username = username;
    this.password = password;
    this.URL = URL;
  }

  /**
   * With the array set to null, no cookies from this packet are added to the next request built
   * from it.
   */
  protected void clearCookies() {
    
    this.cookies = null;
  }

  protected Cookie[] getCookies() {

    return cookies;
  }

  protected String getMethodName() {

    return methodName;
  }

  protected String getPassword() {

    return password;
  }

  protected String getReferer() {

    return referer;
  }

  protected SonataHTMLForm getHTMLForm() {

    return sonataHTMLForm;
  }

  protected String getURL() {

    return URL;
  }

  protected String getUsername() {

    return username;
  }

  protected void setCookies(Cookie[] cookies) {

    this.cookies = cookies;
  }

  protected void setMethodName(String methodName) {

    this.methodName = methodName;
  }

  protected void setPassword(String password) {

    this.password = password;
  }

  protected void setReferer(String referer) {

    this.referer = referer;
  }

  protected void setHTMLForm(SonataHTMLForm sonataHTMLForm) {

    this.sonataHTMLForm = sonataHTMLForm;
  }

  protected void setURL(String URL) {

    this.URL = URL;
  }

  protected void setUsername(String username) {

    this.username = username;
  }

}
