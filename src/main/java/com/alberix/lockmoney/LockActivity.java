package com.alberix.lockmoney;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user sets the end of a money lock. The "PG" extra picks the mode; AsyncLogin
 * checks the end time, its reply opens the confirmation dialog, and AsyncLogin2 sends the lock
 * payment.
 */
public class LockActivity extends AppCompatActivity {
    // make a reference to the context object so we can
    //load it all other method in the classe
    Context mcontex = this;
    //my SharedPreferenc
    SharedPreferences sp;
    //About name spk
    public static final String mypreference = "mypref";
    //Recupere all Textview on hours page
    TextView mEnd_date, mEnd_time, mAll_date, mFees_date, mTota_time;
    TextInputEditText mrelea_amo, mrelea_day0;
    AutoCompleteTextView mrelea_day1;
    Button mGo_showlock;
    LinearLayout mLock_h;
    //make an object of the 'Bee' class
    Bee Bclas = new Bee(mcontex);


    //Entrer in my api root +
    String www = Bclas.www;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Runs after setContentView so the support action bar exists and its custom view, holding
        // topTitre and goPThome, is inflated before they are looked up.
        actionBar();

        //activy my SharedPreferenc
        sp = mcontex.getSharedPreferences(mypreference,MODE_PRIVATE);
        //Call Textview
        mEnd_date = findViewById(R.id.End_date);
        mEnd_time = findViewById(R.id.End_time);
        mrelea_amo=findViewById(R.id.relea_amo);
        mGo_showlock=findViewById(R.id.Go_showlock);
        mLock_h=findViewById(R.id.Lock_h);
        mrelea_day1=findViewById(R.id.relea_day1);

        //date on click wiuth open datepiker
        mEnd_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Define the Day
                Calendar c = Calendar.getInstance();
                int From_year =c.get(Calendar.YEAR);
                int From_month=c.get(Calendar.MONTH);
                int From_date =c.get(Calendar.DATE);

