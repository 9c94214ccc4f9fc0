/*
 * Shows a result screen after an operation finishes elsewhere. A loading animation plays for three
 * seconds, and then the panel and button chosen by the "PG" intent extra are shown. The buttons
 * lead to login, the dashboard or the borrow screen. For example, BorrowresumeActivity sends PG
 * "BORROW", which reveals the borro panel and boro_btn.
 */
package com.alberix.lockmoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pl.droidsonroids.gif.GifImageView;

public class CongratActivity extends AppCompatActivity {

    /**
     * All are looked up in onCreate, and the delayed block makes only the panel that matches PG
     * visible.
     */
    LinearLayout bloc, msigup_tex, depot, wit, unlock, postpone, refund, borro;
    Button bloc_btn,msigup_btn, boro_btn;
    TextView bloc_btn2;

    GifImageView mokwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrat);

        action_bar();
        msigup_tex =findViewById(R.id.sigup_tex);
        msigup_btn=findViewById(R.id.sigup_btn);
        bloc_btn = findViewById(R.id.bloc_btn);
        bloc = findViewById(R.id.block);
        depot= findViewById(R.id.depot);
        wit = findViewById(R.id.wit);
        unlock=findViewById(R.id.unlock);
        postpone=findViewById(R.id.postpone);
        bloc_btn2=findViewById(R.id.bloc_btn2);

        refund=findViewById(R.id.refund);
        boro_btn=findViewById(R.id.boro_btn);

        mokwork = findViewById(R.id.okwork);
        borro = findViewById(R.id.borro);

        // Created on the main thread, so the delayed Runnable also runs there and can change views
        // directly.
        Handler handler=new Handler();

        Intent congrat= getIntent();
        if(congrat!=null) {

            String PG= congrat.getStringExtra("PG") ;

            // Without a PG value the animation is never hidden and no panel appears, although the
            // buttons below still get their listeners.
            if(PG!=null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The animation is hidden whatever PG holds, so an unmatched value leaves
                        // the screen with no panel at all.
                        mokwork.setVisibility(View.GONE);

                        // The comparison ignores case, so "borrow" and "BORROW" select the same
                        // panel.
                        if (PG.equalsIgnoreCase("SIGNUP")) {

                            msigup_tex.setVisibility(View.VISIBLE);
                            msigup_btn.setVisibility(View.VISIBLE);

                        } else if (PG.equalsIgnoreCase("BLOC")) {
                            bloc.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("DEPOSIT")) {
                            depot.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("WITHDRAW")) {
                            wit.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("UNLOCK")) {
                            unlock.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("POSTPONE")) {
                            postpone.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("POSTPONE")) {
                            postpone.setVisibility(View.VISIBLE);
                            bloc_btn2.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("REFUND")) {
                            refund.setVisibility(View.VISIBLE);
                            boro_btn.setVisibility(View.VISIBLE);

                        }else if (PG.equalsIgnoreCase("BORROW")) {
                            borro.setVisibility(View.VISIBLE);
                            boro_btn.setVisibility(View.VISIBLE);
                        }



                    }
                }, 3000);
            }

            // Each of these starts a new activity without finishing this screen, so pressing back
            // returns here.
            msigup_btn.setOnClickListener(v-> startActivity(new Intent(this,LoginActivity.class)));

            bloc_btn.setOnClickListener(v-> startActivity(new Intent(this,DashboardActivity.class)));

            bloc_btn2.setOnClickListener(v-> startActivity(new Intent(this,DashboardActivity.class)));

            boro_btn.setOnClickListener(v-> startActivity(new Intent(this,BorrowActivity.class)));
        }
    }

    public void action_bar(){
        //Descativa o estilo e elementos padrão
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        //Habilita a visualização de uma view costumizada
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        // The bar is configured and then hidden, so this screen shows no action bar.
        getSupportActionBar().hide();
    }

}
