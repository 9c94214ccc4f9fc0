/*
 * Reuses the lock screen's date and time fields to push the current lock's end later. A click
 * checks that both fields are filled, then AsyncLogin posts the stored user id and the date and
 * time text joined by one space. The backend's answer string picks the next step: "true" opens
 * CongratActivity with PG "POSTPONE", while other known answers show a toast.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Moves the end of the current lock later: the end date and time are picked as on LockActivity,
 * whose screen this is, and sent with the user's id.
 */
public class PostponeActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LockActivity builds the layout and its fields first, so the title and the click listener
        // set below take the place of any it set.
        super.onCreate(savedInstanceState);
        TextView pgName = findViewById(R.id.topTitre);
        pgName.setText(R.string.PGpostpone);

        mGo_showlock.setOnClickListener(view -> {
            // Both fields must hold text, otherwise only the required-fields toast is shown and
            // nothing is sent.
            if (mEnd_date.getText().toString().isEmpty() || mEnd_time.getText().toString().isEmpty()) {
                Toast.makeText(mcontex, getResources().getString(R.string.chamObliga), Toast.LENGTH_LONG).show();
            } else {
                /*
                 * Send postpone request
                 * */
                new AsyncLogin().execute("" + sp.getInt("uId", 0),
                        mEnd_date.getText().toString() + " " + mEnd_time.getText().toString());
            }
        });
    }

    /*
     * Class AsyncLogin sing URL and verify connexion
     * */
    private class AsyncLogin extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        /**
         * The dialog is made with the activity context when the task object is built, so the task
         * has to be created on the main thread while the screen is alive.
         */
        ProgressDialog pdLoading = new ProgressDialog(mcontex);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\t" + getResources().getString(R.string.working));
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Besides the server's body, the method can return the markers "exception" and
            // "unsuccessful", which onPostExecute turns into the no-network toast.
            try {
                url = new URL(www + "source/android/code/lock_postpone.1.0.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Uri.Builder percent-encodes the values, so the space in endTime arrives intact
                // inside the form body.
                String query = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("endTime", params[1])
                        .build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.close();
                // Any status other than 200 stops here without reading a body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "unsuccessful";
                }
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a body of "true" followed by a newline
                // still compares equal to "true".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // Answers are matched ignoring case. A body that matches none of the four branches
            // closes the dialog and shows nothing.
            if (result.equalsIgnoreCase("true")) {
                Intent intent = new Intent(mcontex, CongratActivity.class);
                intent.putExtra("PG", "POSTPONE");
                startActivity(intent);
                // Finishing after the start keeps Back from returning to this form. The toast
                // still shows, since finish() only schedules the end.
                finish();
                Toast.makeText(mcontex, getResources().getString(R.string.comppost), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("badtime")) {
                Toast.makeText(mcontex, getResources().getString(R.string.datinco), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(mcontex, "Impossible pour le moment", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
            }
        }
    }
}
