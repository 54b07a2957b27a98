/*
 * Base for format elements parsed under a SAX handler. startParse opens collection, characters
 * appends text only while it is open, and endParse closes it so subclasses can convert the text.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GenFormatObject {
    private boolean isParsing = false;

    // Text received while parsing; SAX may deliver it in several chunks.
    protected final StringBuilder text = new StringBuilder();

    public void startParse(Attributes attributes) {
        this.isParsing = true;
        // Clearing here keeps text from an earlier parse out of this one.
        this.text.setLength(0);
    }

    public void endParse() {
        this.isParsing = false;
    }

    public void characters(char[] ch, int start, int length) {
        if (this.isParsing)
            this.text.append(ch, start, length);
    }

    // Whitespace separated integers, e.g. "-5 3 0".
    protected static ArrayList<Integer> parseIntegers(CharSequence text) {
        ArrayList<Integer> values = new ArrayList<>();
        // Blank text splits into one empty item, which is skipped, so the list is empty; a token
        // that is not an integer throws NumberFormatException.
        for (String item : text.toString().trim().split("\\s+")) {
            if (!item.isEmpty())
                values.add(Integer.parseInt(item));
        }
        return values;
    }

    public boolean getIsParsing() {
        return isParsing;
    }
}
