package com.valvodex.generic;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Base application: maps generic classes to the concrete ones of the game and loads the built-in
 * volumes. The shared managers live as long as the application.
 */
public abstract class GenericApplication extends Application
{
    /**
     * Set in onCreate; every static accessor here returns null before then.
     */
    private static GenericApplication instance;

    /**
     * Keyed by the generic class's getName(), not the class object.
     */
    protected static final HashMap<String, Class<?>> concreteClasses = new HashMap<>();
    protected int builtinVolumesCount = 0;

    final GenVolumesManager volumesManager = new GenVolumesManager();
    final GenInAppPurchaseManager purchaseManager = new GenInAppPurchaseManager();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before appInitialize so builtinVolumes can reach the shared managers.
        instance = this;
        appInitialize();
    }

    protected void appInitialize()
    {
        try
        {
            builtinVolumes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected abstract void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException;

    public abstract float calculatePuzzleProgress(String puzzleXml, String saveXml);

    public abstract Bitmap[] generatePuzzleThumbnails(String puzzleXml, String saveXml);

    // The first builtinVolumesCount volumes are ordered as listed.
    protected void orderBuiltinVolumes(ArrayList<GenVolumesManager.Volume> volumes)
    {
        // builtinVolumesCount must not exceed volumes.size(), or get throws.
        for (int i = 0; i < builtinVolumesCount; i++)
            volumes.get(i).order = i;
    }

    // The concrete class registered for a generic one, or the generic class itself.
    public static Class<?> getConcreteClass(Class<?> genericClass)
    {
        Class<?> concrete = concreteClasses.get(genericClass.getName());
        return concrete != null ? concrete : genericClass;
    }

    static GenericApplication getInstance()
    {
        return instance;
    }

    public static Context getAppContext()
    {
        return instance;
    }

    public static boolean isDotAPix()
    {
        // Locale.ROOT keeps lowercasing independent of the device language, e.g. Turkish dotless
        // i.
        return instance.getPackageName().toLowerCase(Locale.ROOT).contains("dotapix");
    }
}
