/*
 * Sends debug and info messages to the Android log under one fixed tag, building each one with
 * String.format.
 */
package com.valvodex.generic;

/**
 * Formatted logging under one tag.
 */
public class Log
{
    private static final String TAG = "Puzzles";

    public static void d(String format, Object... args)
    {
        android.util.Log.d(TAG, String.format(format, args));
    }

    public static void i(String format, Object... args)
    {
        android.util.Log.i(TAG, String.format(format, args));
    }
}
