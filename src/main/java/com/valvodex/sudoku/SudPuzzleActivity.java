/*
 * Sudoku puzzle screen built on GenPuzzleActivity. It adds an auto pencil-mark toolbar button and
 * the sudoku flow for showing an assistant hint. Native puzzle work in the button and hint
 * handlers runs through runOnGLThread or runOnGLThreadAndWait, while dialogs and menu updates run
 * through runOnUiThread. onPrepareOptionsMenu refreshes the autoPencilmarksMode flag from native
 * state, and native callbacks and puzzle changes call invalidateOptionsMenu so that refresh runs
 * again.
 */
package com.valvodex.sudoku;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valvodex.generic.GenPuzzleActivity;

public class SudPuzzleActivity extends GenPuzzleActivity
{
    //------------------------------------
    //State variables
    //------------------------------------
    protected boolean autoPencilmarksMode = false;

    //------------------------------------
    //Native methods
    //------------------------------------
    //Private native methods
    private native static void nativeClearMarks();
    /**
     * Implemented in native code; each one called in this class runs inside a runnable passed to
     * runOnGLThread.
     */
    private native static void nativeClearKeepMarks();
    private native static void nativeAutofillMarks();
    private native static boolean nativeIsClearMarks();
    private native static boolean nativeIsNextMoveHintRequiredAutoMode();


    //------------------------------------
    //Overridden methods
    //------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        //Update state variables
        runOnGLThreadAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                // Waits for the GL thread so the flag is current before the icon below is chosen
                // from it.
                autoPencilmarksMode = nativeGetIsAutoFillOn();
            }
        });

        //Update button state
        MenuItem item = menu.findItem(R.id.barbutton_auto_pencilmarks);
        // The on icon shows only while the puzzle is unsolved and auto mode is on.
        item.setIcon(!isPuzzleSolved && autoPencilmarksMode ? R.drawable.barbutton_auto_pencilmarks_on : R.drawable.barbutton_auto_pencilmarks);
        boolean itemEnabled = !isPuzzleSolved;
        // The button is also disabled while the assistant hint is displayed.
        if (nativeGetIsAssistantHintDisplayed())
            itemEnabled = false;
        item.setEnabled(itemEnabled);
        // An alpha of 130 out of 255 dims the icon when the button is disabled.
        item.getIcon().setAlpha(itemEnabled ? 255 : 130);

        return super.onPrepareOptionsMenu(menu);
    }

    //This method is invoked from native level, do not modify or remove
    public static void onNativePuzzleShowZeroCombination()
    {
        // currentPuzzleActivity is static and may be null, in which case the callback does
        // nothing.
        if(currentPuzzleActivity != null)
        {
            currentPuzzleActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again because the activity can become null between posting this
                    // runnable and running it.
                    if(currentPuzzleActivity == null)
                        return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentPuzzleActivity);
                    // A non-cancelable error dialog whose OK button only closes it.
                    builder.setTitle(R.string.GenErrorAlertTitle)
                        .setMessage(R.string.KakWrongNumberInBlockErrorAlertMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.GenButtonTitleOk, null);
                    builder.create().show();
                }
            });
        }
    }

    //This method is invoked from native level, do not modify or remove
    public static void onNativeRefreshToolbar()
    {
        if(currentPuzzleActivity != null)
        {
            currentPuzzleActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Invalidating the menu makes Android call onPrepareOptionsMenu again, which
                    // reads auto mode from native code again.
                    if(currentPuzzleActivity != null)
                        currentPuzzleActivity.invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    protected void onNativePuzzleChangedExt(int operation)
    {
        // The operation code is ignored; any puzzle change refreshes the toolbar on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled;

        //Handle menu items
        if (item.getItemId() == R.id.barbutton_auto_pencilmarks)
        {
            // Turning auto mode on needs no confirmation: the flag and icon change at once, and
            // native code fills in the marks on the GL thread.
            if (!autoPencilmarksMode)
            {
                autoPencilmarksMode = true;
                item.setIcon(R.drawable.barbutton_auto_pencilmarks_on);
                {
                    runOnGLThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nativeAutofillMarks();
                        }
                    });
                }
            }
            else
            {
                // Turning auto mode off first asks what to do with the current marks; the flag
                // changes only in the Delete and Keep handlers.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.GenKeepPencilmarksWarningAlertTitle)
                    .setMessage(R.string.GenKeepPencilmarksWarningAlertMessage)
                    .setCancelable(false)
                    .setNeutralButton(R.string.GenButtonTitleDelete, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Delete turns auto mode off and clears the marks through
                            // nativeClearMarks.
                            autoPencilmarksMode = false;
                            // The flag was just set to false, so this ternary always picks the off
                            // icon.
                            item.setIcon(autoPencilmarksMode ? R.drawable.barbutton_auto_pencilmarks_on : R.drawable.barbutton_auto_pencilmarks);
                            runOnGLThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    nativeClearMarks();
                                }
                            });
                        }
                    })
                    .setPositiveButton(R.string.GenButtonTitleKeep, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Keep turns auto mode off and calls nativeClearKeepMarks.
                            autoPencilmarksMode = false;
                            item.setIcon(autoPencilmarksMode ? R.drawable.barbutton_auto_pencilmarks_on : R.drawable.barbutton_auto_pencilmarks);
                            runOnGLThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    nativeClearKeepMarks();
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.GenButtonTitleCancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel posts an empty runnable, which leaves auto mode and the marks
                        // unchanged.
                        runOnGLThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //TODO: Add action on cancel
                            }
                        });
                    }
                });
                builder.create().show();
            }

            // This item is always reported as handled; all other items go to the base class.
            handled = true;
        }
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    protected View.OnClickListener onShowHintClickListener(final AlertDialog dialog, final int windowWidth)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the GL thread to ask whether the next hint needs auto pencil
                        // marks.
                        boolean requiresAutoMode = nativeIsNextMoveHintRequiredAutoMode();

                        // If the hint needs them and autofill is off, the warning dialog is built
                        // on the UI thread; otherwise the assistant is shown right away with
                        // false.
                        if(requiresAutoMode && !nativeGetIsAutoFillOn())
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SudPuzzleActivity.this);
                                    builder.setTitle(R.string.GenAssistantAlertTitle)
                                    .setMessage(R.string.SudAssistantAlertAutopencilmarksWarningMessage)
                                    .setCancelable(false)
                                    .setNegativeButton(R.string.GenButtonTitleCancel, null)
                                    .setPositiveButton(R.string.GenButtonTitleAccept, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            // Accept goes back to the GL thread and shows the
                                            // assistant with true; Cancel does nothing.
                                            runOnGLThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    nativeShowAssistant(true);
                                                }
                                            });
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                        }
                        else
                            nativeShowAssistant(false);
                    }
                });
                // The hint dialog is dismissed on every click, right after the GL work is posted.
                dialog.dismiss();
            }
        };
    }
}
