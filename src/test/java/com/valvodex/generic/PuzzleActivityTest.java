/*
 * Exercises SudPuzzleActivity's toolbar against the engine, starting from the real library flow.
 * Before each test the library is launched, volume row 1 and then its first puzzle are clicked,
 * and the activity is built from the recorded intent with its options menu created in a RoboMenu.
 * settle is the sync point between the engine thread and the UI thread, and the assertions read
 * state only after calling it. The tests check the auto-pencilmarks item's icon and enabled state,
 * dialog texts, and static native getters that query the engine directly.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.valvodex.sudoku.R;
import com.valvodex.sudoku.SudPuzzleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest
{
    /**
     * Volume 1 of the shared family, kept so that a test can feed a save for it and read its
     * progress.
     */
    private GenVolumesManager.Volume volume;
    private SudPuzzleActivity activity;
    private Menu menu;

    @Before
    public void openFirstPuzzleFromTheList() throws Exception
    {
        volume = GenVolumesManager.getSharedManager().getFamily().getVolumes().get(1);
        Activity library = LibraryStartTest.launch();
        // Clicks position 1 twice: volume row 1, then the first puzzle below the header.
        LibraryStartTest.openRow(library, (ListView) library.findViewById(R.id.volumesList), 1).performItemClick(null, 1, 0);
        // Building from the recorded intent gives the activity the extras the library put on it.
        activity = Robolectric.buildActivity(SudPuzzleActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        menu = new RoboMenu(activity);
        // The RoboMenu stays empty until this call, so findItem in settle would otherwise return
        // null.
        activity.onCreateOptionsMenu(menu);
        settle();
    }

    // Lets the engine's thread finish, then the UI thread.
    private MenuItem settle()
    {
        // The empty runnable only waits until the GL thread has reached it, so work queued there
        // earlier has already run.
        activity.runOnGLThreadAndWait(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
        // The main looper is idled after the GL thread, so UI work posted by the engine runs too.
        // The menu is prepared last so that it reflects both.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.barbutton_auto_pencilmarks);
    }

    private int iconOf(MenuItem item)
    {
        // Compares icons by the drawable resource they were created from, not by their pixels.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void autoPencilmarksTurnOnAndOffThroughTheEngine()
    {
        MenuItem item = menu.findItem(R.id.barbutton_auto_pencilmarks);
        assertEquals(R.drawable.barbutton_auto_pencilmarks, iconOf(settle()));
        // The first tap turns auto pencilmarks on, and the "_on" icon shows it.
        activity.onOptionsItemSelected(item);
        assertEquals(R.drawable.barbutton_auto_pencilmarks_on, iconOf(settle()));

        activity.onOptionsItemSelected(item);
        // While auto pencilmarks are on, a tap opens a dialog. Here the neutral button ends with
        // the mode off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(R.drawable.barbutton_auto_pencilmarks, iconOf(settle()));
        assertFalse(GenPuzzleActivity.nativeGetIsAutoFillOn());

        // Turns the mode on again, then off through the positive button. Both dialog choices leave
        // auto fill off.
        activity.onOptionsItemSelected(item);
        settle();
        activity.onOptionsItemSelected(item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(R.drawable.barbutton_auto_pencilmarks, iconOf(settle()));
        assertFalse(GenPuzzleActivity.nativeGetIsAutoFillOn());
    }

    @Test
    public void hintWarnsWithoutAutoFillThenShowsTheAssistant()
    {
        // The hint tap first opens a confirmation dialog. Confirming it with auto fill off leads
        // to a second warning about auto pencilmarks.
        activity.onOptionsItemSelected(menu.findItem(R.id.barbutton_hint));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.SudAssistantAlertAutopencilmarksWarningMessage), shadowOf(warning).getMessage());
        assertFalse(GenPuzzleActivity.nativeGetIsAssistantHintDisplayed());

        // Accepting the warning displays the assistant. The toolbar item is then disabled and its
        // icon dimmed to an alpha of 130 out of 255.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MenuItem item = settle();
        assertTrue(GenPuzzleActivity.nativeGetIsAssistantHintDisplayed());
        assertFalse(item.isEnabled());
        assertEquals(130, item.getIcon().getAlpha());
    }

    @Test
    public void solvedSaveFromTheEngineDisablesTheButtonAndFeedsProgress()
    {
        // Feeds the engine's save callback the first puzzle's own save, with only the solved flag
        // text changed to true.
        GenPuzzleActivity.onNativePuzzleSaved(volume.getPuzzleAtIndex(0).getSave().replace("solved=\"false\"", "solved=\"true\""));
        MenuItem item = settle();
        assertFalse(item.isEnabled());
        assertEquals(R.drawable.barbutton_auto_pencilmarks, iconOf(item));
        assertEquals(0.5f, volume.getProgress(), 0.001f);
    }

    @Test
    public void engineCallsShowTheErrorAlertAndRefreshTheToolbar()
    {
        // The alert is shown through the main looper, so it exists only after the idle.
        SudPuzzleActivity.onNativePuzzleShowZeroCombination();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.KakWrongNumberInBlockErrorAlertMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // runOnGLThread does not wait. The settle call below is what makes sure
        // nativeShowAssistant(false) has run before the refreshed toolbar is read.
        activity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                GenPuzzleActivity.nativeShowAssistant(false);
            }
        });
        SudPuzzleActivity.onNativeRefreshToolbar();
        assertFalse(settle().isEnabled());
    }
}
