/*
 * Contact screen whose views each open an outside channel through Bee helpers: the website,
 * WhatsApp, a phone call, an email draft and five social pages, plus an in-app map. Every number,
 * address and page except the website comes from string resources, so they can change without code
 * edits. The custom action bar carries the title, an up arrow that closes the screen, and a home
 * icon that opens the dashboard.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;
import com.alberix.lockmoney.bee.FontAwesomeManager;

public class ContactActivity extends AppCompatActivity {


    /**
     * The site that the gotoWeb view opens; the social views read their addresses from string
     * resources instead.
     */
    String www= "https://lockmoney.example/";
    FontAwesomeManager gotoFace, gotoIns, gotoLin, gotoTwi, gotoYou;
    Context mcontex=this;
    /**
     * Needs the activity as its context at construction, so it is created during field
     * initialisation with mcontex.
     */
    Bee Bclas
            = new Bee(mcontex);
    LinearLayout gotoWeb, gotoMail, gotoPho, gotoWha, gotoMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        actionBar();
        gotoWeb=findViewById(R.id.gotoWeb);
        gotoWha=findViewById(R.id.gotoWha);
        gotoPho=findViewById(R.id.gotoPho);
        gotoMail=findViewById(R.id.gotoMail);

        gotoFace=findViewById(R.id.gotoFace);
        gotoTwi=findViewById(R.id.gotoTwi);
        gotoIns=findViewById(R.id.gotoIns);
        gotoLin=findViewById(R.id.gotoLin);
        gotoYou=findViewById(R.id.gotoYou);
        gotoMap=findViewById(R.id.gotoMap);

        gotoWeb.setOnClickListener(e-> Bclas.gotoWeb(mcontex, this.www));
        // Unlike the other helpers this one is static on Bee and takes the number together with a
        // prefilled message text.
        gotoWha.setOnClickListener(e-> Bee.goToWhatsApp(mcontex,getResources().getString(R.string.whatsappNumber),
                getResources().getString(R.string.wasapHelpTex)));
        gotoPho.setOnClickListener(e-> Bclas.gotoCall(mcontex,getResources().getString(R.string.telNumber)));
        // The address, subject and body are passed in that order.
        gotoMail.setOnClickListener(e-> Bclas.gotoMail(mcontex,getResources().getString(R.string.email),
                getResources().getString(R.string.subjet),getResources().getString(R.string.messag)));

        gotoFace.setOnClickListener(e-> Bclas.gotoWeb(mcontex, getResources().getString(R.string.facebookPage)));
        gotoTwi.setOnClickListener(e-> Bclas.gotoWeb(mcontex, getResources().getString(R.string.twitterPage)));
        gotoIns.setOnClickListener(e-> Bclas.gotoWeb(mcontex, getResources().getString(R.string.instangramPage)));
        gotoLin.setOnClickListener(e-> Bclas.gotoWeb(mcontex, getResources().getString(R.string.linkedinPage)));
        gotoYou.setOnClickListener(e-> Bclas.gotoWeb(mcontex, getResources().getString(R.string.youtubePage)));

        // The map is the only target that stays inside the app.
        gotoMap.setOnClickListener(e-> startActivity(new Intent(this,MapsActivity.class)));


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
        textView.setText(R.string.PGcontac);

        ImageView goHome=findViewById(R.id.goPThome);
        // Starts DashboardActivity without finishing this screen, so pressing back returns to the
        // contact page.
        goHome.setOnClickListener(e->{
            startActivity(new Intent(this,DashboardActivity.class));
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in actionBar arrives as android.R.id.home and closes the
                // screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
