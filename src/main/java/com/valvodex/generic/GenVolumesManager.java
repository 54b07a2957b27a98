/*
 * Keeps every loaded puzzle in one map keyed by puzzle id, while volumes hold only ordered id
 * lists and per-puzzle device masks, which they resolve through the application's single shared
 * manager. A volume shows up in the family only after Family.updateVolume. Its puzzles must be
 * registered with newPuzzle before setPuzzles links them back to it. Saving a linked puzzle
 * recomputes the average progress of its volume. Bonus puzzles share the same map and are also
 * kept in their own list with a publish window, which getPublishedBonusPuzzles checks against the
 * current time.
 */
package com.valvodex.generic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory store of the volumes, their puzzles and the weekly bonus puzzles.
 */
public class GenVolumesManager
{
    /**
     * Save every puzzle starts with until setSave replaces it: zero total time, not solved, empty
     * data.
     */
    static final String UNPLAYED_SAVE = "<save><header><time total=\"0\" lastSave=\"\"/><flags solved=\"false\"/></header><data><empty/></data></save>";

    private final Family family = new Family();
    /**
     * A later put with the same id replaces the earlier puzzle, and volumes holding that id then
     * resolve to the new object.
     */
    private final ConcurrentHashMap<String, Puzzle> puzzles = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so getPublishedBonusPuzzles can iterate while bonus puzzles are added without
     * a ConcurrentModificationException.
     */
    final CopyOnWriteArrayList<BonusPuzzle> bonusPuzzles = new CopyOnWriteArrayList<>();

    public static GenVolumesManager getSharedManager()
    {
        // Null until GenericApplication.onCreate has stored its instance; the manager is a field
        // of that application object.
        return GenericApplication.getInstance().volumesManager;
    }

    public Family getFamily()
    {
        return family;
    }

    public Volume newVolume(String volumeId)
    {
        // The new volume is not stored anywhere; it is listed only once it is passed to
        // Family.updateVolume.
        return new Volume(volumeId);
    }

    public void newPuzzle(String xml, GenPuzzleInfo info)
    {
        puzzles.put(info.puzzleId, new Puzzle(xml, info));
    }

    public void newBonusPuzzle(String xml, GenPuzzleInfo info, Date start, Date stop)
    {
        BonusPuzzle puzzle = new BonusPuzzle(xml, info, start, stop);
        // Re-adding a bonus puzzle with an existing id also drops the earlier bonus object from
        // the list, so it stays listed once; when there was no earlier entry, or the earlier one
        // was a plain Puzzle, remove changes nothing.
        Puzzle old = puzzles.put(info.puzzleId, puzzle);
        bonusPuzzles.remove(old);
        bonusPuzzles.add(puzzle);
    }

    Puzzle getPuzzle(String puzzleId)
    {
        return puzzles.get(puzzleId);
    }

    // Bonus puzzles whose publish window holds now.
    ArrayList<BonusPuzzle> getPublishedBonusPuzzles()
    {
        Date now = new Date();
        ArrayList<BonusPuzzle> published = new ArrayList<>();
        // Start is inclusive and stop exclusive: for a window from 10:00 to 11:00, a check at
        // exactly 10:00 includes the puzzle and one at 11:00 leaves it out.
        for (BonusPuzzle puzzle : bonusPuzzles)
            if (!now.before(puzzle.start) && now.before(puzzle.stop))
                published.add(puzzle);
        return published;
    }

    public static class Family
    {
        /**
         * Keyed by volume id, so updating with an id already present replaces that volume.
         */
        private final HashMap<String, Volume> volumes = new HashMap<>();

        public Volume getVolumeWithId(String volumeId)
        {
            return volumes.get(volumeId);
        }

        public void updateVolume(Volume volume)
        {
            volumes.put(volume.getVolumeId(), volume);
        }

        public ArrayList<Volume> getVolumes()
        {
            ArrayList<Volume> ordered = new ArrayList<>(volumes.values());
            // Ascending order; a volume never given an order keeps Integer.MAX_VALUE and sorts
            // last, and ties keep the HashMap's unspecified iteration order because List.sort is
            // stable.
            ordered.sort(Comparator.comparingInt(Volume::getOrder));
            return ordered;
        }
    }

    public static class Volume
    {
        private final String volumeId;
        private String name = "";
        private int infoPuzzlesCount;
        private Bitmap smallThumbnail;
        private Bitmap largeThumbnail;
        private boolean isPurchased;
        private float progress;
        /**
         * GenericApplication.orderBuiltinVolumes sets 0, 1, 2 and so on for the first builtin
         * volumes; a volume never set keeps this maximum.
         */
        int order = Integer.MAX_VALUE;
        String nextUpdateDate = "";
        /**
         * Parallel lists: masks.get(i) belongs to puzzleIds.get(i).
         */
        private List<String> puzzleIds = new ArrayList<>();
        private List<Integer> masks = new ArrayList<>();

