/*
 * Reads a block element: its type attribute when parsing starts and the integers of its text when
 * it ends, for GenModelBlocksMap to index.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GenFormatBlock extends GenFormatObject {
    private String type;
    private ArrayList<Integer> cells = new ArrayList<>();

    @Override
    public void startParse(Attributes attributes) {
        super.startParse(attributes);

        // Null when the attribute is absent; the block is then indexed under a null key.
        this.type = attributes.getValue("type");
    }

    @Override
    public void endParse() {
        super.endParse();

        this.cells = parseIntegers(this.text);
    }

    public String getType() {
        return type;
    }

    public ArrayList<Integer> getCells() {
        return cells;
    }
}
