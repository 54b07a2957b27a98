/*
 * Abstract help screen whose subclasses fill the web view. onCreate wires the two tab buttons, and
 * each button records which tab is shown before calling its abstract display method; the How to
 * tab is then shown without a click. howToShown is the only state, and enableDisableButtons turns
 * it into the enabled states of the two buttons.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Help screen: two tabs, each showing its page in the web view; How to comes first.
 */
public abstract class GenHelpActivity extends Activity
{
    protected Button howToButton;
    protected Button techniquesButton;
    protected WebView webView;
    /**
     * Starts true because onCreate shows the How to tab first.
     */
    private boolean howToShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gen_help);
        howToButton = findViewById(R.id.howToButton);
        techniquesButton = findViewById(R.id.techniquesButton);
        webView = findViewById(R.id.webView);
        howToButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag is set before the display call, so a display method that calls
                // enableDisableButtons already sees the new tab.
                howToShown = true;
                howToHelpDisplay();
            }
        });
        techniquesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                howToShown = false;
                techniquesHelpDisplay();
            }
        });
        // Shows the first tab directly; howToShown already holds its default of true.
        howToHelpDisplay();
    }

    protected abstract void howToHelpDisplay();

    protected abstract void techniquesHelpDisplay();

    // The shown tab's button is off, the other on.
    protected void enableDisableButtons()
    {
        howToButton.setEnabled(!howToShown);
        techniquesButton.setEnabled(howToShown);
    }
}
