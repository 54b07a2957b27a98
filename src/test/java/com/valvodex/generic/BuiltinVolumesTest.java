/*
 * Robolectric tests that rely on the started application having loaded the built-in volumes into
 * the shared manager. They check volume order and metadata, filtering by device mask, escaping in
 * the stored puzzle XML and reading of save headers.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class BuiltinVolumesTest
{
    @Test
    public void startParsesTheFourVolumesInOrderWithoutTheServer() throws Exception
    {
        // The order comes from getVolumes sorting by Volume.order, not from load order.
        ArrayList<GenVolumesManager.Volume> volumes = GenVolumesManager.getSharedManager().getFamily().getVolumes();
        ArrayList<String> ids = new ArrayList<>();
        for (GenVolumesManager.Volume volume : volumes)
            ids.add(volume.getVolumeId());
        assertEquals(Arrays.asList("com.valvodex.sudoku.vol.1060", "com.valvodex.sudoku.vol.1", "com.valvodex.sudoku.vol.2", "com.valvodex.sudoku.vol.3"), ids);

        GenVolumesManager.Volume first = volumes.get(0);
        assertEquals("Very Easy\nStarters", first.getName());
        assertNotNull(first.getSmallThumbnail());
        assertNotNull(first.getLargeThumbnail());
        assertEquals(0, first.getProgress(), 0);
        // Index 1 is the second puzzle; toString gives its name, hence Puzzle 2.
        GenVolumesManager.Puzzle puzzle = first.getPuzzleAtIndex(1);
        assertEquals("SUD00003", puzzle.getPuzzleId());
        assertEquals("Puzzle 2", puzzle.toString());
        assertEquals("9x9", puzzle.getSize());
        assertEquals("1", puzzle.getDifficulty());
        assertEquals("4", volumes.get(3).getPuzzleAtIndex(1).getVariant());

        // The server is down: the weekly bonus stays away.
        Thread.sleep(500);
        assertNull(GenInAppPurchaseManager.getSharedManager().bonusVolume);
        // Empty both when no bonus puzzle was added and when none is inside its window at this
        // moment.
        assertTrue(GenVolumesManager.getSharedManager().getPublishedBonusPuzzles().isEmpty());
    }

    @Test
    public void tabletOnlyPuzzlesNeedTheSettingOnAPhone()
    {
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumes().get(0);
        // On the phone configuration one puzzle of this volume has the phone bit. After the
        // preference is written every puzzle counts, which holds only if getShowTabletVolumes
        // reads this key from this preferences file.
        assertEquals(1, volume.getAvailablePuzzlesCount());
        RuntimeEnvironment.getApplication().getSharedPreferences(GenSettingsActivity.PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean("Settings-ShowTabletOnlyVolumes", true).commit();
        assertEquals(2, volume.getAvailablePuzzlesCount());
    }

    @Test
    public void escapedTextStaysEscapedInThePuzzleXml() throws Exception
    {
        // The name holds escaped &, < and > in the source XML.
        String xml = "<volume xmlns:spzcaf=\"valvodex.com/xsd/puzzle/caf\"><catalog productId=\"x\"><item><spzcaf:puzzle><header>"
            + "<code family=\"SUD\" variant=\"0\" model=\"9x9\"/><serialNumber>0900</serialNumber>"
            + "<properties><text name=\"name\">Tom &amp; Jerry &lt;1&gt;</text></properties></header></spzcaf:puzzle></item></catalog></volume>";
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().newVolume("escaped");
        GenInAppPurchaseManager.volumeParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), volume);
        GenVolumesManager.Puzzle puzzle = volume.getPuzzleAtIndex(0);
        // The stored name is the parsed, unescaped text.
        assertEquals("Tom & Jerry <1>", puzzle.toString());
        // Reparsing the stored XML with a no-op handler shows it is still well-formed, so those
        // characters must be escaped again in it; a parse error fails the test.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(puzzle.getXml())), new DefaultHandler());
    }

    @Test
    public void saveHeaderIsRead() throws Exception
    {
        // Header values come back as the raw attribute strings.
        GenXmlParser.SaveData unplayed = GenXmlParser.parseSave("<save><header><time total=\"95\" lastSave=\"2026-03-01\"/><flags solved=\"true\"/></header><data><empty/></data></save>");
        assertEquals("95", unplayed.getTimeTotal());
        assertEquals("2026-03-01", unplayed.getLastSaveDate());
        assertEquals("true", unplayed.getSolved());
        assertEquals("N", unplayed.getEmpty());
        assertEquals("Y", GenXmlParser.parseSave("<save><header/><data><source>1 2</source></data></save>").getEmpty());
    }
}
