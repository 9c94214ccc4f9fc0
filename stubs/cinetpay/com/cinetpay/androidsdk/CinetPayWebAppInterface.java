/*
 * Stand-in for the CinetPay Android SDK's CinetPayWebAppInterface (a payment service that is not
 * rebuilt here). It keeps the order the app hands it; the payment page answers through onResponse
 * and onError. No page here ever takes a payment, so nothing in it reports one as ACCEPTED.
 */
package com.cinetpay.androidsdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class CinetPayWebAppInterface {

    private final Context context;
    private final String apiKey, siteId, transactionId, currency, description;
    private final int amount;
    private String channels, metadata, customerName, customerSurname, customerEmail, customerAddress,
            customerPhoneNumber, customerCity, customerCountry, customerZipCode;

    public CinetPayWebAppInterface(Context context, String apiKey, String siteId, String transactionId,
                                   int amount, String currency, String description) {
        this.context = context;
        this.apiKey = apiKey;
        this.siteId = siteId;
        this.transactionId = transactionId;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
    }

    public Context getContext() {
        return context;
    }

    public CinetPayWebAppInterface setChannels(String channels) {
        this.channels = channels;
        return this;
    }

    public CinetPayWebAppInterface setMetadata(String metadata) {
        this.metadata = metadata;
        return this;
    }

    public CinetPayWebAppInterface setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public CinetPayWebAppInterface setCustomerSurname(String customerSurname) {
        this.customerSurname = customerSurname;
        return this;
    }

    public CinetPayWebAppInterface setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
        return this;
    }

    public CinetPayWebAppInterface setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
        return this;
    }

    public CinetPayWebAppInterface setCustomerPhoneNumber(String customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
        return this;
    }

    public CinetPayWebAppInterface setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
        return this;
    }

    public CinetPayWebAppInterface setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
        return this;
    }

    public CinetPayWebAppInterface setCustomerZipCode(String customerZipCode) {
        this.customerZipCode = customerZipCode;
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
