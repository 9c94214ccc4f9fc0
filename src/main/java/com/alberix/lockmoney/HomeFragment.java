/*
 * Shows the account home screen: it greets the user from stored profile values, loads the avatar
 * and a random line of text, and wires each tile and button to another activity. On creation and
 * then every 30 seconds a background POST fetches lock information. Its fields are saved to shared
 * preferences and then read back to pick which dialog to show, which action buttons to enable, and
 * what status, amount, fees and timer text to display. Each successful load then requests the
 * history list over Volley and rebinds the RecyclerView. The repeating reload and the request
 * queue are stopped in onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.alberix.lockmoney.bee.NotificationHelper;
import com.bumptech.glide.Glide;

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
 * Keeps views, dialogs and values read from shared preferences in fields, so the background load,
 * the list request and the click listeners all work on the same state.
 */
public class HomeFragment extends Fragment {
    private ProgressBar myLoading;
    /**
     * Rows of the history list. Each successful list response clears it and refills it, and it is
     * passed to every new MyAdapter.
     */
    private ArrayList<MyData> myArrayList;
    private RecyclerView myRecyclerView;
    private MyAdapter myAdapter;
    private NestedScrollView nestedSV;
    FontAwesomeManager mEmpty;

    LinearLayout noNet;
    Button mReFresh;

    TextView mstatu, mfees, mamount, mtimer;
    Button mGo_open, mGo_post, mGo_lock, mGo_lockH;

    LinearLayout mScreen, mGo_widra, mGo_help,mGo_add, mGo_locfos, mGo_histo;
    TextView mEngauser,mhelo_dash;ImageView avadash;

    /**
     * The dialogs are built once in onCreateView and shown or dismissed by every lock-information
     * load. The first load's result reaches the UI thread only after onCreateView has returned, so
     * all four exist by then.
     */
    AlertDialog alert11, alert22, alert33, alert44;
    Animation animBlink,animFadeIn,animZoomIn,animZoomOut,animRotate,animMove;
    Animation animSlideUp,animSlideDown,animBounce,animSequential,animTogether;
    Animation animCrossFadeIn,animCrossFadeOut,animFadeOut;
    LinearLayout topro;

    /**
     * Reassigned from getActivity() in onCreateView; the intents and toasts below use that value.
     */
    Context mcontex = getActivity();
    Bee Bclas = new Bee(mcontex);
    SharedPreferences sharedPreferences;
    public static final String mypreference = "mypref";
    /**
     * Server base address taken from Bee; every endpoint and image URL in this class is formed by
     * appending a path to it.
     */
    String www = Bclas.www;
    int count = 0;
    /**
     * History endpoint. It already carries a query string, so getData appends its extra parameters
     * starting with '&'.
     */
    String url = www + "source/android/code/liste_historic.1.0.php?name=historic";
    String UTEL;
    /**
     * Read from preference key uId, with 0 when absent. It is sent as the id to both endpoints and
     * as IDARTICLE with every payment intent.
     */
    int UID;
    /**
     * Passed unchanged to MyAdapter as its page argument each time the list is rebound.
     */
    String loadpage = "HISTORIC";
    LinearLayout mGo_boro;

    private int mInterval = 30000; // 30 seconds
    /**
     * Created in onCreateView with no looper argument, so it posts to the main thread that runs
     * the repeating lock-information load.
     */
    private Handler mHandler;
    private RequestQueue requestQueue;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root parameters are not applied against the
        // container.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);
        mcontex = getActivity();
        // The same preference file is read here, written by AsyncLogin and read back again to
        // drive the screen.
        sharedPreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // animFadeIn is loaded from the blink resource. The timer view plays it two seconds after
        // a load that lands in one of the OPEN branches.
        animFadeIn = AnimationUtils.loadAnimation(mcontex, R.anim.blink);

