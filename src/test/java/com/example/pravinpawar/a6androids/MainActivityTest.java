package com.example.pravinpawar.a6androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final int[] BOXES = {0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7};
    MainActivity activity;

    @Before
    public void start() throws ClassNotFoundException {
        activity = (MainActivity) Launch.startLauncher();
    }

    Button box(int n) {
        return activity.findViewById(BOXES[n]);
    }

    void tap(int... boxes) {
        for (int n : boxes)
            box(n).performClick();
    }

    /** A path of six steps clockwise from the given box; the android lands five boxes on. */
    void path(int from) {
        steps(from, 6);
    }

    /** Steps clockwise; before the sixth, only the unvisited ring neighbours stay clickable. */
    void steps(int from, int count) {
        for (int i = 0; i < count; i++) {
            int b = (from - 1 + i) % 7 + 1;
            tap(b);
            for (int n = 1; i < 5 && n <= 7; n++)
                assertEquals("box " + n + " clickable after box " + b,
                        n == b % 7 + 1 || (i == 0 && n % 7 + 1 == b), box(n).isClickable());
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    boolean isAndroid(int n) {
        return box(n).getTag() == activity.androidTag;
    }

    void assertBoard(String texts, String androids) {
        for (int n = 1; n <= 7; n++) {
            assertEquals("text of box " + n, String.valueOf(texts.charAt(n - 1)).replace(".", ""), box(n).getText().toString());
            assertEquals("android on box " + n, androids.indexOf('0' + n) >= 0, isAndroid(n));
        }
    }

    @Test
    public void startShowsTheBoardAndControls() {
        for (int n = 1; n <= 7; n++)
            assertTrue(box(n).isClickable() && box(n).getTag() == activity.boxTag);
        assertBoard(".......", "");
        for (int id : new int[]{R.id.button9, R.id.Share1, R.id.undo, R.id.btnwinner, R.id.btnrate})
            assertTrue(activity.findViewById(id).isShown());
    }

    @Test
    public void aPathNumbersItsStepsAndPlacesAnAndroid() {
        steps(1, 5);
        assertBoard("12345..", "");
        tap(6);
        assertBoard(".......", "6");
        assertEquals(R.mipmap.ic_launcher, shadowOf(box(6).getBackground()).getCreatedFromResId());
        assertEquals("Stunning, 5 Android/s left to Win!", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 7; n++)
            assertTrue(box(n).isClickable());
    }

    @Test
    public void wrongMovesAreRefusedWithAVibration() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        path(1);
        tap(6);
        assertEquals("You Can't Start From Android", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertBoard(".......", "6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(vibrator).isVibrating());

        // A path from a box whose sixth step is the android at 6 places nothing.
        steps(1, 5);
        tap(6);
        assertEquals("Try To Open Another GiftBox. Undo, if needed.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertBoard(".......", "6");
    }

    @Test
    public void sixAndroidsWinAndTheDialogClosesOrShares() {
        for (int from : new int[]{1, 3, 5, 7, 2, 4})
            path(from);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("wongame", 0).getBoolean("edtwongame", false));
        assertBoard(".......", "");

        dialogButton(dialog, 0).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int from : new int[]{1, 3, 5, 7, 2, 4})
            path(from);
        assertTrue(dialog.isShowing());
        dialogButton(dialog, 1).performClick();
        assertFalse(dialog.isShowing());
        assertShare(shadowOf(activity).getNextStartedActivity());
    }

    static Button dialogButton(Dialog dialog, int index) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    static void assertShare(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Can You Play This Simple Game??"));
    }

    @Test
    public void undoClearsThePathElseTheLastAndroid() {
        path(1);
        path(3);
        steps(4, 2);
        click(R.id.undo);
        assertBoard(".......", "16");
        for (int n = 1; n <= 7; n++)
            assertTrue(box(n).isClickable());
        click(R.id.undo);
        assertBoard(".......", "6");
        click(R.id.undo);
        click(R.id.undo);
        assertBoard(".......", "");
        path(2);
        assertBoard(".......", "7");
    }

    @Test
    public void resetClearsNumbersAndAndroids() {
        path(1);
        steps(2, 2);
        click(R.id.button9);
        assertBoard(".......", "");
        assertEquals(R.mipmap.box, shadowOf(box(6).getBackground()).getCreatedFromResId());
        path(1);
        assertEquals("Stunning, 5 Android/s left to Win!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheInvitation() {
        click(R.id.Share1);
        assertShare(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStoreElseItsWebPage() {
        assertRateOpensTheStoreElseItsWebPage(activity, R.id.btnrate);
    }

    /** Rate opens the store page; with no activity for market://, the web page of the same id. */
    static void assertRateOpensTheStoreElseItsWebPage(android.app.Activity activity, int rateButton) {
        activity.findViewById(rateButton).performClick();
        assertEquals("market://details?id=com.example.a6androids",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(rateButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a6androids",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void winnersOpensWhenOnlineElseASnackbar() {
        click(R.id.btnwinner);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(Winners.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btnwinner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSnackbar(activity, "No Internet Connection... Please Check!!");
    }

    static void assertSnackbar(android.app.Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("Close", ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
    }
}
