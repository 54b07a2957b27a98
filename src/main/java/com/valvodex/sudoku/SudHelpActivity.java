/*
 * Sudoku help screen built on GenHelpActivity. The second tab button is labelled as rules, and
 * each tab updates the buttons and then loads a localized HTML page from the app assets into the
 * inherited web view.
 */
package com.valvodex.sudoku;

import android.os.Bundle;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenHelpActivity;

public class SudHelpActivity extends GenHelpActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        techniquesButton.setText(R.string.GenHelpTabRules);
    }

    @Override
    protected void howToHelpDisplay()
    {
        enableDisableButtons();
        webView.loadUrl(String.format("file:///android_asset/%s", GenAppUtils.getLocalizedAssetPath("help/html/howto.html")));
    }

    @Override
    protected void techniquesHelpDisplay()
    {
        enableDisableButtons();
        webView.loadUrl(String.format("file:///android_asset/%s", GenAppUtils.getLocalizedAssetPath("help/html/rules.html")));
    }
}
