/*
 * Runs a one-screen puzzle on seven buttons joined in a ring, where the player traces six-step
 * paths to turn gift boxes into androids. Each board click handler stores its button in btn and
 * passes its two ring neighbours to takeStep, which counts steps, numbers visited buttons and
 * leaves only unvisited neighbours clickable; a sixth step that lands on a box converts it. State
 * is shared through moveCount, placedCount, the buttons array and each button's tag, and the
 * nested BoardGrid helper rebinds, clears and re-enables the board. After each box step, result
 * checks for six androids, then shows the win dialog, saves a flag and resets the board. Sounds
 * are created in onStart and released in onStop, and other handlers reset, undo, share, open a
 * rating page or open Winners when a network is up.
 */
package com.example.pravinpawar.a6androids;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * Created with the activity and used only to post the delayed launch of Winners.
     */
    Handler handler = new Handler();
    Button undo, btn,reset,share;
    /**
     * Steps taken in the current path: 0 when no path is in progress, 1..5 while tracing, and
     * reset to 0 when the sixth step resolves.
     */
    int moveCount = 0;
    /**
     * Starts at 10 and is incremented before each android is stored, so it equals 10 plus the
     * androids placed since the last reset and also indexes the undo history in buttons.
     */
    int placedCount = 10;
    Vibrator vibe;
    MediaPlayer mediaPlayerclick;
    MediaPlayer mediaPlayererror;
    MediaPlayer mediaPlayeropen;
    MediaPlayer mediaPlayerapplause;
    // Slots 1..7 hold the board buttons; slots 11..15 remember placed androids for undo.
    Button [] buttons = new Button[20];
    /**
     * Tags are compared with ==, so buttons must be tagged with these exact objects rather than
     * freshly boxed values.
     */
    Object androidTag = 1;
    Object boxTag = 0;
    Animation myAnim;
    /**
     * Inner helper that works directly on this activity's buttons array.
     */
    BoardGrid grid = new BoardGrid();
    Dialog winDialog;
    /**
     * Anchor view for the no-connection Snackbar.
     */
    View contextView;


    /**
     * Every board handler sets the shared btn field first, because takeStep reads btn rather than
     * taking it as an argument; button 1's ring neighbours are 7 and 2.
     */
    public void bt1(View v)
    {
        btn = buttons[1];
        takeStep(7,2,"Excellent");
    }

    public void bt2(View v)
    {
        btn = buttons[2];
        takeStep(1,3,"Superb");
    }

    public void bt3(View v)
    {
        btn = buttons[3];
        takeStep(4,2,"Splendid");
    }

    public void bt4(View v)
    {
        btn = buttons[4];
        takeStep(3,5,"Magnificent");
    }

    public void bt5(View v)
    {
        btn = buttons[5];
        takeStep(4,6,"Bravo");
    }

    public void bt6(View v)
    {
        btn = buttons[6];
        takeStep(7,5,"Stunning");
    }

    public void bt7(View v)
    {
        btn = buttons[7];
        takeStep(1,6,"Fantastic");
    }

    /**
     * Reset handler: clears the current path and every placed android, returning all seven buttons
     * to boxes.
     */
    public void bt9(View v)
    {
        reset.startAnimation(myAnim);
        // The click sound plays only when there is a path or an android to clear.
        if(moveCount>0||placedCount>10)
        {
            mediaPlayerclick.seekTo(0);
            mediaPlayerclick.start();
        }
        moveCount = 0;
        placedCount = 10;
        // Rebinds the views before clearing them, so the loops below work on freshly looked-up
        // buttons.
        grid.bindButtons();
        grid.blank();
        grid.enableButtons();
        for(int i=1; i<=7; i++)
        {
            buttons[i].setBackgroundResource(R.mipmap.box);
            buttons[i].setTag(boxTag);
        }

    }
    /**
     * Win dialog close: dismisses it and pauses the applause that result started.
     */
    public void bt10(View v)
    {
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        winDialog.dismiss();
        mediaPlayerapplause.pause();
    }
    /**
     * Closes the win dialog, then sends the share message as plain text through ACTION_SEND so the
     * user can pick a target app.
     */
    public void bt11(View v)
    {
        String message = "https://play.google.com/store/apps/details?id=com.example.a6androids "+"\nCan You Play This Simple Game??"+" \nInstall 6Androids \nThe Simple Puzzle Game.";
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        winDialog.dismiss();
        mediaPlayerapplause.pause();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT,message);
        share.setType("text/plain");
        startActivity(share);}
    /**
     * Same plain-text share as bt11, but from the main screen, with no dialog to close.
     */
    public void bt12(View v)
    {
        // This refers to the share Button field; the local Intent named share below hides it only
        // from its declaration onward.
        share.startAnimation(myAnim);
        String message = "https://play.google.com/store/apps/details?id=com.example.a6androids "+"\nCan You Play This Simple Game??"+" \nInstall 6Androids \nThe Simple Puzzle Game.";
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT,message);
        share.setType("text/plain");
        startActivity(share);}

    /**
     * Undoes one level. An unfinished path is cancelled first; otherwise the most recently placed
     * android reverts to a box.
     */
    public void undo(View v)
    {
        undo.startAnimation(myAnim);
        if(moveCount>0)
        {
            mediaPlayerclick.seekTo(0);
            mediaPlayerclick.start();
            moveCount = 0;
            grid.blank();
            grid.enableButtons();
        }
        else if(placedCount>10)
        {
            mediaPlayerclick.seekTo(0);
            mediaPlayerclick.start();
            buttons[placedCount].setBackgroundResource(R.mipmap.box);
            buttons[placedCount].setTag(boxTag);
            --placedCount;
        }
    }

    /**
     * Opens Winners only if isInternetAvailable reports a connected network; otherwise shows a
     * long Snackbar.
     */
    public void btnwinners(View v)
    {
        Button button = findViewById(R.id.btnwinner);
        button.startAnimation(myAnim);
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        if(isInternetAvailable())
        {
        // Launches Winners after a 40 ms delay posted to the handler rather than immediately.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent x = new Intent(getApplicationContext(), Winners.class);
                startActivity(x);
            }
        }, 40);}
        else {
            Snackbar snackbar = Snackbar
                    .make(contextView, "No Internet Connection... Please Check!!", Snackbar.LENGTH_LONG)
                    .setAction("Close", new View.OnClickListener() {
                        // The empty listener still gives the Snackbar a Close action, and tapping
                        // an action dismisses the Snackbar.
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(Color.RED);

            // Enlarges the Snackbar message by finding its text view inside the Snackbar's own
            // view.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextSize(18);
            snackbar.show();
        }
    }

    /**
     * Advances the path by the clicked button. The board is fully disabled and then only the two
     * neighbours are re-enabled, so the next click must follow the ring.
     */
    private void takeStep(int neighbour1, int neighbour2, String praise)
    {
        btn.startAnimation(myAnim);
        // Box branch: any step onto a box counts, including the first step of a path.
        if(btn.getTag()==boxTag)
        {
            mediaPlayerclick.seekTo(0);
            mediaPlayerclick.start();
            moveCount++;
            grid.disableButtons();

            // Only unvisited neighbours (empty text) become clickable again, so a path can never
            // step back onto a numbered button. The neighbour pairs link the seven buttons in a ring
            // 1-2-3-4-5-6-7-1.
            if(buttons[neighbour1].getText()=="")
                buttons[neighbour1].setClickable(true);
            if(buttons[neighbour2].getText()=="")
                buttons[neighbour2].setClickable(true);

            // Example: clicking 1, 2, 3, 4, 5 and then 6, all boxes, makes button 6 an android,
            // and placedCount goes from 10 to 11, so the toast reads "Stunning, 5 Android/s left
            // to Win!".
            if(moveCount==6)
            {
                mediaPlayeropen.seekTo(0);
                mediaPlayeropen.start();
                grid.enableButtons();
                grid.blank();
                ++placedCount;
                // At 16 the sixth android has been placed, so the toast is skipped and result is
                // left to report the win.
                if(placedCount<16)
                {
                    Toast.makeText(this, praise+", "+(16-placedCount)+" Android/s left to Win!", Toast.LENGTH_SHORT).show();
                }
                // Records the converted button at index placedCount so that undo can revert
                // androids in reverse order.
                buttons[placedCount]=btn;
                buttons[placedCount].setBackgroundResource(R.mipmap.ic_launcher);
                moveCount = 0;
                btn.setTag(androidTag);
            }

            else
                btn.setText(String.valueOf(moveCount));

            // Runs after every box step, but the outcome can only change on the sixth step,
            // because tags change only there.
            grid.result();
        }
        else if(btn.getTag()==androidTag)
        {
            // Android branch: a path may pass through an android, and that counts as a step.
            moveCount++;
            grid.disableButtons();
            if(buttons[neighbour1].getText()=="")
                buttons[neighbour1].setClickable(true);
            if(buttons[neighbour2].getText()=="")
                buttons[neighbour2].setClickable(true);

            // A sixth step that lands on an android is rejected: the path is wiped and nothing is
            // placed.
            if(moveCount==6)
            {
                mediaPlayererror.seekTo(0);
                mediaPlayererror.start();
                vibe.vibrate(100);
                Toast.makeText(this, "Try To Open Another GiftBox. Undo, if needed.", Toast.LENGTH_SHORT).show();
                grid.enableButtons();
                grid.blank();
                moveCount=0;
            }
            else if(moveCount==1)
            {
                // The first step of a path cannot be an android. Only the count is reset; there is
                // no numbered text to clear yet.
                mediaPlayererror.seekTo(0);
                mediaPlayererror.start();
                vibe.vibrate(100);
                Toast.makeText(this, "You Can't Start From Android", Toast.LENGTH_SHORT).show();
                grid.enableButtons();
                moveCount=0;
            }

            else
            {
                // An intermediate step through an android is numbered just like a box.
                mediaPlayerclick.seekTo(0);
                mediaPlayerclick.start();
                btn.setText(String.valueOf(moveCount));}}}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including those in bindButtons.
        setContentView(R.layout.activity_main);
        contextView = findViewById(R.id.activity_main);
        vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        reset = findViewById(R.id.button9);
        share = findViewById(R.id.Share1);
        undo = findViewById(R.id.undo);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Content is set only when result shows the dialog.
        winDialog = new Dialog(this,R.style.Theme_D1NoTitleDim);
        grid.bindButtons();

        // Every board button needs a tag before its first click, or takeStep ignores it.
        for(int i=1;i<=7;i++)
        {
            buttons[i].setTag(boxTag); }}

    /**
     * Pairs with onStart: the players are released here and recreated there, so sound calls are
     * valid only between the two.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        mediaPlayerclick.release();
        mediaPlayererror.release();
        mediaPlayeropen.release();
        mediaPlayerapplause.release();
    }

    /**
     * Creates the four players used by the handlers; each restart of the activity creates new
     * ones.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        mediaPlayerclick = MediaPlayer.create(this, R.raw.click);
        mediaPlayerapplause = MediaPlayer.create(this, R.raw.applause);
        mediaPlayeropen = MediaPlayer.create(this, R.raw.open);
        mediaPlayererror = MediaPlayer.create(this, R.raw.error);
    }

    /**
     * Helper operating on slots 1..7 of the outer buttons array; slots from 11 up are left alone.
     */
    class BoardGrid
    {
        /**
         * Clears clickability on the whole board before takeStep re-enables the chosen neighbours.
         */
        public void disableButtons()
        {
            for(int i=1;i<=7;i++)
                buttons[i].setClickable(false);
        }

        public void enableButtons()
        {
            for(int i=1;i<=7;i++)
                buttons[i].setClickable(true);
        }

        /**
         * Clears the path numbers; takeStep's neighbour checks treat empty text as unvisited.
         */
        public void blank()
        {
            for(int i=1;i<=7;i++)
                buttons[i].setText("");
        }

        public void bindButtons()
        {
            buttons[1] = findViewById(R.id.button1);
            buttons[2] = findViewById(R.id.button2);
            buttons[3] = findViewById(R.id.button3);
            buttons[4] = findViewById(R.id.button4);
            buttons[5] = findViewById(R.id.button5);
            buttons[6] = findViewById(R.id.button6);
            buttons[7] = findViewById(R.id.button7);}

        // The game is won once six of the seven buttons hold an android.
        public void result()
        {
            // Each of the seven clauses leaves out one button (7, 6, 5, 4, 3, 2 and 1 in turn) and
            // requires the other six to carry androidTag.
            if(((buttons[1].getTag()==buttons[2].getTag())&&(buttons[1].getTag()==buttons[3].getTag())&&(buttons[1].getTag()==buttons[4].getTag())&&(buttons[1].getTag()==buttons[5].getTag())&&(buttons[1].getTag()==buttons[6].getTag())&&(buttons[1].getTag()==androidTag)) ||

                    ((buttons[2].getTag()==buttons[1].getTag())&&(buttons[2].getTag()==buttons[3].getTag())&&(buttons[2].getTag()==buttons[4].getTag())&&(buttons[2].getTag()==buttons[5].getTag())&&(buttons[2].getTag()==buttons[7].getTag())&&(buttons[2].getTag()==androidTag)) ||

                    ((buttons[3].getTag()==buttons[2].getTag())&&(buttons[3].getTag()==buttons[1].getTag())&&(buttons[3].getTag()==buttons[4].getTag())&&(buttons[3].getTag()==buttons[7].getTag())&&(buttons[3].getTag()==buttons[6].getTag())&&(buttons[3].getTag()==androidTag)) ||

                    ((buttons[1].getTag()==buttons[2].getTag())&&(buttons[1].getTag()==buttons[3].getTag())&&(buttons[1].getTag()==buttons[7].getTag())&&(buttons[1].getTag()==buttons[5].getTag())&&(buttons[1].getTag()==buttons[6].getTag())&&(buttons[1].getTag()==androidTag)) ||

                    ((buttons[1].getTag()==buttons[2].getTag())&&(buttons[1].getTag()==buttons[7].getTag())&&(buttons[1].getTag()==buttons[4].getTag())&&(buttons[1].getTag()==buttons[5].getTag())&&(buttons[1].getTag()==buttons[6].getTag())&&(buttons[1].getTag()==androidTag)) ||

                    ((buttons[1].getTag()==buttons[7].getTag())&&(buttons[1].getTag()==buttons[3].getTag())&&(buttons[1].getTag()==buttons[4].getTag())&&(buttons[1].getTag()==buttons[5].getTag())&&(buttons[1].getTag()==buttons[6].getTag())&&(buttons[1].getTag()==androidTag)) ||

                    ((buttons[7].getTag()==buttons[2].getTag())&&(buttons[7].getTag()==buttons[3].getTag())&&(buttons[7].getTag()==buttons[4].getTag())&&(buttons[7].getTag()==buttons[5].getTag())&&(buttons[7].getTag()==buttons[6].getTag())&&(buttons[7].getTag()==androidTag))
                    )
            {
                // Win handling: shows the dialog, stores the win flag, plays the applause and then
                // resets the board exactly as bt9 does.
                winDialog.setContentView(R.layout.win_dialog);
                winDialog.show();
                // Stores true under edtwongame in the private wongame preferences; apply writes it
                // asynchronously.
                SharedPreferences sp = getSharedPreferences("wongame", MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();
                edt.putBoolean("edtwongame", true);
                edt.apply();
                mediaPlayerapplause.seekTo(0);
                mediaPlayerapplause.start();
                Toast.makeText(MainActivity.this, "Created by Jordan Sample", Toast.LENGTH_SHORT).show();
                // Resetting placedCount to 10 also discards the undo history.
                placedCount = 10;
                moveCount = 0;
                grid.bindButtons();
                grid.blank();
                grid.enableButtons();
                for (int i = 1; i <= 7; i++)
                {
                    buttons[i].setBackgroundResource(R.mipmap.box);
                    buttons[i].setTag(boxTag);}}}}

    /**
     * Bounces the rate button, plays the click sound and opens the store page through rateApp.
     */
    public void rateus(View v)
    {
        Button b = findViewById(R.id.btnrate);
        b.startAnimation(myAnim);
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        rateApp();
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no installed
     * activity can handle it.
     */
    private void rateApp() {
        try {
            startActivity(rateIntentForUrl("market://details"));
        }
        catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url)
    {
        // Appends this app's package name as the id query parameter of the given base address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // The store page is kept out of the back stack and opened as a separate task; on Lollipop
        // and later it also opens as a new document, and earlier versions use the older
        // clear-when-task-reset flag instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        else
        {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }

        intent.addFlags(flags);
        return intent;
    }

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * is called twice, and the null check guards the second call.
     */
    private boolean isInternetAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
