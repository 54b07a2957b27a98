package com.valvodex.generic.model;

import java.util.HashMap;
import java.util.HashSet;

// Linked cells (chain bridges), kept both ways: cell index -> linked cell indexes.
public class GenModelBridgesMap {
    private final HashMap<Integer, HashSet<Integer>> bridges = new HashMap<>();

    void addBridge(int cell1, int cell2) {
        // Stored both ways so either cell finds the other. Repeats are absorbed by the set; a cell
        // linked to itself is stored once.
        link(cell1, cell2);
        link(cell2, cell1);
    }

    private void link(int from, int to) {
        HashSet<Integer> linked = bridges.get(from);
        if (linked == null) {
            linked = new HashSet<>();
            bridges.put(from, linked);
        }
        linked.add(to);
    }
}
