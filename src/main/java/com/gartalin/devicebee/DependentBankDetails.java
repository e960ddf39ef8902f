/*
 * Lets the user choose one dependant of the stored policy holder from a dropdown, loads that
 * member's bank details from the server into four text fields, and posts edited details back.
 * onCreate picks the active or in-active member JSON from preferences, as the stored policy status
 * decides, and fills thirteen parallel lists whose index 0 holds hint placeholders and whose later
 * rows follow the dependants array. Choosing a spinner row copies that row's transaction IDs into
 * shared fields, and memberListProfileApi sends them to fill the fields. When the save button
 * passes its checks, invokeUpdateMemberApiOkHttp reads the same IDs. The OkHttp callbacks run off
 * the UI thread, make view changes through runOnUiThread, and dismiss whichever dialog the shared
 * progress field holds at that time.
 */
package com.gartalin.devicebee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DependentBankDetails extends AppCompatActivity {
  LinearLayout accNoLayout, memberLayout, ibanLayout, branchLayout, backLayout, cityLayout,bankNameLayout;
  LinearLayout updateImage;
  /**
   * Filled in onCreate from the stored policy-holder JSON. The getempTransId, getempPolTransId and
   * getempPolTranSrNo fields start with the holder's IDs and are overwritten with the chosen
   * dependant's IDs on each spinner selection, so the update request sends whichever member was
   * picked last.
   */
  String empName, subEmpName, empEmailId, empPoBox,getEmpPoBox, empMobileNo, subEmpMobileNo, empAddr01, subEmpAddr01, empCity, subEmpCity,getEmpCivilId,getEmpMemberId,memID;
  String getempTransId, subEmpTransId,getempPolTransId,subEmpPolTransId,getempPolTranSrNo,subEmpPolTranSrNo,passID;
  String displayName;
  String fileType;
  /**
   * The bank fields hold the holder's bank details after the header reads, then each dependant's
   * in turn inside the loop, so after onCreate they hold the last dependant's values.
   */
  String byteString,status,dfltCountry,bankName,bankAccNo,bankBranch,bankSwiftCode;
  String getResult;
  JSONObject obj;
  Spinner spinner;
  Boolean isMobileEdit = false;
  String lang, lang_ar, lang_en;
  /**
   * Spinner position of the current member: set from the initial lookup of empName, then from each
   * non-hint selection.
   */
  int getPos;
  int pos;
  TextView textMember, textCity, updateLayout, personal,bank_deatils,userName;
  ImageView backArrow;
  ProgressDialog progressDialog;
  /**
   * Shared loader reference. loader() and the save button each put a new dialog here, and the
   * network callbacks dismiss whatever dialog it points to when they run.
   */
  ProgressDialog progress;
  Button mobileEdit, emailEdit, updateProfileData,updateBankData ;
  private byte[] store;
  final char[] delimiters = {' ', '_'};
  TextInputEditText bankAccountNo, bankNameEditText, bankLocation, acc_num, poBox, bank_name,ibanNumber,iban,Location;
  ScrollView bank_scroll, personal_scroll;
  PorterShapeImageView profileimg;
  private String token;
  String civilId;
  String get_intent_result, acCode, acDesc,cityKey,cityValue,cityID;
  String setType;
  String subEmpEmailId;

  AlertDialog alertDialog;
  /**
   * Empty until the user picks a non-hint spinner row; the save handler treats the empty string as
   * no member chosen.
   */
  String selectedMember = "",Blang;
  /**
   * Parallel lists: the same index in each describes one member, index 0 is a placeholder row, and
   * index i (i ≥ 1) comes from dependants[i-1]. The spinner adapter is backed by this name list,
   * so a spinner position can index all of them.
   */
  List<String> subEmpNameArray = new ArrayList<>();

  List<String>subEmpPoBoxArray = new ArrayList<>();
  List<String>subEmpMailArray = new ArrayList<>();
  List<String>subEmpMobilerray = new ArrayList<>();
  List<String>subEmpAddrArray = new ArrayList<>();
  List<String>subEmpCityArray = new ArrayList<>();
  List<String>subEmpTransIdArray = new ArrayList<>();
  List<String>subEmpPolTransIdArray = new ArrayList<>();
  List<String>subEmpPolTranSrNoArray = new ArrayList<>();
  List<String>subEmpBankCodeArray = new ArrayList<>();
  List<String>subEmpBankAcNoArray = new ArrayList<>();
  List<String>subEmpBankBranchArray = new ArrayList<>();
  List<String>subEmpBankSwiftCodeArray = new ArrayList<>();

  List<String> cityListArray = new ArrayList<>();
  List<String> cityListKeyArray = new ArrayList<>();

  TextView expiryDate;
  /**
   * Set from the first dependant's name on every pass of the loop, so it ends as dependants[0]'s
   * name, or stays empty when the array is empty.
   */
  String dependentName = "";
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dependent_bank_details);
    progressDialog = new ProgressDialog(this);
    profileimg = findViewById(R.id.profile_image);

    // The token is sent as the Bearer credential on every request here, and userId is read from
    // the same "TokenApi" file just before each call.
    SharedPreferences prefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
    token = prefs.getString("token", null);
    SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
    // The comparison is exact and case-sensitive: only "Active" reads active_object, and any other
    // value reads in_active_object.
    status = sharedPreferences.getString("policy_status", null);
    if (status.equals("Active")) {
      // Placeholder row 0 for every list, added before any dependant, so that spinner position p
      // maps to dependants[p-1] in all of them.
      subEmpNameArray.add("Select Member*");
      subEmpTransIdArray.add("EmpTransID");
      subEmpPolTransIdArray.add("PolTransID");
      subEmpPolTranSrNoArray.add("PolTransSr");
      subEmpPoBoxArray.add("POBox");
      subEmpMailArray.add("EmpMail");
      subEmpMobilerray.add("EmpMobile");
      subEmpAddrArray.add("EmpAddr");
      subEmpCityArray.add("EmpCity");
      subEmpBankCodeArray.add("EmpBankCode");
      subEmpBankAcNoArray.add("EmpBankAcNo");
      subEmpBankBranchArray.add("EmpBankBranch");
      subEmpBankSwiftCodeArray.add("EmpBankSwiftCode");

      String memberJson = sharedPreferences.getString("active_object", null);
      try {
        // Kept in the obj field. Keys read with getString are required: if one is missing, a
        // JSONException jumps to the catch and the rest of this block, dependants included, is
        // skipped.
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
        // The holder's bank keys and dfltCountry are optional. Checking with has() leaves the
        // field null instead of throwing, which would drop every dependant.
        if(obj.has("empBankCode")){
          bankName = obj.getString("empBankCode");
        }else bankName=null;
        if(obj.has("empBankAcNo")){
          bankAccNo = obj.getString("empBankAcNo");
        }else bankAccNo=null;
        if(obj.has("empBankBranch")){
          bankBranch = obj.getString("empBankBranch");
        }else bankBranch=null;
        if(obj.has("empBankSwiftCode")){
          bankSwiftCode = obj.getString("empBankSwiftCode");
        }else bankSwiftCode=null;
        if(obj.has("dfltCountry")){
          dfltCountry = obj.getString("dfltCountry");
        }else dfltCountry=null;
        // The dependants array is required. If it is missing, only the placeholder row is in the
        // lists and the spinner offers no member.
        JSONArray sub = obj.getJSONArray("dependants");
        // All getString reads for an entry come before any add, so a missing key throws before
        // that entry's adds. The loop then stops there, and every list keeps the same length. The
        // bank keys are optional, as for the employee, and read with optString.
        for (int j = 0; j < sub.length(); j++) {
          JSONObject objSub = sub.getJSONObject(j);
          dependentName = sub.getJSONObject(0).getString("empName");
          subEmpName = objSub.getString("empName");
          subEmpTransId = objSub.getString("empTransId");
          subEmpPolTransId = objSub.getString("empPolTransId");
          subEmpPolTranSrNo = objSub.getString("empPolTranSrNo");
          // Reuses empPoBox, so the holder's PO box read above is replaced and, after the loop,
          // holds the last dependant's value.
          empPoBox = objSub.getString("empPoBox");
          subEmpEmailId = objSub.getString("empEmailId");
          subEmpMobileNo = objSub.getString("empMobileNo");
          subEmpAddr01 = objSub.getString("empAddr01");
          subEmpCity = objSub.getString("empCity");
          // optString gives "" for a missing key, so a dependant without bank details adds empty
          // strings, unlike the holder's fields above, which become null.
          bankName = objSub.optString("empBankCode");
          bankAccNo = objSub.optString("empBankAcNo");
          bankBranch = objSub.optString("empBankBranch");
          bankSwiftCode = objSub.optString("empBankSwiftCode");
          subEmpBankCodeArray.add(bankName);
          subEmpBankAcNoArray.add(bankAccNo);
          subEmpBankBranchArray.add(bankBranch);
          subEmpBankSwiftCodeArray.add(bankSwiftCode);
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
        // A parse failure only logs. The lists keep the rows added before the failure, and the
        // screen still opens.
        e.printStackTrace();
      }
    } else {
      // Mirrors the active branch step for step, but reads the in_active_object entry.
      subEmpNameArray.add("Select Member*");
      subEmpTransIdArray.add("EmpTransID");
      subEmpPolTransIdArray.add("PolTransID");
      subEmpPolTranSrNoArray.add("PolTransSr");
      subEmpPoBoxArray.add("POBox");
      subEmpMailArray.add("EmpMail");
      subEmpMobilerray.add("EmpMobile");
      subEmpAddrArray.add("EmpAddr");
      subEmpCityArray.add("EmpCity");
      subEmpBankCodeArray.add("EmpBankCode");
      subEmpBankAcNoArray.add("EmpBankAcNo");
      subEmpBankBranchArray.add("EmpBankBranch");
      subEmpBankSwiftCodeArray.add("EmpBankSwiftCode");

      String memberJson = sharedPreferences.getString("in_active_object", null);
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
        if(obj.has("empBankCode")){
          bankName = obj.getString("empBankCode");
        }else bankName=null;
        if(obj.has("empBankAcNo")){
          bankAccNo = obj.getString("empBankAcNo");
        }else bankAccNo=null;
        if(obj.has("empBankBranch")){
          bankBranch = obj.getString("empBankBranch");
        }else bankBranch=null;
        if(obj.has("empBankSwiftCode")){
          bankSwiftCode = obj.getString("empBankSwiftCode");
        }else bankSwiftCode=null;
        if(obj.has("dfltCountry")){
          dfltCountry = obj.getString("dfltCountry");
        }else dfltCountry=null;
        JSONArray sub = obj.getJSONArray("dependants");
        // Follows the same order as the active-branch loop: all required reads for an entry, then
        // all adds, which keeps the thirteen lists the same length.
        for (int j = 0; j < sub.length(); j++) {
          JSONObject objSub = sub.getJSONObject(j);
          dependentName = sub.getJSONObject(0).getString("empName");
          subEmpName = objSub.getString("empName");
          subEmpTransId = objSub.getString("empTransId");
          subEmpPolTransId = objSub.getString("empPolTransId");
          subEmpPolTranSrNo = objSub.getString("empPolTranSrNo");
          empPoBox = objSub.getString("empPoBox");
          subEmpEmailId = objSub.getString("empEmailId");
          subEmpMobileNo = objSub.getString("empMobileNo");
          subEmpAddr01 = objSub.getString("empAddr01");
          subEmpCity = objSub.getString("empCity");
          bankName = objSub.optString("empBankCode");
          bankAccNo = objSub.optString("empBankAcNo");
          bankBranch = objSub.optString("empBankBranch");
          bankSwiftCode = objSub.optString("empBankSwiftCode");
          subEmpBankCodeArray.add(bankName);
          subEmpBankAcNoArray.add(bankAccNo);
          subEmpBankBranchArray.add(bankBranch);
          subEmpBankSwiftCodeArray.add(bankSwiftCode);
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
    // The spinner must be found before invokeMemberDropDown attaches its adapter. Selection
    // callbacks come during layout, after onCreate returns, so textMember and memberLayout below
    // are set before the listener uses them.
    spinner = findViewById(R.id.spinner);
    invokeMemberDropDown();
    textMember = findViewById(R.id.textMember);
    memberLayout = findViewById(R.id.memberLayout);



    backLayout = findViewById(R.id.backLayout);
    bankNameEditText = findViewById(R.id.bankname);
    bankAccountNo = findViewById(R.id.account_no);
    poBox = findViewById(R.id.poBox);
    bankLocation = findViewById(R.id.bankLocation);
    ibanNumber = findViewById(R.id.ibanNumber);
    cityLayout = findViewById(R.id.cityLayout);
    updateProfileData = findViewById(R.id.updateProfileData);

    backArrow = findViewById(R.id.backArrow);
    SharedPreferences pref = getSharedPreferences("language", MODE_PRIVATE);
    // The default "" means no stored language. Only "ar" mirrors the back arrow for a
    // right-to-left layout.
    Blang= pref.getString("language", "");
    if(Blang.equals("ar")){
      backArrow.setRotationY(180);
    }
    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        onBackPressed();

      }
    });
    // The checks run in order and stop at the first failure, which shows a warning and moves focus
    // to the spinner or field. Each test is an exact match with "", so text made only of spaces
    // passes. Only when every check passes is the request sent.
    updateProfileData.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // selectedMember stays empty until a non-hint spinner row is picked, so this blocks saving
        // before a member is chosen.
        if(selectedMember.equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please choose any one of member")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          spinner.requestFocus();
        }else if(bankNameEditText.getText().toString().equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please Enter Bank Name")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          bankNameEditText.requestFocus();
        }else if(bankAccountNo.getText().toString().equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please Enter Bank Account Number")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          bankAccountNo.requestFocus();
        }else if(bankLocation.getText().toString().equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please Enter Bank Location Name")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          bankLocation.requestFocus();
        }else if(bankLocation.getText().toString().equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please Enter Bank Location Name")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          bankAccountNo.requestFocus();
        }else if(ibanNumber.getText().toString().equals("")){
          SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.WARNING_TYPE)
                  .setTitleText("Warning!")
                  .setContentText("Please Enter IBAN Number")
                  .setConfirmText("OK")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();

                    }
                  });


          sweetAlertDialogLoader.show();
          sweetAlertDialogLoader.setCancelable(false);
          sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
          Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
          btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          ibanNumber.requestFocus();
        }else {
          // This dialog replaces the loader reference, so the update callbacks dismiss this
          // "Updating..." dialog and not the one loader() made earlier.
          progress = new ProgressDialog(DependentBankDetails.this);
          progress.setMessage("Updating...");
          progress.setCancelable(false);
          progress.show();
          // Precondition of the call: progress must already be shown, because both of its
          // callbacks dismiss it.
          invokeUpdateMemberApiOkHttp();
        }
      }
    });
  }


  @Override

  public void onBackPressed() {
    Log.i("Backkkk", "sa");
    // Sends RESULT_FIRST_USER with an empty intent back to the caller, set before
    // super.onBackPressed() finishes the activity.
    Intent intent = new Intent();
    setResult(RESULT_FIRST_USER,intent);
    super.onBackPressed();

  }
  /**
   * Each call makes a new dialog and overwrites progress, so only the latest one can be dismissed
   * through the field.
   */
  public void loader() {

    progress = new ProgressDialog(this);
    progress.show();
    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progress.setIndeterminate(true);
    progress.setCancelable(false);
    progress.setCanceledOnTouchOutside(false);
    // setContentView runs after show(), so the shown dialog's content is replaced by the
    // loading_screen layout, and the transparent window background below leaves only that layout
    // visible.
    progress.setContentView(R.layout.loading_screen);
    progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }
  private void invokeMemberDropDown() {
    // Backed directly by subEmpNameArray, so row positions match the indexes of the parallel
    // lists.
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subEmpNameArray) {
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

      @Override
      public View getDropDownView(int position, View convertView,
                                  ViewGroup parent) {
        // The cast needs the root of spinner_dropdown_item to be a TextView. Row colours: 0 (hint)
        // gray, 1 (first dependant) red, all others black.
        View view = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) view;
        if (position == 0) {
          tv.setTextColor(Color.GRAY);
        } else if (position == 1) {

          tv.setTextColor(getResources().getColor(R.color.colorRed));
        } else {
          tv.setTextColor(Color.BLACK);

        }
        return view;
      }
    };
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    spinner.setAdapter(adapter);
    // getPosition returns the index of the first row equal to empName, or -1 when no row matches.
    int spinnerPosition = adapter.getPosition(empName);
    spinner.setSelection(spinnerPosition);
    getPos = spinnerPosition;
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the hint row, so selecting it changes nothing and selectedMember keeps
        // its earlier value.
        if (position != 0) {
          selectedMember = adapterView.getItemAtPosition(position).toString();
          textMember.setVisibility(View.VISIBLE);
          // The cast needs the spinner's parent to be a LinearLayout. Otherwise it throws
          // ClassCastException.
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinner.getLayoutParams();
          params.setMargins(0, 0, 0, 0);
          spinner.setLayoutParams(params);
          memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);
          getPos = position;
          // Because of the placeholder at index 0, position p reads the IDs of dependants[p-1].
          // For example, picking row 2 loads the second dependant's IDs.
          getempTransId = subEmpTransIdArray.get(position);
          getempPolTransId = subEmpPolTransIdArray.get(position);
          getempPolTranSrNo = subEmpPolTranSrNoArray.get(position);
          getEmpPoBox = subEmpPoBoxArray.get(position);
          passID = getempTransId;

          // Each real selection starts a new load, so switching members replaces the fields with
          // the new member's details.
          memberListProfileApi(getempTransId,getempPolTransId,getempPolTranSrNo);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Posts the member IDs and fills the bank fields from the reply. The loader is shown first and
   * is dismissed when a reply arrives or the request fails. The bank fields are cleared first, so
   * that they never show an earlier member's details.
   */
  public void memberListProfileApi(String empId, String empPolTransId, String empPolTransSrNo) {
    loader();
    bankNameEditText.setText("");
    bankAccountNo.setText("");
    bankLocation.setText("");
    ibanNumber.setText("");
    SharedPreferences pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
    String userId = pref.getString("userId", null);
    JSONObject object = new JSONObject();
    try {
      // The body sends a fixed company code, while the header sends the company_code_header string
      // resource.
      object.put("company", "009");
      object.put("empTransId", empId);
      object.put("polTransId", empPolTransId);
      object.put("polTransSrNo", empPolTransSrNo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // Full request and response bodies are logged only in debuggable builds, and nothing is logged
    // otherwise.
    interceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Connect, write and read each allow up to five minutes, and the loader stays up for all of
    // that time.
    builder.connectTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .readTimeout(5, TimeUnit.MINUTES);
    OkHttpClient okHttpClient = builder.build();
    RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, object.toString());
    okHttpClient.newCall(new Request.Builder()
            .url("https://api.insurer.example/medical-mobile/v2/member/load-member")

            .addHeader("Content-Type", " application/json")
            .addHeader("company", getString(R.string.company_code_header))
            .addHeader("userId", userId)
            .addHeader("Authorization", "Bearer " + token)
            .post(body)
            .build()).enqueue(new Callback() {
      // A failed request closes the loader and shows the error; the fields stay cleared.
      @Override
      public void onFailure(Call call, IOException e) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progress.dismiss();
            SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Error!")
                    .setContentText(String.valueOf(e.getMessage()))
                    .setConfirmText("OK");
            sweetAlertDialogLoader.show();
            Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The HTTP status code is not checked. Any body is read in full on the OkHttp thread and
        // parsed as one JSON object.
        String get_response = response.body().string();

        // Dismissed before parsing, so the loader also closes when the body is not a JSON object.
        progress.dismiss();
        try {
          JSONObject jsonObject = new JSONObject(get_response);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                // org.json's getString returns the text "null" for a JSON null, so that case is
                // mapped to an empty field. A missing key throws, and the remaining fields are
                // skipped and stay empty.
                if (jsonObject.getString("empBankCode").equals("null")) {
                  bankNameEditText.setText("");
                } else {
                   bankNameEditText.setText(jsonObject.getString("empBankCode"));
                }
                if (jsonObject.getString("empBankAcNo").equals("null")) {
                  bankAccountNo.setText("");
                } else {
                  bankAccountNo.setText(jsonObject.getString("empBankAcNo"));
                }
                if (jsonObject.getString("empBankBranch").equals("null")) {
                  bankLocation.setText("");
                } else {
                  bankLocation.setText(jsonObject.getString("empBankBranch"));
                }

                if (jsonObject.getString("empBankSwiftCode").equals("null")) {
                  ibanNumber.setText("");
                } else {
                  ibanNumber.setText(jsonObject.getString("empBankSwiftCode"));

                }

              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          });

        } catch (JSONException e) {
          // A body that is not a JSON object is only logged. The fields stay cleared and no
          // message is shown.
          e.printStackTrace();
        }


      }
    });
  }

  /**
   * Builds the update body from the selected member's IDs and the four edit texts. Here the
   * location field is sent as bankBranch and the IBAN field as bankSwiftCode, the same keys that
   * memberListProfileApi reads back. The company code comes from the string resource.
   */
  public void invokeUpdateMemberApiOkHttp() {
    JSONObject requestData = new JSONObject();
    try {

      requestData.put("company", getResources().getString(R.string.company_code_header));
      requestData.put("empTransId", getempTransId);
      requestData.put("polTransId", getempPolTransId);
      requestData.put("polTransSrNo", getempPolTranSrNo);
      requestData.put("bankCode", bankNameEditText.getText().toString());
      requestData.put("bankAcNo", bankAccountNo.getText().toString());
      requestData.put("bankBranch", bankLocation.getText().toString());
      requestData.put("bankSwiftCode", ibanNumber.getText().toString());

    } catch (JSONException e) {
      e.printStackTrace();
    }
    // requestData is logged only in debuggable builds, matching the interceptor level below.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) Log.v("invoke requestData", "requestData" + requestData);
    SharedPreferences pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
    String userId = pref.getString("userId", null);
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .readTimeout(5, TimeUnit.MINUTES);
    OkHttpClient okHttpClient = builder.build();
    RequestBody requestBody = RequestBody.create(Constant.CONTENT_TYPE_JSON, requestData.toString());
    okHttpClient.newCall(new Request.Builder()
            .url("https://api.insurer.example/medical-mobile/v2/member/updateMemberBank")
            .addHeader("Content-Type", " application/json")
            .addHeader("company", getString(R.string.company_code_header))
            .addHeader("userId", userId)
            .addHeader("Authorization", "Bearer " + token)
            .post(requestBody)

            .build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // On a network failure only the dialog closes and the trace is logged. No message reaches
        // the user.
        progress.dismiss();
        e.printStackTrace();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String get_response = response.body().string();
        // The raw reply is kept in getResult.
        getResult = get_response;

        progress.dismiss();
        try {
          final JSONObject jsonObject = new JSONObject(get_response);
          // message is read before messageType, so a reply without it throws to the outer catch
          // and no dialog appears. This local status hides the field of the same name.
          String status = jsonObject.getString("message");
          // A messageType of exactly "S" gives the success dialog. Any other value, or a missing
          // messageType, shows the server's message as an error.
          if (jsonObject.has("messageType")) {
            if (jsonObject.getString("messageType").equals("S")) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.SUCCESS_TYPE)
                          .setTitleText("Success!")
                          .setContentText("Member Details Updated..")
                          .setConfirmText("OK")
                          .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                              sweetAlertDialog.dismissWithAnimation();
                              progress.dismiss();
                            }
                          });


                  sweetAlertDialogLoader.show();
                  sweetAlertDialogLoader.setCancelable(false);
                  sweetAlertDialogLoader.setCanceledOnTouchOutside(false);

                  Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                  btn.setBackgroundResource(R.drawable.alert_box_corner_button);

                }
              });

            } else {
              runOnUiThread(new Runnable() {
                public void run() {
                  try {
                    SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error!")
                            .setContentText(jsonObject.getString("message"))
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                              @Override
                              public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                progress.dismiss();

                              }
                            });

                    sweetAlertDialogLoader.show();
                    sweetAlertDialogLoader.setCancelable(false);
                    sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
                    Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);

                  } catch (JSONException e) {
                    e.printStackTrace();
                  }

                }
              });

            }
          } else {
            runOnUiThread(new Runnable() {
              public void run() {
                try {
                  SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.ERROR_TYPE)
                          .setTitleText("Error!")
                          .setContentText(jsonObject.getString("message"))
                          .setConfirmText("OK")
                          .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                              progress.dismiss();
                              sweetAlertDialog.dismissWithAnimation();

                            }
                          });

                  sweetAlertDialogLoader.show();
                  sweetAlertDialogLoader.setCancelable(false);
                  sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
                  Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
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
   * Fetches the user's member list with a GET. For the entry whose empMemberId equals the
   * holder's, it stores that object and a status in store_details, then offers to restart this
   * screen. Because it dismisses progress, a dialog must be shown before it is called.
   */
  private void invokeLoginApiOkHttp() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES);
    OkHttpClient okHttpClient = builder.build();

    SharedPreferences pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
    String userId = pref.getString("userId", null);

    okHttpClient.newCall(new Request.Builder()
            .url("https://api.insurer.example/medical-mobile/v2/login/me")
            .addHeader("company", getString(R.string.company_code_header))
            .addHeader("userId", userId)
            .addHeader("Authorization", "Bearer " + token)
            .get()
          .build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String get_response = response.body().string();
        getResult = get_response;
        progress.dismiss();
        try {
          JSONArray jsonArray = new JSONArray(get_response);

          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject objSub = jsonArray.getJSONObject(i);
            if (objSub.has("empMemberId")) {
              memID = objSub.getString("empMemberId");
            } else
              memID = null;
            // The match uses getEmpMemberId, read from the stored object in onCreate, so only the
            // current holder's entry is written.
            if (memID.equals(getEmpMemberId)) {
            // An empStatus of "0" stores the entry as in-active, and any other value stores it as
            // active. Each branch writes both the object and policy_status, so the next onCreate
            // reads the entry just saved.
            if (objSub.getString("empStatus").equals("0")) {
              SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
              SharedPreferences.Editor editor = sharedPreferences.edit();
              editor.putString("in_active_object", String.valueOf(objSub));
              editor.putString("policy_status", "In-Active");
              // commit() writes synchronously, so the values are saved before the success dialog
              // can restart the screen.
              editor.commit();

            } else {

              SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
              SharedPreferences.Editor editor = sharedPreferences.edit();
              editor.putString("active_object", String.valueOf(objSub));
              editor.putString("policy_status", "Active");
              editor.commit();
            }
            }

          }

          // Shown once the loop ends, whether or not any entry matched.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              SweetAlertDialog sweetAlertDialogLoader = new SweetAlertDialog(DependentBankDetails.this, SweetAlertDialog.SUCCESS_TYPE)
                      .setTitleText("Update Success!")
                      .setConfirmText("OK")
                      .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                          sweetAlertDialog.dismissWithAnimation();
                          // Finishes this instance and starts it again with the same intent, so
                          // onCreate rereads the updated preferences and rebuilds the lists.
                          finish();
                          startActivity(getIntent());
                        }
                      });


              sweetAlertDialogLoader.show();
              sweetAlertDialogLoader.setCancelable(false);
              sweetAlertDialogLoader.setCanceledOnTouchOutside(false);
              Button btn = sweetAlertDialogLoader.getButton(SweetAlertDialog.BUTTON_CONFIRM);
              btn.setBackgroundResource(R.drawable.alert_box_corner_button);

            }
          });


        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

    });

  }


}
