/*
 * Base model of a puzzle board, holding solution, initial and current cell values in parallel
 * lists plus a position for each cell index. init resets everything and reads the grid size, and
 * must run before any getter. A subclass then fills the lists and calls calculateSolvedCellsCount.
 * getIsSolved reads that stored count rather than comparing cells.
 */
package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatBlock;
import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;
import java.util.Objects;

public abstract class GenModelBoard<T> {
    protected ArrayList<T> cellsSolutionArray;
    protected ArrayList<T> cellsInitialArray;
    protected ArrayList<T> cellsCurrentArray;

    private ArrayList<GenModelPosition> cellsPositions;
    private int solvedCellsCount;
    private int colsCount;
    private int rowsCount;

    // Subclasses fill the cell arrays after this call.
    public void init(GenFormatData data, GenFormatSave save) {
        cellsSolutionArray = new ArrayList<>();
        cellsInitialArray = new ArrayList<>();
        cellsCurrentArray = new ArrayList<>();
        cellsPositions = new ArrayList<>();
        solvedCellsCount = 0;
        // Null data gives a 0 by 0 board.
        colsCount = data != null ? data.getWidth() : 0;
        rowsCount = data != null ? data.getHeight() : 0;
    }

    public abstract T emptyValue();

    protected void setCellIndex(int index, int row, int col) {
        // Cells may be indexed out of order; skipped positions stay null and getCellPosition
        // returns null for them.
        GenModelUtils.safeArrayListInsert(cellsPositions, new GenModelPosition(row, col), index);
    }

    protected void calculateSolvedCellsCount() {
        // Must run again after current values change, since getIsSolved only reads this count.
        solvedCellsCount = 0;
        for (int i = 0; i < getCellsCount(); i++) {
            if (getIsCellSolved(i))
                solvedCellsCount++;
        }
    }

    /**
     * GenModelBlocksMap.addBlock and GenModelBridgesMap.addBridge are package-private, so these
     * protected wrappers let subclasses in other packages fill the maps.
     */
    protected <B extends GenFormatBlock> void addBlock(GenModelBlocksMap<B> blocksMap, B block) {
        blocksMap.addBlock(block);
    }

    protected void addBridge(GenModelBridgesMap bridgesMap, int cell1, int cell2) {
        bridgesMap.addBridge(cell1, cell2);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public GenModelPosition getCellPosition(int index) {
        return GenModelUtils.safeArrayListGet(cellsPositions, index);
    }

    public int getCellsCount() {
        // The solution list sets the cell count, so the current list must be at least as long.
        return cellsSolutionArray.size();
    }

    public T getCellSolution(int index) {
        return cellsSolutionArray.get(index);
    }

    public T getCellCurrent(int index) {
        return cellsCurrentArray.get(index);
    }

    public boolean getIsCellSolved(int index) {
        // Objects.equals counts two nulls as equal and a single null as unequal.
        return Objects.equals(cellsCurrentArray.get(index), cellsSolutionArray.get(index));
    }

    public boolean getIsSolved() {
        // A board without cells is never solved.
        return getCellsCount() > 0 && solvedCellsCount == getCellsCount();
    }

    public int getColsCount() {
        return colsCount;
    }

    public int getRowsCount() {
        return rowsCount;
    }
}
