/*
 * Stand-in for the CinetPay Android SDK's CinetPayActivity (a payment service that is not rebuilt
 * here). It only creates the web view that the app's subclass hands its JavaScript interface to,
 * and shows a page that takes no payment.
 */
package com.cinetpay.androidsdk;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class CinetPayActivity extends AppCompatActivity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadData("<p>CinetPay stand-in: no payment can be made here.</p>", "text/html", "UTF-8");
        setContentView(mWebView);
    }
}
