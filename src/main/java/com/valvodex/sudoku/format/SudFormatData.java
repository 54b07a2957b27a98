/*
 * Acts as a SAX handler that collects a puzzle's source values, placement grid, blocks and special
 * cells from XML. startDocument creates the containers, so it must run before any getter. Start
 * tags named source or placement open their sub-parsers, and the matching end tags close them.
 * Each block or specialCell start tag creates a new object, and its end tag finishes the object
 * and appends it to a list. Other start and end tags go only to whichever of source or placement
 * is parsing. Character data can also reach the open block or special cell.
 */
package com.valvodex.sudoku.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatGrid;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SudFormatData extends GenFormatData {
    private GenFormatArray source;
    private GenFormatGrid placement;
    private ArrayList<SudFormatBlock> blocks;
    private ArrayList<SudFormatSpecialCell> specialCells;

    /**
     * The block or special cell currently open, or null between its tags, which is why characters
     * checks for null before using it.
     */
    private SudFormatBlock parseBlock = null;
    private SudFormatSpecialCell parseSpecial = null;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // Containers are created here rather than at construction, so every parse starts from
        // empty lists.
        this.source = new GenFormatArray();
        this.placement = new GenFormatGrid();
        this.blocks = new ArrayList<>();
        this.specialCells = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Tag names match case-insensitively, and the four known names are tested first, so a tag
        // with one of these names is never passed on to source or placement.
        if (qName.equalsIgnoreCase("source"))
            this.source.startParse(attributes);
        else if (qName.equalsIgnoreCase("placement"))
            this.placement.startParse(attributes);
        else if (qName.equalsIgnoreCase("block")) {
            this.parseBlock = new SudFormatBlock();
            this.parseBlock.startParse(attributes);
        } else if (qName.equalsIgnoreCase("specialCell")) {
            this.parseSpecial = new SudFormatSpecialCell();
            this.parseSpecial.startParse(attributes);
        } else if (this.source.getIsParsing())
            this.source.startElement(uri, localName, qName, attributes);
        else if (this.placement.getIsParsing())
            this.placement.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("source"))
            this.source.endParse();
        else if (qName.equalsIgnoreCase("placement"))
            this.placement.endParse();
        else if (qName.equalsIgnoreCase("block")) {
            // Relies on a matching block start tag having set parseBlock. Clearing the slot
            // afterwards stops later character data from being routed to the finished block.
            this.parseBlock.endParse();
            this.blocks.add(this.parseBlock);
            this.parseBlock = null;
        } else if (qName.equalsIgnoreCase("specialCell")) {
            this.parseSpecial.endParse();
            this.specialCells.add(this.parseSpecial);
            this.parseSpecial = null;
        } else if (this.source.getIsParsing())
            this.source.endElement(uri, localName, qName);
        else if (this.placement.getIsParsing())
            this.placement.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // Character data goes to the first open parser in a fixed order: source, then placement,
        // then block, then special cell.
        if (this.source.getIsParsing())
            this.source.characters(ch, start, length);
        else if (this.placement.getIsParsing())
            this.placement.characters(ch, start, length);
        else if (this.parseBlock != null && this.parseBlock.getIsParsing())
            this.parseBlock.characters(ch, start, length);
        else if (this.parseSpecial != null && this.parseSpecial.getIsParsing())
            this.parseSpecial.characters(ch, start, length);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<Integer> getSource() {
        // Values are returned as parsed, and SudModelBoard treats negative entries as given hints.
        return source.getCells();
    }

    public ArrayList<ArrayList<Integer>> getPlacement() {
        // One list of cell indexes per row of the placement grid.
        return placement.getRows();
    }

    public ArrayList<SudFormatBlock> getBlocks() {
        return blocks;
    }

    public ArrayList<SudFormatSpecialCell> getSpecialCells() {
        return specialCells;
    }
}
