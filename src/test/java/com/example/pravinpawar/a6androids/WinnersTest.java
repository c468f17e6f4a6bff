package com.example.pravinpawar.a6androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Winners against the web script's stand-in in stubs/, started for each test on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WinnersTest {

    Process stub;
    String scriptUrl;

    @Before
    public void startStub() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScriptStub.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        scriptUrl = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        System.setProperty("script.url", scriptUrl);
    }

    @After
    public void stopStub() {
        stub.destroy();
    }

    static Winners open() {
        return Robolectric.buildActivity(Winners.class).setup().get();
    }

    /** Volley's replies arrive on the main looper: idle it until they have come, for 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void addWinner(String name, String comment) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(scriptUrl).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("action=addName&name=" + URLEncoder.encode(name, "UTF-8") + "&comment="
                    + URLEncoder.encode(comment, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void theListShowsEachWinnerWithTheDateMovedOn() throws Exception {
        addWinner("Ann \"the first\"", "Easy");
        addWinner("Zoë", "Took a while");
        String stored;
        try (Scanner items = new Scanner(new URL(scriptUrl + "?action=getItems").openStream(), "UTF-8")) {
            stored = new JSONObject(items.useDelimiter("\\A").next()).getJSONArray("items").getJSONObject(1).getString("date");
        }
        Date shown = new Date(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(stored).getTime()
                + (5 * 60 + 30) * 60_000L);

        ListView list = open().findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann \"the first\"", rowText(list, 0, R.id.tv_name));
        assertEquals("Zoë", rowText(list, 1, R.id.tv_name));
        assertEquals("Took a while", rowText(list, 1, R.id.tv_comment));
        assertEquals("2", rowText(list, 1, R.id.tv_winnerid));
        assertEquals(DateFormat.getDateInstance().format(shown), rowText(list, 1, R.id.tv_date));
        assertEquals(DateFormat.getTimeInstance().format(shown), rowText(list, 1, R.id.tv_time));
    }

    @Test
    public void addYourNameNeedsAConnectionAWinAndANameThenPostsIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Winners winners = open();
        winners.findViewById(R.id.btn_add_item).performClick();
        MainActivityTest.assertSnackbar(winners, "No Internet Connection... Please Check!!");

        shadowOf(cm).setActiveNetworkInfo(online);
        winners = open();
        winners.findViewById(R.id.btn_add_item).performClick();
        MainActivityTest.assertSnackbar(winners, "Win 6 Androids Game To Add Your Name.");

        winners.getSharedPreferences("wongame", 0).edit().putBoolean("edtwongame", true).apply();
        winners.getSharedPreferences("nameadded", 0).edit().putBoolean("edtnameadded", true).apply();
        winners = open();
        winners.findViewById(R.id.btn_add_item).performClick();
        MainActivityTest.assertSnackbar(winners, "Your name is already been added to Winners List.");

        winners.getSharedPreferences("nameadded", 0).edit().clear().apply();
        Winners form = open();
        ListView list = form.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter() != null);
        TextView button = form.findViewById(R.id.btn_add_item);
        button.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll).getVisibility());
        assertEquals("Submit", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_namemandatory).getVisibility());

        ((EditText) form.findViewById(R.id.et_name)).setText(" Zoë ");
        ((EditText) form.findViewById(R.id.et_comment)).setText("Fun");
        button.performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Your name is added to the Winners List.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.getSharedPreferences("nameadded", 0).getBoolean("edtnameadded", false));
        assertEquals(View.GONE, form.findViewById(R.id.ll).getVisibility());
        assertEquals("Zoë", rowText(list, 0, R.id.tv_name));
        assertEquals("Fun", rowText(list, 0, R.id.tv_comment));
    }

    @Test
    public void aFailedAddOrLoadClosesItsDialogAndSaysSo() throws Exception {
        Winners form = open();
        ListView list = form.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter() != null);
        form.getSharedPreferences("wongame", 0).edit().putBoolean("edtwongame", true).apply();
        stub.destroy();
        stub.waitFor();
        TextView button = form.findViewById(R.id.btn_add_item);
        button.performClick();
        ((EditText) form.findViewById(R.id.et_name)).setText("Zoë");
        button.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your name could not be added. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.getSharedPreferences("nameadded", 0).getBoolean("edtnameadded", false));

        open();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not load the Winners List. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensTheMainScreen() {
        Winners winners = open();
        winners.findViewById(R.id.btnhome).performClick();
        assertNull(shadowOf(winners).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(MainActivity.class.getName(),
                shadowOf(winners).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreElseItsWebPage() {
        MainActivityTest.assertRateOpensTheStoreElseItsWebPage(open(), R.id.btnratestar);
    }
}
