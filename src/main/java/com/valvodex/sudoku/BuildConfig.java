package com.valvodex.sudoku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvodex.sudoku";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sudokuGoogle";
  public static final int VERSION_CODE = 280;
  public static final String VERSION_NAME = "2.8.0";
  // Field from product flavor: sudoku
  public static final String FLAVOR_variant = "sudoku";
  // Field from product flavor: google
  public static final String FLAVOR_platform = "google";
}
