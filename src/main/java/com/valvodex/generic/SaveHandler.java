/*
 * Reads a saved puzzle file through SAX callbacks and keeps a few header values, plus whether an
 * empty element appears after the data element starts. Three flags form a one-way chain.
 * searchHeader waits for a header element. saveData then reads the time and flags elements. A data
 * element switches to startData, which watches for an empty element. Tag names are compared
 * ignoring case, and the getters return whatever the last parse left.
 */
package com.valvodex.generic;

import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SaveHandler extends DefaultHandler implements GenXmlParser.SaveData
{
    private boolean searchHeader = true;
    private boolean saveData = false;
    private boolean startData = false;
    private String timeTotal = "0";
    private String solved = "";

    private boolean empty = false;
    private String lastSave = "";

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        // This check runs before the saveData block, so the data element that sets startData is
        // not tested itself. Any later empty element, at any depth, sets the flag.
        if(startData && qName.equalsIgnoreCase("empty"))
        {
            empty = true;
            startData = false;
        }
        if (saveData)
        {
            if (qName.equalsIgnoreCase("time"))
            {
                timeTotal = Objects.requireNonNullElse(attributes.getValue("total"), "0");
                lastSave = Objects.requireNonNullElse(attributes.getValue("lastSave"), "");
            }
            else if (qName.equalsIgnoreCase("flags"))
            {
                // An empty string means no flags element was seen, while "false" means one was
                // seen without a solved attribute.
                solved = Objects.requireNonNullElse(attributes.getValue("solved"), "false");
            }
            else if (qName.equalsIgnoreCase("data"))
            {
                startData = true;
                saveData = false;
            }
        }

        // This runs after the saveData block, so the header element itself is never read as a time
        // or flags element.
        if (searchHeader)
        {
            if (qName.equalsIgnoreCase("header"))
            {
                saveData = true;
                searchHeader = false;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException
    {
        super.characters(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        // Only empty, timeTotal and solved are reset here; lastSave and the three search flags
        // keep their values from any earlier parse.
        empty = false;
        timeTotal = "0";
        solved = "";
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
        startData = false;
    }

    public String getEmpty()
    {
        // Returns "N" when an empty element followed the data start, and "Y" otherwise.
        if(empty)
            return "N";
        else
            return "Y";
    }

    public String getLastSaveDate()
    {
        return lastSave;
    }

    public String getSolved()
    {
        return solved;
    }

    public String getTimeTotal()
    {
        return timeTotal;
    }
}
