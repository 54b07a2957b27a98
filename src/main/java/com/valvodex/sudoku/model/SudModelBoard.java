/*
 * Builds the Sudoku board model from parsed puzzle data and a save. init resets this class's maps
 * and counters, then initCells fills the solution, initial and current cell arrays, cell
 * positions, special cells and a per-value index of cells. After that, initBlocks registers the
 * blocks and chain bridges. Negative source values are hints, and the largest absolute value sets
 * how many values exist. cellsPerValue is rebuilt whenever the solved-cells count is recalculated,
 * so it follows the current array.
 */
package com.valvodex.sudoku.model;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;
import com.valvodex.generic.model.GenModelBlocksMap;
import com.valvodex.generic.model.GenModelBoard;
import com.valvodex.generic.model.GenModelBridgesMap;
import com.valvodex.generic.model.GenModelUtils;
import com.valvodex.sudoku.format.SudFormatBlock;
import com.valvodex.sudoku.format.SudFormatData;
import com.valvodex.sudoku.format.SudFormatSave;
import com.valvodex.sudoku.format.SudFormatSpecialCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SudModelBoard extends GenModelBoard<Integer> {
    // ===========================================================
    // S U D O K U   V A R I A N T S
    // ===========================================================
    public static final String SUD_VARIANT_CLASSIC = "0";
    public static final String SUD_VARIANT_MINI = "1";
    public static final String SUD_VARIANT_MEGA = "2";
    public static final String SUD_VARIANT_IRREGULAR = "3";
    public static final String SUD_VARIANT_DIAGONAL = "4";
    public static final String SUD_VARIANT_MULTI = "5";
    public static final String SUD_VARIANT_SUM = "6";
    public static final String SUD_VARIANT_ODDEVEN = "7";
    public static final String SUD_VARIANT_PICTURE = "8";
    public static final String SUD_VARIANT_CHAIN = "9";

    // ===========================================================
    // S U D O K U   B L O C K   T Y P E S
    // ===========================================================
    public static final String SUD_BLOCK_ROW = "row";
    public static final String SUD_BLOCK_COL = "column";
    public static final String SUD_BLOCK_BOX = "box";
    public static final String SUD_BLOCK_DIAGONAL = "diagonal";
    public static final String SUD_BLOCK_SUM = "sum";
    public static final String SUD_BLOCK_CHAIN = "chain";

    /**
     * For each value from 0 to valuesCount-1, holds the indexes of cells whose current value has
     * that absolute value, so index 0 holds the empty cells.
     */
    ArrayList<HashSet<Integer>> cellsPerValue;
    ArrayList<HashSet<Integer>> cellsPerValueSolution;

    /**
     * Maps a cell index to its special-cell type, and a later entry with the same index replaces
     * an earlier one.
     */
    private HashMap<Integer, String> specialCells;
    private GenModelBlocksMap<SudFormatBlock> blocksMap;
    private GenModelBridgesMap bridgesMap;

    /**
     * One inner set per block is shared, not copied, by every cell of that block.
     */
    private ArrayList<ArrayList<HashSet<Integer>>> cellsBlocks;// This array holds a list of blocks for each cell on board.
    private int hintsCount;
    private int valuesCount;

    @Override
    public void init(GenFormatData data, GenFormatSave save) {
        super.init(data, save);

        cellsBlocks = new ArrayList<>();
        specialCells = new HashMap<>();
        blocksMap = new GenModelBlocksMap<>();
        bridgesMap = new GenModelBridgesMap();
        // Must exist before initCells, which sizes this list and then fills it through
        // calculateSolvedCellsCount.
        cellsPerValue = new ArrayList<>();

        valuesCount = 0;
        hintsCount = 0;

        initCells(data, save);
        initBlocks(data);
    }

    @Override
    public Integer emptyValue() {
        return 0;
    }

    private void initCells(GenFormatData data, GenFormatSave save) {
        SudFormatData sudokuData = (SudFormatData) data;
        SudFormatSave sudokuSave = (SudFormatSave) save;

        // With either missing, no cells are loaded and valuesCount and hintsCount stay 0.
        if (sudokuData == null || sudokuSave == null)
            return;

        // Load solution from data file.
        cellsSolutionArray.addAll(sudokuData.getSource());

        for (Integer v : sudokuData.getSource()) {
            int absv = Math.abs(v);

            // Adding one leaves a slot for value 0; for example, values reaching 9 or -9 give
            // valuesCount 10.
            valuesCount = Math.max(valuesCount, absv + 1);

            // A negative source value is a given hint and is copied into the initial array with
            // its sign, while every other cell starts empty.
            if (v < 0) {
                cellsInitialArray.add(v);
                hintsCount++;
            } else {
                cellsInitialArray.add(emptyValue());
            }
        }

        // A solved save restores the full solution. Otherwise a non-empty saved grid is resumed,
        // and with neither the game starts from the hints.
        if (sudokuSave.isSolved()) {
            cellsCurrentArray.addAll(cellsSolutionArray);
        } else if (sudokuSave.getSource().size() > 0) {
            cellsCurrentArray.addAll(sudokuSave.getSource());
        } else {
            cellsCurrentArray.addAll(cellsInitialArray);
        }

        // One set per value must exist before calculateSolvedCellsCount indexes cellsPerValue by
        // absolute value.
        for (int i = 0; i < valuesCount; i++)
            cellsPerValue.add(new HashSet<Integer>());

        // Each placement row gives the cell index stored at each column, so the placement grid
        // needs getHeight rows of at least getWidth entries.
        for (int row = 0; row < sudokuData.getHeight(); row++) {
            ArrayList<Integer> placement = sudokuData.getPlacement().get(row);

            for (int col = 0; col < sudokuData.getWidth(); col++)
                setCellIndex(placement.get(col), row, col);
        }

        for (SudFormatSpecialCell cell : sudokuData.getSpecialCells())
            specialCells.put(cell.getIndex(), cell.getType());

        calculateSolvedCellsCount();
    }

    private void initBlocks(GenFormatData data) {
        SudFormatData sudokuData = (SudFormatData) data;
        if (sudokuData == null)
            return;

        for (SudFormatBlock block : sudokuData.getBlocks()) {
            HashSet<Integer> blockCopy = new HashSet<>();

            // Collect block cells into new HashSet.
            blockCopy.addAll(block.getCells());

            // For each cell in this block, save the pointer to the shared
            // blockCopy that collects all the cells from the block.
            for (Integer cellIndex : block.getCells()) {
                // The first block touching a cell creates that cell's list of blocks.
                if (GenModelUtils.safeArrayListGet(cellsBlocks, cellIndex) == null) {
                    GenModelUtils.safeArrayListInsert(cellsBlocks, new ArrayList<HashSet<Integer>>(), cellIndex);
                }
                cellsBlocks.get(cellIndex).add(blockCopy);
            }
            addBlock(blocksMap, block);

            // Each chain edge is two cell indexes joined by a dash; for example, "3-12" adds a
            // bridge between cells 3 and 12.
            if (block.getType().equals(SUD_BLOCK_CHAIN)) {
                for (String bridge : block.getEdges()) {
                    String[] cellsIndexes = bridge.split("-");
                    addBridge(bridgesMap, Integer.parseInt(cellsIndexes[0]), Integer.parseInt(cellsIndexes[1]));
                }
            }
        }
    }

    // ===========================================================
    // M E T H O D S
    // ===========================================================
    @Override
    protected void calculateSolvedCellsCount() {
        super.calculateSolvedCellsCount();
        // Arrays are put back to start state and rebuild.
        for (HashSet<Integer> valuePointers : cellsPerValue)
            valuePointers.clear();

        // Fill in the cellsPerValue array.
        for (int i = 0; i < cellsCurrentArray.size(); i++) {
            // Hints are stored negative, so the absolute value picks the set; for example, a hint
            // -5 at cell 7 puts 7 into set 5.
            int value = Math.abs(cellsCurrentArray.get(i));

            cellsPerValue.get(value).add(i);
        }
    }

    public Set<Integer> getSpecialCells() {
        // Returns only the indexes, as a view backed by the map.
        return specialCells.keySet();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public GenModelBlocksMap<SudFormatBlock> getBlocksMap() {
        return blocksMap;
    }

    public int getValuesCount() {
        return valuesCount;
    }
}
