package com.valvodex.generic;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up and restores the settings through Android's backup service.
 */
public class GenBackupAgent extends BackupAgentHelper
{
    @Override
    public void onCreate()
    {
        // Both preference files go under one key. Data backed up under a key only restores to a
        // helper added with that same key.
        addHelper("settings", new SharedPreferencesBackupHelper(this, GenSettingsActivity.GAME_PREFERENCES, GenSettingsActivity.PREFERENCES));
    }
}
