/*
 * Edits one stored medicine reminder. onCreate builds the member list from a JSON policy object in
 * shared preferences and sets up three spinners whose first entry is a hint. When a "cid" extra is
 * present, it loads that row through DBManager, fills the form and converts the stored 24-hour
 * dose times for display. The time pickers keep 24-hour "HH:mm:ss" dose strings in d11 to d44, and
 * onClick keeps the chosen start date in start_new_date. The save button validates the form, then
 * invokeInsertDB replaces the row and schedules NotifyMe reminders for each dose and each day or
 * week, skipping times that have already passed.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allyants.notifyme.NotifyMe;
import com.google.android.material.textfield.TextInputEditText;
import com.gartalin.devicebee.MainActivity;
import com.gartalin.devicebee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is registered as the click listener for the start date text and, in findViewById, for
 * the save button. onCreate later gives the save button its own anonymous listener, which replaces
 * this one, so onClick(View) only ever acts on the startDate id.
 */
public class UpdateMedicineReminder extends AppCompatActivity implements View.OnClickListener {

    String polLobCode;
    TextView textMember,  textMedicineRoutine, textRemindMe, textStartDate;
    /**
     * These hold the 12-hour text shown for each dose. The save checks treat an empty text in a
     * visible dose row as a missing time, so clearing or rewriting them changes what validation
     * accepts.
     */
    private TextView  dose1, dose2, dose3, dose4;
    ImageView backArrow, goTo;
    Spinner spinner, spinner1, spinner2;
    /**
     * check is the result holder for checkDate and keeps its last value between calls. getCheck
     * receives that result in onDateSet and is unboxed there when compared with false.
     */
    Boolean getCheck, check;
    String status;
    String startFormat;
    /**
     * str and strRoutine are the frequency and routine labels last reported by the spinner
     * listeners, and invokeInsertDB compares them verbatim against the English item labels.
     * getDate is the stored start date in yyyy-MM-dd form, and getName is the member name that
     * gets saved.
     */
    String str, strRoutine, strMem, Blang, getDate, getName;
    ImageView img1, img2, img3, img4;
    private int mYear, mMonth, mDay;
    TextInputEditText medicineName, diagnosis, units, textnoofdays, textnoofweeks;
    JSONObject obj;
    /**
     * These four lists run in parallel, but the name list starts with a hint entry that the id
     * lists lack. A member spinner position p therefore maps to index p - 1 in the three id lists,
     * so anything added to one list must also be added to the others in the same order.
     */
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpTransIdArray = new ArrayList<>();
    List<String> subEmpPolTransIdArray = new ArrayList<>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<>();
    String [] spinner_two_items;
    String [] spinner_three_items;
    String subEmpName, subEmpTransId, subEmpPolTransId, subEmpPolTranSrNo;
    String getempTransId, getempPolTransId, getempPolTranSrNo;
    /**
     * i is the database row id parsed from the "cid" extra and is used for getData and delete. The
     * dhN/dmN pairs hold each dose's hour (0 to 23) and minute as last set by a time picker or by
     * setTimeValueN.
     */
    int i, dh1 , dh2, dh3, dh4, dm1, dm2, dm3, dm4;
    private DBManager dbManager;
    LinearLayout linear1, linear2, linear3, linear4, memberLayout, diagnosisLayout, UnitsLayout, startDatelayout, noofdayslayout,
            noofweekslayout, medicineNameLayout, medicineRoutineLayout, remindMeLayout;
    /**
     * now carries the first dose's date and time. Its date parts come from the stored or picked
     * start date and its time from dose 1, and invokeInsertDB formats it into keyValue1.
     */
    Calendar now = Calendar.getInstance();
    String empName;
    /**
     * These hold the start date's year, zero-based month (0 = January) and day of month.
     * invokeInsertDB copies them back into now before it builds keyValue1.
     */
    int yr, mth, day;
    String passID, db_name, db_diag, db_unit, db_weeks, db_routine, db_freq, db_days;
    /**
     * These are the notification keys read from the stored row. invokeInsertDB cancels all four
     * before it deletes and re-inserts the row, so reminders scheduled under the old keys are
     * withdrawn.
     */
    String key1, key2, key3, key4;
    ProgressDialog progress;
    Button addRemainder, submit, reminderAdd;
    ArrayAdapter<String> adapter2;
    String getResult1;
    Date date2;
    String getFrequency, getRoutine;
    TextView startDate;

