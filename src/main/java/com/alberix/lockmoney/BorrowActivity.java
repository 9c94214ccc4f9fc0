/*
 * Shows the user's current loan (amount, borrow and due dates, penalty, countdown text) above a
 * list of past borrow records, and refreshes both every 30 seconds. onCreate binds the views,
 * builds the dialogs and starts a Handler loop whose runnable launches AsyncLogin; onCreate also
 * starts one AsyncLogin directly. AsyncLogin POSTs the user id to borrow_infos, copies each
 * returned field into SharedPreferences, reads them back to pick a dialog and fill the summary,
 * then calls getData to reload the history through Volley. SharedPreferences is the state the
 * screen shares: the refund button reads the Bamount2 value a poll wrote there. onDestroy removes
 * the loop's callback and stops the Volley queue.
 */
package com.alberix.lockmoney;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.alberix.lockmoney.bee.Bee;
import com.alberix.lockmoney.bee.FontAwesomeManager;
import com.alberix.lockmoney.bee.MyAdapter;
import com.alberix.lockmoney.bee.MyData;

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
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the borrow screen; its fields are filled in onCreate and then read by the click
 * handlers, the poll loop and the network callbacks.
 */
public class BorrowActivity extends AppCompatActivity {
    LinearLayout mdatesboro,mScreen,noNet;
    TextView mamount,mtimer,mborodat,mduedat,mpenalty,mhelo_dash,mEngauser,mfees;
    /**
     * Field initializers run in source order, so mcontex already holds this when the Bee on the
     * next line is built from it.
     */
    Context mcontex = this;
    Bee Bclas = new Bee(mcontex);
    AlertDialog  alert11,alert22,alert33,alert44;
    Button mGo_lockH,mGo_lock,mGo_open,mGo_post,mReFresh;
    LinearLayout mGo_histo,mGo_boro;LinearLayout mGo_refun;LinearLayout mGo_help;LinearLayout mGo_locfos,mGo_add;
    FontAwesomeManager mEmpty;
    /**
     * www is copied from Bclas when the activity is constructed; url is completed in the
     * initializer block below.
     */
    String www=Bclas.www, url;
    /**
     * UID comes from the stored uId in onCreate and is sent in every poll and list request; it is
     * 0 when no id was stored.
     */
    int UID, count=0;
    String UTEL;
    SharedPreferences sharedPreferences;
    /**
     * Name of the private SharedPreferences file that holds the user's profile and the loan fields
     * written by AsyncLogin.
     */
    public static final String mypreference = "mypref";
    /**
     * Page tag handed to every MyAdapter that getData creates.
     */
    String loadpage;
    private RecyclerView myRecyclerView;
    private ArrayList<MyData> myArrayList;
    private MyAdapter myAdapter;
    Animation animFadeIn;
    private ProgressBar myLoading;
    private NestedScrollView nestedSV;
    private RequestQueue requestQueue;

