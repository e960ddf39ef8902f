/*
 * Runs a form screen where the user picks a covered member, enters a medicine, diagnosis and unit
 * count, picks a start date, a daily or weekly routine and one to four dose times, then saves.
 * onCreate reads a stored policy JSON, chosen by the policy_status preference, into parallel
 * member lists, and wires three spinners whose first entry is a hint, four time pickers and the
 * save button. The date picker in onClick fills yr/mth/day and date_pick, and the time pickers
 * fill dh1..dh4, dm1..dm4 and the dose labels. The save button checks the fields in a fixed order
 * and calls invokeInsertDB only when all pass. invokeInsertDB stores one row through DBManager,
 * opens the list screen and builds a NotifyMe reminder for each future dose across the chosen days
 * or weeks, using checktime, adddate and addweek.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class also acts as a click listener so findViewById can register it for the start date view;
 * its onClick only reacts when the clicked view has the startDate id.
 */
public class AddMedicineRemainder extends AppCompatActivity implements View.OnClickListener {
    TextInputEditText diagnosis, medicineName, units, textnoofdays, textnoofweeks;
    LinearLayout memberLayout, diagnosisLayout, UnitsLayout, startDatelayout, noofdayslayout, noofweekslayout,
                 medicineNameLayout, medicineRoutineLayout, remindMeLayout;
    Spinner spinner, spinner1, spinner2;
    Button addRemainder, reminderAdd, submit;
    ImageView goTo, backArrow;
    String[] spinner_two_items;
    String[] spinner_three_items;
    ArrayAdapter<String> adapter2;
    TextView textMember, textMedicineRoutine, textRemindMe, textStartDate;
    /**
     * Shared scratch text written by each of the three spinner listeners; only the value set in
     * the current listener call is meaningful, so no code should read it later expecting a
     * particular spinner's item.
     */
    String str;
    String empName;
    String getName;
    TextView startDate;
    /**
     * Reused by every save: invokeInsertDB overwrites its date and hour/minute with the picked
     * start date and first dose time before formatting keyValue1, so fields it does not set, such
     * as seconds, keep the values from when the activity was created.
     */
    Calendar now = Calendar.getInstance();
    /**
     * keyValue1 is formatted from the start date and first dose time in invokeInsertDB and is
     * passed to the database row and to every notification built in that save; the other three
     * keys are passed to the insert as they stand.
     */
    String key1, key2, key3, key4;
    String keyValue1, keyValue2, keyValue3, keyValue4;
    String getDate;
    /**
     * Start date parts set by the date picker; mth is zero-based as DatePicker reports it,
     * matching what Calendar.MONTH expects when invokeInsertDB copies it into now.
     */
    int yr, mth, day;
    String passID;
    JSONObject obj;
    String polLobCode;
    /**
     * Hour (0-23) and minute picked for each dose row; only dh1 and dm1 are read again, when
     * invokeInsertDB builds keyValue1.
     */
    int dh1, dh2, dh3, dh4;
    int dm1, dm2, dm3, dm4;
    String getempTransId, subEmpTransId;
    String getempPolTransId, subEmpPolTransId;
    String getempPolTranSrNo, subEmpPolTranSrNo;
    /**
     * Four lists kept index-aligned per person, except that the name list also holds the hint at
     * index 0; so name index n belongs to the ids at index n-1. The first real entry is the main
     * employee, followed by dependants in JSON order.
     */
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpTransIdArray = new ArrayList<>();
    List<String> subEmpPolTransIdArray = new ArrayList<>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<>();

    List<Calendar> calendarList = new ArrayList<>();

