/*
 * Keeps parsed blocks in a list and, for each block type, the set of their list indexes, so cells
 * can be fetched by index after a type lookup.
 */
package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GenModelBlocksMap<T extends GenFormatBlock> {
    // Blocks in the order added; a block's index is its position here.
    private final ArrayList<T> blocks = new ArrayList<>();
    private final HashMap<String, HashSet<Integer>> blocksByType = new HashMap<>();

    void addBlock(T block) {
        HashSet<Integer> indexes = blocksByType.get(block.getType());
        if (indexes == null) {
            indexes = new HashSet<>();
            blocksByType.put(block.getType(), indexes);
        }
        // The index is the size before adding: types A, B, A give {0, 2} under A and {1} under B.
        indexes.add(blocks.size());
        blocks.add(block);
    }

    public HashSet<Integer> getBlocksByType(String type) {
        HashSet<Integer> indexes = blocksByType.get(type);
        // A copy, so callers cannot change the map; an unknown type gives an empty set.
        return indexes != null ? new HashSet<>(indexes) : new HashSet<Integer>();
    }

    public ArrayList<Integer> getBlockCellsByIndex(int index) {
        return blocks.get(index).getCells();
    }
}