        //find ids
        myRecyclerView = mainView.findViewById(R.id.myRecyclerView);
        myLoading = mainView.findViewById(R.id.myLoading);
        nestedSV = mainView.findViewById(R.id.idNestedSV);
        mEmpty = mainView.findViewById(R.id.empty);
        noNet = mainView.findViewById(R.id.noNet);
        mReFresh = mainView.findViewById(R.id.reFresh);
        mstatu = mainView.findViewById(R.id.statu);
        mfees = mainView.findViewById(R.id.fees);
        mamount = mainView.findViewById(R.id.amount);
        mtimer = mainView.findViewById(R.id.timer);
        mGo_open = mainView.findViewById(R.id.Go_open);
        mGo_lock = mainView.findViewById(R.id.Go_lock);
        mGo_lockH = mainView.findViewById(R.id.Go_lockH);
        mGo_post = mainView.findViewById(R.id.Go_post);
        mScreen = mainView.findViewById(R.id.Screen);
        mEngauser = mainView.findViewById(R.id.Engauser);
        mhelo_dash = mainView.findViewById(R.id.helo_dash);
        mGo_widra = mainView.findViewById(R.id.Go_widra);
        mGo_help = mainView.findViewById(R.id.Go_help);
        mGo_add = mainView.findViewById(R.id.Go_add);
        mGo_locfos = mainView.findViewById(R.id.Go_locfos);
        mGo_histo = mainView.findViewById(R.id.Go_histo);
        avadash   = mainView.findViewById(R.id.avadash);
        topro = mainView.findViewById(R.id.topro);

        myArrayList = new ArrayList<>();
        // One queue per fragment view, shared by every getData call and shut down in onDestroy.
        requestQueue = Volley.newRequestQueue(getActivity());

        // Defaults are used when nothing is stored: id 0 and the text "null" for the phone value
        // passed as PLUS in payments.
        UID = sharedPreferences.getInt("uId",0);
        UTEL  = sharedPreferences.getString("uTel","null");


        String helo = sharedPreferences.getString("uFname", "null");
        // Only the first space-separated word is greeted; a two-word stored name yields its first
        // word, and a missing name yields the text "null".
        String[] part = helo.split(" ");
        String frname = part[0];  mhelo_dash.setText(getResources().getString(R.string.hi)+", "+frname);


        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so pg is already 2 in the file when the code below runs.
        editor.putInt("pg", 2);
        editor.commit();


        // Retrying after a network error reloads only the history list, always page 1, not the
        // lock information above it.
        mReFresh.setOnClickListener(view -> getData("&id=" + UID + "&pg=1", loadpage));

        //RecyclerView settings
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        myRecyclerView.setLayoutManager(linearLayoutManager);

