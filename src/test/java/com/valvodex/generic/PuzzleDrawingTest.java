/*
 * Covers three pieces of drawing and progress code. GenericApplication computes puzzle progress
 * and draws thumbnails, and GenGraphicUtils outlines groups of cells. Both puzzle tests use
 * SUD00101 and SUD40303 from the shared volumes manager. Native graphics mode gives the bitmaps
 * real pixels, which the helpers sample by color channel or by exact color. save builds a minimal
 * save document with a chosen solved flag and data body.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.valvodex.generic.model.GenModelPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleDrawingTest
{
    private final GenericApplication app = GenericApplication.getInstance();
    private final GenVolumesManager.Puzzle classic = GenVolumesManager.getSharedManager().getPuzzle("SUD00101");

    /**
     * For example, save(true, "<empty/>") gives a header with solved="true" and a data element
     * holding only <empty/>. The time values are fixed.
     */
    private static String save(boolean solved, String source)
    {
        return "<save><header><time total=\"5\" lastSave=\"\"/><flags solved=\"" + solved + "\"/></header><data>" + source + "</data></save>";
    }

    @Test
    public void progressCountsSolvedCellsOutsideTheGivens()
    {
        // Source of the puzzle: its 81 solution values, givens negative.
        String source = classic.getXml().replaceAll("(?s).*<source>(.*?)</source>.*", "$1");
        // The values are split on single spaces, so the source is taken to be single-space
        // separated.
        String[] values = source.split(" ");
        int open = 0;
        for (int i = 0; i < values.length; i++)
        {
            // Givens are skipped by the short-circuit, so open counts only non-givens. open++
            // compares the old value, so the 8th non-given sees 7, is zeroed, and only the first 7
            // keep their values. The expected progress is therefore 7 / open.
            if (!values[i].startsWith("-") && open++ >= 7)
                values[i] = "0";
        }
        assertEquals(7f / open, app.calculatePuzzleProgress(classic.getXml(), save(false, "<source>" + String.join(" ", values) + "</source>")), 0.0001f);
        assertEquals(0f, app.calculatePuzzleProgress(classic.getXml(), GenVolumesManager.UNPLAYED_SAVE), 0);
        // With the solved flag set, the result is 1 even though the data holds no values.
        // Unreadable puzzle XML gives 0 instead of throwing.
        assertEquals(1f, app.calculatePuzzleProgress(classic.getXml(), save(true, "<empty/>")), 0);
        assertEquals(0f, app.calculatePuzzleProgress("<broken", save(true, "<empty/>")), 0);
    }

    @Test
    public void thumbnailsDrawGridBordersDigitsAndDiagonals()
    {
        // Thumbnail sizes are dp times density, rounded. At a density of 1.5 that gives 66 px for
        // the small one and 300 px for the large one.
        float density = GenAppUtils.getDisplayMetrics().density;
        Bitmap[] thumbnails = app.generatePuzzleThumbnails(classic.getXml(), classic.getSave());
        assertEquals(Math.round(44 * density), thumbnails[0].getWidth());
        Bitmap large = thumbnails[1];
        int size = Math.round(200 * density);
        assertEquals(size, large.getWidth());
        // One pixel of border on each side leaves size minus 2 for nine cells. At 300 px a cell is
        // about 33.1 px wide.
        float cell = (size - 2f) / 9;
        // The box border after the third column is dark; a thin inner line is light gray.
        assertTrue(lineRed(large, 1 + 3 * cell, cell / 4) < 140);
        assertTrue(lineRed(large, 1 + 6 * cell, cell / 4) < 140);
        assertTrue(lineRed(large, 1 + cell, cell / 4) > 200);
        // The first cell holds a given digit, so some of its pixels are dark.
        assertTrue(darkPixels(large, 0, 0, cell) > 0);

        GenVolumesManager.Puzzle diagonal = GenVolumesManager.getSharedManager().getPuzzle("SUD40303");
        Bitmap dotted = app.generatePuzzleThumbnails(diagonal.getXml(), diagonal.getSave())[1];
        // Pixels of exactly this color appear in the SUD40303 thumbnail and not at all in the
        // classic one.
        assertTrue(countColor(dotted, Color.rgb(154, 119, 67)) > 0);
        assertEquals(0, countColor(large, Color.rgb(154, 119, 67)));

        // Unreadable XML still returns an array, but its small thumbnail slot is null.
        assertNull(app.generatePuzzleThumbnails("<broken", classic.getSave())[0]);
    }

    // The darker of the two pixels that a 1px vertical line at x covers.
    private static int lineRed(Bitmap bitmap, float x, float y)
    {
        // The int casts truncate, so x = 100.3 samples columns 99 and 100. Taking the minimum
        // catches a line that is drawn on either side of the fractional position.
        return Math.min(Color.red(bitmap.getPixel((int) x - 1, (int) y)), Color.red(bitmap.getPixel((int) x, (int) y)));
    }

    private static int darkPixels(Bitmap bitmap, int row, int col, float cell)
    {
        int dark = 0;
        // Scans the cell's inside, skipping 3 px at the start and 2 px at the end, to keep grid
        // lines out. A red value below 100 counts as dark.
        for (int y = (int) (row * cell + 3); y < (row + 1) * cell - 2; y++)
            for (int x = (int) (col * cell + 3); x < (col + 1) * cell - 2; x++)
                if (Color.red(bitmap.getPixel(x, y)) < 100)
                    dark++;
        return dark;
    }

    private static int countColor(Bitmap bitmap, int color)
    {
        int count = 0;
        // Uses exact ARGB equality, so blended edge pixels do not count.
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color)
                    count++;
        return count;
    }

    @Test
    public void outlinesFollowIrregularAndSplitBoxes()
    {
        HashSet<GenModelPosition> shapeL = new HashSet<>(Arrays.asList(new GenModelPosition(0, 0), new GenModelPosition(1, 0), new GenModelPosition(1, 1)));
        // Uses a cell size of 10 and an offset of (1, 1), so grid corners map to 1 + 10·k. This
        // puts points at 11,11 and 21,21.
        ArrayList<ArrayList<PointF>> outline = GenGraphicUtils.getPolygonsOutline(shapeL, 10, new PointF(1, 1));
        assertEquals(1, outline.size());
        // An L of three cells has six corners. The count of exactly 6 means that points along
        // straight edges are not kept.
        assertEquals(6, outline.get(0).size());
        assertTrue(outline.get(0).contains(new PointF(11, 11)));
        assertTrue(outline.get(0).contains(new PointF(21, 21)));

        HashSet<GenModelPosition> split = new HashSet<>(Arrays.asList(new GenModelPosition(0, 0), new GenModelPosition(2, 2)));
        // The two cells share no edge or corner, so each gets its own polygon.
        assertEquals(2, GenGraphicUtils.getPolygonsOutline(split, 10, new PointF(0, 0)).size());
    }
}
