/*
 * Parses an HTML page with jsoup and captures the first form whose method is POST, storing its
 * action, its name and the type, name and value of each of its input elements in a SonataHTMLForm.
 * Returns null when the page has no form at all.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SonataHTMLParser {

  private static Log LOGGER = LogFactory.getLog(SonataHTMLParser.class);

  static SonataHTMLForm parseHTMLForm(InputStream inputStream) throws IOException {

    SonataHTMLForm sonataHTMLForm = new SonataHTMLForm();

    Document doc = Jsoup.parse(inputStream, "UTF-8", "");

    Elements forms = doc.select("FORM");

    if (forms.isEmpty()) {
      return null;
    }

    Iterator<Element> iterator = forms.iterator();

    // Forms are scanned in document order and the loop stops at the first POST form; if none is
    // POST, the returned object keeps the method of the last form, with no action, name or inputs.
    while (iterator.hasNext()) {
      Element form = iterator.next();

      sonataHTMLForm.setMethod(form.attr("method"));

      if (sonataHTMLForm.getMethod().equalsIgnoreCase("POST")) {
        sonataHTMLForm.setAction(form.attr("action"));
        sonataHTMLForm.setName(form.attr("name"));

        Elements inputs = form.select("input");
        Iterator<Element> iteratorInput = inputs.iterator();

        HashSet<HashMap<String, String>> loginInputs = sonataHTMLForm.getInputSet();

        while (iteratorInput.hasNext()) {
          Element input = iteratorInput.next();

          HashMap<String, String> loginInput = new HashMap<String, String>();

          // Missing attributes become empty strings, and since the set compares maps by content,
          // two inputs with the same type, name and value collapse into one entry.
          loginInput.put("type", input.attr("type"));
          loginInput.put("name", input.attr("name"));
          loginInput.put("value", input.attr("value"));

          loginInputs.add(loginInput);
        }

        sonataHTMLForm.setInputSet(loginInputs);

        break;
      }

    }

    LOGGER.debug("SONATA: HTML Form = " + sonataHTMLForm.toString());

    return sonataHTMLForm;
  }

}