        //Layout animation of the list
        int resId = R.anim.layout_animation;
        // The list's item animation comes from a layout animation resource and plays when rows are
        // laid out.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), resId);
        myRecyclerView.setLayoutAnimation(animation);

        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // sizes are read but nothing is loaded on scroll
                v.getChildAt(0).getMeasuredHeight();
                v.getMeasuredHeight();
            }
        });

        //open more settings
        mGo_boro = mainView.findViewById(R.id.Go_boro);
        // Each tile opens an activity; several pass a PG extra that tells the target which screen
        // to show.
        mGo_boro.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, BorrowActivity.class);
            im.putExtra("PG", "BORROW");
            startActivity(im);

        });
        // Both lock buttons open LockActivity and differ only in the PG extra, LOCKA or LOCKH.
        // AsyncLogin enables or disables them together.
        mGo_lock.setOnClickListener(view -> {
            Intent bt = new Intent(mcontex, LockActivity.class);
            bt.putExtra("PG", "LOCKA");
            startActivity(bt);

        });
        mGo_lockH.setOnClickListener(view -> {
            Intent bt = new Intent(mcontex, LockActivity.class);
            bt.putExtra("PG", "LOCKH");
            startActivity(bt);

        });
        mGo_widra.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, WithdrawActivity.class);
            startActivity(im);

        });
        mGo_help.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, DashboardActivity.class);
            im.putExtra("PG", "help");
            startActivity(im);

        });
        mGo_add.setOnClickListener(view -> addTaskDialog());
        mGo_open.setOnClickListener(view -> {
            Intent bt = new Intent(mcontex, UnlockActivity.class);
            startActivity(bt);

        });
        mGo_post.setOnClickListener(view -> {
            Intent bt = new Intent(mcontex, PostponeActivity.class);
            startActivity(bt);

        });
        mGo_locfos.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, LockinfoActivity.class);
            startActivity(im);

        });
        mGo_histo.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, HistoricActivity.class);
            startActivity(im);

        });

        topro.setOnClickListener(view -> {
            Intent im = new Intent(mcontex, DashboardActivity.class);
            im.putExtra("PG", "PROFIL");
            startActivity(im);

        });

        // startRepeatingTask below also starts a load at once, so two lock-information loads begin
        // as the view is created.
        new AsyncLogin().execute(Integer.toString(UID), "ok");

        // Create an handler to schedule execution of runnable
        mHandler = new Handler();
        // Start the initial runnable task by posting through the handler
        startRepeatingTask();


        /* My alertes */
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        // alert11 is shown when the timer says OPEN and both the stored amount and the fees are
        // non-zero.
        builder1.setTitle(getResources().getString(R.string.youacopen));
        builder1.setMessage(getResources().getString(R.string.plewith));
        builder1.setCancelable(true);
        builder1.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert11 = builder1.create();

        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
        // alert22 is shown when the timer says OPEN and the stored amount is zero.
        builder2.setTitle(getResources().getString(R.string.accoisope));
        builder2.setMessage(getResources().getString(R.string.youloc));
        builder2.setCancelable(true);
        builder2.setPositiveButton(getResources().getString(R.string.clos),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert22 = builder2.create();

        AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
        // alert33 is shown when the timer says OPEN, the amount is non-zero and the fees are zero.
        builder3.setTitle(getResources().getString(R.string.youhave));
        builder3.setMessage(getResources().getString(R.string.nowpres));
        builder3.setCancelable(true);
        builder3.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert33 = builder3.create();


        AlertDialog.Builder builder4 = new AlertDialog.Builder(getContext());
        builder4.setTitle(getResources().getString(R.string.welcom));
        builder4.setMessage(getResources().getString(R.string.youShould));
        // The registration prompt cannot be dismissed by back or outside touch. Its only button
        // leads to payment.
        builder4.setCancelable(false);
        builder4.setPositiveButton(getResources().getString(R.string.doNow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Starts the registration payment with a fixed amount of 100 and the
                        // user's id and phone.
                        Intent paycinet = new Intent(mcontex, PaycinetActivity.class);
                        paycinet.putExtra("TYPE", "REGISTER");
                        paycinet.putExtra("IDARTICLE", UID);
                        paycinet.putExtra("AMOUNT", 100);
                        paycinet.putExtra("ARTICLE", getResources().getString(R.string.depo));
                        paycinet.putExtra("DESC", getResources().getString(R.string.firsdepo));
                        paycinet.putExtra("PLUS", UTEL);
                        mcontex.startActivity(paycinet);
                        // Finishing the host activity removes this screen, so the user returns to
                        // the payment flow rather than the dashboard.
                        getActivity().finish();

                    }
                });
        alert44 = builder4.create();

        // Sets an initial line right away; each successful load picks a new one.
        engaUser();

        // The avatar URL joins the base address, the avatar folder and the stored uAva file name.
        // A placeholder shows while it loads, a failed load falls back to the default avatar URL,
        // and the image is cropped to a circle.
        Glide.with(getActivity()).load(www+"source/img/avatar/user/"+sharedPreferences.getString("uAva", "null")).circleCrop().placeholder(R.drawable.loading_round)
                .error(www+"source/img/avatar/"+"avatar.png").into(avadash);
        return mainView;

    }

    /**
     * Builds the deposit dialog. The Pay button checks the typed amount and, when it falls within
     * 100 to 150000 inclusive, starts PaycinetActivity with a DEPOSIT request.
     */
    private void addTaskDialog(){

        View subview = LayoutInflater.from(getActivity()).inflate(R.layout.add_money,null);
        final EditText mdata =  subview.findViewById(R.id.Amount);
        Button mPay =  subview.findViewById(R.id.Go_pay);

        mPay.setOnClickListener(view -> {
            String data_m = mdata.getText().toString();

            // An empty field stops here before any number parsing.
            if (TextUtils.isEmpty(data_m)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.incorrect), Toast.LENGTH_LONG).show();
                return;
             }
            // Bounds are inclusive: 99 is rejected, 100 and 150000 are accepted, and 150001 is
            // rejected below.
            if (Double.parseDouble(data_m) < 100 ) {
                Toast.makeText(getActivity(), getResources().getString(R.string.cenmoin), Toast.LENGTH_LONG).show();
                return;
            }
            if (Double.parseDouble(data_m) > 150000) {
                Toast.makeText(getActivity(), getResources().getString(R.string.cenmax), Toast.LENGTH_LONG).show();
                return;
            }

            Intent paycinet = new Intent(mcontex, PaycinetActivity.class);
            paycinet.putExtra("TYPE", "DEPOSIT");
            paycinet.putExtra("IDARTICLE", UID);
            // The amount is sent as an int, parsed again from the same text that passed the checks
            // above.
            paycinet.putExtra("AMOUNT", Integer.parseInt(data_m));
            paycinet.putExtra("ARTICLE", getResources().getString(R.string.depo));
            paycinet.putExtra("DESC", getResources().getString(R.string.depoMoney));
            paycinet.putExtra("PLUS", UTEL);
            // The dialog stays open after the payment screen starts, because this button is part
            // of the custom view and not a dialog button.
            mcontex.startActivity(paycinet);

        });

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.addmoney));
        builder.setView(subview);
        builder.create();

        // The negative button only shows a toast; the standard dialog button then closes the
        // dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(mcontex, getResources().getString(R.string.cancel), Toast.LENGTH_LONG).show();
            }
        });

        builder.show();

    }

    /**
     * Picks one line from the engauser string array at an index returned by Bee.ranDom(5). That
     * index has to fall inside the array for get to succeed.
     */
    public void engaUser(){ ArrayList<String> engau = new ArrayList <>();
        engau.addAll(Arrays.asList(getResources().getStringArray(R.array.engauser)));
        /*random number*/
        String txt = engau.get(Bclas.ranDom(5));
        mEngauser.setText(txt);

    }

  /* Loads the history list from the API */
    private void getData(String checkwhat, String page) {

        // Hides the retry panel and shows the spinner; both listeners below hide the spinner
        // again.
        noNet.setVisibility(View.GONE);
        myLoading.setVisibility(View.VISIBLE);
        // For example, with UID 7 and the refresh arguments the request goes to the history URL
        // followed by "&id=7&pg=1".
        String requestUrl = url + checkwhat;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, requestUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Rows from earlier loads are dropped before this response is read, so every
                // 30-second reload replaces the list instead of appending to it.
                myArrayList.clear();
                int allDoc = response.length();
                myLoading.setVisibility(View.GONE);

                // An empty array leaves the list cleared and shows only a toast.
                if (allDoc == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                }
                else if (allDoc == 1) {
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        String isEmpty = obj.getString("titre");

                        // A single element whose titre is EMPTY is the server's "no history"
                        // marker. It shows the empty icon instead of a row.
                        if (isEmpty.equals("EMPTY")) {
                            //Show EmptyFont
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // Any other single element is parsed as one ordinary row. A missing
                            // key here throws, so that one row is not shown.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                int id = object.getInt("id");
                                String titre = object.getString("titre");
                                String img1 = object.getString("img1");
                                String img2 = object.getString("img2");
                                String img3 = object.getString("img3");
                                String img4 = object.getString("img4");
                                String ville = object.getString("ville");
                                String desc = object.getString("desc");
                                String prix = object.getString("prix");
                                String time = object.getString("time");
                                String _11 = object.getString("11");
                                String _12 = object.getString("12");
                                String _13 = object.getString("13");
                                String _14 = object.getString("14");
                                String _15 = object.getString("15");
                                myArrayList.add(new MyData(id, titre, img1, img2, img3, img4, ville, desc, prix, time, _11, _12, _13, _14, _15));
                                // A new adapter is created and set on each pass, so after the last
                                // pass the view shows the whole list.
                                myAdapter = new MyAdapter(getActivity(), myArrayList, page);
                                myRecyclerView.setAdapter(myAdapter);

                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                else {
                    // With two or more elements each one is parsed in its own try. A malformed
                    // element is skipped and the rest still show: if the second of three lacks
                    // img3, rows one and three appear.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            int id = object.getInt("id");
                            String titre = object.getString("titre");
                            String img1 = object.getString("img1");
                            String img2 = object.getString("img2");
                            String img3 = object.getString("img3");
                            String img4 = object.getString("img4");
                            String ville = object.getString("ville");
                            String desc = object.getString("desc");
                            String prix = object.getString("prix");
                            String time = object.getString("time");
                            String _11 = object.getString("11");
                            String _12 = object.getString("12");
                            String _13 = object.getString("13");
                            String _14 = object.getString("14");
                            String _15 = object.getString("15");
                            myArrayList.add(new MyData(id, titre, img1, img2, img3, img4, ville, desc, prix, time, _11, _12, _13, _14, _15));
                            myAdapter = new MyAdapter(getActivity(), myArrayList, page);
                            myRecyclerView.setAdapter(myAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure, including a timeout or an unparsable body, shows the retry
                // panel so the user can reload with the refresh button.
                Toast.makeText(getActivity(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                noNet.setVisibility(View.VISIBLE);
                myLoading.setVisibility(View.GONE);
            }
        });

        // Caching is off, so every reload goes to the server instead of returning a stored earlier
        // response.
        jsonArrayRequest.setShouldCache(false);
        requestQueue.add(jsonArrayRequest);
    }

    /* Method to get json from the PHP */

    private class AsyncLogin extends AsyncTask<String, String, String> {

        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\t " + getResources().getString(R.string.working));
            pdLoading.setCancelable(false);

        }

        /**
         * Posts the id and a second value to the lock information script. It returns the response
         * body on HTTP 200, "unsuccessful" for any other status, and "exception" when the URL or
         * I/O fails.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                // URL of the lock information script
                url = new URL(www + "source/android/code/lock_infos.1.0.php");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                // Setup HttpURLConnection class to send and receive data from php and mysql
                conn = (HttpURLConnection) url.openConnection();
                // A read stalled for 15 s or a connect taking over 10 s raises an IOException,
                // which ends the task with "exception".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Append parameters to URL
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", params[0])
                        .appendQueryParameter("pass", params[1]);
                // The body is form-encoded as id=<UID>&pass=<second argument>; callers in this
                // class always pass "ok" as that argument.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The writer is flushed and closed before the response code is read, so the whole
                // body is sent first.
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

                // getResponseCode waits for the server's reply; a failure here is caught below and
                // turns into "exception".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(input);
                    BufferedReader reader = new BufferedReader(inputStreamReader);

                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined with no separator, which is enough for a JSON body but
                    // removes any line breaks inside it.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    // Any status other than 200 produces this marker, which onPostExecute cannot
                    // parse as JSON.
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path out of this try, including the early returns, so the
                // connection is always released here.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            // a load that ends after the fragment has left its activity has nothing to show
            if (!isAdded()) return;
            // Each load first dismisses dialogs shown by the previous one, so only the dialog
            // chosen by this result is showing.
            pdLoading.dismiss();
            alert11.dismiss();
            alert44.dismiss();
            try {
                //Dfees -- Damount -- Dopenday -- Dregisfees

                SharedPreferences.Editor editor = sharedPreferences.edit();

                // "exception", "unsuccessful" or any other non-JSON result throws here, which
                // jumps to the catch that shows the no-network state.
                JSONArray jArray = new JSONArray(result); //Main array
                // Every object writes the same keys, so when the array holds several objects the
                // last one's values are the ones kept.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    editor.putString("LastAppVersion", jObject.getString("version"));
                    editor.putString("AppNews", jObject.getString("appnews"));
                    editor.putString("Dcurrency", jObject.getString("currency"));
                    editor.putString("Dstatus", jObject.getString("status"));
                    // fees has to be a whole-number string, and amount and amopending must be
                    // decimal strings, for these parses to succeed.
                    editor.putInt("Dfees", Integer.parseInt(jObject.getString("fees")));
                    editor.putFloat("Damount",Float.parseFloat(jObject.getString("amount")));
                    editor.putString("Damount2", jObject.getString("amount2"));
                    editor.putFloat("Damopending", Float.parseFloat(jObject.getString("amopending")));
                    editor.putString("Ddatepending", jObject.getString("datepending"));
                    editor.putString("Dstartdate", jObject.getString("startdate"));
                    editor.putString("Denddate", jObject.getString("enddate"));
                    editor.putString("Dlocktype", jObject.getString("locktype"));
                    editor.putString("Dopenday", jObject.getString("openday"));
                    editor.putString("Dregisfees", jObject.getString("regisfees"));
                    editor.putString("Dtimer", jObject.getString("timer"));

                    // apply updates the in-memory values immediately, so the reads below already
                    // see this response.
                    editor.apply();
                }

                String statu = "Null";
                // Dstatus is stored as text and compared as a number: "1" means locked, and any
                // other number, or a missing key read as "0", means open.
                int statuS = Integer.parseInt(sharedPreferences.getString("Dstatus", "0"));

                if (statuS == 1) {statu = getResources().getString(R.string.lock);} else {statu = getResources().getString(R.string.open);}

                // The registration check runs first, so an account whose Dregisfees is "0.00", or
                // has no stored value, gets the registration prompt whatever its timer says. All
                // four action buttons are then disabled.
                if (sharedPreferences.getString("Dregisfees", "0.00").equalsIgnoreCase("0.00")) {
                    alert44.show();
                    mGo_post.setEnabled(false);
                    mGo_lock.setEnabled(false);
                    mGo_lockH.setEnabled(false);
                    mGo_open.setEnabled(false);
                    mtimer.setTextSize(20);
                }

                else if (sharedPreferences.getString("Dtimer", "Null").equalsIgnoreCase("OPEN") && sharedPreferences.getFloat("Damount",0) != 0.0f && sharedPreferences.getInt("Dfees", 0) != 0) { // "Unlock in" or "OPEN" or "PENALTY"
                    // Order matters among the OPEN branches: with Dregisfees "500.00", timer
                    // "OPEN" and amount 0 this branch is skipped and the next one shows alert22.
                    alert11.show();
                    mGo_post.setEnabled(false);
                    mGo_lock.setEnabled(true);
                    mGo_lockH.setEnabled(true);
                    mGo_open.setEnabled(false);

                    mtimer.setTextSize(20);

                    // The blink on the timer starts two seconds after the dialog appears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mtimer.startAnimation(animFadeIn);
                       }}, 2000);

                }

                else if (sharedPreferences.getString("Dtimer", "Null").equalsIgnoreCase("OPEN") && sharedPreferences.getFloat("Damount",0) == 0.0f) { // "Unlock in" or "OPEN" or "PENALTY"
                    // An open account with a zero amount shows this dialog; only the lock buttons
                    // stay enabled.
                    alert22.show();
                    mGo_post.setEnabled(false);
                    mGo_lock.setEnabled(true);mGo_lockH.setEnabled(true);
                    mGo_open.setEnabled(false);

                    mtimer.setTextSize(20);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mtimer.startAnimation(animFadeIn);
                        }}, 2000);

                }

                else if (sharedPreferences.getString("Dtimer", "Null").equalsIgnoreCase("OPEN") && sharedPreferences.getFloat("Damount",0) != 0.0f && sharedPreferences.getInt("Dfees", 0) == 0) { // "OPEN
                    // An open account with money and no fees shows this dialog, with the same
                    // button states as the two branches above.
                    alert33.show();
                    mGo_post.setEnabled(false);
                    mGo_lock.setEnabled(true); mGo_lockH.setEnabled(true);
                    mGo_open.setEnabled(false);

                    mtimer.setTextSize(20);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mtimer.startAnimation(animFadeIn);
                        }}, 2000);

                }

                else {
                    // Any timer other than OPEN, such as a countdown or a penalty, enables
                    // postpone and unlock, disables locking and uses smaller timer text.
                    mGo_post.setEnabled(true); mGo_lock.setEnabled(false);mGo_lockH.setEnabled(false);
                    mGo_open.setEnabled(true);mtimer.setTextSize(12);
                }

                String TIMES = sharedPreferences.getString("Dtimer", "Null");

                // Only the known English markers are swapped for localized strings. For example,
                // "Unlock in 3 days" becomes the localized unlock text followed by " 3 days".
                String TMAX = TIMES.replace("Unlock in", getResources().getString(R.string.unlocin))
                        .replace("OPEN", getResources().getString(R.string.open))
                        .replace("PENALTY", getResources().getString(R.string.penalty));

                // Damount2 is shown as sent by the server, with " Fcfa" appended; the float
                // Damount is used only in the checks above.
                mamount.setText(""+ sharedPreferences.getString("Damount2", "null" )+ " Fcfa");
                mtimer.setText(TMAX);
                mstatu.setText(getResources().getString(R.string.statu)+ ": "+statu);
                // The fees text joins the localized label, the stored integer and the localized fd
                // suffix.
                mfees.setText(getResources().getString(R.string.fees)+ ": "+sharedPreferences.getInt("Dfees", 0)+ getResources().getString(R.string.fd));

                noNet.setVisibility(View.GONE);
                // A successful parse reveals the main panel, which the catch below hides when the
                // result is not JSON.
                mScreen.setVisibility(View.VISIBLE);

                // Every successful lock-information load also reloads the history list, so both
                // refresh on the 30-second cycle.
                getData("&id=" + UID + "&pg=1", loadpage);
                engaUser();

                // LastAppVersion comes from the server; appVerCode is read from the same
                // preference file. Any difference, including either being missing, triggers the
                // update dialog and a notification on each load.
                if (!sharedPreferences.getString("LastAppVersion","0").equalsIgnoreCase(sharedPreferences.getString("appVerCode", "0")))
                {
                    Bclas.AlertMAJ(mcontex, getResources().getString(R.string.mai), sharedPreferences.getString("AppNews", "0"));

                    NotificationHelper Notificate = new NotificationHelper(mcontex);
                    int notificationId = 1;
                    // The same notification id, 1, is passed on every load.
                    Notificate.notify(
                            notificationId,
                            false, // autocancel
                            "Mise à jour disponible",
                            "Ver " + sharedPreferences.getString("LastAppVersion","0"),
                            "home"
                        );

                    Log.i("DashboardActivity", "Notification launched");
                }

            } catch (JSONException e) {
                // Reached for any result that is not a JSON array, including the "exception" and
                // "unsuccessful" markers from doInBackground.
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
                noNet.setVisibility(View.VISIBLE);
                mScreen.setVisibility(View.GONE);
            }

            // These checks run after the JSON handling whatever its outcome. For "exception" or
            // "unsuccessful" the no-network state is already showing, and this adds a toast.
            if (result.equalsIgnoreCase("true")) {}
            else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(mcontex, "error", Toast.LENGTH_LONG).show();
            }
            else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                Toast.makeText(mcontex, getResources().getString(R.string.nonet), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Reloads the lock information every mInterval milliseconds
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick starts a new AsyncLogin; the finally block reschedules the next tick
                // even if starting it throws.
                new AsyncLogin().execute(Integer.toString(UID), "ok");
            } finally {
                // 100% guarantee that this always happens,
                // even if your update method throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    void startRepeatingTask() {
        // Runs the first tick immediately on the calling thread, and that tick schedules the
        // following ones mInterval ms apart.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Removes only the next queued tick; a load already started still finishes, and its
        // isAdded check keeps it from updating a detached fragment.
        mHandler.removeCallbacks(mStatusChecker);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove callback, drop the list's pending answers and stop its request queue
        stopRepeatingTask();
        // The predicate accepts every request, so no history response reaches its listeners after
        // the fragment is destroyed.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

}
