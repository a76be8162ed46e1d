/*
 * Shows the privacy policy in a WebView and only lets the user reach MainActivity after they
 * accept it. onCreate binds the views, starts the page load through loadPolicyPage, and then wires
 * the accept and decline buttons. Accepting stores a boolean preference and passes consent to
 * HeyzapAds before starting MainActivity and finishing. Declining opens a dialog whose negative
 * choice closes the activity. The progressBar field is shared between onCreate and the
 * WebViewClient page callbacks.
 */
package org.soldenex.subtitles.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heyzap.sdk.ads.HeyzapAds;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.util.ConfigLoader;

public class PolicyActivity extends AppCompatActivity {
    private WebView webView;

    private void loadPolicyPage(boolean flag) {
        webView.setWebChromeClient(new WebChromeClient());
        // The page callbacks toggle the progress bar: it is shown whenever a page starts loading
        // and hidden when that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webview, String s) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webview, s);
            }

            public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webview, s, bitmap);
            }

            // Loading the link in this same WebView and returning true keeps navigation inside the
            // activity rather than handing links to another app.
            public boolean shouldOverrideUrlLoading(WebView webview, String s) {
                webview.loadUrl(s);
                return true;
            }
        });
        StringBuilder stringbuilder = new StringBuilder();
        // The URL is the stored "privacy_policy_url" preference with ".php" appended, so a stored
        // value ending in "/policy" loads "/policy.php".
        webView.loadUrl(stringbuilder.append(ConfigLoader.getStringPref("privacy_policy_url", getApplicationContext())).append(".php").toString());
    }

    ProgressBar progressBar;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_policy);
        webView = (WebView) findViewById(R.id.pbwebview);
        progressBar = (ProgressBar) findViewById(R.id.pbPolicy);
        // The bar is made visible before loading starts, so it already shows before the first
        // onPageStarted callback.
        progressBar.setVisibility(View.VISIBLE);
        loadPolicyPage(true);
        Button btnaccept;
        Button btndecline;
        TextView textview;
        btnaccept = (Button) findViewById(R.id.btnAcceptPolicy);
        btndecline = (Button) findViewById(R.id.btnDeclinePolicy);
        textview = (TextView) findViewById(R.id.textview);
        textview.setVisibility(View.VISIBLE);
        textview.setText(R.string.accpt_policy_use);
        btnaccept.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The flag is written before MainActivity starts, and finish removes this screen
                // so Back does not return to it.
                ConfigLoader.putBooleanPref("policy_accepted", true, PolicyActivity.this);
                HeyzapAds.setGdprConsent(true, PolicyActivity.this);
                Intent intent = new Intent(PolicyActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btndecline.setOnClickListener(new View.OnClickListener() {

            // Declining does not close the screen at once. "Ok" only dismisses the dialog, while
            // the decline button finishes the activity without storing any preference.
            public void onClick(View view) {
                (new AlertDialog.Builder(PolicyActivity.this)).setMessage(R.string.pp_required_message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                }).setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        finish();
                    }
                }).show();
            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow closes the activity, and the item is still passed to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
