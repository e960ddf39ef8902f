/*
 * Lets a member view and change the bank account on record for their policy, starting from a JSON
 * member record cached in the "store_details" shared preferences. onCreate applies the saved
 * language, picks the active or inactive record by the stored policy status, fills parallel lists
 * for the member and each dependant, prefills the bank fields and wires validation on the update
 * button. Depending on the flavor string, a valid form is either posted straight to the update
 * endpoint or first triggers an OTP request, an OTP dialog and then an update that carries the
 * code. A separate cheque path picks a camera or gallery file, compresses it, uploads it as
 * multipart form data and then reloads the stored cheque image. A successful update writes the
 * returned record back to preferences and either opens claims submission or reloads this screen,
 * depending on how the screen was opened.
 */
package com.gartalin.devicebee.SideMenu;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.ClaimsSubmission;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.FileUtilsCustom;
import com.gartalin.devicebee.DependentBankDetails;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity {
    private static final String Locale_Preference = "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    private static SharedPreferences.Editor editor;
    private static Locale myLocale;
    LinearLayout backLayout;
    ImageView backArrow;
    Button updateProfileData, updateBankData, updateDependantBankData;
    TextView updateLayout;
    ScrollView bank_scroll, personal_scroll;
    LinearLayout memberLayout, fileLayout1, cityLayout, updateImage;
    String claim_status;
    TextInputEditText address, email, mobile_no, acc_num, city, poBox, bank_name, iban, Location, re_account_no;
    TextView userName, expiryDate, bank_deatils, textCity, textMember, personal;
    PorterShapeImageView profileimg;
    String str;
    Spinner spinner, spinner2;
    String roleID;
    String bankName;
    String bankAccNo;
    String bankBranch;
    String bankSwiftCode;
    String dfltCountry;
    TextInputLayout layout4, layout5;
    Uri photoURI;
    Bitmap bitmap = null;
    String civilId, passID;
    String empName;
    String empMobileNo;
    String empEmailId;
    String empAddr01;
    String empCity;
    String empPoBox;
    /**
     * Parallel per-person lists filled in onCreate: the primary member first, then each dependant
     * in JSON order. Only subEmpNameArray starts with the "Select Member*" placeholder, so index i
     * in the name list matches index i-1 in every other list; anything that indexes them together
     * must keep that offset.
     */
    List<String> subEmpMailArray = new ArrayList<>();
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpPoBoxArray = new ArrayList<>();
    List<String> subEmpMobilerray = new ArrayList<>();
    List<String> subEmpAddrArray = new ArrayList<>();
    List<String> subEmpCityArray = new ArrayList<>();
    List<String> cityListArray = new ArrayList<>();
    List<String> cityListKeyArray = new ArrayList<>();
    String cityKey;
    String cityValue;
    String cityID;
    String Blang;
    int pos;
    /**
     * Request code for the camera capture started by dispatchTakePictureIntent. onActivityResult
     * treats any successful result whose code is not REQUEST_CODE as a camera capture and reads
     * the image from photoURI.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    String currentPhotoPath;
    String lang_en;
    String lang_ar;
    String lang;
    String appId;
    String flavor;
    String displayName;
    int getPos;
    /**
     * Transaction identifiers for the member and dependants, kept in step with the name list
     * described above, with the same one-entry offset.
     */
    List<String> subEmpTransIdArray = new ArrayList<>();
    List<String> subEmpPolTransIdArray = new ArrayList<>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<>();

    String subEmpTransId;
    String subEmpPolTransId;
    String subEmpPolTranSrNo;

    /**
     * The progress dialog currently on screen. showProgress and loader each replace it with a new
     * instance, and the network callbacks dismiss whichever instance the field holds when they
     * run, so only the most recently created dialog is closed by them.
     */
    ProgressDialog progress;
    String status;
    /**
     * The parsed member record from preferences; onCreate reads every member, bank and dependant
     * value out of it.
     */
    JSONObject obj;
    /**
     * The OTP entry dialog, kept in a field so the success handler of the OTP update can close it
     * once the update is confirmed.
     */
    AlertDialog alertDialog;
    private String token;
    /**
     * get_intent_result holds the "bankDetails" intent extra; the value "updateBankDetail" marks a
     * launch from the claims flow and decides both claim_status and where the back action goes.
     */
    String get_intent_result, getEmpPoBox, getEmpCivilId;
    ProgressDialog progressDialog;


    /**
     * Request code for the gallery picker; onActivityResult routes results with this code to the
     * gallery branch.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * JPEG quality from 0 to 100 passed to Bitmap.compress, chosen from the file size in
     * onActivityResult: 100 below 5 MB, 80 from 5 to under 7, 60 from 7 to under 10, and 50 at 10
     * MB or more.
     */
    int compress_value;
    String resultPath;
    String setType;
    String acCode;
    String acDesc;

    String subEmpName;
    String subEmpEmailId;
    String subEmpMobileNo;
    String subEmpAddr01;
    String subEmpCity;
    /**
     * Raw text of the most recent update or upload response. It starts null, and checkLoad shows a
     * progress dialog only while it is still null.
     */
    String getResult;
    private byte[] store;
    ImageView ic_attach;
    final char[] delimiters = {' ', '_'};
    private byte[] fileBytes;
    /**
     * Attachment state for uploadImage, which sends byteString entry i under the name fileName
     * entry i; fileType and fileSizeList record the MIME type and whole megabytes of picked files.
     */
    List<String> fileType = new ArrayList<>();
    List<String> fileName = new ArrayList<>();
    List<byte[]> byteString = new ArrayList<>();
    List<Integer> fileSizeList = new ArrayList<>();
    /**
     * Reset to zero at the end of every successful activity result.
     */
    int sum = 0;
    /**
     * Identifiers of the primary member, read from the record in onCreate and sent in every update
     * and upload body.
     */
    String getempTransId, getempPolTransId, getempPolTranSrNo;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "language" preference selects Arabic only when it equals "ar"; an empty or missing
        // value leaves the system locale in place.
        SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = languagePrefs.getString("language", "");
        // Arabic is applied before the layout is inflated.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration configuration = this.getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_bank_details);

        progressDialog = new ProgressDialog(this);


        // appId is the prefix of the FileProvider authority, so camera captures use appId +
        // ".fileprovider" and that authority has to be declared for the app.
        appId = "com.gartalin.devicebee.qlm";
        SharedPreferences api_pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
        // The bearer token from the "TokenApi" preferences is sent as the Authorization header on
        // every request made from this screen.
        token = api_pref.getString("token", null);

        Intent intent = getIntent();
        SharedPreferences sh_ref = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        status = sh_ref.getString("policy_status", null);
        // The caller must pass the "bankDetails" extra; equals is called on it directly here and
        // again in onBackPressed.
        get_intent_result = intent.getStringExtra("bankDetails");
        if (get_intent_result.equals("updateBankDetail")) {

            // commit writes synchronously, so the read of "claim_status" a few lines later already
            // sees the value chosen here: "fromClaim" when opened from claims, "fromBank"
            // otherwise.
            SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
            editor.putString("claim_status", "fromClaim");
            editor.commit();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
            editor.putString("claim_status", "fromBank");
            editor.commit();
        }
        // Because a value was just committed, the "fromBank" fallback below applies only if the
        // stored value comes back null.
        SharedPreferences sh_ref2 = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        claim_status = sh_ref2.getString("claim_status", null);
        if (claim_status != null) {
            claim_status = sh_ref2.getString("claim_status", null);
        } else {
            claim_status = "fromBank";
        }
        // The stored policy status must be present; "Active" selects the "active_object" record
        // and any other value selects "in_active_object". Both branches parse the same keys in the
        // same order.
        if (status.equals("Active")) {
            this.subEmpNameArray.add("Select Member*");
            String active_object = sh_ref.getString("active_object", null);
            try {
                // Required keys are read with getString, so a missing key throws into the catch
                // below and leaves every field after it unset. A JSON null comes back from
                // getString as the string "null", which the prefill code further down turns into
                // an empty field.
                obj = new JSONObject(active_object);
                roleID = obj.getString("empYnDesc");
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
                // The bank keys are optional: has() guards each one, and an absent key leaves the
                // field null so the text view shows nothing.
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
                // The primary member goes in at index 1 of the name list, after the placeholder,
                // and at index 0 of all the other lists.
                this.subEmpNameArray.add(empName);
                this.subEmpTransIdArray.add(getempTransId);
                this.subEmpPolTransIdArray.add(getempPolTransId);
                this.subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                this.subEmpPoBoxArray.add(empPoBox);
                this.subEmpMailArray.add(empEmailId);
                this.subEmpMobilerray.add(empMobileNo);
                this.subEmpAddrArray.add(empAddr01);
                this.subEmpCityArray.add(empCity);

                JSONArray arr = obj.getJSONArray("dependants");
                // After this loop subEmpName holds the last dependant's name, or stays null when
                // there are none. Code below uses that to decide whether the dependant button is
                // shown.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject dependant = arr.getJSONObject(i);
                    subEmpName = dependant.getString("empName");
                    subEmpTransId = dependant.getString("empTransId");
                    subEmpPolTransId = dependant.getString("empPolTransId");
                    subEmpPolTranSrNo = dependant.getString("empPolTranSrNo");
                    // empPoBox is reused for each dependant here, so after the loop it holds the
                    // last dependant's PO box instead of the member's own value.
                    empPoBox = dependant.getString("empPoBox");
                    subEmpEmailId = dependant.getString("empEmailId");
                    subEmpMobileNo = dependant.getString("empMobileNo");
                    subEmpAddr01 = dependant.getString("empAddr01");
                    subEmpCity = dependant.getString("empCity");
                    this.subEmpNameArray.add(subEmpName);
                    this.subEmpTransIdArray.add(subEmpTransId);
                    this.subEmpPolTransIdArray.add(subEmpPolTransId);
                    this.subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                    this.subEmpPoBoxArray.add(empPoBox);
                    this.subEmpMailArray.add(subEmpEmailId);
                    this.subEmpMobilerray.add(subEmpMobileNo);
                    this.subEmpAddrArray.add(subEmpAddr01);
                    this.subEmpCityArray.add(subEmpCity);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // Mirrors the active branch exactly but reads the record saved under
            // "in_active_object".
            this.subEmpNameArray.add("Select Member*");
            String in_active_object = sh_ref.getString("in_active_object", null);
            try {
                obj = new JSONObject(in_active_object);
                roleID = obj.getString("empYnDesc");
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
                this.subEmpNameArray.add(empName);

                this.subEmpTransIdArray.add(getempTransId);
                this.subEmpPolTransIdArray.add(getempPolTransId);
                this.subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                this.subEmpPoBoxArray.add(empPoBox);
                subEmpMailArray.add(empEmailId);
                this.subEmpMobilerray.add(empMobileNo);
                this.subEmpAddrArray.add(empAddr01);
                this.subEmpCityArray.add(empCity);
                // The "dependants" array is required; if it is missing the member entries are
                // already in the lists but the getJSONArray call throws into the catch.
                JSONArray arr = obj.getJSONArray("dependants");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject dependant = arr.getJSONObject(i);
                    subEmpName = dependant.getString("empName");

                    subEmpTransId = dependant.getString("empTransId");
                    subEmpPolTransId = dependant.getString("empPolTransId");
                    subEmpPolTranSrNo = dependant.getString("empPolTranSrNo");
                    empPoBox = dependant.getString("empPoBox");
                    subEmpEmailId = dependant.getString("empEmailId");
                    subEmpMobileNo = dependant.getString("empMobileNo");
                    subEmpAddr01 = dependant.getString("empAddr01");
                    subEmpCity = dependant.getString("empCity");
                    this.subEmpNameArray.add(subEmpName);
                    this.subEmpTransIdArray.add(subEmpTransId);
                    this.subEmpPolTransIdArray.add(subEmpPolTransId);
                    this.subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                    this.subEmpPoBoxArray.add(empPoBox);
                    subEmpMailArray.add(subEmpEmailId);
                    this.subEmpMobilerray.add(subEmpMobileNo);
                    this.subEmpAddrArray.add(subEmpAddr01);
                    this.subEmpCityArray.add(subEmpCity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bank_name = findViewById(R.id.bank_name);
        acc_num = findViewById(R.id.acc_num);
        Location = findViewById(R.id.Location);
        iban = findViewById(R.id.iban);
        updateBankData = findViewById(R.id.updateBankData);
        updateDependantBankData = findViewById(R.id.updateDependantBankData);

        fileLayout1 = findViewById(R.id.fileLayout1);

        ic_attach = findViewById(R.id.ic_attach);

        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);

        // flavor is fixed to "qlm" here. "qlm" keeps the IBAN field and the direct update; "oqic"
        // shows the cheque attachment and the re-account field and goes through the OTP flow.
        flavor = "qlm";

        re_account_no = findViewById(R.id.re_account_no);

        // For any flavor other than "oqic" the attachment row and layout5 are hidden. For "oqic"
        // the stored cheque image is fetched at once and layout5 replaces layout4.
        if (!flavor.equals("oqic")) {
            fileLayout1.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }
        if (flavor.equals("oqic")) {

            invokeImageApiOkHttp();
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.VISIBLE);
        }


        // Tapping the attachment row asks for any missing permissions and opens the source chooser
        // straight away; each option in the chooser checks its own permission again before
        // launching.
        fileLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStoragePermissionGranted();
                fileAttach(false);
            }
        });

        // roleID "0" makes the bank fields read-only and hides the attachment image and the update
        // button, except under the "oqic" flavor.
        if (roleID.equalsIgnoreCase("0")) {
            if (!flavor.equals("oqic")) {
                bank_name.setEnabled(false);
                acc_num.setEnabled(false);
                Location.setEnabled(false);
                iban.setEnabled(false);
                ic_attach.setVisibility(View.INVISIBLE);
                updateBankData.setVisibility(View.INVISIBLE);
            }
        }

        //hide button if there is no dependent
        if (flavor.equalsIgnoreCase("qlm")) {
            // Only the last parsed dependant's name is checked, so a single named dependant is
            // enough to show the button; the string "null" counts as no dependant.
            if (roleID.equalsIgnoreCase("1") && subEmpName != null && !subEmpName.equals("null")) {
                updateDependantBankData.setVisibility(View.VISIBLE);
            } else {
                updateDependantBankData.setVisibility(View.GONE);
            }
        } else {
            updateDependantBankData.setVisibility(View.GONE);
        }


        updateDependantBankData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dependant screen is started for a result with request code 1.
                Intent intent = new Intent(BankDetails.this, DependentBankDetails.class);
                startActivityForResult(intent, 1);
            }
        });

        backArrow = findViewById(R.id.backArrow);

        // The back arrow is flipped for Arabic, whose locale was applied before the layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }


        backLayout = findViewById(R.id.backLayout);
        // The custom back control calls onBackPressed, so it follows the same navigation rules as
        // the system back action.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A JSON null arrives as the string "null" and is shown as an empty field; an absent key
        // leaves bankName null, which also shows an empty field.
        if ("null".equals(bankName)) {
            bank_name.setText(null);
        } else {
            bank_name.setText(bankName);
        }

        // The re-account field is prefilled with the same stored number, so an unchanged account
        // already passes the match check used by the OTP path.
        if ("null".equals(bankAccNo)) {
            acc_num.setText(null);
            re_account_no.setText(null);
        } else {
            acc_num.setText(bankAccNo);
            re_account_no.setText(bankAccNo);
        }

        if ("null".equals(bankBranch)) {
            Location.setText(null);
        } else {
            Location.setText(bankBranch);
        }

        if ("null".equals(bankSwiftCode)) {
            iban.setText(null);
        } else {
            iban.setText(bankSwiftCode);
        }

        // Checks run in a fixed order: bank name, account number, location, then the
        // flavor-specific fields. The first empty field shows a non-cancelable warning and takes
        // focus, and no request is sent until every check passes.
        updateBankData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bank_name.getText().toString().isEmpty()) {
                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                            SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                            ("Please Enter Bank Name").setConfirmText("OK").setConfirmClickListener
                            (new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    sweetalert.show();
                    sweetalert.setCancelable(false);
                    sweetalert.setCanceledOnTouchOutside(false);
                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    bank_name.requestFocus();

                } else if (acc_num.getText().toString().isEmpty()) {
                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                            SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                            ("Please Enter Account Number").setConfirmText("OK").setConfirmClickListener
                            (new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    sweetalert.show();
                    sweetalert.setCancelable(false);
                    sweetalert.setCanceledOnTouchOutside(false);
                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    acc_num.requestFocus();
                } else if (Location.getText().toString().isEmpty()) {
                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                            SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                            ("Please Enter Bank Location").setConfirmText("OK").setConfirmClickListener
                            (new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    sweetalert.show();
                    sweetalert.setCancelable(false);
                    sweetalert.setCanceledOnTouchOutside(false);
                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    Location.requestFocus();
                } else if (flavor.equalsIgnoreCase("qlm")) {
                    if (iban.getText().toString().isEmpty()) {
                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                                ("Please Enter IBAN").setConfirmText("OK").setConfirmClickListener
                                (new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        sweetalert.show();
                        sweetalert.setCancelable(false);
                        sweetalert.setCanceledOnTouchOutside(false);
                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                        iban.requestFocus();
                    } else {
                        checkLoad();
                        invokeUpdateBankApiOkHttp();
                    }

                } else {
                    // Other flavors require the re-account field to equal the account number
                    // ignoring case, so "ab12" and "AB12" match. Passing the checks only requests
                    // an OTP; the actual update is sent from the OTP dialog.
                    if (re_account_no.getText().toString().isEmpty()) {
                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                                ("Please Enter Re-Account No").setConfirmText("OK").setConfirmClickListener
                                (new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        sweetalert.show();
                        sweetalert.setCancelable(false);
                        sweetalert.setCanceledOnTouchOutside(false);
                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                        re_account_no.requestFocus();
                    } else if (!re_account_no.getText().toString().equalsIgnoreCase(acc_num.getText().toString())) {
                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                SweetAlertDialog.WARNING_TYPE).setTitleText("Warning!").setContentText
                                ("Account No and Re-Account No did not match").setConfirmText("OK").setConfirmClickListener
                                (new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        sweetalert.show();
                        sweetalert.setCancelable(false);
                        sweetalert.setCanceledOnTouchOutside(false);
                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                        re_account_no.requestFocus();
                    } else {
                        sendOTPApi();
                    }
                }
            }
        });

    }

    /**
     * Asks the server to send an OTP to the member's mobile number and email. The "userId" value
     * from the "TokenApi" preferences is used both as the body's memberId and as the userId
     * header. A response whose messageType is "S" opens the OTP dialog; another messageType shows
     * an error whose confirm button closes this screen; a response without messageType shows an
     * error and stays on the screen.
     */
    public void sendOTPApi() {

        showProgress();
        SharedPreferences sharedpreferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String civilId = sharedpreferences.getString("userId", null);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("company", getResources().getString(R.string.company_code_header));
            jsonBody.put("mobileNo", empMobileNo);
            jsonBody.put("emailId", empEmailId);
            jsonBody.put("memberId", civilId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is built debuggable;
        // otherwise the interceptor logs nothing. Every request method in this class sets up
        // logging the same way.
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // A new client is built per call, with five-minute connect, write and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(logging).build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonBody.toString());
        Request request = new Request.Builder().url("https://www.api.memberportal.example/medical-mobile/v2/member/otp").addHeader("Content-Type", " application/json").addHeader("company", getString(R.string.company_code_header)).addHeader("userId", civilId).addHeader("Authorization", "Bearer " + token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(@NonNull final Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so the body is read here and
                // every dialog is created inside runOnUiThread.
                final String responseText = response.body().string();
                progress.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(responseText);
                    // A response without "message" throws into the outer catch, so no dialog
                    // appears and the progress dialog was already dismissed just above.
                    final String msg = jsonObject.getString("message");
                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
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
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                progress.dismiss();
                                                finish();
                                            }
                                        });
                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
                                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                            SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            progress.dismiss();
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    sweetalert.show();
                                    sweetalert.setCancelable(false);
                                    sweetalert.setCanceledOnTouchOutside(false);
                                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
     * Shows the OTP entry dialog at a fixed width, not cancelable by the back action. A ten-minute
     * countdown hides the resend control until it ends. Submit sends the entered code through
     * invokeUpdateBankApiOkHttpwithOTP and leaves the dialog open; resend closes it and requests a
     * new code, which opens a fresh dialog on success.
     */
    public void showDialogBox(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.otp_dialogue_box, viewGroup, false);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.otp_dialog_bg);
        alertDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        // Width is the full screen width divided by 1.2; for example 1080 px wide gives 900 px.
        int screenWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);
        params.width = screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        alertDialog.setCancelable(false);

        final TextInputEditText inputEditText = alertDialog.findViewById(R.id.editTextDialogUserInput);
        final TextView otpText = alertDialog.findViewById(R.id.resendSecsText);

        // 600000 ms is ten minutes, with a tick every 1000 ms.
        new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes come from the whole remaining time and seconds from what is left over;
                // 125000 ms left gives 2 minutes and 125 - 120 = 5 seconds, shown as "2 min, 5
                // sec".
                otpText.setText("Resend OTP will be enabled after " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // When the countdown ends its text is removed and the resend button and its label are
            // shown.
            public void onFinish() {
                otpText.setVisibility(View.GONE);
                alertDialog.findViewById(R.id.resendBtn).setVisibility(View.VISIBLE);
                alertDialog.findViewById(R.id.resendtext).setVisibility(View.VISIBLE);
            }
        }.start();

        alertDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty entry is rejected; spaces or a wrong code are sent to the server,
                // which decides.
                if (inputEditText.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Enter the OTP", Toast.LENGTH_LONG).show();
                } else {
                    invokeUpdateBankApiOkHttpwithOTP(inputEditText.getText().toString());
                }
            }
        });

        // Resend closes this dialog, shows the full-screen loader and calls sendOTPApi, which
        // opens its own progress dialog and, on success, a new OTP dialog with a restarted
        // countdown.
        alertDialog.findViewById(R.id.resendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                loader();
                sendOTPApi();
            }
        });

    }

    /**
     * Posts the bank fields together with the OTP to the update endpoint, reading identifiers from
     * the fields set in onCreate and values from the form. On success the server's returned record
     * replaces the cached one and the screen navigates according to claim_status; on an error the
     * OTP dialog stays open so another code can be tried.
     */
    public void invokeUpdateBankApiOkHttpwithOTP(String otp) {
        showProgress();
        SharedPreferences sharedpreferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String civilId = sharedpreferences.getString("userId", null);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("company", getResources().getString(R.string.company_code_header));
            jsonBody.put("empTransId", getempTransId);
            jsonBody.put("polTransId", getempPolTransId);
            jsonBody.put("polTransSrNo", getempPolTranSrNo);
            // In this path bankSwiftCode carries the re-account field's text, while
            // invokeUpdateBankApiOkHttp sends the IBAN field under the same key.
            jsonBody.put("bankSwiftCode", re_account_no.getText().toString());
            jsonBody.put("bankCode", bank_name.getText().toString());
            jsonBody.put("bankAcNo", acc_num.getText().toString());
            jsonBody.put("bankBranch", Location.getText().toString());
            jsonBody.put("otp", otp);
            jsonBody.put("mobileNo", empMobileNo);
            jsonBody.put("emailId", empEmailId);
            jsonBody.put("civilId", civilId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(logging).build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonBody.toString());
        Request request = new Request.Builder().url("https://www.api.memberportal.example/medical-mobile/v2/member/updateMemberBank").addHeader("Content-Type", " application/json").addHeader("company", getString(R.string.company_code_header)).addHeader("userId", civilId).addHeader("Authorization", "Bearer " + token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(@NonNull final Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                // Storing the response marks that an update reply has arrived, which stops
                // checkLoad from opening another progress dialog later.
                getResult = responseText;
                try {
                    final JSONObject jsonObject = new JSONObject(responseText);
                    String msg = jsonObject.getString("message");
                    if (jsonObject.has("messageType")) {
                        // Only messageType "S" counts as success; any other value, or its absence,
                        // is shown as an error with the server's message.
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    // From the claims flow: confirming closes the OTP dialog,
                                    // saves the returned record and opens claims submission, with
                                    // this screen left on the back stack.
                                    if (claim_status.equals("fromClaim")) {
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.SUCCESS_TYPE).setTitleText("Update Success!").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                alertDialog.dismiss();
                                                sDialog.dismissWithAnimation();
                                                try {
                                                    // empStatus "0" stores the whole response as
                                                    // "in_active_object" with policy status "In-Active";
                                                    // any other value stores it as "active_object" with
                                                    // "Active". onCreate later parses this stored
                                                    // response as the member record. A missing empStatus
                                                    // skips the save, but navigation still happens.
                                                    if (jsonObject.getString("empStatus").equals("0")) {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("in_active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "In-Active");
                                                        editor.commit();
                                                    } else {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "Active");
                                                        editor.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Intent intent = new Intent(BankDetails.this, ClaimsSubmission.class);

                                                startActivity(intent);
                                            }
                                        });

                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);

                                    } else {
                                        // From the bank menu: confirming saves the returned
                                        // record, then finishes and relaunches this screen with
                                        // its original intent, so onCreate reads the updated
                                        // record.
                                        progress.dismiss();
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.SUCCESS_TYPE).setTitleText("Update Success!").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                try {
                                                    if (jsonObject.getString("empStatus").equals("0")) {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("in_active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "In-Active");
                                                        editor.commit();
                                                    } else {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "Active");
                                                        editor.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // finish comes before startActivity so the old
                                                // instance is removed and the new one takes its
                                                // place with the same "bankDetails" extra.
                                                finish();
                                                startActivity(getIntent());

                                            }
                                        });
                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    }
                                }

                            });
                        } else {
                            // An error reply leaves the OTP dialog and progress dialog up until
                            // the error is confirmed; only then is the progress dialog dismissed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                progress.dismiss();
                                            }
                                        });
                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }
                    } else {
                        // Replies without messageType are shown the same way, with the server's
                        // message as the text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                            SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            progress.dismiss();
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    sweetalert.show();
                                    sweetalert.setCancelable(false);
                                    sweetalert.setCanceledOnTouchOutside(false);
                                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
     * Runs the default back handling, then opens claims submission when the screen came from the
     * claims flow or the dashboard otherwise, and finishes so this screen is not kept behind the
     * new one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (get_intent_result.equals("updateBankDetail")) {
            Intent intent = new Intent(BankDetails.this, ClaimsSubmission.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(BankDetails.this, DashboardActivity.class));
            finish();
        }

    }

    /**
     * Shows a non-cancelable, full-screen spinner using the loading_screen layout on a transparent
     * background, and replaces the progress field so later dismiss calls close this dialog.
     */
    public void loader() {
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


    }

    /**
     * Shows the "Updating..." dialog only while no update or upload response has been stored;
     * after the first reply in this instance, further direct updates open no new progress dialog.
     */
    public void checkLoad() {
        if (getResult == null) {
            showProgress();
        }

    }

    /**
     * On API 23 and above this returns true only when write storage, read storage and camera are
     * all granted; otherwise it requests all three with request code 1 and returns false at once,
     * before the user answers. Below API 23 it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Opens the chooser for the cheque source. Each option closes the chooser first; camera and
     * gallery each check their own permission, and when it is missing they show a toast and ask
     * for the permissions again instead of launching.
     */
    public void fileAttach(boolean backImg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.showdialog, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        alertDialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        int screenWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);
        params.width = screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // The camera option starts capture only when CAMERA is granted.
        alertDialog.findViewById(R.id.ic_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent(backImg);

                } else {
                    Toast.makeText(v.getContext(), "Camera permission not granted", Toast.LENGTH_SHORT).show();
                    isStoragePermissionGranted();
                }
            }
        });

        // The gallery option needs READ_EXTERNAL_STORAGE and opens a content picker limited to
        // images, with REQUEST_CODE so onActivityResult takes the gallery branch.
        alertDialog.findViewById(R.id.ic_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Toast.makeText(v.getContext(), "Storage permission not granted", Toast.LENGTH_SHORT).show();
                    isStoragePermissionGranted();
                }
            }

        });

        // Submit only closes the chooser; nothing is sent from here.
        alertDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Starts a camera capture only when some app can handle it. The photo is written to a new temp
     * file exposed through the FileProvider, and photoURI is kept so onActivityResult can read the
     * captured image. If the file cannot be created, nothing is launched and no message is shown.
     */
    private void dispatchTakePictureIntent(boolean backImg) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();

            } catch (IOException ex) {

            }
            // EXTRA_OUTPUT tells the camera app to write the full-size image to photoURI instead
            // of returning a thumbnail.
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this, appId + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty file named "JPEG_" + a yyyyMMdd_HHmmss timestamp + "_" plus a unique suffix
     * from createTempFile, ending in ".jpg", in the app's own pictures directory, and records its
     * absolute path in currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0) {
            if (permissions.length == grantResults.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
            }
        }
    }

    /**
     * Handles picked and captured files. A gallery pick chooses a JPEG quality from the file size,
     * compresses images or reads other files as raw bytes, records the MIME type, name and size,
     * and uploads. A camera capture is compressed twice, first to measure and then at the chosen
     * quality, and then uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("requestCode", String.valueOf(requestCode));
        // Cancelled or failed pickers leave all file lists unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {

                // The gallery branch reads data.getData(), so a successful result must carry the
                // picked URI.
                Uri selectedFileUri = data.getData();

                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                // The MIME type reported by the provider decides below whether the file is decoded
                // as an image or read as raw bytes.
                String getfileType = contentResolver.getType(selectedFileUri);
                fileType.add(getfileType);
                resultPath = FileUtilsCustom.getPath(this, selectedFileUri);
                File file = new File(resultPath);
                long fileLength = file.length();
                // The size string is split on the space into a number and a unit; for example "8
                // MB" gives "8" and "MB".
                String fileSizeText = bytesIntoHumanReadable(fileLength);
                String[] fileSizeParts = fileSizeText.split(" ");
                for (int i = 0; i < fileSizeParts.length; i++) {
                }
                // Tiers by whole megabytes: 3 MB keeps quality 100, 6 MB gives 80, 8 MB gives 60
                // and 12 MB gives 50. Sizes of 1 MB and above are truncated, so a 6.9 MB file
                // reads as 6 and gets 80.
                if (fileSizeParts[1].equals("MB")) {
                    Double value = Double.parseDouble(fileSizeParts[0]);
                    if (value < 5) {
                        compress_value = 100;
                    } else if (value >= 5 && value < 7) {
                        compress_value = 80;
                    } else if (value >= 7 && value < 10) {
                        compress_value = 60;
                    } else if (value >= 10) {
                        compress_value = 50;
                    }
                } else {
                    compress_value = 100;
                }

                // Images are decoded and re-encoded as JPEG at the chosen quality. The bytes are
                // appended to byteString without clearing it and also written to the Downloads
                // copy.
                if (getfileType.startsWith("image/")) {

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedFileUri);
                        Bitmap sourceBitmap;
                        sourceBitmap = new BitmapDrawable(getResources(), bitmap).getBitmap();
                        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();

                        // Quality 100 keeps the most detail; lower values give smaller JPEG
                        // output.
                        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compress_value, jpegStream);
                        fileBytes = jpegStream.toByteArray();

                        String[] sizeParts = bytesIntoHumanReadable(fileBytes.length).split(" ");

                        if (sizeParts[1].equals("MB")) {
                            int sizeMb = Integer.parseInt(sizeParts[0]);
                            fileSizeList.add(sizeMb);
                        }

                        // BitmapDrawable.getBitmap returns the same bitmap it wraps, so recycling
                        // here also frees the pixels held in the bitmap field once the bytes have
                        // been taken.
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }

                        // Appending means earlier image picks stay in the list and are uploaded
                        // again with this one.
                        byteString.add(fileBytes);
                        writeResponseBodyToDisk(fileBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For non-image files the path is resolved again; when no path comes back, the
                    // content is copied into the cache directory under the document id and that
                    // copy is read instead.
                    if ((resultPath = FileUtilsCustom.getPath(this, selectedFileUri)) == null) {
                        String wholeID = DocumentsContract.getDocumentId(selectedFileUri);

                        File file1 = new File(getCacheDir().getAbsolutePath() + "/" + wholeID);
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(selectedFileUri);
                            writeFile(inputStream, file1);
                            resultPath = file1.getAbsolutePath();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    File file1 = new File(resultPath);
                    // Opens the file and reads one character; the result is not used to stop the
                    // read below.
                    checkFileCanRead(file1);
                    try {
                        fileBytes = FileUtils.readFileToByteArray(file1);
                        String[] sizeParts = bytesIntoHumanReadable(fileBytes.length).split(" ");

                        if (sizeParts[1].equals("MB")) {
                            int sizeMb = Integer.parseInt(String.valueOf(sizeParts[0].charAt(0)));
                            fileSizeList.add(sizeMb);
                        }
                        // Non-image picks replace the whole byte list, so only this file is
                        // uploaded, unlike the image branch, which appends.
                        byteString.clear();
                        byteString.add(fileBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Content URIs take the provider's display name and file URIs take the last path
                // segment; any other scheme leaves displayName from the previous pick.
                if (selectedFileUri.toString().startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = this.getContentResolver().query(selectedFileUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (selectedFileUri.toString().startsWith("file://")) {
                    displayName = new File(selectedFileUri.getPath()).getName();
                }
                // The name list keeps only the latest name, at index 0.
                fileName.clear();
                fileName.add(displayName);

                // The upload starts as soon as a file has been processed; there is no separate
                // confirm step.
                uploadImage();

            } else {
                // Camera branch: the captured image is first encoded at quality 100 only to
                // measure its size, which then picks the quality for the real encode.
                photoURI.toString();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);
                    Bitmap sourceBitmap;
                    sourceBitmap = new BitmapDrawable(getResources(), bitmap).getBitmap();
                    ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();

                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
                    fileBytes = jpegStream.toByteArray();

                    // Example: a full-quality encode of 12 MB selects 50, 6 MB selects 80 and 3 MB
                    // keeps 100.
                    String[] fullSizeParts = bytesIntoHumanReadable(fileBytes.length).split(" ");
                    if (fullSizeParts[1].equals("MB")) {
                        Double value = Double.parseDouble(fullSizeParts[0]);
                        if (value < 5) {
                            compress_value = 100;
                        } else if (value >= 5 && value < 7) {
                            compress_value = 80;
                        } else if (value >= 7 && value < 10) {
                            compress_value = 60;
                        } else if (value >= 10) {
                            compress_value = 50;
                        }
                    } else {
                        compress_value = 50;
                    }

                    // The image is decoded again from photoURI and encoded at the chosen quality;
                    // these bytes are the ones measured, saved and uploaded.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);
                    sourceBitmap = new BitmapDrawable(getResources(), bitmap).getBitmap();
                    jpegStream = new ByteArrayOutputStream();

                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compress_value, jpegStream);
                    fileBytes = jpegStream.toByteArray();

                    String[] sizeParts = bytesIntoHumanReadable(fileBytes.length).split(" ");

                    if (sizeParts[1].equals("MB")) {
                        int sizeMb = Integer.parseInt(sizeParts[0]);
                        fileSizeList.add(sizeMb);
                    }

                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                    }
                    // Only the freshly compressed camera image stays in the upload list at this
                    // point. Code below then appends the raw file bytes read from photoURI's path.
                    byteString.clear();
                    byteString.add(fileBytes);
                    writeResponseBodyToDisk(fileBytes);

                    // The MIME type list is reset to the single type the provider reports for
                    // photoURI.
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    String type = contentResolver.getType(photoURI);
                    fileType.clear();
                    fileType.add(type);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (photoURI.toString().startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = this.getContentResolver().query(photoURI, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (photoURI.toString().startsWith("file://")) {
                    displayName = new File(photoURI.getPath()).getName();
                }
                File file1 = new File(photoURI.getPath());

                try {
                    fileBytes = FileUtils.readFileToByteArray(file1);
                    String[] sizeParts = bytesIntoHumanReadable(fileBytes.length).split(" ");

                    if (sizeParts[1].equals("MB")) {
                        int sizeMb = Integer.parseInt(sizeParts[0]);
                        fileSizeList.add(sizeMb);
                    }
                    byteString.add(fileBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                fileName.clear();
                fileName.add(displayName);
                uploadImage();
            }

            // Runs after either branch of a successful result.
            sum = 0;

        }
    }

    /**
     * Turns a byte count into "<number> MB" using 1024-based units; every branch ends in " MB",
     * and callers split on the space to read the number and the unit. Examples: 512 bytes gives
     * 512 / 8e6, shown as "6.4E-5 MB"; 2,500,000 bytes gives "2 MB"; 3,221,225,472 bytes gives 3 ×
     * 1000 = "3000 MB"; a negative count is divided by 1e6.
     */
    private String bytesIntoHumanReadable(long bytes) {
        long kilobyte = 1024;
        long megabyte = kilobyte * 1024;
        long gigabyte = megabyte * 1024;
        long terabyte = gigabyte * 1024;

        // Below one kilobyte the count is divided by 8e6 as a double.
        if ((bytes >= 0) && (bytes < kilobyte)) {
            return bytes / 8e6 + " MB";

        } else if ((bytes >= kilobyte) && (bytes < megabyte)) {
            // Between one kilobyte and one megabyte both divisions are on longs, so 500,000 bytes
            // gives 488, then 0, shown as "0 MB".
            return bytes / kilobyte / 1000 + " MB";

        } else if ((bytes >= megabyte) && (bytes < gigabyte)) {
            // Integer division drops the fraction, so 7,864,320 bytes (7.5 MB) is shown as "7 MB".
            return (bytes / megabyte) + " MB";
        } else if ((bytes >= gigabyte) && (bytes < terabyte)) {
            // Gigabytes are truncated before being multiplied by 1000.
            return (bytes / gigabyte) * 1000 + " MB";
        } else if (bytes >= terabyte) {
            return (bytes / terabyte * 1e6) + " MB";
        } else {
            return (bytes / 1e6) + " MB";
        }
    }

    /**
     * Copies the given bytes in 4096-byte chunks into a file named "check" in the public Downloads
     * directory, overwriting it on each call. Any IOException is swallowed, so the caller always
     * continues.
     */
    private void writeResponseBodyToDisk(byte[] bytes) {
        try {
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/check");

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];

                long fileSize = bytes.length;
                inputStream = new ByteArrayInputStream(bytes);
                // Opening the output stream creates or truncates the file; if this fails, the
                // error is swallowed and nothing is written.
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);

                }
                outputStream.flush();
                return;
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }

        } catch (IOException e) {
        }

    }


    /**
     * Returns true when the file can be opened and one character read; any exception, such as a
     * missing file, returns false. An empty file returns true, because read returns -1 without
     * throwing.
     */
    public boolean checkFileCanRead(File file) {
        try {
            FileReader fr = new FileReader(file.getAbsolutePath());
            fr.read();
            fr.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Copies the stream into the file in 1 KB chunks and closes both streams in the finally block,
     * even after an error; failures are only printed.
     */
    void writeFile(InputStream in, File file) {
        OutputStream out = null;

        try {

            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // The loop stops when read returns 0 or -1.
            while ((len = in.read(buf)) > 0) {

                out.write(buf, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the progress field with a new non-cancelable "Updating..." dialog, so earlier
     * instances are no longer reachable through the field.
     */
    public void showProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage("Updating...");
        progress.setCancelable(false);
        progress.show();
    }


    /**
     * Posts the bank fields without an OTP to the same update endpoint the OTP path uses. Success
     * saves the returned record by empStatus and either opens claims submission or relaunches this
     * screen, following claim_status. A transport failure dismisses the progress dialog and shows
     * the exception message in an error dialog.
     */
    public void invokeUpdateBankApiOkHttp() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("company", getResources().getString(R.string.company_code_header));
            jsonBody.put("empTransId", getempTransId);
            jsonBody.put("polTransId", getempPolTransId);
            jsonBody.put("polTransSrNo", getempPolTranSrNo);
            // Here bankSwiftCode is filled from the IBAN field.
            jsonBody.put("bankSwiftCode", iban.getText().toString());
            jsonBody.put("bankCode", bank_name.getText().toString());
            jsonBody.put("bankAcNo", acc_num.getText().toString());
            jsonBody.put("bankBranch", Location.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(logging).build();
        SharedPreferences sharedpreferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String civilId = sharedpreferences.getString("userId", null);
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonBody.toString());
        Request request = new Request.Builder().url("https://www.api.memberportal.example/medical-mobile/v2/member/updateMemberBank").addHeader("Content-Type", " application/json").addHeader("company", getString(R.string.company_code_header)).addHeader("userId", civilId).addHeader("Authorization", "Bearer " + token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call gets no response body, so the exception message itself is shown;
                // String.valueOf turns a null message into the text "null".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(String.valueOf(e.getMessage())).setConfirmText("OK");
                        sweetalert.show();
                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull final Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                getResult = responseText;
                try {
                    final JSONObject jsonObject = new JSONObject(responseText);
                    String msg = jsonObject.getString("message");

                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    progress.dismiss();
                                    // From the claims flow the saved record is followed by claims
                                    // submission, with this screen left on the back stack.
                                    if (claim_status.equals("fromClaim")) {
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.SUCCESS_TYPE).setTitleText("Update Success!").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                try {
                                                    if (jsonObject.getString("empStatus").equals("0")) {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("in_active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "In-Active");
                                                        editor.commit();
                                                    } else {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "Active");
                                                        editor.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                Intent intent = new Intent(BankDetails.this, ClaimsSubmission.class);
                                                startActivity(intent);

                                            }
                                        });

                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } else {
                                        progress.dismiss();
                                        // From the bank menu the screen finishes and relaunches
                                        // with its original intent, so onCreate reads the record
                                        // just saved.
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.SUCCESS_TYPE).setTitleText("Update Success!").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                try {
                                                    if (jsonObject.getString("empStatus").equals("0")) {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("in_active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "In-Active");
                                                        editor.commit();
                                                    } else {
                                                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                                                        editor.putString("active_object", String.valueOf(jsonObject));
                                                        editor.putString("policy_status", "Active");
                                                        editor.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                finish();
                                                startActivity(getIntent());

                                            }
                                        });

                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                    }
                                }

                            });


                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                progress.dismiss();
                                            }
                                        });
                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
                                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                            SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            progress.dismiss();
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    sweetalert.show();
                                    sweetalert.setCancelable(false);
                                    sweetalert.setCanceledOnTouchOutside(false);
                                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
     * Uploads the collected cheque files in one multipart request together with the member
     * identifiers. On success, confirming reloads the stored cheque image; an error whose
     * messageType is set restarts this screen with a new intent that carries no extras when
     * confirmed; a reply without messageType shows the message and stays.
     */
    public void uploadImage() {
        loader();
        SharedPreferences sharedpreferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String civilId = sharedpreferences.getString("userId", null);
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("company", getResources().getString(R.string.company_code_header));
            jsonBody.put("empTransId", getempTransId);
            jsonBody.put("polTransId", getempPolTransId);
            jsonBody.put("polTransSrNo", getempPolTranSrNo);
            jsonBody.put("civilId", civilId);
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The "data" part carries the JSON identifiers as plain text alongside the files.
        builder.addFormDataPart("data", jsonBody.toString());
        // One "attachments" part is added per entry in byteString, named by the fileName entry at
        // the same index, so fileName must hold at least as many entries as byteString.
        for (int i = 0; i < byteString.size(); i++) {
            fileBytes = byteString.get(i);
            builder.addFormDataPart("attachments", fileName.get(i), RequestBody.create(MediaType.parse("multipart/form-data"), fileBytes));
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(logging).build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonBody.toString());
        Request request = new Request.Builder().url("https://www.api.memberportal.example/medical-mobile/v2/member/uploadCheque").addHeader("Content-Type", "multipart/form-data").addHeader("company", getString(R.string.company_code_header)).addHeader("userId", civilId).addHeader("Authorization", "Bearer " + token).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(@NonNull final Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                getResult = responseText;
                try {
                    final JSONObject jsonObject = new JSONObject(responseText);
                    String msg = jsonObject.getString("message");
                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loader started at the top of this method is dismissed
                                    // before the success dialog is shown.
                                    progress.dismiss();
                                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                            SweetAlertDialog.SUCCESS_TYPE).setTitleText("Upload Success!").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            invokeImageApiOkHttp();
                                        }
                                    });
                                    sweetalert.show();
                                    sweetalert.setCancelable(false);
                                    sweetalert.setCanceledOnTouchOutside(false);
                                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                                SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                progress.dismiss();
                                                // Confirming an upload error relaunches this screen
                                                // from a fresh intent and finishes the current one.
                                                Intent intent = new Intent(BankDetails.this, BankDetails.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        sweetalert.show();
                                        sweetalert.setCancelable(false);
                                        sweetalert.setCanceledOnTouchOutside(false);
                                        Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
                                    SweetAlertDialog sweetalert = new SweetAlertDialog(BankDetails.this,
                                            SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(jsonObject.getString("message")).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            progress.dismiss();
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    sweetalert.show();
                                    sweetalert.setCancelable(false);
                                    sweetalert.setCanceledOnTouchOutside(false);
                                    Button btn = sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (JSONException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * Fetches the stored cheque image for the company code and the "userId" value and shows it in
     * the attachment image view. The body is decoded to a bitmap on the OkHttp worker thread and
     * handed to the view on the UI thread; if BitmapFactory cannot decode it, the result is null
     * and the view shows no image.
     */
    private void invokeImageApiOkHttp() {
        loader();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(logging).build();
        SharedPreferences sharedpreferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String civilId = sharedpreferences.getString("userId", null);
        // Both the company code and the user id are appended as path segments of the cheque URL.
        String url = "https://www.api.memberportal.example/medical-mobile/v2/member/cheque/" + getResources().getString(R.string.company_code_header) + "/" + civilId;
        Request request = new Request.Builder().url(url).addHeader("company", getString(R.string.company_code_header)).addHeader("Authorization", "Bearer " + token).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(@NonNull final Call call, Response response) throws IOException {
                progress.dismiss();
                final ResponseBody in = response.body();
                // This local bitmap shadows the field of the same name; the decoded image is used
                // only by the Runnable below.
                Bitmap bitmap = BitmapFactory.decodeStream(in.byteStream());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!in.equals(null)) {
                            ic_attach.setVisibility(View.VISIBLE);
                            ic_attach.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
