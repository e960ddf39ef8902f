/*
 * Lets the user fill in a health-visit record for the policyholder or a dependant, attach camera
 * photos, images or PDFs, and send it either as a new record or as an update of the one stored
 * under card_object. onCreate builds the member lists from the stored policy JSON, picks add or
 * update mode from the clickStatus extra, pre-fills the form in update mode, and wires the
 * spinner, date picker and attachment dialog. Camera and picker results come back through
 * onActivityResult. It turns each file into bytes, appends it to parallel lists of bytes, names,
 * MIME types and sizes, and then rechecks the 25 MB total. The save button validates the form,
 * opens the progress dialog with showDialogBox, and then calls one of two OkHttp methods. Each
 * posts a JSON data part plus the attachment bytes, shows the server's message and returns to
 * HealthRecords.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.AttachListData;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.AttachmentCustomAdapter;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.FileUtilsCustom;
import com.gartalin.devicebee.R;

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
import java.util.Calendar;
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

import org.apache.commons.io.FileUtils;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, and onClick reacts only to the visit date field.
 * Most state sits in fields shared by the listeners set up in onCreate, by onActivityResult and by
 * the two upload methods. Those fields must therefore hold their values before an upload method
 * reads them.
 */
public class AddHealthRecords extends AppCompatActivity implements View.OnClickListener{

    LinearLayout visitdate;
    /**
     * getPos holds a zero-based index into the member id lists after a spinner pick. position
     * holds the index flagged by the 25 MB size check. compress_value is the JPEG quality, from 50
     * to 100, chosen from a measured size.
     */
    int getPos, position, compress_value;
    Spinner spinner, spinner2;
    /**
     * The member lists are filled in onCreate. subEmpNameArray starts with a hint entry at index
     * 0, and the code maps spinner row p to index p - 1 in the other lists. The employee sits at
     * row 1 and at index 0 of each id list.
     */
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpCivilIdArray = new ArrayList<>();
    List<String> subEmpPolTransIdArray = new ArrayList<>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<>();
    String empName, subEmpName, subEmpCivilId, subEmpPolTranSrNo;
    String status,getRes, displayName, resultPath;
    String getempPolTranSrNo;
    ImageView backArrow;
    AlertDialog alertDialog;
    List<String> subEmpTransIdArray = new ArrayList<>();
    /**
     * Attachment contents, one byte array per entry. Both upload methods send them in list order,
     * each under the file name at the same index of fileName.
     */
    List<byte[]> byteString = new ArrayList<>();
    RecyclerView recyclerView;
    Uri photoURI;
    /**
     * Today's date, refreshed each time the picker opens and used as its starting date.
     */
    private int mDay, mMonth, mYear;
    EditText visitDate;
    LinearLayout cliniclayout, diagnosisLayout;

    Button saveButton;
    TextView textVisitDate, textHeading, edt_visit_date, textMember, attachFile;
    TextInputEditText doctorName, doctorRemarks, textclinic, diagnosis, bloodPressure, temperature,
            weight, heartRate, respiratoryRate, medication, glucose, investigation,
            procedures, personalRemarks;
    private String token;
    /**
     * visitDateFormat is the visit date as sent to the server, in day/month/year form with
     * slashes. passID is the civil id of the chosen member and goes out as thrCivilId. getResult
     * stays null until a server response is stored, and checkLoad and checkLoad1 test it. The thr
     * fields hold the record being edited, read from card_object.
     */
    String appId, finalResult, empCivilId, subEmpTransId, subEmpPolTransId,
    Blang,  visitDateFormat, polLobCode, getempTransId, getempPolTransId, getResult, str, setType, passID, thrCivilId,
    thrVisitDt,
    thrProvider,
    thrDoctor,
    thrDoctorRemarks,
    thrDiagnosis,
    thrBp,
    thrTemp,
    thrWeight,
    thrHeartRate,
    thrRespRate,
    thrMedication,
    thrGlucose,
    thrInvestigation,
    thrProcedures,
    thrPersonalRemarks, thrSysId, thrDocName;
    ProgressBar prog_bar;
    String byteStr;
    private byte[] fileBytes;
    /**
     * Rows shown in the attachment list. The adapter is built over this same list object, so
     * adding or removing rows here and then re-setting the adapter or calling notifyDataSetChanged
     * updates what the list shows.
     */
    List<AttachListData> addAttachedName = new ArrayList<>();
    AttachmentCustomAdapter adapter = new AttachmentCustomAdapter(addAttachedName, this);
    ProgressDialog progress;
    Bitmap bitmap = null;
    private int progressBarStatus = 0;
    /**
     * The handler is created while the activity is constructed on the main thread. The progress
     * thread in showDialogBox can therefore post bar updates through it to the UI.
     */
    private Handler progressBarbHandler = new Handler();
    /**
     * TAKE_PHOTO and REQUEST_TAKE_PHOTO share the value 1, and REQUEST_CODE is 2. onActivityResult
     * tests only for REQUEST_CODE and treats every other successful result as a camera capture
     * into photoURI.
     */
    private static final int TAKE_PHOTO = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE = 2;
    /**
     * MIME type and display name for each attachment. changeData and the size-limit handler remove
     * the same position from these two lists, from byteString and from fileSizeList together, so
     * they rely on the lists sharing positions.
     */
    List<String> fileType = new ArrayList<>();
    List<String> fileName = new ArrayList<>();
    Context context;
    Handler handle;
    JSONObject obj, getResObj;
    /**
     * The picker reports months zero-based, so it indexes this array directly: index 0 is Jan and
     * index 11 is Dec.
     */
    public static final String MONTHS[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Set by createImageFile to the absolute path of the newest temp photo file.
     */
    String currentPhotoPath;

    /**
     * Size in megabytes of each attachment, as produced by bytesIntoHumanReadable. sum is rebuilt
     * from zero after every pick and compared against the 25 MB limit.
     */
    List<Double> fileSizeList = new ArrayList<>();
    Double sum=0.0;
    LinearLayout visitdatelayout;
    LinearLayout memberLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_health_records);

