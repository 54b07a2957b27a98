/*
 * SAX handler that records whether a save is solved, taken from the solved attribute of a flags
 * element inside the header.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenFormatSave extends DefaultHandler {
    private boolean inHeader = false;
    private boolean solved = false;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (qName.equalsIgnoreCase("header"))
            this.inHeader = true;
        else if (this.inHeader && qName.equalsIgnoreCase("flags"))
            this.solved = Boolean.parseBoolean(attributes.getValue("solved"));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("header"))
            this.inHeader = false;
    }

    public boolean isSolved() {
        return solved;
    }
}
