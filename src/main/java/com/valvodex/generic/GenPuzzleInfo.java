/*
 * Holds one puzzle's header values as parsed; all fields are public, unchecked, and mask is the
 * only numeric one.
 */
package com.valvodex.generic;

/**
 * Header fields of one parsed puzzle.
 */
public class GenPuzzleInfo
{
    public String puzzleId;
    public String puzzleSize;
    public int mask;
    public String puzzleIdVariant;
    public String puzzleModel;
    public String puzzleName;
    public String puzzleDifficulty;
    public String puzzleDots;
}
