/*
 * Collects a grid as rows of integers, each row taken from the text inside one row element while
 * the owner forwards SAX callbacks.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GenFormatGrid extends GenFormatObject {
    private ArrayList<ArrayList<Integer>> rows = new ArrayList<>();

    @Override
    public void startParse(Attributes attributes) {
        super.startParse(attributes);

        // A new list each parse, so a reused grid keeps no rows from before.
        this.rows = new ArrayList<>();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Text between rows is dropped when a row starts.
        if (qName.equalsIgnoreCase("row"))
            this.text.setLength(0);
    }

    public void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("row"))
            this.rows.add(parseIntegers(this.text));
    }

    public ArrayList<ArrayList<Integer>> getRows() {
        return rows;
    }
}
