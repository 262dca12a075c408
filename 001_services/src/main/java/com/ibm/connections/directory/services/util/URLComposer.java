/*
 * Builds a URL from feed and api as given, followed by the table's entries as key=value pairs
 * joined by "&".
 */
package com.ibm.connections.directory.services.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class URLComposer {

  public static URL composeURL( String feed, String api, Hashtable<?, ?> table )
   throws UnsupportedEncodingException, MalformedURLException
  {
    final String equalSign = "=";
    final String ampSign = "&";
    final String enc = "UTF-8";

    // Pairs follow Hashtable enumeration order, not insertion order; an empty table yields just
    // feed plus api.
    Enumeration<?> keys = table.keys();

    int count = 0;
    String key;
    String value;
    StringBuilder urlString = new StringBuilder();
    
    urlString.append(feed);
    urlString.append(api);

    while ( keys.hasMoreElements() ) {
      key = (String) keys.nextElement();
      value = (String) table.get( key );
      if( count > 0 ) {
        urlString.append(ampSign);
      }
      urlString.append( key );
      urlString.append(equalSign);
      // Only values are encoded, using UTF-8 form encoding, so a space becomes "+"; keys are
      // appended as given. Keys and values must be Strings, or the casts above throw.
      urlString.append( URLEncoder.encode( value, enc ) );
      count++;
    }

    URL url = new URL( urlString.toString() );

    return url;
  }

}
