/*
 * Shows the stored details of one medicine reminder. onCreate applies the saved language, inflates
 * the layout and binds its views through the no-argument findViewById(). When the intent carries a
 * "cid" extra, onCreate parses it as a row id, queries DBManager.getData and copies the first
 * row's columns into the fields. Dose times are reformatted for display. The routine and frequency
 * texts decide which duration row shows and how many dose rows show.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.gartalin.devicebee.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ViewMedicineReminder extends AppCompatActivity {
    int i;
    LinearLayout UnitsLayout ;
    ImageView backArrow, i1,i2,i3,i4;
    LinearLayout memberLayout,l1,l2,l3,l4,
            diagnosisLayout,noofweekslayout,noofdayslayout,medicineNameLayout,medicineRoutineLayout,remindMeLayout;
    TextInputEditText diagnosis ,units,
            textRemindMe,medicineName,textnoofdays,textnoofweeks, textMedicineRoutine,employee_name;

    TextView startDate,textStartDate,dose_1,dose_2,dose_3,dose_4,textMember;

    TextInputEditText medicine_name,noOfDays,frequency ;
    Spinner spinner,spinner1,spinner2,spinner3;
    LinearLayout startDatelayout;
    Button addRemainder;
    Boolean check,getCheck;

    ArrayAdapter<String> arrayAdapter;

    private DBManager dbManager;
    String  polLobCode, empName,getSelectedName;

    String subEmpName;
    String subEmpPolTranSrNo;
    String subEmpTransId;
    String subEmpPolTransId;
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * key1 to key4 are filled from the KeyValue1 to KeyValue4 columns of the loaded row, and
     * onCreate only stores them.
     */
    String keyValue1,keyValue2,keyValue3,keyValue4,key1,key2,key3,key4;

    int dh1,dh2,dh3,dh4;
    int dm1,dm2,dm3,dm4;

    private int mYear, mMonth, mDay;
    /**
     * Captured once when the activity instance is constructed, not each time it is read.
     */
    Calendar now = Calendar.getInstance();

    String Blang,startFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences getSharePrefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = getSharePrefs.getString("language", "");

        // Only "ar" switches the locale and mirrors the back arrow; any other or missing value
        // keeps the default. The locale is applied to this activity's resources before the
        // layout is inflated, so its strings and layout direction follow it.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_view_medicine_reminder);
        // Must follow setContentView because the helper looks views up in the inflated layout, and
        // backArrow is used right after.
        findViewById();

        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts NewMedicineRemainder without calling finish() on this activity.
                Intent intnt = new Intent(ViewMedicineReminder.this, NewMedicineRemainder.class);
                startActivity(intnt);
            }
        });

        // The row id arrives as a string extra. Without it the screen keeps the inflated layout's
        // contents and no DBManager is created.
        String cId = getIntent().getStringExtra("cid");
        if (cId != null) {
            // parseInt throws NumberFormatException on text that is not a decimal int, such as
            // "12a".
            i = Integer.parseInt(cId);
            dbManager = new DBManager(this);
            dbManager.open();

            Cursor cc = dbManager.getData(i);
            // Only the first row is read. A null or empty cursor leaves every view exactly as
            // inflated.
            if (cc != null && cc.moveToFirst()) {
                String getMedname = (cc.getString(cc.getColumnIndex("Medicine_Name")));
                String getEmpName = (cc.getString(cc.getColumnIndex("Emp_Name")));
                String getDiagnosis = (cc.getString(cc.getColumnIndex("Diagnosis")));
                String getUnit = (cc.getString(cc.getColumnIndex("Units")));
                String getRoutine = (cc.getString(cc.getColumnIndex("Medicine_Routine")));
                String getWeeks = (cc.getString(cc.getColumnIndex("NoOfWeeks")));
                String getStartDate = (cc.getString(cc.getColumnIndex("Start_Date")));
                String getRemindMe = (cc.getString(cc.getColumnIndex("Frequency")));
                String getDose1 = (cc.getString(cc.getColumnIndex("Dose1")));
                String getDose2 = (cc.getString(cc.getColumnIndex("Dose2")));
                String getDose3 = (cc.getString(cc.getColumnIndex("Dose3")));
                String getDose4 = (cc.getString(cc.getColumnIndex("Dose4")));

                String getNoOfDays = (cc.getString(cc.getColumnIndex("NoOfDays")));

                key1 = (cc.getString(cc.getColumnIndex("KeyValue1")));
                key2 = (cc.getString(cc.getColumnIndex("KeyValue2")));
                key3 = (cc.getString(cc.getColumnIndex("KeyValue3")));
                key4 = (cc.getString(cc.getColumnIndex("KeyValue4")));

                employee_name.setText(getEmpName);

                medicineName.setText(getMedname);
                diagnosis.setText(getDiagnosis);
                units.setText(getUnit);

                startDate.setText(getStartDate);
                textStartDate.setVisibility(View.VISIBLE);

                // The cast requires startDate's parent to be a LinearLayout. Its margins are
                // zeroed once the date is filled in and textStartDate is shown.
                LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) startDate.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                startDate.setLayoutParams(params);

                textMedicineRoutine.setText(getRoutine);
                textRemindMe.setText(getRemindMe);

                // Stored times are "HH:mm:ss"; drop the seconds and show 12-hour time
                if(getDose1 != null) {
                    // Cuts the last three characters, so "14:05:00" becomes "14:05", which is
                    // parsed as 24-hour time and printed as "02:05 PM". Both formatters use the
                    // default locale, which onCreate sets to Arabic when that language is chosen,
                    // so the AM/PM text follows it. If parsing fails, the stack trace is printed
                    // and the cut string is shown as it is.
                    getDose1 = getDose1.substring(0, getDose1.length() - 3);


                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date date = sdf.parse(getDose1);

                        sdf = new SimpleDateFormat("hh:mm a");

                        getDose1 = sdf.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Same steps as Dose1. A null dose skips them and reaches setText as null.
                if(getDose2 != null) {
                    getDose2 = getDose2.substring(0, getDose2.length() - 3);


                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date date = sdf.parse(getDose2);

                        sdf = new SimpleDateFormat("hh:mm a");

                        getDose2 = sdf.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                if(getDose3 != null) {
                    getDose3 = getDose3.substring(0, getDose3.length() - 3);


                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date date = sdf.parse(getDose3);

                        sdf = new SimpleDateFormat("hh:mm a");

                        getDose3 = sdf.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                if(getDose4 != null) {
                    getDose4 = getDose4.substring(0, getDose4.length() - 3);


                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date date = sdf.parse(getDose4);

                        sdf = new SimpleDateFormat("hh:mm a");

                        getDose4 = sdf.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                dose_1.setText(getDose1);
                dose_2.setText(getDose2);
                dose_3.setText(getDose3);
                dose_4.setText(getDose4);

                // Both counts are filled even though only one of their layouts is made visible
                // below.
                textnoofdays.setText(getNoOfDays);
                textnoofweeks.setText(getWeeks);

                // Both rows are hidden first, then exactly one is shown. "Daily" shows the day
                // count, and any other routine text, even unexpected text, shows the week count.
                noofdayslayout.setVisibility(View.GONE);
                noofweekslayout.setVisibility(View.GONE);

                if (getRoutine.equals("Daily")) {
                    noofdayslayout.setVisibility(View.VISIBLE);
                } else {

                    noofweekslayout.setVisibility(View.VISIBLE);
                }

                // The exact, case-sensitive frequency text sets how many dose rows are made
                // visible. "1 time a day" shows l1, and "4 times a day" shows l1 through l4. Any
                // other text makes none of them visible here, so they keep their layout
                // visibility.
                if (getRemindMe.equals("1 time a day")) {
                    l1.setVisibility(View.VISIBLE);
                } else if (getRemindMe.equals("2 times a day")) {
                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.VISIBLE);


                } else if (getRemindMe.equals("3 times a day")) {
                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.VISIBLE);
                    l3.setVisibility(View.VISIBLE);


                } else if (getRemindMe.equals("4 times a day")) {

                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.VISIBLE);
                    l3.setVisibility(View.VISIBLE);
                    l4.setVisibility(View.VISIBLE);

                }
            }
            // Closed whether or not the cursor had a row.
            if (cc != null) {
                cc.close();
            }
        }

    }

    /**
     * Overloads the inherited findViewById(int) with no arguments and stores each view it finds in
     * its field. It depends on the layout set in onCreate, so it must run after setContentView.
     */
    public void findViewById() {
        backArrow = findViewById(R.id.backArrow);

        textMember = findViewById(R.id.textMember);

        UnitsLayout = findViewById(R.id.UnitsLayout);

        memberLayout = findViewById(R.id.memberLayout);
        textMedicineRoutine = findViewById(R.id.textMedicineRoutine);

        medicineName = findViewById(R.id.medicineName);
        employee_name = findViewById(R.id.employee_name);
        diagnosis = findViewById(R.id.diagnosis);
        units = findViewById(R.id.units);


        textRemindMe = findViewById(R.id.textRemindMe);
        diagnosisLayout = findViewById(R.id.diagnosisLayout);

        startDate=findViewById(R.id.startDate);
        textStartDate= findViewById(R.id.textStartDate);
        textnoofdays = findViewById(R.id.textnoofdays);
        startDatelayout=findViewById(R.id.startDatelayout);
        textnoofweeks = findViewById(R.id.textnoofweeks);
        noofweekslayout=findViewById(R.id.noofweekslayout);
        noofdayslayout=findViewById(R.id.noofdayslayout);
        medicineNameLayout=findViewById(R.id.medicineNameLayout);
        medicineRoutineLayout=findViewById(R.id.medicineRoutineLayout);
        remindMeLayout= findViewById(R.id.remindMeLayout) ;

        noofweekslayout=findViewById(R.id.noofweekslayout);
        noofdayslayout=findViewById(R.id.noofdayslayout);

        spinner=findViewById(R.id.spinner);
        spinner1=findViewById(R.id.spinner1);
        spinner2=findViewById(R.id.spinner2);

        dose_1=findViewById(R.id.dose_1);
        dose_2=findViewById(R.id.dose_2);
        dose_3=findViewById(R.id.dose_3);
        dose_4=findViewById(R.id.dose_4);

        l1=findViewById(R.id.l1);
        l2=findViewById(R.id.l2);
        l3=findViewById(R.id.l3);
        l4=findViewById(R.id.l4);

        i1=findViewById(R.id.i1);
        i2=findViewById(R.id.i2);
        i3=findViewById(R.id.i3);
        i4=findViewById(R.id.i4);


    }
}
