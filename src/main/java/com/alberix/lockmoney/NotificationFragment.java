package com.alberix.lockmoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private ProgressBar myLoading;
    private RecyclerView myRecyclerView;
    private MyAdapter myAdapter;
    private ArrayList<MyData> myArrayList;
    int count = 0;
    String loadpage = "NOTIFICATION";
    SharedPreferences sharedPreferences;
    public static final String mypreference= "mypref";
    private boolean isLoading = false;
    private NestedScrollView nestedSV;
    private String url;
    FontAwesomeManager mEmpty;
    Button mReFresh;
    LinearLayout noNet;
    private Bee Bclas;
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        Bclas = new Bee(requireContext());
        url = Bclas.www + "source/android/code/liste_notification.1.0.php?name=notification";
        sharedPreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        myRecyclerView = view.findViewById(R.id.myRecyclerView);
        myLoading = view.findViewById(R.id.myLoading);
        nestedSV = view.findViewById(R.id.idNestedSV);
        mEmpty = view.findViewById(R.id.empty);
        noNet = view.findViewById(R.id.noNet);
        mReFresh = view.findViewById(R.id.reFresh);

        TextView PGICON = view.findViewById(R.id.menu_icon);
        PGICON.setVisibility(View.GONE);
        TextView pGroup = view.findViewById(R.id.topTitre);
        pGroup.setText(R.string.PGnotifi);

        myArrayList = new ArrayList<>();
        // below line is used to get the request queue.
        mRequestQueue = Volley.newRequestQueue(getActivity());

        int UID = sharedPreferences.getInt("uId", 1);

        getData("&id="+UID+"&pg=1", loadpage);

        SharedPreferences.Editor editadd = sharedPreferences.edit();
        editadd.putInt("pg", 2);
        editadd.commit();
        mReFresh.setOnClickListener(v -> {
            // page 1 replaces the list, and the next scroll asks for page 2 again
            editadd.putInt("pg", 2);
            editadd.commit();
            getData("&id="+UID+"&pg=1", loadpage);

        });

        // below line is for setting a layout manager for our recycler view.
        // here we are creating vertical list so we will provide orientation as vertical
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        myRecyclerView.setLayoutManager(linearLayoutManager);

        myRecyclerView .setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation));

        // load the next page when the scroll view reaches its bottom
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedSV, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // while a page is loading, the bottom is ignored so that no page number is skipped
                if (scrollY == nestedSV.getChildAt(0).getMeasuredHeight() - nestedSV.getMeasuredHeight() && !isLoading) {
                    count++;
                    if (count < 20) {
                        myLoading.setVisibility(View.VISIBLE);
                        int pageCount = sharedPreferences.getInt("pg", 1);
                        editadd.putInt("pg", pageCount+1);
                        editadd.commit();
                        getData("&id="+UID+"&pg=" + pageCount, loadpage);
                    }
                }
            }
        });

        return view;
    }



    private void getData(String localfilter, String loadpage) {

        if (isLoading) {
            return;
        }
        isLoading = true;

        noNet.setVisibility(View.GONE);
        myLoading.setVisibility(View.VISIBLE);
        String urlfilter = url + localfilter;

        // creating a variable for our JSON array request.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlfilter, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Handle the response from the server

                isLoading = false;
                // page 1 (first load or refresh) starts the list again
                if (localfilter.endsWith("&pg=1")) {
                    myArrayList.clear();
                }
                int count = response.length();

                myLoading.setVisibility(View.GONE);
                // an empty response array only shows a message
                if (count == 0) {
                    Toast.makeText(getActivity(), "Empty result", Toast.LENGTH_SHORT).show();
                }
                // a single element may be the EMPTY marker
                else if (count == 1) {



                    try{
                        // the we are getting data from each json object from our json array
                        // and adding that data to our array list.

                        JSONObject responseObj = response.getJSONObject(0);
                        String TitleInit = responseObj.getString("titre");
                        if(TitleInit.equals("EMPTY")){

                            mEmpty.setVisibility(View.VISIBLE);

                        }else{

                            for (int i = 0; i < response.length(); i++) {

                                // json object is use to get event.
                                JSONObject  Obj = response.getJSONObject(i);

                                int id = Obj.getInt("id");
                                String titre = Obj.getString("titre");
                                String img1 = Obj.getString("img1");
                                String img2 = Obj.getString("img2");
                                String img3 = Obj.getString("img3");
                                String img4 = Obj.getString("img4");
                                String ville = Obj.getString("ville");
                                String desc = Obj.getString("desc");
                                String prix = Obj.getString("prix");
                                String time = Obj.getString("time");
                                String info1 = Obj.getString("11");
                                String info2 = Obj.getString("12");
                                String info3 = Obj.getString("13");
                                String info4 = Obj.getString("14");
                                String info5 = Obj.getString("15");

                                // below line is used to add data to our array list.
                                myArrayList.add(new MyData(id,titre, img1, img2, img3, img4,ville, desc, prix, time, info1, info2, info3, info4, info5 ));

                                // we are setting initialized adapter to our recycler view.
                                myAdapter = new MyAdapter(getActivity(), myArrayList, loadpage);
                                myRecyclerView.setAdapter(myAdapter);

                            }
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                } else {

                    // looping thetotal length of array.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // json object is use to get the event.
                            JSONObject Obj = response.getJSONObject(i);

                            int id = Obj.getInt("id");
                            String titre = Obj.getString("titre");
                            String img1 = Obj.getString("img1");
                            String img2 = Obj.getString("img2");
                            String img3 = Obj.getString("img3");
                            String img4 = Obj.getString("img4");
                            String ville = Obj.getString("ville");
                            String desc = Obj.getString("desc");
                            String prix = Obj.getString("prix");
                            String time = Obj.getString("time");
                            String info1 = Obj.getString("11");
                            String info2 = Obj.getString("12");
                            String info3 = Obj.getString("13");
                            String info4 = Obj.getString("14");
                            String info5 = Obj.getString("15");

                            // below line is used to add data to our array list.
                            myArrayList.add(new MyData(id, titre, img1, img2, img3, img4,ville, desc, prix, time, info1, info2, info3, info4, info5 ));

                            // we are setting initialized adapter to our recycler view.
                            myAdapter = new MyAdapter(getActivity(), myArrayList, loadpage);
                            myRecyclerView.setAdapter(myAdapter);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // called when the request fails.
                isLoading = false;

                // we are displaying a error message.
                Toast.makeText(getActivity(), "No network...", Toast.LENGTH_SHORT).show();
                noNet.setVisibility(View.VISIBLE);
                myLoading.setVisibility(View.GONE);

            }
        });
        // disable response caching.
        jsonArrayRequest.setShouldCache(false);
        // below line is use to add the request to request que.
        mRequestQueue.add(jsonArrayRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // no answer is handed to a fragment that has left its activity
        mRequestQueue.cancelAll(request -> true);
        mRequestQueue.stop();
    }



}
