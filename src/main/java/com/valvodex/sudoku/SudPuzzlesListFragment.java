/*
 * Sudoku version of the regular puzzle list. Its adapter changes how rows are drawn, showing the
 * localized variant name and a label that combines size and difficulty.
 */
package com.valvodex.sudoku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenPuzzlesListFragment;
import com.valvodex.generic.GenVolumesManager;

public class SudPuzzlesListFragment extends GenPuzzlesListFragment
{
    //------------------------------------
    //Overridden methods
    //------------------------------------
    @Override
    protected GenPuzzlesListFragment.PuzzlesArrayAdapter createAdapter(Context context, DisplayType displayType)
    {
        return new PuzzlesArrayAdapter(context, displayType);
    }

    private class PuzzlesArrayAdapter extends GenPuzzlesListFragment.PuzzlesArrayAdapter
    {
        public PuzzlesArrayAdapter(Context context, DisplayType displayType)
        {
            super(context, displayType);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The base class builds the row; only the size and difficulty labels are overwritten
            // here.
            View rowView = super.getView(position, convertView, parent);

            GenVolumesManager.Puzzle puzzle = getItem(position);
            TextView size = rowView.findViewById(R.id.sizeLabel);
            TextView difficulty = rowView.findViewById(R.id.difficultyLabel);

            // Despite its id, sizeLabel shows the localized variant name.
            size.setText(GenAppUtils.getLocalizedVariantName(puzzle.getVariant()));
            // Size and difficulty are joined by a single space; for example, "9x9" and "3" become
            // "9x9 3".
            difficulty.setText(String.format("%s %s", puzzle.getSize(), puzzle.getDifficulty()));

            return rowView;
        }
    }
}