                DatePickerDialog datePickerDialog;
                //Define the 'from' datepiker
                datePickerDialog = new DatePickerDialog(mcontex, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int mDate) {
                        // Day-first form used only for parsing, e.g. 5 March 2025 gives
                        // "5/3/2025", which the "dd/MM/yyyy" pattern below accepts.
                        String def_date= mDate+"/"+(month+1)+"/"+year;
                        // Only the month is zero-padded, so 5 March 2025 is shown as "2025-03-5";
                        // this text is what is later sent to the server as the date part of
                        // endTime.
                        String date1=year+(month+1<10?"-0":"-")+(month+1)+"-"+mDate;
                        mEnd_date.setText(date1);
                        try {
                            //Define 'from' to 'date' to test the 'from' according to the 'to' date
                            Calendar c1 = Calendar.getInstance();
                            Calendar c2 =Calendar.getInstance();
                            c2.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(def_date));
                            // The chosen day is parsed at midnight while c1 is the current moment,
                            // so picking today is never "after" and is rejected like a past date;
                            // only tomorrow or later is kept.
                            if ( c2.after(c1)){
                                int deffdate=(c2.get(Calendar.DAY_OF_YEAR)-c1.get(Calendar.DAY_OF_YEAR))/30;
                            }else {
                                Toast.makeText(mcontex,getResources().getString(R.string.datinco),Toast.LENGTH_LONG).show();
                                mEnd_date.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },From_year,From_month,From_date);
                // The picker opens on today's date.
                datePickerDialog.show();
            }
        });
        //end_time on click wiuth open Timepicker
        mEnd_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Define the hours
                Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog;
                //Define the whous
                timePickerDialog=new TimePickerDialog(mcontex, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Neither hour nor minute is padded and seconds are always ":00", so 9:05
                        // becomes "9:5:00" and endTime reads like "2025-03-5 9:5:00".
                        String timeset=hourOfDay+":"+minute+":00";
                        mEnd_time.setText(timeset);
                    }
                },mHour,mMinute,true);
                timePickerDialog.show();
            }
        });


        //recieve the intent to differentiate which transaction we want to make
        Intent intent = getIntent();
        if (intent != null){
            String From_page = intent.getStringExtra("PG");
            //if the is nothing in the intent we have no tranction to make
            if (From_page !=null){
                //show the hours 'Lock_h'
                if (From_page.equalsIgnoreCase("LOCKH")){
                    //show the hours
                    mLock_h.setVisibility(View.VISIBLE);
                    //onclic function to start the transaction at the change and take the hours information in order
                    //to send them to the serve
                    mGo_showlock.setOnClickListener(view -> {
                        String end_=mEnd_date.getText().toString()+" "+mEnd_time.getText().toString();
                        if (mEnd_date.getText().toString().isEmpty()||mEnd_time.getText().toString().equalsIgnoreCase("")||
                                mrelea_day1.getText().toString().isEmpty()||mrelea_amo.getText().toString().isEmpty()
                        ){
                            //Message hat si El champ est null
                            Toast.makeText(mcontex,getResources().getString(R.string.chamObliga),Toast.LENGTH_LONG).show();
                        }else {
                            //the released amount must be at least 200
                            if (Double.parseDouble(mrelea_amo.getText().toString())<200){
                                Toast.makeText(mcontex,getResources().getString(R.string.amosup200),Toast.LENGTH_LONG).show();
                            }else {
                                //start the transaction here
                                new AsyncLogin().execute(sp.getInt("uId",0)+"", end_);
                            }
                        }
                    });

                    //this is when the transaction is to show and have rnder the informarion of the transation
                }else if (From_page.equalsIgnoreCase("LOCKA")){
                    //onclic function to start the transaction at the change and take the hours information in order
                    //to send them to the serve
                    mGo_showlock.setOnClickListener(view -> {
                        String end_=mEnd_date.getText().toString()+" "+mEnd_time.getText().toString();
                        // In LOCKA mode only the end date and time are required; release day and
                        // amount may stay empty.
                        if (mEnd_date.getText().toString().isEmpty()||mEnd_time.getText().toString().equalsIgnoreCase("") ){
                            //Message hat si El champ est null
                            Toast.makeText(mcontex,getResources().getString(R.string.chamObliga),Toast.LENGTH_LONG).show();
                        }else {
                            //start the transaction here
                            new AsyncLogin().execute(sp.getInt("uId",0)+"", end_);

                        }
                    });
                }
            }
        }

        //list of week day
        String[] COUNTRIES = getResources().getStringArray(R.array.days);
        // Fills the release-day field with the weekday names from R.array.days.
        ArrayAdapter adapter =new ArrayAdapter(this,R.layout.dropdown_menu_popup_item,COUNTRIES);
        AutoCompleteTextView autoCompleteTextView =findViewById(R.id.relea_day1);
        autoCompleteTextView.setAdapter(adapter);

    }

    //Enable the Action bar
    public void actionBar(){
        //Activ custom actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //show the custom view
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //own custum action bar layout file
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        //action bar background elevation
        getSupportActionBar().setElevation(0);
        //Show the  actionbar
        getSupportActionBar().show();
        //action bvard back btn
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //action bar title
        TextView titele =findViewById(R.id.topTitre);
        //Change the title
        titele.setText(R.string.PGlock);

        //onclic go home page
        ImageView goPThome =findViewById(R.id.goPThome);
        // Starts the dashboard without finishing this screen, so it stays on the back stack.
        goPThome.setOnClickListener(view -> startActivity(new Intent(mcontex,DashboardActivity.class)));
    }

    //Add back btn action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow closes this screen instead of starting a new one.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }





    //its make a custom alert dialog view
    private void addTaskDialog(){
        LayoutInflater inflater = LayoutInflater.from(LockActivity.this);
        View subView = inflater.inflate(R.layout.lock_account, null);

        TextView mTo_date = subView.findViewById(R.id.To_date);
        TextView msom_date=subView.findViewById(R.id.som_date);
        TextView resumer=subView.findViewById(R.id.resumer);
        TextView mGo_lockA=subView.findViewById(R.id.Go_lockA);
        TextView mFees_date=subView.findViewById(R.id.Fees_date);

        String dare=sp.getString("Ldate","null");
        // Ldate must hold a date and a time separated by a space, as stored by AsyncLogin; zz[0]
        // is the date part and zz[1] the time part.
        String zz[]=dare.split(" ");

        mTo_date.setText(sp.getInt("Lamount",0)+(" Fcfa"));
        mFees_date.setText(sp.getInt("Lfees",0)+(" Fcfa/jour"));
        msom_date.setText(sp.getString("Damount2","null")+" Fcfa");

        // The summary only mentions a periodic release when a release day was chosen; otherwise it
        // lists just the days and the end date and time.
        if (mrelea_day1.getText().toString().isEmpty()){
            resumer.setText(HtmlCompat.fromHtml(getResources().getString(R.string.vocomp)
                    +" (<strong style=\"color:#E90606;\">"+sp.getInt("Lnbrday",0)+" "+getResources().getString(R.string.day)+" </strong>) "
                    +getResources().getString(R.string.aparti)
                    +"(<strong style=\"color:#E90606;\">"+getResources().getString(R.string.toda)+"</strong>) "
                    +getResources().getString(R.string.etsouvi)
                    +" (<strong style=\"color:#E90606;\">"+zz[0]+"</strong>)  "+getResources().getString(R.string.a)
                    +" (<strong style=\"color:#E90606;\">"+zz[1]+"</strong>)",HtmlCompat.FROM_HTML_MODE_LEGACY));
        }else {
            resumer.setText(HtmlCompat.fromHtml(getResources().getString(R.string.vocomp)
                    +" (<strong style=\"color:#E90606;\"> "+sp.getInt("Lnbrday",0)+" "+getResources().getString(R.string.day)+"</strong>) "
                    +getResources().getString(R.string.aparti)
                    +" (<strong style=\"color:#E90606;\"> "+getResources().getString(R.string.aujou)+" </strong>)  "
                    +getResources().getString(R.string.etsouvi)
                    +" (<strong style=\"color:#E90606;\"> "+zz[0]+" </strong>)  "+getResources().getString(R.string.a)
                    +" (<strong style=\"color:#E90606;\"> "+zz[1]+" </strong>) "
                    +getResources().getString(R.string.ossi)
                    +" (<strong style=\"color:#E90606;\"> "+mrelea_day1.getText().toString()+" </strong>)  "+getResources().getString(R.string.unesom)
                    +" (<strong style=\"color:#E90606;\"> "+mrelea_amo.getText().toString()+" Fcfa </strong>)  "+getResources().getString(R.string.serade),
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
        }


        // The pay request takes the amounts and end date stored by the check step, plus the raw
        // text of the release day and amount fields, which may be empty.
        mGo_lockA.setOnClickListener(view -> {
            //start transaction when to button is clicked
            new AsyncLogin2().execute(sp.getInt("uId",0)+"",sp.getString("Ldate","null"),
                    sp.getInt("Lamount",0)+"",sp.getInt("Lfees",0)+"",
                    mrelea_day1.getText().toString(),mrelea_amo.getText().toString());
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setView(subView);
        AlertDialog alertDialog = builder.create();
        //This is the cancel customized botton text
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(mcontex,getResources().getString(R.string.cancel),Toast.LENGTH_LONG).show();

            }
        });

        // show() builds a new dialog from the builder, so it carries the cancel button that was
        // added after create().
        builder.show();

    }


    /**
     * This is the async class that sends the lock payment
     * to the server
     */
    private class AsyncLogin2 extends AsyncTask<String, String, String> {
        /**
         * Built when the task is created on the UI thread; it cannot be cancelled, so the user
         * waits up to the connect and read timeouts.
         */
        ProgressDialog pdLoading = new ProgressDialog(mcontex);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show the progress message
            pdLoading.setMessage("\t"+getResources().getString(R.string.working));
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Enter URL address where your php file resides page
                url = new URL(www+"source/android/code/lock_pay.1.0.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from php and mysql
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Append parameters to URL sending the lock data to thephp page
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("endTime",params[1])
                        .appendQueryParameter("amount",params[2])
                        .appendQueryParameter("fees",params[3])
                        .appendQueryParameter("rday",params[4])
                        .appendQueryParameter("ramo",params[5])
                        ;
                // Form body of the POST, e.g. "id=1&endTime=..."; values are percent-encoded, so
                // the space in endTime becomes %20.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                // The body is written as UTF-8 to match the percent-encoded form sent to the PHP
                // page.
                OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
                BufferedWriter writer1 = new BufferedWriter(writer);
                writer1.write(query);
                writer1.flush();
                writer1.close();
                os.close();
                // getOutputStream() has already opened the connection, so this call has no further
                // effect; the body is sent before the response is read.
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try {
                // Any status other than 200 is reported as "unsuccessful", which the UI shows with
                // the same message as a network exception.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(input);
                    BufferedReader reader1 = new BufferedReader(reader);
                    StringBuilder result = new StringBuilder();

                    String line = "";
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before it is compared with the status words.
                    while ((line = reader1.readLine()) != null) {result.append(line);}
                    // Pass data to onPostExecute method
                    return(result.toString());
                }else{
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every return from this block, after the body has already been read into
                // a string.
                conn.disconnect();
            }
        }

        /**
         * This method will take the  message from the web server
         * and load what we want on on
         * under UI action here
         * like 'progress dialog',
         * 'run edittext', and more
         * @param result the server answer
         */
        @Override
        protected void onPostExecute(String result) {
            //this method is to dismeiss the progresdialogue
            pdLoading.dismiss();
            // Replies are matched as whole words, ignoring case; any reply other than the listed
            // words, JSON included, ends in the server error message.
            if(result.equalsIgnoreCase("true"))
            {
                //show the congratulate message
                Intent intent = new Intent(mcontex,CongratActivity.class);
                intent.putExtra("PG","BLOC");
                startActivity(intent);
                // Finishing after starting CongratActivity keeps the back button from returning to
                // this screen.
                finish();
                Toast.makeText(mcontex,getResources().getString(R.string.compblo),Toast.LENGTH_LONG).show();

            } else if (result.equalsIgnoreCase("money")){
                Toast.makeText(mcontex,getResources().getString(R.string.foni),Toast.LENGTH_LONG).show();

            } else if (result.equalsIgnoreCase("notime")){
                Toast.makeText(mcontex,getResources().getString(R.string.notime),Toast.LENGTH_LONG).show();

            } else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful"))
            {
                // Modify this if you want custom error message
                Toast.makeText(mcontex,getResources().getString(R.string.nonet),Toast.LENGTH_LONG).show();

            }
            else{
                Toast.makeText(mcontex,getResources().getString(R.string.serverror),Toast.LENGTH_LONG).show();
            }
        }

    }

    //numbre of milliseconds u have to wate for the connection
    public static final int CONNECTION_TIMEOUT=10000;
    //numbre of milliseconds u have to wate for ur data to load
    public static final int READ_TIMEOUT=15000;
    public static final int MIN_PASSWORD_LENGTH = 5;


    /**
     * This is the async class that checks the lock end time
     * with the server
     */
    private class AsyncLogin extends AsyncTask<String, String, String> {
        /**
         * Same blocking progress dialog as AsyncLogin2, shown while the end time is checked.
         */
        ProgressDialog pdLoading = new ProgressDialog(mcontex);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show the progress message
            pdLoading.setMessage("\t"+getResources().getString(R.string.working));
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Enter URL address where your php file resides page
                url = new URL(www+"source/android/code/lock_check.1.0.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from php and mysql
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Append parameters to URL sending the end time to thephp page
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("endTime",params[1])
                        ;
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
                BufferedWriter writer1 = new BufferedWriter(writer);
                writer1.write(query);
                writer1.flush();
                writer1.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(input);
                    BufferedReader reader1 = new BufferedReader(reader);
                    StringBuilder result = new StringBuilder();

                    String line = "";
                    while ((line = reader1.readLine()) != null) {result.append(line);}
                    // Pass data to onPostExecute method
                    return(result.toString());
                }else{
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }

        /**
         * This method will take the  message from the web server
         * and load what we want on on
         * under UI action here
         * like 'progress dialog',
         * 'run edittext', and more
         * @param result the server answer
         */
        @Override
        protected void onPostExecute(String result) {
            //this method is to dismeiss the progresdialogue
            pdLoading.dismiss();

            try {
                // Extract data from json and store it into the sharedPreferences
                JSONArray Jarray = new JSONArray(result);
                // Create a variable to hold sharedPreference editor
                SharedPreferences.Editor localStorage = sp.edit();
                for (int i = 0; i < Jarray.length(); i++) {

                    JSONObject Jasonobject = Jarray.getJSONObject(i);
                    localStorage.putString("Ldate", Jasonobject.getString("date"));
                    // The server sends these numbers as strings, so they are parsed before being
                    // stored as ints.
                    localStorage.putInt("Lnbrday", Integer.parseInt(Jasonobject.getString("nbrday")));
                    localStorage.putInt("Lfees", Integer.parseInt(Jasonobject.getString("fess")));
                    localStorage.putInt("Lamount",Integer.parseInt(Jasonobject.getString("amount")));
                    // apply() runs for each element, so with several objects the values of the
                    // last one are the ones kept.
                    localStorage.apply();
                }

                // Opened only after the values are stored, because the dialog reads Ldate,
                // Lamount, Lfees and Lnbrday from the preferences.
                addTaskDialog();
            } catch (JSONException e) {
                // not a JSON answer: it is a status string handled below
            }

            // This chain also runs after a JSON reply, which matches none of the words; any other
            // reply that isn't JSON shows a server error, as in AsyncLogin2.
            if (result.equalsIgnoreCase("badtime"))
            {
                Toast.makeText(mcontex,getResources().getString(R.string.datinco),Toast.LENGTH_LONG).show();

            }
            else if (result.equalsIgnoreCase("two")){
                Toast.makeText(mcontex,getResources().getString(R.string.twoday),Toast.LENGTH_LONG).show();
            }
                else if (result.equalsIgnoreCase("notime"))
            {
                Toast.makeText(mcontex,getResources().getString(R.string.notime),Toast.LENGTH_LONG).show();

            }
            else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful"))
            {
                // Modify this if you want custom error message
                Toast.makeText(mcontex,getResources().getString(R.string.nonet),Toast.LENGTH_LONG).show();

            }
            else if (!result.startsWith("["))
            {
                Toast.makeText(mcontex,getResources().getString(R.string.serverror),Toast.LENGTH_LONG).show();
            }
        }

    }
}
