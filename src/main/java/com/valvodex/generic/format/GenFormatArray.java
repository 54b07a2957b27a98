/*
 * Holds one array element's content: the owner forwards SAX callbacks to it, and when parsing ends
 * the collected text becomes a list of integers.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GenFormatArray extends GenFormatObject {
    private ArrayList<Integer> cells = new ArrayList<>();

    @Override
    public void endParse() {
        super.endParse();

        // Each endParse replaces the earlier list; blank text gives an empty list.
        this.cells = parseIntegers(this.text);
    }

    // An array holds only text; nested elements are ignored.
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
    }

    public void endElement(String uri, String localName, String qName) {
    }

    public ArrayList<Integer> getCells() {
        return cells;
    }
}
