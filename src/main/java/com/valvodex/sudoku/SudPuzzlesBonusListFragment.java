/*
 * Sudoku version of the bonus puzzle list. Its adapter takes a row built by the base class and
 * sets a size label and the difficulty.
 */
package com.valvodex.sudoku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvodex.generic.GenPuzzlesBonusListFragment;
import com.valvodex.generic.GenVolumesManager;

public class SudPuzzlesBonusListFragment extends GenPuzzlesBonusListFragment
{
    //------------------------------------
    //Overridden methods
    //------------------------------------
    @Override
    protected GenPuzzlesBonusListFragment.PuzzlesArrayAdapter createAdapter(Context context)
    {
        return new PuzzlesArrayAdapter(context);
    }

    private class PuzzlesArrayAdapter extends GenPuzzlesBonusListFragment.PuzzlesArrayAdapter
    {
        public PuzzlesArrayAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The base class builds and fills the shared parts of the row; only the two labels are
            // set here.
            View rowView = super.getView(position, convertView, parent);

            GenVolumesManager.BonusPuzzle puzzle = getItem(position);
            TextView variant = rowView.findViewById(R.id.variantLabel);
            TextView difficulty = rowView.findViewById(R.id.difficultyLabel);

            // The size is the default label text; a non-empty model replaces it with the part
            // before the first dot, formatted with SudPuzzleInfoSizeShortFmt.
            String variantText = puzzle.getSize();
            String modelText = puzzle.getModel();
            if(modelText.length () > 0) {
                String[] strings = modelText.split("\\.");
                // split drops trailing empty strings, so a model such as "." gives an empty array
                // and the size label is kept.
                if(strings.length > 0)
                    variantText = getString(R.string.SudPuzzleInfoSizeShortFmt, strings [0]);
            }
            variant.setText(variantText);
            difficulty.setText(String.format("%s", puzzle.getDifficulty()));

            return rowView;
        }
    }
}
