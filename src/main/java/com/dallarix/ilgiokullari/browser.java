/*
 * Displays one web page chosen from preferences in a JavaScript-enabled WebView with zoom
 * controls. The site_tur key picks both the address and the action bar title. The progress dialog
 * is shown when each page starts loading and hidden when it finishes or fails, when the user
 * presses back, or when the screen is destroyed.
 */
package com.dallarix.ilgiokullari;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class browser extends AppCompatActivity {

    private String url;
    private WebView webView;
    ProgressDialog pDialog ;
    Intent intent ;
    String baslik ;
    SharedPreferences preferences ;
    SharedPreferences.Editor editor;

    @Override
    public void onBackPressed() {
        // Back first closes a visible loading dialog, then steps back through the page history,
        // and leaves the screen only when there is no history left.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser);

        webView = findViewById(R.id.web_view);

        final ActionBar supportActionBar = getSupportActionBar();
        // Built here but shown by the page client; the user cannot cancel it, so the handlers in
        // this class close it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sayfa Yükleniyor...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        // SharedPreferences Oluşturma
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        baslik = preferences.getString("baslik", "1");

        String _site_tur = preferences.getString("site_tur", "1");

        // Only the exact value "ilgi_card" selects the card address and the "İLGİ CARD" title; any
        // other value, including the "1" default, loads sinavlar_adres under "SINAV".
        if(_site_tur.equals("ilgi_card")) {
            _site_tur = preferences.getString("ilgi_card_adres", "1");
            url = _site_tur;
            _site_tur = "İLGİ CARD";
        }else{
            _site_tur = preferences.getString("sinavlar_adres", "1");
            url = _site_tur;
            _site_tur = "SINAV";
        }

        supportActionBar.setTitle(_site_tur);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());


        // Ties the loading dialog to page events, so every page start, including links followed
        // inside the view, shows it again.
        webView.setWebViewClient (new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);

                    pDialog.show ();
                }

                // Hides the dialog on a load error so a failed load does not leave the
                // non-cancellable dialog on screen.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    Toast.makeText(getApplicationContext(), "Sayfa Yüklenemedi!", Toast.LENGTH_SHORT).show ();

                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }



                }
            });

        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog is not left attached to a
        // destroyed window.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
