/*
 * List fragment showing the bonus puzzles that the volumes manager reports as published when the
 * view is created. Tapping a row opens that puzzle in the puzzle screen. Subclasses can supply a
 * different row adapter through createAdapter.
 */
package com.valvodex.generic;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The weekly bonus puzzles whose publish window holds now.
 */
public class GenPuzzlesBonusListFragment extends ListFragment
{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        PuzzlesArrayAdapter adapter = createAdapter(getActivity());
        // The list is filled once and is not updated while the fragment stays on screen.
        adapter.addAll(GenVolumesManager.getSharedManager().getPublishedBonusPuzzles());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        // The list has no header, so the position maps straight onto the adapter's items.
        GenPuzzleActivity.open(getActivity(), (GenVolumesManager.Puzzle) listView.getItemAtPosition(position));
    }

    protected PuzzlesArrayAdapter createAdapter(Context context)
    {
        return new PuzzlesArrayAdapter(context);
    }

    public static class PuzzlesArrayAdapter extends ArrayAdapter<GenVolumesManager.BonusPuzzle>
    {
        public PuzzlesArrayAdapter(Context context)
        {
            // Rows use gen_bonus_row, and ArrayAdapter writes each item's toString into nameLabel.
            super(context, R.layout.gen_bonus_row, R.id.nameLabel);
        }
    }
}
