/*
 * Lets a policy holder view and edit the contact details (PO box, address, mobile, email, city) of
 * themselves or a dependant and send the changes to the server. onCreate reads the saved token and
 * policy status, then parses the stored member JSON into parallel lists whose index matches the
 * member spinner's position: 0 is a placeholder, 1 the main member, 2 onward the dependants.
 * Picking a member fills the text fields and requests the city list, which fills the second
 * spinner and sets cityID. The update button checks the mobile length, posts the update, and on
 * success reloads the member list, rewrites the stored member object and restarts the screen; when
 * flavor is not "qlm" a one-time-code route through sendOTPApi, showDialogBox and verifyOTPApi
 * replaces the direct update. Request callbacks close the loading dialog held in the shared
 * progress field.
 */
package com.gartalin.devicebee.SideMenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields shared between onCreate, the spinner listeners and the OkHttp
 * callbacks; the callbacks run off the UI thread and post dialogs and adapter changes back with
 * runOnUiThread.
 */
public class PersonalDetails extends AppCompatActivity {

    ImageView backArrow;
    LinearLayout backLayout;
    TextView updateLayout;
    TextView userName,textMember;
    ScrollView personal_scroll, bank_scroll;
    Spinner spinner, spinner2;
    TextView personal, bank_deatils, textCity;
    /**
     * cityID is the city key the update requests send as "city"; it stays null until a city
     * response arrives and a listed city is matched or picked. dfltCountry, read from the stored
     * member object, chooses the country for the city request.
     */
    String status,dfltCountry,cityKey,cityValue,cityID,acCode,acDesc;
    AlertDialog alertDialog;

    /**
     * Editable fields for the selected member: invokeSetData writes four of them, and the update
     * and code requests read all of them back as entered.
     */
    TextInputEditText email, mobile_no,poBox, address, Location, city;
    TextInputEditText bank_name, acc_num, iban;
    TextView expiryDate;
    Button updateProfileData, updateBankData, emailEdit, mobileEdit;

    private byte[] store;
    String byteString,getEmpCivilId;
    private String token;
    JSONObject obj;
    String empName, empEmailId, empMobileNo, empAddr01, empCity, empPoBox,civilId,
            getempTransId, getempPolTransId, getempPolTranSrNo,
            subEmpName,subEmpTransId,subEmpPolTransId,subEmpPolTranSrNo,
            subEmpEmailId,subEmpMobileNo,subEmpAddr01,subEmpCity;
    /**
     * getResult holds the last raw body from the update and profile responses; checkLoad treats
     * null as "no response yet".
     */
    String get_intent_result, getResult, fileType, setType, flavor, lang, Blang,memID;
    String lang_ar, lang_en, displayName,selectedText,bankName,bankSwiftCode,bankAccNo,bankBranch;
    PorterShapeImageView profileimg;

    /**
     * progress is the dialog the callbacks dismiss. loader, showProgress and the update button
     * each store a new dialog here, so dismiss() reaches whichever one was stored last.
     */
    ProgressDialog progressDialog, progress;

    LinearLayout updateImage;
    LinearLayout bankNameLayout, memberLayout, branchLayout, accNoLayout, ibanLayout, cityLayout;

    /**
     * These nine lists are parallel: entry i of each describes the member shown at spinner
     * position i. Each gets a placeholder at 0, the main member at 1 and one entry per dependant,
     * so they must grow together or a lookup by position reads another member's data.
     */
    List<String> subEmpNameArray = new ArrayList<String>();
    List<String> subEmpPoBoxArray = new ArrayList<String>();
    List<String> subEmpMailArray = new ArrayList<String>();
    List<String> subEmpMobilerray = new ArrayList<String>();
    List<String> subEmpAddrArray = new ArrayList<String>();
    List<String> subEmpCityArray = new ArrayList<String>();
    List<String> subEmpTransIdArray = new ArrayList<String>();
    List<String> subEmpPolTransIdArray = new ArrayList<String>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<String>();
    /**
     * City descriptions and their keys, parallel and indexed by the city spinner's position; both
     * are cleared and rebuilt, with a placeholder at 0, on each city response.
     */
    List<String> cityListArray = new ArrayList<String>();
    List<String> cityListKeyArray = new ArrayList<String>();
    /**
     * getEmpMemberId is the main member's id, used to pick the right entry out of the profile
     * response; passID copies the selected member's transaction id.
     */
    String getEmpMemberId,passID;
    final char[] delimiters = {' ', '_'};
    /**
     * getPos is the member position last selected, read by the city callback to find that member's
     * stored city; pos is the city position that matched.
     */
    int pos,getPos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        progressDialog = new ProgressDialog(this);
        // The loading overlay is shown before any data is read. It is dismissed by the first
        // network response or failure that calls progress.dismiss().
        loader();

        profileimg = findViewById(R.id.profile_image);

        // A missing token stays null and is sent as the header text "Bearer null", since string
        // concatenation turns null into "null".
        SharedPreferences prefToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = prefToken.getString("token", null);

        SharedPreferences shStatus = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        // status decides which stored member object is parsed below; if no policy_status was
        // saved, the equals call throws NullPointerException and the screen does not open.
        status = shStatus.getString("policy_status", null);