    {
        // This block runs after the www field initializer, so www is already set; getData appends
        // its query parameters to this base on each call.
        url = www + "source/android/code/borrow_historic.1.0.php?name=historic-borrow";
        loadpage = "HISTORIC-BORROW";
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and home views that actionBar looks up live in the custom action bar layout,
        // so actionBar must run after setContentView.
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_borrow); actionBar(); mcontex = this;
        sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        animFadeIn = AnimationUtils.loadAnimation(mcontex, R.anim.blink);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        myLoading = findViewById(R.id.myLoading);
        nestedSV = findViewById(R.id.idNestedSV);
        mEmpty = findViewById(R.id.empty);
        noNet = findViewById(R.id.noNet);
        mReFresh = findViewById(R.id.reFresh);
        mamount = findViewById(R.id.amount);
        mborodat = findViewById(R.id.borodat);
        mduedat = findViewById(R.id.duedat);
        mpenalty = findViewById(R.id.penalty);
        mtimer = findViewById(R.id.timer);
        mScreen = findViewById(R.id.Screen);
        mEngauser = findViewById(R.id.Engauser);
        mhelo_dash = findViewById(R.id.helo_dash);
        mGo_refun = findViewById(R.id.Go_refun);
        mGo_help = findViewById(R.id.Go_help);
        mGo_histo = findViewById(R.id.Go_histo);
        mGo_boro = findViewById(R.id.Go_boro);
        mdatesboro = findViewById(R.id.datesboro);
        myArrayList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(mcontex);
        // With nothing stored, UID becomes 0 and UTEL becomes the literal text null, and both are
        // still sent on.
        UID = sharedPreferences.getInt("uId", 0);
        UTEL = sharedPreferences.getString("uTel", "null");
        String Engau = this.getResources().getString(R.string.hi);
        // split always returns at least one element, so PNAME[0] exists even when the name is
        // missing or has no spaces; with a full name it takes only the first word.
        String[] PNAME = (sharedPreferences.getString("uFname", "null")).split(" ");
        mhelo_dash.setText(Engau+", "+PNAME[0]);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes pg synchronously before onCreate goes on.
        editor.putInt("pg",2); editor.commit();
        // Retry for the no-network panel; it asks for page 1 with the same query the poll uses
        // after a successful fetch.
        mReFresh.setOnClickListener(v -> getData("&id="+UID + "&pg=" +"1", loadpage));
        LinearLayoutManager manager = new LinearLayoutManager(mcontex);
        myRecyclerView.setLayoutManager(manager);
        // The layout animation is attached once, and each later setAdapter on the list plays it.
        int resId = R.anim.layout_animation;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mcontex, resId);
        myRecyclerView.setLayoutAnimation(animation);
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                view.getChildAt(0).getMeasuredHeight();
                view.getMeasuredHeight();
            }
        });
        // Opens the amount-picker dialog; the loan itself is started in BorrowresumeActivity.
        mGo_boro.setOnClickListener(v -> addTaskDialog());
        mGo_refun.setOnClickListener(view -> {
            // Bamount2 is compared as text, so only the exact string 0.00, in any case, counts as
            // no loan. For example, 1250.50 passes and becomes an AMOUNT of 1250, because the
            // float 1250.5 is truncated by the int cast.
            if (!(sharedPreferences.getString("Bamount2","0.00").equalsIgnoreCase("0.00"))){
                Intent intent = new Intent(mcontex, PaycinetActivity.class);
                intent.putExtra("TYPE","REFUND");
                intent.putExtra("IDARTICLE",UID);
                // The amount is sent as an int; Bamount2 comes in the server's two-decimal form.
                intent.putExtra("AMOUNT",(int) Float.parseFloat(sharedPreferences.getString("Bamount2","0")));
                intent.putExtra("ARTICLE",getResources().getString(R.string.refundMoney));
                intent.putExtra("DESC",getResources().getString(R.string.refundMoneydes));
                intent.putExtra("PLUS",UTEL);
                mcontex.startActivity(intent); }else {
                Toast.makeText(mcontex,getResources().getString(R.string.noloa), Toast.LENGTH_LONG).show();
            }
        });
        // Help is a page of the dashboard, chosen by the PG extra.
        mGo_help.setOnClickListener(view -> {
            Intent intent = new Intent(mcontex, DashboardActivity.class);
            intent.putExtra("PG","help");
            startActivity(intent);
        });
        mGo_histo.setOnClickListener(view -> {startActivity(new Intent(mcontex, BorrowhistoricActivity.class));});
        // First fetch of the loan details: params[0] is the user id and params[1] is the fixed
        // pass value ok.
        new AsyncLogin().execute(UID +"","ok");
        // mHandler must exist before startRepeatingTask, because the runnable posts itself to it;
        // the Handler is bound to the main thread's looper here.
        mHandler = new Handler();
        startRepeatingTask();
        // The dialogs are built once and are shown or dismissed by each poll's onPostExecute.
        // alert11 is shown when the countdown reads Expired and the amount is nonzero.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mcontex);
        builder1.setTitle(getResources().getString(R.string.lope));
        builder1.setMessage(getResources().getString(R.string.lore));builder1.setCancelable(true);
        builder1.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();}});
        alert11 = builder1.create();
        AlertDialog.Builder builder2 = new AlertDialog.Builder(mcontex);
        builder2.setTitle(getResources().getString(R.string.loop));
        builder2.setMessage(getResources().getString(R.string.loadd));builder2.setCancelable(true);
        builder2.setPositiveButton(getResources().getString(R.string.clos),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();}});
        alert22 = builder2.create();
        // alert33 is shown when registration is paid but Bamount2 is 0.00, meaning no current
        // loan.
        AlertDialog.Builder builder3 = new AlertDialog.Builder(mcontex);
        builder3.setTitle(getResources().getString(R.string.lonolo));
        builder3.setMessage(getResources().getString(R.string.lopres));builder3.setCancelable(true);
        builder3.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();}});
        alert33 = builder3.create();
        // alert44 is shown while the registration fee is 0.00. Because it cannot be cancelled, its
        // button is the only way out: it opens payment of the fixed 100 deposit and finishes this
        // screen.
        AlertDialog.Builder builder4 = new AlertDialog.Builder(mcontex);
        builder4.setTitle(getResources().getString(R.string.welcom));
        builder4.setMessage(getResources().getString(R.string.youShouldBorrow));builder4.setCancelable(false);
        builder4.setPositiveButton(getResources().getString(R.string.doNow),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(mcontex, PaycinetActivity.class);
                intent.putExtra("TYPE","REGISTER-BORROW");
                intent.putExtra("IDARTICLE",UID);
                intent.putExtra("AMOUNT",100);
                intent.putExtra("ARTICLE",getResources().getString(R.string.depo));
                intent.putExtra("DESC",getResources().getString(R.string.firsdepo));
                intent.putExtra("PLUS",UTEL);
                mcontex.startActivity(intent);
                finish();
            }});
        alert44 = builder4.create();
        // Fills the encouragement line once at start; every successful poll picks a new one.
        engaUser();
    }
    /**
     * Swaps the default title bar for a custom layout; its title text and home icon are found only
     * after setCustomView has attached that layout.
     */
    public void actionBar(){
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected turns into
        // finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mtop2 = findViewById(R.id.topTitre);
        mtop2.setText(R.string.PGborrow);
        ImageView mtop3 = findViewById(R.id.goPThome);
        mtop3.setOnClickListener(v -> {
            startActivity(new Intent(mcontex,DashboardActivity.class));
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Builds the borrow dialog. Each month button writes a preset amount into the field: the first
     * five write 250, 550, 800, 1050 and 1550, and the rest write 1. The pay button checks the
     * typed or preset value before moving on.
     */
    private void addTaskDialog() {
        View subView = LayoutInflater.from(mcontex).inflate(R.layout.add_borrow, null);
        final EditText number = subView.findViewById(R.id.Amount);
        final Button mPay = subView.findViewById(R.id.Go_pay);
        RadioButton moi_jan,moi_fev,moi_mar,moi_avr,moi_mai,moi_jui,moi_juie,moi_aou,moi_sep,moi_oct,moi_nov,moi_dec;
        moi_jan = subView.findViewById(R.id.moi_jan);moi_fev = subView.findViewById(R.id.moi_fev);moi_mar = subView.findViewById(R.id.moi_mar);
        moi_avr = subView.findViewById(R.id.moi_avr);moi_mai = subView.findViewById(R.id.moi_mai);moi_jui = subView.findViewById(R.id.moi_jui);
        moi_juie = subView.findViewById(R.id.moi_juie);moi_aou = subView.findViewById(R.id.moi_aou);moi_sep = subView.findViewById(R.id.moi_sep);
        moi_oct = subView.findViewById(R.id.moi_oct);moi_nov = subView.findViewById(R.id.moi_nov);moi_dec = subView.findViewById(R.id.moi_dec);
        moi_jan.setOnClickListener( v -> {number.setText("250");});
        moi_fev.setOnClickListener( v -> {number.setText("550");});
        moi_mar.setOnClickListener( v -> {number.setText("800");});
        moi_avr.setOnClickListener( v -> {number.setText("1050");});
        moi_mai.setOnClickListener( v -> {number.setText("1550");});
        // The value 1 written by these buttons is the case the pay button answers with the anci
        // message.
        moi_jui.setOnClickListener( v -> {number.setText("1");});
        moi_juie.setOnClickListener( v -> {number.setText("1");});
        moi_aou.setOnClickListener( v -> {number.setText("1");});
        moi_sep.setOnClickListener( v -> {number.setText("1");});
        moi_oct.setOnClickListener( v -> {number.setText("1");});
        moi_nov.setOnClickListener( v -> {number.setText("1");});
        moi_dec.setOnClickListener( v -> {number.setText("1");});
        mPay.setOnClickListener( v -> {
            // Checks run in this order: empty, then exactly 1, then below 200, then above 1550.
            // Because 1 is tested before the minimum, the preset months get their own message
            // instead of the below-200 one. For example, 800 passes every check and is sent on as
            // the int 800.
            String amount = number.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                Toast.makeText(mcontex,getResources().getString(R.string.selamo), Toast.LENGTH_LONG).show();
            }else if (Double.parseDouble(amount) == 1) {
                Toast.makeText(mcontex,getResources().getString(R.string.anci), Toast.LENGTH_LONG).show();
            }else if (Double.parseDouble(amount) < 200){
                Toast.makeText(mcontex,getResources().getString(R.string.minn200), Toast.LENGTH_LONG).show();
            }else if (Double.parseDouble(amount) > 1550){
                Toast.makeText(mcontex,getResources().getString(R.string.maxx1550), Toast.LENGTH_LONG).show();
            }
            else {
                Intent intent = new Intent(mcontex, BorrowresumeActivity.class);
                // Only a value between 200 and 1550 reaches this point, and it is parsed again as
                // an int for the summary screen.
                intent.putExtra("AMOUNT", Integer.parseInt(amount));
                mcontex.startActivity(intent);
            }
        });
        // Uses the androidx dialog builder, unlike the framework dialogs built in onCreate; show()
        // creates and displays the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mcontex);
        builder.setTitle(getResources().getString(R.string.boromoney));
        builder.setView(subView);
        builder.create();
        // Cancel closes the dialog and only shows a toast; nothing is sent.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(mcontex,getResources().getString(R.string.cancel),Toast.LENGTH_LONG).show();
            }
        });
        builder.show();
    }
    /**
     * Copies the engauser string array and shows the entry at the index from Bclas.ranDom(5), so
     * the array needs an entry for every value that call can return.
     */
    public void engaUser(){
        ArrayList<String> engauser = new ArrayList<>();
        engauser.addAll(Arrays.asList(getResources().getStringArray(R.array.engauser)));
        mEngauser.setText(engauser.get(Bclas.ranDom(5)));
    }
    /**
     * Loads the history list. checkwhat carries the query string and is appended to the fixed base
     * url each time; page is passed on to MyAdapter.
     */
    private void getData(String checkwhat,String page) {
        // Hides the no-network panel and shows the spinner before the request starts; both
        // callbacks hide the spinner again.
        noNet.setVisibility(View.GONE); myLoading.setVisibility(View.VISIBLE);
        // build the request URL from the base URL so parameters don't pile up on repeated calls
        String requestUrl = url + checkwhat;
        // Volley runs the GET off the main thread and delivers onResponse and onErrorResponse on
        // the main thread, so they can touch views directly.
        @SuppressLint("NotifyDataSetChanged") JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, requestUrl, null,new Response.Listener<JSONArray>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(JSONArray response) {
                // The list is cleared first, so each response replaces the records instead of
                // adding to them.
                myArrayList.clear();
                int deta = response.length();
                myLoading.setVisibility(View.GONE);
                // The response length picks the case: an empty array only shows a toast, one
                // element may be the EMPTY marker, and anything longer is a list of records.
                if (deta == 0){
                    Toast.makeText(mcontex, getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();}
                else if (deta == 1){
                    try {
                        JSONObject nEw = response.getJSONObject(0);
                        // A single record whose titre is EMPTY stands for no history, and the
                        // empty placeholder is shown instead of a list.
                        if (nEw.getString("titre").equals("EMPTY")){mEmpty.setVisibility(View.VISIBLE);}
                        else {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Each record needs all of these keys; the ones named 11 to 15 are
                                // read into r11 to r15 in that order.
                                int id = jsonObject.getInt("id");
                                String titre = jsonObject.getString("titre");
                                String img1 = jsonObject.getString("img1");
                                String img2 = jsonObject.getString("img2");
                                String img3 = jsonObject.getString("img3");
                                String img4 = jsonObject.getString("img4");
                                String ville = jsonObject.getString("ville");
                                String desc = jsonObject.getString("desc");
                                String prix = jsonObject.getString("prix");
                                String time = jsonObject.getString("time");
                                String r11 = jsonObject.getString("11");
                                String r12 = jsonObject.getString("12");
                                String r13 = jsonObject.getString("13");
                                String r14 = jsonObject.getString("14");
                                String r15 = jsonObject.getString("15");
                                myArrayList.add(new MyData(id, titre, img1,img2,img3,img4,ville,desc,prix,time,r11,r12,r13,r14,r15));
                                // A new adapter is built from the shared list and set on the view,
                                // which shows the records added so far.
                                myAdapter = new MyAdapter(mcontex, myArrayList, page);
                                myRecyclerView.setAdapter(myAdapter);
                            }
                        }
                    } catch (JSONException e) {e.printStackTrace();}
                }
                else {
                    for (int i = 0; i < response.length(); i++) {
                        // Here the try is inside the loop, so a record with a missing key is
                        // skipped and the others are still added.
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String titre = jsonObject.getString("titre");
                            String img1 = jsonObject.getString("img1");
                            String img2 = jsonObject.getString("img2");
                            String img3 = jsonObject.getString("img3");
                            String img4 = jsonObject.getString("img4");
                            String ville = jsonObject.getString("ville");
                            String desc = jsonObject.getString("desc");
                            String prix = jsonObject.getString("prix");
                            String time = jsonObject.getString("time");
                            String r11 = jsonObject.getString("11");
                            String r12 = jsonObject.getString("12");
                            String r13 = jsonObject.getString("13");
                            String r14= jsonObject.getString("14");
                            String r15 = jsonObject.getString("15");
                            myArrayList.add(new MyData(id, titre, img1,img2,img3,img4,ville,desc,prix,time,r11,r12,r13,r14,r15));
                            myAdapter = new MyAdapter(mcontex, myArrayList, page);
                            myRecyclerView.setAdapter(myAdapter);
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the no-network panel with its retry button is shown,
                // and the list keeps whatever it held.
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                noNet.setVisibility(View.VISIBLE);
                myLoading.setVisibility(View.GONE);

            }
        });
        // Caching is off, so every poll and retry goes to the server instead of reusing an earlier
        // response.
        jsonArrayRequest.setShouldCache(false); requestQueue.add(jsonArrayRequest);
    }
    /*------------------COUNTER-------------------*/
    private int mInterval = 30000; // 30 seconds
    /**
     * Set in onCreate; start and stop both depend on it.
     */
    private Handler mHandler;
    /**
     * Each run starts a new fetch, and the finally block always reposts the runnable 30 s later,
     * so the loop goes on even if execute throws.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {new AsyncLogin().execute(UID +"", "ok");}
            finally {
                mHandler.postDelayed(mStatusChecker, mInterval); }}};
    /**
     * Runs the checker at once instead of waiting the first interval.
     */
    void startRepeatingTask() {mStatusChecker.run();}
    /**
     * Removes the pending repost, which is the only thing that ends the loop.
     */
    void stopRepeatingTask() {mHandler.removeCallbacks(mStatusChecker);}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the poll, so no more requests start for a destroyed
        // activity, and the list's request queue stops its threads.
        stopRepeatingTask(); requestQueue.stop();
    }
    @SuppressLint("SetTextI18n")
    private class AsyncLogin extends AsyncTask<String, String, String> {
        /**
         * Set up in onPreExecute; onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(mcontex);
        HttpURLConnection conn;
        URL url = null;
        @Override protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\t "+getResources().getString(R.string.working));
            pdLoading.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // On a bad URL, or any later I/O failure, doInBackground returns the marker text
                // exception instead of throwing.
                String serverURL = www+"source/android/code/borrow_infos.1.0.php";
                url = new URL(serverURL);
            } catch (MalformedURLException e) {
                e.printStackTrace();return "exception";}
            try {
                conn = (HttpURLConnection) url.openConnection();
                // The read timeout is 15 s and the connect timeout is 10 s, and both fall well
                // inside the 30 s poll interval.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");conn.setDoInput(true); conn.setDoOutput(true);
                // The parameters are form-encoded into the request body; for example, id 42 with
                // pass ok becomes id=42&pass=ok.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", params[0]).appendQueryParameter("pass", params[1]);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query); writer.flush(); writer.close(); os.close();conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace(); conn.disconnect(); return "exception"; }
            try {
                // Only HTTP 200 is read; any other status yields the marker unsuccessful.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {result.append(line);}return (result.toString());
                } else {return ("unsuccessful"); }
            } catch (IOException e) {e.printStackTrace();return "exception";
            } finally {conn.disconnect();}
        }
        @Override
        protected void onPostExecute(String result) {
            // A poll that ends after the screen is gone has no window to show its dialogs in.
            if (isDestroyed()) return;
            // Dialogs left over from the previous poll are dismissed first, so a later show
            // displays only one copy.
            pdLoading.dismiss(); alert11.dismiss();alert44.dismiss();
            try {SharedPreferences.Editor editor = sharedPreferences.edit();
                // The marker strings exception and unsuccessful are not valid JSON, so they throw
                // here and lead to the no-network branch below.
                JSONArray jsonArray = new JSONArray(result);
                // Every element writes the same keys, so with several elements the last one's
                // values remain.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    editor.putString("LastAppVersion", jsonObject.getString("version"));
                    editor.putString("AppNews", jsonObject.getString("appnews"));
                    editor.putString("Dcurrency", jsonObject.getString("currency"));
                    // amount is stored as a float for the zero test on expiry, and amount2 is kept
                    // as text for display and for the refund check.
                    editor.putFloat("Bamount",Float.parseFloat(jsonObject.getString("amount")));
                    editor.putString("Bamount2", jsonObject.getString("amount2"));
                    editor.putString("Bstartdate", jsonObject.getString("startdate"));
                    editor.putString("Benddate", jsonObject.getString("enddate"));
                    editor.putString("Bpenalty", jsonObject.getString("penalty"));
                    editor.putString("Bregisfees", jsonObject.getString("regisfees"));
                    editor.putString("Btimer", jsonObject.getString("timer"));
                    editor.apply();
                }
                // apply updates the in-memory values at once, so these reads already see this
                // poll's data. Registration is checked before the loan, and expiry only after
                // that. For example, regisfees 500.00 with amount2 0.00 shows alert33.
                if ((sharedPreferences.getString("Bregisfees","0.00")).equalsIgnoreCase("0.00")){
                    alert44.show();mtimer.setTextSize(20);
                }
                else if ((sharedPreferences.getString("Bamount2","0.00")).equalsIgnoreCase("0.00")){
                    alert33.show();mtimer.setTextSize(20);}
                else if ((sharedPreferences.getString("Btimer","Null")).equalsIgnoreCase("Expired") && sharedPreferences.getFloat("Bamount", 0)!=0){
                    alert11.show(); mtimer.setTextSize(20);
                    // The blink on the countdown starts 2 s after the expiry dialog appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mtimer.startAnimation(animFadeIn);

                        }}, 2000);
                }else {mtimer.setTextSize(12); mdatesboro.setVisibility(View.VISIBLE);}
                String stimer = sharedPreferences.getString("Btimer", "Null");
                String spenalty = sharedPreferences.getString("Bpenalty","0");
                mamount.setText(sharedPreferences.getString("Bamount2","null")+" Fcfa");
                // The server's countdown prefix is swapped for the localized unlocin text.
                mtimer.setText(stimer.replace("Epiredd in", getResources().getString(R.string.unlocin)));
                mborodat.setText(getResources().getString(R.string.borodat) + ": \n"+sharedPreferences.getString("Bstartdate","0"));
                mduedat.setText(getResources().getString(R.string.duedat) + ": \n"+sharedPreferences.getString("Benddate","0"));
                // Every .00 is removed from the penalty text, so 1500.00 is shown as 1500Fcfa.
                mpenalty.setText( getResources().getString(R.string.penalty) + ": " +spenalty.replace(".00","")+"Fcfa");
                noNet.setVisibility(View.GONE); mScreen.setVisibility(View.VISIBLE);
                // Each successful poll also reloads page 1 of the history, so the list refreshes
                // on the same 30 s cycle.
                getData("&id="+UID + "&pg=" +"1", loadpage);
                engaUser();}
            catch (JSONException e) {
                // Any parse failure hides the loan summary and shows the no-network panel with its
                // retry button.
                Toast.makeText(mcontex,getResources().getString(R.string.nonet),Toast.LENGTH_LONG).show();
                noNet.setVisibility(View.VISIBLE); mScreen.setVisibility(View.GONE);
            }
            // The marker strings returned by doInBackground are matched here: false shows a plain
            // error toast, and exception or unsuccessful show the no-network message.
            if(result.equalsIgnoreCase("true")){
            }else if (result.equalsIgnoreCase("false")){
                Toast.makeText(mcontex, "error", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
            }
        } }
}
