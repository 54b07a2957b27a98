/*
 * Parses a special-cell element by reading its type string and integer index from attributes.
 * Until startParse runs, the type is empty and the index is -1.
 */
package com.valvodex.sudoku.format;

import com.valvodex.generic.format.GenFormatObject;

import org.xml.sax.Attributes;

public class SudFormatSpecialCell extends GenFormatObject {
    private String type;
    private int index;

    public SudFormatSpecialCell() {
        super();

        this.type = "";
        this.index = -1;
    }

    @Override
    public void startParse(Attributes attributes) {
        super.startParse(attributes);

        this.type = attributes.getValue("type");
        // A missing or non-numeric index attribute makes parseInt throw NumberFormatException.
        this.index = Integer.parseInt(attributes.getValue("index"));
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }
}
