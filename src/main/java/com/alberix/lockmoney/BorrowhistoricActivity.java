package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's borrow history, fetched from the server as a JSON array one page at a time,
 * with another page requested each time the scroll view reaches its bottom.
 */
public class BorrowhistoricActivity extends AppCompatActivity
{

    //VARIABLE
    Context mcontex = this;
    Bee Bclas = new Bee(mcontex);
    String www = Bclas.www;
    LinearLayout noNet;
    Button mReFresh;
    FontAwesomeManager mEmpty;

    //RecyclerView
    private RecyclerView myRecyclerView;
    private MyAdapter myAdapter;
    private ArrayList<MyData> myArrayList;
    private ProgressBar myLoading;

    //adding a nested scroll change listener to load more item..
    private NestedScrollView nestedSV;
    /**
     * Counts how often the bottom was reached. Loads only run while count is below 20, so after
     * the first page at most 19 more are requested (count 1 to 19).
     */
    int count = 0;
    /**
     * Passed to every MyAdapter built in getData.
     */
    String loadpage = "HISTORIC-BORROW-ALL";
    /**
     * Base request address; getData appends the query parameters to it for each request.
     */
    String url = www + "source/android/code/borrow_historic_all.1.0.php?name=historic-borrow-all";

    //SharedPreferences
    SharedPreferences sp;
    public static final String mypreference = "mypref";
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowhistoric);
        actionBar();

        // INSTANCES SHARE-PREFERENCES
        sp = getApplicationContext().getSharedPreferences(mypreference,Context.MODE_PRIVATE);

        // INSTANCE RECYCLER
        myRecyclerView = findViewById(R.id.myRecyclerView);
        myLoading = findViewById(R.id.myLoading);
        nestedSV = findViewById(R.id.idNestedSV);
        mEmpty =findViewById(R.id.empty);
        noNet = findViewById(R.id.noNet);
        mReFresh =findViewById(R.id.reFresh);

        // Each loaded page is added below the earlier ones; page 1 starts the list again.
        myArrayList = new ArrayList<>();
        queue = Volley.newRequestQueue(mcontex);
        // Falls back to 1 when no user id has been stored.
        int UID = sp.getInt("uId", 1);

        // GET DATA METHODS
        getData("&id="+UID+"&pg=1", loadpage);

        // Page 1 is requested just above, so "pg" starts at 2 and the first scroll to the bottom
        // asks for page 2.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pg", 2);
        // commit writes synchronously, so the scroll listener, which reads "pg" back from
        // preferences, always sees this value.
        editor.commit();

        //ReFresh Click event
        mReFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET DATA METHODS: page 1 again, and the next scroll asks for page 2
                editor.putInt("pg", 2);
                editor.commit();
                getData("&id="+UID+"&pg=1", loadpage);
            }
        });

        // Initializing our new layout manager
        // and passing our orientation to it.
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(this);

        // Set Layout Manager to the
        // recycler view
        myRecyclerView.setLayoutManager(mLayoutManager);
        // Initializing the animation controller
        LayoutAnimationController animationController;
        // Loading animator layout
        animationController =
                AnimationUtils.loadLayoutAnimation(
                        this, R.anim.layout_animation);

        // Setting layout animator
        // to recycler view
        myRecyclerView.setLayoutAnimation(animationController);


        // Ading scroll change listener to recycle...
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    count++;
                    //load more at most 20 times
                    if(count<20){
                        myLoading.setVisibility(View.VISIBLE);
                        // The page read here is the one requested, and the next number is stored
                        // for the following scroll. For example, it reads 2, stores 3 and requests
                        // page 2.
                        int page = sp.getInt("pg",1);
                        editor.putInt("pg", page + 1);
                        editor.commit();
                        //load next page...
                        getData("&id="+UID+"&pg="+page, loadpage);
                    }

                }
            }
        });


    }

    //ACTION BAR
    public void actionBar(){
        // setCustomView runs before the lookups below, which search the whole window, including
        // the bar's custom view.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tx = findViewById(R.id.topTitre);
        tx.setText(R.string.PGhistorique);

        ImageView goPThome = findViewById(R.id.goPThome);
        goPThome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this screen, so this one stays on the back
                // stack.
                Intent go = new Intent(mcontex, DashboardActivity.class);
                startActivity(go);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes this screen instead of starting a new dashboard.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //GET DATA
    private void getData(String page, String loadpage) {
        // Each request hides the no-network panel first, and the error listener shows it again on
        // failure.
        noNet.setVisibility(View.GONE);
        myLoading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, this.url+page, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Page 1 starts the list again.
                        if (page.endsWith("&pg=1")) {
                            myArrayList.clear();
                        }
                        // Zero rows only show a toast and add nothing. One row may be
                        // the server's marker for no entries. Otherwise every row is parsed.
                        int lenth = response.length();
                        myLoading.setVisibility(View.GONE);
                        if(lenth==0){
                            Toast.makeText(mcontex, "Empty result", Toast.LENGTH_SHORT).show();
                        }else if(lenth==1){
                            try {
                                JSONObject result = response.getJSONObject(0);
                                // A single row whose "titre" is "EMPTY" means no entries, so the
                                // empty view is shown and nothing is added to the list.
                                if(result.getString("titre").equals("EMPTY")){
                                    mEmpty.setVisibility(View.VISIBLE);
                                }else{ // 1 RESULT
                                    // here we are getting
                                    // data from json array.
                                    for (int i = 0; i < response.length(); i++) {
                                        // inside that loop we are
                                        // extracting data from array

                                        JSONObject data = response.getJSONObject(i);
                                        // separate result in string & img
                                        int ID = data.getInt("id");
                                        // Every key must be present. getInt and getString throw
                                        // JSONException otherwise, and the whole single row is
                                        // dropped.
                                        String titre = data.getString("titre");
                                        String img1 = data.getString("img1");
                                        String img2 = data.getString("img2");
                                        String img3 = data.getString("img3");
                                        String img4 = data.getString("img4");
                                        String ville = data.getString("ville");
                                        String desc = data.getString("desc");
                                        String prix = data.getString("prix");
                                        String dtime = data.getString("time");
                                        String n11 = data.getString("11");
                                        String n12 = data.getString("12");
                                        String n13 = data.getString("13");
                                        String n14 = data.getString("14");
                                        String n15 = data.getString("15");

                                        // in below line we are adding our
                                        // data to array list.
                                        myArrayList.add(new MyData(ID, titre, img1, img2, img3, img4, ville, desc, prix, dtime, n11, n12, n13, n14, n15));
                                        // initializing our adapter class.
                                        myAdapter = new MyAdapter(mcontex, myArrayList, loadpage);
                                        // below line we are setting adapter
                                        // to our recycler view.
                                        myRecyclerView.setAdapter(myAdapter);
                                    }
                                    Toast.makeText(mcontex, " 1 good result", Toast.LENGTH_SHORT).show();
                                } // 1 RESULT END
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{ // MORE THAN 1
                            // here we are getting
                            // data from json array.
                            for (int i = 0; i < response.length(); i++) {
                                // inside that loop we are
                                // extracting data from array
                                try {
                                    // The try wraps each row separately, so a row with a missing
                                    // or mistyped key is skipped and the later rows still load.
                                    JSONObject data = response.getJSONObject(i);
                                    // separate result in string & img
                                    int ID = data.getInt("id");
                                    String titre = data.getString("titre");
                                    String img1 = data.getString("img1");
                                    String img2 = data.getString("img2");
                                    String img3 = data.getString("img3");
                                    String img4 = data.getString("img4");
                                    String ville = data.getString("ville");
                                    String desc = data.getString("desc");
                                    String prix = data.getString("prix");
                                    String dtime = data.getString("time");
                                    String n11 = data.getString("11");
                                    String n12 = data.getString("12");
                                    String n13 = data.getString("13");
                                    String n14 = data.getString("14");
                                    String n15 = data.getString("15");

                                    // in below line we are adding our
                                    // data to array list.
                                    myArrayList.add(new MyData(ID, titre, img1, img2, img3, img4, ville, desc, prix, dtime, n11, n12, n13, n14, n15));
                                    // initializing our adapter class.
                                    myAdapter = new MyAdapter(mcontex, myArrayList, loadpage);
                                    // below line we are setting adapter
                                    // to our recycler view.
                                    myRecyclerView.setAdapter(myAdapter);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }// MORE THAN 1 END
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // below line is for handling on error.
                Toast.makeText(mcontex, "No network...", Toast.LENGTH_SHORT).show();
                //show no network
                noNet.setVisibility(View.VISIBLE);
                // Leaves the list as it was, so items from pages that already loaded stay visible.
                myLoading.setVisibility(View.GONE);
            }
        });
        // disable caching of the response
        jsonArrayRequest.setShouldCache(false);
        // Runs asynchronously. Volley delivers both listeners on the main thread, which is why
        // they can touch views directly.
        queue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

}
