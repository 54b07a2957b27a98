/*
 * Static helpers that read from the application context: display metrics, whether the device
 * counts as a tablet, a variant's display name and a language-specific asset path. Each helper
 * goes through GenericApplication.getAppContext() and keeps no state of its own.
 */
package com.valvodex.generic;

import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Device and resource helpers.
 */
public class GenAppUtils
{
    public static DisplayMetrics getDisplayMetrics()
    {
        return GenericApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static boolean isDeviceTablet()
    {
        // A device counts as a tablet when its smallest width is at least 600 dp, so a 360 dp
        // phone gives false and a 600 dp tablet gives true.
        return GenericApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // Variant codes are indexes into the variant names array.
    public static String getLocalizedVariantName(String variant)
    {
        // For example, "2" picks the third name. A non-numeric code makes parseInt throw
        // NumberFormatException, and an index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return GenericApplication.getAppContext().getResources().getStringArray(R.array.GenVariantNames)[Integer.parseInt(variant)];
    }

    // "help/html/rules.html" becomes "help/html/fr/rules.html" when the assets hold a French copy.
    public static String getLocalizedAssetPath(String path)
    {
        // slash is 0 when the path has no '/', so with French as the language "rules.html" is
        // tried as "fr/rules.html".
        int slash = path.lastIndexOf('/') + 1;
        String localized = path.substring(0, slash) + Locale.getDefault().getLanguage() + "/" + path.substring(slash);
        // The asset is opened only to test that it exists, and try-with-resources closes it again.
        // Any IOException falls back to the path as given.
        try (InputStream stream = GenericApplication.getAppContext().getAssets().open(localized))
        {
            return localized;
        }
        catch (IOException e)
        {
            return path;
        }
    }
}
