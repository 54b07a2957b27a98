/*
 * Immutable row and column pair with value equality, so equal positions match as map keys or set
 * entries.
 */
package com.valvodex.generic.model;

public class GenModelPosition {
    private final int row;
    private final int col;

    public GenModelPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GenModelPosition))
            return false;
        GenModelPosition other = (GenModelPosition) o;
        return row == other.row && col == other.col;
    }

    @Override
    public int hashCode() {
        // Example: (1, 2) hashes to 33; (0, 31) and (1, 0) both give 31, but equals still tells
        // them apart.
        return 31 * row + col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
