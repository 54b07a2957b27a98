/*
 * Holds the weekly bonus volume and refreshes it from a URL kept in a string resource.
 * synchronizeCatalog starts a new thread that does nothing while the stored bonus is current.
 * Otherwise the thread downloads the volume file, fills a new volume through volumeParser, sets
 * its count and progress, stores it in bonusVolume and asks the library screen to refresh. The
 * single instance is reached through the application object.
 */
package com.valvodex.generic;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Volume catalog: parses volume files and downloads the weekly bonus volume from the puzzle server.
 */
public class GenInAppPurchaseManager
{
    /**
     * Null until the first successful download. The library screen reads it both to list the bonus
     * and to recognise the bonus row by identity.
     */
    GenVolumesManager.Volume bonusVolume;

    public static GenInAppPurchaseManager getSharedManager()
    {
        return GenericApplication.getInstance().purchaseManager;
    }

    /**
     * Copies the parsed puzzle ids, masks and next update date into the given volume. Parser and
     * I/O errors propagate to the caller.
     */
    public static void volumeParser(InputStream stream, GenVolumesManager.Volume volume) throws ParserConfigurationException, SAXException, IOException
    {
        GenXmlParser.VolumeData data = GenXmlParser.parseVolume(stream);
        volume.setPuzzles(data.getPuzzleIds(), data.getPuzzleMasks());
        volume.nextUpdateDate = data.getNextUpdateDate();
    }

    // Fetches the weekly bonus volume in the background once its next update date has passed.
    public void synchronizeCatalog()
    {
        final GenericApplication app = GenericApplication.getInstance();
        final String url = app.getString(R.string.GenWeeklyBonusUrl);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips the network entirely while the stored bonus is still current.
                if (!isBonusOutdated())
                    return;
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream stream = connection.getInputStream())
                    {
                        GenVolumesManager.Volume volume = app.volumesManager.newVolume("weeklybonus");
                        volume.setName(app.getString(R.string.GenLibraryWeeklyBonus));
                        volumeParser(stream, volume);
                        // The info count is the number of bonus puzzles published now, not the
                        // number of puzzles parsed from the file.
                        volume.setInfoPuzzlesCount(app.volumesManager.getPublishedBonusPuzzles().size());
                        volume.calculateProgress();
                        // Assigned only after parsing and progress have succeeded, so a failed
                        // download keeps the previous bonus.
                        bonusVolume = volume;
                    }
                    // Runs after the stream has been closed; refreshCurrent posts the actual
                    // refresh to the UI thread.
                    GenLibraryActivity.refreshCurrent();
                }
                catch (Exception e)
                {
                    // Network and parse failures alike are only logged. bonusVolume and its date
                    // stay unchanged, so the next call tries again.
                    Log.i("weekly bonus not loaded: %s", e);
                }
            }
        }).start();
    }

    /**
     * True when there is no bonus, when its date string can't be parsed, or when now is at or
     * after that date.
     */
    private boolean isBonusOutdated()
    {
        if (bonusVolume == null)
            return true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The pattern only matches a literal Z, so the zone is set to GMT explicitly to read the
        // date as UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            // "Not before" means now is equal to or after the update date, so reaching the exact
            // second already counts as outdated.
            return !new Date().before(sdf.parse(bonusVolume.nextUpdateDate));
        }
        catch (ParseException e)
        {
            return true;
        }
    }
}
