/*
 * Shows a loan summary for the amount passed in the launching intent, derives a fixed fee and the
 * total to repay from that amount, and posts the request to the server when the user confirms.
 * onCreate fills the three amount views and wires the button. AsyncLogin runs the HTTP POST off
 * the main thread and maps the server's reply either to CongratActivity or to a toast. The user id
 * comes from the "mypref" shared preferences; if "uId" was never stored there, 0 is sent.
 */
package com.alberix.lockmoney;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;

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

public class BorrowresumeActivity extends AppCompatActivity {
    Context mcontex=this;
    Bee Bclas
            =new Bee(mcontex);
    public static final String mypreference = "mypref";

    TextView  mBor_amo, mBor_fee, mBor_ref, mBor_dat;
    Button  Go_borro;
    SharedPreferences sp;

    /**
     * Base address that doInBackground appends the request path to.
     */
    String  www= Bclas.www;
    /**
     * Set in onCreate from the amount table; both stay 0 when the intent carries no amount.
     */
    int fees=0, torefund=0;
    public BorrowresumeActivity() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowresume);
        actionBar();
        sp = mcontex.getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        mBor_amo=findViewById(R.id.Bor_amo);
        mBor_fee=findViewById(R.id.Bor_fee);
        mBor_dat=findViewById(R.id.Bor_dat);
        mBor_ref=findViewById(R.id.Bor_ref);

        Go_borro=findViewById(R.id.Go_borro);

        Intent bor= getIntent();
        if(bor!=null) {
            // A missing extra gives 0, which skips all of the setup below, so the button then gets
            // no listener.
            int amoun = bor.getIntExtra("AMOUNT", 0);

            if (amoun != 0) {
                // Only these five amounts have a fee. Any other non-zero amount leaves fees at 0,
                // so the total to repay equals the amount.
                switch (amoun) {
                    case 250:
                        fees = 25;
                        break;
                    case 550:
                        fees = 40;
                        break;
                    case 800:
                        fees = 50;
                        break;
                    case 1050:
                        fees = 100;
                        break;
                    case 1550:
                        fees = 125;
                        break;
                }
                // For example, an amount of 550 gives fees 40 and torefund 590.
                torefund= fees+amoun;

                mBor_amo.setText(amoun+" Fcfa");
                mBor_fee.setText(fees+" Fcfa");
                mBor_ref.setText(torefund+" Fcfa");
                Go_borro.setOnClickListener(Bor->{

                      AsyncLogin log_task=new AsyncLogin();
                      // Arguments are positional and read by index in doInBackground: the user id,
                      // the constant 2 sent as endTime, the amount and the fee, all as strings.
                      // Each click builds a new task because an AsyncTask instance can be executed
                      // only once.
                      log_task.execute(sp.getInt("uId",0)+"",2+"",amoun+"",fees+"");
                });
            }
        }
    }

    public void actionBar(){
        //Descativa o estilo e elementos padrão
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        //Habilita a visualização de uma view costumizada
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //Seta o caminho do layout xml costumizado
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        //Obtém a ação que acionará a navegação para cima
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //obtém o elemento TextView e seta um texto
        TextView textView = findViewById(R.id.topTitre);
        textView.setText(R.string.PGborrow);

        ImageView goHome=findViewById(R.id.goPThome);

        // The home icon in the custom bar starts DashboardActivity without finishing this screen.
        goHome.setOnClickListener(e->{
            startActivity(new Intent(mcontex, DashboardActivity.class));

        });
    }

    //AsyncTask
    //asynctask to perform network operation on separate thread
    private class AsyncLogin extends AsyncTask<String, String, String> {
        /**
         * Created with the activity as its context when the task object is built, so the dialog
         * belongs to this screen.
         */
        ProgressDialog pdLoading = new ProgressDialog(mcontex);
        HttpURLConnection conn;
        URL url = null;

        //this method will be running on UI thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading.setMessage("\t"+ getResources().getString(R.string.working));
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... param) {

            // A malformed address returns "exception", which onPostExecute handles the same way as
            // a network failure.
            try {

                // Enter URL address where your php file resides
                url = new URL(www+"source/android/code/borrow_loan.1.0.php?name=borrow-loan");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from php
                conn = (HttpURLConnection) url.openConnection();
                // Reads give up after 15 seconds and connecting after 10; either timeout throws
                // IOException and ends as "exception".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the POST parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", param[0])
                        .appendQueryParameter("endTime", param[1])
                        .appendQueryParameter("amount", param[2])
                        .appendQueryParameter("fees", param[3]);
                // The four fields are URL-encoded into a form body such as
                // id=12&endTime=2&amount=250&fees=25, which is written below as UTF-8.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                // Any failure while opening, writing or connecting releases the connection and
                // returns "exception".
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }

            try {

                // This call waits for the server's reply, so a failure at this stage also ends as
                // "exception" through the catch below.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(input);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a reply of "true" followed by a newline
                    // arrives as exactly "true", the form the comparisons in onPostExecute expect.
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    // Any status other than 200 is reported as "unsuccessful", and onPostExecute
                    // shows the same message for it as for an exception.
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after every return in this try, so the connection is released on success,
                // on a non-200 status and on a read failure.
                conn.disconnect();
            }


        }

        //this method will be running on UI thread
        @Override
        protected void onPostExecute(String resu) {

            // Dismissed before the branches so the dialog closes whatever the outcome.
            pdLoading.dismiss();

            // Matching ignores case. Any reply that is none of the known words, such as an HTML
            // error page, falls through to the last branch.
            if(resu.equalsIgnoreCase("true")) {

                Intent congrat = new Intent(mcontex, CongratActivity.class);
                congrat.putExtra("PG","BORROW");
                startActivity(congrat);
                // Finishing removes the summary from the back stack, so pressing back from the
                // congratulations screen does not return here.
                finish();

                        Toast.makeText(mcontex, getResources().getString(R.string.succes), Toast.LENGTH_LONG).show();

            }else if (resu.equalsIgnoreCase("money")){

                Toast.makeText(mcontex, getResources().getString(R.string.inamo), Toast.LENGTH_LONG).show();

            }else if (resu.equalsIgnoreCase("loan")){

                Toast.makeText(mcontex, getResources().getString(R.string.detcou), Toast.LENGTH_LONG).show();

            }else if (resu.equalsIgnoreCase("false")){


                Toast.makeText(mcontex, getResources().getString(R.string.faild), Toast.LENGTH_LONG).show();

            }else if (resu.equalsIgnoreCase("exception") || resu.equalsIgnoreCase("unsuccessful")) {
                    Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();


            } else {
                        Toast.makeText(mcontex, getResources().getString(R.string.serverror), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in actionBar arrives as android.R.id.home and simply closes
                // this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
