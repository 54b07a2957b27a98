/*
 * SAX handler that reads a puzzle header: the variant from the code element and the width and
 * height from numeric elements, matching names regardless of case. Values stay empty and zero when
 * those elements are missing.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenFormatData extends DefaultHandler {
    private String variant = "";
    private int width = 0;
    private int height = 0;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Header: <code variant="0" .../> and <numeric name="width" value="9"/>.
        if (qName.equalsIgnoreCase("code"))
            this.variant = attributes.getValue("variant");
        else if (qName.equalsIgnoreCase("numeric")) {
            // Other names are ignored; a later width or height overwrites an earlier one, and a
            // missing or non-numeric value makes parseInt throw NumberFormatException.
            String name = attributes.getValue("name");
            if ("width".equals(name))
                this.width = Integer.parseInt(attributes.getValue("value"));
            else if ("height".equals(name))
                this.height = Integer.parseInt(attributes.getValue("value"));
        }
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public String getVariant() {
        return variant;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
