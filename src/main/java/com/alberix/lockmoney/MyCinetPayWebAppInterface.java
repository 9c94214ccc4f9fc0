/*
 * Carries payment results from a CinetPay web page into the app. onResponse parses the JSON the
 * page sends and reads its status and metadata. An ACCEPTED or REFUSED status is forwarded to a
 * server script through AsyncLogin, and any other status only shows a toast. onError just logs and
 * toasts. AsyncLogin blocks the screen with a progress dialog, posts a form-encoded request in the
 * background, and turns the server's text reply into a success dialog that opens CongratActivity,
 * or into a toast.
 */
package com.alberix.lockmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alberix.lockmoney.bee.Bee;
import com.cinetpay.androidsdk.CinetPayWebAppInterface;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both bridge methods replace their base-class versions, so the page's results reach the app only
 * through this subclass.
 */
public class MyCinetPayWebAppInterface extends CinetPayWebAppInterface {

    public static final String mypreference= "mypref";
    SharedPreferences sharedPreferences;
    /**
     * Field initializers run after super(...) returns in the constructor, so mcontext, Bclas and
     * www are set up only then.
     */
    Context mcontext = getContext();
    Bee Bclas = new Bee(mcontext);
    /**
     * Base address that doInBackground prefixes to the script path.
     */
    String www = Bclas.www;
    /**
     * Milliseconds: the connect attempt gives up after 10 s, and each blocking read after 15 s.
     */
    public static final int CONNECTION_TIMEOUT=10000;
    public static final int READ_TIMEOUT=15000;
    final int MIN_PASSWORD_LENGTH = 6;

    public MyCinetPayWebAppInterface(Context context, String apikey, String lang, String currency, int transactionId, String notify_url, String return_url ) {
        super(context, apikey, lang, currency, transactionId, notify_url, return_url);

    }

    /** Retrieve the server response */
    @Override
    @JavascriptInterface
    public void onResponse(String response) {
        // The page calls in on the bridge's thread; dialogs, tasks and toasts need the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call re-enters with the same response and then passes the thread check.
            // The return stops this bridge-thread call from also running the body.
            new Handler(Looper.getMainLooper()).post(() -> onResponse(response));
            return;
        }
        Log.d("MyCinetPayWebApp", response);
        try {
            // A reply that is not a JSON object, or that lacks status or metadata, throws here.
            // The catch below then only prints the trace, so nothing is sent or shown.
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            String meta = obj.getString("metadata");
            sharedPreferences = getContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

            if (status.equals("ACCEPTED")) {
                // The three arguments become the POST fields result, statu and custom, in that
                // order.
                new AsyncLogin().execute("00","ACCEPTED",meta);
                Log.d("status", "status= "+status);
                Log.d("meta", "meta= "+meta);
                Toast.makeText(getContext(), "Félicitaion: Paiement réussi", Toast.LENGTH_LONG).show();
            }else if (status.equals("REFUSED")) {
                // Same request as for ACCEPTED; only the status value differs.
                new AsyncLogin().execute("00",status,meta);
                Log.d("Metadata:", meta);

                Log.d("status", "status= "+status);
                Toast.makeText(getContext(), "Echec: paiement échoué "+status, Toast.LENGTH_LONG).show();
            }else {
                // Any other status, such as a pending one, reaches neither the server nor the
                // progress dialog.
                Log.d("reponse", "status= "+status);
                Toast.makeText(getContext(), "status: "+status, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Retrieve error message */
    @Override
    @JavascriptInterface
    public void onError(String response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onError(response));
            return;
        }
        Log.d("MyCinetPayWebApp", "REP error: "+response);
        Toast.makeText(getContext(), "Erreur lors du paiement ", Toast.LENGTH_LONG).show();
    }




    /**
     * An AsyncTask instance runs only once, so a new one is built for each result. Its
     * ProgressDialog is created at construction, which happens on the main thread in onResponse.
     */
    private class AsyncLogin extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        ProgressDialog pdLoading = new ProgressDialog(getContext());


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tWorking...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // Enter URL address where your php file resides
                url = new URL(www + "source/android/code/payment.1.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Every failure path returns "exception", and onPostExecute shows that as "No
                // connection".
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                // The connection is a POST carrying a body, bounded by the two timeouts above.
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // add parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("result", params[0])
                        .appendQueryParameter("statu", params[1])
                        .appendQueryParameter("custom", params[2]);
                // Values are percent-encoded. For example, status ACCEPTED with metadata "a b"
                // gives result=00&statu=ACCEPTED&custom=a%20b.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already connected, so this call has no further effect.
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }

            try {
                // Blocks until the server answers, limited by READ_TIMEOUT.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // Decodes with the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined without separators, so a reply of "true" plus a newline
                    // becomes "true" and matches the checks in onPostExecute.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    // Any status other than 200 ends here and is later shown as "No connection".
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after the return value is computed on both the success and the error path,
                // so the connection is always released.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, on the main thread, whatever the reply.
            pdLoading.dismiss();
            // Replies are matched ignoring case: "true" is a deposit, "true-borrow" a repayment,
            // "false" a refusal. Anything else, including "exception" and "unsuccessful", counts
            // as no connection.
            if(result.equalsIgnoreCase("true"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());


                builder.setMessage("Votre depot à réussi, merci !");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                // The PG extra tells CongratActivity which flow succeeded: DEPOSIT
                                // here, REFUND in the branch below.
                                Intent intent= new Intent(getContext(), CongratActivity.class );
                                intent.putExtra("PG", "DEPOSIT");
                                getContext().startActivity(intent);

                            }
                        });
                AlertDialog alert = builder.create();

                alert.show();

                // This toast appears at once, together with the dialog, and does not wait for Ok.
                Toast.makeText(getContext(), "Action enregistrée", Toast.LENGTH_LONG).show();

            }else{

                if(result.equalsIgnoreCase("true-borrow"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());


                    // Same dialog and toast as the deposit branch; only the message and the PG
                    // value differ.
                    builder.setMessage("Votre remboursement à réussi, merci !");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                    Intent intent= new Intent(getContext(), CongratActivity.class );
                                    intent.putExtra("PG", "REFUND");
                                    getContext().startActivity(intent);

                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.show();

                    Toast.makeText(getContext(), "Action enregistrée", Toast.LENGTH_LONG).show();

                }else {

                    // The server answered, but with a failure.
                    if (result.equalsIgnoreCase("false")) {
                        Toast.makeText(getContext(), "Echec de la commande ", Toast.LENGTH_LONG).show();

                    } else {
                        // Covers network errors, non-200 replies and any unrecognised text.
                        Toast.makeText(getContext(), "No connection", Toast.LENGTH_LONG).show();

                    }
                }


            }

        }

    }
}
