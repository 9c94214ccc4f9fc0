/*
 * Shows the user's current money lock, read from the "mypref" shared preferences: amount, lock
 * type, start and end dates, status, daily fee and opening day. onCreate installs the custom
 * action bar, binds the seven text views, then formats each stored value. Where a key is absent it
 * shows a placeholder or zero. Nothing is written back, so the screen only reflects values already
 * stored under the D-prefixed keys.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;

public class LockinfoActivity extends AppCompatActivity
{
    TextView mLoc_amo, mLoc_typ, mLoc_dat, mLoc_ope, mLoc_sta, mLoc_fee, mLoc_oday;
    public static final String mypreference = "mypref";
    SharedPreferences sp;
    Context mcontex = this;
    Bee Bclas = new Bee(mcontex);
    String www = "https://api.example/";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockinfo);
        actionBar();
        
        sp =  mcontex.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        mLoc_amo = findViewById(R.id.Loc_amo);
        mLoc_typ = findViewById(R.id.Loc_typ);
        mLoc_dat = findViewById(R.id.Loc_dat);
        mLoc_ope = findViewById(R.id.Loc_ope);
        mLoc_sta = findViewById(R.id.Loc_sta);
        mLoc_fee = findViewById(R.id.Loc_fee);
        mLoc_oday = findViewById(R.id.Loc_oday);
        
        
        // A stored "0", or a missing key (which defaults to "0"), shows "---". The comparison
        // ignores case.
        String WEEKS = "0".equalsIgnoreCase(sp.getString("Dopenday","0")) ? "---" : sp.getString("Dopenday","0");
        
        String[] oDay = getResources().getStringArray(R.array.days);
        // Only the lowercase substring "sunday" is swapped for the first entry of the days array,
        // and other day names stay as stored. The whole text is uppercased at display, so "sunday"
        // ends up as that entry in capitals.
        WEEKS = WEEKS.replace("sunday", oDay[0]);
        
        String zStat = getResources().getString(R.string.open);
        // Dstatus must hold a numeric string. The value 1 selects the lock label, and any other
        // number leaves the open label.
        if(Integer.parseInt(sp.getString("Dstatus","Null")) == 1)
        {
            zStat = getResources().getString(R.string.lock);
        }
        
        // The float is concatenated directly, so a stored 1500 shows as "1500.0 Fcfa".
        mLoc_amo.setText(sp.getFloat("Damount",0)+ " Fcfa");
        mLoc_typ.setText(sp.getString("Dlocktype","---")+ " ");
        mLoc_dat.setText(sp.getString("Dstartdate","---")+ " ");
        mLoc_ope.setText(sp.getString("Denddate","---")+ " ");
        mLoc_sta.setText(zStat);
        // The fee is an int shown with a per-day suffix, e.g. 50 becomes "50 Fcfa/J".
        mLoc_fee.setText(sp.getInt("Dfees",0)+" Fcfa/J");
        mLoc_oday.setText(WEEKS.toUpperCase());
    
    }
    public void actionBar()
    {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // afin d'appliquer notre ActionBar personnalisé
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Custumize Actionbar
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        // Home back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView topTitre = findViewById(R.id.topTitre);
        topTitre.setText(R.string.PGlockfos);
        ImageView topicon = findViewById(R.id.goPThome);
        // The icon in the custom bar starts the dashboard as a new screen, while the up arrow
        // handled below only finishes this one.
        topicon.setOnClickListener(view -> startActivity(new Intent(mcontex, DashboardActivity.class)));
    
    }
    // actions des boutons Actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
