/*
 * Extends the generic block parser so that a block whose type is "chain" also keeps its
 * space-separated edges attribute as a list of strings.
 */
package com.valvodex.sudoku.format;

import com.valvodex.generic.format.GenFormatBlock;

import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.Attributes;

public class SudFormatBlock extends GenFormatBlock {
    private ArrayList<String> edges;

    @Override
    public void startParse(Attributes attributes) {
        super.startParse(attributes);

        if (getType().equals("chain")) {
            String[] bridgesData = attributes.getValue("edges").split(" ");
            this.edges = new ArrayList<>(Arrays.asList(bridgesData));
        }
    }

    /**
     * Stays null for blocks of any other type.
     */
    public ArrayList<String> getEdges() {
        return edges;
    }
}
