package com.valvodex.generic;

import android.graphics.Color;
import android.graphics.PointF;

import com.valvodex.generic.model.GenModelPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class GenGraphicUtils {
    // Directions clockwise on screen: east, south, west, north.
    private static final int[] DIR_ROW = {0, 1, 0, -1};
    /**
     * Rows grow downward, so (dir + 1) % 4 is a right turn and (dir + 3) % 4 a left turn.
     */
    private static final int[] DIR_COL = {1, 0, -1, 0};
    // Corner where a cell's side running in each direction starts: top, right, bottom, left side.
    private static final int[] SIDE_ROW = {0, 0, 1, 1};
    /**
     * For example, the side running south (dir 1) is the right side, and it starts at the
     * top-right corner (row, col + 1).
     */
    private static final int[] SIDE_COL = {0, 1, 1, 0};

    // Edge states per corner and direction.
    private static final int EDGE_NONE = 0;
    private static final int EDGE_OPEN = 1;
    /**
     * TRACED marks an edge already emitted, so each edge joins only one outline. TRACED still
     * counts as present when choosing a turn.
     */
    private static final int EDGE_TRACED = 2;

    /**
     * The gray a 1px line must have to look like a line of the given thickness (below 1): each
     * channel moves toward white by (1 - thickness), but never past max(channel, bound).
     */
    public static int makeGrayColorLighter(int color, float thickness, int bound) {
        return Color.argb(Color.alpha(color),
                lighterChannel(Color.red(color), thickness, bound),
                lighterChannel(Color.green(color), thickness, bound),
                lighterChannel(Color.blue(color), thickness, bound));
    }

    private static int lighterChannel(int channel, float thickness, int bound) {
        // For example, channel 0 with thickness 0.5 and bound 200 gives 128. With thickness 0.2 it
        // gives 204, which is capped to 200. A channel of 220 is already above the bound, so it
        // stays 220.
        int lighter = Math.round(channel + (255 - channel) * (1 - thickness));
        return Math.min(lighter, Math.max(channel, bound));
    }

    /**
     * Closed outlines of a cell set, one list of corner points per outline. A piece's outer
     * outline comes before its holes; cells touching only at a corner are separate pieces.
     */
    public static ArrayList<ArrayList<PointF>> getPolygonsOutline(HashSet<GenModelPosition> cells, float cellSize,
                                                                  PointF offset) {
        // Boundary edges keyed by start corner (row, col on the grid lines), each run clockwise
        // on screen so that the set lies on its right.
        HashMap<GenModelPosition, int[]> edges = new HashMap<>();
        for (GenModelPosition cell : cells) {
            for (int dir = 0; dir < 4; dir++) {
                // The neighbour across the side running in dir lies one turn to the left.
                int side = (dir + 3) % 4;
                GenModelPosition neighbour = new GenModelPosition(cell.getRow() + DIR_ROW[side],
                        cell.getCol() + DIR_COL[side]);
                if (cells.contains(neighbour))
                    continue;

                GenModelPosition corner = new GenModelPosition(cell.getRow() + SIDE_ROW[dir],
                        cell.getCol() + SIDE_COL[dir]);
                int[] states = edges.get(corner);
                if (states == null) {
                    states = new int[4];
                    edges.put(corner, states);
                }
                // Each edge is stored at its start corner. A corner where two pieces touch
                // diagonally holds two outgoing edges.
                states[dir] = EDGE_OPEN;
            }
        }

        // Tracing starts from corners in reading order, so every outline starts at its top-left
        // corner and an outer outline is found before the holes inside it.
        ArrayList<GenModelPosition> starts = new ArrayList<>(edges.keySet());
        Collections.sort(starts, Comparator.comparingInt(GenModelPosition::getRow)
                .thenComparingInt(GenModelPosition::getCol));

        ArrayList<ArrayList<PointF>> polygons = new ArrayList<>();
        for (GenModelPosition start : starts) {
            // Every still-open edge starts a new outline. Edges traced by earlier outlines are
            // skipped, so no outline is emitted twice.
            for (int startDir = 0; startDir < 4; startDir++) {
                if (edges.get(start)[startDir] != EDGE_OPEN)
                    continue;

                ArrayList<PointF> polygon = new ArrayList<>();
                GenModelPosition corner = start;
                int dir = startDir;
                do {
                    // A corner (row, col) maps to offset + (col, row) * cellSize. The first point
                    // is not repeated at the end.
                    polygon.add(new PointF(offset.x + corner.getCol() * cellSize,
                            offset.y + corner.getRow() * cellSize));

                    // Walk edges until the outline turns; straight runs add no points.
                    int next;
                    do {
                        // The edge is marked before leaving it, so the start edge is traced by the
                        // time the walk returns.
                        edges.get(corner)[dir] = EDGE_TRACED;
                        corner = new GenModelPosition(corner.getRow() + DIR_ROW[dir], corner.getCol() + DIR_COL[dir]);
                        // The boundary is made of closed loops, so every corner reached has an
                        // outgoing edge and states is not null.
                        int[] states = edges.get(corner);
                        // Right turn first, so cells touching only at a corner split apart.
                        if (states[(dir + 1) % 4] != EDGE_NONE)
                            next = (dir + 1) % 4;
                        else if (states[dir] != EDGE_NONE)
                            next = dir;
                        else
                            next = (dir + 3) % 4;
                    } while (next == dir);
                    dir = next;
                } while (!(corner.equals(start) && dir == startDir));

                polygons.add(polygon);
            }
        }
        return polygons;
    }

    // Side of the large puzzle thumbnail, in dp.
    public static float getPuzzleLargeThumbnailSize() {
        // This uses the same 600 dp test as isDeviceTablet.
        return GenAppUtils.isDeviceTablet() ? 300 : 200;
    }
}
