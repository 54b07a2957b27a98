/*
 * Abstract settings screen: a subclass fills the list in loadSettings, and each row shows a
 * setting's name, description and switch. Toggling a switch writes the value into one of two
 * preference files chosen by the setting's id. When backup is on, the change is also reported to
 * the backup manager. The Restore row instead requests a restore and reloads the list once it
 * finishes. Static getters let other code read this screen's own settings without an instance.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings screen: one row with a switch per setting of loadSettings. The game's settings live in
 * GAME_PREFERENCES, this screen's own in PREFERENCES.
 */
public abstract class GenSettingsActivity extends Activity
{
    /**
     * Holds every key not listed in OWN_SETTINGS. The backup agent backs up both this file and
     * PREFERENCES.
     */
    static final String GAME_PREFERENCES = "Cocos2dxPrefsFile";
    static final String PREFERENCES = "GenSettings";
    private static final String SHOW_TIME = "Settings-ShowTime";
    private static final String SHOW_TABLET_VOLUMES = "Settings-ShowTabletOnlyVolumes";
    private static final String BACKUP = "Settings-Backup";
    private static final String RESTORE = "Settings-Restore";
    /**
     * RESTORE is not listed, and it is never stored, because onSettingChanged returns before
     * writing it.
     */
    private static final List<String> OWN_SETTINGS = Arrays.asList(SHOW_TIME, SHOW_TABLET_VOLUMES, BACKUP);

    /**
     * Row model whose value is the switch state; toggling the switch mutates it in place.
     */
    public static class SettingsObject
    {
        public String id;
        public String name;
        public String description;
        public boolean value;
    }

    private SettingsArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new SettingsArrayAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        // The rows are built once here, and the restore callback rebuilds them.
        reloadSettings();
    }

    /**
     * Asks the subclass for a fresh list and swaps the adapter's contents, so the rows show the
     * stored values again after a restore.
     */
    private void reloadSettings()
    {
        ArrayList<SettingsObject> settings = new ArrayList<>();
        loadSettings(settings);
        adapter.clear();
        adapter.addAll(settings);
    }

    protected abstract void loadSettings(ArrayList<SettingsObject> settings);

    /**
     * Routes an id to its file: SHOW_TIME goes to PREFERENCES, while any game key goes to
     * GAME_PREFERENCES.
     */
    private static SharedPreferences preferences(String id)
    {
        String name = OWN_SETTINGS.contains(id) ? PREFERENCES : GAME_PREFERENCES;
        return GenericApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getShowTime()
    {
        // The time is shown unless turned off, while tablet-only volumes stay hidden unless turned
        // on.
        return preferences(SHOW_TIME).getBoolean(SHOW_TIME, true);
    }

    public static boolean getShowTabletVolumes()
    {
        return preferences(SHOW_TABLET_VOLUMES).getBoolean(SHOW_TABLET_VOLUMES, false);
    }

    // This build backs up and restores through Android's backup service.
    protected void addSupportedBackupAndRestoreItems(ArrayList<SettingsObject> settings)
    {
        SettingsObject setting = new SettingsObject();
        setting.id = BACKUP;
        setting.name = getString(R.string.GenSettingsNameBackup);
        setting.description = getString(R.string.GenSettingsDescriptionBackup);
        // The backup switch starts from the stored flag, off by default. The restore row's value
        // stays false, so its switch works like a button.
        setting.value = preferences(BACKUP).getBoolean(BACKUP, false);
        settings.add(setting);

        setting = new SettingsObject();
        setting.id = RESTORE;
        setting.name = getString(R.string.GenSettingsNameRestore);
        setting.description = getString(R.string.GenSettingsDescriptionRestore);
        settings.add(setting);
    }

    // Each change is stored where its row's value is read from; with backup on, it is backed up.
    private void onSettingChanged(SettingsObject setting)
    {
        BackupManager backupManager = new BackupManager(this);
        // Restore acts as a button: its value is reset to false and nothing is stored.
        if (setting.id.equals(RESTORE))
        {
            setting.value = false;
            backupManager.requestRestore(new RestoreObserver()
            {
                @Override
                public void restoreFinished(int error)
                {
                    // Runs when the restore completes, whatever the error code, and reloads the
                    // rows from the restored preferences.
                    reloadSettings();
                }
            });
            return;
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once. The
        // backup check below therefore sees the new value, even when the toggled row is BACKUP
        // itself.
        preferences(setting.id).edit().putBoolean(setting.id, setting.value).apply();
        // Turning backup on reports the change at once, while turning it off does not.
        if (preferences(BACKUP).getBoolean(BACKUP, false))
            backupManager.dataChanged();
    }

    private class SettingsArrayAdapter extends ArrayAdapter<SettingsObject>
    {
        SettingsArrayAdapter(Context context)
        {
            super(context, R.layout.gen_settings_row, R.id.nameLabel);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = super.getView(position, convertView, parent);
            final SettingsObject setting = getItem(position);
            ((TextView) row.findViewById(R.id.nameLabel)).setText(setting.name);
            ((TextView) row.findViewById(R.id.descriptionLabel)).setText(setting.description);
            Switch valueSwitch = (Switch) row.findViewById(R.id.valueSwitch);
            // The old listener is detached before setChecked, so a recycled row doesn't fire it
            // with this row's value on behalf of another setting.
            valueSwitch.setOnCheckedChangeListener(null);
            valueSwitch.setChecked(setting.value);
            valueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {
                    setting.value = checked;
                    onSettingChanged(setting);
                    // Redraws the rows, so a restore row whose value was reset shows its switch
                    // off again.
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }
}
