/*
 * Checks that the app, started through its manifest's launch intent, lists the volumes and opens
 * them. PuzzleServer is started once on port 8490 to supply the weekly bonus volume. The test
 * waits for GenInAppPurchaseManager to fill bonusVolume before it launches anything. It then reads
 * the volume rows, clicks rows so that a new list fragment appears in libraryContainer, and
 * finally checks the intent that a puzzle click records. The launch, rowText and openRow helpers
 * are package-visible, and PuzzleActivityTest reuses them.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvodex.sudoku.R;
import com.valvodex.sudoku.SudPuzzleActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PuzzleServer;

/**
 * The start example: with the puzzle server stand-in up, the app starts from its manifest and its
 * launcher activity shows the library, printed here.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest
{
    /**
     * Shared by every test in the class: it is created before the first test and stopped after the
     * last one.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startPuzzleServer() throws Exception
    {
        // The port of the GenWeeklyBonusUrl setting.
        server = PuzzleServer.start(8490);
    }

    @AfterClass
    public static void stopPuzzleServer()
    {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Finds the launcher class from the package manager's launch intent instead of naming it. Then
     * setup() drives the activity through create, start and resume. If the manifest declares no
     * launcher, intent is null and this throws.
     */
    static Activity launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Inflates a fresh row (null convertView) and joins the texts of the given TextViews with " |
     * ", turning newlines into spaces. For example, nameLabel and countLabel give "Weekly Bonus |
     * 1 puzzles". The separator is added only once text is non-empty, so an empty first label
     * leaves the next one unprefixed.
     */
    static String rowText(ListAdapter adapter, int position, ListView parent, int... ids)
    {
        View row = adapter.getView(position, null, parent);
        StringBuilder text = new StringBuilder();
        for (int id : ids)
            text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText().toString().replace('\n', ' '));
        return text.toString();
    }

    static ListView openRow(Activity activity, ListView list, int position)
    {
        // The click passes a null view and an id of 0, since only the position is used here.
        list.performItemClick(null, position, 0);
        // Idling the main looper lets the fragment change queued by the click take effect before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws if libraryContainer does not hold a ListFragment.
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.libraryContainer)).getListView();
    }

    @Test
    public void libraryShowsVolumesAndOpensPuzzles() throws Exception
    {
        // Polls every 50 ms for up to ten seconds. On timeout the loop ends without failing, and
        // the assertions below decide the outcome.
        long deadline = System.currentTimeMillis() + 10000;
        while (GenInAppPurchaseManager.getSharedManager().bonusVolume == null && System.currentTimeMillis() < deadline)
            Thread.sleep(50);
        Activity library = launch();
        ListView volumes = (ListView) library.findViewById(R.id.volumesList);
        // Prints every volume row to the test output for inspection.
        for (int i = 0; i < volumes.getAdapter().getCount(); i++)
            System.out.println(rowText(volumes.getAdapter(), i, volumes, R.id.nameLabel, R.id.countLabel, R.id.progressLabel));

        assertEquals(5, volumes.getAdapter().getCount());
        assertEquals("Very Easy Starters | 40 puzzles | 0% solved", rowText(volumes.getAdapter(), 0, volumes, R.id.nameLabel, R.id.countLabel, R.id.progressLabel));
        assertEquals("Hard Starters", rowText(volumes.getAdapter(), 3, volumes, R.id.nameLabel));
        assertEquals("Weekly Bonus | 1 puzzles", rowText(volumes.getAdapter(), 4, volumes, R.id.nameLabel, R.id.countLabel));

        ListView bonus = openRow(library, volumes, 4);
        assertEquals(1, bonus.getAdapter().getCount());
        assertEquals("Bonus 2 | 9x9 | 3", rowText(bonus.getAdapter(), 0, bonus, R.id.nameLabel, R.id.variantLabel, R.id.difficultyLabel));
        // Goes back to the volume list. The idle lets that finish before volumes is clicked again.
        library.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The header (the volume's large thumbnail) comes first; a phone lists the one puzzle for it.
        ListView puzzles = openRow(library, volumes, 0);
        assertEquals(2, puzzles.getAdapter().getCount());
        assertEquals("Puzzle 1 | Classic | 9x9 1", rowText(puzzles.getAdapter(), 1, puzzles, R.id.nameLabel, R.id.sizeLabel, R.id.difficultyLabel));
        // Row views are built fresh, so this checks that getView itself sets a thumbnail drawable.
        assertNotNull(((ImageView) puzzles.getAdapter().getView(1, null, puzzles).findViewById(R.id.thumbnail)).getDrawable());
        // Position 1 is the first puzzle, because position 0 is the header. Robolectric records
        // the start request rather than running the activity, and getNextStartedActivity reads
        // that request.
        puzzles.performItemClick(null, 1, 0);
        Intent started = shadowOf(library).getNextStartedActivity();
        assertEquals(SudPuzzleActivity.class.getName(), started.getComponent().getClassName());
    }
}