        appId = "com.gartalin.devicebee.qlm";
        // The token read here goes into the Authorization header of both upload methods.
        SharedPreferences getToken = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = getToken.getString("token", null);

        SharedPreferences sharedPreferences = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        // policy_status selects which stored policy JSON to read: active_object when the value is
        // exactly Active, in_active_object otherwise. Both branches fill the member lists in the
        // same way.
        status = sharedPreferences.getString("policy_status", null);
        if (status.equals("Active")) {
            String activePolicy = sharedPreferences.getString("active_object", null);

            try {
                obj = new JSONObject(activePolicy);
                // The hint goes in first so that it sits at spinner row 0, which the adapter
                // disables. The employee's name follows at row 1.
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                // A missing empCivilId key still adds the employee, but with a null entry in the
                // civil-id list.
                if (obj.has("empCivilId")){
                    empCivilId = obj.getString("empCivilId");
                }else {
                    empCivilId = null;
                }
                getempPolTranSrNo = obj.getString("empPolTranSrNo");

                subEmpNameArray.add(empName);
                subEmpCivilIdArray.add(empCivilId);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                polLobCode = obj.getJSONObject("policy").getString("polLobCode");

                // A dependant whose civil id is absent, or is the literal text null, is left out
                // of the name and civil-id lists. Its transaction ids and serial number are still
                // appended to the other three lists.
                JSONArray jsonArray = obj.getJSONArray("dependants");
                for (int l = 0; l < jsonArray.length(); l++) {

                    JSONObject js = jsonArray.getJSONObject(l);
                    subEmpName = js.getString("empName");
                    subEmpTransId = js.getString("empTransId");
                    subEmpPolTransId = js.getString("empPolTransId");
                    subEmpPolTranSrNo = js.getString("empPolTranSrNo");
                    if (js.has("empCivilId")){
                        subEmpCivilId = js.getString("empCivilId");
                    }else {
                        subEmpCivilId = null;
                    }

                    if (subEmpCivilId != null && !subEmpCivilId.equals("null")) {
                        subEmpNameArray.add(subEmpName);
                        subEmpCivilIdArray.add(subEmpCivilId);
                    }
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException json) {
                json.printStackTrace();
            }
        }else {
            // Same extraction as the active branch, applied to the inactive policy JSON.
            String inactivePolicy = sharedPreferences.getString("in_active_object", null);
            try {
                obj = new JSONObject(inactivePolicy);
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                if (obj.has("empCivilId")){
                    empCivilId = obj.getString("empCivilId");
                }else {
                    empCivilId = null;
                }
                getempPolTranSrNo = obj.getString("empPolTranSrNo");

                subEmpNameArray.add(empName);
                subEmpCivilIdArray.add(empCivilId);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                polLobCode = obj.getJSONObject("policy").getString("polLobCode");

                JSONArray jsonArray = obj.getJSONArray("dependants");
                for (int l = 0; l < jsonArray.length(); l++) {

                    JSONObject js = jsonArray.getJSONObject(l);
                    subEmpName = js.getString("empName");
                    subEmpTransId = js.getString("empTransId");
                    subEmpPolTransId = js.getString("empPolTransId");
                    subEmpPolTranSrNo = js.getString("empPolTranSrNo");
                    if (js.has("empCivilId")){
                        subEmpCivilId = js.getString("empCivilId");
                    }else {
                        subEmpCivilId = null;
                    }

                    if (subEmpCivilId != null && !subEmpCivilId.equals("null")) {
                        subEmpNameArray.add(subEmpName);
                        subEmpCivilIdArray.add(subEmpCivilId);
                    }
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException json) {
                json.printStackTrace();
            }
        }

        context = AddHealthRecords.this;
        // card_object holds the record chosen for editing. When it is absent, getResObj and all
        // the thr fields stay null.
        String getRes = sharedPreferences.getString("card_object", null);
        if (getRes != null) {
            try {
                getResObj = new JSONObject(getRes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Read here but acted on only after the listeners are wired: plusClick selects add mode
        // and any other value selects update mode.
        String clickStatus = getIntent().getStringExtra("clickStatus");

        if (getResObj != null) {
            try {
                // Each getString throws on a missing key, so the first absent key stops the reads
                // after it and leaves those fields null. A JSON null arrives here as the
                // four-letter text null, which update mode turns into an empty field.
                thrCivilId = getResObj.getString("thrCivilId");
                thrVisitDt = getResObj.getString("thrVisitDt");
                thrProvider = getResObj.getString("thrProvider");
                thrDoctor = getResObj.getString("thrDoctor");
                thrDoctorRemarks = getResObj.getString("thrDoctorRemarks");
                thrDiagnosis = getResObj.getString("thrDiagnosis");
                thrBp = getResObj.getString("thrBp");
                thrTemp = getResObj.getString("thrTemp");
                thrWeight = getResObj.getString("thrWeight");
                thrHeartRate = getResObj.getString("thrHeartRate");
                thrRespRate = getResObj.getString("thrRespRate");
                thrMedication = getResObj.getString("thrMedication");
                thrGlucose = getResObj.getString("thrGlucose");
                thrInvestigation = getResObj.getString("thrInvestigation");
                thrProcedures = getResObj.getString("thrProcedures");
                thrPersonalRemarks = getResObj.getString("thrPersonalRemarks");
                thrProcedures = getResObj.getString("thrProcedures");
                thrDocName = getResObj.getString("thrDocName");
                thrSysId = getResObj.getString("thrSysId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        backArrow = findViewById(R.id.backArrow);
        textHeading = findViewById(R.id.textHeading);
        saveButton = findViewById(R.id.saveButton);
        edt_visit_date = findViewById(R.id.edt_visit_date);

        textclinic = findViewById(R.id.textclinic);
        doctorName = findViewById(R.id.doctorName);
        doctorRemarks = findViewById(R.id.doctorRemarks);
        diagnosis = findViewById(R.id.diagnosis);
        bloodPressure = findViewById(R.id.bloodPressure);
        temperature = findViewById(R.id.temperature);
        weight = findViewById(R.id.weight);
        heartRate = findViewById(R.id.heartRate);
        respiratoryRate = findViewById(R.id.respiratoryRate);
        medication = findViewById(R.id.medication);
        glucose = findViewById(R.id.glucose);
        investigation = findViewById(R.id.investigation);
        procedures = findViewById(R.id.procedures);
        personalRemarks = findViewById(R.id.personalRemarks);
        attachFile = findViewById(R.id.attachFile);
        recyclerView = findViewById(R.id.attachment_list);
        visitdatelayout = findViewById(R.id.visitdatelayout);

        // Clicks on the visit date field go to this activity's onClick, which opens the date
        // picker.
        edt_visit_date.setOnClickListener(this);

        textMember = findViewById(R.id.textMember);
        textVisitDate = findViewById(R.id.textVisitDate);

        spinner = findViewById(R.id.spinner);
        memberLayout = findViewById(R.id.memberLayout);

        // Asks for storage and camera permissions when they are missing, then opens the attach
        // dialog at once without waiting for the user's answer. The dialog offers camera, gallery
        // and a close button.
        attachFile.setOnClickListener((v) -> {
            isStoragePermissionGranted();
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(AddHealthRecords.this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(AddHealthRecords.this).inflate(R.layout.showdialog, viewGroup, false);

            alert.setView(dialogView);
            final android.app.AlertDialog alertDialog = alert.create();

            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            alertDialog.show();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            lp.copyFrom(window.getAttributes());

            // The dialog takes the screen width divided by 1.2. On a 1080 px wide display that is
            // 900 px, and the height wraps its content.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            lp.width = (int)(width / 1.2);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            alertDialog.findViewById(R.id.ic_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The camera app writes the full-size image into a temp file exposed
                        // through a FileProvider URI passed as EXTRA_OUTPUT, and onActivityResult
                        // reads it back through photoURI. If the file cannot be created, no intent
                        // is started, but the dialog still closes.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        if (photoFile != null) {
                            photoURI = FileProvider.getUriForFile(AddHealthRecords.this, appId + ".fileprovider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, TAKE_PHOTO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    alertDialog.dismiss();
                }
            });

            alertDialog.findViewById(R.id.ic_gallery).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Intent imageCapture = new Intent(Intent.ACTION_GET_CONTENT);
                        String[] mimeTypes = {"image/*","application/pdf",};
                        imageCapture.setType("*/*");
                        imageCapture.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        imageCapture.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(imageCapture, REQUEST_CODE);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    alertDialog.dismiss();
                }
            });

            alertDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        });
        //Save Button Click here
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure: member, then visit date,
            // then clinic, then diagnosis. Each failure shows a warning that can only be closed
            // with OK, and then marks the row red or focuses the field.
            @Override
            public void onClick(View v) {

                try {
                    if (spinner.getSelectedItem().toString().trim().equals("Select Member*")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Warning!")
                                .setContentText("Please Select Member")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                .setBackgroundResource(R.drawable.alert_box_corner_button);
                        memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                    } else if ( edt_visit_date.getText().toString().equals(getString(R.string.visit_date))) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Warning!")
                                .setContentText("Please Enter Visit date")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                .setBackgroundResource(R.drawable.alert_box_corner_button);
                        // The red background flags the visit date row. onDateSet resets it to grey
                        // once a date is picked.
                        visitdatelayout.setBackgroundResource(R.drawable.spinner_red_bg);

                    } else if (textclinic.getText().toString().isEmpty()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Warning!")
                                .setContentText("Please Enter Clinic Name")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                .setBackgroundResource(R.drawable.alert_box_corner_button);
                        textclinic.requestFocus();
                    } else if (diagnosis.getText().toString().isEmpty()) {

                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Warning!")
                                .setContentText("Please Enter Diagnosis")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                .setBackgroundResource(R.drawable.alert_box_corner_button);
                        diagnosis.requestFocus();
                    }
                    else if (saveButton.getText().toString().equals("Update Record") || saveButton.getText().toString().equals("تحديث السجل")){
                        showDialogBox();
                        invokeUpdateOkHttpApi();
                    }
                    else {
                        showDialogBox();
                        invokeSaveOkhttpApi();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // In add mode visitDateFormat stays null until a date is picked. The validation above
        // blocks saving while the placeholder is showing.
        if (clickStatus.equals("plusClick")) {

            textHeading.setText(getString(R.string.add_health_record));
            saveButton.setText(getString(R.string.save_record));
            edt_visit_date.setText(getString(R.string.visit_date));

        } else {

            textHeading.setText(getResources().getString(R.string.Update_health_record));
            saveButton.setText(getResources().getString(R.string.update_record));

            // The stored date uses day/month/year with slashes and is shown as day, short month
            // name and year. visitDateFormat keeps the slash form, so an update with no new pick
            // sends the date back unchanged.
            visitDateFormat = thrVisitDt;
            final DateTimeFormatter patternFormat = DateTimeFormat.forPattern("dd/MM/yyyy");

            final LocalDate date = patternFormat.parseLocalDate(visitDateFormat);

            String outputPattern = "dd MMM yyyy";

            final DateTimeFormatter patternOutputFormat = DateTimeFormat.forPattern(outputPattern);

            String newDateStr = patternOutputFormat.print(date);

            // Each field turns the server's null text into an empty field, so the literal word is
            // neither shown nor sent back on update.
            if (thrDoctor.equals("null")){
                doctorName.setText(null);
            }else {
                doctorName.setText(thrDoctor);
            }

            if (thrProvider.equals("null")){
                textclinic.setText(null);
            }else {
                textclinic.setText(thrProvider);
            }
            if (thrDoctorRemarks.equals("null")){
                doctorRemarks.setText(null);
            }else {
                doctorRemarks.setText(thrDoctorRemarks);
            }
            if (thrDiagnosis.equals("null")){
                diagnosis.setText(null);
            }else {
                diagnosis.setText(thrDiagnosis);
            }
            if (thrBp.equals("null")){
                bloodPressure.setText(null);
            }else {
                bloodPressure.setText(thrBp);
            }
            if (thrTemp.equals("null")){
                temperature.setText(null);
            }else {
                temperature.setText(thrTemp);
            }
            if (thrWeight.equals("null")){
                weight.setText(null);
            }else {
                weight.setText(thrWeight);
            }
            if (thrHeartRate.equals("null")){
                heartRate.setText(null);
            }else {
                heartRate.setText(thrHeartRate);
            }
            if (thrRespRate.equals("null")){
                respiratoryRate.setText(null);
            }else {
                respiratoryRate.setText(thrRespRate);
            }
            if (thrMedication.equals("null")){
                medication.setText(null);
            }else {
                medication.setText(thrMedication);
            }
            if (thrGlucose.equals("null")){
                glucose.setText(null);
            }else {
                glucose.setText(thrGlucose);
            }
            if (thrInvestigation.equals("null")){
                investigation.setText(null);
            }else {
                investigation.setText(thrInvestigation);
            }
            if (thrProcedures.equals("null")){
                procedures.setText(null);
            }else {
                procedures.setText(thrProcedures);
            }
            if (thrPersonalRemarks.equals("null")){
                personalRemarks.setText(null);
            }else {
                personalRemarks.setText(thrPersonalRemarks);
            }
            // This setText runs before the TextWatcher is added below, so pre-filling leaves the
            // row grey instead of switching it to red.
            edt_visit_date.setText(newDateStr);
            textVisitDate.setVisibility(View.VISIBLE);
            edt_visit_date.setTextColor(getResources().getColor(R.color.colorBlack));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) edt_visit_date.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            edt_visit_date.setLayoutParams(lp);
            visitdatelayout.setBackgroundResource(R.drawable.spinner_grey_bg);

        }

        // The watcher fires on every setText, including the one in onDateSet. It shows the
        // floating label and turns the row red. onDateSet sets grey after its setText, so a picked
        // date leaves the row grey.
        edt_visit_date.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    textVisitDate.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) edt_visit_date.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    edt_visit_date.setLayoutParams(lp);
                    visitdatelayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
            }
        });

        // Row 0 is the hint, drawn grey and disabled so it cannot be picked from the list. Row 1,
        // the employee, is drawn red, and the dependants are drawn black.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subEmpNameArray){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else if (position == 1 ) {
                    mTextView.setTextColor(getResources().getColor(R.color.colorRed));
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position){
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be used for hint
                    return false;
                }else {
                    return true;
                }
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The spinner starts on the employee's row. In update mode, if the record's civil id is at
        // index i of the civil-id list, row i + 1 is selected; for example, index 2 selects row 3.
        // passID is then read back from index row - 1.
        int spinnerPosition = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(empName);
        if (subEmpCivilIdArray.contains(thrCivilId)) { spinnerPosition = subEmpCivilIdArray.indexOf(thrCivilId) + 1; }
        spinner.setSelection(spinnerPosition);
        getPos = spinnerPosition;
        passID = subEmpCivilIdArray.get(spinnerPosition - 1);


