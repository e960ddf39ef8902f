/*
 * Builds the reminder list once, in onCreate. It opens DBManager, walks every row of fetch() and
 * inflates one row view per reminder into reminderList. The row id and four keys are captured in
 * final locals for that row's click listeners. The empty-state text shows when the cursor had no
 * rows, and the cursor is closed after the loop. Leaving, by the arrow or the back key, goes
 * through onBackPressed to the dashboard.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

/**
 * The medicine reminder list: every stored reminder (medicine, member, routine, start date).
 * A row opens ViewMedicineReminder, its edit icon opens UpdateMedicineReminder with the row id
 * and the notification keys it was scheduled under, and the add button opens AddMedicineRemainder.
 */
public class NewMedicineRemainder extends AppCompatActivity {

    ImageView backArrow;
    Button addReminder;
    LinearLayout reminderList;
    TextView noReminders;
    /**
     * Opened in onCreate for the single fetch that builds the list.
     */
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medicine_remainder);
        backArrow = findViewById(R.id.backArrow);
        addReminder = findViewById(R.id.addReminder);
        reminderList = findViewById(R.id.reminderList);
        noReminders = findViewById(R.id.noReminders);

        SharedPreferences langPref = getSharedPreferences("language", MODE_PRIVATE);
        // The default "" means no language has been chosen yet; only Arabic mirrors the back
        // arrow.
        if (langPref.getString("language", "").equals("ar")) {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the arrow and the back key leave the same way.
                onBackPressed();
            }
        });
        // Add and Update start a fresh list when they are done, so this one closes.
        addReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewMedicineRemainder.this, AddMedicineRemainder.class));
                finish();
            }
        });

        dbManager = new DBManager(this);
        dbManager.open();
        // The list is filled only here, so it shows the table as it was when this screen was
        // created; coming back from ViewMedicineReminder does not rebuild it.
        Cursor cursor = dbManager.fetch();
        while (cursor.moveToNext()) {
            // These literal column names must match DBManager's constants, or getColumnIndex finds
            // no column.
            final String id = cursor.getString(cursor.getColumnIndex("_id"));
            // Each iteration gets its own final copies, so every row's edit listener carries that
            // row's keys, not the last row's.
            final String k1 = cursor.getString(cursor.getColumnIndex("KeyValue1"));
            final String k2 = cursor.getString(cursor.getColumnIndex("KeyValue2"));
            final String k3 = cursor.getString(cursor.getColumnIndex("KeyValue3"));
            final String k4 = cursor.getString(cursor.getColumnIndex("KeyValue4"));
            // Inflated with attachToRoot false; addView at the end of the loop attaches it.
            View row = getLayoutInflater().inflate(R.layout.medicine_reminder_row, reminderList, false);
            ((TextView) row.findViewById(R.id.rowMedicineName)).setText(cursor.getString(cursor.getColumnIndex("Medicine_Name")));
            ((TextView) row.findViewById(R.id.rowMember)).setText(cursor.getString(cursor.getColumnIndex("Emp_Name")));
            ((TextView) row.findViewById(R.id.rowRoutine)).setText(cursor.getString(cursor.getColumnIndex("Medicine_Routine"))
                    + ", " + cursor.getString(cursor.getColumnIndex("Frequency")));
            ((TextView) row.findViewById(R.id.rowStartDate)).setText(cursor.getString(cursor.getColumnIndex("Start_Date")));
            // Viewing keeps this list in the back stack, unlike editing, which finishes it.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewMedicineRemainder.this, ViewMedicineReminder.class);
                    // The id travels as a String extra exactly as read from the cursor, e.g. "7".
                    intent.putExtra("cid", id);
                    startActivity(intent);
                }
            });
            row.findViewById(R.id.rowEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // k1..k4 travel with the id under their own extra names.
                    Intent intent = new Intent(NewMedicineRemainder.this, UpdateMedicineReminder.class);
                    intent.putExtra("cid", id);
                    intent.putExtra("k1", k1);
                    intent.putExtra("k2", k2);
                    intent.putExtra("k3", k3);
                    intent.putExtra("k4", k4);
                    startActivity(intent);
                    finish();
                }
            });
            reminderList.addView(row);
        }
        // After the loop getCount is the number of rows walked: zero shows the empty message, and
        // any other count hides it.
        noReminders.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        cursor.close();
    }

    /**
     * Back goes to the dashboard's Services tab; the screens left above the dashboard are closed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NewMedicineRemainder.this, DashboardActivity.class);
        intent.putExtra("service", "Services");
        // If no DashboardActivity is in the task, this simply starts a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The list is finished even when no dashboard lay below it.
        finish();
    }
}
