/*
 * Shows what the user gets back when ending early, which is the stored amount minus a 25% penalty,
 * and sends the unlock request to the server. onCreate reads the amount and end date from the
 * "mypref" preferences and fills in the summary. The button opens a confirm dialog, and that
 * dialog's own button starts an AsyncLogin task. The task posts the user id off the main thread
 * and returns a short status word, which onPostExecute turns into the congrat screen or a toast.
 * The dialog is kept in unlockDialog so the task can close it on success.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.alberix.lockmoney.bee.Bee;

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
 * sp must be set in onCreate before the dialog or the task run, because both read Damount,
 * Denddate and uId from it.
 */
public class UnlockActivity extends AppCompatActivity {
    /*
    * Variable declaration
    * */
    public static final String mypreference = "mypref";
    /**
     * Both timeouts go to HttpURLConnection in milliseconds: 10 s to connect, and 15 s to wait for
     * data once connected.
     */
    public static final int CONNECTION_TIMEOUT = 10000;//millisecond
    public static final int READ_TIMEOUT = 15000;
    public static final int MIN_PASSWORD_LENGTH = 5;
    Context mcontex = this;
    TextView un_amo, un_pena, un_end, resuUnloc1; Button mGO_un;
    /**
     * Created during field initialisation, so the www field below copies its base address when the
     * activity object is built, before onCreate runs.
     */
    Bee Bclas = new Bee(this);
    SharedPreferences sp;
    AlertDialog unlockDialog;

    /**
     * The Internet address path
     */
    String www = Bclas.www;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        actionBar();
        // WelcomeActivity and WithdrawActivity open the same "mypref" file name, so all three
        // screens see the same keys.
        sp = this.mcontex.getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        /*
        * Call editors
        * */
        mGO_un = findViewById(R.id.Go_un);
        un_amo = findViewById(R.id.un_amo);
        un_pena = findViewById(R.id.un_pena);
        un_end = findViewById(R.id.un_end);
        resuUnloc1 = findViewById(R.id.resuUnloc1);

        // Fills the two format arguments of resuUnlock1 with the fixed "-25%" label and the stored
        // end date. A missing Denddate shows the literal text null.
        String txt1 = getResources().getString(R.string.resuUnlock1, "-25%", sp.getString("Denddate", "null"));

        resuUnloc1.setText(txt1);
        /*
        * Apply to text
        * */
        Float pena = ((sp.getFloat("Damount", 0)*25)/100);
        // The penalty is a quarter of the stored amount and the payout is the rest. For example,
        // Damount 10000 gives pena 2500.0 and end 7500.0, and with no stored amount both are 0.0.
        // Values print through Float.toString, so they keep a decimal part, as in "7500.0 Fcfa".
        Float end = sp.getFloat("Damount", 0)-pena;
        un_amo.setText(sp.getFloat("Damount", 0) +" Fcfa");
        un_pena.setText("-" +pena +" Fcfa");
        un_end.setText(end +" Fcfa");

