/*
 * Shows an order summary for an item whose details arrive as intent extras, with buyer details
 * read from the "mypref" shared preferences. Its CinetPay button opens MyCinetPayActivity with the
 * payment data. onCreate reads every extra and preference once and passes the values to the click
 * lambdas. Later preference changes therefore do not reach a payment until the screen is created
 * again. The payment method uses the stored country name to choose the currency, the channel and
 * the converted amount.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;

import java.util.Objects;

@SuppressWarnings({"SameParameterValue", "SpellCheckingInspection"})
public class PaycinetActivity extends AppCompatActivity {
    Context mcontext = this;
    // Created during field initialization with this activity as context. Its TRANS_ID is shown as
    // the order number and read again as the transaction id when paying.
    Bee Bclas = new Bee(mcontext);
    Button mPay_cinetpay, mPay_monetbil;
    TextView mtel_pay, mmail_pay, mtota_pay, marti_pay, mdes_pay, mnum_pay, mnam_pay;
    LinearLayout muser_pay;
    SharedPreferences sp;
    String www = "https://payments.example/";
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycinet);
        actionBar();

        // The file is private to the app. Each read below falls back to its default when the key
        // was never saved.
        sp = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        mPay_cinetpay = findViewById(R.id.Pay_cinetpay);
        mtota_pay = findViewById(R.id.tota_pay);
        marti_pay = findViewById(R.id.arti_pay);
        mdes_pay = findViewById(R.id.des_pay);
        mnum_pay = findViewById(R.id.num_pay);
        mnam_pay = findViewById(R.id.nam_pay);
        mtel_pay = findViewById(R.id.tel_pay);
        mmail_pay = findViewById(R.id.mail_pay);
        muser_pay = findViewById(R.id.user_pay);

        mPay_monetbil = findViewById(R.id.Pay_monetbil);

        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("TYPE");
            // A missing int extra reads as 0. A missing string extra is null, which shows as empty
            // text and turns into "null" inside the metadata string.
            final int idarticle = intent.getIntExtra("IDARTICLE", 0);
            final int amount = intent.getIntExtra("AMOUNT", 0);
            final String articl = intent.getStringExtra("ARTICLE");
            String desc = intent.getStringExtra("DESC");
            final String plus = intent.getStringExtra("PLUS");
            final int idclient = sp.getInt("uId", 0);

            final String name = sp.getString("uFname", "Visitor"),
                    email = sp.getString("uEmail", "contact@mail.example"),
                    phone = sp.getString("uTel", "237600000000"),
                    addres = sp.getString("uAdres", "Rue, dla"),
                    city = sp.getString("uCity", "DLA"),
                    country = sp.getString("uPays", "Cameroon"),
                    country_cod = sp.getString("uCoucm", "CM"),
                    zip_code = sp.getString("uZipcod", "CM05");

            // A uId of 0, which is also the default, means no stored client, so the buyer panel is
            // hidden.
            if (idclient == 0) {
                muser_pay.setVisibility(View.GONE);
            }
            // Always shows the received amount labelled XAF, before any currency conversion done
            // at payment time.
            mtota_pay.setText(amount + " XAF");
            marti_pay.setText(articl);
            mdes_pay.setText(desc);
            mnum_pay.setText("" + Bclas.TRANS_ID);
            mnam_pay.setText(name);
            mtel_pay.setText(phone);
            mmail_pay.setText(email);

            // The lambdas capture the values read above, so clicking later pays with exactly what
            // is displayed.
            mPay_monetbil.setOnClickListener(view -> onMakePaymentMonetbil(type, idarticle, amount, articl, plus, idclient, name, email, phone, addres,
                    city, country, country_cod, zip_code));
            mPay_cinetpay.setOnClickListener(view -> onMakePaymentCinetpay(type, idarticle, amount, articl, plus, idclient, name, email, phone, addres,
                    city, country, country_cod, zip_code));
        }
    }

    public void actionBar() {
        // requireNonNull throws at startup if the theme gives this activity no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.topTitre)).setText(R.string.PGorder);
        ImageView next = findViewById(R.id.goPThome);
        // The button is hidden, so its listener below only runs if something makes it visible
        // again.
        next.setVisibility(View.GONE);

        next.setOnClickListener(view -> startActivity(new Intent(PaycinetActivity.this, DashboardActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home closes this screen; every other item goes to the superclass.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    public void onMakePaymentMonetbil(String type, int idarticle, int inotpai, String articl, String plus,
                                      int idclient, String name, String email, String phone, String addres,
                                      String city, String country, String country_cod, String zip_code) {
        // Monetbil payment does nothing here
    }

    public void onMakePaymentCinetpay(String type, int idarticle, int inotpai, String articl, String plus,
                                      int idclient, String name, String email, String phone, String addres,
                                      String city, String country, String country_cod, String zip_code) {
        String reference = Bclas.TRANS_ID;
        // Fields are joined with " HHH " in a fixed order. Any reader splitting this string
        // depends on that order. The amount here is the original inotpai, not the converted
        // monttpai.
        String metadata = type + " HHH " + idclient + " HHH " + name + " HHH "
                + email + " HHH " + inotpai + " HHH " + articl + " HHH " + idarticle + " HHH " + plus;

        String monaie, payxp;
        int monttpai;
        // Names are matched exactly and case-sensitively, with accented and English spellings
        // listed separately. Any other value, such as "France", falls to the default case.
        switch (country) {
            case "S\u00e9n\u00e9gal":
            case "Senegal":
            case "B\u00e9nin":
            case "Benin":
            case "C\u00f4te d'Ivoire":
            case "Ivory Coast":
            case "Burkina Faso":
            case "Mali":
            case "Niger":
            case "Togo":
                monaie = "XOF";
                payxp = "ALL";
                monttpai = inotpai;
                break;
            case "Cameroon":
            case "Cameroun":
                monaie = "XAF";
                payxp = "ALL";
                monttpai = inotpai;
                break;
            case "R\u00e9publique D\u00e9mocratique du Congo":
            case "Democratic Republic of Congo":
                monaie = "CDF";
                payxp = "ALL";
                // Example: 1000 becomes 1000 * 3.36 = 3360.
                monttpai = doubleToInt(inotpai * 3.36);
                break;
            case "Guin\u00e9e":
            case "Guinea":
                monaie = "GNF";
                payxp = "ALL";
                monttpai = doubleToInt(inotpai * 15.14);
                break;
            default:
                monaie = "USD";
                payxp = "CREDIT_CARD";
                // Example: 1000 / 590 ≈ 1.69, which rounds to 2. Any amount below 295 rounds to 0.
                monttpai = doubleToInt(inotpai / 590D);
                break;
        }

        Intent intent = new Intent(PaycinetActivity.this, MyCinetPayActivity.class);
        intent.putExtra("api_key", "YOUR_API_KEY");
        intent.putExtra("site_id", "YOUR_SITE_ID");
        intent.putExtra("notify_url", "notify/index.php");
        intent.putExtra("transaction_id", reference);
        intent.putExtra("amount", monttpai);
        intent.putExtra("currency", monaie);
        intent.putExtra("description", articl);
        intent.putExtra("channels", payxp);
        intent.putExtra("metadata", metadata);
        // Only the default branch sets CREDIT_CARD, so customer details are sent only for
        // countries not listed in the switch.
        if (payxp.equals("CREDIT_CARD")) {
            intent.putExtra("customer_name", name);
            intent.putExtra("customer_surname", name + " SURNAME");
            intent.putExtra("customer_email", email);
            intent.putExtra("customer_address", addres);
            intent.putExtra("customer_phone_number", phone);
            intent.putExtra("customer_city", city);
            intent.putExtra("customer_country", country_cod);
            intent.putExtra("customer_zip_code", zip_code);
        }
        startActivity(intent);

        // startActivity does not block, so this log and toast run while the payment screen is
        // opening.
        Log.d("Metadata", metadata);
        Toast.makeText(this, " Payment...", Toast.LENGTH_LONG).show();
    }

    // Math.round returns a long that is narrowed to int, and halves round upward (2.5 gives 3).
    // The boxed Double parameter accepts the double products above through autoboxing.
    public int doubleToInt(Double price) {
        return (int) Math.round(price);
    }
}