    private Calendar date_pick = Calendar.getInstance();
    /**
     * d1 to d4 first hold the raw "HH:mm:ss" times from the row and are then overwritten with
     * 12-hour display text. d11 to d44 keep the 24-hour form and are the values invokeInsertDB
     * actually saves; each picker refreshes its own one.
     */
    String d1, d2, d3, d4,d11 = null, d22 = null, d33 = null, d44 = null;
    /**
     * cal2 to cal4 get the start date in onCreate and onClick, and the times of doses 2 to 4 in
     * setTimeValue2 to setTimeValue4.
     */
    Calendar cal2 = Calendar.getInstance();
    Calendar cal3 = Calendar.getInstance();
    Calendar cal4 = Calendar.getInstance();
    String new_dose1, new_dose2, new_dose3, new_dose4;
    /**
     * Collects one "yyyy-MM-dd HH:mm:ss" string per dose in the multi-dose branches of
     * invokeInsertDB, which then walks it to schedule reminders. It is a field and the shown code
     * never clears it.
     */
    ArrayList<String> mydoselist = new ArrayList<String>();
    /**
     * keyValue1 is the only key assigned in this class, so keyValue2 to keyValue4 reach
     * dbManager.insert as null. start_new_date is the start date in yyyy-MM-dd form, or the
     * literal "Start Date*" after a past date was rejected.
     */
    String k1, k2, k3, k4,keyValue1, keyValue2, keyValue3, keyValue4, start_new_date;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "language" preference selects the UI language. Only the value "ar" changes anything,
        // here and for the mirrored back arrow further down.
        SharedPreferences pref1 = getSharedPreferences("language", MODE_PRIVATE);
        Blang = pref1.getString("language","");
        // Arabic is applied to this activity's resources before the layout is inflated.
        if(Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        setContentView(R.layout.activity_update_medicine_reminder);
        // store_details supplies the policy status and the JSON member objects. status must be
        // present, because equals is called on it directly below.
        SharedPreferences ss_all_data = getSharedPreferences("store_details", MODE_PRIVATE);
        status = ss_all_data.getString("policy_status", null);
        // Index 0 of each item array is a localized hint and the rest are fixed English labels.
        // Those labels are matched verbatim by the spinner listeners, the stored-row lookups and
        // invokeInsertDB, so renaming one breaks every match.
        spinner_two_items = new String[]{getResources().getString(R.string.medicine_routine), "Daily", "Weekly"};
        spinner_three_items = new String[]{getResources().getString(R.string.remind_me_star), "1 time a day", "2 times a day", "3 times a day", "4 times a day"};
        // Both branches parse the same JSON shape and differ only in the preference key:
        // "active_object" for an Active policy, "in_active_object" otherwise. Each expects
        // empName, empTransId, empPolTransId and empPolTranSrNo at the top level, a policy object
        // with polLobCode, and a dependants array with the same four member fields.
        if (status.equals("Active")) {
            String object = ss_all_data.getString("active_object", null);
            try {
                obj = new JSONObject(object);
                // The hint is added before the primary member, so the primary member sits at
                // spinner position 1 and each dependant follows in array order.
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                JSONObject jsonObj = obj.getJSONObject("policy");
                polLobCode = jsonObj.getString("polLobCode");
                JSONArray dependants = obj.getJSONArray("dependants");
                for (int i = 0; i < dependants.length(); i++) {
                    JSONObject subEmp = dependants.getJSONObject(i);
                    subEmpName = subEmp.getString("empName");
                    subEmpTransId = subEmp.getString("empTransId");
                    subEmpPolTransId = subEmp.getString("empPolTransId");
                    subEmpPolTranSrNo = subEmp.getString("empPolTranSrNo");
                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String object = ss_all_data.getString("in_active_object", null);
            try {
                obj = new JSONObject(object);
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                JSONObject jsonObj = obj.getJSONObject("policy");
                polLobCode = jsonObj.getString("polLobCode");
                JSONArray dependants = obj.getJSONArray("dependants");
                for (int i = 0; i < dependants.length(); i++) {
                    JSONObject subEmp = dependants.getJSONObject(i);
                    subEmpName = subEmp.getString("empName");
                    subEmpTransId = subEmp.getString("empTransId");
                    subEmpPolTransId = subEmp.getString("empPolTransId");
                    subEmpPolTranSrNo = subEmp.getString("empPolTranSrNo");
                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Views are bound only after setContentView, and must be bound before the adapters and the
        // edit-mode code below touch them. This call also opens a DBManager.
        findViewById();
        Intent i1 = getIntent();
        // cid is the row id as a decimal string. When it is absent the form stays empty, apart
        // from the default member selection.
        String cId = i1.getStringExtra("cid");
        k1 = i1.getStringExtra("k1");
        k2 = i1.getStringExtra("k2");
        k3 = i1.getStringExtra("k3");
        k4 = i1.getStringExtra("k4");

        // In the member adapter, position 0 is the disabled hint shown in grey, position 1 (the
        // primary member) is drawn in red, and dependants are drawn in black.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subEmpNameArray) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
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

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This preselects the primary member by an exact text match on empName.
        int spinnerPosition = ((ArrayAdapter)spinner.getAdapter()).getPosition(empName);
        spinner.setSelection(spinnerPosition);
        // These defaults make a save without touching the member spinner use the primary member's
        // id and name.
        passID = getempTransId;
        getName = empName;

        // adapter2 is kept as a field so the edit path can look up the stored frequency label with
        // getPosition. As in the other adapters, position 0 is disabled.
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_three_items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner2.setAdapter(adapter2);

        // The routine spinner's adapter: position 0 is the disabled hint, followed by "Daily" and
        // "Weekly".
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_two_items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner1.setAdapter(adapter1);
        // Edit path: it runs only when a row id was passed in, and pre-fills every field from that
        // row.
        if (cId != null) {
            // A cid that is not a decimal integer makes parseInt throw NumberFormatException here.
            i = Integer.parseInt(cId);
            // This replaces the DBManager opened in findViewById. The new instance serves getData
            // here and the delete and insert calls in invokeInsertDB.
            dbManager = new DBManager(this);
            dbManager.open();
            Cursor cur = dbManager.getData(i);
            // All columns are read by name. When the cursor is null or empty the fields keep their
            // null defaults.
            if (null != cur && cur.moveToFirst()) {
                db_name = cur.getString(cur.getColumnIndex("Medicine_Name"));
                empName = cur.getString(cur.getColumnIndex("Emp_Name"));
                db_diag = cur.getString(cur.getColumnIndex("Diagnosis"));
                db_unit = cur.getString(cur.getColumnIndex("Units"));
                db_routine = cur.getString(cur.getColumnIndex("Medicine_Routine"));
                db_weeks = cur.getString(cur.getColumnIndex("NoOfWeeks"));
                getDate = cur.getString(cur.getColumnIndex("Start_Date"));
                db_freq = cur.getString(cur.getColumnIndex("Frequency"));
                d1=cur.getString(cur.getColumnIndex("Dose1"));
                d2=cur.getString(cur.getColumnIndex("Dose2"));
                d3=cur.getString(cur.getColumnIndex("Dose3"));
                d4=cur.getString(cur.getColumnIndex("Dose4"));



                db_days = cur.getString(cur.getColumnIndex("NoOfDays"));

                key1 = cur.getString(cur.getColumnIndex("KeyValue1"));
                key2 = cur.getString(cur.getColumnIndex("KeyValue2"));
                key3 = cur.getString(cur.getColumnIndex("KeyValue3"));
                key4 = cur.getString(cur.getColumnIndex("KeyValue4"));
                cur.close();
            }
            // The four conditions match exactly one null pattern: the first N doses filled and the
            // rest null. The setTimeValueN calls parse dN as "HH:mm:ss", so they must run before
            // d1 to d4 are rewritten into display text further down.
            if( d1 != null && d2 == null && d3 == null && d4 == null ){
                setTimeValue();
            }
            if(d1 != null && d2 != null && d3 == null && d4 == null ){
                setTimeValue();
                setTimeValue2();
            }
            if(d1 != null && d2 != null && d3 != null && d4 == null ){
                setTimeValue();
                setTimeValue2();
                setTimeValue3();
            }
            if(d1 != null && d2 != null && d3 != null && d4 != null ){
                setTimeValue();
                setTimeValue2();
                setTimeValue3();
                setTimeValue4();
            }
            // Joining the stored date with dose 1 gives a "yyyy-MM-dd HH:mm:ss" string. Only its
            // date parts are copied into yr/mth/day and the four calendars; their times were
            // already set by setTimeValueN.
            try {
                String dateInString = getDate + " " + d1;
                Log.v("appsr",dateInString);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(dateInString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year1 = calendar.get(Calendar.YEAR);
                int month1 = calendar.get(Calendar.MONTH);
                int day1 = calendar.get(Calendar.DAY_OF_MONTH);
                int hourofDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                yr = year1;
                mth = month1;
                day = day1;
                now.set(Calendar.YEAR, yr);
                now.set(Calendar.MONTH, mth);
                now.set(Calendar.DAY_OF_MONTH, day);
                cal2.set(Calendar.YEAR, yr);
                cal2.set(Calendar.MONTH, mth);
                cal2.set(Calendar.DAY_OF_MONTH, day);
                cal3.set(Calendar.YEAR, yr);
                cal3.set(Calendar.MONTH, mth);
                cal3.set(Calendar.DAY_OF_MONTH, day);
                cal4.set(Calendar.YEAR, yr);
                cal4.set(Calendar.MONTH, mth);
                cal4.set(Calendar.DAY_OF_MONTH, day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // start_new_date starts as the stored date, so a save without picking a new date keeps
            // the original start.
            medicineName.setText(db_name);
            startDate.setText(getDate);
            start_new_date = getDate;
            textStartDate.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams)startDate.getLayoutParams();
            params22.setMargins(0, 0, 0, 0);
            startDate.setLayoutParams(params22);
            int storedPosition = adapter2.getPosition(db_freq);
            spinner2.setSelection(storedPosition);

            // These keep the raw 24-hour times before d1 to d4 are turned into display text. An
            // unchanged dose is therefore saved with its stored value.
            d11 = d1;
            d22 = d2;
            d33 = d3;
            d44 = d4;
            // stored times are HH:mm:ss; show them as hh:mm a
            if(d1 != null){
                // Dropping the last three characters removes ":ss". For example, "14:05:00"
                // becomes "14:05", which reformats to "02:05 PM" and replaces the text
                // setTimeValue put in dose1.
                String str1 = d1.substring(0, d1.length() - 3);
                d1 = str1;
                try {
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    Date date = parseFormat.parse(str1);
                    d1 = displayFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(d2 != null){
                String str2 = d2.substring(0, d2.length() - 3);
                d2 = str2;
                try {
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    Date date = parseFormat.parse(str2);
                    d2 = displayFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(d3 != null){
                String str3 = d3.substring(0, d3.length() - 3);
                d3 = str3;
                try {
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    Date date = parseFormat.parse(str3);
                    d3 = displayFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(d4 != null){
                String str4 = d4.substring(0, d4.length() - 3);
                d4 = str4;
                try {
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    Date date = parseFormat.parse(str4);
                    d4 = displayFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null dN sets an empty text, which keeps that dose row empty for the validation
            // checks.
            dose1.setText(d1);
            dose2.setText(d2);
            dose3.setText(d3);
            dose4.setText(d4);
            textnoofdays.setText(db_days);
            // getPosition matches by equals, so the stored name is found only if a spinner entry
            // equals its upper-case form; otherwise the result is -1.
            String newString = empName.toUpperCase();
            storedPosition = ((ArrayAdapter)spinner.getAdapter()).getPosition(newString);
            spinner.setSelection(storedPosition);
            // getempTransId still holds the top-level member id from the JSON here. The saved id
            // changes only when the member listener reports a selection.
            passID = getempTransId;
            getName = empName;
            diagnosis.setText(db_diag);
            units.setText(db_unit);
            textnoofweeks.setText(db_weeks);
            storedPosition = adapter1.getPosition(db_routine);
            spinner1.setSelection(storedPosition);
            // The save button is relabelled Update in edit mode; its click handler is the same in
            // both modes.
            reminderAdd.setText(getResources().getString(R.string.Update));
            // These branches mirror the frequency listener. Which dose rows are visible decides
            // both which dose checks run on save and which branch of invokeInsertDB runs.
            if (db_freq.equals("1 time a day")) {
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.GONE);
                linear3.setVisibility(View.GONE);
                linear4.setVisibility(View.GONE);
            }
            else if (db_freq.equals("2 times a day")){
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.VISIBLE);
                linear3.setVisibility(View.GONE);
                linear4.setVisibility(View.GONE);
            }
            else if (db_freq.equals("3 times a day")) {
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.VISIBLE);
                linear3.setVisibility(View.VISIBLE);
                linear4.setVisibility(View.GONE);
            }
            else if(db_freq.equals("4 times a day")){
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.VISIBLE);
                linear3.setVisibility(View.VISIBLE);
                linear4.setVisibility(View.VISIBLE);
            }
            // Only the days or the weeks field is shown, matching the stored routine.
            if (db_routine.equals("Daily")){
                noofdayslayout.setVisibility(View.VISIBLE);
                noofweekslayout.setVisibility(View.GONE);
            }
            else if (db_routine.equals("Weekly")){
                noofdayslayout.setVisibility(View.GONE);
                noofweekslayout.setVisibility(View.VISIBLE);
            }
        }
        // Under Arabic the layout runs right to left, so the back arrow is mirrored.
        if(Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        // Goes back by opening the list activity and finishing this one, so this screen is not
        // left on the back stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
                startActivity(intent);
                finish();
            }
        });



        // Position 0 is the hint and is ignored. For pos >= 1, pos - 1 indexes the id lists: pos 1
        // selects the primary member at index 0, and pos 3 selects the second dependant at index
        // 2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long itemId) {
                if (pos != 0) {
                    strMem = parent.getItemAtPosition(pos).toString();
                    getName = strMem;
                    textMember.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)spinner.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner.setLayoutParams(params);
                    memberLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                    pos = pos-1;
                    Log.v("position spinner","pos :" + pos);
                    getempTransId = subEmpTransIdArray.get(pos);
                    getempPolTransId = subEmpPolTransIdArray.get(pos);
                    getempPolTranSrNo = subEmpPolTranSrNoArray.get(pos);
                    passID = getempTransId;
                    Log.v("getempTransId","pos :" + getempTransId);
                    Log.v("getempPolTransId","pos :" + getempPolTransId);
                    Log.v("getempPolTranSrNo","pos :" + getempPolTranSrNo);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        // Position 0 is the hint, so the days field is shown by default. strRoutine takes even the
        // hint label, and any label other than "Daily" shows the field caption and grey
        // background; only "Weekly" switches to the weeks field.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long itemId) {
                Log.v("spinner select", String.valueOf(pos));
                if(pos==0) {
                    noofdayslayout.setVisibility(View.VISIBLE);
                    noofweekslayout.setVisibility(View.GONE);

                }
                strRoutine = parent.getItemAtPosition(pos).toString();
                Log.v("spinner select", strRoutine);
                getRoutine = strRoutine;
                if(strRoutine.equals("Daily")){
                    noofdayslayout.setVisibility(View.VISIBLE);
                    noofweekslayout.setVisibility(View.GONE);
                }
                else {
                    if (strRoutine.equals("Weekly")) {
                        noofdayslayout.setVisibility(View.GONE);
                        noofweekslayout.setVisibility(View.VISIBLE);
                    }
                    textMedicineRoutine.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)spinner1.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner1.setLayoutParams(params);
                    medicineRoutineLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                    pos = pos-1;
                    Log.v("position spinner","pos :" + pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        // For a label other than the hint, this records the frequency and shows as many dose rows
        // as doses per day. For example, "3 times a day" shows rows 1 to 3 and hides row 4.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long itemId) {
                if(pos != 0){
                        str = parent.getItemAtPosition(pos).toString();
                        getFrequency = str;

                        if(str.equals("1 time a day")){
                             linear1.setVisibility(View.VISIBLE);
                             linear2.setVisibility(View.GONE);
                             linear3.setVisibility(View.GONE);
                             linear4.setVisibility(View.GONE);
                         }
                         else if (str.equals("2 times a day")) {
                             linear1.setVisibility(View.VISIBLE);
                             linear2.setVisibility(View.VISIBLE);
                             linear3.setVisibility(View.GONE);
                             linear4.setVisibility(View.GONE);
                         }

                        else if (str.equals("3 times a day")) {
                             linear1.setVisibility(View.VISIBLE);
                             linear2.setVisibility(View.VISIBLE);
                             linear3.setVisibility(View.VISIBLE);
                             linear4.setVisibility(View.GONE);
                         }
                        else if (str.equals("4 times a day")) {
                             linear1.setVisibility(View.VISIBLE);
                             linear2.setVisibility(View.VISIBLE);
                             linear3.setVisibility(View.VISIBLE);
                             linear4.setVisibility(View.VISIBLE);
                         }
                    textRemindMe.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)spinner2.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner2.setLayoutParams(params);
                    remindMeLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                    pos = pos-1;
                    Log.v("position spinner","pos :" + pos);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });


        // The picker opens at the current time in 12-hour mode. On confirm, the chosen hour and
        // minute become a "h:mm AM/PM" string, which is parsed back into the 24-hour value stored
        // in d11.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now1 = Calendar.getInstance();
                int hour1 = now1.get(Calendar.HOUR_OF_DAY);
                int minute1 = now1.get(Calendar.MINUTE);
                int second = now1.get(Calendar.SECOND);
                TimePickerDialog dialog1 = new TimePickerDialog(UpdateMedicineReminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dh1, int dm1) {
                        // Converts a 24-hour hour to 12-hour form: 0 becomes 12 AM, 1 to 11 stay
                        // AM, 12 stays 12 PM, and 13 to 23 lose 12 and become PM. For example, 13
                        // gives 1 with "PM", and 0 gives 12 with "AM".
                        int hour;
                        String ap = "PM";
                        if(dh1 > 12)
                        {
                            hour = dh1 - 12;}
                        else if(dh1 == 0)
                        {
                            hour = dh1 + 12;
                            ap="AM";
                        }
                        else if(dh1 == 12){
                            hour=dh1;
                        }
                        else
                        {
                            hour = dh1;
                            ap="AM";
                        }
                        Calendar cal = Calendar.class.cast(date_pick.clone());
                        cal.set(Calendar.HOUR_OF_DAY,dh1);
                        cal.set(Calendar.MINUTE,dm1);
                        // The callback parameters shadow the dh1/dm1 fields, so the outer instance
                        // has to be named explicitly.
                        UpdateMedicineReminder.this.dh1 = dh1;
                        UpdateMedicineReminder.this.dm1 = dm1;
                        // Minutes are zero-padded. For dh1 = 13 and dm1 = 5 this builds "1:05 PM",
                        // which parses to "13:05:00" and displays as "01:05 PM".
                        String timeSet = hour + ":" + ((dm1<10)? "0"+String.valueOf(dm1):String.valueOf(dm1)) + " " + ap;
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
                        // Locale.US lets the English "AM"/"PM" suffix parse even when the device
                        // or the Arabic setting uses other day-period names.
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        try{
                            Date date = parseFormat.parse(timeSet);
                            String time24 = displayFormat.format(date);
                            // d11 is the value invokeInsertDB saves for dose 1; the dose1 text
                            // only serves display and validation.
                            d11 = time24;
                            String str1 = time24.substring(0, time24.length() - 3);
                            SimpleDateFormat parseFormat24 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat displayFormat12 = new SimpleDateFormat("hh:mm a");
                            Date date1 = parseFormat24.parse(str1);
                            dose1.setText(displayFormat12.format(date1));
                        } catch (ParseException e) {
                            // the time string is built above in the parsed format
                        }
                    }
                }, hour1, minute1, false);
                dialog1.setTitle("Select Time");
                dialog1.show();
            }
        });

        // Same flow as dose 1: the picker result becomes 12-hour text, is parsed back to 24-hour
        // form, stored in d22 and shown in dose2.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now1 = Calendar.getInstance();
                int hour1 = now1.get(Calendar.HOUR_OF_DAY);
                int minute1 = now1.get(Calendar.MINUTE);
                int second = now1.get(Calendar.SECOND);
                TimePickerDialog dialog1 = new TimePickerDialog(UpdateMedicineReminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dh2, int dm2) {
                        int hour;
                        String ap = "PM";
                        if(dh2 > 12)
                        {
                            hour = dh2 - 12;}
                        else if(dh2 == 0)
                        {
                            hour = dh2 + 12;
                            ap="AM";
                        }
                        else if(dh2 == 12){
                            hour=dh2;
                        }
                        else
                        {
                            hour = dh2;
                            ap="AM";
                        }
                        Calendar cal = Calendar.class.cast(date_pick.clone());
                        cal.set(Calendar.HOUR_OF_DAY,dh2);
                        cal.set(Calendar.MINUTE,dm2);
                        UpdateMedicineReminder.this.dh2 = dh2;
                        UpdateMedicineReminder.this.dm2 = dm2;
                        String timeSet = hour + ":" + ((dm2<10)? "0"+String.valueOf(dm2):String.valueOf(dm2)) + " " + ap;
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        try{
                            Date date = parseFormat.parse(timeSet);
                            String time24 = displayFormat.format(date);
                            d22 = time24;
                            String str2 = time24.substring(0, time24.length() - 3);
                            SimpleDateFormat parseFormat24 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat displayFormat12 = new SimpleDateFormat("hh:mm a");
                            Date date1 = parseFormat24.parse(str2);
                            dose2.setText(displayFormat12.format(date1));
                        } catch (ParseException e) {
                            // the time string is built above in the parsed format
                        }
                    }
                }, hour1, minute1, false);
                dialog1.setTitle("Select Time");
                dialog1.show();
            }
        });

        // Same flow as dose 1, feeding d33 and dose3.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now1 = Calendar.getInstance();
                int hour1 = now1.get(Calendar.HOUR_OF_DAY);
                int minute1 = now1.get(Calendar.MINUTE);
                int second = now1.get(Calendar.SECOND);
                TimePickerDialog dialog1 = new TimePickerDialog(UpdateMedicineReminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dh3, int dm3) {
                        int hour;
                        String ap = "PM";
                        if(dh3 > 12)
                        {
                            hour = dh3 - 12;}
                        else if(dh3 == 0)
                        {
                            hour = dh3 + 12;
                            ap="AM";
                        }
                        else if(dh3 == 12){
                            hour=dh3;
                        }
                        else
                        {
                            hour = dh3;
                            ap="AM";
                        }
                        Calendar cal = Calendar.class.cast(date_pick.clone());
                        cal.set(Calendar.HOUR_OF_DAY,dh3);
                        cal.set(Calendar.MINUTE,dm3);
                        UpdateMedicineReminder.this.dh3 = dh3;
                        UpdateMedicineReminder.this.dm3 = dm3;
                        String timeSet = hour + ":" + ((dm3<10)? "0"+String.valueOf(dm3):String.valueOf(dm3)) + " " + ap;
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        try{
                            Date date = parseFormat.parse(timeSet);
                            String time24 = displayFormat.format(date);
                            d33 = time24;
                            String str3 = time24.substring(0, time24.length() - 3);
                            SimpleDateFormat parseFormat24 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat displayFormat12 = new SimpleDateFormat("hh:mm a");
                            Date date1 = parseFormat24.parse(str3);
                            dose3.setText(displayFormat12.format(date1));
                        } catch (ParseException e) {
                            // the time string is built above in the parsed format
                        }
                    }
                }, hour1, minute1, false);
                dialog1.setTitle("Select Time");
                dialog1.show();
            }
        });

        // Same flow as dose 1, feeding d44 and dose4.
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now1 = Calendar.getInstance();
                int hour1 = now1.get(Calendar.HOUR_OF_DAY);
                int minute1 = now1.get(Calendar.MINUTE);
                int second = now1.get(Calendar.SECOND);
                TimePickerDialog dialog1 = new TimePickerDialog(UpdateMedicineReminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dh4, int dm4) {
                        int hour;
                        String ap = "PM";
                        if(dh4 > 12)
                        {
                            hour = dh4 - 12;}
                        else if(dh4 == 0)
                        {
                            hour = dh4 + 12;
                            ap="AM";
                        }
                        else if(dh4 == 12){
                            hour=dh4;
                        }
                        else
                        {
                            hour = dh4;
                            ap="AM";
                        }
                        Calendar cal = Calendar.class.cast(date_pick.clone());
                        cal.set(Calendar.HOUR_OF_DAY,dh4);
                        cal.set(Calendar.MINUTE,dm4);
                        UpdateMedicineReminder.this.dh4 = dh4;
                        UpdateMedicineReminder.this.dm4 = dm4;

                        String timeSet = hour + ":" + ((dm4<10)? "0"+String.valueOf(dm4):String.valueOf(dm4)) + " " + ap;
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        try{
                            Date date = parseFormat.parse(timeSet);
                            String time24 = displayFormat.format(date);
                            d44 = time24;
                            String str4 = time24.substring(0, time24.length() - 3);
                            SimpleDateFormat parseFormat24 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat displayFormat12 = new SimpleDateFormat("hh:mm a");
                            Date date1 = parseFormat24.parse(str4);
                            dose4.setText(displayFormat12.format(date1));
                        } catch (ParseException e) {
                            // the time string is built above in the parsed format
                        }
                    }
                }, hour1, minute1, false);
                dialog1.setTitle("Select Time");
                dialog1.show();
            }
        });

        // This listener replaces the one set in findViewById. The checks run in a fixed order, and
        // the first failure shows a non-cancellable warning and marks that field's layout red;
        // only when every check passes is invokeInsertDB called.
        reminderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member check is an exact text match between the trimmed selected label and
                // the select_member_star string.
                if(spinner.getSelectedItem().toString().trim().equals(getResources().getString(R.string.select_member_star))) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Member")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
              else if(medicineName.getText().toString().isEmpty()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Enter Medicine Name")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    medicineNameLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if(diagnosis.getText().toString().isEmpty()){
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Enter Diagnosis")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    diagnosisLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (units.getText().toString().isEmpty()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Enter No of Pills/Units")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    UnitsLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (startDate.getText().toString().equals(getResources().getString(R.string.start_date))) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Start Date")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    startDatelayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if(spinner1.getSelectedItem().toString().trim().equals(getResources().getString(R.string.medicine_routine))) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Medicine Routine")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    medicineRoutineLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (noofdayslayout.getVisibility() == View.VISIBLE && textnoofdays.getText().toString().isEmpty()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Enter No of Days")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    noofdayslayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (noofweekslayout.getVisibility() == View.VISIBLE && textnoofweeks.getText().toString().isEmpty()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Enter No of Weeks")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    noofweekslayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }

                else if(spinner2.getSelectedItem().toString().trim().equals(getResources().getString(R.string.remind_me_star))) {
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Remind Me")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    remindMeLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (dose1.getText().toString().isEmpty() && linear1.getVisibility() == View.VISIBLE ){
                    Log.v("dose1 emp","d1 : "+dose1.getText().toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Time for Dose 1")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    linear1.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (dose2.getText().toString().isEmpty() && linear2.getVisibility() == View.VISIBLE ){
                    Log.v("dose1 emp","d1 : "+dose2.getText().toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Time for Dose 2")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    linear2.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (dose3.getText().toString().isEmpty() && linear3.getVisibility() == View.VISIBLE ){
                    Log.v("dose1 emp","d1 : "+dose3.getText().toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Time for Dose 3")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    linear3.setBackgroundResource(R.drawable.spinner_red_bg);
                }
                else if (dose4.getText().toString().isEmpty() && linear4.getVisibility() == View.VISIBLE ){
                    Log.v("dose1 emp","d1 : "+dose4.getText().toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(UpdateMedicineReminder.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Warning!")
                    .setContentText("Please Select Time for Dose 4")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                    linear4.setBackgroundResource(R.drawable.spinner_red_bg);
                }

                // store the value in database
                else
                {
                    invokeInsertDB();
                }

            }
        });


    }



    /**
     * Returns true only when the end is strictly after the start; equal instants give false.
     */
    public boolean validTime(Calendar mStartDate , Calendar mEndDate)
    {
       return mEndDate.compareTo(mStartDate)>0;
    }


    /**
     * Shows a progress dialog that cannot be cancelled, but only while getResult1 is null.
     */
    public void checkLoad1(){
        if(getResult1 == null){
            progress = new ProgressDialog(this);
            progress.setMessage("Saving Record...");
            progress.setCancelable(false);
            progress.show();
        }
    }




    /**
     * Binds every view the activity uses and registers this class as the click listener for
     * startDate and reminderAdd. It also opens a DBManager that onCreate's edit path replaces.
     */
    public void findViewById(){
        textMember = findViewById(R.id.textMember);
        textMedicineRoutine = findViewById(R.id.textMedicineRoutine);
        textRemindMe = findViewById(R.id.textRemindMe);
        medicineName = findViewById(R.id.medicineName);
        diagnosis = findViewById(R.id.diagnosis);
        units = findViewById(R.id.units);
        textnoofdays = findViewById(R.id.textnoofdays);
        textnoofweeks = findViewById(R.id.textnoofweeks);
        startDate = findViewById(R.id.startDate);
        startDate.setOnClickListener(this);
        backArrow = findViewById(R.id.backArrow);
        textStartDate = findViewById(R.id.textStartDate);
        memberLayout = findViewById(R.id.memberLayout);
        diagnosisLayout = findViewById(R.id.diagnosisLayout);
        UnitsLayout = findViewById(R.id.UnitsLayout);
        startDatelayout = findViewById(R.id.startDatelayout);
        noofdayslayout = findViewById(R.id.noofdayslayout);
        noofweekslayout = findViewById(R.id.noofweekslayout);
        medicineNameLayout = findViewById(R.id.medicineNameLayout);
        medicineRoutineLayout = findViewById(R.id.medicineRoutineLayout);
        remindMeLayout = findViewById(R.id.remindMeLayout);
        spinner = findViewById(R.id.spinner);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        reminderAdd = findViewById(R.id.reminderAdd);
        dbManager = new DBManager(this);
        dbManager.open();
        reminderAdd.setOnClickListener(this);
        img1 = findViewById(R.id.i1);
        img2 = findViewById(R.id.i2);
        img3 = findViewById(R.id.i3);
        img4 = findViewById(R.id.i4);
        dose1 = findViewById(R.id.dose_1);
        dose2 = findViewById(R.id.dose_2);
        dose3 = findViewById(R.id.dose_3);
        dose4 = findViewById(R.id.dose_4);
        linear1 = findViewById(R.id.l1);
        linear2 = findViewById(R.id.l2);
        linear3 = findViewById(R.id.l3);
        linear4 = findViewById(R.id.l4);



    }
    /**
     * super.onBackPressed finishes this activity, and the list screen is then started anew.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
        startActivity(intent);
    }
    /**
     * English short month names, indexed by the zero-based month from DatePicker. onClick builds
     * display text from them and parses them with "MMM" under Locale.US, so they must match the US
     * abbreviations.
     */
    public static final  String[]
            MONTHS = {"Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec" };

    /**
     * A blank input returns "", and a single character is upper-cased. Otherwise each
     * space-separated word gets an upper-case first letter and a lower-case rest, for example
     * "MEMBER ONE" becomes "Member One". Empty words from double spaces add an extra space, so
     * inner runs of spaces survive and only the ends are trimmed.
     */
    private static String titleCaseConversion(String s) {
        if (StringUtils.isBlank(s)) {
            return "";
        }

        if (StringUtils.length(s) == 1) {
            return s.toUpperCase();
        }

        StringBuffer converted = new StringBuffer(s.length());

        // java.util.stream needs API 24, which is why invokeInsertDB calls this only on Android N
        // and above.
        Stream.of(s.split(" ")).forEach(
                word -> {
                    if (word.length() > 1) {
                        converted.append(word.substring(0, 1).toUpperCase())
                                .append(word.substring(1).toLowerCase());
                    }else {
                        converted.append(word.toUpperCase());
                    }
                    converted.append(" ");
                }
        );
        Log.v("get name","name - "+StringUtils.trim(converted.toString()));
        return StringUtils.trim(converted.toString());
    }


    /**
     * Compares character by character and returns the first difference of UTF-16 values; if one
     * string is a prefix of the other, it returns the length difference. For example, "abc" vs
     * "abd" gives 'c' - 'd' = -1, and "ab" vs "abc" gives 2 - 3 = -1. A null argument throws.
     */
    public static int stringCompare(String str1, String str2)
    {
        int l1 = str1.length();
        int l2 = str2.length();
        int lmin = Math.min(l1, l2);

        for (int i = 0; i < lmin; i++) {
            int str1_ch = str1.charAt(i);
            int str2_ch = str2.charAt(i);

            if (str1_ch != str2_ch) {
                return str1_ch - str2_ch;
            }
        }

        if (l1 != l2) {
            return l1 - l2;
        }

        else {
            return 0;
        }
    }



    /**
     * Parses d1 as "HH:mm:ss", sets dh1/dm1 and the time of now, and shows it in dose1 on the
     * 12-hour clock.
     */
    public void setTimeValue() {
        // Needs d1 still in raw "HH:mm:ss" form, so onCreate calls it before converting d1 for
        // display.
        Log.v("setTimeValue", "fn" );
        Date date = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            date = parseFormat.parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        int storedHours = cal1.get(Calendar.HOUR_OF_DAY);
        int storedMinutes = cal1.get(Calendar.MINUTE);
        Log.v("upd currentHours", "date : " + storedHours);
        Log.v("upd currentMinutes", "date : " + storedMinutes);
        int hour;
        String ap = "PM";
        // Same 12-hour conversion as the pickers. For example, a stored "00:30:00" gives 12 and
        // "AM", shown as "12:30 AM", and "12:15:00" stays 12 with "PM".
        if(storedHours > 12)
        {
            hour = storedHours - 12;
        }
        else if(storedHours == 0)
        {
            hour = storedHours + 12;
            ap="AM";
        }
        else if(storedHours == 12){
            hour=storedHours;
        }
        else {
            hour = storedHours;
            ap="AM";
        }
        Calendar cal = Calendar.class.cast(date_pick.clone());
        cal.set(Calendar.HOUR_OF_DAY,storedHours);
        cal.set(Calendar.MINUTE,storedMinutes);
        dh1 = storedHours;
        dm1 = storedMinutes;
        Log.v("upd dh2", "date : " + dh2);
        Log.v("upd dm2", "date : " + dm2);
        // Only the time of day is changed here; now's date parts are set from the stored start
        // date afterwards in onCreate.
        now.set(Calendar.HOUR_OF_DAY,dh1);
        now.set(Calendar.MINUTE,dm1);
        String timeSet = hour + ":" + ((storedMinutes<10)? "0"+String.valueOf(storedMinutes):String.valueOf(storedMinutes)) + " " + ap;
        dose1.setText(timeSet);

    }




    /**
     * Same as setTimeValue but for d2. It fills dh2/dm2, sets cal2's time and shows the result in
     * dose2, and must also run while d2 is still raw.
     */
    public void setTimeValue2() {
        Log.v("setTimeValue", "fn" );
        Date date = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            date = parseFormat.parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        int storedHours = cal1.get(Calendar.HOUR_OF_DAY);
        int storedMinutes = cal1.get(Calendar.MINUTE);
        Log.v("upd currentHours", "date : " + storedHours);
        Log.v("upd currentMinutes", "date : " + storedMinutes);
        int hour;
        String ap = "PM";
        if(storedHours > 12)
        {
            hour = storedHours - 12;
        }
        else if(storedHours == 0)
        {
            hour = storedHours + 12;
            ap="AM";
        }
        else if(storedHours == 12){
            hour=storedHours;
        }
        else {
            hour = storedHours;
            ap="AM";
        }
        Calendar cal = Calendar.class.cast(date_pick.clone());
        cal.set(Calendar.HOUR_OF_DAY,storedHours);
        cal.set(Calendar.MINUTE,storedMinutes);
        dh2 = storedHours;
        dm2 = storedMinutes;
        Log.v("upd dh2", "date : " + dh2);
        Log.v("upd dm2", "date : " + dm2);
        cal2.set(Calendar.HOUR_OF_DAY,dh2);
        cal2.set(Calendar.MINUTE,dm2);
        String timeSet = hour + ":" + ((storedMinutes<10)? "0"+String.valueOf(storedMinutes):String.valueOf(storedMinutes)) + " " + ap;
        dose2.setText(timeSet);
    }



    /**
     * Same as setTimeValue but for d3, updating dh3/dm3, cal3 and dose3.
     */
    public void setTimeValue3() {
        Log.v("setTimeValue", "fn" );
        Date date = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            date = parseFormat.parse(d3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        int storedHours = cal1.get(Calendar.HOUR_OF_DAY);
        int storedMinutes = cal1.get(Calendar.MINUTE);
        Log.v("upd currentHours", "date : " + storedHours);
        Log.v("upd currentMinutes", "date : " + storedMinutes);
        int hour;
        String ap = "PM";
        if(storedHours > 12)
        {
            hour = storedHours - 12;
        }
        else if(storedHours == 0)
        {
            hour = storedHours + 12;
            ap="AM";
        }
        else if(storedHours == 12){
            hour=storedHours;
        }
        else {
            hour = storedHours;
            ap="AM";
        }
        Calendar cal = Calendar.class.cast(date_pick.clone());
        cal.set(Calendar.HOUR_OF_DAY,storedHours);
        cal.set(Calendar.MINUTE,storedMinutes);
        dh3 = storedHours;
        dm3 = storedMinutes;
        cal3.set(Calendar.HOUR_OF_DAY, storedHours);
        cal3.set(Calendar.MINUTE, dm3);
        String timeSet = hour + ":" + ((storedMinutes<10)? "0"+String.valueOf(storedMinutes):String.valueOf(storedMinutes)) + " " + ap;
        dose3.setText(timeSet);
    }


    /**
     * Same as setTimeValue but for d4, updating dh4/dm4, cal4 and dose4.
     */
    public void setTimeValue4() {
        Log.v("setTimeValue", "fn" );
        Date date = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            date = parseFormat.parse(d4);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        int storedHours = cal1.get(Calendar.HOUR_OF_DAY);
        int storedMinutes = cal1.get(Calendar.MINUTE);
        Log.v("upd currentHours", "date : " + storedHours);
        Log.v("upd currentMinutes", "date : " + storedMinutes);
        int hour;
        String ap = "PM";
        if(storedHours > 12)
        {
            hour = storedHours - 12;
        }
        else if(storedHours == 0)
        {
            hour = storedHours + 12;
            ap="AM";
        }
        else if(storedHours == 12){
            hour=storedHours;
        }
        else {
            hour = storedHours;
            ap="AM";
        }
        Calendar cal = Calendar.class.cast(date_pick.clone());
        cal.set(Calendar.HOUR_OF_DAY,storedHours);
        cal.set(Calendar.MINUTE,storedMinutes);
        dh4 = storedHours;
        dm4 = storedMinutes;
        cal4.set(Calendar.HOUR_OF_DAY, storedHours);
        cal4.set(Calendar.MINUTE, dm4);
        String timeSet = hour + ":" + ((storedMinutes<10)? "0"+String.valueOf(storedMinutes):String.valueOf(storedMinutes)) + " " + ap;
        dose4.setText(timeSet);
    }

    /**
     * Reads the form, picks one of four branches by the visible dose rows, and replaces the row.
     * Each branch deletes the old row, cancels the four old keys, inserts the new row, opens the
     * list screen and then schedules reminders. The four visibility patterns exclude each other,
     * so at most one branch runs; if none matches, nothing is saved.
     */
    public void invokeInsertDB() {

        String medName = medicineName.getText().toString();
        // The saved member name and id come from getName and passID; the routine and frequency
        // come from the values recorded by the spinner listeners.
        String medEmpName = getName;
        String medEmpID = passID;
        String medDiag = diagnosis.getText().toString();
        String medunits = units.getText().toString();
        String medRoutine = getRoutine;
        String medFreq = getFrequency;
        String totalMedDays = textnoofdays.getText().toString();
        String totalMedWeeks = textnoofweeks.getText().toString();
        int pass_id = i;
        Log.v("string 1", str);



        // Only one of days or weeks survives: "Daily" clears the weeks value and anything else
        // clears the days value. The non-empty one later decides whether reminders repeat daily or
        // weekly.
        if (strRoutine.equals("Daily")){
            totalMedWeeks = "";
        }
        else {
            totalMedDays = "";
        }

        // only the doses used by the chosen frequency are stored, the rest stay null
        String doseTime1 = null, doseTime2 = null, doseTime3 = null, doseTime4 = null;
        // str must be one of the four English frequency labels, as recorded by the frequency
        // listener.
        if (str.equals("1 time a day")) {
            doseTime1 = d11;
        }
        if (str.equals("2 times a day")) {
            doseTime1 = d11;
            doseTime2 = d22;
        }
        if (str.equals("3 times a day")) {
            doseTime1 = d11;
            doseTime2 = d22;
            doseTime3 = d33;
        }
        if (str.equals("4 times a day")) {
            doseTime1 = d11;
            doseTime2 = d22;
            doseTime3 = d33;
            doseTime4 = d44;
        }

        new_dose1 = doseTime1;
        new_dose2 = doseTime2;
        new_dose3 = doseTime3;
        new_dose4 = doseTime4;


        // The title-case step uses java.util.stream, which is available only from API 24, so older
        // devices save the name as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            medEmpName = titleCaseConversion(medEmpName);
        }

        // one time a day


        if (linear1.getVisibility() == View.VISIBLE && linear2.getVisibility() == View.GONE && linear3.getVisibility() == View.GONE && linear4.getVisibility() == View.GONE ) {
            // The field i, the row id, is used here; the scheduling loops below declare their own
            // i that shadows it.
            dbManager.delete(i);
            NotifyMe.cancel(getApplicationContext(), key1);
            NotifyMe.cancel(getApplicationContext(), key2);
            NotifyMe.cancel(getApplicationContext(), key3);
            NotifyMe.cancel(getApplicationContext(), key4);
            now.set(Calendar.YEAR,yr);
            now.set(Calendar.MONTH,mth);
            now.set(Calendar.DAY_OF_MONTH,day);
            now.set(Calendar.HOUR_OF_DAY,dh1);
            now.set(Calendar.MINUTE,dm1);



            // keyValue1 comes from now, which holds the start date and dose 1's time. It is stored
            // with the row and given to every reminder scheduled below, so the next edit can
            // cancel them through key1.
            keyValue1 =  DateFormat.format("dd MMM yyyy HH:mm aa", now).toString();


            // One Calendar is reused for every scheduled reminder: it is reset with setTime before
            // each build. sdf formats the time of day in notification text, such as "8:00 AM".
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");


            // The list screen is started and this one closed (its old row is gone) before
            // scheduling, and this method keeps running to schedule the notifications.
            dbManager.insert(medName, medEmpID, medEmpName, medDiag, medunits, medRoutine, totalMedWeeks, start_new_date, medFreq, new_dose1, new_dose2, new_dose3, new_dose4, totalMedDays,keyValue1, keyValue2, keyValue3, keyValue4);
            Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
            startActivity(intent);
            finish();

            Log.v("days no",""+totalMedDays);
            // This builds "yyyy-MM-dd HH:mm:ss" from the start date and dose 1's 24-hour time, the
            // form that checktime, adddate and addweek parse.
            String selecteddate = start_new_date + " " + new_dose1;
            Log.v("selecteddate","selecteddate : "+selecteddate);
            // Formatting into inFormat and parsing back drops the seconds, so reminders fire on
            // the whole minute.
            SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (totalMedDays.length() != 0) {
                Date date3 = null;
                try {
                    date3 = inFormat.parse(inFormat.format(parseFormat1.parse(selecteddate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // One pass per day. With a single day only i = 0 runs and the start time itself is
                // checked; with two or more days, adddate shifts by i days. For example, 3 days at
                // "08:00:00" gives the start day, the next day and the day after at 08:00, each
                // skipped if already past.
                for (int i = 0; i < Integer.parseInt(totalMedDays); i++) {
                    if (Integer.parseInt(totalMedDays) == 1) {

                        // skip a reminder whose time has already passed
                        if(checktime(selecteddate)){
                            Log.v("Nonotify-1dose","");
                        }
                        else {
                            Log.v("setdate notify", String.valueOf(date3));
                            String doseTimeText = null;
                            try {
                                doseTimeText = sdf.format(parseFormat1.parse(selecteddate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            c.setTime(date3);
                            // Adding zero leaves the field unchanged; only the DATE step by i
                            // moves the time, and i is 0 in this single-day case.
                            c.add(Calendar.YEAR, 0);
                            c.add(Calendar.MONTH, 0);
                            c.add(Calendar.DATE, i);
                            c.add(Calendar.HOUR, 0);
                            c.add(Calendar.MINUTE, 0);
                            c.add(Calendar.SECOND, 0);


                            new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                    .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                    .small_icon(R.mipmap.qlm_logo_latest_round)
                                    .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();

                        }



                    } else if (Integer.parseInt(totalMedDays) >= 2){
                        Log.v("adddate",adddate(selecteddate,i));
                        Boolean isPast = checktime(adddate(selecteddate,i));
                        Date date5 = null;
                        try {
                            date5 = inFormat.parse(inFormat.format(parseFormat1.parse(adddate(selecteddate,i))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // skip a reminder whose time has already passed
                        if(isPast){
                            Log.v("Nonotify-past","");
                        }


                        else {

                            // doseTimeText is the "h:mm a" time shown in the notification text, for
                            // example "1:05 PM".
                            String doseTimeText = null;
                            try {
                                // The text time is taken from addweek, while the firing time comes
                                // from adddate. Both shift only the date, so the "h:mm a" text is
                                // the same time of day.
                                doseTimeText = sdf.format(parseFormat1.parse(addweek(selecteddate,i)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.v("setdate notify", String.valueOf(date5));
                            c.setTime(date5);
                            c.add(Calendar.YEAR, 0);
                            c.add(Calendar.MONTH, 0);
                            c.add(Calendar.HOUR, 0);
                            c.add(Calendar.MINUTE, 0);
                            c.add(Calendar.SECOND, 0);
                            new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                    .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                    .small_icon(R.mipmap.qlm_logo_latest_round)
                                    .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();

                            }
                        }

                }
            }
                else if (totalMedWeeks.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(selecteddate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < Integer.parseInt(totalMedWeeks); i++) {
                        if (Integer.parseInt(totalMedWeeks) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(selecteddate)) {
                                Log.v("Nonotify-1dose", "");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(selecteddate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setweek notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);
                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        } else if (Integer.parseInt(totalMedWeeks) >= 2) {
                            Log.v("addweek", addweek(selecteddate,i));
                            Boolean isPast = checktime(addweek(selecteddate,i));
                            Log.v("checktime", String.valueOf(isPast));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(addweek(selecteddate,i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past", "Nonotify past");
                            } else {
                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(addweek(selecteddate,i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);
                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }


                    }
                }




        }

        // two times a day

        if (linear1.getVisibility() == View.VISIBLE && linear2.getVisibility() == View.VISIBLE && linear3.getVisibility() == View.GONE && linear4.getVisibility() == View.GONE){
            dbManager.delete(i);
            NotifyMe.cancel(getApplicationContext(), key1);
            NotifyMe.cancel(getApplicationContext(), key2);
            NotifyMe.cancel(getApplicationContext(), key3);
            NotifyMe.cancel(getApplicationContext(), key4);
            now.set(Calendar.YEAR,yr);
            now.set(Calendar.MONTH,mth);
            now.set(Calendar.DAY_OF_MONTH,day);
            now.set(Calendar.HOUR_OF_DAY,dh1);
            now.set(Calendar.MINUTE,dm1);


            keyValue1 =  DateFormat.format("dd MMM yyyy HH:mm aa", now).toString();


            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

            dbManager.insert(medName, medEmpID, medEmpName, medDiag, medunits, medRoutine, totalMedWeeks, start_new_date, medFreq, new_dose1, new_dose2, new_dose3, new_dose4, totalMedDays, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
            startActivity(intent);
            finish();

            Log.v("days no",""+totalMedDays);
            // Builds one "yyyy-MM-dd HH:mm:ss" entry per dose from the start date and that dose's
            // 24-hour time.
            for(int h = 0; h < 2; h++){
                if(h==0){
                    String selecteddate = start_new_date + " " + new_dose1;
                    mydoselist.add(selecteddate);
                }
                else {
                    String selecteddate = start_new_date + " " + new_dose2;
                    mydoselist.add(selecteddate);
                }
            }

            Log.v("mydoselist2","mydoselist : "+ mydoselist);
            // Each dose is scheduled separately: for each entry k, the inner loop sets a reminder
            // per day or per week from that dose's start time, skipping past ones.
            for (int k = 0; k < mydoselist.size(); k++){
                SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                if (totalMedDays.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    for (int i = 0; i < Integer.parseInt(totalMedDays); i++) {
                        if (Integer.parseInt(totalMedDays) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "Nonotify past dates");
                            } else {
                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setdate notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);


                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        } else if (Integer.parseInt(totalMedDays) >= 2) {
                            // adddate shifts the dose's start by i days while keeping its time of
                            // day, for example from 20:00:00 to 20:00:00 on the next date for i =
                            // 1.
                            Log.v("adddate",adddate(mydoselist.get(k),i));
                            Boolean isPast = checktime(adddate(mydoselist.get(k),i));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(adddate(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past", "");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(adddate(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }


                    }
                } else if (totalMedWeeks.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Weekly scheduling for this dose: one reminder for a single week, otherwise
                    // one every 7 days for the number of weeks entered.
                    for (int i = 0; i < Integer.parseInt(totalMedWeeks); i++) {
                        if (Integer.parseInt(totalMedWeeks) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "no notify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setweek notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        } else if (Integer.parseInt(totalMedWeeks) >= 2) {
                            Log.v("addweek", addweek(mydoselist.get(k),i));
                            Boolean isPast = checktime(addweek(mydoselist.get(k),i));
                            Log.v("checktime", String.valueOf(isPast));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(addweek(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past", "Nonotify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(addweek(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);
                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }
                    }
                }

            }

        }



        // three times a day

        if (linear1.getVisibility() == View.VISIBLE && linear2.getVisibility() == View.VISIBLE && linear3.getVisibility() == View.VISIBLE && linear4.getVisibility() == View.GONE) {
            dbManager.delete(i);
            NotifyMe.cancel(getApplicationContext(), key1);
            NotifyMe.cancel(getApplicationContext(), key2);
            NotifyMe.cancel(getApplicationContext(), key3);
            NotifyMe.cancel(getApplicationContext(), key4);
            now.set(Calendar.YEAR,yr);
            now.set(Calendar.MONTH,mth);
            now.set(Calendar.DAY_OF_MONTH,day);
            now.set(Calendar.HOUR_OF_DAY,dh1);
            now.set(Calendar.MINUTE,dm1);


            keyValue1 =  DateFormat.format("dd MMM yyyy HH:mm aa", now).toString();


            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");


            dbManager.insert(medName, medEmpID, medEmpName, medDiag, medunits, medRoutine, totalMedWeeks, start_new_date, medFreq, new_dose1, new_dose2, new_dose3, new_dose4, totalMedDays, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
            startActivity(intent);
            finish();

            Log.v("days no","" + totalMedDays);
            // Three entries are added, in dose order, for the scheduling loop.
            for (int h = 0; h < 3; h++) {
                if (h == 0) {
                    String selecteddate = start_new_date + " " + new_dose1;
                    mydoselist.add(selecteddate);
                }
                else if (h == 1){
                    String selecteddate = start_new_date + " " + new_dose2;
                    mydoselist.add(selecteddate);
                } else {
                    String selecteddate = start_new_date + " " + new_dose3;
                    mydoselist.add(selecteddate);
                }
            }

            Log.v("mydoselist","mydoselist : "+ mydoselist);
            // For every dose entry, the daily or weekly loop schedules the repeated reminders and
            // skips any that are already past.
            for (int k = 0; k < mydoselist.size(); k++) {
                SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                if (totalMedDays.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    for (int i = 0; i < Integer.parseInt(totalMedDays); i++) {
                        if (Integer.parseInt(totalMedDays) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "Nonotify past dates");
                            } else {
                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setdate notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);


                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        } else if (Integer.parseInt(totalMedDays) >= 2) {
                            Log.v("adddate",adddate(mydoselist.get(k),i));
                            Boolean isPast = checktime(adddate(mydoselist.get(k),i));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(adddate(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past","");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(adddate(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }


                    }
                } else if (totalMedWeeks.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < Integer.parseInt(totalMedWeeks); i++) {
                        if (Integer.parseInt(totalMedWeeks) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "no notify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setweek notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }
                        else if (Integer.parseInt(totalMedWeeks) >= 2) {
                            Log.v("addweek", addweek(mydoselist.get(k),i));
                            Boolean isPast = checktime(addweek(mydoselist.get(k),i));
                            Log.v("checktime", String.valueOf(isPast));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(addweek(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past", "Nonotify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(addweek(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);
                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }
                    }
                }

                }

            }



        // four times a day

        if (linear1.getVisibility() == View.VISIBLE && linear2.getVisibility() == View.VISIBLE && linear3.getVisibility() == View.VISIBLE && linear4.getVisibility() == View.VISIBLE) {
            dbManager.delete(i);
            NotifyMe.cancel(getApplicationContext(), key1);
            NotifyMe.cancel(getApplicationContext(), key2);
            NotifyMe.cancel(getApplicationContext(), key3);
            NotifyMe.cancel(getApplicationContext(), key4);
            now.set(Calendar.YEAR,yr);
            now.set(Calendar.MONTH,mth);
            now.set(Calendar.DAY_OF_MONTH,day);
            now.set(Calendar.HOUR_OF_DAY,dh1);
            now.set(Calendar.MINUTE,dm1);


            keyValue1 =  DateFormat.format("dd MMM yyyy HH:mm aa", now).toString();


            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");


            dbManager.insert(medName, medEmpID, medEmpName, medDiag, medunits, medRoutine, totalMedWeeks, start_new_date, medFreq, new_dose1, new_dose2, new_dose3, new_dose4, totalMedDays, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent intent = new Intent(UpdateMedicineReminder.this, NewMedicineRemainder.class);
            startActivity(intent);
            finish();

            Log.v("days no",""+totalMedDays);
            // Four entries are added in dose order, built from the start date and new_dose1 to
            // new_dose4.
            for (int h = 0; h < 4; h++) {
                if (h == 0) {
                    String selecteddate = start_new_date + " " + new_dose1;
                    mydoselist.add(selecteddate);
                }
                else if (h == 1){
                    String selecteddate = start_new_date + " " + new_dose2;
                    mydoselist.add(selecteddate);
                }
                else if (h == 2){
                    String selecteddate = start_new_date + " " + new_dose3;
                    mydoselist.add(selecteddate);
                } else {
                    String selecteddate = start_new_date + " " + new_dose4;
                    mydoselist.add(selecteddate);
                }
            }

            Log.v("mydoselist","mydoselist : "+ mydoselist);
            // Each of the four doses is scheduled for every day or week entered, from its own
            // start time.
            for (int k = 0; k < mydoselist.size(); k++){
                SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



                if (totalMedDays.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    for (int i = 0; i < Integer.parseInt(totalMedDays); i++) {
                        if (Integer.parseInt(totalMedDays) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "Nonotify past dates");
                            } else {
                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setdate notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);


                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        } else if (Integer.parseInt(totalMedDays) >= 2) {
                            Log.v("adddate",adddate(mydoselist.get(k),i));
                            Boolean isPast = checktime(adddate(mydoselist.get(k),i));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(adddate(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past","");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(adddate(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }


                    }
                } else if (totalMedWeeks.length() != 0) {
                    Date date3 = null;
                    try {
                        date3 = inFormat.parse(inFormat.format(parseFormat1.parse(mydoselist.get(k))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < Integer.parseInt(totalMedWeeks); i++) {
                        if (Integer.parseInt(totalMedWeeks) == 1) {

                            // skip a reminder whose time has already passed
                            if (checktime(mydoselist.get(k))) {
                                Log.v("Nonotify-1dose", "no notify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(mydoselist.get(k)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.v("setweek notify", String.valueOf(date3));
                                c.setTime(date3);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.DATE, i);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);

                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }
                        else if (Integer.parseInt(totalMedWeeks) >= 2) {
                            Log.v("addweek", addweek(mydoselist.get(k),i));
                            Boolean isPast = checktime(addweek(mydoselist.get(k),i));
                            Log.v("checktime", String.valueOf(isPast));
                            Date date5 = null;
                            try {
                                date5 = inFormat.parse(inFormat.format(parseFormat1.parse(addweek(mydoselist.get(k),i))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // skip a reminder whose time has already passed

                            if (isPast) {
                                Log.v("Nonotify-past", "Nonotify past");
                            } else {

                                String doseTimeText = null;
                                try {
                                    doseTimeText = sdf.format(parseFormat1.parse(addweek(mydoselist.get(k),i)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Log.v("setdate notify", String.valueOf(date5));
                                c.setTime(date5);
                                c.add(Calendar.YEAR, 0);
                                c.add(Calendar.MONTH, 0);
                                c.add(Calendar.HOUR, 0);
                                c.add(Calendar.MINUTE, 0);
                                c.add(Calendar.SECOND, 0);
                                new NotifyMe.Builder(getApplicationContext()).title("Medication Reminder")
                                        .content("Hi " + medEmpName + ", Please take " + medicineName.getText().toString() + " at " + doseTimeText)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(c).addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false).key(keyValue1).build();
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Opens a date picker preset to today. A date that checkDate accepts becomes the new start
     * date; an earlier one resets the field.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startDate) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(UpdateMedicineReminder.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int mth, int dayOfMonth) {

                         // checkDate receives text such as "5 Mar YYYY" and returns true only for
                         // a day before today, so today and later dates are accepted.
                         getCheck = checkDate(dayOfMonth + " " + MONTHS[mth] + " " + year);
                         if (getCheck == false) {
                            startDate.setText(dayOfMonth + " " + MONTHS[mth] + " " + year);

                             // With Locale.US, the English month abbreviation parses back to a
                             // month number. For example, mth 2, day 5 gives "YYYY-Mar-5", which
                             // becomes "YYYY-03-05" in start_new_date.
                             String oldstring = year + "-" + MONTHS[mth] + "-" + dayOfMonth;
                             SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd");
                             SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);

                             try {
                                 Date date = parseFormat.parse(oldstring);
                                 start_new_date = dateOnly.format(date);
                             } catch (ParseException e) {
                                 e.printStackTrace();
                             }

                             textStartDate.setVisibility(View.VISIBLE);


                             LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams)startDate.getLayoutParams();
                             params22.setMargins(0, 0, 0, 0);
                             startDate.setLayoutParams(params22);

                             // DatePicker months are zero-based, so 1 is added and both parts are
                             // zero-padded. For example, mth 2, day 5 gives "03" and "05" in
                             // startFormat.
                             int newMonth = mth + 1;
                             String formatedMonth = "" + newMonth;
                             String formatedDayOfMonth = "" + dayOfMonth;
                             if (newMonth < 10) {
                                 formatedMonth = "0" + newMonth;
                             }
                             if (dayOfMonth < 10) {
                                 formatedDayOfMonth = "0" + dayOfMonth;
                             }

                             yr = year;
                             UpdateMedicineReminder.this.mth = mth;
                             day = dayOfMonth;
                             // Only the date parts change; the dose times already on now and cal2
                             // to cal4 are kept.
                             now.set(Calendar.YEAR, yr);
                             now.set(Calendar.MONTH, mth);
                             now.set(Calendar.DAY_OF_MONTH, day);
                             cal2.set(Calendar.YEAR, yr);
                             cal2.set(Calendar.MONTH, mth);
                             cal2.set(Calendar.DAY_OF_MONTH, day);
                             cal3.set(Calendar.YEAR, yr);
                             cal3.set(Calendar.MONTH, mth);
                             cal3.set(Calendar.DAY_OF_MONTH, day);
                             cal4.set(Calendar.YEAR, yr);
                             cal4.set(Calendar.MONTH, mth);
                             cal4.set(Calendar.DAY_OF_MONTH, day);

                             startFormat = year + "/" + formatedMonth + "/" + formatedDayOfMonth;
                             Log.v("startFormat", "startFormat" + startFormat);
                         } else {

                                Toast.makeText(UpdateMedicineReminder.this,"Please Select Current Date or Future Date.", Toast.LENGTH_SHORT).show();
                                // After a rejected date, both the shown text and start_new_date
                                // hold the literal "Start Date*".
                                startDate.setText("Start Date*");
                                start_new_date = "Start Date*";

                            }
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }


    /**
     * Both dates go through "dd MMM yyyy" with Locale.US, so the time of day is ignored. The
     * result is true for a past day and false for today or later. On a parse error it returns
     * check's previous value, which is null before the first successful call.
     */
    public Boolean checkDate(String startDate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String inputString2 = myFormat.format(new java.util.Date());
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = myFormat.parse(startDate);
            date2 = myFormat.parse(inputString2);
            if (date1.compareTo(date2) > 0) {
                check = false;
            } else if (date1.compareTo(date2) < 0) {
                check = true;
            } else if (date1.compareTo(date2) == 0) {
                check = false;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return check;
    }


    /**
     * The current time goes through the same format, which drops the milliseconds. The result is
     * true only when the given time is strictly earlier than now, so an identical second or a
     * parse failure counts as not past.
     */
    public Boolean checktime(String selecteddate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String inputString2 = myFormat.format(new java.util.Date());
        boolean isPast = false;
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = myFormat.parse(selecteddate);
            date2 = myFormat.parse(inputString2);
            if (date1.compareTo(date2) < 0) {
                isPast = true;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return isPast;
    }



    /**
     * Moves a "yyyy-MM-dd HH:mm:ss" time forward by i days, with Calendar rolling over months and
     * years. For example, 08:00:00 on a month's last day with i = 1 gives 08:00:00 on the next
     * month's first day. The round trip through "MM-dd-yyyy" leaves the instant unchanged, and if
     * the input does not parse, the count starts from the current time.
     */
    public String adddate(String selecteddate, int i) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat1.parse(selecteddate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.add(Calendar.DAY_OF_MONTH, i);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String properDate = df.format(calendar.getTime());

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String finaldate = null;
        try {
            finaldate = simpleDateFormat2.format(df.parse(properDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finaldate;
    }

    /**
     * Same as adddate but moves by i * 7 days. For example, i = 2 moves a dose 14 days ahead at
     * the same time of day, which yields the weekly repetition.
     */
    public String addweek(String selecteddate, int i) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat1.parse(selecteddate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.add(Calendar.DATE,i*7);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String properDate = df.format(calendar.getTime());

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String finaldate = null;
        try {
            finaldate = simpleDateFormat2.format(df.parse(properDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finaldate;
    }

}