        // The click only opens the confirm dialog; no request is sent until the dialog's own
        // button is pressed.
        mGO_un.setOnClickListener(view -> addTaskDialog());
    }
    /*
    * ActionBar gestion
    * */
    public void actionBar(){
        // Puts the custom actionbar_activity view in the bar with the Up arrow enabled; the arrow
        // itself is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView pgName = findViewById(R.id.topTitre);
        pgName.setText(R.string.PGunlock);

        // The home icon opens the dashboard on top without finishing this screen, so Back comes
        // here again.
        ImageView gothome = findViewById(R.id.goPThome);
        gothome.setOnClickListener(v -> {
            Intent add = new Intent(mcontex, DashboardActivity.class);
            startActivity(add);
        });
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen instead, going back to whichever activity opened it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds and shows the confirm dialog from the unlock_account layout. The penalty is worked
     * out again from Damount with the same 25% rule as onCreate.
     */
    private void addTaskDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final View addTaskView = LayoutInflater.from(this).inflate(R.layout.unlock_account, null);

        TextView resu = addTaskView.findViewById(R.id.resumer);
        Button Goun = addTaskView.findViewById(R.id.Go_unA);

        /*
         * Calcul montant pénalité
         * */
        Float Pena = ((sp.getFloat("Damount", 0)*25)/100);
        // Each of the three arguments is wrapped in a red strong tag and parsed by
        // HtmlCompat.fromHtml in legacy mode (flag 0). For example, Damount 4000 shows the penalty
        // as -1000.0.
        String resuu = getResources().getString(R.string.resuUnlock2, "<strong style=\"color:#E90606;\">-25%</strong>", "<strong style=\"color:#E90606;\">-"+Pena+"</strong>", "<strong style=\"color:#E90606;\">"+sp.getString("Denddate", "null")+"</strong>");
        resu.setText(HtmlCompat.fromHtml(resuu,0));

        // Each press starts a new AsyncLogin, because an AsyncTask can run only once. The params
        // are the stored user id (0 if absent) and the fixed endTime value "1". The dialog stays
        // open while the request runs.
        Goun.setOnClickListener(v -> {
                /*
                 * Send unlock request
                 * */
                new AsyncLogin().execute(""+sp.getInt("uId", 0), "1");
        });

        alertDialog.setTitle("");

        alertDialog.setView(addTaskView);
        alertDialog.create();

        // Cancel only shows a toast; the builder's own buttons close the dialog by themselves.
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mcontex, "Task cancelled", Toast.LENGTH_LONG).show();

                    }
                });


        // show() creates and displays the dialog. The returned instance is kept so onPostExecute
        // can dismiss it after a successful unlock.
        unlockDialog = alertDialog.show();
    }
    /*
    * Class AsyncLogin sing URL and verify connexion
    * */
    private class AsyncLogin extends AsyncTask<String, String, String>             {
        /**
         * conn is set in doInBackground and shared by its three try blocks. The progress dialog is
         * built with the task on the main thread, so each request gets a fresh one.
         */
        HttpURLConnection conn;
        URL url = null;
        ProgressDialog pdLoading = new ProgressDialog(mcontex);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // It cannot be cancelled, so the user cannot close it and press again until
            // onPostExecute dismisses it.
            pdLoading.setMessage("\tWorking...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns a status word: "exception" for a bad URL or an
            // I/O error, "unsuccessful" for any reply other than 200, and otherwise the reply
            // body.
            try {
                /*
                 * Call URL
                 * */
                url = new URL(www+"source/android/code/lock_unlock.1.0.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try{
                /*
                * Verify Connexion
                * */
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // id and endTime are form-encoded with Uri.Builder. getEncodedQuery gives the
                // pairs without a leading '?', ready to be written as the POST body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("endTime", params[1]);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // Closing the writer ends the request body before the response code is read below.
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try {
                //verify response code
                int response_code = conn.getResponseCode();
                // Only HTTP 200 bodies are read. Lines are joined without separators, so a reply
                // of "true" followed by a newline still matches "true".
                if (response_code == HttpURLConnection.HTTP_OK) {
                    //read response if its ok
                    InputStream input = conn.getInputStream();
                    InputStreamReader inputStr = new InputStreamReader(input);
                    BufferedReader reader = new BufferedReader(inputStr);
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                }else {
                return "unsuccessful";
            }
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after either return in this block, so the connection is released on success
                // and on a read failure alike.
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
        pdLoading.dismiss();//dismiss progess dialog
            // Runs on the main thread and matches replies ignoring case. On "true" the congrat
            // screen opens tagged UNLOCK and the dialog is closed before finish(), so it does not
            // outlive the activity.
            if(result.equalsIgnoreCase("true"))
            {
                /* Go to congrat screen
                 * */
                Intent intent = new Intent(mcontex, CongratActivity.class);
                intent.putExtra("PG", "UNLOCK");
                startActivity(intent);
                unlockDialog.dismiss();
                finish();
                Toast.makeText(mcontex, getResources().getString(R.string.compdeblo), Toast.LENGTH_LONG).show();
            }

            else if (result.equalsIgnoreCase("balance")){
                // "balance" from the server gets a low-balance toast; the dialog stays open for
                // another try.
                Toast.makeText(mcontex, "Solde trop faible", Toast.LENGTH_LONG).show();
            }

            else if (result.equalsIgnoreCase("false")){
                // "false" means the server refused without a reason, shown as a generic not-now
                // toast.
                Toast.makeText(mcontex, "Impossible pour le moment", Toast.LENGTH_LONG).show();
            }

            else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful"))
            {
                // Both failure words from doInBackground share the no-connection message.
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
            }
        }
    }
}
