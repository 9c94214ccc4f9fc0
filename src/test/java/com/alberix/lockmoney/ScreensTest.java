/*
 * Checks the smaller screens: about, contact, the result screen for each "PG" value, the list rows
 * built by MyAdapter, and the pin and map layouts. Link buttons are checked through the next
 * intent started, and screen changes through `opened`. List rows are built off screen by `row`,
 * which gives a RecyclerView one MyData item and lays it out by hand so its first child exists.
 * `data` fills a MyData whose title, texts and last argument drive what each row shows and what a
 * click does.
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alberix.lockmoney.bee.MyAdapter;
import com.alberix.lockmoney.bee.MyData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class ScreensTest extends BackendTest {

    @Test
    public void aboutShowsTheVersionAndItsLinksOpenABrowser() throws Exception {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("Version 1.2.4.892689", text(about.getWindow().getDecorView(), R.id.app_ver));
        Object[][] links = {{R.id.gotoWeb, "https://app.example/"}, {R.id.gotoPolicy, "https://app.example/policy.php"},
                {R.id.gotoBeetech, "http://www.vendor.example/"}};
        // Each link table row pairs a button id with the exact URL its VIEW intent must carry.
        for (Object[] link : links) {
            about.findViewById((int) link[0]).performClick();
            Intent web = next(about);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(link[1], web.getDataString());
        }
    }

    @Test
    public void contactOpensEachChannel() throws Exception {
        ContactActivity contact = start(ContactActivity.class);
        contact.findViewById(R.id.gotoWeb).performClick();
        assertEquals("https://lockmoney.example/", next(contact).getDataString());
        contact.findViewById(R.id.gotoWha).performClick();
        // The WhatsApp link puts the help text in a URI-encoded text parameter after the number.
        assertEquals("https://wa.me/" + str(R.string.whatsappNumber) + "?text=" + Uri.encode(str(R.string.wasapHelpTex)),
                next(contact).getDataString());
        contact.findViewById(R.id.gotoPho).performClick();
        Intent call = next(contact);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + str(R.string.telNumber), call.getDataString());
        contact.findViewById(R.id.gotoMail).performClick();
        Intent mail = next(contact);
        assertEquals("mailto:" + str(R.string.email), mail.getDataString());
        assertEquals(str(R.string.subjet), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        int[] socials = {R.id.gotoFace, R.id.gotoTwi, R.id.gotoIns, R.id.gotoLin, R.id.gotoYou};
        int[] pages = {R.string.facebookPage, R.string.twitterPage, R.string.instangramPage, R.string.linkedinPage, R.string.youtubePage};
        // The social buttons and page strings are matched by index, so both arrays must stay in
        // the same order.
        for (int i = 0; i < socials.length; i++) {
            contact.findViewById(socials[i]).performClick();
            assertEquals(str(pages[i]), next(contact).getDataString());
        }
        contact.findViewById(R.id.gotoMap).performClick();
        opened(contact, MapsActivity.class);
    }

    @Test
    public void resultScreenShowsTheBlockAndButtonOfEachPage() throws Exception {
        // Each row holds the PG value, the block that should appear, its button, and the activity
        // the button opens.
        Object[][] pages = {{"SIGNUP", R.id.sigup_tex, R.id.sigup_btn, LoginActivity.class},
                {"BLOC", R.id.block, R.id.bloc_btn2, DashboardActivity.class},
                {"DEPOSIT", R.id.depot, R.id.bloc_btn2, DashboardActivity.class},
                {"WITHDRAW", R.id.wit, R.id.bloc_btn2, DashboardActivity.class},
                {"UNLOCK", R.id.unlock, R.id.bloc_btn2, DashboardActivity.class},
                {"POSTPONE", R.id.postpone, R.id.bloc_btn2, DashboardActivity.class},
                {"REFUND", R.id.refund, R.id.boro_btn, BorrowActivity.class},
                {"BORROW", R.id.borro, R.id.boro_btn, BorrowActivity.class}};
        for (Object[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CongratActivity.class).putExtra("PG", (String) page[0]);
            CongratActivity congrat = start(CongratActivity.class, intent);
            View block = congrat.findViewById((int) page[1]);
            View button = congrat.findViewById((int) page[2]);
            // The block starts hidden; after 3000 ms the okwork view is hidden and the block and
            // button show.
            assertEquals(View.GONE, block.getVisibility());
            later(3000);
            assertEquals(View.GONE, congrat.findViewById(R.id.okwork).getVisibility());
            assertEquals(View.VISIBLE, block.getVisibility());
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            opened(congrat, (Class<?>) page[3]);
        }
    }

    /** The row of one item, laid out in a list as the screens show it. */
    private View row(AboutActivity host, String page, MyData data) {
        // The list is never attached to a window, so it is measured at exactly 480×800 and laid
        // out by hand to create its first row.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new MyAdapter(host, new ArrayList<>(Arrays.asList(data)), page));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private MyData data(String titre, String key) {
        // Of the arguments, the tests below read the title, "Douala", "Texte", "5000", the date,
        // "1500" and the last argument, which selects the click action.
        return new MyData(4, titre, "a.png", "", "", "", "Douala", "Texte", "5000", "2026-12-01", "", "1500", "", "", key);
    }

    @Test
    public void listRowsBindTheirPageFieldsAndClicks() throws Exception {
        AboutActivity host = start(AboutActivity.class);
        View historic = row(host, "HISTORIC", data("Manual lock", "HISTORIC"));
        // English titles are replaced by string resources, here "Manual lock" by blocManuel.
        assertEquals(str(R.string.blocManuel), text(historic, R.id.title_item));
        assertEquals("5000 Fcfa", text(historic, R.id.ville_item));
        assertEquals("2026-12-01", text(historic, R.id.time_item));
        View all = row(host, "HISTORIC-ALL", data("Manual Postpone", "HISTORIC-ALL"));
        assertEquals(str(R.string.manPost), text(all, R.id.title_item));
        assertEquals("Texte", text(all, R.id.desc_item));
        assertEquals(str(R.string.penalty), text(row(host, "HISTORIC-BORROW", data("Penalty", "")), R.id.title_item));
        View borrowAll = row(host, "HISTORIC-BORROW-ALL", data("Registration fees", ""));
        assertEquals(str(R.string.regisbo), text(borrowAll, R.id.title_item));
        assertEquals("Texte", text(borrowAll, R.id.desc_item));
        View notification = row(host, "NOTIFICATION", data("Bienvenue", ""));
        // For notifications, the price field shows "5000" and the ville field shows the text.
        assertEquals("5000", text(notification, R.id.price_item));
        assertEquals("Texte", text(notification, R.id.ville_item));
        assertEquals("Douala", text(row(host, "SEARCH", data("Robe", "")), R.id.ville_item));
        assertNotNull(row(host, "OTHER", data("Robe", "")).findViewById(R.id.id_my_item));

        historic.performClick();
        // A HISTORIC row click toasts its text.
        assertEquals("Texte", ShadowToast.getTextOfLatestToast());
        // A SEARCH row whose last argument is "DEPOSIT" opens a SHOP order with the 1500 amount
        // and the title as the article.
        row(host, "SEARCH", data("Robe", "DEPOSIT")).performClick();
        Intent shop = opened(host, PaycinetActivity.class);
        assertEquals("SHOP", shop.getStringExtra("TYPE"));
        assertEquals(1500, shop.getIntExtra("AMOUNT", 0));
        assertEquals("Robe", shop.getStringExtra("ARTICLE"));
    }

    @Test
    public void pinAndMapScreensShowTheirLayouts() {
        assertNotNull(start(PincodeActivity.class).findViewById(android.R.id.content));
        // The map screen's content frame holds exactly one child.
        assertEquals(1, ((FrameLayout) start(MapsActivity.class).findViewById(android.R.id.content)).getChildCount());
    }
}
