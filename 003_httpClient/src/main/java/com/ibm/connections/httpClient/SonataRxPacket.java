/*
 * Carries the result of one HTTP exchange: the response cookies, the Location header and, when a
 * form was parsed, the HTML form; any field never set stays null.
 */
package com.ibm.connections.httpClient;

import java.io.Serializable;

import org.apache.commons.httpclient.Cookie;

public class SonataRxPacket implements Serializable {

  private static final long serialVersionUID = 1L;
  private Cookie[] cookies = null;
  private String location = null;

  private SonataHTMLForm sonataHTMLForm = null;

  protected Cookie[] getCookies() {

    return cookies;
  }

  protected void setCookies(Cookie[] cookies) {

    this.cookies = cookies;
  }

  protected String getLocation() {

    return location;
  }

  protected void setLocation(String location) {

    this.location = location;
  }

  protected SonataHTMLForm getHTMLForm() {

    return sonataHTMLForm;
  }

  protected void setHTMLForm(SonataHTMLForm sonataHTMLForm) {

    this.sonataHTMLForm = sonataHTMLForm;
  }

}
