/*
 * Lists the current family's volumes plus the weekly bonus, and opens a tapped volume's puzzle
 * list as a fragment in libraryContainer. The volumes list stays hidden while that fragment is on
 * the back stack. The list is rebuilt in onResume, and also through the static
 * currentLibraryActivity whenever the background bonus download finishes. The menu starts the
 * settings and help screens, whose concrete classes come from GenericApplication.getConcreteClass.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Start screen: the family's volumes in their order and the weekly bonus once it has puzzles. A
 * volume opens its puzzles list in place.
 */
public class GenLibraryActivity extends Activity
{
    /**
     * Set only between onResume and onPause, so a background refresh reaches only a resumed
     * screen. It is static so the download thread can find the screen without holding a reference
     * to it.
     */
    private static GenLibraryActivity currentLibraryActivity;

    private ListView volumesList;
    private VolumesArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gen_library);
        volumesList = findViewById(R.id.volumesList);
        adapter = new VolumesArrayAdapter(this);
        volumesList.setAdapter(adapter);
        volumesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list has no header view, so the clicked position maps straight onto the
                // adapter's items.
                openVolume(adapter.getItem(position));
            }
        });
        // The volumes list shows again when the back key leaves a puzzles list.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // Pushing one puzzles list makes the count 1 and hides the volumes list; popping
                // back to 0 shows it again. openVolume relies on this listener to hide the list.
                volumesList.setVisibility(getFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered so that refreshCurrent can reach this screen while it is in the foreground.
        currentLibraryActivity = this;
        refresh();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        currentLibraryActivity = null;
    }

    // Called when the weekly bonus arrives in the background.
    static void refreshCurrent()
    {
        // Copied to a local so the posted runnable keeps this activity even if onPause clears the
        // static field before the runnable runs.
        final GenLibraryActivity activity = currentLibraryActivity;
        if (activity != null)
        {
            // The caller is the download thread, and adapters must only change on the UI thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.refresh();
                }
            });
        }
    }

    private void refresh()
    {
        // Clearing first keeps rows from being duplicated when refresh runs more than once.
        adapter.clear();
        adapter.addAll(GenVolumesManager.getSharedManager().getFamily().getVolumes());
        GenVolumesManager.Volume bonus = GenInAppPurchaseManager.getSharedManager().bonusVolume;
        // The bonus row appears only when a bonus volume exists and at least one bonus puzzle is
        // published now. A downloaded bonus with no published puzzles stays hidden.
        if (bonus != null && !GenVolumesManager.getSharedManager().getPublishedBonusPuzzles().isEmpty())
            adapter.add(bonus);
    }

    private void openVolume(GenVolumesManager.Volume volume)
    {
        // Identity comparison: only the exact object held as bonusVolume opens the bonus list.
        boolean isBonus = volume == GenInAppPurchaseManager.getSharedManager().bonusVolume;
        Class<?> fragmentClass = GenericApplication.getConcreteClass(isBonus ? GenPuzzlesBonusListFragment.class : GenPuzzlesListFragment.class);
        try
        {
            // newInstance needs an accessible no-argument constructor in the concrete fragment
            // class. Any reflection failure is rethrown as IllegalStateException.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            Bundle arguments = new Bundle();
            // Both fragment types get the volume id under the same key, although the bonus
            // fragment takes its puzzles from the volumes manager instead.
            arguments.putString(GenPuzzlesListFragment.ARG_VOLUME_ID, volume.getVolumeId());
            fragment.setArguments(arguments);
            // replace together with addToBackStack lets the back key return to the volumes list,
            // which the back-stack listener then shows again.
            getFragmentManager().beginTransaction().replace(R.id.libraryContainer, fragment).addToBackStack(null).commit();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gen_library, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The generic settings and help activities are abstract, so each is resolved to its
        // concrete subclass before starting.
        if (item.getItemId() == R.id.menuSettings)
            startActivity(new Intent(this, GenericApplication.getConcreteClass(GenSettingsActivity.class)));
        else if (item.getItemId() == R.id.menuHelp)
            startActivity(new Intent(this, GenericApplication.getConcreteClass(GenHelpActivity.class)));
        else
            return super.onOptionsItemSelected(item);
        // Returning true marks the settings and help items as handled; any other id goes to the
        // superclass.
        return true;
    }

    /**
     * Binds every part of a volume row itself instead of using ArrayAdapter's default single text
     * view.
     */
    private static class VolumesArrayAdapter extends ArrayAdapter<GenVolumesManager.Volume>
    {
        VolumesArrayAdapter(Context context)
        {
            super(context, R.layout.gen_volume_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given; otherwise it inflates a new row without
            // attaching it to the parent, as ListView expects.
            View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.gen_volume_row, parent, false);
            // The progress label shows getProgress() times 100, rounded, so 0.375 displays as 38.
            GenVolumesManager.Volume volume = getItem(position);
            ImageView thumbnail = row.findViewById(R.id.thumbnail);
            // Volumes without a small thumbnail show a stock star drawable instead.
            if (volume.getSmallThumbnail() != null)
                thumbnail.setImageBitmap(volume.getSmallThumbnail());
            else
                thumbnail.setImageResource(android.R.drawable.btn_star_big_on);
            ((TextView) row.findViewById(R.id.nameLabel)).setText(volume.getName());
            ((TextView) row.findViewById(R.id.countLabel)).setText(getContext().getString(R.string.GenLibraryPuzzlesCountFmt, volume.getInfoPuzzlesCount()));
            ((TextView) row.findViewById(R.id.progressLabel)).setText(getContext().getString(R.string.GenLibraryProgressFmt, Math.round(volume.getProgress() * 100)));
            return row;
        }
    }
}
