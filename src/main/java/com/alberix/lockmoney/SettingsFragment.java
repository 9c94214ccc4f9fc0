/*
 * Builds the settings screen: it inflates the layout, hides the shared menu icon and sets the page
 * title. It fills the build line from the version and code values returned by Bclas. It then wires
 * each settings row to a click handler. The about, contact and help rows each start another
 * activity, and two of them pass a "PG" string extra that the started activity can read. All views
 * are looked up from the freshly inflated view on every call, so nothing is kept from an earlier
 * creation.
 */
package com.alberix.lockmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alberix.lockmoney.bee.Bee;

public class SettingsFragment extends Fragment {

    LinearLayout goTheme,goPTus,goPTtac,goPThelp;

    TextView setTheme, setHelp, setTac, setUs, appnam, sema, app_ver, setLan,setBuild,helloworld;

    Context context;

    Resources resources;

    LinearLayout show_lan_dialog;

    TextView dialog_language;

    int lang_selected;
    private LinearLayout mgoBuild;

    private RelativeLayout mRelativeLayout;

    private PopupWindow mPopupWindow;
    private Context mContext;
    private Activity mActivity;
    private Button mButton;

    Bee Bclas = new Bee(getActivity());

    String www = "https://server.example/";



    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout params are not taken from the
        // container, which is why the InflateParams lint warning is suppressed above.
        View view = inflater.inflate(R.layout.fragment_settings, null);

        setBuild=view.findViewById(R.id.setBuild);


        // Menu Icon
        TextView menuIcon = view.findViewById(R.id.menu_icon);
        menuIcon.setVisibility(View.GONE);

        //version build
        String ver=Bclas.getAppVersion(getActivity(),"VERSION");
        String code=Bclas.getAppVersion(getActivity(),"CODE");
        // The code appears twice, once as the last dotted part and once as the build number, e.g.
        // ver "1.2" and code "7" give "Version 1.2.7 (Build:7)".
        setBuild.setText("Version "+ver+"."+code+" (Build:"+code+")");

        // Title Text
        TextView titreText = view.findViewById(R.id.topTitre);
        titreText.setText(R.string.PGsettings);
        // goTheme
        goTheme = view.findViewById(R.id.goTheme);
        goTheme.setOnClickListener(view1 -> {


        });

        // goPTus
        goPTus = view.findViewById(R.id.goPTus);
        goPTus.setOnClickListener(view1 -> {
            // The about row reuses AboutActivity with PG set to "about".
            Intent myIntent = new Intent(getActivity(), AboutActivity.class);
            myIntent.putExtra("PG", "about");
            startActivity(myIntent);
        });

        // goPTtac
        goPTtac = view.findViewById(R.id.goPTtac);
        goPTtac.setOnClickListener(view1 -> {
            // The contact row starts ContactActivity with no extras.
            Intent myIntent = new Intent(getActivity(), ContactActivity.class);
            startActivity(myIntent);

        });
        // goPThelp
        goPThelp = view.findViewById(R.id.goPThelp);
        goPThelp.setOnClickListener(view1 -> {
            // The help row opens DashboardActivity rather than a dedicated help screen, telling it
            // which page through PG = "help".
            Intent myIntent = new Intent(getActivity(), DashboardActivity.class);
            myIntent.putExtra("PG", "help");
            startActivity(myIntent);
        });

        return view;
    }

}
