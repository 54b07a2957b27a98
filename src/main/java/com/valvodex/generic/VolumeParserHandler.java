/*
 * Walks a volume catalog with SAX. For each puzzle it rebuilds that puzzle's XML text and pulls
 * out its identity and header properties, then passes both to GenVolumesManager. Boolean flags act
 * as a state machine: first a volume element, then catalog and item elements, then the
 * spzcaf:puzzle element, whose header and data parts are tracked while addFlag is set. While
 * addFlag is on, startElement, characters and endElement all write into the shared puzzleString,
 * and afterStart records whether the last start tag is still open. Ids and masks of each saved
 * puzzle are collected for the caller.
 */
package com.valvodex.generic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class VolumeParserHandler extends DefaultHandler implements GenXmlParser.VolumeData
{
    private boolean addCharFlag = false;
    private boolean addFlag = false;
    private boolean addBracketFlag = false;
    private boolean inCharPuzzleIdSerial = false;
    private boolean afterStart = false;

    /**
     * These header fields are not cleared between puzzles, so a puzzle that lacks one keeps the
     * value from the previous puzzle.
     */
    private String puzzleWidth = "";
    private String puzzleHeight = "";
    private String puzzleName = "";
    private String puzzleDifficulty = "";
    private String puzzleDots = "";
    private String publishStopDate = "";
    private String publishStartDate = "";

    private boolean searchVolume = true;
    private boolean searchItem = false;
    private boolean searchPuzzle = false;
    private boolean searchHeader = false;
    private boolean searchData = false;
    private boolean searchCode = false;
    private boolean searchSerialNumber = false;
    private boolean searchProperties = false;
    private boolean inPuzzle = false;
    private boolean inHeader = false;
    private boolean inData = false;
    private boolean inCharPuzzleName = false;
    private boolean inProperties = false;

    private String puzzleIdFamily;
    private String puzzleIdVariant;
    private String puzzleIdSerial;
    private String puzzleModel;
    private final ArrayList<String> puzzleIds = new ArrayList<>();
    private final ArrayList<Integer> masks = new ArrayList<>();
    private final StringBuilder puzzleString = new StringBuilder();
    /**
     * Set from each item element: 2 when its iPadOnly attribute parses as true, otherwise 3, which
     * includes a missing attribute.
     */
    private int mask = 1;
    private boolean tempPrint = false;
    /**
     * A namespace declaration appended to the copied root puzzle tag, so the saved text still
     * declares the spzcaf prefix.
     */
    private final String spzcaf = " xmlns:spzcaf=\"valvodex.com/xsd/puzzle/caf\"";
    /**
     * Text gathered across characters calls for the current element; endElement writes it out.
     */
    private String text = "";
    private String nextUpdateDate = "";
    private boolean isWeeklyBonus = false;


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        StringBuilder buffer = new StringBuilder();

        // The previous start tag is still open with no '>' yet; closing it here with '>' and a
        // newline lets the new child follow it.
        if (addFlag && afterStart)
        {
            buffer.append(">\n");
        }

        buffer.append("<").append(qName);

        int size = attributes.getLength();
        for (int index = 0; index < size; index++)
        {
            // Attributes are written under their local names, and their values are HTML-encoded
            // again because the parser has already unescaped them.
            buffer.append(" ").append(attributes.getLocalName(index));
            buffer.append("=\"").append(TextUtils.htmlEncode(attributes.getValue(index))).append("\"");
        }
        afterStart = true;

        if (inPuzzle)
        {
            if (searchHeader && qName.equalsIgnoreCase("header"))
            {
                searchHeader = false;
                inHeader = true;
                inData = false;
                searchCode = true;
                searchSerialNumber = true;
                searchProperties = true;
            }

            if (searchData && qName.equalsIgnoreCase("data"))
            {
                searchData = false;
                inData = true;
                inHeader = false;
            }

            if (inHeader)
            {
                if(inProperties)
                {
                    if(qName.equalsIgnoreCase("numeric"))
                    {
                        String pName = attributes.getValue("name");
                        String value = attributes.getValue("value");
                        // Each numeric property is matched by its name attribute and kept as a raw
                        // string; for example, width "9" and height "9" later become the size
                        // "9x9".
                        if(pName.equalsIgnoreCase("difficulty"))
                            puzzleDifficulty = value;
                        else if(pName.equalsIgnoreCase("width"))
                            puzzleWidth = value;
                        else if(pName.equalsIgnoreCase("height"))
                            puzzleHeight = value;
                        else if(pName.equalsIgnoreCase("dots"))
                            puzzleDots = value;
                    }
                    // The next text content becomes puzzleName in endElement.
                    if(qName.equalsIgnoreCase("text") && attributes.getValue("name").equalsIgnoreCase("name"))
                        inCharPuzzleName = true;
                }
                else
                {
                    // Outside properties, only the first code, serialNumber and properties
                    // elements in the header are used, because each search flag is cleared once it
                    // matches.
                    if (searchCode && qName.equalsIgnoreCase("code"))
                    {
                        puzzleIdFamily = attributes.getValue("family");
                        puzzleIdVariant = attributes.getValue("variant");
                        puzzleModel = attributes.getValue("model");
                        searchCode = false;
                    }
                    if (searchSerialNumber && qName.equalsIgnoreCase("serialNumber"))
                    {
                        inCharPuzzleIdSerial = true;
                        searchSerialNumber = false;
                    }
                    if (searchProperties && qName.equalsIgnoreCase("properties"))
                    {
                        inProperties = true;
                        searchProperties = false;
                    }
                }
            }
        }
        else if (searchPuzzle)
        {
            if (qName.equalsIgnoreCase("spzcaf:puzzle"))
            {
                searchPuzzle = false;
                searchHeader = true;
                searchData = true;
                inPuzzle = true;
                // The XML declaration goes straight into puzzleString, while this start tag waits
                // in the buffer until the end of the method, so the declaration comes first.
                startXMLFile();
                // This is set after the open-tag check above, so the root puzzle tag gets no
                // leading '>'.
                addFlag = true;
                buffer.append(spzcaf);
                afterStart = true;
            }
        }
        else if (searchItem)
        {
            if (qName.equalsIgnoreCase("catalog"))
            {
                String productId = attributes.getValue("productId");
                // Lowercased with the root locale so the suffix test ignores case; the result
                // applies to every later item until another catalog element appears.
                isWeeklyBonus = (productId != null) && productId.toLowerCase(Locale.ROOT).endsWith(".weeklybonus");
            }
            else if (qName.equalsIgnoreCase("item"))
            {
                String iPadAttr = attributes.getValue("iPadOnly");
                boolean iPadOnly = Boolean.parseBoolean(iPadAttr);
                mask = iPadOnly ? 2 : 3;
                searchItem = false;
                searchPuzzle = true;

                // Dates are read only when the item has more than one attribute; otherwise the
                // earlier values stay.
                if(size > 1) {
                    publishStartDate = attributes.getValue("publishStartDate");
                    publishStopDate = attributes.getValue("publishStopDate");
                }
            }
        }
        else if (searchVolume && qName.equalsIgnoreCase("volume"))
        {
            // A volume element without nextUpdateDate leaves the previous value, which starts out
            // empty.
            String nextUpdate = attributes.getValue("nextUpdateDate");
            if (nextUpdate != null)
                nextUpdateDate = nextUpdate;

            searchVolume = false;
            searchItem = true;
        }

        if (addFlag)
        {
            addStringToFile(buffer.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        //characters add
        if (addCharFlag)
        {
            if(inCharPuzzleIdSerial)
            {
                // The raw text, before it is re-encoded below, is stored as the serial or the
                // name.
                puzzleIdSerial = text;
                inCharPuzzleIdSerial = false;
            }
            else if(inCharPuzzleName)
            {
                puzzleName = text;
                inCharPuzzleName = false;
            }

            // The text was unescaped by the parser, so it is escaped again for the copied XML.
            text = TextUtils.htmlEncode(text);
            // Text arrived while the start tag was still open, so that tag's '>' goes before the
            // text; for example, <serialNumber>7</serialNumber> is written as "<serialNumber",
            // ">7", "</serialNumber>".
            if (addBracketFlag)
            {
                text = ">" + text;
                addBracketFlag = false;
            }
            addStringToFile(text);
            text = "";
            addCharFlag = false;
        }

        //tag end
        if (addFlag)
        {
            // If nothing was written since this element's start tag, the element is self-closed;
            // for example, <a><b/></a> is written as "<a", ">\n<b", "/>", "</a>".
            String value = afterStart ? "/>" : "</" + qName + ">";
            addStringToFile(value);
        }
        // Cleared in every case, so the enclosing element's end writes a full closing tag.
        afterStart = false;

        if (inProperties && qName.equalsIgnoreCase("properties"))
            inProperties = false;


        if(addFlag && qName.equalsIgnoreCase("spzcaf:puzzle"))
        {
            // The parts are joined without separators: family "A", variant "B" and serial "12"
            // give "AB12", and a part never seen formats as "null".
            String puzzleId = String.format("%s%s%s", puzzleIdFamily, puzzleIdVariant, puzzleIdSerial);
            saveXMLFile(puzzleId);
            addFlag = false;
            // Goes back to waiting for the next item element, so a second puzzle inside the same
            // item is not copied.
            searchItem = true;
            inPuzzle = false;
            tempPrint = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        super.characters(ch, start, length);

        // Text is kept only while a puzzle is being copied.
        if (!addFlag)
            return;

        String buffer = new String(ch, start, length);

        // Any chunk containing a newline, carriage return or tab is dropped whole. This discards
        // indentation between tags, and it also drops real text if that text shares a chunk with
        // such a character.
        if (buffer.contains("\n") || buffer.contains("\r") || buffer.contains("\t"))
            return;

        // Marks that the open start tag's '>' must be written before this text.
        if (afterStart)
            addBracketFlag = true;

        afterStart = false;
        text = text + buffer;
        addCharFlag = true;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    public void addStringToFile(String text)
    {
        puzzleString.append(text);
        // Each piece is also logged when tempPrint is set.
        if (tempPrint) Log.d(text);
    }

    public void startXMLFile()
    {
        String buffer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
        addStringToFile(buffer);
    }

    private void saveXMLFile(String puzzleId)
    {
        // Ids and masks are appended together, so the same index in both lists refers to the same
        // puzzle.
        puzzleIds.add(puzzleId);
        masks.add(mask);
        String puzzleStr = puzzleString.toString();
        GenPuzzleInfo puzzleInfo = new GenPuzzleInfo();
        puzzleInfo.puzzleId = puzzleId;
        // The size is width x height, for example "9x9", or just the dots value when isDotAPix()
        // returns true.
        puzzleInfo.puzzleSize = String.format("%sx%s", puzzleWidth, puzzleHeight);
        puzzleInfo.mask = mask;
        puzzleInfo.puzzleIdVariant = puzzleIdVariant;
        puzzleInfo.puzzleModel = puzzleModel;
        puzzleInfo.puzzleName = puzzleName;
        puzzleInfo.puzzleDifficulty = puzzleDifficulty;
        puzzleInfo.puzzleDots = puzzleDots;
        if(GenericApplication.isDotAPix())
            puzzleInfo.puzzleSize = String.format("%s", puzzleDots);
        // Regular puzzles are stored without dates; weekly bonus puzzles also get a publish
        // window.
        if(!isWeeklyBonus)
          GenVolumesManager.getSharedManager().newPuzzle(puzzleStr, puzzleInfo);
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The defaults are a start of now and a stop at the latest representable date. If the
            // start parses but the stop does not, the parsed start is kept with the default stop.
            Date dateStart = new Date();
            Date dateStop  = new Date(Long.MAX_VALUE);
            try
            {
                dateStart = sdf.parse(publishStartDate);
                dateStop = sdf.parse(publishStopDate);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            GenVolumesManager.getSharedManager().newBonusPuzzle(puzzleStr, puzzleInfo, dateStart, dateStop);
            // Cleared so that a later bonus item without date attributes fails to parse and falls
            // back to the defaults, instead of reusing these values.
            publishStartDate = "";
            publishStopDate = "";
        }
        // Emptied so the next puzzle's text starts fresh.
        puzzleString.setLength(0);
    }

    public String getNextUpdateDate()
    {
        return nextUpdateDate;
    }

    /**
     * Returns the handler's own list, which later puzzles keep appending to.
     */
    public ArrayList<String> getPuzzleIds()
    {
        return puzzleIds;
    }

    public ArrayList<Integer> getPuzzleMasks()
    {
        return masks;
    }
}