    private int mYear, mMonth, mDay;
    private DBManager dbManager;
    String status;
    ProgressDialog progress;
    /**
     * Holds one "yyyy-MM-dd HH:mm:ss" string per dose on the start day, rebuilt by each multi-dose
     * branch of invokeInsertDB before notifications are built.
     */
    ArrayList<String> mydoselist = new ArrayList<>();
    Boolean getCheck;
    String startFormat;
    String subEmpName;
    String getResult1;
    /**
     * getRoutine is the literal "Daily" or "Weekly" item and getFrequency the literal "N time(s) a
     * day" item; both are set only when a non-hint position is picked and are stored in the
     * database row.
     */
    String getRoutine, getFrequency;
    private TextView dose1, dose2, dose3, dose4;
    int i;
    ImageView img1, img2, img3, img4;
    LinearLayout linear1, linear2, linear3, linear4;
    /**
     * Calendar for the picked start day, replaced on each accepted date; the time pickers clone it
     * so they do not change it. Before any date is picked it holds the creation time.
     */
    private Calendar date_pick = Calendar.getInstance();
    Date date2;
    Boolean check;
    /**
     * 24-hour "HH:mm:ss" dose times produced in invokeInsertDB from the dose labels; they are
     * fields, so a dose left empty keeps whatever an earlier save on this screen put there, or
     * null on the first save.
     */
    String new_dose1, new_dose2, new_dose3, new_dose4;
    String d1, d2, d3, d4;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before findViewById runs later in this method, since every view
        // lookup depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine_remainder);
        SharedPreferences sharedPreferences;
        // The policy_status value picks which stored JSON is read: the exact text "Active" reads
        // active_object, any other value reads in_active_object. Both objects are expected to
        // carry the same keys.
        sharedPreferences = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);

        // Each spinner array starts with a hint string from resources; the adapters below disable
        // that position, and the save checks compare the selected item with the same resource
        // string to detect an unanswered spinner.
        spinner_two_items = new String[]{getResources().getString(R.string.medicine_routine), "Daily", "Weekly"};
        spinner_three_items = new String[]{getResources().getString(R.string.remind_me_star), "1 time a day", "2 times a day", "3 times a day", "4 times a day"};
        if(status.equals("Active")){
            String active_object = sharedPreferences.getString("active_object", null);
            try {
                // The stored string is parsed here; a missing key or malformed JSON throws
                // JSONException, caught at the end of this branch, which leaves the lists holding
                // only what was added before the failure.
                obj = new JSONObject(active_object);
                // The hint goes into the name list only, so the id lists start one position
                // earlier than the names; the member spinner listener subtracts one to pair them.
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                //Add default member

                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                // The policy object is read after the main employee is added, so a missing policy
                // key still leaves the employee selectable but skips all dependants, because the
                // exception jumps past the loop.
                JSONObject  policyObj = obj.getJSONObject("policy");  // get policy
                polLobCode = policyObj.getString("polLobCode");

                //Add Depend Member
                JSONArray  depandentsObj = obj.getJSONArray("dependants");  // get dependants
                // Each dependant is appended to all four lists in the same step, keeping them
                // aligned; for example two dependants give names [hint, employee, dep A, dep B]
                // and ids [employee, dep A, dep B].
                for (int i = 0; i < depandentsObj.length(); i++) {
                    JSONObject dependant = depandentsObj.getJSONObject(i);
                    subEmpName = dependant.getString("empName");
                    subEmpTransId = dependant.getString("empTransId");
                    subEmpPolTransId = dependant.getString("empPolTransId");
                    subEmpPolTranSrNo = dependant.getString("empPolTranSrNo");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException e) {
                // Parse failures are only logged; the screen still builds with whatever members
                // were loaded, possibly just the hint.
                e.printStackTrace();
            }
        }
        //If Not Valid Policy
        else{
            // Same parsing as the active branch, applied to the object stored for a policy that is
            // not active.
            String inActive_object = sharedPreferences.getString("in_active_object", null);
            try {
                obj = new JSONObject(inActive_object);
                subEmpNameArray.add("Select Member");
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                //Add default member

                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);
                JSONObject  policyObj = obj.getJSONObject("policy");  // get policy
                polLobCode = policyObj.getString("polLobCode");

                //Add Depend Member
                JSONArray  depandentsObj = obj.getJSONArray("dependants");  // get dependants
                for (int i = 0; i < depandentsObj.length(); i++) {
                    JSONObject dependant = depandentsObj.getJSONObject(i);
                    subEmpName = dependant.getString("empName");
                    subEmpTransId = dependant.getString("empTransId");
                    subEmpPolTransId = dependant.getString("empPolTransId");
                    subEmpPolTranSrNo = dependant.getString("empPolTranSrNo");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }
            } catch (JSONException e) {
                // As above, a failure only logs and keeps the partly filled lists.
                e.printStackTrace();

            }
        }
        // Binds every view field; it must run before any adapter or listener below touches the
        // spinners, image views or layouts, which are null until then.
        findViewById();
        // Member adapter over the name list, whose first entry is the hint.
        ArrayAdapter<String> memberAdapter = new ArrayAdapter<String>(AddMedicineRemainder.this, android.R.layout.simple_spinner_item, subEmpNameArray) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false for position 0 keeps the hint from being chosen in the dropdown,
                // so a real selection always maps to an index in the id lists.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else if (position == 1) {
                    // Position 1 is always the main employee, shown in the colorRed resource to
                    // set it apart from dependants.
                    tv.setTextColor(getResources().getColor(R.color.colorRed));
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        memberAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(memberAdapter);
        // getPosition finds the first entry equal to the employee name, normally index 1, so the
        // form opens with the main employee selected and passID and getName already set; a save
        // then works without touching this spinner.
        int spinnerPosition = ((ArrayAdapter) spinner.getAdapter()).getPosition(empName);
        spinner.setSelection(spinnerPosition);
        passID=getempTransId;
        getName = empName;
        // Remind-me adapter: positions 1 to 4 are the literal frequency strings compared in the
        // spinner2 listener, so changing their text requires changing those comparisons too.
        adapter2 = new ArrayAdapter<String>(AddMedicineRemainder.this, android.R.layout.simple_spinner_item,spinner_three_items){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if (position == 0) {
                            // Set the hint text color gray
                            tv.setTextColor(Color.GRAY);
                        } else {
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
                // Dropdown rows use the app's own layout while the closed spinner uses the
                // platform simple item layout.
                adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinner2.setAdapter(adapter2);
                // Routine adapter: "Daily" and "Weekly" are compared literally in its listener and
                // in invokeInsertDB, which decides from them whether the days or weeks count is
                // kept.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(AddMedicineRemainder.this, android.R.layout.simple_spinner_item,spinner_two_items){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if (position == 0) {
                            // Set the hint text color gray
                            tv.setTextColor(Color.GRAY);
                        } else {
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
                adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinner1.setAdapter(adapter1);
                // A second DBManager is created and opened here; this assignment replaces the one
                // opened in findViewById, and this instance is the one invokeInsertDB writes to.
                dbManager = new DBManager(this);
                dbManager.open();

        // mirror the back arrow for Arabic
        SharedPreferences langPred = getSharedPreferences("language", Context.MODE_PRIVATE);
        // An empty default means a missing preference leaves the arrow unrotated; only the exact
        // value "ar" mirrors it.
        Blang = langPred.getString("language", "");
        if (Blang.equals("ar")) {
            // A 180-degree turn about the Y axis flips the arrow horizontally so it points the
            // other way in a right-to-left layout.
            backArrow.setRotationY(180);

        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the list screen and finishes this form, so going back from the list does
                // not return here.
                Intent i1 = new Intent(AddMedicineRemainder.this,NewMedicineRemainder.class);
                startActivity(i1);
                finish();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Selecting the hint is ignored, so the previous member's ids remain in place.
                if (position != 0) {
                    str = parent.getItemAtPosition(position).toString()
                    ;
                    getName = str;
                    textMember.setVisibility(View.VISIBLE);
                    // Once a member is chosen the floating label textMember shows, and the spinner
                    // margins are zeroed so it sits under the label.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinner.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner.setLayoutParams(params);
                    memberLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                    //Get the selected member's ids
                    int empPosition = position - 1;
                    // Maps the spinner position to the id lists by subtracting one for the hint;
                    // for example position 3, the second dependant, reads index 2 of each list.
                    getempTransId  = subEmpTransIdArray.get(empPosition);
                    getempPolTransId  = subEmpPolTransIdArray.get(empPosition);
                    getempPolTranSrNo  = subEmpPolTranSrNoArray.get(empPosition);
                    // passID is the transaction id that invokeInsertDB stores with the reminder,
                    // so it must follow the member choice.
                    passID=getempTransId;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Position 0 is the hint; the days field is shown by default, but getRoutine stays
                // unset until a real routine is picked.
                if(position == 0){
                    noofdayslayout.setVisibility(View.VISIBLE);
                    noofweekslayout.setVisibility(View.GONE);
                }
                else{

                    str = parent.getItemAtPosition(position).toString();
                    getRoutine = str;
                    // Exactly one of the days and weeks layouts is visible after a choice; the
                    // save checks and invokeInsertDB use that visibility and getRoutine to decide
                    // which count applies.
                    if (str.equals("Daily")) {
                        noofdayslayout.setVisibility(View.VISIBLE);
                        noofweekslayout.setVisibility(View.GONE);
                    }
                    else if (str.equals("Weekly")) {
                        noofdayslayout.setVisibility(View.GONE);
                        noofweekslayout.setVisibility(View.VISIBLE);
                    }
                    // Reveals the floating label and zeroes the spinner margins so it fits under
                    // the label, as the member spinner does.
                    textMedicineRoutine.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinner1.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner1.setLayoutParams(params);
                    medicineRoutineLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // The chosen frequency sets how many dose rows are visible, and that visibility
                // pattern later selects which branch of invokeInsertDB runs and which dose-time
                // checks the save button applies.
                if(position != 0){
                    str = parent.getItemAtPosition(position).toString();
                    getFrequency = str;
                    // One dose: only row 1 shows, matching the one-time branch of invokeInsertDB
                    // that requires rows 2 to 4 hidden.
                    if (str.equals("1 time a day")) {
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
                    else if (str.equals("3 times a day")){
                        linear1.setVisibility(View.VISIBLE);
                        linear2.setVisibility(View.VISIBLE);
                        linear3.setVisibility(View.VISIBLE);
                        linear4.setVisibility(View.GONE);
                    }
                    else if(str.equals("4 times a day")){
                        linear1.setVisibility(View.VISIBLE);
                        linear2.setVisibility(View.VISIBLE);
                        linear3.setVisibility(View.VISIBLE);
                        linear4.setVisibility(View.VISIBLE);
                    }
                    // Shows the remind-me label and zeroes the margins, like the other two
                    // spinners.
                    textRemindMe.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinner2.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner2.setLayoutParams(params);
                    remindMeLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

                // Dose 1, 2, 3, 4
        img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens at the current hour and minute and, with the last
                        // constructor argument false, in 12-hour mode.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        final int minute = mcurrentTime.get(Calendar.MINUTE);
                        final int second = mcurrentTime.get(Calendar.SECOND);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(AddMedicineRemainder.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                int h;
                                String meridian = "PM";
                                // Converts the 24-hour hourOfDay to a 12-hour label: 13 becomes 1
                                // PM, 0 becomes 12 AM, 12 stays 12 PM and 1 to 11 stay AM. For
                                // example 20:05 gives "8:05 PM".
                                if (hourOfDay > 12) {
                                    h = hourOfDay -12;
                                    meridian="PM";
                                } else if (hourOfDay == 0) {
                                    h = hourOfDay + 12;
                                    meridian="AM";
                                } else if (hourOfDay == 12) {
                                    h = hourOfDay;
                                    meridian="PM";
                                } else {
                                    h = hourOfDay;
                                    meridian="AM";
                                }
                                Calendar datetime = Calendar.class.cast(date_pick.clone());
                                    datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    datetime.set(Calendar.MINUTE, minute);
                                // dh1 and dm1 are the only picked values invokeInsertDB reads
                                // directly, to build keyValue1; the dose times themselves come
                                // back from parsing the label text.
                                dh1 = hourOfDay;
                                dm1 = minute;
                                    // Minutes are zero-padded but hours are not, so 9:05 gives
                                    // "9:05 AM"; invokeInsertDB parses this with "hh:mm a" in
                                    // Locale.US, which accepts a one-digit hour.
                                    String dose = (h + ":" + (minute < 10 ? "0"+minute : minute)+ " "+meridian);
                                    dose1.setText(dose);
                            }
                        }, hour, minute, false);

                        // The title is a literal English string, not a resource.
                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });


        img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same picker setup as dose 1, writing row 2's label and dh2/dm2.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        final int minute = mcurrentTime.get(Calendar.MINUTE);
                        final int second = mcurrentTime.get(Calendar.SECOND);

                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(AddMedicineRemainder.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                int h;
                                String meridian = "PM";
                                // Same 12-hour conversion as dose 1, for example 0:30 gives "12:30
                                // AM".
                                if (hourOfDay > 12) {
                                    h = hourOfDay -12;
                                    meridian="PM";
                                } else if (hourOfDay == 0) {
                                    h = hourOfDay + 12;
                                    meridian="AM";
                                } else if (hourOfDay == 12) {
                                    h = hourOfDay;
                                    meridian="PM";
                                } else {
                                    h = hourOfDay;
                                    meridian="AM";
                                }
                                Calendar datetime = Calendar.class.cast(date_pick.clone());
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                datetime.set(Calendar.MINUTE, minute);

                            // Kept in fields, but the saved time is taken from the dose2 label
                            // text, not from these values.
                            dh2 = hourOfDay;
                                dm2 = minute;
                                // The label format must stay parseable by "hh:mm a" with
                                // Locale.US, because invokeInsertDB converts it back to
                                // "HH:mm:ss".
                                String dose = (h + ":" + (minute < 10 ? "0"+minute : minute)+ " "+meridian);
                                dose2.setText(dose);
                            }
                        }, hour, minute, false);

                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });

        img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same picker setup as dose 1, for row 3.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        final int minute = mcurrentTime.get(Calendar.MINUTE);
                        final int second = mcurrentTime.get(Calendar.SECOND);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(AddMedicineRemainder.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                int h;
                                String meridian = "PM";
                                if (hourOfDay > 12) {
                                    h = hourOfDay -12;
                                    meridian="PM";
                                } else if (hourOfDay == 0) {
                                    h = hourOfDay + 12;
                                    meridian="AM";
                                } else if (hourOfDay == 12) {
                                    h = hourOfDay;
                                    meridian="PM";
                                } else {
                                    h = hourOfDay;
                                    meridian="AM";
                                }
                                Calendar datetime = Calendar.class.cast(date_pick.clone());
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                datetime.set(Calendar.MINUTE, minute);

                            // dh3/dm3 follow the picked time; the save reads the label instead.
                            dh3 = hourOfDay;
                                dm3 = minute;

                                // For example 15:00 gives "3:00 PM", which invokeInsertDB turns
                                // into "15:00:00".
                                String dose = (h + ":" + (minute < 10 ? "0"+minute : minute)+ " "+meridian);
                                dose3.setText(dose);
                            }
                        }, hour, minute, false);


                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });
        img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same picker setup as dose 1, for row 4.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        final int minute = mcurrentTime.get(Calendar.MINUTE);
                        final int second = mcurrentTime.get(Calendar.SECOND);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(AddMedicineRemainder.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                int h;
                                String meridian = "PM";
                                if (hourOfDay > 12) {
                                    h = hourOfDay -12;
                                    meridian="PM";
                                } else if (hourOfDay == 0) {
                                    h = hourOfDay + 12;
                                    meridian="AM";
                                } else if (hourOfDay == 12) {
                                    h = hourOfDay;
                                    meridian="PM";
                                } else {
                                    h = hourOfDay;
                                    meridian="AM";
                                }
                                Calendar datetime = Calendar.class.cast(date_pick.clone());
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                datetime.set(Calendar.MINUTE, minute);
                            // dh4/dm4 follow the picked time; the save reads the label.
                            dh4 = hourOfDay;
                                dm4 = minute;
                                // For example 23:45 gives "11:45 PM".
                                String dose = (h + ":" + (minute < 10 ? "0"+minute : minute)+ " "+meridian);
                                dose4.setText(dose);
                            }
                        }, hour, minute, false);


                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();

                    }
                });

        // This listener replaces the activity-level one that findViewById registered on the same
        // button, so the checks below are what run on a save tap.
        reminderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Checks run top to bottom and stop at the first failing one: each failure
                        // shows a warning that cannot be cancelled by back or an outside tap,
                        // styles its confirm button and turns that field's layout red; only when
                        // every check passes is invokeInsertDB called.
                        if (spinner.getSelectedItem().toString().trim().equals(getResources().getString(R.string.select_member_star))) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Member")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            // The confirm button is fetched after show() and given the rounded
                            // button background.
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(medicineName.getText().toString().isEmpty()){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Enter Medicine Name")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            medicineNameLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(diagnosis.getText().toString().isEmpty()){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Enter Diagnosis")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            diagnosisLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(units.getText().toString().isEmpty()){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Enter No of Pills/Units")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            UnitsLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(startDate.getText().toString().equals(getResources().getString(R.string.start_date))){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Start Date")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            startDatelayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(spinner1.getSelectedItem().toString().trim().equals(getResources().getString(R.string.medicine_routine))){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Medicine Routine")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            medicineRoutineLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(noofdayslayout.getVisibility() == View.VISIBLE && textnoofdays.getText().toString().isEmpty()){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Enter No of Days")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            noofdayslayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(noofweekslayout.getVisibility() == View.VISIBLE && textnoofweeks.getText().toString().isEmpty()){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Enter No of Weeks")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            noofweekslayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if(spinner2.getSelectedItem().toString().trim().equals(getResources().getString(R.string.remind_me_star))){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Remind Me")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            remindMeLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if (dose1.getText().toString().isEmpty() && linear1.getVisibility() == View.VISIBLE) {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Time for Dose 1")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            linear1.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if (dose2.getText().toString().isEmpty() && linear2.getVisibility() == View.VISIBLE) {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Time for Dose 2")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            linear2.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if (dose3.getText().toString().isEmpty() && linear3.getVisibility() == View.VISIBLE) {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Time for Dose 3")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            linear3.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else if (dose4.getText().toString().isEmpty() && linear4.getVisibility() == View.VISIBLE) {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddMedicineRemainder.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Warning!")
                                    .setContentText("Please Select Time for Dose 4")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setBackgroundResource(R.drawable.alert_box_corner_button);
                            linear4.setBackgroundResource(R.drawable.spinner_red_bg);
                        }
                        else {

                            // Reached only when every visible field is filled, so the start date
                            // and visible dose labels are in the formats invokeInsertDB parses.
                            invokeInsertDB();
                        }
            }
        });
    }
    /**
     * Returns true only when end is strictly later than start; equal instants give false.
     */
    public boolean validTime(Calendar start, Calendar end) {
        return end.compareTo(start) > 0;


    }
    /**
     * Shows a non-cancellable "Saving Record..." dialog only while getResult1 is null, and keeps
     * it in the progress field.
     */
    public void checkLoad1(){
        if (getResult1 == null)
        {
            progress=new ProgressDialog(this);
            progress.setMessage("Saving Record...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
        }
    }

    /**
     * Binds every view this screen uses, registers the activity as click listener for the start
     * date view and the add button, and opens a DBManager. onCreate must call it before setting up
     * adapters and listeners.
     */
    public void findViewById() {
        textMember = findViewById(R.id.textMember);
        textMedicineRoutine = findViewById(R.id.textMedicineRoutine);
        textRemindMe = findViewById(R.id.textRemindMe);
        medicineName = findViewById(R.id.medicineName);
        diagnosis = findViewById(R.id.diagnosis);
        units = findViewById(R.id.units);
        textnoofdays = findViewById(R.id.textnoofdays);
        textnoofweeks = findViewById(R.id.textnoofweeks);
        startDate = findViewById(R.id.startDate);
        // With the activity as listener, taps on the start date reach onClick, which opens the
        // date picker.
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
        noofweekslayout = findViewById(R.id.noofweekslayout);
        noofdayslayout = findViewById(R.id.noofdayslayout);
        spinner = findViewById(R.id.spinner);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        reminderAdd = findViewById(R.id.reminderAdd);
        // Opens a database manager here; onCreate later replaces this field with another opened
        // instance.
        dbManager = new DBManager(this);
        dbManager.open();
        // onCreate later sets its own listener on this button, which takes its place.
        reminderAdd.setOnClickListener(this);
        // Each dose row has a picker icon, a time label and a layout; index 1 to 4 matches dose 1
        // to 4 throughout the class.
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
     * super finishes this activity, and the list screen is then started so back leads there rather
     * than to whatever was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NewMedicineRemainder.class);
        startActivity(intent);
    }
    /**
     * Title-cases a name word by word: blank input gives the empty string, a single character is
     * upper-cased, and otherwise each word split on single spaces gets an upper-case first letter
     * and a lower-case rest. For example "hello WORLD" gives "Hello World"; two spaces in a row
     * yield an empty word, so the double space stays in the result.
     */
    private static String titleCaseConversion(String sentence) {

        if (StringUtils.isBlank(sentence)) {
            return StringUtils.EMPTY;
        }
        else if (StringUtils.length(sentence) == 1) {
            return sentence.toUpperCase();
        }

        StringBuffer converted = new StringBuffer(sentence.length());

        Stream.of(sentence.split(" ")).forEach(word -> {
                    if (word.length() > 1) {
                        converted.append(word.substring(0, 1).toUpperCase())
                                .append(word.substring(1).toLowerCase());
                    }
                    else {
                        converted.append(word.toUpperCase());
                    }
                    // Every word, including the last, is followed by a space, which the final trim
                    // removes.
                    converted.append(" ");
                }
        );

        return org.apache.commons.lang3.StringUtils.trim(converted.toString());
    }

    /**
     * Builds and stores one reminder from the form and schedules its notifications. It relies on
     * the save checks having passed: getRoutine set, the start date text in "d MMM yyyy" form and
     * every visible dose label in "h:mm AM/PM" form. The visibility of the four dose rows picks
     * exactly one of the four branches below; each inserts one row, starts the list screen and
     * builds notifications for each dose on each day or week.
     */
    public void invokeInsertDB(){
        String medName = medicineName.getText().toString();
        // getName is the last member chosen in the spinner, or the main employee from onCreate.
        empName=getName;
        String medDiag = diagnosis.getText().toString();
        String medUnits = units.getText().toString();
        String startDateText = startDate.getText().toString();
        String doseLabel1 = dose1.getText().toString();
        String doseLabel2 = dose2.getText().toString();
        String doseLabel3 = dose3.getText().toString();
        String doseLabel4 = dose4.getText().toString();
        String days=textnoofdays.getText().toString();
        String weeks=textnoofweeks.getText().toString();
        // Only the count matching the routine is kept: Daily clears weeks, any other routine
        // clears days. The later branches test which string is non-empty to choose between day and
        // week repetition.
        if (getRoutine.equals("Daily")) {
            weeks = "";
        }
        else {
            days = "";
        }

        // Reads the label written by the date picker, such as "5 Mar" followed by the year;
        // Locale.US matches the English MONTHS names and accepts the one-digit day.
        SimpleDateFormat readFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date selectedDate=null;
        try{
            if(startDateText != null){
                selectedDate = readFormat.parse(startDateText);
            }else{
                selectedDate = new Date();
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        final String FORMAT2 = "yyyy-MM-dd";
        SimpleDateFormat sdf2 = new SimpleDateFormat(FORMAT2);
        // Rewrites the start date as "yyyy-MM-dd", the form stored in the database and the date
        // half of each dose's "yyyy-MM-dd HH:mm:ss" string.
        final String selectedDate1 = sdf2.format(selectedDate);

        //time conversion
        SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm:ss");
        // Dose labels are parsed in Locale.US so "AM"/"PM" match; for example "8:05 PM" becomes
        // "20:05:00" through time24Format.
        SimpleDateFormat readFormat1 = new SimpleDateFormat("hh:mm a", Locale.US);
        Date dose1Date=null;
        try {
            // Dose 1 is parsed first but formatted last, so a failing parse of any later dose
            // skips the assignment to new_dose1 as well.
            dose1Date = readFormat1.parse(doseLabel1);
            // Empty labels, from hidden rows, are skipped and leave the matching new_dose field as
            // it was.
            if(!doseLabel2.equals("")) {
                new_dose2 = time24Format.format(readFormat1.parse(doseLabel2));
            }
            if(!doseLabel3.equals("")) {
                new_dose3 = time24Format.format(readFormat1.parse(doseLabel3));
            }
            if(!doseLabel4.equals("")) {
                new_dose4 = time24Format.format(readFormat1.parse(doseLabel4));
            }
            new_dose1 = time24Format.format(dose1Date);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        //converting name to title case, for api level 24 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below that API level the member name is stored exactly as the spinner shows it.
            empName = titleCaseConversion(empName);
        }
        //One time Remainder
        if(linear1.getVisibility()==View.VISIBLE && linear2.getVisibility()==View.GONE && linear3.getVisibility() == View.GONE && linear4.getVisibility()== View.GONE){
            // now takes the picked start date and dose 1 time; for example dh1 20 and dm1 5 format
            // as "… 20:05 PM", since "HH" keeps the 24-hour hour and "aa" adds the marker.
            now.set(Calendar.YEAR, yr);
            now.set(Calendar.MONTH, mth);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, dh1);
            now.set(Calendar.MINUTE, dm1);
            keyValue1 =(DateFormat.format("dd MMM yyyy HH:mm aa", now).toString());
            Calendar calendar = Calendar.getInstance();
            // Formats times for notification text in the default locale, for example "8:05 PM".
            SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
            String timing_of_remainder = sdf1.format(now.getTime());
            // One database row per save, holding all four dose times and both counts, one of which
            // is empty.
            dbManager.insert(medName, passID, empName, medDiag, medUnits, getRoutine, weeks ,selectedDate1, getFrequency, new_dose1, new_dose2, new_dose3, new_dose4, days, keyValue1, keyValue2, keyValue3, keyValue4);
            // Starts the list screen before any notification is built; startActivity returns at
            // once, so the scheduling below still runs to the end in this call.
            Intent imp = new Intent(AddMedicineRemainder.this, NewMedicineRemainder.class);
            startActivity(imp);

            // Joins the start date and dose 1 time into "yyyy-MM-dd HH:mm:ss", the format
            // checktime, adddate and addweek all expect.
            String mydate = selectedDate1+" "+new_dose1;
            final String FORMAT3 = "dd MMM yyyy HH:mm";

            SimpleDateFormat sdf3 = new SimpleDateFormat(FORMAT3);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //days
            if(days.length()!=0){

                Date date1=null;
                try {
                    if(mydate != null){
                        // Round-trips through "dd MMM yyyy HH:mm", which drops the seconds; the
                        // dose times already end in ":00", so the instant is the same.
                        date1 = dateTimeFormat.parse(mydate);
                        String sdfreq = sdf3.format(date1);
                        date1 = sdf3.parse(sdfreq);

                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }

                // One pass per day from the start date; for example days 3 gives i = 0, 1, 2.
                for (int i = 0; i < Integer.parseInt(days); i++) {
                    // With a one-day course only i = 0 runs, so a single notification is built at
                    // the start date and dose time.
                    if(Integer.parseInt(days) == 1) {
                        // checktime returns true when the time is already past, in which case no
                        // notification is built for it.
                        Boolean error = checktime(mydate);

                        if(!error) {
                            String sdfreq = null;
                            try {
                                sdfreq = sdf1.format(dateTimeFormat.parse(mydate));
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(date1);
                            calendar.add(Calendar.YEAR, 0);
                            calendar.add(Calendar.MONTH, 0);
                            calendar.add(Calendar.DATE, i);
                            calendar.add(Calendar.HOUR, 0);
                            calendar.add(Calendar.MINUTE, 0);

                            // Every notification from this save gets keyValue1 as its key, and the
                            // text uses the current medicine field and the 12-hour time.
                            NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                    .title("Medication Reminder")
                                    .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                    .small_icon(R.mipmap.qlm_logo_latest_round)
                                    .time(calendar)
                                    .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                    .key(keyValue1)
                                    .build();
                        }
                    }else{
                        // With more than one day each pass shifts the dose time by i days; for
                        // example days 3 at 08:00 gives the start day, the next day and the day
                        // after at 08:00, and any of those already past are skipped.
                        Date date3 = null;
                        // The shifted string is checked against now, so only the past days of a
                        // course that started earlier are left out.
                        Boolean error = checktime(adddate(mydate,i));
                        String sdfreq = null;
                        try {
                            // date3 is the shifted instant that the calendar is set to below.
                            date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(adddate(mydate,i))));
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        if(!error) {
                            try {
                                sdfreq = sdf1.format(dateTimeFormat.parse(addweek(mydate,i)));
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            // date3 already holds the shifted day
                            calendar.setTime(date3);
                            calendar.add(Calendar.YEAR, 0);
                            calendar.add(Calendar.MONTH, 0);
                            calendar.add(Calendar.HOUR, 0);
                            calendar.add(Calendar.MINUTE, 0);

                            NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                    .title("Medication Reminder")
                                    .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                    .small_icon(R.mipmap.qlm_logo_latest_round)
                                    .time(calendar)
                                    .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                    .key(keyValue1)
                                    .build();
                        }
                    }
                }
            }
            //weeks
            else {
                // Weekly routine: the count is in weeks and each step moves seven days.
                if(weeks.length()!=0){
                    Date date8=null;
                    try {
                        if(mydate != null){
                            // Parsed then reformatted to drop seconds, as in the daily block.
                            date8 = dateTimeFormat.parse(mydate);
                            String sdfreq = sdf3.format(date8);
                            date8 = sdf3.parse(sdfreq);

                        }
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    // One pass per week; for example weeks 4 gives i = 0 to 3.
                    for (int i = 0; i < Integer.parseInt(weeks); i++) {
                        // A one-week course builds a single notification at the start date and
                        // dose time, if that is not yet past.
                        if(Integer.parseInt(weeks) == 1){
                            Boolean error = checktime(mydate);

                            if(!error) {
                                String sdfreq = null;
                                try {
                                    sdfreq = sdf1.format(dateTimeFormat.parse(mydate));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                calendar.setTime(date8);
                                calendar.add(Calendar.YEAR, 0);
                                calendar.add(Calendar.MONTH, 0);
                                calendar.add(Calendar.DATE, i);
                                calendar.add(Calendar.HOUR, 0);
                                calendar.add(Calendar.MINUTE, 0);

                                NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                        .title("Medication Reminder")
                                        .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(calendar)
                                        .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                        .key(keyValue1)
                                        .build();
                            }
                        }else{

                                Date date3 = null;
                                // addweek moves the dose i × 7 days; with weeks 4 the
                                // notifications fall on day 0, 7, 14 and 21 at the dose time,
                                // skipping past ones.
                                Boolean error = checktime(addweek(mydate,i));
                                String sdfreq = null;
                                try {
                                    // date3 holds the week-shifted instant the calendar is set to.
                                    date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(addweek(mydate,i))));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if(!error) {
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(addweek(mydate,i)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // date3 already holds the shifted week
                                    calendar.setTime(date3);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                        }
                    }
                }
            }
        }
        //Two Time Remainder
        if(linear1.getVisibility()==View.VISIBLE && linear2.getVisibility()==View.VISIBLE && linear3.getVisibility() == View.GONE && linear4.getVisibility()== View.GONE){
            // Two-dose branch: keyValue1 still comes from dose 1 only, and a single database row
            // holds both doses.
            now.set(Calendar.YEAR, yr);
            now.set(Calendar.MONTH, mth);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, dh1);
            now.set(Calendar.MINUTE, dm1);
            keyValue1 =(DateFormat.format("dd MMM yyyy HH:mm aa", now).toString());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
            String timing_of_remainder = sdf1.format(now.getTime());
            // Same single insert as the one-time branch, with dose 3 and 4 fields passed as they
            // stand.
            dbManager.insert(medName, passID, empName, medDiag, medUnits, getRoutine, weeks ,selectedDate1, getFrequency, new_dose1, new_dose2, new_dose3, new_dose4, days, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent imp = new Intent(AddMedicineRemainder.this, NewMedicineRemainder.class);
            startActivity(imp);
            // Collects one "yyyy-MM-dd HH:mm:ss" string per dose on the start day. mydoselist is
            // a field, so it is cleared first: a later save on this screen keeps no earlier doses.
            mydoselist.clear();
            // Builds the two start-day strings in dose order: index 0 for dose 1 and index 1 for
            // dose 2.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    String mydate = selectedDate1+" "+new_dose1;
                    mydoselist.add(mydate);
                } else {
                    String mydate = selectedDate1+" "+new_dose2;
                    mydoselist.add(mydate);
                }
            }
            // Outer loop per dose, inner loop per day or week; for example 2 doses over 5 days
            // build up to 10 notifications, all keyed by keyValue1.
            for (int i = 0; i < mydoselist.size(); i++) {
                final String FORMAT3 = "dd MMM yyyy HH:mm";
                SimpleDateFormat sdf3 = new SimpleDateFormat(FORMAT3);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //days
                if(days.length()!=0){

                    Date date1 = null;
                    try {

                        if(mydoselist.get(i) != null){
                            // The dose string is parsed and reformatted to drop seconds before use
                            // as the start-day instant.
                            date1 = sdf3.parse(sdf3.format(dateTimeFormat.parse(mydoselist.get(i))));

                        }
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < Integer.parseInt(days); j++) {
                        // A one-day course builds only the start-day notification for this dose.
                        if(Integer.parseInt(days) == 1) {
                            // Past dose times on the start day are skipped.
                            Boolean error = checktime(mydoselist.get(i));


                            if(!error) {
                                String sdfreq = null;
                                try {
                                    sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                calendar.setTime(date1);
                                calendar.add(Calendar.YEAR, 0);
                                calendar.add(Calendar.MONTH, 0);
                                calendar.add(Calendar.DATE, j);
                                calendar.add(Calendar.HOUR, 0);
                                calendar.add(Calendar.MINUTE, 0);

                                NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                        .title("Medication Reminder")
                                        .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(calendar)
                                        .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                        .key(keyValue1)
                                        .build();
                            }
                        }else{
                            Date date3 = null;
                            // Shifts this dose by j days, for example dose 2 at 20:00 with j = 2
                            // becomes two days after the start at 20:00.
                            Boolean error = checktime(adddate(mydoselist.get(i),j));
                            String sdfreq = null;
                            try {
                                date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j))));
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            if(!error) {
                                try {
                                    sdfreq = sdf1.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j)));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // date3 already holds the shifted day
                                calendar.setTime(date3);
                                calendar.add(Calendar.YEAR, 0);
                                calendar.add(Calendar.MONTH, 0);
                                calendar.add(Calendar.HOUR, 0);
                                calendar.add(Calendar.MINUTE, 0);

                                NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                        .title("Medication Reminder")
                                        .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(calendar)
                                        .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                        .key(keyValue1)
                                        .build();
                            }
                        }
                    }
                }
                //weeks
                else {
                    // Weekly routine for this dose.
                    if(weeks.length()!=0){
                        Date date8=null;
                        try {
                            if(mydoselist.get(i) != null){
                                date8 = dateTimeFormat.parse(mydoselist.get(i));
                                String sdfreq = sdf3.format(date8);
                                date8 = sdf3.parse(sdfreq);

                            }
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        // One pass per week for this dose.
                        for (int j = 0; j < Integer.parseInt(weeks); j++) {
                            if(Integer.parseInt(weeks) == 1){
                                Boolean error = checktime(mydoselist.get(i));

                                if(!error) {
                                    String sdfreq = null;
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    calendar.setTime(date8);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.DATE, j);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                            }else{

                                    Date date3 = null;
                                    // Shifts this dose by j × 7 days before checking it against
                                    // now.
                                    Boolean error = checktime(addweek(mydoselist.get(i),j));
                                    String sdfreq = null;
                                    try {
                                        date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j))));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    if(!error) {
                                        try {
                                            sdfreq = sdf1.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j)));
                                        } catch (ParseException | NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        // date3 already holds the shifted week
                                        calendar.setTime(date3);
                                        calendar.add(Calendar.YEAR, 0);
                                        calendar.add(Calendar.MONTH, 0);
                                        calendar.add(Calendar.HOUR, 0);
                                        calendar.add(Calendar.MINUTE, 0);

                                        NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                                .title("Medication Reminder")
                                                .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                                .small_icon(R.mipmap.qlm_logo_latest_round)
                                                .time(calendar)
                                                .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                                .key(keyValue1)
                                                .build();
                                    }
                            }
                        }
                    }
                }
            }
        }

        //Three Time Remainder
        if(linear1.getVisibility()==View.VISIBLE && linear2.getVisibility()==View.VISIBLE && linear3.getVisibility() == View.VISIBLE && linear4.getVisibility()== View.GONE){
            // Three-dose branch: same shape as the two-dose branch with a third start-day string;
            // the key is still from dose 1.
            now.set(Calendar.YEAR, yr);
            now.set(Calendar.MONTH, mth);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, dh1);
            now.set(Calendar.MINUTE, dm1);
            keyValue1 =(DateFormat.format("dd MMM yyyy HH:mm aa", now).toString());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
            String timing_of_remainder = sdf1.format(now.getTime());
            // One database row for all three doses.
            dbManager.insert(medName, passID, empName, medDiag, medUnits, getRoutine, weeks ,selectedDate1, getFrequency, new_dose1, new_dose2, new_dose3, new_dose4, days, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent imp = new Intent(AddMedicineRemainder.this, NewMedicineRemainder.class);
            startActivity(imp);

            mydoselist.clear();
            // Index 0, 1 and 2 hold dose 1, 2 and 3 on the start day.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    String mydate = selectedDate1+" "+new_dose1;
                    mydoselist.add(mydate);
                } else if(i==1){
                    String mydate = selectedDate1+" "+new_dose2;
                    mydoselist.add(mydate);
                }else {
                    String mydate = selectedDate1+" "+new_dose3;
                    mydoselist.add(mydate);
                }
            }
            // For example 3 doses over 4 weeks build up to 12 notifications.
            for (int i = 0; i < mydoselist.size(); i++) {
                final String FORMAT3 = "dd MMM yyyy HH:mm";
                SimpleDateFormat sdf3 = new SimpleDateFormat(FORMAT3);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //days
                if(days.length()!=0){

                    Date date1=null;
                    try {
                        if(mydoselist.get(i) != null){

                            // Parsed and reformatted to drop seconds, as in the other branches.
                            date1 = sdf3.parse(sdf3.format(dateTimeFormat.parse(mydoselist.get(i))));

                        }
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < Integer.parseInt(days); j++) {
                        // A one-day course builds only the start-day notification for each dose.
                        if(Integer.parseInt(days) == 1) {
                            Boolean error = checktime(mydoselist.get(i));



                            if(!error) {
                                String sdfreq = null;
                                try {
                                    sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                calendar.setTime(date1);
                                calendar.add(Calendar.YEAR, 0);
                                calendar.add(Calendar.MONTH, 0);
                                calendar.add(Calendar.DATE, j);
                                calendar.add(Calendar.HOUR, 0);
                                calendar.add(Calendar.MINUTE, 0);

                                NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                        .title("Medication Reminder")
                                        .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(calendar)
                                        .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                        .key(keyValue1)
                                        .build();
                            }
                        }else{

                                Date date3 = null;
                                // Moves this dose j days ahead; past results are skipped.
                                Boolean error = checktime(adddate(mydoselist.get(i),j));
                                String sdfreq = null;
                                try {
                                    date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j))));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if(!error) {
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // date3 already holds the shifted day
                                    calendar.setTime(date3);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                        }
                    }
                }
                //weeks
                else {
                    // Weekly routine for each of the three doses.
                    if(weeks.length()!=0){
                        Date date8=null;
                        try {
                            if(mydoselist.get(i) != null){
                                date8 = dateTimeFormat.parse(mydoselist.get(i));
                                String sdfreq = sdf3.format(date8);
                                date8 = sdf3.parse(sdfreq);

                            }
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        // One pass per week for this dose.
                        for (int j = 0; j < Integer.parseInt(weeks); j++) {
                            if(Integer.parseInt(weeks) == 1){
                                Boolean error = checktime(mydoselist.get(i));

                                if(!error) {
                                    String sdfreq = null;
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    calendar.setTime(date8);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.DATE, j);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                            }else{

                                    Date date3 = null;
                                    // Moves this dose j weeks ahead.
                                    Boolean error = checktime(addweek(mydoselist.get(i),j));
                                    String sdfreq = null;
                                    try {
                                        date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j))));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    if(!error) {
                                        try {
                                            sdfreq = sdf1.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j)));
                                        } catch (ParseException | NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        // date3 already holds the shifted week
                                        calendar.setTime(date3);
                                        calendar.add(Calendar.YEAR, 0);
                                        calendar.add(Calendar.MONTH, 0);
                                        calendar.add(Calendar.HOUR, 0);
                                        calendar.add(Calendar.MINUTE, 0);

                                        NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                                .title("Medication Reminder")
                                                .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                                .small_icon(R.mipmap.qlm_logo_latest_round)
                                                .time(calendar)
                                                .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                                .key(keyValue1)
                                                .build();
                                    }
                            }
                        }
                    }
                }
            }
        }

        //Four Time Remainder
        if(linear1.getVisibility()==View.VISIBLE && linear2.getVisibility()==View.VISIBLE && linear3.getVisibility() == View.VISIBLE && linear4.getVisibility()== View.VISIBLE){
            // Four-dose branch: all rows visible; the key still comes from dose 1 and one row is
            // inserted.
            now.set(Calendar.YEAR, yr);
            now.set(Calendar.MONTH, mth);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, dh1);
            now.set(Calendar.MINUTE, dm1);
            keyValue1 =(DateFormat.format("dd MMM yyyy HH:mm aa", now).toString());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
            String timing_of_remainder = sdf1.format(now.getTime());
            // One database row holds all four dose times.
            dbManager.insert(medName, passID, empName, medDiag, medUnits, getRoutine, weeks ,selectedDate1, getFrequency, new_dose1, new_dose2, new_dose3, new_dose4, days, keyValue1, keyValue2, keyValue3, keyValue4);
            Intent imp = new Intent(AddMedicineRemainder.this, NewMedicineRemainder.class);
            startActivity(imp);

            mydoselist.clear();
            // Index 0 to 3 hold dose 1 to 4 on the start day.
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    String mydate = selectedDate1+" "+new_dose1;
                    mydoselist.add(mydate);
                } else if (i==1){
                    String mydate = selectedDate1+" "+new_dose2;
                    mydoselist.add(mydate);
                } else if (i==2){
                    String mydate = selectedDate1+" "+new_dose3;
                    mydoselist.add(mydate);
                } else {
                    String mydate = selectedDate1+" "+new_dose4;
                    mydoselist.add(mydate);
                }
            }
            // For example 4 doses over 7 days build up to 28 notifications sharing keyValue1.
            for (int i = 0; i < mydoselist.size(); i++) {
                final String FORMAT3 = "dd MMM yyyy HH:mm";
                SimpleDateFormat sdf3 = new SimpleDateFormat(FORMAT3);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //days
                if(days.length()!=0){

                    Date date1=null;
                    try {
                        if(mydoselist.get(i) != null){
                            // Parsed and reformatted to drop seconds before use.
                            date1 = sdf3.parse(sdf3.format(dateTimeFormat.parse(mydoselist.get(i))));
                        }
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < Integer.parseInt(days); j++) {
                        // A one-day course builds only the start-day notification for each dose.
                        if(Integer.parseInt(days) == 1) {
                            Boolean error = checktime(mydoselist.get(i));


                            if(!error) {
                                String sdfreq = null;
                                try {
                                    sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                calendar.setTime(date1);
                                calendar.add(Calendar.YEAR, 0);
                                calendar.add(Calendar.MONTH, 0);
                                calendar.add(Calendar.DATE, j);
                                calendar.add(Calendar.HOUR, 0);
                                calendar.add(Calendar.MINUTE, 0);

                                NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                        .title("Medication Reminder")
                                        .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                        .small_icon(R.mipmap.qlm_logo_latest_round)
                                        .time(calendar)
                                        .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                        .key(keyValue1)
                                        .build();
                            }
                        }else{

                                Date date3 = null;
                                // Moves this dose j days ahead, skipping results already past.
                                Boolean error = checktime(adddate(mydoselist.get(i),j));
                                String sdfreq = null;
                                try {
                                    date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j))));
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if(!error) {
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(adddate(mydoselist.get(i),j)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // date3 already holds the shifted day
                                    calendar.setTime(date3);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                        }
                    }
                }
                //weeks
                else {
                    // Weekly routine for each of the four doses.
                    if(weeks.length()!=0){
                        Date date8=null;
                        try {
                            if(mydoselist.get(i) != null){
                                date8 = dateTimeFormat.parse(mydoselist.get(i));
                                String sdfreq = sdf3.format(date8);
                                date8 = sdf3.parse(sdfreq);

                            }
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        // One pass per week for this dose.
                        for (int j = 0; j < Integer.parseInt(weeks); j++) {
                            if(Integer.parseInt(weeks) == 1){
                                Boolean error = checktime(mydoselist.get(i));

                                if(!error) {
                                    String sdfreq = null;
                                    try {
                                        sdfreq = sdf1.format(dateTimeFormat.parse(mydoselist.get(i)));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    calendar.setTime(date8);
                                    calendar.add(Calendar.YEAR, 0);
                                    calendar.add(Calendar.MONTH, 0);
                                    calendar.add(Calendar.DATE, j);
                                    calendar.add(Calendar.HOUR, 0);
                                    calendar.add(Calendar.MINUTE, 0);

                                    NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                            .title("Medication Reminder")
                                            .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                            .small_icon(R.mipmap.qlm_logo_latest_round)
                                            .time(calendar)
                                            .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                            .key(keyValue1)
                                            .build();
                                }
                            }else{

                                    Date date3 = null;
                                    // Moves this dose j × 7 days ahead before the past-time check.
                                    Boolean error = checktime(addweek(mydoselist.get(i),j));
                                    String sdfreq = null;
                                    try {
                                        date3 = sdf3.parse(sdf3.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j))));
                                    } catch (ParseException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    if(!error) {
                                        try {
                                            sdfreq = sdf1.format(dateTimeFormat.parse(addweek(mydoselist.get(i),j)));
                                        } catch (ParseException | NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        // date3 already holds the shifted week
                                        calendar.setTime(date3);
                                        calendar.add(Calendar.YEAR, 0);
                                        calendar.add(Calendar.MONTH, 0);
                                        calendar.add(Calendar.HOUR, 0);
                                        calendar.add(Calendar.MINUTE, 0);

                                        NotifyMe notify = new NotifyMe.Builder(getApplicationContext())
                                                .title("Medication Reminder")
                                                .content("Hi " + empName + ", Please take " + medicineName.getText().toString() + " at " + sdfreq)
                                                .small_icon(R.mipmap.qlm_logo_latest_round)
                                                .time(calendar)
                                                .addAction(new Intent(getApplicationContext(), MainActivity.class), "View", false)
                                                .key(keyValue1)
                                                .build();
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles only the start date view: opens a date picker at today's date and, on a pick,
     * accepts today or later and rejects past dates.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startDate) {
            Calendar startDateData = Calendar.getInstance();
            mYear = startDateData.get(Calendar.YEAR);
            mMonth = startDateData.get(Calendar.MONTH);
            mDay = startDateData.get(Calendar.DATE);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Builds the same "d MMM yyyy" text the label will show; MONTHS is
                            // indexed by the zero-based monthOfYear, so month 2 is "Mar".
                            String date = dayOfMonth + " "+  MONTHS[monthOfYear] +" "+ year;
                            // checkDate returns true for a day before today, so only that case is
                            // rejected.
                            getCheck = checkDate(date);
                            if(getCheck != true){
                                startDate.setText(dayOfMonth + " " + MONTHS[monthOfYear] + " "
                                        + year);
                                textStartDate.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startDate.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                                startDate.setLayoutParams(params);
                                // The picked day at midnight, which the time pickers clone.
                                date_pick = new GregorianCalendar(year, monthOfYear, dayOfMonth);

                                // Zero-pads month and day; for example monthOfYear 2 and day 5
                                // give "03" and "05", so startFormat becomes the year followed by
                                // "/03/05".
                                String m = ""+(monthOfYear+1);
                                String d= ""+(dayOfMonth);
                                if((monthOfYear+1)<10)
                                    m = "0"+(monthOfYear+1);
                                if(dayOfMonth<10)
                                    d = "0"+dayOfMonth;

                                // These raw parts, with the month still zero-based, are what
                                // invokeInsertDB copies into now for keyValue1.
                                yr = year;
                                mth = monthOfYear;
                                day = dayOfMonth;
                                startFormat = year+"/"+m+"/"+d;
                            }else{
                                // A past date resets the label and hides the floating label,
                                // leaving yr, mth, day and date_pick from any earlier accepted
                                // pick.
                                Toast.makeText(AddMedicineRemainder.this, "Please Select Current Date or Future Date.", Toast.LENGTH_SHORT).show();
                                startDate.setText("Start Date*");
                                textStartDate.setVisibility(View.GONE);
                            }

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * English short month names in calendar order; they match what "MMM" produces and parses in
     * Locale.US, which the date parsing in checkDate and invokeInsertDB depends on.
     */
    public static final String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Tells whether a "d MMM yyyy" date is before today: true for an earlier day, false for today
     * or later. Today is formatted and parsed back, which drops the time, so both sides are
     * midnight and a pick of today compares equal.
     */
    public Boolean checkDate(String dat){
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date now1 = new Date();
        String strDate = sdfDate.format(now1);
        try {

            Date startDate11 = sdfDate.parse(dat);
            Date endDate11 = sdfDate.parse(strDate);

            // Later than today gives false, earlier gives true and equal gives false, so today
            // counts as allowed.
            if (startDate11.compareTo(endDate11) > 0) {
                check = false;


            } else if (startDate11.compareTo(endDate11) < 0) {
                check = true;

            } else if (startDate11.compareTo(endDate11) == 0) {
                check = false;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Returns the check field; on a parse failure the value it held before is returned
        // unchanged.
        return check;
    }

    /**
     * Tells whether a "yyyy-MM-dd HH:mm:ss" time is already past: true when earlier than now,
     * false when later or equal. For example at 14:00, a dose at 09:00 today gives true and is
     * skipped, one at 18:00 gives false. A parse failure also gives false.
     */
    public Boolean checktime(String datime)
    {
        // A local that hides the field of the same name, so this method never changes the field
        // checkDate uses.
        Boolean check = false;
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now1 = new Date();
        // Now is formatted and parsed back so it is cut to whole seconds, the same precision as
        // the dose strings.
        String strDate = sdfDate.format(now1);
        try {
            Date startDate11 = sdfDate.parse(datime);
            Date endDate11 = sdfDate.parse(strDate);

            if (startDate11.compareTo(endDate11) > 0) {
                check = false;

            } else if (startDate11.compareTo(endDate11) < 0) {
                check = true;

            } else if (startDate11.compareTo(endDate11) == 0) {
                check = false;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return check;
    }

    /**
     * Returns the "yyyy-MM-dd HH:mm:ss" string moved forward i days, time of day kept; for example
     * i = 2 turns an 08:30:00 dose into the same time two days later, across month ends. If the
     * input does not parse, the calendar keeps the current time, so the result is now plus i days.
     */
    public String adddate(String newdate,int i)
    {
        final String FORM = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf2 = new SimpleDateFormat(FORM);

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf2.parse(newdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar arithmetic rolls over month and year, so adding 3 days to the 30th of a 31-day
        // month lands on the 2nd of the next month.
        cal.add(Calendar.DAY_OF_MONTH,i);
        // The value goes through "MM-dd-yyyy HH:mm:ss" and back, giving the same instant in the
        // "yyyy-MM-dd HH:mm:ss" form the callers parse.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String output = sdf1.format(cal.getTime());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=null;
        try {
            date = outputFormat.format(sdf1.parse(output));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the "yyyy-MM-dd HH:mm:ss" string moved forward i weeks at the same time of day; for
     * example i = 3 adds 21 days. A parse failure leaves the calendar at the current time, so the
     * result is counted from now.
     */
    public String addweek(String newdate,int i)
    {

        final String FORM = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf2 = new SimpleDateFormat(FORM);

        // With this factor at 1 the step below is exactly i × 7 days.
        int numberOfWeeksToAdd = 1;


        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf2.parse(newdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For example i = 0 leaves the date unchanged and i = 2 adds 14 days.
        cal.add(Calendar.DATE, numberOfWeeksToAdd*i * 7);
        // Same round trip as in adddate, ending in the "yyyy-MM-dd HH:mm:ss" form the callers
        // parse.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String output = sdf1.format(cal.getTime());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=null;
        try {
            date = outputFormat.format(sdf1.parse(output));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
