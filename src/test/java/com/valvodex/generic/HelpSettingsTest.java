/*
 * Robolectric tests that build the sudoku help and settings activities. They check which help page
 * loads and which button is enabled, that settings rows persist across a reopen and notify backup,
 * and that a tablet-width screen lists a different row.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.valvodex.sudoku.R;
import com.valvodex.sudoku.SudHelpActivity;
import com.valvodex.sudoku.SudSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest
{
    @Test
    public void helpOpensOnHowToAndSwitchesToRules()
    {
        SudHelpActivity help = Robolectric.buildActivity(SudHelpActivity.class).setup().get();
        // Help opens on the how-to page with Rules enabled; clicking Rules loads the rules page,
        // disables that button and enables how-to.
        assertEquals("file:///android_asset/help/html/howto.html", shadowOf(help.webView).getLastLoadedUrl());
        assertEquals("Rules", help.techniquesButton.getText().toString());
        assertTrue(help.techniquesButton.isEnabled());
        help.techniquesButton.performClick();
        assertEquals("file:///android_asset/help/html/rules.html", shadowOf(help.webView).getLastLoadedUrl());
        assertFalse(help.techniquesButton.isEnabled());
        assertTrue(help.howToButton.isEnabled());
    }

    private static ListView openSettings()
    {
        Activity settings = Robolectric.buildActivity(SudSettingsActivity.class).setup().get();
        // The settings list is taken as the first child of the activity's content view.
        return (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String ids(ListView list)
    {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.append(((GenSettingsActivity.SettingsObject) list.getAdapter().getItem(i)).id).append(' ');
        return ids.toString().trim();
    }

    private static Switch switchAt(ListView list, int position)
    {
        // No recycled row is passed in, so each call asks the adapter for a row at that position.
        return (Switch) list.getAdapter().getView(position, null, list).findViewById(R.id.valueSwitch);
    }

    @Test
    public void phoneRowsAreStoredWhereTheyAreReadAndBackedUp()
    {
        ListView list = openSettings();
        assertEquals("Settings-VisualEnhancements Settings-ShowErrors Settings-ShowTime Settings-ShowTabletOnlyVolumes Settings-Backup Settings-Restore", ids(list));
        // Positions follow the expected list: 4 is Backup, 0 VisualEnhancements, 3
        // ShowTabletOnlyVolumes and 5 Restore.
        switchAt(list, 4).setChecked(true);
        switchAt(list, 0).setChecked(false);
        switchAt(list, 3).setChecked(true);
        switchAt(list, 5).setChecked(true);

        // A second activity reads the stored values back: both settings stay changed, Restore
        // shows unchecked again, and the shared getter sees the tablet-volumes flag.
        list = openSettings();
        assertFalse(switchAt(list, 0).isChecked());
        assertTrue(switchAt(list, 3).isChecked());
        assertTrue(GenSettingsActivity.getShowTabletVolumes());
        assertFalse(switchAt(list, 5).isChecked());
        // Four switches were toggled, yet three backup data-change notifications are expected.
        assertEquals(3, shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).getDataChangedCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletListsLeftHandedInstead()
    {
        // The sw600dp qualifier gives a tablet-width screen, where the fourth row is LeftHanded
        // instead of ShowTabletOnlyVolumes.
        assertEquals("Settings-VisualEnhancements Settings-ShowErrors Settings-ShowTime Settings-LeftHanded Settings-Backup Settings-Restore", ids(openSettings()));
    }
}