        // Picking any row p other than the hint maps it to index p - 1 and refreshes the ids used
        // by both upload methods. getPos keeps that zero-based index.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String itemName = parent.getItemAtPosition(position).toString();
                    str = itemName;
                    textMember.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spinner.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    spinner.setLayoutParams(lp);
                    memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);

                    getPos = position-1;
                    getempTransId = subEmpTransIdArray.get(getPos);
                    getempPolTransId = subEmpPolTransIdArray.get(getPos);
                    getempPolTranSrNo = subEmpPolTranSrNoArray.get(getPos);
                    passID = subEmpCivilIdArray.get(getPos);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SharedPreferences language_store = getSharedPreferences("language", MODE_PRIVATE);
        Blang = language_store.getString("language", "");
        // With Arabic selected, the back arrow is mirrored horizontally for the right-to-left
        // layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        // Returns to the records list by starting HealthRecords and closing this screen.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(AddHealthRecords.this,HealthRecords.class);
                startActivity(in);
                finish();
            }
        });

    }
    /**
     * The default handling finishes this screen, and HealthRecords is also started explicitly, the
     * same as with the back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(AddHealthRecords.this, HealthRecords.class);
        startActivity(intent);
        finish();
    }

    /**
     * On API 23 or later, returns true only when write storage, read storage and camera are all
     * granted. Otherwise it fires an asynchronous request with code 1 and returns false at once.
     * Below API 23 permissions are granted at install time, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Same flow as the camera button, except that it first checks that some activity can handle
     * the capture intent. It uses REQUEST_TAKE_PHOTO, which equals TAKE_PHOTO, so the result takes
     * the camera path in onActivityResult.
     */
    final void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this,
                        appId + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    /**
     * createTempFile inserts a generated number between the prefix and the suffix, so two calls
     * within the same second still get distinct names. If getExternalFilesDir returns null,
     * createTempFile falls back to the default temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Removes one attachment. The name is removed by value, so with duplicate names the first
     * match goes, and the other three lists are removed at position pos. An out-of-range pos is
     * caught and logged, but removals done before the failing one stay done. When no bytes remain,
     * the attach label is reset.
     */
    public void changeData(String fileName, int pos) {
        try {
            this.fileName.remove(fileName);
            byteString.remove(pos);
            fileType.remove(pos);
            fileSizeList.remove(pos);
            if(byteString.size() == 0){
                attachFile.setText("Attach Files*");
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && permissions.length == grantResults.length) {

                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        } else {
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Cancelled results are ignored. REQUEST_CODE results come from the gallery picker, and any
     * other code is handled as a camera capture into photoURI. After either branch the running
     * size total is rechecked against 25 MB.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE) {
                Uri pickedUri = data.getData();
                String mimeType = context.getContentResolver().getType(pickedUri);
                fileType.add(mimeType);

                // FileUtilsCustom resolves the URI to a file path when it can. A null path becomes
                // a File with an empty name, whose length is 0; that reads as 0.0 MB and keeps
                // full quality.
                resultPath = FileUtilsCustom.getPath(AddHealthRecords.this, pickedUri);
                File pickedFile = new File(resultPath == null ? "" : resultPath);
                long file_size = pickedFile.length();

                // Every branch of bytesIntoHumanReadable ends in MB, so parts1[0] is the size in
                // megabytes. Quality steps down with size: under 5 keeps 100, 5 up to 7 uses 80, 7
                // up to 10 uses 60, and 10 or more uses 50. For example, a 6.5 MB image is encoded
                // at 80.
                String sizeText = bytesIntoHumanReadable(file_size);
                String[] parts1 = sizeText.split(" ");
                if (parts1[1].equals("MB")){
                    Double asDouble = Double.parseDouble(parts1[0]);
                    if (asDouble < 5){
                        compress_value = 100;
                    }else if ((5 <= asDouble) && (asDouble < 7)){
                        compress_value = 80;
                    }else if ((7 <= asDouble) && (asDouble < 10)){
                        compress_value = 60;
                    }else if (asDouble >= 10){
                        compress_value = 50;
                    }
                }else {
                    compress_value = 100;
                }

                // Images are decoded to a full bitmap and re-encoded as JPEG at the chosen
                // quality. The bitmap is recycled once its bytes are copied out, and the bytes are
                // also written to the check file.
                if (mimeType.startsWith("image/")) {
                    Uri uri = data.getData();

                    try {

                        // Convert image uri to bitmap
                        bitmap = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(),
                                uri);

                        //convert drawable to bitmap
                        BitmapDrawable bitmapdrawable = new BitmapDrawable(getResources(), bitmap);
                        Bitmap big_bitmap = bitmapdrawable.getBitmap();

                        ByteArrayOutputStream biggerBuffer = new ByteArrayOutputStream();

                        // compress the bitmap as JPEG into the buffer
                        big_bitmap.compress(Bitmap.CompressFormat.JPEG, compress_value, biggerBuffer);

                        fileBytes = biggerBuffer.toByteArray();

                        String attachedSizeText = bytesIntoHumanReadable(fileBytes.length);
                        String[] parts2 = attachedSizeText.split(" ");
                        if (parts2[1].equals("MB")){
                            Double asDouble = Double.parseDouble(parts2[0]);
                            fileSizeList.add(asDouble);
                        }

                        // free the bitmap memory
                        if(big_bitmap != null && !big_bitmap.isRecycled()){
                            // Recycling frees the pixel memory right away. The bitmap must not be
                            // used after this line.
                            big_bitmap.recycle();
                        }

                        // add our selected bytes to a list
                        byteString.add(fileBytes);

                        writeResponseBodyToDisk(fileBytes);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {

                    // Non-images are sent unchanged. When no file path can be found, the document
                    // is copied into the cache directory under its document id, and that copy is
                    // read instead.
                    resultPath = FileUtilsCustom.getPath(this, pickedUri);

                    if (resultPath == null) {
                        String id = DocumentsContract.getDocumentId(pickedUri);
                        try {
                            File file = cacheFileForDocument(id);
                            InputStream inputStream =
                                    getContentResolver().openInputStream(pickedUri);
                            writeFile(inputStream, file);
                            resultPath =  file.getAbsolutePath();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // checkFileCanRead only decides which log line is written. Reading goes ahead
                    // either way, and a failure is caught below.
                    File file = new File(resultPath);

                    if(checkFileCanRead(file)) {
                        Log.v("readable", "read");
                    }else {
                        Log.v("unread", "unread");
                    }

                    try {
                        // readFileToByteArray loads the whole file into memory. Its size in MB
                        // goes to fileSizeList for the 25 MB check.
                        fileBytes = FileUtils.readFileToByteArray(file);

                        String attachedSizeText = bytesIntoHumanReadable(fileBytes.length);
                        String[] parts2 = attachedSizeText.split(" ");
                        if (parts2[1].equals("MB")){
                            Double asDouble = Double.parseDouble(parts2[0]);
                            fileSizeList.add(asDouble);
                        }

                        byteString.add(fileBytes);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // For content URIs the name comes from the provider's DISPLAY_NAME column, and for
                // file URIs from the last path segment. Any other scheme, or an empty cursor,
                // leaves displayName at its previous value.
                if (pickedUri.toString().startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = AddHealthRecords.this.getContentResolver().query(pickedUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (pickedUri.toString().startsWith("file://")) {
                    displayName = new File(pickedUri.getPath()).getName();
                }
                fileName.add(displayName);
                // Each pick sets a new layout manager and re-sets the same adapter, so the list
                // redraws with the new row.
                addAttachedName.add(new AttachListData(displayName, R.drawable.ic_doc_attachment));
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);

                if(recyclerView.getAdapter().getItemCount() < 1) {
                    attachFile.setText("Attach");
                } else {
                    attachFile.setText("Attach More +");
                }

            }
            else {

                // Camera branch: the capture is decoded from photoURI and first encoded at quality
                // 100 only to measure it. It is then decoded and encoded again at the quality
                // chosen from that size, using the same tiers as the picker path; for example, a
                // first encoding of 8.2 MB is redone at 60.
                photoURI.toString();

                try {

                    // Convert image uri to bitmap
                    bitmap = MediaStore.Images.Media.getBitmap(
                            this.getContentResolver(),
                            photoURI);

                    //convert drawable to bitmap
                    BitmapDrawable bitmapdrawable = new BitmapDrawable(getResources(), bitmap);
                    Bitmap big_bitmap = bitmapdrawable.getBitmap();

                    ByteArrayOutputStream biggerBuffer = new ByteArrayOutputStream();

                    // compress at full quality first to measure the size
                    big_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, biggerBuffer);

                    fileBytes = biggerBuffer.toByteArray();

                    String sizeText = bytesIntoHumanReadable(fileBytes.length);
                    String[] parts1 = sizeText.split(" ");
                    if (parts1[1].equals("MB")){
                        Double asDouble = Double.parseDouble(parts1[0]);
                        if (asDouble < 5){
                            compress_value = 100;
                        }else if ((5 <= asDouble) && (asDouble < 7)){
                            compress_value = 80;
                        }else if ((7 <= asDouble) && (asDouble < 10)){
                            compress_value = 60;
                        }else if (asDouble >= 10){
                            compress_value = 50;
                        }
                    }else {
                        compress_value = 50;
                    }

                    // Convert image uri to bitmap
                    bitmap = MediaStore.Images.Media.getBitmap(
                            this.getContentResolver(),
                            photoURI);

                    //convert drawable to bitmap
                    BitmapDrawable bitmapdrawable1 = new BitmapDrawable(getResources(), bitmap);
                    Bitmap big_bitmap1 = bitmapdrawable1.getBitmap();

                    ByteArrayOutputStream biggerBuffer1 = new ByteArrayOutputStream();

                    // compress with the quality chosen from the measured size
                    big_bitmap1.compress(Bitmap.CompressFormat.JPEG, compress_value, biggerBuffer1);

                    fileBytes = biggerBuffer1.toByteArray();

                    String attachedSizeText = bytesIntoHumanReadable(fileBytes.length);
                    String[] parts2 = attachedSizeText.split(" ");
                    if (parts2[1].equals("MB")){
                        Double asDouble = Double.parseDouble(parts2[0]);
                        fileSizeList.add(asDouble);
                    }

                    // free the bitmap memory
                    if(big_bitmap1 != null && !big_bitmap1.isRecycled()){
                        big_bitmap1.recycle();
                    }

                    // add our selected bytes to a list
                    byteString.add(fileBytes);

                    writeResponseBodyToDisk(fileBytes);

                    // The MIME type is added after the bytes, and only when no IOException was
                    // thrown earlier in this block.
                    String mimeType = context.getContentResolver().getType(photoURI);
                    fileType.add(mimeType);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                // The name is looked up the same way as in the picker branch, but from photoURI.
                if (photoURI.toString().startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = AddHealthRecords.this.getContentResolver().query(photoURI, null, null, null, null);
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

                File file = new File(photoURI.getPath());

                try {
                    fileBytes = FileUtils.readFileToByteArray(file);
                    String attachedSizeText = bytesIntoHumanReadable(fileBytes.length);
                    String[] parts3 = attachedSizeText.split(" ");
                    if (parts3[1].equals("MB")){
                        Double asDouble = Double.parseDouble(parts3[0]);
                        fileSizeList.add(asDouble);
                    }
                    byteString.add(fileBytes);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileName.add(displayName);
                addAttachedName.add(new AttachListData(displayName, R.drawable.ic_doc_attachment));
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);

                if(recyclerView.getAdapter().getItemCount() < 1) {
                    attachFile.setText("Attach Files*");
                } else {
                    attachFile.setText("Attach More +");
                }
            }

            // Sizes are summed in list order, and the loop stops at the first index where the
            // running total reaches 25 MB. With sizes 12, 14 and 3 the totals run 12 and then 26,
            // so index 1 is flagged even though index 2 is the newest file.
            sum = 0.0;
            for (int i = 0; i < fileSizeList.size(); i++) {
                sum = sum + fileSizeList.get(i);
                position = i;
                if (sum >= 25) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Warning")
                            .setContentText("Your Claim has a size "+ sum +" MB, which exceeds 25MB - the maximum allowed by the server")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog
                                    .OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Runs only when OK is pressed. It drops the flagged index
                                    // from the display list and from each parallel list, then
                                    // resets the label if nothing is left.
                                    addAttachedName.remove(position);
                                    adapter.notifyDataSetChanged();
                                    fileName.remove(fileName.get(position));
                                    byteString.remove(position);
                                    fileType.remove(position);
                                    fileSizeList.remove(position);
                                    if(byteString.size() == 0){
                                        attachFile.setText("Attach Files*");
                                    }
                                }
                            });
                    pDialog.show();
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                            .setBackgroundResource(R.drawable.alert_box_corner_button);
                    // break leaves position at the flagged index, which the confirm handler reads
                    // later when OK is pressed.
                    break;
                }
            }

        }
    }

    /**
     * Maps a document id to a file in the cache directory and returns it only when its canonical
     * path stays inside that directory. An id that climbs out, for example through ../.. segments,
     * or a path that cannot be resolved, ends in FileNotFoundException.
     */
    private File cacheFileForDocument(String id) throws FileNotFoundException {
        File cacheDir = AddHealthRecords.this.getCacheDir();
        File file = new File(cacheDir, id);
        try {
            String base = cacheDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new FileNotFoundException(id);
    }

    /**
     * Opens the file and reads one character. Any exception, such as a missing file or denied
     * access, gives false. An empty file still gives true, because read just reports end of
     * stream.
     */
    public boolean checkFileCanRead(File file){
        //check if a file can be read

        try {
            FileReader file_reader = new FileReader(file.getAbsolutePath());
            file_reader.read();
            file_reader.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // method that turns bytes into a human readable format

    private String bytesIntoHumanReadable(long bytes) {
        // Every branch formats a double and appends MB, so callers split on the space and parse
        // index 0. Traced: 2,097,152 bytes falls in the megabyte range and gives 2.0 MB. 2,048
        // bytes gives 2048 / 1024 / 1000 = 0.002 MB. 512 bytes gives 512 / 8000000 = 6.4E-5 MB,
        // which Double.parseDouble still reads.
        long kilobyte = 1024;
        long megabyte = kilobyte * 1024;
        long gigabyte = megabyte * 1024;
        long terabyte = gigabyte * 1024;
        if ((bytes >= 0) && (bytes < kilobyte)) {
            return (double)bytes/8000000 + " MB";
        } else if ((bytes >= kilobyte) && (bytes < megabyte)) {
            return ((double) bytes / kilobyte) / 1000 + " MB";
        } else if ((bytes >= megabyte) && (bytes < gigabyte)) {
            return ((double) bytes / megabyte) + " MB";
        } else if ((bytes >= gigabyte) && (bytes < terabyte)) {
            // A 2 GiB input gives 2.0 * 1000 = 2000.0 MB.
            return (((double) bytes / gigabyte) * 1000) + " MB";
        } else if (bytes >= terabyte) {
            return ((bytes / terabyte) * 1000000.0) + " MB";
        } else {
            return (double)bytes/1000000 + " MB";
        }
    }

    /**
     * Copies the bytes in 4 KB chunks to a file named check in internal storage, replacing the
     * previous copy each time, so only the latest image remains there. Any IOException is
     * swallowed and the attach flow carries on.
     */
    private void writeResponseBodyToDisk(byte[] body) {
        try {
            File checkFile = new File(getFilesDir(), "check");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(checkFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                // Flushing before the finally block closes the stream pushes any buffered bytes to
                // the file.
                outputStream.flush();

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
     * Reads the stream to its end in 1 KB chunks and returns everything read as one array. The
     * stream is left open for the caller to close.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Copies the stream into the file in 1 KB chunks and closes both streams in finally, even
     * after a failed copy. Errors are logged and not rethrown, so the caller sees no difference
     * between a partial copy and a full one.
     */
    void writeFile(InputStream in, File file) {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ensure that the streams are closed even if there's an exception.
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

    @Override
    public void onClick(View v) {

        // The picker opens at today's date every time, not at the date already chosen.
        if (v == edt_visit_date) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The displayed text uses the month name from MONTHS and an unpadded
                            // day, such as 5 Mar followed by the year.
                            edt_visit_date.setText(dayOfMonth + " "
                             + MONTHS[monthOfYear] + " "  + year);
                            textVisitDate.setVisibility(View.VISIBLE);
                            edt_visit_date.setTextColor(getResources().getColor(R.color.colorRed));

                            // This black replaces the red set on the line above, so black is the
                            // colour that stays.
                            edt_visit_date.setTextColor(getResources().getColor(R.color.colorBlack));
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) edt_visit_date.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            edt_visit_date.setLayoutParams(lp);
                            visitdatelayout.setBackgroundResource(R.drawable.spinner_grey_bg);

                            // monthOfYear is zero-based, hence the + 1. Day 5 with monthOfYear 2
                            // gives 05/03/ followed by the year, and this slash form is what both
                            // upload methods send as thrVisitDt.
                            String paddedDate = String.format(Locale.US, "%02d/%02d/%02d", dayOfMonth, (monthOfYear+1), year);
                            visitDateFormat = paddedDate;

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * Shows the Updating progress dialog only while getResult is null, that is before any server
     * response has been stored.
     */
    public void checkLoad(){
        if(getResult == null) {
            showProgress();
        }
    }

    /**
     * Same test as checkLoad, but shows a Saving Record dialog.
     */
    public void checkLoad1(){
        if(getResult == null) {
            progress = new ProgressDialog(AddHealthRecords.this);
            progress.setMessage("Saving Record...");
            progress.setCancelable(false);
            progress.show();
        }
    }

    /**
     * Each call creates a new dialog that cannot be cancelled and stores it in progress. A dialog
     * from an earlier call is not dismissed here.
     */
    public void showProgress() {
        progress = new ProgressDialog(AddHealthRecords.this);
        progress.setMessage("Updating...");
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Builds the record as JSON in a data form part, with thrSysId identifying the stored record
     * to change. Adds one attachments part per byteString entry, named from fileName at the same
     * index. The request is enqueued, so this method returns at once and the callback runs on an
     * OkHttp worker thread.
     */
    public void invokeUpdateOkHttpApi(){
        JSONObject params = new JSONObject();

        try {
            params.put("company", getResources().getString(R.string.company_code_header));
            params.put("thrCivilId", passID);
            params.put("thrProvider",textclinic.getText().toString());
            params.put("thrDiagnosis",diagnosis.getText().toString());
            params.put("thrVisitDt",visitDateFormat);
            params.put("thrSysId",thrSysId);
            params.put("thrDoctor",doctorName.getText().toString());
            params.put("thrDoctorRemarks",doctorRemarks.getText().toString());
            params.put("thrBp",bloodPressure.getText().toString());
            params.put("thrTemp",temperature.getText().toString());
            params.put("thrWeight",weight.getText().toString());
            params.put("thrHeartRate",heartRate.getText().toString());
            params.put("thrRespRate",respiratoryRate.getText().toString());
            params.put("thrMedication",medication.getText().toString());
            params.put("thrGlucose",glucose.getText().toString());
            params.put("thrInvestigation",investigation.getText().toString());
            params.put("thrProcedures",procedures.getText().toString());
            params.put("thrPersonalRemarks",personalRemarks.getText().toString());

        }catch(JSONException e) {
            e.printStackTrace();
        }

        // callTimeout caps the whole call, upload included, at three minutes. A timeout ends in
        // onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(3, TimeUnit.MINUTES)
                .build();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("data",params.toString());

        for (int j = 0; j < byteString.size(); j++) {
            fileBytes = byteString.get(j);
            multipartBuilder.addFormDataPart("attachments", fileName.get(j),
                    RequestBody.create(MediaType.parse("multipart/form-data"), fileBytes));
        }

        // userId is the employee's civil id when the policy JSON had one. Otherwise it is the
        // userId saved in TokenApi, or empty text when that is missing too.
        Request request = new Request.Builder()
                .url("https://www.api.medicalapp.example/medical-mobile/v2/service/update-health-record")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId != null ? empCivilId : getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getString("userId", ""))
                .addHeader("Authorization", "Bearer "+token)
                .post(multipartBuilder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the upload dialog is closed. No message is shown and
                // the user stays on the form.
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully as text. Storing it in getResult makes checkLoad and
                // checkLoad1 stop opening progress dialogs.
                final String responseData = response.body().string();

                getResult = responseData;

                alertDialog.dismiss();

                try {
                    final JSONObject jsonObject = new JSONObject(responseData);
                    // getString throws if message is absent, and the outer catch only logs that,
                    // so no dialog appears. messageType S shows the success dialog; any other
                    // value, or no messageType, shows the error dialog. Every OK returns to
                    // HealthRecords.
                    String msg = jsonObject.getString("message");
                    if (jsonObject.has("messageType")){
                        if (jsonObject.getString("messageType").equals("S")){
                            // Dialogs have to be built on the main thread, so each one is posted
                            // through runOnUiThread from the OkHttp callback.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Success!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                                .setBackgroundResource(R.drawable.alert_box_corner_button);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                                .setBackgroundResource(R.drawable.alert_box_corner_button);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            });
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                            .setBackgroundResource(R.drawable.alert_box_corner_button);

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
     * Creates the upload dialog and stores it in alertDialog, which the upload callbacks dismiss,
     * so it has to run before either upload method. The bar is driven by a timer thread, not by
     * upload progress. It steps from 0 to 100 every 50 ms, about 5 seconds in all, then stops even
     * if the upload is still running.
     */
    public void showDialogBox() {
        AlertDialog.Builder alert = new AlertDialog.Builder(AddHealthRecords.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(AddHealthRecords.this).inflate(R.layout.upload_progress_box, viewGroup, false);
        alert.setView(dialogView);
        alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        prog_bar = dialogView.findViewById(R.id.progress_circular);
        progressBarStatus = 0;
        new Thread(new Runnable() {
            public void run() {
                while (progressBarStatus <= 100)
                {
                    // The posted runnable reads progressBarStatus when it runs on the main thread,
                    // so the value it shows can be later than the one current when it was posted.
                    progressBarbHandler.post(new Runnable() {
                        public void run() {
                            prog_bar.setProgress(progressBarStatus);
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBarStatus++;
                }
            }
        }).start();

        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        Window window1 = alertDialog.getWindow();
        lp1.copyFrom(window1.getAttributes());

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The window is sized at a fixed 550 by 350 pixels, whatever the screen size.
        lp1.width = 550;
        lp1.height = 350;
        window1.setAttributes(lp1);
    }

    /**
     * Same request as the update method but without thrSysId, sent to the save endpoint so the
     * server creates a new record. The same three-minute limit, headers, multipart layout and
     * response dialogs apply.
     */
    public void invokeSaveOkhttpApi(){
        JSONObject params = new JSONObject();

        try {
            params.put("company", getResources().getString(R.string.company_code_header));
            params.put("thrCivilId", passID);
            params.put("thrProvider",textclinic.getText().toString());
            params.put("thrDiagnosis",diagnosis.getText().toString());
            params.put("thrVisitDt",visitDateFormat);
            params.put("thrDoctor",doctorName.getText().toString());
            params.put("thrDoctorRemarks",doctorRemarks.getText().toString());
            params.put("thrBp",bloodPressure.getText().toString());
            params.put("thrTemp",temperature.getText().toString());
            params.put("thrWeight",weight.getText().toString());
            params.put("thrHeartRate",heartRate.getText().toString());
            params.put("thrRespRate",respiratoryRate.getText().toString());
            params.put("thrMedication",medication.getText().toString());
            params.put("thrGlucose",glucose.getText().toString());
            params.put("thrInvestigation",investigation.getText().toString());
            params.put("thrProcedures",procedures.getText().toString());
            params.put("thrPersonalRemarks",personalRemarks.getText().toString());

        }catch(JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(3, TimeUnit.MINUTES)
                .build();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("data",params.toString());

        for (int j = 0; j < byteString.size(); j++) {
            fileBytes = byteString.get(j);
            multipartBuilder.addFormDataPart("attachments", fileName.get(j),
                    RequestBody.create(MediaType.parse("multipart/form-data"), fileBytes));
        }

        Request request = new Request.Builder()
                .url("https://www.api.medicalapp.example/medical-mobile/v2/service/save-health-record")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId != null ? empCivilId : getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getString("userId", ""))
                .addHeader("Authorization", "Bearer "+token)
                .post(multipartBuilder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                // Here the dialog is dismissed before getResult is set, the reverse of the update
                // callback. Both happen before the body is parsed.
                alertDialog.dismiss();

                getResult = responseData;

                try {
                    final JSONObject jsonObject = new JSONObject(responseData);

                    String msg = jsonObject.getString("message");
                    if (jsonObject.has("messageType")){
                        // S marks success. Other values and a missing messageType both show the
                        // error dialog, and OK returns to the list either way.
                        if (jsonObject.getString("messageType").equals("S")){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Success!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                                .setBackgroundResource(R.drawable.alert_box_corner_button);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                });
                                        pDialog.show();
                                        pDialog.setCancelable(false);
                                        pDialog.setCanceledOnTouchOutside(false);
                                        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                                .setBackgroundResource(R.drawable.alert_box_corner_button);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(AddHealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    Intent in = new Intent(AddHealthRecords.this, HealthRecords.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            });
                                    pDialog.show();
                                    pDialog.setCancelable(false);
                                    pDialog.setCanceledOnTouchOutside(false);
                                    pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM)
                                            .setBackgroundResource(R.drawable.alert_box_corner_button);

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
