/*
 * Shows one puzzle and drives the native engine. open() starts the concrete subclass with the
 * puzzle's id. onCreate looks the puzzle up, shows a generated thumbnail as a still image, reads
 * the solved flag and opens the puzzle in the engine on a dedicated handler thread. The engine
 * calls back through static methods that reach the resumed activity via currentPuzzleActivity, and
 * a save updates both the puzzle's save and the solved flag. The hint menu item asks for
 * confirmation before calling the assistant on the engine thread.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;

/**
 * Puzzle screen: opens the puzzle of its intent in the game engine, which is called on a thread this
 * activity owns (the GL thread).
 */
public abstract class GenPuzzleActivity extends Activity
{
    private static final String EXTRA_PUZZLE_ID = "puzzleId";

    static
    {
        // Runs once when the class is initialised, before any of the native methods below can be
        // called.
        System.loadLibrary("puzzleengine");
    }

    /**
     * Set in onResume and cleared in onPause, so engine callbacks are dropped while no puzzle
     * screen is in the foreground.
     */
    protected static GenPuzzleActivity currentPuzzleActivity;
    /**
     * Derived from the save's solved field, and derived again on every save callback.
     */
    protected boolean isPuzzleSolved;

    private GenVolumesManager.Puzzle puzzle;
    private HandlerThread glThread;
    private Handler glHandler;

    /**
     * onCreate reads both XML strings on the UI thread and captures them, so the engine opens the
     * values as they stood when the screen was created.
     */
    private native static void nativeOpenPuzzle(String puzzleXml, String saveXml);
    protected native static boolean nativeGetIsAutoFillOn();
    protected native static boolean nativeGetIsAssistantHintDisplayed();
    protected native static void nativeShowAssistant(boolean autoMode);

    static void open(Context context, GenVolumesManager.Puzzle puzzle)
    {
        // The intent carries only the id, and onCreate looks the puzzle up again in the volumes
        // manager.
        Intent intent = new Intent(context, GenericApplication.getConcreteClass(GenPuzzleActivity.class));
        context.startActivity(intent.putExtra(EXTRA_PUZZLE_ID, puzzle.getPuzzleId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        puzzle = GenVolumesManager.getSharedManager().getPuzzle(getIntent().getStringExtra(EXTRA_PUZZLE_ID));
        setTitle(puzzle.toString());
        ImageView board = new ImageView(this);
        // Index 1 is the same thumbnail the puzzles list shows for LARGE_THUMBNAILS.
        board.setImageBitmap(GenericApplication.getInstance().generatePuzzleThumbnails(puzzle.getXml(), puzzle.getSave())[1]);
        setContentView(board);
        readSolved();

        // The thread and its handler must exist before the open is posted. Every engine call goes
        // through glHandler, so the calls run in posting order on this one thread.
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        final String puzzleXml = puzzle.getXml();
        final String saveXml = puzzle.getSave();
        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOpenPuzzle(puzzleXml, saveXml);
            }
        });
    }

    private void readSolved()
    {
        try
        {
            // Only the exact string "true" counts as solved; a missing or unparsable save ends in
            // the catch as false.
            isPuzzleSolved = "true".equals(GenXmlParser.parseSave(puzzle.getSave()).getSolved());
        }
        catch (Exception e)
        {
            isPuzzleSolved = false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        currentPuzzleActivity = this;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        currentPuzzleActivity = null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // quitSafely still runs messages that are already due, such as a pending open or hint,
        // before the looper stops.
        glThread.quitSafely();
    }

    /**
     * Posting does not wait for the runnable. Once the looper has quit, post returns false and the
     * runnable never runs.
     */
    public void runOnGLThread(Runnable runnable)
    {
        glHandler.post(runnable);
    }

    public void runOnGLThreadAndWait(final Runnable runnable)
    {
        // Runs the runnable inline when already on the engine thread, because waiting there would
        // block the only thread that could release the latch.
        if (Looper.myLooper() == glThread.getLooper())
        {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        glHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                runnable.run();
                done.countDown();
            }
        });
        try
        {
            // An interrupt ends the wait early, possibly before the runnable has run, and the
            // thread's interrupt flag is restored.
            done.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    //This method is invoked from native level after the puzzle changed
    public static void onNativePuzzleChanged(int operation)
    {
        // Read once into a local, so onPause clearing the field between the check and the call
        // can't cause a null dereference.
        GenPuzzleActivity activity = currentPuzzleActivity;
        if (activity != null)
            activity.onNativePuzzleChangedExt(operation);
    }

    /**
     * Hook for subclasses; the base class ignores engine changes.
     */
    protected void onNativePuzzleChangedExt(int operation)
    {
    }

    //This method is invoked from native level with the puzzle's save XML
    public static void onNativePuzzleSaved(String saveXml)
    {
        GenPuzzleActivity activity = currentPuzzleActivity;
        if (activity != null)
        {
            // The save is stored first because readSolved parses puzzle.getSave() to set
            // isPuzzleSolved again.
            activity.puzzle.setSave(saveXml);
            activity.readSolved();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gen_puzzle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the hint button is handled here; other items go to the superclass.
        if (item.getItemId() != R.id.barbutton_hint)
            return super.onOptionsItemSelected(item);

        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.GenAssistantAlertTitle)
            .setMessage(R.string.GenHintAlertMessage)
            .setNegativeButton(R.string.GenButtonTitleCancel, null)
            .setPositiveButton(R.string.GenButtonTitleShow, null)
            .create();
        // The Show button keeps the dialog open until its listener dismisses it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // getButton returns null until the dialog is shown, hence the show listener.
                // Replacing the button's click listener also removes AlertDialog's automatic
                // dismiss.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onShowHintClickListener(dialog, getWindow().getDecorView().getWidth()));
            }
        });
        dialog.show();
        return true;
    }

    /**
     * The base listener asks the engine for the assistant with autoMode false on the engine
     * thread, then closes the dialog without waiting for it. Subclasses may return their own
     * listener.
     */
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
                        nativeShowAssistant(false);
                    }
                });
                dialog.dismiss();
            }
        };
    }
}
