/*
 * Shows a remote page listing further apps inside a WebView and logs an analytics event on entry.
 * A progress dialog blocks the screen from creation until the first page finishes loading. Any
 * link the page tries to follow is handed to the system as a browsable VIEW intent instead of
 * being loaded in the WebView. The action bar's up arrow behaves like back and closes the
 * activity.
 */
package com.raldera.offshore.smartdialer.About_Us;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.R;

public class More_From_Us extends AppCompatActivity {
    WebView webview;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressDialog pdia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_from_us);
        // The dialog is created before the WebView is set up so that the client's onPageFinished
        // can dismiss it. Because it is non-cancelable, it stays on screen until that callback
        // runs.
        pdia = new ProgressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        webview = (WebView)findViewById(R.id.webview);

        // Firebase event
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "MoreFromUs");
        params.putString("text", "MoreFromUs");
        mFirebaseAnalytics.logEvent("MoreFromUs_logevent", params);

        pdia.setCanceledOnTouchOutside(false);
        pdia.setCancelable(false);
        pdia.setMessage(getApplicationContext().getString(R.string.please_wait));
        pdia.show();
        webview.getSettings().setJavaScriptEnabled(true);
        // Caching is turned off so each visit fetches the page from the network rather than
        // showing an older copy.
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl("https://apps.example/moreapps/android.html");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)  {
                boolean st=false;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the intent to be resolved only by
                    // its action, data and browsable category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    st=true;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.google_play_notworking), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return st;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog shown in onCreate. This runs for every page that finishes,
                // including later navigations.
                pdia.dismiss();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean st=false;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so both paths close the activity the same
            // way.
            case android.R.id.home:
                onBackPressed();
                st=true;
                break;
            default:
                st=super.onOptionsItemSelected(item);
                break;
        }

        return st;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