        Volume(String volumeId)
        {
            this.volumeId = volumeId;
        }

        void setPuzzles(List<String> puzzleIds, List<Integer> masks)
        {
            // The given lists are kept as they are, not copied, so later changes to them show
            // through here.
            this.puzzleIds = puzzleIds;
            this.masks = masks;
            // Each id must already be registered with newPuzzle; an unknown id yields null here.
            for (Puzzle puzzle : getPuzzles())
                puzzle.volume = this;
        }

        public String getVolumeId()
        {
            return volumeId;
        }

        public int getPuzzlesCount()
        {
            return puzzleIds.size();
        }

        public int getOrder()
        {
            return order;
        }

        public Puzzle getPuzzleAtIndex(int index)
        {
            // Looked up by id on every call, so the volume sees whichever Puzzle is registered
            // under that id now; an index past the end gives null.
            return index < puzzleIds.size() ? getSharedManager().getPuzzle(puzzleIds.get(index)) : null;
        }

        public ArrayList<Puzzle> getPuzzles()
        {
            ArrayList<Puzzle> result = new ArrayList<>();
            for (int i = 0; i < puzzleIds.size(); i++)
                result.add(getPuzzleAtIndex(i));
            return result;
        }

        // Puzzles whose mask suits this device (1 phone, 2 tablet), or all with the tablet-only setting.
        ArrayList<Puzzle> getAvailablePuzzles()
        {
            int deviceMask = GenAppUtils.isDeviceTablet() ? 2 : 1;
            boolean showAll = GenSettingsActivity.getShowTabletVolumes();
            ArrayList<Puzzle> result = new ArrayList<>();
            for (int i = 0; i < puzzleIds.size(); i++)
                if (showAll || (masks.get(i) & deviceMask) != 0)
                    result.add(getPuzzleAtIndex(i));
            return result;
        }

        public int getAvailablePuzzlesCount()
        {
            return getAvailablePuzzles().size();
        }

        public void calculateProgress()
        {
            float sum = 0;
            ArrayList<Puzzle> all = getPuzzles();
            for (Puzzle puzzle : all)
                sum += GenericApplication.getInstance().calculatePuzzleProgress(puzzle.getXml(), puzzle.getSave());
            // Averages over all puzzles, not only the available ones; an empty volume gets 0
            // instead of a division by zero. Example: progresses 1, 0.5 and 0 give 0.5.
            progress = all.isEmpty() ? 0 : sum / all.size();
        }

        public float getProgress()
        {
            return progress;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public int getInfoPuzzlesCount()
        {
            return infoPuzzlesCount;
        }

        public void setInfoPuzzlesCount(int infoPuzzlesCount)
        {
            this.infoPuzzlesCount = infoPuzzlesCount;
        }

        public Bitmap getSmallThumbnail()
        {
            return smallThumbnail;
        }

        public void setSmallThumbnail(Bitmap smallThumbnail)
        {
            this.smallThumbnail = smallThumbnail;
        }

        public Bitmap getLargeThumbnail()
        {
            return largeThumbnail;
        }

        public void setLargeThumbnail(Bitmap largeThumbnail)
        {
            this.largeThumbnail = largeThumbnail;
        }

        public void setIsPurchased(boolean isPurchased)
        {
            this.isPurchased = isPurchased;
        }
    }

    public static class Puzzle
    {
        private final String xml;
        final GenPuzzleInfo info;
        /**
         * Volatile, so a save written on one thread is seen by readers on another.
         */
        private volatile String save = UNPLAYED_SAVE;
        /**
         * Set by Volume.setPuzzles; while it is null, setSave recalculates nothing.
         */
        private Volume volume;

        Puzzle(String xml, GenPuzzleInfo info)
        {
            this.xml = xml;
            this.info = info;
        }

        public String getPuzzleId()
        {
            return info.puzzleId;
        }

        public String getVariant()
        {
            return info.puzzleIdVariant;
        }

        public String getSize()
        {
            return info.puzzleSize;
        }

        public String getDifficulty()
        {
            return info.puzzleDifficulty;
        }

        public String getXml()
        {
            return xml;
        }

        public String getSave()
        {
            return save;
        }

        // The volume's progress follows the saves of its puzzles.
        void setSave(String save)
        {
            this.save = save;
            if (volume != null)
                volume.calculateProgress();
        }

        // The name is what list rows show.
        @Override
        public String toString()
        {
            return info.puzzleName;
        }
    }

    public static class BonusPuzzle extends Puzzle
    {
        /**
         * Publish window read by getPublishedBonusPuzzles.
         */
        private final Date start;
        private final Date stop;

        BonusPuzzle(String xml, GenPuzzleInfo info, Date start, Date stop)
        {
            super(xml, info);
            this.start = start;
            this.stop = stop;
        }

        public String getModel()
        {
            return info.puzzleModel;
        }

    }
}
