/*
 * Shows the member's notifications in three tabbed lists and lets the user mark them read or clear
 * them through a remote HTTP API. On create it reads a token from the TokenApi preferences and
 * starts an asynchronous GET; a reply holding a JSON array is split by allData into all, personal
 * and others lists, each bound to its own RecyclerView. Every request builds its own OkHttp
 * client, sends company, userId and bearer-token headers, and runs while a spinner from loader()
 * is showing. The callbacks run off the main thread, so view changes go through runOnUiThread. The
 * response and failure handlers dismiss the shared progress field, and the write actions can
 * restart this activity so the list is fetched again.
 */
package com.gartalin.devicebee.Notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view, list and spinner fields below are shared between onCreate, the click handlers and the
 * OkHttp callbacks; the callbacks run on background threads and fill the list fields before
 * handing them to the UI thread.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Bound in findViewById(); backArrow opens the dashboard, and allData shows or hides
     * recycle_layout depending on whether the reply array has items.
     */
    LinearLayout backArrow,recycle_layout;
    ImageView imgarrow;
    /**
     * One RecyclerView per tab; each tab handler leaves only its own list visible.
     */
    RecyclerView all_recyclerview, personal_recyclerview, others_recyclerview;
    /**
     * Replaced with new empty lists on each load response and then filled by allData;
     * all_notificationList receives every parsed item, and each item also goes into exactly one of
     * the personal or others lists.
     */
    private List<NotificationListData> all_notificationList, others_notificationList, personal_notificationList;
    Button btnall, btnpersonal, btnothers;
    /**
     * progress holds the spinner created by the latest loader() call, and each callback dismisses
     * whatever this field refers to at that moment, so a later loader() call changes which dialog
     * a pending callback dismisses.
     */
    ProgressDialog progressDialog, progress;
    /**
     * Read once in onCreate from the TokenApi preferences and sent after "Bearer " in the
     * Authorization header of every request.
     */
    private String token;
    TextView markRead, no_notification,clearAll;
    /**
     * Blang is the saved language code read in onCreate; mnUserId is overwritten for each parsed
     * item, so after allData it reflects only the last item.
     */
    String Blang, mnUserId;
    LinearLayout notificationButtonsLayout;
    /**
     * allData appends every mnId it reads here, in reply order; because this is an instance field,
     * it starts empty only when a new activity instance is created.
     */
    List<String> cardIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Read the saved API token
        SharedPreferences sharedPref = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = sharedPref.getString("token", null);

        // Shows the spinner and enqueues the load; onCreate does not wait for the reply and
        // continues with the setup below.
        invokeNotificationApiOkHttp();
        findViewById();

        // clearAll is bound here rather than in findViewById() and starts hidden; allData shows it
        // only when the reply array has at least one item.
        clearAll=findViewById(R.id.clearAll);
        clearAll.setVisibility(View.GONE);

        notificationButtonsLayout=findViewById(R.id.notificationButtonsLayout);
        notificationButtonsLayout.setVisibility(View.GONE);

        // Get the shared preference
        SharedPreferences languagePrefs = getSharedPreferences("language", Context.MODE_PRIVATE);
        // Get the selected language
        Blang = languagePrefs.getString("language", "");
        // Mirror the back arrow for Arabic
        if (Blang.equals("ar")) {
            // Rotating 180 degrees around the Y axis flips the arrow horizontally to suit a
            // right-to-left layout.
            imgarrow.setRotationY(180);
        }

        // Opens the dashboard without finishing this activity, whereas onBackPressed also finishes
        // it.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotificationActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });
        // Each tab handler gives its own button the filled background with white text, resets the
        // other two buttons to the outlined background with black text, and shows only its own
        // RecyclerView.
        btnpersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnpersonal.setBackgroundResource(R.drawable.noti_rounded_corner_button);
                btnpersonal.setTextColor(Color.parseColor("#FFFFFF"));
                btnall.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnall.setTextColor(Color.parseColor("#000000"));
                btnothers.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnothers.setTextColor(Color.parseColor("#000000"));
                all_recyclerview.setVisibility(View.GONE);
                personal_recyclerview.setVisibility(View.VISIBLE);
                others_recyclerview.setVisibility(View.GONE);
            }
        });

        // Selects the all tab using the same pattern as the personal handler.
        btnall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnall.setBackgroundResource(R.drawable.noti_rounded_corner_button);
                btnall.setTextColor(Color.parseColor("#FFFFFF"));
                btnpersonal.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnpersonal.setTextColor(Color.parseColor("#000000"));
                btnothers.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnothers.setTextColor(Color.parseColor("#000000"));
                all_recyclerview.setVisibility(View.VISIBLE);
                personal_recyclerview.setVisibility(View.GONE);
                others_recyclerview.setVisibility(View.GONE);

            }
        });

        // Selects the others tab using the same pattern as the personal handler.
        btnothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnothers.setBackgroundResource(R.drawable.noti_rounded_corner_button);
                btnothers.setTextColor(Color.parseColor("#FFFFFF"));
                btnpersonal.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnpersonal.setTextColor(Color.parseColor("#000000"));
                btnall.setBackgroundResource(R.drawable.noti_rounded_edittext);
                btnall.setTextColor(Color.parseColor("#000000"));
                others_recyclerview.setVisibility(View.VISIBLE);
                personal_recyclerview.setVisibility(View.GONE);
                all_recyclerview.setVisibility(View.GONE);


            }
        });

        // Marks all notifications as read. The spinner stays up until the response or failure
        // callback dismisses it.
        markRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader();
                invokeUpdateNotificationApiOkHttp();
            }
        });

        // Shows the spinner before clearAllNotification; that method's response handler dismisses
        // it before parsing, and showFailure dismisses it after a network error.
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader();
                clearAllNotification();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(NotificationActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * Binds the view fields used by the click handlers and the load callback. This overload takes
     * no parameters, so each call inside it resolves to the framework's findViewById(int) rather
     * than recursing.
     */
    public void findViewById() {
        backArrow = findViewById(R.id.backArrow);
        imgarrow = findViewById(R.id.imgarrow);
        all_recyclerview = findViewById(R.id.all_recyclerview);
        personal_recyclerview = findViewById(R.id.personal_recyclerview);
        others_recyclerview = findViewById(R.id.others_recyclerview);
        btnothers = findViewById(R.id.btnothers);
        btnall = findViewById(R.id.btnall);
        btnpersonal = findViewById(R.id.btnpersonal);
        markRead = findViewById(R.id.markRead);
        no_notification = findViewById(R.id.no_notification);
        recycle_layout = findViewById(R.id.recycle_layout);
    }

    //updateNotification
    public void invokeUpdateNotificationApiOkHttp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("readYn", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPref = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        // userId comes from the same TokenApi preferences as the token and is sent as its own
        // header.
        String UserId = sharedPref.getString("userId", null);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies are logged only in a debuggable build; otherwise the interceptor logs nothing.
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // A new client is built for each call with five-minute connect, write and read timeouts,
        // so a stalled server can keep the spinner up for that long in each phase before onFailure
        // runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.healthapp.example/medical-mobile/v2/member/notifications/read")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", UserId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's worker threads, so both callbacks below run off the
        // main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here; showFailure dismisses the spinner
                // and shows the exception text.
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read only to consume it; its content does not affect what happens
                // next.
                response.body().string();
                progress.dismiss();
                // finish() followed by startActivity(getIntent()) replaces this screen with a new
                // instance, whose onCreate issues a fresh load.
                finish();
                startActivity(getIntent());

            }
        });
    }



    /**
     * Clears every notification by POSTing an empty JSON object, {}, to the clear endpoint. The
     * reply's messageType selects the dialog: S shows a success dialog whose OK opens a new
     * NotificationActivity and finishes this one; any other value shows an error dialog whose OK
     * finishes this screen; with no messageType an error dialog appears whose OK only closes the
     * dialog.
     */
    public void clearAllNotification() {

        SharedPreferences sharedPref = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        final String UserId = sharedPref.getString("userId", null);

        // No fields are added, so jsonObject.toString() produces {} as the request body.
        final JSONObject jsonObject = new JSONObject();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.healthapp.example/medical-mobile/v2/member/notifications/clear")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", UserId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure takes the same route as in the other requests, ending in
                // showFailure.
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A response body can be read only once, so the text is kept in message and parsed
                // from there.
                final String message = response.body().string();
                try {
                    // The spinner is dismissed before parsing, so a body that is not a JSON object
                    // still removes it; the JSONException is then only printed and no dialog
                    // appears.
                    progress.dismiss();
                    final JSONObject jsonObject = new JSONObject(message);
                    // getString throws when the message key is absent, which jumps to the outer
                    // catch and skips every dialog below.
                    Log.v("msg", jsonObject.getString("message"));
                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
                            // Dialogs must be created and shown on the UI thread, while this
                            // callback runs on an OkHttp thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    SweetAlertDialog pDialog = null;
                                    try {
                                        pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        Intent i = new Intent(NotificationActivity.this, NotificationActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.show();
                                    // Back presses and outside taps are ignored, so the user can
                                    // leave the dialog only through its OK button.
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    // The confirm button is fetched as BUTTON_POSITIVE after
                                    // show() and given the app's rounded background.
                                    Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                }
                            });

                        } else {
                            // Any messageType other than S is treated as an error here.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        // OK on this error dialog closes the whole screen,
                                                        // not just the dialog.
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                    else {
                        // This branch covers a reply with no messageType key.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // Here OK only closes the dialog and leaves the
                                                    // current list on screen.
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the notification list with a GET that carries no body. The reply text selects the
     * path: an empty body shows the no-notification label; a body whose first character is [ is
     * parsed by allData; anything else, such as text beginning with {, also shows the
     * no-notification label.
     */
    public void invokeNotificationApiOkHttp() {
        // The load shows its own spinner, whereas the mark-all and clear-all click handlers call
        // loader() before their requests.
        loader();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();
        SharedPreferences sharedPref = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String UserId = sharedPref.getString("userId", null);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.healthapp.example/medical-mobile/v2/member/notifications")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", UserId)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();
        // Network failures reach showFailure through onFailure; every reply from the server,
        // whatever its HTTP status, reaches onResponse.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The spinner is dismissed first, so every reply removes it before the body is
                // inspected.
                progress.dismiss();
                final String message = response.body().string();
                // Fresh lists are created for each reply, so a repeated load does not append to an
                // earlier result.
                all_notificationList = new ArrayList<>();
                personal_notificationList = new ArrayList<>();
                others_notificationList = new ArrayList<>();
                // The empty case is tested first, so charAt(0) below is reached only for a
                // non-empty body.
                if (message.equals("")) {
                    // Visibility changes have to happen on the UI thread, so each one is posted
                    // with runOnUiThread.
                    runOnUiThread(() -> no_notification.setVisibility(View.VISIBLE));
                }
                else if (String.valueOf(message.charAt(0)).equalsIgnoreCase("[")) {
                    Log.v("if","if");
                    allData(message);
                } else {
                    Log.v("else","else");
                    runOnUiThread(() -> no_notification.setVisibility(View.VISIBLE));
                }
            }
        });
    }

    /**
     * Parses the JSON array in message into the three lists, sets the empty-state views and then
     * binds one adapter per RecyclerView on the UI thread. For example, three objects, two with an
     * mnUserId key and one without, give a personal list of 2, an others list of 1 and an all list
     * of 3.
     */
    private void allData(String message) {

        JSONArray array;
        try {
            array = new JSONArray(message);
            // An empty array, [], shows the no-notification label and hides the list container;
            // the adapters are still bound below, each with an empty list.
            if (array.length() < 1) {
                runOnUiThread(() -> no_notification.setVisibility(View.VISIBLE));
                runOnUiThread(() -> recycle_layout.setVisibility(View.GONE));
            } else {

                // For a non-empty array the label is hidden and both the list container and the
                // clear-all link are shown, before any item is parsed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        no_notification.setVisibility(View.GONE);
                        recycle_layout.setVisibility(View.VISIBLE);
                        clearAll.setVisibility(View.VISIBLE);
                    }
                });
                for (int i = 0; i < array.length(); i++) {
                    // mnMessage, mnId and mnReadYn are read with getString, which throws when a
                    // key is absent; the catch below then ends the loop, so items after that
                    // object are dropped while earlier ones stay in the lists.
                    JSONObject jsonObject = array.getJSONObject(i);
                    String mnMessage = jsonObject.getString("mnMessage");
                    String mnId = jsonObject.getString("mnId");
                    String mnreadYn = jsonObject.getString("mnReadYn");
                    // The id is recorded before the personal or others split, so it is added for
                    // every item that gets this far.
                    cardIdList.add(mnId);

                    // The presence of the mnUserId key, not its value, decides whether an item
                    // goes to personal or to others.
                    if (jsonObject.has("mnUserId")) {
                        mnUserId = jsonObject.getString("mnUserId");
                        NotificationListData listDate = new NotificationListData();
                        listDate.setContent(mnMessage);
                        // The date text is one fixed label for every item; no value from the reply
                        // is used for it.
                        listDate.setDate("1 week ago");
                        listDate.setReadStatus(mnreadYn);
                        listDate.setMnId(mnId);
                        personal_notificationList.add(listDate);
                    }
                    else {
                        mnUserId = null;
                        NotificationListData listDate = new NotificationListData();
                        listDate.setContent(mnMessage);
                        listDate.setDate("1 week ago");
                        listDate.setReadStatus(mnreadYn);
                        listDate.setMnId(mnId);
                        others_notificationList.add(listDate);
                    }
                    // A separate NotificationListData is built for the all list, so the all tab
                    // and the personal or others tab hold distinct objects for the same
                    // notification.
                    NotificationListData listDate = new NotificationListData();
                    listDate.setContent(mnMessage);
                    listDate.setDate("1 week ago");
                    listDate.setReadStatus(mnreadYn);
                    listDate.setMnId(mnId);
                    all_notificationList.add(listDate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try even when a JSONException stopped parsing, so the adapters receive
        // whatever items were added before the error.
        runOnUiThread(new Runnable() {
            @Override

            public void run() {

                NotificationCustomAdapter all_mAdapter = new NotificationCustomAdapter(all_notificationList, NotificationActivity.this);
                all_recyclerview.setAdapter(all_mAdapter);
                // This decoration only calls the base onDraw and adds no drawing of its own; each
                // list gets its own instance.
                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }
                };
                all_recyclerview.addItemDecoration(itemDecoration);
                LinearLayoutManager llm = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                // setHasFixedSize tells RecyclerView that adapter changes do not alter the view's
                // own size, so it can skip a relayout when items change.
                all_recyclerview.setHasFixedSize(true);
                all_recyclerview.setLayoutManager(llm);


                // The personal and others lists below are bound with the same adapter, decoration
                // and vertical layout setup as the all list.
                NotificationCustomAdapter personal_mAdapter = new NotificationCustomAdapter(personal_notificationList, NotificationActivity.this);
                personal_recyclerview.setAdapter(personal_mAdapter);
                RecyclerView.ItemDecoration itemDecoration2 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }
                };
                personal_recyclerview.addItemDecoration(itemDecoration2);
                LinearLayoutManager linear2 = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                personal_recyclerview.setHasFixedSize(true);
                personal_recyclerview.setLayoutManager(linear2);


                NotificationCustomAdapter other_mAdapter = new NotificationCustomAdapter(others_notificationList, NotificationActivity.this);
                others_recyclerview.setAdapter(other_mAdapter);
                RecyclerView.ItemDecoration itemDecoration3 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }
                };
                others_recyclerview.addItemDecoration(itemDecoration3);
                LinearLayoutManager linear3 = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                others_recyclerview.setHasFixedSize(true);
                others_recyclerview.setLayoutManager(linear3);

            }
        });

    }

    /**
     * Clears the single notification cardId by POSTing {"mnId": cardId} to a path that also
     * contains cardId. A messageType of S shows a success dialog whose OK reloads the screen; with
     * no messageType an error dialog appears whose OK only closes it; any other messageType shows
     * no dialog, so only the spinner is dismissed.
     */
    public void clearNotification(final String cardId) {


        // Unlike the clear-all and mark-all actions, this method shows its own spinner.
        loader();

        SharedPreferences sharedPref2 = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);

        String mUserId = sharedPref2.getString("userId", null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mnId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        // cardId is placed into the path as given, and the same id is also sent in the body.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.healthapp.example/medical-mobile/v2/member/notifications/" + cardId + "/clear")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", mUserId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body text is kept once and reused by both the log line and the dialogs.
                final String message = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(message);
                    // The dismiss comes after reading "message". A body without that key throws
                    // first, and the catch below dismisses the spinner with an error.
                    String msg = jsonObject.getString("message");
                    progress.dismiss();
                    Log.v("msg", msg);
                    if (jsonObject.has("messageType")) {
                        // Only S produces a dialog inside this branch; there is no else for other
                        // messageType values.
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();

                                                        Intent i = new Intent(NotificationActivity.this, NotificationActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } else {
                        // This else pairs with has("messageType"), so it runs only for a reply
                        // without that key.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();

                                                }
                                            });
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks message, ends here; showFailure
                    // dismisses the spinner and shows the exception text.
                    showFailure(e);
                }
            }
        });
    }

    /**
     * Marks the notification cardId as read, using the same path and body pattern as
     * clearNotification but with "/read". A messageType of "S" reloads the screen after OK. Any other
     * messageType closes the screen after OK. A missing messageType only dismisses the dialog.
     */
    public void markNotificationRead(final String cardId) {


        // Shows its own spinner, as clearNotification does.
        loader();

        SharedPreferences sharedPref2 = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String mUserId = sharedPref2.getString("userId", null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mnId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.healthapp.example/medical-mobile/v2/member/notifications/" + cardId + "/read")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", mUserId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read once here and reused by the parse, the log line and the
                // dialogs.
                final String message = response.body().string();
                try {
                    // Dismissed before parsing, as in clearAllNotification, so no answer leaves it up.
                    progress.dismiss();
                    // A body that is not JSON throws here and goes to showFailure, which finds the
                    // spinner already dismissed.
                    final JSONObject jsonObject = new JSONObject(message);
                    Log.v("msg", jsonObject.getString("message"));
                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    SweetAlertDialog pDialog = null;
                                    try {
                                        pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        Intent i = new Intent(NotificationActivity.this, NotificationActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                }
                            });

                        } else {
                            // Any messageType other than S lands in this branch.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        // OK on this error dialog finishes the screen.
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } else {
                        // Reached only when the reply has no messageType key; OK here just closes
                        // the dialog.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    showFailure(e);
                }
            }
        });
    }

    /**
     * On the UI thread, dismisses the spinner and shows why the request failed, as LoginActivity
     * does for a failed call.
     */
    private void showFailure(final Exception e) {
        // Every request in this file is preceded by a loader() call, so progress refers to a
        // dialog by the time a failure arrives.
        runOnUiThread(new Runnable() {
            public void run() {
                progress.dismiss();
                // String.valueOf turns a null exception message into the text null instead of
                // throwing.
                SweetAlertDialog pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText(String.valueOf(e.getMessage()))
                        .setConfirmText("OK");
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                Button btn = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setBackgroundResource(R.drawable.alert_box_corner_button);
            }
        });
    }

    /**
     * Creates and shows a new non-cancelable spinner and stores it in progress, replacing any
     * earlier reference. The custom loading_screen layout is set after show(), and the window
     * background is made transparent so that only that layout is visible.
     */
    public void loader() {
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Back presses and outside taps cannot dismiss the spinner, so it stays up until a
        // response or failure handler calls dismiss().
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

}
