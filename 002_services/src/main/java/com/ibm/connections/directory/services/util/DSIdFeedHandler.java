/*
 * SAX handler that collects the text of each dsx:idKey element into a list, in document order.
 * startElement opens a fresh buffer, characters appends to it, and endElement stores its text.
 */
package com.ibm.connections.directory.services.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DSIdFeedHandler extends DefaultHandler {

    private final String ID_TAG = "dsx:idKey";
    private boolean _isID = false;
    private String _id;
    private StringBuilder _attrValue = null;
    private List<String> _idList = new ArrayList<String>();

    @Override
    public void characters(char[] ch, int start, int length) {
        // Tab, newline and carriage return are dropped but spaces are kept, so "ab\n\tc" becomes
        // "abc"; split text chunks all append to the same buffer.
        for (int i = start; i < start + length; i++) {
            switch (ch[i]) {
                case '\t':
                case '\n':
                case '\r': {
                    break;
                }
                default: {
                    if (_isID) {
                        _attrValue.append(ch[i]);
                    }
                }
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
        // Matches the qualified name, so the element must use the dsx prefix exactly.
        if (ID_TAG.equals(qName)) {
            _isID = true;
            _attrValue = new StringBuilder("");
        }
    }

    @Override
    public void endElement(String namespaceURI, String lName, String qName) {
        if (ID_TAG.equals(qName)) {
            _id = _attrValue.toString();
            _idList.add(_id);
        }
    }

    /**
     * Returns the handler's own list, so later parses with this handler add to it.
     */
    public List<String> getIDList() {
        return _idList;
    }

}
