/*
 * Stand-in for the CinetPay Android SDK's CinetPayWebAppInterface (a payment service that is not
 * rebuilt here). It takes the order the app hands it; the payment page answers through onResponse
 * and onError. No page here ever takes a payment, so nothing in it reports one as ACCEPTED.
 */
package com.cinetpay.androidsdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class CinetPayWebAppInterface {

    private final Context context;

    public CinetPayWebAppInterface(Context context, String apiKey, String siteId, String transactionId,
                                   int amount, String currency, String description) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public CinetPayWebAppInterface setChannels(String channels) {
        return this;
    }

    public CinetPayWebAppInterface setMetadata(String metadata) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerName(String customerName) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerSurname(String customerSurname) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerEmail(String customerEmail) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerAddress(String customerAddress) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerPhoneNumber(String customerPhoneNumber) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerCity(String customerCity) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerCountry(String customerCountry) {
        return this;
    }

    public CinetPayWebAppInterface setCustomerZipCode(String customerZipCode) {
        return this;
    }

    /** The payment page's answer, a JSON object with status and metadata. */
    @JavascriptInterface
    public void onResponse(String response) {
    }

    /** The payment page's error message. */
    @JavascriptInterface
    public void onError(String response) {
    }
}
