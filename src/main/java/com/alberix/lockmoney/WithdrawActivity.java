/*
 * Lets the user request a withdrawal from the stored balance and shows any withdrawal still
 * pending. onCreate reads the user id and pending details from the "mypref" preferences. The
 * button checks amount and PIN on the device before starting an AsyncLogin task. That task posts
 * id, PIN and amount off the main thread and hands back a status word. onPostExecute maps that
 * word to the congrat screen or to one of several toasts.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;
import com.google.android.material.textfield.TextInputEditText;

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

public class WithdrawActivity extends AppCompatActivity {

    /*
    * Variable declaration
    * */
    public static final String mypreference = "mypref";
    /**
     * Both timeouts go to HttpURLConnection in milliseconds: 10 s to connect, and 15 s to wait for
     * data.
     */
    public static final int CONNECTION_TIMEOUT = 10000;//millisecond
    public static final int READ_TIMEOUT = 15000;
    public static final int MIN_PASSWORD_LENGTH = 5;
    Context mcontex = this;
    /**
     * Built during field initialisation with the activity as context; www below then copies its
     * base address before onCreate runs.
     */
    Bee Bclas = new Bee(mcontex);
    Button mGo_take;
    TextInputEditText mTamount, mTpin;
    TextView wi_amo, wi_dat, wi_num, wi_sta; SharedPreferences sp;
    int UID;

    /**
     * The Internet address path
     */
    String www = Bclas.www;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        actionBar();
        sp = this.mcontex.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        /*
         * Call editors
         * */
        mGo_take = findViewById(R.id.Go_take);
        mTamount = findViewById(R.id.Tamount);
        mTpin = findViewById(R.id.Tpin);
        wi_amo = findViewById(R.id.wi_amo);
        wi_dat = findViewById(R.id.wi_dat);
        wi_num = findViewById(R.id.wi_num);
        wi_sta = findViewById(R.id.wi_sta);
        // Read once here, so a missing uId is sent as 0.
        UID =sp.getInt("uId", 0);

        /*
        * Gestion Button
        * */
        mGo_take.setOnClickListener(view -> {
            /*qu'es les textView sont pas vide
             * */
            if(mTamount.getText().toString().isEmpty() || mTpin.getText().toString().equalsIgnoreCase("")){

                // Checks run in order and stop at the first failure. An empty amount or PIN stops
                // here, before any number is parsed.
                Toast.makeText(mcontex, getResources().getString(R.string.veusai), Toast.LENGTH_LONG).show();
            }else if(Float.parseFloat(mTamount.getText().toString()) <1000){
                // Both limits are inclusive: 1000 and 500000 pass, while 999 and 500001 do not.
                Toast.makeText(mcontex, getResources().getString(R.string.min1000), Toast.LENGTH_LONG).show();
            }else if(Float.parseFloat(mTamount.getText().toString()) >500000){
                Toast.makeText(mcontex, getResources().getString(R.string.max500), Toast.LENGTH_LONG).show();
            }else if(Float.parseFloat(mTamount.getText().toString()) > sp.getFloat("Damount", 0)){
                // The last check is against the stored balance, so 1500 against Damount 1200 is
                // refused. When no balance is stored the default 0 refuses every amount that got
                // this far.
                Toast.makeText(mcontex, getResources().getString(R.string.monsup), Toast.LENGTH_LONG).show();
            }else{
                /*
                 * Send withdraw request
                 * */
                new AsyncLogin().execute(""+UID, mTpin.getText().toString(), mTamount.getText().toString());

            }
        });
        // A positive Damopending means a request is waiting. Its amount, the stored phone number
        // and its date are shown with a Pending label; otherwise dashes and 0 fill the row.
        if(sp.getFloat("Damopending", 0) >0){
            wi_amo.setText(sp.getFloat("Damopending", 0) +" Fcfa");
            wi_num.setText(sp.getString("uTel", "null"));
            wi_sta.setText("Pending");
            wi_dat.setText(sp.getString("Ddatepending", "null") + " ");
        }else{
            wi_amo.setText("0 Fcfa");
            wi_num.setText(sp.getString("uTel", "null"));
            wi_sta.setText("---");
            wi_dat.setText("---");
        }
    }
    /*
    * ActionBar gestion
    * */
    public void actionBar(){
        // Puts the custom actionbar_activity view in the bar with the Up arrow enabled; the arrow
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView pgName = findViewById(R.id.topTitre);
        pgName.setText(R.string.PGwithdraw);

        ImageView gothome = findViewById(R.id.goPThome);
        // The home icon opens the dashboard on top without finishing this screen.
        gothome.setOnClickListener(v -> {
            Intent add = new Intent(mcontex, DashboardActivity.class);
            startActivity(add);
        });
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen, going back to whichever activity opened it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * Class AsyncLogin sing URL and verify connexion
    * */
    private class AsyncLogin extends AsyncTask<String, String, String>             {
        /**
         * conn is shared by the three try blocks of doInBackground. The progress dialog is built
         * with the task on the main thread, and each button press makes a new task.
         */
        HttpURLConnection conn;
        URL url = null;
        ProgressDialog pdLoading = new ProgressDialog(mcontex);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display process
            pdLoading.setMessage("\t" + getResources().getString(R.string.working));
            // It cannot be cancelled, so the form cannot be sent again until onPostExecute
            // dismisses it.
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
                url = new URL(www+"source/android/code/lock_withdraw.1.0.php");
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
                // The params are encoded in the order they were passed to execute (id, PIN,
                // amount) and written as a UTF-8 POST body without a leading '?'.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("pin", params[1])
                        .appendQueryParameter("amount", params[2])
                        ;
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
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
                // Only HTTP 200 bodies are read. Lines are joined without separators, so a
                // trailing newline does not stop a match below.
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
                // Runs after every return in this block, so the connection is released on success
                // and on failure.
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();//dismiss progess dialog
            // Replies are compared ignoring case. "true" opens the congrat screen tagged WITHDRAW,
            // closes this one and then shows a pending-withdrawal toast.
            if(result.equalsIgnoreCase("true"))
            {
                //*Go to congrat screen
                Intent intent = new Intent(mcontex, CongratActivity.class);
                intent.putExtra("PG", "WITHDRAW");
                startActivity(intent);
                finish();
                       Toast.makeText(mcontex,  getResources().getString(R.string.penwi), Toast.LENGTH_LONG).show();
            }
            else if (result.equalsIgnoreCase("pending"))
            {
                // Each server word from here on maps to its own string resource. "amount" reuses
                // the message of the local balance check.
                Toast.makeText(mcontex, getResources().getString(R.string.recour), Toast.LENGTH_LONG).show();
            }
            else if (result.equalsIgnoreCase("amount"))
            {
                Toast.makeText(mcontex, getResources().getString(R.string.monsup), Toast.LENGTH_LONG).show();
            }
            else if (result.equalsIgnoreCase("pin"))
            {
                Toast.makeText(mcontex, getResources().getString(R.string.inpin), Toast.LENGTH_LONG).show();
            }
            else if (result.equalsIgnoreCase("bloc"))
            {
                Toast.makeText(mcontex, getResources().getString(R.string.bloacco), Toast.LENGTH_LONG).show();
            }

            else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful"))
            {
                // Both failure words from doInBackground share the no-connection message.
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
            }

            else
            {
                // Any other reply, including an empty body, falls through to the server-error
                // message.
                Toast.makeText(mcontex, getResources().getString(R.string.serverror), Toast.LENGTH_LONG).show();
            }
        }
    }
}
