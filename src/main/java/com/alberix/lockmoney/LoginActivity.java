/*
 * Signs a user in by posting the typed email and password to a server script, then turns the reply
 * into either a stored session or an error message. onCreate hides the action bar and links the
 * sign-up text to SignupActivity. LoginNow runs validateInput and, when it passes, starts
 * AsyncLogin with the two field values. AsyncLogin's doInBackground returns the response body,
 * "unsuccessful" for a non-200 status, or "exception" on a URL or I/O error. Its onPostExecute
 * either parses a JSON array into the "mypref" preferences and opens the dashboard, or maps the
 * status words to toasts.
 */
package com.alberix.lockmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{
    private Button button;
    Context mcontext;
    EditText mmail, mpass;
    TextView mGo_sig;
    SharedPreferences sp;
    Bee Bclas = new Bee(this);
    /**
     * The base address is taken from Bee when the activity object is constructed, and the script
     * path is appended in doInBackground.
     */
    String www = Bclas.www;
    /**
     * validateInput requires exactly this many characters, not a minimum, so a 4- or 6-character
     * password is rejected.
     */
    public static final int MIN_PASSWORD_LENGTH = 5;
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    
    public static final String mypreference = "mypref";
    
    /**
     * Preference key names shared through these constants. onPostExecute writes only uLogin, uId,
     * uFname, uTel and uDatphp, plus the literal key "fresh".
     */
    public static final String uVil = "uVil";
    public static final String uCompte = "uCompte";
    public static final String uPays = "uPays";
    public static final String uAdres = "uAdres";
    public static final String uAva = "uAva";
    public static final String uFname = "uFname";
    public static final String uLname = "uLname";
    public static final String uSexe = "uSexe";
    public static final String uDatnais = "uDatnais";
    public static final String uTel = "uTel";
    public static final String uEmail = "uEmail";
    public static final String uLogin = "uLogin";
    public static final String uId = "uId";
    
    public static final String uDatphp = "uDatphp";
    public static final String uNbr = "uNbr";
    
    public static final String uTran1 = "uTran1";
    public static final String uTran2 = "uTran2";
    public static final String uTran2duree = "uTran2duree";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mcontext = this;
        // Uses the same file name as the lock info screen, so both read and write one preferences
        // store.
        sp = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
    
        actionBar();
        
        mmail = findViewById(R.id.mail);
        mpass = findViewById(R.id.pass);
    
    
        mGo_sig = findViewById(R.id.Go_sig);
        mGo_sig.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                Intent myIntent = new Intent(LoginActivity.this, SignupActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                startActivity(myIntent);
            }
        });
    }
    public void actionBar()
    {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // afin d'appliquer notre ActionBar personnalisé
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().hide();
        
    }
    /**
     * Checks run in order and stop at the first failure, marking only that field: empty email,
     * then empty password, then a password length other than MIN_PASSWORD_LENGTH.
     */
    boolean validateInput ()
    {
        if (mmail.getText().toString().equals("")) {
            mmail.setError(getResources().getString(R.string.incorrect));
            return false;
        }
        if (mpass.getText().toString().equals("")) {
            mpass.setError(getResources().getString(R.string.incorrect));
            return false;
        }
        if (mpass.getText().length() !=MIN_PASSWORD_LENGTH) {
            mpass.setError(" " + MIN_PASSWORD_LENGTH + " " + getResources().getString(R.string.letter));
            return false;
        }
        return true;
    }
    boolean isEmailValid(String email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    public void LoginNow(View view)
    {
        if(validateInput())
        {
            // Email goes first and password second, and doInBackground reads them as params[0] and
            // params[1].
            String[] arr = { mmail.getText().toString(), mpass.getText().toString()};
            new AsyncLogin().execute(arr);
        }else
            Toast.makeText(mcontext,getResources().getString(R.string.chamObliga), Toast.LENGTH_LONG).show();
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
            // Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
               // Enter URL address where your php file resides
               String s = www + "source/android/code/signin.1.php" ;
               // A malformed base URL returns "exception" before any connection is opened, and
               // onPostExecute reports that as a network failure.
               url = new URL(s);
            } catch (MalformedURLException e)
              {
                e.printStackTrace();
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
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("mail", params[0]).appendQueryParameter("pass", params[1]);
                // Builds a form-encoded string such as mail=a%40b.c&pass=12345, which is written
                // into the POST body below rather than onto the URL.
                String query = builder.build().getEncodedQuery();
                
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                // The body is written and the stream closed before getResponseCode, which then
                // sends the request and waits for the reply.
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
                // Any status other than 200 collapses to "unsuccessful", so the server's error
                // body is never read.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK)
                {
                   // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so a multi-line reply becomes one
                    // string before JSON parsing.
                    while ((line = reader.readLine()) != null) {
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
                    // Runs after either return above, releasing the connection on both the success
                    // and the read-failure paths.
                    conn.disconnect();
                }
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed first so the dialog closes whatever the outcome.
            pdLoading.dismiss();
            JSONArray jArr;
            try
            {
                SharedPreferences.Editor editor = sp.edit();
                // A JSON array means success. Any other text throws JSONException and falls into
                // the catch, e.g. "block".
                jArr = new JSONArray(result);
                // Each element overwrites the same keys and commits, so with several elements the
                // last one wins. An empty array stores nothing yet still opens the dashboard.
                for (int i = 0; i < jArr.length(); i++)
                {
                    JSONObject jsonObj = jArr.getJSONObject(i);
                    
                    // uLogin set to 1 marks the session as signed in.
                    editor.putInt(uLogin,1);
                    editor.putInt(uId,jsonObj.getInt("id"));
                    editor.putString(uFname,jsonObj.getString("fname"));
                    editor.putString(uTel,jsonObj.getString("tel"));
                    editor.putString(uDatphp,jsonObj.getString("datphp"));
                    editor.putString("fresh","true");
                    editor.commit();
                }
    
                Intent intent = new Intent(mcontext, DashboardActivity.class);
                startActivity(intent);
                // finish removes the login screen from the back stack, so pressing back on the
                // dashboard does not return here.
                finish();
                Toast.makeText(mcontext, getResources().getString(R.string.logText), Toast.LENGTH_LONG).show();
            } catch (JSONException m) {
                // the status words below have their own messages
                if (!result.matches("(?i)true|false|code|block|exception|unsuccessful")) {
                    Toast.makeText(mcontext, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
                }
            }
            // After a successful parse, result is JSON text and matches none of these words, so no
            // second toast appears. "true" is accepted but shows nothing.
            if(result.equalsIgnoreCase("true"))
            {
            
            }else   if (result.equalsIgnoreCase("false"))
                    {
                       // If username and password dont match
                        Toast.makeText(mcontext, getResources().getString(R.string.incomail), Toast.LENGTH_LONG).show();
        
                    }else   if (result.equalsIgnoreCase("code"))
                            {
                                // Account not yet activated
                                Toast.makeText(mcontext, getResources().getString(R.string.actimail), Toast.LENGTH_LONG).show();
            
                            }else   if (result.equalsIgnoreCase("block"))
                                    {
                                        // Account blocked
                                        Toast.makeText(mcontext, getResources().getString(R.string.bloaccou), Toast.LENGTH_LONG).show();
                
                                    }else  if ((result.equalsIgnoreCase("exception") )|| (result.equalsIgnoreCase("unsuccessful")))
                                            {
                                                // Network or server failure
                                                Toast.makeText(mcontext, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
                    
                }
        }
    }
    
}
