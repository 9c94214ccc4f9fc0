/*
 * Collects a name, phone number and password and registers them with the server. The sign-up
 * button's enabled state follows the terms checkbox on every click. SignUpNow checks the fields
 * with validateInput and, if they pass, hands them to an AsyncLogin task. That task shows a
 * blocking progress dialog and POSTs the fields as a form-encoded body to a path under the base
 * URL taken from Bclas. It then returns the response body or a fixed marker string, and
 * onPostExecute maps that string to moving on to CongratActivity or to one of several toasts.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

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

public class SignupActivity extends AppCompatActivity {
    private Button moksign;
    TextView mGo_log, mthe_cgu;
    CheckBox mokcgu;
    //Get access to info sp
    public static final String mypreference = "mypref";
    SharedPreferences sp;


    //Declare Var for userInfo
    TextInputEditText mfname,mpass,mtel;
    String mthecgu, cgu;
    private ProgressBar myLoading;
    Bee Bclas = new Bee(SignupActivity.this);
    String www = Bclas.www;


    /**
     * Used as the exact required password length, not only a lower bound.
     */
    public static final int MIN_PASSWORD_LENGTH = 5;

    /**
     * Both timeouts are in milliseconds: 15 s waiting for data, 10 s to open the connection.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        actionBar();

        mfname = findViewById(R.id.fname);
        mtel = findViewById(R.id.tel);
        mpass = findViewById(R.id.pass);


        myLoading = findViewById(R.id.myLoading);

        //CGU
        mthe_cgu = findViewById(R.id.thecgu);
        // The terms text is wrapped in an anchor tag and passed as the format argument of
        // R.string.cgu. HTML parsing plus LinkMovementMethod then turn it into a tappable link
        // inside the TextView.
        cgu = "<a style=\"color:#bd0202;font-weight:bold;\" href=\"https://www.site.example/privacy\">" +getResources().getString(R.string.cguTex)+ "</a>";
        mthecgu = getResources().getString(R.string.cgu, cgu);
        mthe_cgu.setText(HtmlCompat.fromHtml(mthecgu, HtmlCompat.FROM_HTML_MODE_LEGACY));
        mthe_cgu.setMovementMethod(LinkMovementMethod.getInstance());

        //Log Item
        mGo_log = findViewById(R.id.Go_log);
        mGo_log.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // LoginActivity is started without finishing this screen, so Back returns to the
                // sign-up form.
                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(intent);

            }

        });

        mokcgu = findViewById(R.id.okcgu);
        // The button is looked up again on each click, and its enabled state is set to match the
        // checkbox. Sign-up can only be submitted while the terms are accepted.
        mokcgu.setOnClickListener(v -> {
            //init Button OK
            moksign = findViewById(R.id.oksign);


            if (mokcgu.isChecked()) {
                moksign.setEnabled(true);
            } else {
                moksign.setEnabled(false);
            }
        });

    }

    //check if data is insert correctly
    boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (mfname.getText().toString().equals("")) {
            mfname.setError(getResources().getString(R.string.incorrect));
            return false;
        }

        if (mpass.getText().toString().equals("")) {
            mpass.setError(getResources().getString(R.string.incorrect));
            return false;
        }
        // Any length other than exactly 5 is rejected, e.g. "abcd" (4) or "abcdef" (6). The error
        // text is a space, the number, a space and the "letter" string.
        if (mpass.getText().length()!= MIN_PASSWORD_LENGTH) {
            mpass.setError(" "+MIN_PASSWORD_LENGTH+" "+getResources().getString(R.string.letter));

            return false;
        }
        if (mtel.getText().toString().equals("")) {
            mtel.setError(getResources().getString(R.string.incorrect));
            return false;
        }

        return true;
    }

    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void SignUpNow(View v) {
        //Check that all data are fill out,,if yes call AsyncTask Class

        if (validateInput()) {
            //call class Async Passing data Catch data
            String[] product = {mfname.getText().toString(), mtel.getText().toString(), mpass.getText().toString()};
            AsyncLogin task = new AsyncLogin();
            task.execute(product);

        } else {
            //Show Alert Message
            Toast.makeText(SignupActivity.this, getResources().getString(R.string.chamObliga), Toast.LENGTH_LONG).show();
        }


    }

    private class AsyncLogin extends AsyncTask<String, String, String> {

        /**
         * The dialog is created when the task object is built on the UI thread. It is not
         * cancelable, so the user must wait until onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(SignupActivity.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Show Progress Bar
            pdLoading.setMessage("\t "+getResources().getString(R.string.working));
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Enter URL address where your php file resides
                url = new URL(www+"source/android/code/signup.1.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");



                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // add parameter to our above url
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("fname", params[0])
                        .appendQueryParameter("tel", params[1])
                        .appendQueryParameter("pass", params[2]);

                // The encoded query looks like "fname=...&tel=...&pass=..." with values
                // percent-encoded. It is written as the POST body below, not appended to the URL.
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

                // Only HTTP 200 leads to reading the body. Any other status becomes
                // "unsuccessful", which is shown as a connection problem, not a server error.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line terminators, so a body of "true\n" arrives as "true" and
                    // matches the success check. Multi-line bodies are joined with no separator.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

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


            //this method will be running on UI thread
            if (result.equalsIgnoreCase("true")) {

                Intent intent = new Intent(SignupActivity.this, CongratActivity.class);
                intent.putExtra("PG","SIGNUP");
                startActivity(intent);
                // Finishing after starting CongratActivity removes the sign-up screen from the
                // back stack.
                finish();

                Toast.makeText(SignupActivity.this, getResources().getString(R.string.congra), Toast.LENGTH_LONG).show();

                myLoading.setVisibility(View.GONE);


            } else if (result.equalsIgnoreCase("false")) {
                // Signup failed
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.faild), Toast.LENGTH_LONG).show();
                myLoading.setVisibility(View.GONE);

            }else if (result.equalsIgnoreCase("mail-use")) {
                // Phone number already in use
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.phonUsed), Toast.LENGTH_LONG).show();
                myLoading.setVisibility(View.GONE);

            }else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                // Connection problem
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
                myLoading.setVisibility(View.GONE);

            }
            else
            {
                // Unexpected server response
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.serverror), Toast.LENGTH_LONG).show();
                myLoading.setVisibility(View.GONE);
            }


        }

    }

    /**
     * The custom display options are set and then the bar is hidden, so the screen shows no action
     * bar.
     */
    public void actionBar(){
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().hide();
    }

}
