/*
 * Hosts the payment web page through its superclass CinetPayActivity and, while it is open, keeps
 * polling a server script to warn the user when the connection seems lost. onCreate copies the
 * payment and customer extras from the launching intent into a MyCinetPayWebAppInterface. The page
 * reaches that object under the JavaScript name "Android", and onCreate then starts
 * mStatusChecker. mStatusChecker launches an AsyncLogin request and reposts itself through
 * mHandler every mInterval milliseconds until onDestroy removes it. AsyncLogin's onPostExecute
 * stays silent for an "online" reply and otherwise shows a toast and a snackbar.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alberix.lockmoney.bee.Bee;
import com.cinetpay.androidsdk.CinetPayActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCinetPayActivity extends CinetPayActivity
{
    Context mcontext = this;
    Bee Bclas = new Bee(mcontext);
    /**
     * The base address comes from Bee, and the check script path is appended in doInBackground.
     */
    String www = Bclas.www;
    
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    
    private int mInterval = 15000; // 15 seconds between network checks
    private Handler mHandler;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        actionBar();
        //
        // Get intent parameters
        //
        Intent intent = getIntent();
        String apiKey = intent.getStringExtra("api_key");
        String siteId = intent.getStringExtra("site_id");
        String notifyUrl = intent.getStringExtra("notify_url");
        String transactionId = intent.getStringExtra("transaction_id");
        // A missing amount extra becomes 0 rather than failing.
        int amount = intent.getIntExtra("amount", 0);
        String currency = intent.getStringExtra("currency");
        String description = intent.getStringExtra("description");
        String channels = intent.getStringExtra("channels");
        String metadata = intent.getStringExtra("metadata");
        String customerName = intent.getStringExtra("customer_name");
        String customerSurname = intent.getStringExtra("customer_surname");
        String customerEmail = intent.getStringExtra("customer_email");
        String customerAddress = intent.getStringExtra("customer_address");
        String customerPhoneNumber = intent.getStringExtra("customer_phone_number");
        String customerCity = intent.getStringExtra("customer_city");
        String customerCountry = intent.getStringExtra("customer_country");
        String customerZipCode = intent.getStringExtra("customer_zip_code");
        //
        // Inject Into WebappInterface
        //
        String myAppName = "Android";
        // The interface is registered on the inherited mWebView under myAppName, so page scripts
        // call it as window.Android.
        mWebView.addJavascriptInterface(
                new MyCinetPayWebAppInterface(
                        this,
                        apiKey,
                        siteId,
                        transactionId,
                        amount,
                        currency,
                        description
                )
                        .setChannels(channels)
                        .setMetadata(metadata)
                        .setCustomerName(customerName)
                        .setCustomerSurname(customerSurname)
                        .setCustomerEmail(customerEmail)
                        .setCustomerAddress(customerAddress)
                        .setCustomerPhoneNumber(customerPhoneNumber)
                        .setCustomerCity(customerCity)
                        .setCustomerCountry(customerCountry)
                        .setCustomerZipCode(customerZipCode)
                ,myAppName
        );
        // The Handler is created on the UI thread in onCreate, so every repost of mStatusChecker
        // runs there, where AsyncTask.execute must be called.
        mHandler = new Handler();
        // The first check runs immediately rather than after one interval.
        startRepeatingTask();
    
    }
    Runnable mStatusChecker = new Runnable()
    {
        @Override
        public void run()
        {
            // Each tick starts a new task without waiting for earlier ones to finish.
            try
            {
                // Fixed values posted as the network and pass parameters on each check.
                String[] arr = { "online", "ok"};
                new AsyncLogin().execute(arr);
            }
            finally
            {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };
    
    public void netwo()
    {
        Snackbar snackbar1 = Snackbar.make(mWebView, getResources().getString(R.string.nonet2), Snackbar.LENGTH_INDEFINITE);
        snackbar1.setActionTextColor(getResources().getColor(R.color.white2));
        // Replaces the indefinite length given to make, so the bar stays for 15 s, the same span
        // as one polling interval.
        snackbar1.setDuration(15000);
        // The empty listener still gives the user a way to dismiss the bar, because Snackbar hides
        // itself when its action is clicked.
        snackbar1.setAction("CLOSE", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        snackbar1.show();
    }
    
    public void actionBar()
    {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // afin d'appliquer notre ActionBar personnalisé
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Custumize Actionbar
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B00000")));
        // Home back
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView topTitre = findViewById(R.id.topTitre);
        topTitre.setText(R.string.PGpay);
        ImageView topicon = findViewById(R.id.goPThome);
        // The icon opens MainActivity, the same target as the back button below.
        topicon.setOnClickListener(view -> startActivity(new Intent(MyCinetPayActivity.this, MainActivity.class)));
    
    }
    // BACK BUTTON
    @Override
    public void onBackPressed()
    {
        // Back always starts MainActivity and closes the payment screen rather than simply popping
        // the back stack.
        startActivity(new Intent(MyCinetPayActivity.this, MainActivity.class));
        finish();
    }
    // actions des boutons Actionbar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private class AsyncLogin extends AsyncTask<String, String, String>
    {
        ProgressDialog pdLoading = new ProgressDialog(mcontext);
        HttpURLConnection conn;
        URL url = null;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // setting progressbar
            pdLoading.setMessage("\t "+getResources().getString(R.string.working));
            // The dialog is configured but not shown here, so the periodic check runs without a
            // visible progress indicator.
            pdLoading.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Enter URL address where your php file resides
                String s = www + "source/android/code/network.php" ;
                url = new URL(s);
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
                // A malformed base URL yields "exception", which onPostExecute treats as offline.
                return "exception";
            }
            try
            {
                // Open connection
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
            
                // Append parameters to URL
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("network", params[0]).appendQueryParameter("pass", params[1]);
                // Produces network=online&pass=ok, written into the POST body.
                String query = builder.build().getEncodedQuery();
            
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1)
            {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try
            {
                // Non-200 statuses become "unsuccessful", which also counts as offline.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK)
                {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        result.append(line);
                    }
                
                    // file pass successfully, return result
                    return result.toString();
                } else
                {
                    return "unsuccessful";
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                return "exception";
            } finally
            {
                // Releases the connection after either return above.
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
            pdLoading.dismiss();
            JSONArray jArr;
            try
            {
                jArr = new JSONArray(result);
            
            } catch (JSONException m) {
            
            }
            // Only a body equal to "online", ignoring case, counts as connected. Any other text,
            // including "exception" and "unsuccessful", shows the toast and the snackbar. A reply
            // of "online\n" still matches because readLine stripped the newline.
            if(result.equalsIgnoreCase("online"))
            {
            }else
            {
                // Display toast message
                Toast.makeText(mcontext, getResources().getString(R.string.nonet2), Toast.LENGTH_LONG).show();
                netwo();
            }
        }
    }
    
    void startRepeatingTask()
    {
        // Runs the checker directly once; from then on the runnable keeps rescheduling itself.
        mStatusChecker.run();
    }
    void stopRepeatingTask()
    {
        // Removes only pending reposts; a request already in flight still completes and may still
        // show its message.
        mHandler.removeCallbacks(mStatusChecker);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Without this the handler would keep reposting the checker after the screen closes.
        stopRepeatingTask();
    }
    
}
