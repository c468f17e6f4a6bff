/*
 * Shows a winners list fetched from a web script and lets a player who has won the game add their
 * name to it. onCreate binds the views, hides the entry form and creates a Volley queue, then
 * calls getItems, whose GET response is turned into list rows by parseItems. addItemToSheet runs a
 * staged flow on each tap: connectivity check, won-game flag, already-added flag, reveal the form,
 * validate the name, then POST. On success it records the name in SharedPreferences and reloads
 * the list. A click MediaPlayer created in onStart and released in onStop is played by each button
 * handler.
 */
package com.example.pravinpawar.a6androids;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Winners extends AppCompatActivity {

    /**
     * editTextName and et_name are both bound to R.id.et_name in onCreate, so they read the same
     * field.
     */
    EditText editTextName, editTextComment, et_name;
    ProgressDialog loading;
    ListView listView;
    ListAdapter adapter;
    View contextView;
    Animation myAnim;
    MediaPlayer mediaPlayerclick;
    Handler handler = new Handler();
    /**
     * Stays false until a qualifying tap reveals the form; the next tap then validates and submits
     * instead of revealing again.
     */
    boolean submit = false;
    Button btnaddyourname;
    LinearLayout ll;
    TextView tv_namemandatory;
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_item);
        contextView = findViewById(R.id.winners);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        ll = findViewById(R.id.ll);
        tv_namemandatory = findViewById(R.id.tv_namemandatory);
        btnaddyourname = findViewById(R.id.btn_add_item);
        et_name = findViewById(R.id.et_name);
        // The name/comment form and the mandatory-name hint start hidden; addItemToSheet makes
        // them visible.
        ll.setVisibility(View.GONE);
        tv_namemandatory.setVisibility(View.GONE);
        editTextName = findViewById(R.id.et_name);
        editTextComment = findViewById(R.id.et_comment);
        listView = findViewById(R.id.lv_items);
        // A single queue serves both the list GET and the name POST, and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        getItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created here and released in onStop, so the button handlers that play it assume the
        // activity is started.
        mediaPlayerclick = MediaPlayer.create(this, R.raw.click);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayerclick.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    private void getItems() {
        // Stored in the field so that either parseItems or the error listener can dismiss it.
        loading = ProgressDialog.show(this, "Loading Winners List", "Checking Internet Connection" + "\n" + "Please Wait" + "\ud83d\ude4f");
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                scriptUrl() + "?action=getItems",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseItems(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Winners.this, "Could not load the Winners List. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
        // The 50 s timeout with 0 retries and a 1.0 multiplier means a single attempt with no
        // backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

    /** The web script's address: the JVM system property script.url, read at each request. */
    private static String scriptUrl() {
        return System.getProperty("script.url", "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec");
    }

    private void parseItems(String jsonResponse) {
        // If parsing throws partway, the rows already added are still shown and the dialog is
        // still dismissed below; a failure on the outer object gives an empty list.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        try {
            JSONObject jobj = new JSONObject(jsonResponse);
            JSONArray jarray = jobj.getJSONArray("items");

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jo = jarray.getJSONObject(i);

                // The quotes make Z a literal, so the timestamp is read in the device's default
                // time zone, not as UTC.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = format.parse(jo.getString("date")); //this is the parsed date
                Calendar cal = Calendar.getInstance();
                cal.setTime(date); // Set the Calendar to the parsed date
                // Add 5 hours 30 minutes
                cal.add(Calendar.HOUR, 5);
                cal.add(Calendar.MINUTE, 30);
                // Get the date and time values back out
                DateFormat df = DateFormat.getDateInstance();
                String stringDate = df.format(cal.getTime());
                DateFormat df11 = DateFormat.getTimeInstance();
                String stringTime = df11.format(cal.getTime());
                 /* Parsing JSON objects into HashMap as key and values pairs    */
                String key_winnerid = jo.getString("winnerid");
                String key_name = jo.getString("name");
                String key_comment = jo.getString("comment");

                HashMap<String, String> map = new HashMap<>();
                map.put("date", stringDate);
                map.put("time", stringTime);
                map.put("winnerid", key_winnerid);
                map.put("name", key_name);
                map.put("comment", key_comment);

                list.add(map);
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }

        // The keys and view ids pair up by position (date→tv_date, time→tv_time and so on), so
        // both arrays must keep the same order.
        adapter = new SimpleAdapter(Winners.this, list, R.layout.list_item_row,
                new String[]{"date", "time",
                        "winnerid", "name", "comment"},
                new int[]{R.id.tv_date, R.id.tv_time, R.id.tv_winnerid, R.id.tv_name, R.id.tv_comment});
        listView.setAdapter(adapter);
        loading.dismiss();
    }

    public void addItemToSheet(View v) {
        final Button btn = findViewById(R.id.btn_add_item);
        btn.startAnimation(myAnim);
        // Rewinding first makes quick repeated taps replay the click from the start.
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        // When offline, only a snackbar is shown and no state changes, so the next tap starts the
        // flow over.
        if (!isInternetAvailable()) //Returns true if internet available otherwise returns false
        {
            Snackbar snackbar = Snackbar.make(contextView,
                    "No Internet Connection... Please Check!!", Snackbar.LENGTH_LONG).
                    setAction("Close", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            TextView snackbarText = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            snackbarText.setTextSize(18);
            snackbar.show();
        } else {
            // The flags come from two separate preference files; a missing key reads as false.
            SharedPreferences wongamepreferences = getSharedPreferences("wongame", MODE_PRIVATE);
            boolean edtwongame = wongamepreferences.getBoolean("edtwongame", false);
            SharedPreferences nameaddedpreferences = getSharedPreferences("nameadded", MODE_PRIVATE);
            boolean edtnameadded = nameaddedpreferences.getBoolean("edtnameadded", false);

            // The checks run in order: not won blocks everything, already added blocks next, and
            // only then do the form steps apply.
            if (!edtwongame) {
                Snackbar snackbar = Snackbar.make(contextView,
                        "Win 6 Androids Game To Add Your Name.", Snackbar.LENGTH_LONG).
                        setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView snackbarText = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                snackbarText.setTextSize(18);
                snackbar.show();
            } else if (edtnameadded) {
                Snackbar snackbar = Snackbar.make(contextView,
                        "Your name is already been added to Winners List.", Snackbar.LENGTH_LONG).
                        setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView snackbarText = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                snackbarText.setTextSize(18);
                snackbar.show();
            } else if (!submit) {
                ll.setVisibility(View.VISIBLE);
                btnaddyourname.setText("Submit");
                submit = true;
            } else if (et_name.getText().toString().isEmpty()) {
                tv_namemandatory.setVisibility(View.VISIBLE);
            } else if (!et_name.getText().toString().isEmpty()) {
                // This local dialog hides the loading field, so it does not disturb a list load
                // already in progress.
                final ProgressDialog loading = ProgressDialog.show(this, "Adding Name to Winners List", "Checking Internet Connection" + "\n" + "Please Wait" + "\ud83d\ude4f");

                final String name = editTextName.getText().toString().trim();
                final String comment = editTextComment.getText().toString().trim();

                // Sends a POST whose form parameters come from getParams below, with the action
                // telling the script to add a name.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        scriptUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                Toast.makeText(Winners.this, response, Toast.LENGTH_LONG).show();
                                // Setting this flag sends every later tap to the already-added
                                // branch, even after the activity is reopened.
                                SharedPreferences nameadded1 = getSharedPreferences("nameadded", MODE_PRIVATE);
                                SharedPreferences.Editor nameadded1editor = nameadded1.edit();
                                nameadded1editor.putBoolean("edtnameadded", true);
                                nameadded1editor.apply();
                                ll.setVisibility(View.GONE);
                                tv_namemandatory.setVisibility(View.GONE);
                                btnaddyourname.setText("   Add Your Name   ");
                                // Reloads the list so the new entry appears; getItems shows its
                                // own progress dialog.
                                getItems();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loading.dismiss();
                                Toast.makeText(Winners.this, "Your name could not be added. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }) {
                    // Volley form-encodes this map as the POST body; name and comment are captured
                    // from the trimmed fields at tap time.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("action", "addName");
                        params.put("name", name);
                        params.put("comment", comment);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        1.0f));
                requestQueue.add(stringRequest);
            }
        }

    }

    public void home(View v) {
        final Button btnhome = findViewById(R.id.btnhome);
        btnhome.startAnimation(myAnim);
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        // The 40 ms delay lets the bounce animation and click start before MainActivity is
        // launched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(homeintent);
            }
        }, 40);
    }

    public void rateusstar(View v) {
        final Button btnratestarlist = findViewById(R.id.btnratestar);
        btnratestarlist.startAnimation(myAnim);
        mediaPlayerclick.seekTo(0);
        mediaPlayerclick.start();
        rateAppstar();
    }

    private void rateAppstar() {
        // The market: scheme opens a store app if one is installed; otherwise
        // ActivityNotFoundException triggers the web page fallback.
        try {
            startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the rating screen off the back stack. On Lollipop and later it opens as
        // a new document; older versions use the deprecated clear-when-reset flag.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }


    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports connected; it returns false
        // when there is no active network.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


}
