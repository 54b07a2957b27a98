/*
 * Builds the Sudoku settings screen by filling the list passed in by the base settings activity
 * with one entry per option. Most values are read from the shared preferences file named
 * Cocos2dxPrefsFile, and two come from getters inherited from the base activity. Whether the
 * fourth option is left-handed mode or tablet-only volumes depends on whether the device is a
 * tablet. Backup and restore entries are appended last.
 */
package com.valvodex.sudoku;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenericApplication;

import java.util.ArrayList;

public class SudSettingsActivity extends GenSettingsActivity {
    /**
     * These are preference keys that double as setting ids. Only these two are named constants;
     * the other ids are written inline below.
     */
    private static final String VISUAL_ENHANCEMENTS = "Settings-VisualEnhancements";
    private static final String LEFT_HANDED = "Settings-LeftHanded";

    /**
     * Prepare settings list.
     */
    @Override
    protected void loadSettings(ArrayList<SettingsObject> settings) {

        Context appContext = GenericApplication.getAppContext();
        // Each setting id below is also the key looked up in this file. When a key is missing,
        // getBoolean returns the default given in that call, so visual enhancements start on and
        // the other stored flags start off.
        SharedPreferences settingsStorage = appContext.getSharedPreferences(
            "Cocos2dxPrefsFile",
            Context.MODE_PRIVATE);

        SettingsObject setting;

        // Visual enhancements
        setting = new SettingsObject();
        setting.id = VISUAL_ENHANCEMENTS;
        setting.name = this.getString(R.string.SudSettingsNameVisualEnhancements);
        setting.description = this.getString(R.string.SudSettingsDescriptionVisualEnhancements);
        setting.value = settingsStorage.getBoolean(setting.id, true);
        settings.add(setting);

        // ShowErrors
        setting = new SettingsObject();
        setting.id = "Settings-ShowErrors";
        setting.name = this.getString(R.string.AllSettingsNameShowConflicts);
        setting.description = this.getString(R.string.AllSettingsDescriptionShowConflicts);
        setting.value = settingsStorage.getBoolean(setting.id, false);
        settings.add(setting);

        // ShowTime
        setting = new SettingsObject();
        setting.id = "Settings-ShowTime";
        setting.name = this.getString(R.string.AllSettingsNameShowTime);
        setting.description = this.getString(R.string.AllSettingsDescriptionShowTime);
        // The time flag comes from the inherited getShowTime rather than from settingsStorage.
        setting.value = getShowTime();
        settings.add(setting);

        // Tablet only
        if (GenAppUtils.isDeviceTablet()) {
            // Left-handed
            setting = new SettingsObject();
            // A tablet gets the left-handed option, and any other device gets the tablet-only
            // volumes option in its place. Either way exactly four entries precede the backup
            // items.
            setting.id = LEFT_HANDED;
            setting.name = this.getString(R.string.AllSettingsNameLeftHanded);
            setting.description = this.getString(R.string.AllSettingsDescriptionLeftHanded);
            setting.value = settingsStorage.getBoolean(setting.id, false);
            settings.add(setting);
        }
        else {
            // Tablet only volumes
            setting = new SettingsObject();
            setting.id = "Settings-ShowTabletOnlyVolumes";
            setting.name = this.getString(R.string.AllSettingsNameShowTabletVolumes);
            setting.description = this.getString(R.string.AllSettingsDescriptionShowTabletVolumes);
            setting.value = getShowTabletVolumes();
            settings.add(setting);
        }

        // Backup and restore
        addSupportedBackupAndRestoreItems(settings);
    }
}