        // With flavor "qlm" the update button posts the update directly instead of starting the
        // one-time-code route.
        flavor = "qlm";
        // Both branches fill the lists the same way and differ only in the preference key holding
        // the member JSON: active_object for "Active", in_active_object for any other status.
        if (status.equals("Active")) {

            // Placeholder values at index 0 line every list up with the spinner's disabled hint
            // row, so the main member lands at position 1.
            subEmpNameArray.add("Select Member*");
            subEmpTransIdArray.add("EmpTransID");
            subEmpPolTransIdArray.add("PolTransID");
            subEmpPolTranSrNoArray.add("PolTransSr");
            subEmpPoBoxArray.add("POBox");
            subEmpMailArray.add("EmpMail");
            subEmpMobilerray.add("EmpMobile");
            subEmpAddrArray.add("EmpAddr");
            subEmpCityArray.add("EmpCity");

            // The stored value is one member record with its dependants nested in a "dependants"
            // array.
            SharedPreferences prefnamestore = getSharedPreferences("store_details", Context.MODE_PRIVATE);
            String memberJson = prefnamestore.getString("active_object", null);

            // A JSONException anywhere below stops parsing: entries already added stay, later ones
            // are skipped, and the catch only prints the trace.
            try {
                obj = new JSONObject(memberJson);
                // getString throws on a missing key, which ends the parse before the main member
                // is added; a JSON null value comes back as the text "null", which invokeSetData
                // treats as empty.
                empName = obj.getString("empName");
                empEmailId = obj.getString("empEmailId");
                empMobileNo = obj.getString("empMobileNo");
                empAddr01 = obj.getString("empAddr01");
                empCity = obj.getString("empCity");
                empPoBox = obj.getString("empPoBox");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                getEmpCivilId = obj.getString("empCivilId");
                getEmpMemberId = obj.getString("empMemberId");

                // The bank and country keys are optional: has() keeps a missing key from aborting
                // the parse and leaves the field null. A null dfltCountry later makes the city
                // request use country "001".
                if (obj.has("empBankCode")) {
                    bankName = obj.getString("empBankCode");
                } else {
                    bankName = null;
                }
                if (obj.has("empBankAcNo")) {
                    bankAccNo = obj.getString("empBankAcNo");
                } else {
                    bankAccNo = null;
                }
                if (obj.has("empBankBranch")) {
                    bankBranch = obj.getString("empBankBranch");
                } else {
                    bankBranch = null;
                }
                if (obj.has("empBankSwiftCode")) {
                    bankSwiftCode = obj.getString("empBankSwiftCode");
                } else {
                    bankSwiftCode = null;
                }
                if (obj.has("dfltCountry")) {
                    dfltCountry = obj.getString("dfltCountry");
                } else {
                    dfltCountry = null;
                }

                // The main member is added only after every required field above has parsed, so it
                // never appears in some lists and not others.
                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                subEmpPoBoxArray.add(empPoBox);
                subEmpMailArray.add(empEmailId);
                subEmpMobilerray.add(empMobileNo);
                subEmpAddrArray.add(empAddr01);
                subEmpCityArray.add(empCity);

                // A missing "dependants" key throws here, leaving the lists with only the
                // placeholder and the main member.
                JSONArray subEmpNameJsonArray = obj.getJSONArray("dependants");

                // Each dependant adds one entry to every list, in the same order as the main
                // member. empPoBox is reused as scratch, so after a non-empty loop it holds the
                // last dependant's PO box rather than the main member's.
                for (int i = 0; i < subEmpNameJsonArray.length(); i++) {
                    JSONObject subPersonalDetail = subEmpNameJsonArray.getJSONObject(i);
                    subEmpName = subPersonalDetail.getString("empName");
                    subEmpTransId = subPersonalDetail.getString("empTransId");
                    subEmpPolTransId = subPersonalDetail.getString("empPolTransId");
                    subEmpPolTranSrNo = subPersonalDetail.getString("empPolTranSrNo");
                    empPoBox = subPersonalDetail.getString("empPoBox");
                    subEmpEmailId = subPersonalDetail.getString("empEmailId");
                    subEmpMobileNo = subPersonalDetail.getString("empMobileNo");
                    subEmpAddr01 = subPersonalDetail.getString("empAddr01");
                    subEmpCity = subPersonalDetail.getString("empCity");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                    subEmpPoBoxArray.add(empPoBox);
                    subEmpMailArray.add(subEmpEmailId);
                    subEmpMobilerray.add(subEmpMobileNo);
                    subEmpAddrArray.add(subEmpAddr01);
                    subEmpCityArray.add(subEmpCity);


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            subEmpNameArray.add("Select Member*");
            subEmpTransIdArray.add("EmpTransID");
            subEmpPolTransIdArray.add("PolTransID");
            subEmpPolTranSrNoArray.add("PolTransSr");
            subEmpPoBoxArray.add("POBox");
            subEmpMailArray.add("EmpMail");
            subEmpMobilerray.add("EmpMobile");
            subEmpAddrArray.add("EmpAddr");
            subEmpCityArray.add("EmpCity");

            SharedPreferences prefnamestore = getSharedPreferences("store_details", Context.MODE_PRIVATE);
            // Same parse as the active branch, reading the object saved under in_active_object
            // instead.
            String memberJson = prefnamestore.getString("in_active_object", null);

            try {
                obj = new JSONObject(memberJson);
                empName = obj.getString("empName");
                empEmailId = obj.getString("empEmailId");
                empMobileNo = obj.getString("empMobileNo");
                empAddr01 = obj.getString("empAddr01");
                empCity = obj.getString("empCity");
                empPoBox = obj.getString("empPoBox");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                getEmpCivilId = obj.getString("empCivilId");
                getEmpMemberId = obj.getString("empMemberId");
                if (obj.has("empBankCode")) {
                    bankName = obj.getString("empBankCode");
                } else {
                    bankName = null;
                }
                if (obj.has("empBankAcNo")) {
                    bankAccNo = obj.getString("empBankAcNo");
                } else {
                    bankAccNo = null;
                }
                if (obj.has("empBankBranch")) {
                    bankBranch = obj.getString("empBankBranch");
                } else {
                    bankBranch = null;
                }
                if (obj.has("empBankSwiftCode")) {
                    bankSwiftCode = obj.getString("empBankSwiftCode");
                } else {
                    bankSwiftCode = null;
                }
                if (obj.has("dfltCountry")) {
                    dfltCountry = obj.getString("dfltCountry");
                } else {
                    dfltCountry = null;
                }

                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                subEmpPoBoxArray.add(empPoBox);
                subEmpMailArray.add(empEmailId);
                subEmpMobilerray.add(empMobileNo);
                subEmpAddrArray.add(empAddr01);
                subEmpCityArray.add(empCity);


                JSONArray subEmpNameJsonArray = obj.getJSONArray("dependants");

                for (int i = 0; i < subEmpNameJsonArray.length(); i++) {
                    JSONObject subPersonalDetail = subEmpNameJsonArray.getJSONObject(i);
                    subEmpName = subPersonalDetail.getString("empName");
                    subEmpTransId = subPersonalDetail.getString("empTransId");
                    subEmpPolTransId = subPersonalDetail.getString("empPolTransId");
                    subEmpPolTranSrNo = subPersonalDetail.getString("empPolTranSrNo");
                    empPoBox = subPersonalDetail.getString("empPoBox");
                    subEmpEmailId = subPersonalDetail.getString("empEmailId");
                    subEmpMobileNo = subPersonalDetail.getString("empMobileNo");
                    subEmpAddr01 = subPersonalDetail.getString("empAddr01");
                    subEmpCity = subPersonalDetail.getString("empCity");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                    subEmpPoBoxArray.add(empPoBox);
                    subEmpMailArray.add(subEmpEmailId);
                    subEmpMobilerray.add(subEmpMobileNo);
                    subEmpAddrArray.add(subEmpAddr01);
                    subEmpCityArray.add(subEmpCity);


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // invokeMemberDropDown runs before the text fields below are looked up. That works because
        // the spinner reports its selection only after onCreate returns, by which time every view
        // the listener touches has been assigned; making the listener run earlier would reach
        // unassigned fields.
        spinner = findViewById(R.id.spinner);
        invokeMemberDropDown();
        textMember=findViewById(R.id.textMember);
        memberLayout=findViewById(R.id.memberLayout);
        backLayout = findViewById(R.id.backLayout);
        spinner2 = findViewById(R.id.spinner2);
        email = findViewById(R.id.email);
        mobile_no = findViewById(R.id.mobile_no);
        poBox = findViewById(R.id.poBox);
        address = findViewById(R.id.address);

        // textCity and cityLayout are the label and frame the city spinner restyles when a city is
        // chosen or cleared.
        textCity=findViewById(R.id.textCity);
        cityLayout=findViewById(R.id.cityLayout);
        updateProfileData = findViewById(R.id.updateProfileData);
        backArrow = findViewById(R.id.backArrow);



        flavor = "qlm";
        System.out.println("Flavour "+flavor);

        SharedPreferences prefStoreLang = getSharedPreferences("language", Context.MODE_PRIVATE);
        Blang = prefStoreLang.getString("language", "");
        // For Arabic the back arrow is mirrored so it points the other way in a right-to-left
        // layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        // Opens the dashboard on top of this screen without finishing it; the system back button
        // instead finishes this screen after opening the dashboard.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dashboardpage = new Intent(PersonalDetails.this, DashboardActivity.class);
                startActivity(dashboardpage);
            }
        });

        updateProfileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts every character in the field, spaces and signs included. Lengths
                // 8 to 15 pass: "1234567" (7) shows the warning, "12345678" (8) goes on to the
                // update.
                if (mobile_no != null) {
                    if (mobile_no.length()<8 || mobile_no.length()>15) {
                        // The warning closes only through its OK button; focus is moved to the
                        // mobile field so it can be corrected.
                        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Warning!")
                                .setContentText("Please Enter Valid Mobile Number")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        // Setting both flags after show keeps back presses and outside touches
                        // from closing the warning.
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                        mobile_no.requestFocus();
                    } else {
                            // A fresh dialog replaces progress before any request starts, because
                            // the update or code callback dismisses whatever progress holds when
                            // it answers.
                            progress = new ProgressDialog(PersonalDetails.this);
                        // Only flavor "qlm" posts the update at once; any other flavor first
                        // requests a one-time code, and the update is sent with that code from the
                        // code dialog.
                        if (flavor.equalsIgnoreCase("qlm")) {

                            progress.setMessage("Updating...");
                            progress.setCancelable(false);
                            progress.show();
                            invokeUpdateMemberApiOkHttp();
                        } else {

                            progress.setMessage("sending OTP...");
                            progress.setCancelable(false);
                            progress.show();
                            sendOTPApi();
                        }
                    }
                }
            }
        });

    }

    /**
     * super.onBackPressed() finishes this activity; the dashboard is then started explicitly, so
     * leaving by back lands on a newly started dashboard rather than whatever was below.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        startActivity(new Intent(PersonalDetails.this, DashboardActivity.class));
        finish();
    }

    /**
     * Shows a full-screen, non-cancellable spinner using the loading_screen layout on a
     * transparent window. Each call creates a new dialog and stores it in progress, and the caller
     * relies on a later response handler to dismiss it.
     */
    public void loader() {
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** On the UI thread, dismisses the overlay and shows why the request failed. */
    private void showFailure(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                // String.valueOf shows a null exception message as the text "null" instead of
                // failing.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText(String.valueOf(e.getMessage()))
                        .setConfirmText("OK");
                sweetAlertDialog.show();
                Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setBackgroundResource(R.drawable.alert_box_corner_button);
            }
        });
    }

    /**
     * Binds the member names to the first spinner, preselects the main member and wires each real
     * selection to filling the fields and reloading the city list.
     */
    private void invokeMemberDropDown() {
        // getDropDownView colours rows by position and isEnabled blocks row 0, so the hint is
        // displayed but cannot be chosen.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PersonalDetails.this, android.R.layout.simple_spinner_item, subEmpNameArray) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else if (position == 1) {
                    // Highlight the main member
                    tv.setTextColor(getResources().getColor(R.color.colorRed));
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        // spinner_dropdown_item styles the open list; the closed spinner keeps the platform
        // simple_spinner_item row.
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // getPosition returns the first row equal to empName. The main member is added before any
        // dependant, so for ["Select Member*", "Sam", "Lee"] and empName "Sam" it selects 1, and a
        // dependant with the same name as the main member still resolves to 1.
        String compareValue = empName;
        int spinnerPosition = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(compareValue);
        // getPos starts at the preselected row, so the city callback has a valid member index
        // before any tap.
        spinner.setSelection(spinnerPosition);
        getPos = spinnerPosition;
        // The selection set above is also delivered here once the spinner lays out, so the main
        // member's fields and cities load without a tap. Row 0 is the disabled hint and does
        // nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                if (i == 0) {
                    // disable first item
                } else {
                    // Notify the selected item text
                    selectedText = adapterView.getItemAtPosition(i).toString();
                    // The floating label is shown and the spinner restyled with zero margins and a
                    // red frame to mark a chosen value.
                    textMember.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spinner.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    spinner.setLayoutParams(layoutParams);
                    memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);

                    getPos = i;
                    // These ids are what the update and code-verify requests send, so choosing
                    // another member retargets the next update.
                    getempTransId = subEmpTransIdArray.get(i);
                    getempPolTransId = subEmpPolTransIdArray.get(i);
                    getempPolTranSrNo = subEmpPolTranSrNoArray.get(i);
                    getEmpPoBox = subEmpPoBoxArray.get(i);
                    passID=getempTransId;
                    // invokeSetData fills the fields at once from the lists; the city request then
                    // answers later, dismisses the loading dialog and preselects this member's
                    // stored city.
                    invokeSetData(getPos);
                    invokeCityListProfileApi();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    String getEmpPoBox;

    /**
     * Copies the selected member's PO box, address, mobile and email into the fields; a stored
     * "null" text (a JSON null) clears the field instead of showing the word. pos must be a valid
     * index into the parallel lists, and the city is left to the city response.
     */
    public void invokeSetData(int pos) {
            if (subEmpPoBoxArray.get(pos).equals("null")){
                poBox.setText(null);
            } else {
                poBox.setText(subEmpPoBoxArray.get(pos));
            }
             if (subEmpAddrArray.get(pos).equals("null")) {
                address.setText(null);
            } else {
                address.setText(subEmpAddrArray.get(pos));
            }
             if (subEmpMobilerray.get(pos).equals("null")) {
                mobile_no.setText(null);
            } else {
                mobile_no.setText(subEmpMobilerray.get(pos));
            }
             if (subEmpMailArray.get(pos).equals("null")) {
                email.setText(null);
            } else {
                 email.setText(subEmpMailArray.get(pos));
             }

    }
    /**
     * Requests the city list for the member's country and rebuilds the city spinner from it. The
     * response is read as a JSON array of objects with acCode as the key and acDesc as the
     * description.
     */
    public void invokeCityListProfileApi() {
        Log.v("invoke city","city");
        SharedPreferences prefToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = prefToken.getString("userId", null);
        JSONObject requestData = new JSONObject();
        // Without a stored dfltCountry the request asks for country "001"; otherwise it uses the
        // stored value. The company code comes from resources in both cases.
        if(dfltCountry == null){
            try {
                requestData.put("company", getResources().getString(R.string.company_code_header));
                requestData.put("country", "001");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                requestData.put("company", getResources().getString(R.string.company_code_header));
                requestData.put("country", dfltCountry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each request builds its own client with five-minute connect, write and read timeouts, so
        // a stalled call can keep the loading dialog up for minutes before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        // The JSON body is sent with the content type defined in Constant.CONTENT_TYPE_JSON; the
        // userId header comes from the TokenApi preferences.
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, requestData.toString());
        Request request = new Request.Builder()
                .url("https://api.medical-portal.example/medical-mobile/v2/common/state")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization",  "Bearer " + token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the loading dialog and shows the exception message.
                showFailure(e);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read before the dialog is dismissed; this callback runs off the
                    // UI thread, so the adapter work below is posted with runOnUiThread.
                    String resStr = response.body().string();
                    progress.dismiss();
                    try {
                        // A body that is not a JSON array throws here; the catch only prints it,
                        // so the city spinner keeps its previous adapter and cityID keeps its
                        // previous value.
                        JSONArray payloadarry = new JSONArray(resStr);
                        // Clearing first keeps repeated calls (one per member selection) from
                        // appending cities twice. Example:
                        // [{acCode:"10",acDesc:"A"},{acCode:"12",acDesc:"B"}] yields descriptions
                        // ["Select City","A","B"] and keys ["CityKey","10","12"].
                        cityListArray.clear();
                        cityListKeyArray.clear();
                        cityListArray.add("Select City");
                        cityListKeyArray.add("CityKey");
                        for(int i=0;i<payloadarry.length();i++){
                            cityKey = payloadarry.getJSONObject(i).getString("acCode");
                            cityValue = payloadarry.getJSONObject(i).getString("acDesc");

                            cityListArray.add(cityValue);
                            cityListKeyArray.add(cityKey);
                        }
                        Log.i("cityListArray", String.valueOf(cityListArray));
                        Log.i("cityListKeyArray", String.valueOf(cityListKeyArray));


                        // The lists are filled on the background thread before this runnable
                        // builds the adapter from them on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Row 0 is drawn grey and disabled as the hint, in the same way as
                                // the member spinner.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PersonalDetails.this, android.R.layout.simple_spinner_item, cityListArray) {
                                    @Override
                                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                                        View view = super.getDropDownView(position, convertView, parent);
                                        TextView tv = (TextView) view;
                                        if(position == 0){
                                            // Set the hint text color gray
                                            tv.setTextColor(Color.GRAY);
                                        }
                                        else {
                                            tv.setTextColor(Color.BLACK);
                                        }
                                        return view;
                                    }
                                    @Override
                                    public boolean isEnabled(int position){
                                        if(position == 0)
                                        {
                                            // Disable the first item from Spinner
                                            // First item will be use for hint
                                            return false;
                                        }
                                        else
                                        {
                                            return true;
                                        }
                                    }
                                };
                                // A new adapter is built for each response, replacing the previous
                                // member's city list.
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                spinner2.setAdapter(adapter);

                                // getPos is read when the response arrives, so the stored city of
                                // the member selected at that moment is used.
                                String compareValue = subEmpCityArray.get(getPos);
                                // stringCompare returns 0 only for equal strings, so this branch
                                // handles a member whose stored city was a JSON null: the hint is
                                // selected, cityID cleared, the label hidden and the spinner given
                                // the grey frame with a 15 px top margin.
                                if (stringCompare(compareValue,"null")==0) {
                                    spinner2.setSelection(0);
                                    cityID = null;
                                    textCity.setVisibility(View.GONE);
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spinner2.getLayoutParams();
                                    layoutParams.setMargins(0, 15, 0, 0);
                                    spinner2.setLayoutParams(layoutParams);
                                    cityLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                                } else {
                                    // String.matches treats compareValue as a regular expression
                                    // matched against the whole key. When several keys match, the
                                    // last one wins. When none match, pos stays 0, the placeholder.
                                    pos=0;
                                    for(int i=0;i<cityListKeyArray.size();i++){
                                        if (cityListKeyArray.get(i).matches(compareValue)){
                                            pos=i;
                                            }
                                    }

                                    // With keys ["CityKey","10","12"] and stored city "12", pos
                                    // becomes 2 and description "B" is looked up. getPosition
                                    // returns the first row with that text, so two cities sharing
                                    // a description select the earlier row, while cityID is taken
                                    // from pos.
                                    String compareValue1 = cityListArray.get(pos);
                                    int spinnerPosition = ((ArrayAdapter<String>) spinner2.getAdapter()).getPosition(compareValue1);
                                    spinner2.setSelection(spinnerPosition);
                                    // cityID is what the update request sends as "city". It is set
                                    // here for the stored city (null, as above, when it is not
                                    // listed) and replaced when the user picks another.
                                    cityID = pos == 0 ? null : cityListKeyArray.get(pos);

                                }
                                // Although set after the selection above, this listener still
                                // receives that selection once the spinner lays out. Row 0 is
                                // ignored, so a null cityID stays null; any other row stores its
                                // key.
                                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                                        if (i == 0) {
                                            // disable first item
                                        } else {
                                            // Notify the selected item text
                                            selectedText = adapterView.getItemAtPosition(i).toString();
                                            textCity.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spinner2.getLayoutParams();
                                            layoutParams.setMargins(0, 0, 0, 0);
                                            spinner2.setLayoutParams(layoutParams);
                                            cityLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                            // The key, not the description, is what the update
                                            // requests send as "city".
                                            cityID = cityListKeyArray.get(i);
                                        }

                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

    });
}

    /**
     * Compares character by character and returns the difference of the first unequal chars,
     * otherwise the length difference. "null" against "nul" gives 1, "abc" against "abd" gives -1,
     * and only equal strings give 0. A null argument throws NullPointerException.
     */
    public static int stringCompare(String str1, String str2) {
        int l1 = str1.length();
        int l2 = str2.length();
        int lmin = Math.min(l1, l2);

        for (int i = 0; i < lmin; i++) {
            int str1_ch = str1.charAt(i);
            int str2_ch = str2.charAt(i);

            if (str1_ch !=   str2_ch) {
                return str1_ch - str2_ch;
            }
        }
        // Edge case for strings where one is a prefix of the other
        if (l1 != l2) {
            return l1 - l2;
        }
        else {
            // If none of the above conditions is true,
            // it implies both the strings are equal
            return 0;
        }
    }

    /**
     * Shows the "Updating..." dialog only while getResult is still null, that is before any update
     * or profile response has been stored.
     */
    public void checkLoad() {
        if (getResult == null) {
            showProgress();
        }
    }

    /**
     * Like loader but with a plain message dialog; it also replaces whatever progress held.
     */
    public void showProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage("Updating...");
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Posts the edited fields of the selected member as one JSON string in the multipart form part
     * "data". The ids come from the member selection and cityID from the city spinner, so both
     * must have run for the request to target the intended member and city.
     */
    public void invokeUpdateMemberApiOkHttp() {
        JSONObject requestData = new JSONObject();
            try {
                requestData.put("company", getResources().getString(R.string.company_code_header));
                requestData.put("empTransId", getempTransId);
                requestData.put("polTransId", getempPolTransId);
                requestData.put("polTransSrNo", getempPolTranSrNo);
                requestData.put("civilId", getEmpCivilId);
                requestData.put("mobileNo", mobile_no.getText().toString());
                // JSONObject.put with a null value removes the key, so a null cityID sends no
                // "city" entry at all.
                requestData.put("city", cityID);
                requestData.put("poBox", poBox.getText().toString());
                requestData.put("address", address.getText().toString());
                requestData.put("emailId", email.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The full request JSON, personal fields included, is written to the verbose log.
            Log.v("invoke requestData", "requestData" + requestData);
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            multipartBodyBuilder.setType(MultipartBody.FORM);
            multipartBodyBuilder.addFormDataPart("data", requestData.toString());

        // BODY level logs whole request and response bodies; redactHeader hides the bearer token
        // in those logs.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("Authorization");

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // This post carries the company and bearer token headers but, unlike the city, code and
        // verify requests, no userId header.
        Request request = new Request.Builder()
                .url("https://api.medical-portal.example/medical-mobile/v2/member/updateMember")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization",  "Bearer " + token)
                .post(multipartBodyBuilder.build())
                .build();
        // On failure the trace is printed and showFailure closes the "Updating..." dialog with the
        // exception message.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                e.printStackTrace();
                showFailure(e);

            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // getResult records the raw response so checkLoad can tell that an answer has
                // arrived.
                String resStr = response.body().string();
                getResult = resStr;
               try {
                        // The body must be a JSON object; anything else throws and is handled by
                        // the catch at the end.
                        final JSONObject jsonObject = new JSONObject(resStr);
                       // This call requires a "message" key. Without it a JSONException is thrown,
                       // and the catch below closes the "Updating..." dialog and shows the error.
                       jsonObject.getString("message");

                       // messageType "S" counts as success and triggers a profile reload, and the
                       // "Updating..." dialog stays up until that reload answers. Any other
                       // messageType shows the server message and, on OK, restarts this screen
                       // with its current intent so it parses the stored data again.
                       if (jsonObject.has("messageType")) {
                           if(jsonObject.getString("messageType").equals("S")){
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // runOnUiThread only schedules the next step;
                                       // invokeLoginApiOkHttp enqueues its own call and does not
                                       // block the UI thread.
                                       invokeLoginApiOkHttp();
                                   }
                               });

                           } else {

                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           SweetAlertDialog sweetAlertDialog=  new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                                   .setTitleText("Error!")
                                                   .setContentText(jsonObject.getString("message"))
                                                   .setConfirmText("OK")
                                                   .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                       @Override
                                                       public void onClick(SweetAlertDialog sDialog) {
                                                           sDialog.dismissWithAnimation();
                                                           // finish() followed by startActivity(getIntent())
                                                           // recreates the screen from scratch, discarding the
                                                           // unsent edits.
                                                           progress.dismiss();
                                                           finish();
                                                           startActivity(getIntent());
                                                       }
                                                   });
                                           sweetAlertDialog.show();
                                           sweetAlertDialog.setCancelable(false);
                                           sweetAlertDialog.setCanceledOnTouchOutside(false);
                                           Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                           btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               });
                           }
                       } else {

                           // With no messageType the server message is shown and OK only closes
                           // the dialogs; the screen is not restarted and the edits stay in the
                           // fields.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   try {
                                       SweetAlertDialog sweetAlertDialog=  new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                               .setTitleText("Error!")
                                               .setContentText(jsonObject.getString("message"))
                                               .setConfirmText("OK")
                                               .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                   @Override
                                                   public void onClick(SweetAlertDialog sDialog) {
                                                       progress.dismiss();
                                                       sDialog.dismissWithAnimation();
                                                   }
                                               });
                                       sweetAlertDialog.show();
                                       sweetAlertDialog.setCancelable(false);
                                       sweetAlertDialog.setCanceledOnTouchOutside(false);
                                       Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                       btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }
                           });
                       }

                    } catch (JSONException e) {
                        // Reached for a non-JSON body or a missing "message"; showFailure closes
                        // the dialog and shows the parse error.
                        e.printStackTrace();
                        showFailure(e);
                    }

                }

    });
}
    /**
     * Fetches the current member list and writes the entry whose empMemberId matches the main
     * member back to preferences, so the restart after success shows the data the server saved.
     */
    private void invokeLoginApiOkHttp() {
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .build();
    SharedPreferences prefToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
    String userId = prefToken.getString("userId", null);
    // A GET with the company, userId and bearer token headers and no body.
    Request request = new Request.Builder()
            .url("https://api.medical-portal.example/medical-mobile/v2/login/me")
            .addHeader("company",  getString(R.string.company_code_header))
            .addHeader("userId", userId)
            .addHeader("Authorization",  "Bearer " + token)
            .get()
            .build();
    client.newCall(request).enqueue(new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            // A failure here closes the dialog and shows the error, though the update itself
            // already succeeded.
            showFailure(e);
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            String resStr = response.body().string();
                getResult = resStr;
                // The dialog is closed before parsing, so a parse failure below leaves the screen
                // with no dialog and no message.
                progress.dismiss();
                try {
                    // The body is expected to be a JSON array of member objects; anything else
                    // throws, is only printed, and no success dialog appears.
                    JSONArray payload = new JSONArray(resStr);
                    for (int i = 0; i < payload.length(); i++) {
                        JSONObject member = payload.getJSONObject(i);
                        // Members without empMemberId get a null memID and are skipped by the
                        // check below.
                        if(member.has("empMemberId")){
                            memID = member.getString("empMemberId");
                        } else {
                            memID = null;
                        }
                        // The comparison uses the main member's id read in onCreate, not the
                        // selected member's, so the stored record (dependants included) is
                        // replaced by the main member's entry. empStatus "0" stores it as
                        // in_active_object with status "In-Active"; any other value as
                        // active_object with "Active". A match lacking empStatus throws and ends
                        // the loop before the success dialog. commit() writes synchronously, so
                        // the restart reads the new values.
                        if (memID != null && memID.equals(getEmpMemberId)) {
                            if(member.getString("empStatus").equals("0")){
                                SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                editor.putString("in_active_object", String.valueOf(member));
                                editor.putString("policy_status", "In-Active");
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                editor.putString("active_object", String.valueOf(member));
                                editor.putString("policy_status", "Active");
                                editor.commit();
                            }
                        }
                    }
                    // The success dialog is shown even when no member matched, in which case the
                    // stored object is unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SweetAlertDialog sweetAlertDialog=  new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Update Success!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // OK finishes and restarts this screen, whose onCreate
                                            // reads the status and member object just written.
                                            sDialog.dismissWithAnimation();
                                            finish();
                                            startActivity(getIntent());
                                            progress.dismiss();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);                                }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    });
}

    /**
     * Shows the code-entry dialog sized to the screen width divided by 1.2 (1080 px wide gives 900
     * px) and starts a ten-minute countdown before resending is offered.
     */
    public void showDialogBox(final String msg) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(PersonalDetails.this);
        ViewGroup parent = findViewById(android.R.id.content);
        // The layout is inflated with the content view as parent only to resolve its layout
        // params; it is not attached there.
        View mView = LayoutInflater.from(PersonalDetails.this).inflate(R.layout.otp_dialogue_box, parent, false);
        mBuilder.setView(mView);
        alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.otp_dialog_bg);
        alertDialog.show();

        // The dialog's window attributes are copied, widened and written back after show, when the
        // window exists.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        double width = Resources.getSystem().getDisplayMetrics().widthPixels/1.2;
        layoutParams.width = (int) width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Back presses cannot close the dialog; it closes through resend, or when the screen
        // restarts after a successful update.
        alertDialog.setCancelable(false);

        final TextInputEditText editText = alertDialog.findViewById(R.id.editTextDialogUserInput);
        final TextView textView = alertDialog.findViewById(R.id.resendSecsText);
        // Ticks every second for 600000 ms; the label splits the remainder into whole minutes and
        // leftover seconds, so 125000 ms shows "2 min, 5 sec". When it ends the countdown text is
        // hidden and the resend button and text appear.
        new CountDownTimer(10 * 60000, 1000) {
            public void onTick(long millisUntilFinished) {
                textView.setText("Resend OTP will be enabled after " + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }
            public void onFinish() {
                textView.setVisibility(View.GONE);
                alertDialog.findViewById(R.id.resendBtn).setVisibility(View.VISIBLE);
                alertDialog.findViewById(R.id.resendtext).setVisibility(View.VISIBLE);
            }
        }.start();
        // An empty code only shows a toast; any other input is sent to verifyOTPApi, which shows
        // its own loader.
        alertDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(), "Enter the OTP", Toast.LENGTH_LONG).show();
                }
                else{
                    verifyOTPApi(editText.getText().toString());
                }
            }
        });
        // Resend closes this dialog, shows the loading overlay and requests a new code; a
        // successful reply opens a new dialog with a fresh countdown.
        alertDialog.findViewById(R.id.resendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                loader();
                sendOTPApi();
            }
        });
    }
    /**
     * Asks the server to send a one-time code for the entered mobile and email. A "message" key is
     * required in the reply: without it the JSONException is only printed after the dialog was
     * dismissed, and nothing else is shown.
     */
    public void sendOTPApi() {
        SharedPreferences prefToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = prefToken.getString("userId", null);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("company", getResources().getString(R.string.company_code_header));
            // The mobile and email are read from the fields as typed; memberId is the userId
            // stored in the TokenApi preferences.
            requestData.put("mobileNo", mobile_no.getText().toString());
            requestData.put("emailId", email.getText().toString());
            requestData.put("memberId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("Authorization");
        // Same client setup as the update request: five-minute timeouts and body logging with the
        // Authorization header redacted.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, requestData.toString());
        Request request = new Request.Builder()
                .url("https://api.medical-portal.example/medical-mobile/v2/member/otp")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization",  "Bearer " + token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String resStr = response.body().string();
                // progress is dismissed before parsing, so the code dialog or error dialog below
                // appears after the loading dialog is gone.
                progress.dismiss();
                try {
                    JSONObject payloadobj = new JSONObject(resStr);
                    final String msg = payloadobj.getString("message");
                    // messageType "S" opens the code-entry dialog; any other messageType, or none,
                    // shows the server message in an error dialog.
                    if (payloadobj.has("messageType")) {
                        if(payloadobj.getString("messageType").equals("S")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogBox(msg);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetAlertDialog= new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(payloadobj.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        progress.dismiss();
                                                    }
                                                });
                                        sweetAlertDialog.show();
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                        Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SweetAlertDialog sweetAlertDialog= new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(payloadobj.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    progress.dismiss();
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    sweetAlertDialog.show();
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                                    Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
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

            } });
    }
    /**
     * Submits the same fields as the direct update plus the entered otp, to the same update
     * endpoint. It first shows the loading overlay, sends the userId preference as civilId instead
     * of the member's civil id, and adds the userId header.
     */
    public void verifyOTPApi(String otp) {
        loader();
        SharedPreferences prefToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = prefToken.getString("userId", null);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("company", getResources().getString(R.string.company_code_header));
            requestData.put("empTransId", getempTransId);
            requestData.put("polTransId", getempPolTransId);
            requestData.put("polTransSrNo", getempPolTranSrNo);
            // civilId here comes from the TokenApi userId preference, not from the member record
            // parsed in onCreate.
            requestData.put("civilId", userId);
            requestData.put("mobileNo", mobile_no.getText().toString());
            requestData.put("emailId", email.getText().toString());
            requestData.put("otp", otp);
            // As in the direct update, a null cityID drops the "city" key from the JSON.
            requestData.put("city", cityID);
            requestData.put("poBox", poBox.getText().toString());
            requestData.put("address", address.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON travels as the single multipart form part "data", the same shape the direct
        // update uses.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("data", requestData.toString());
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("Authorization");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        Request request = new Request.Builder()
                .url("https://api.medical-portal.example/medical-mobile/v2/member/updateMember")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization",  "Bearer " + token)
                .post(multipartBodyBuilder.build())
                .build();
        // The reply is handled like the direct update's, but an error here does not restart the
        // screen.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String resstr = response.body().string();
                // On success the profile is reloaded through invokeLoginApiOkHttp, which shows the
                // success dialog and restarts the screen; any other outcome shows the server
                // message and leaves the code dialog open, so another code can be entered.
                progress.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(resstr);
                        // A missing "message" throws before any branch; the catch only prints it,
                        // so the overlay is already closed and no message is shown.
                        jsonObject.getString("message");
                        if (jsonObject.has("messageType")) {
                            // "S" is the only messageType treated as success, matching the direct
                            // update and the code request.
                            if (jsonObject.getString("messageType").equals("S")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeLoginApiOkHttp();
                                    }
                                });
                            } else {
                                // The server's message is shown as sent; OK closes the error
                                // dialog and dismisses whatever progress holds.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            SweetAlertDialog sweetAlertDialog= new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error!")
                                                    .setContentText(jsonObject.getString("message"))
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            progress.dismiss();
                                                        }
                                                    });
                                            sweetAlertDialog.show();
                                            sweetAlertDialog.setCancelable(false);
                                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetAlertDialog= new SweetAlertDialog(PersonalDetails.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        progress.dismiss();
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                });
                                        sweetAlertDialog.show();
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                        Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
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
}
