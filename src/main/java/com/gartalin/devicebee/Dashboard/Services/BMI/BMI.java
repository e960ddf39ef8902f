/*
 * Android screen that takes a height from a ruler widget, a weight from a seek bar and a gender
 * choice, then computes a body mass index and passes it to a bottom sheet. The two input widgets
 * only copy their values into text views, and the calculate button later parses those text views
 * rather than reading the widgets. The result goes through the "bmi" shared preferences entry,
 * which BottomSheetCalculate reads when it builds its view. Back navigation, from the arrow or the
 * system button, opens DashboardActivity with a "service" extra.
 */
package com.gartalin.devicebee.Dashboard.Services.BMI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;


import ke.tang.ruler.OnRulerValueChangeListener;
import ke.tang.ruler.RulerView;

public class BMI extends AppCompatActivity {
    Button calculate;

    ImageView backArrow;
    ImageView goTo;
    /**
     * 0 means no gender is picked yet; the male card sets 1 and the female card sets 2, and the
     * calculate button refuses to run while the value is still 0.
     */
    int genderChoice=0;
    TextView seekbarValue;
    TextView rulerValue;
    String Blang;
    TextView txt_female;
    TextView txt_male;
    SeekBar seekBar;
    RulerView mRuler;
    ImageView male;
    ImageView female;
    CardView female_card;
    CardView male_card;
    int height_cm;
    int height;
    int weight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);


        backArrow = findViewById(R.id.backArrow);
        calculate = findViewById(R.id.calculate);
        seekBar = findViewById(R.id.seekBar);
        seekbarValue = findViewById(R.id.seekbarValue);
        rulerValue = findViewById(R.id.text_ruler);
        txt_female = findViewById(R.id.txt_female);
        txt_male = findViewById(R.id.txt_male);
        mRuler = findViewById(R.id.ruler);

        male = findViewById(R.id.male_img);
        female = findViewById(R.id.female_img);

        male_card = findViewById(R.id.male_card);
        female_card = findViewById(R.id.female_card);

        // The ruler reports both a number and its display text; only the text is kept, in
        // rulerValue, which the calculate handler later parses as the height that it divides by
        // 100.
        mRuler.setOnRulerValueChangeListener(new OnRulerValueChangeListener() {
            @Override
            public void onRulerValueChanged(int value, String text) {
                rulerValue.setText(text);
            }
        });
        // Each progress change writes the integer into seekbarValue, which the calculate handler
        // parses as the weight; only onProgressChanged does any work.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The saved language decides mirroring: with "ar" the back arrow is flipped horizontally
        // so it points the other way for right-to-left text.
        SharedPreferences pref = getSharedPreferences("language", Context.MODE_PRIVATE);

        Blang = pref.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180f);

        }


        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BMI.this, DashboardActivity.class);
                intent.putExtra("service", "Services");

                startActivity(intent);
            }

        });
        // The two card handlers mirror each other: each records its gender code, shows its own
        // selected icon, grey background and highlight colour, and resets the other card to its
        // unselected look.
        male_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderChoice = 1;
                male.setBackgroundResource(R.drawable.ic_male_selected);
                male_card.setBackgroundResource(R.drawable.grey_btn_bg);
                female_card.setBackgroundResource(R.drawable.full_rounded_corners);
                txt_male.setTextColor(Color.parseColor("#AA0535"));
                txt_female.setTextColor(Color.parseColor("#767479"));
                female.setBackgroundResource(R.drawable.ic_female_unselected);

            }
        });
        female_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderChoice = 2;
                female.setBackgroundResource(R.drawable.ic_female_seleted);
                female_card.setBackgroundResource(R.drawable.grey_btn_bg);
                male_card.setBackgroundResource(R.drawable.full_rounded_corners);
                txt_female.setTextColor(Color.parseColor("#AA0535"));
                txt_male.setTextColor(Color.parseColor("#767479"));
                male.setBackgroundResource(R.drawable.ic_male_unselected);

            }
        });

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender only gates the calculation; it never enters the formula below.
                if (genderChoice == 0) {
                    Toast.makeText(BMI.this, "Choose Gender", Toast.LENGTH_LONG).show();

                } else {
                    // Both values are parsed back from the text views, so they must hold plain
                    // integer text, or parseInt throws NumberFormatException.
                    double height= Integer.parseInt(rulerValue.getText().toString());
                    double weight= Integer.parseInt(seekbarValue.getText().toString());
                    double heightMeter= height/100;

                    // For example, height 170 and weight 70 give heightMeter 1.7 and 70 / 2.89 ≈
                    // 24.22.
                    double bmiResult = weight / (heightMeter*heightMeter);

                    // The result is stored as its full-precision string under the key "bmi" in the
                    // "bmi" file; commit writes synchronously, so the entry is in place when the
                    // sheet reads it in onCreateView.
                    SharedPreferences preferences=getSharedPreferences("bmi",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("bmi",String.valueOf(bmiResult));
                    editor.commit();
                        // The sheet gets no arguments; it reads the value only from the
                        // preferences written above.
                        BottomSheetCalculate bottomSheetFragment = BottomSheetCalculate.newInstance();
                        bottomSheetFragment.show(BMI.this.getSupportFragmentManager(), "add_photo_dialog_fragment");
                    }

                }



        });


    }

    /**
     * After the default back handling, the dashboard is reopened with the same "service" extra as
     * the back arrow, and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(BMI.this, DashboardActivity.class);
        intent.putExtra("service", "Services");

        startActivity(intent);
        finish();

    }

}
