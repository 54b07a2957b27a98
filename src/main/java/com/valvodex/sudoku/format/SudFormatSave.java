/*
 * Extends the save handler to also collect the integers of a source element, while the parent
 * still reads the solved flag from the header.
 */
package com.valvodex.sudoku.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SudFormatSave extends GenFormatSave {
    // Stays empty for an unplayed save (<data><empty/></data>).
    private final GenFormatArray source = new GenFormatArray();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Parent handling runs first, so header tracking stays correct for every element.
        if (qName.equalsIgnoreCase("source"))
            this.source.startParse(attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("source"))
            this.source.endParse();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // Every text chunk is forwarded, but the array keeps it only between the source element's
        // start and end.
        this.source.characters(ch, start, length);
    }

    public ArrayList<Integer> getSource() {
        // Current cell values, one per board cell.
        return source.getCells();
    }
}
