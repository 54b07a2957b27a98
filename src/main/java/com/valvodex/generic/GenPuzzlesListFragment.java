/*
 * List fragment for one volume. It reads the volume id from its arguments, finds that volume in
 * the current family and adds the volume's large thumbnail as a header that can't be selected. It
 * then lists the volume's available puzzles, with large thumbnails in the rows on tablets and
 * small ones elsewhere. Tapping a row opens that puzzle in the puzzle screen.
 */
package com.valvodex.generic;

import android.app.ListFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * The puzzles of one volume: its large thumbnail above a row per available puzzle.
 */
public class GenPuzzlesListFragment extends ListFragment
{
    /**
     * Argument key shared with the library screen, which sets it for both list fragments.
     */
    static final String ARG_VOLUME_ID = "volumeId";

    // Which of the two generated thumbnails the rows show.
    public enum DisplayType
    {
        /**
         * Order matters: the ordinal indexes the array from generatePuzzleThumbnails, 0 for small
         * and 1 for large.
         */
        SMALL_THUMBNAILS,
        LARGE_THUMBNAILS
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Only the family's own volumes are searched for the id.
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(getArguments().getString(ARG_VOLUME_ID));
        ImageView header = new ImageView(getActivity());
        header.setImageBitmap(volume.getLargeThumbnail());
        // The header is not selectable, so tapping it doesn't reach onListItemClick.
        getListView().addHeaderView(header, null, false);
        PuzzlesArrayAdapter adapter = createAdapter(getActivity(), GenAppUtils.isDeviceTablet() ? DisplayType.LARGE_THUMBNAILS : DisplayType.SMALL_THUMBNAILS);
        adapter.addAll(volume.getAvailablePuzzles());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        // getItemAtPosition counts the header, so position 1 is the first puzzle. Asking the list
        // view rather than the adapter keeps that offset right.
        GenPuzzleActivity.open(getActivity(), (GenVolumesManager.Puzzle) listView.getItemAtPosition(position));
    }

    protected PuzzlesArrayAdapter createAdapter(Context context, DisplayType displayType)
    {
        return new PuzzlesArrayAdapter(context, displayType);
    }

    public static class PuzzlesArrayAdapter extends ArrayAdapter<GenVolumesManager.Puzzle>
    {
        private final DisplayType displayType;

        public PuzzlesArrayAdapter(Context context, DisplayType displayType)
        {
            super(context, R.layout.gen_puzzle_row, R.id.nameLabel);
            this.displayType = displayType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The base view already writes the item's toString into nameLabel; only the thumbnail
            // is set here.
            View row = super.getView(position, convertView, parent);
            GenVolumesManager.Puzzle puzzle = getItem(position);
            // Both thumbnails are generated for each bound row and only one is shown; on a tablet,
            // ordinal 1 picks the large one.
            Bitmap[] thumbnails = GenericApplication.getInstance().generatePuzzleThumbnails(puzzle.getXml(), puzzle.getSave());
            ((ImageView) row.findViewById(R.id.thumbnail)).setImageBitmap(thumbnails[displayType.ordinal()]);
            return row;
        }
    }
}
