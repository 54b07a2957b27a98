/*
 * Runs a fresh SAX parser over either a volume stream or a save string. It hands back the filled
 * handler itself, typed as the matching read-only data interface.
 */
package com.valvodex.generic;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses volume files and save headers.
 */
public class GenXmlParser
{
    public interface VolumeData
    {
        String getNextUpdateDate();
        ArrayList<String> getPuzzleIds();
        ArrayList<Integer> getPuzzleMasks();
    }

    public interface SaveData
    {
        String getEmpty();
        String getLastSaveDate();
        String getSolved();
        String getTimeTotal();
    }

    public static VolumeData parseVolume(InputStream stream) throws ParserConfigurationException, SAXException, IOException
    {
        return parse(new InputSource(stream), new VolumeParserHandler());
    }

    public static SaveData parseSave(String saveXml) throws ParserConfigurationException, SAXException, IOException
    {
        return parse(new InputSource(new StringReader(saveXml)), new SaveHandler());
    }

    /**
     * Parser configuration, SAX and I/O errors go to the caller; the returned handler is the same
     * object passed in, now holding what it collected.
     */
    private static <T extends DefaultHandler> T parse(InputSource source, T handler) throws ParserConfigurationException, SAXException, IOException
    {
        SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        return handler;
    }
}
