/*
 * Bottom sheet that shows the body mass index stored by the BMI screen, together with a weight
 * category, a colour and a description. onCreateView reads the "bmi" preference string, rounds it
 * to two decimals and picks one of eight bands by comparing the result with fixed thresholds. The
 * dialog created for the sheet gets a window background whose lower part is white on API 27 and
 * above.
 */
package com.gartalin.devicebee.Dashboard.Services.BMI;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gartalin.devicebee.R;

import java.text.DecimalFormat;

public class BottomSheetCalculate extends BottomSheetDialogFragment {
    Button ok;
    TextView bmiValue;
    TextView result;
    TextView description;
    LinearLayout calculate_bottom;
    /**
     * Factory with no arguments; all input comes from shared preferences when the view is created.
     */
    public static BottomSheetCalculate newInstance() {
        BottomSheetCalculate fragment = new BottomSheetCalculate();
        return fragment;

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_calculate, container, false);
        // The fragment must be attached, since getActivity supplies the preferences; a missing key
        // yields an empty string.
        SharedPreferences preferences=getActivity().getSharedPreferences("bmi",Context.MODE_PRIVATE);
        String storedBmi=preferences.getString("bmi","");

        ok = view.findViewById(R.id.ok);
        bmiValue = view.findViewById(R.id.bmiValue);
        calculate_bottom = view.findViewById(R.id.calculate_bottom);
        result=view.findViewById(R.id.result);
        description=view.findViewById(R.id.description);
        calculate_bottom.setBackgroundResource(R.drawable.bottom_sheet_background);



        // US symbols force a dot as the decimal separator, which Double.parseDouble below
        // requires; under a locale that uses a comma, the reparse would fail.
        DecimalFormat df = new DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));

        Double parsedBmi;
        // A missing or non-numeric stored value falls back to 0.0, which lands in the lowest band.
        try {
            parsedBmi = Double.parseDouble(storedBmi);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parsedBmi = 0.0;
        }
        // Formatting and then reparsing rounds to two decimals: for example, 24.2214 becomes
        // "24.22" and then 24.22. DecimalFormat rounds half-even by default.
        String roundedValueStr = df.format(parsedBmi);

        Double roundedValueDouble;
        // If the formatted text is something parseDouble rejects, such as the symbol DecimalFormat
        // prints for an infinite value after a height of 0, this also falls back to 0.0.
        try {
            roundedValueDouble = Double.parseDouble(roundedValueStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            roundedValueDouble = 0.0;
        }

        // Bands are tested in ascending order on the rounded value: below 16, 16 to under 17, 17
        // to under 18.5, 18.5 to 25 inclusive, above 25 to under 30, 30 to under 35, and 35 to
        // under 40. Anything left, including 40 and above, falls into the last band. The three
        // underweight bands share one colour and one description, as do the three obese bands.
        if( roundedValueDouble < 16.0) {
            result.setText(getString(R.string.severe_thinness));
            result.setTextColor(Color.parseColor("#F8B00D"));
           description.setText(getString(R.string.you_are_in_the_underweight_range));
        }else if( roundedValueDouble>=16.0 && roundedValueDouble<17.0){
            result.setText(getString(R.string.moderate_thinness));
            result.setTextColor(Color.parseColor("#F8B00D"));
            description.setText(getString(R.string.you_are_in_the_underweight_range));

        }

        else if( roundedValueDouble>=17.0 && roundedValueDouble<18.5){
            result.setText(getString(R.string.mild_thinness));
            result.setTextColor(Color.parseColor("#F8B00D"));

            description.setText(getString(R.string.you_are_in_the_underweight_range));

        }
        else if( roundedValueDouble>= 18.5 && roundedValueDouble<=25.0){
            result.setText(getString(R.string.noraml));
            result.setTextColor(Color.parseColor("#14BF70"));

            description.setText(getString(R.string.you_are_in_the_healthy_weight_range));

        }
        else if( roundedValueDouble>25.0 && roundedValueDouble<30.0){
            result.setText(getString(R.string.overweight));
            result.setTextColor(Color.parseColor("#AA0535"));
            description.setText(getString(R.string.you_are_in_the_overweight_range));

        }
        else if( roundedValueDouble>=30.0 && roundedValueDouble<35.0){
            result.setText(getString(R.string.obese_class_one));
            result.setTextColor(Color.parseColor("#AA0535"));
            description.setText(getString(R.string.you_are_in_the_obese_range));

        }
        else if( roundedValueDouble>=35.0 && roundedValueDouble<40.0){
            result.setText(getString(R.string.obese_class_two));
            result.setTextColor(Color.parseColor("#AA0535"));
            description.setText(getString(R.string.you_are_in_the_obese_range));

        }
        else {
            result.setText(getString(R.string.obese_class_three));
            result.setTextColor(Color.parseColor("#AA0535"));
            description.setText(getString(R.string.you_are_in_the_obese_range));

        }
        // The text shows the rounded double, so trailing zeros are dropped: 24.20 displays as
        // 24.2.
        bmiValue.setText(String.valueOf(roundedValueDouble));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // this requires API >= 27
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setWhiteNavigationBar(dialog);
        return dialog;
    }

    /**
     * Used to fill the navigation bar with white.
     * */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        // Without a window, nothing is changed.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            // Layer 0 is a GradientDrawable with no colour set, so it draws nothing visible; layer
            // 1 is the white rectangle.
            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Insetting the white layer from the top by the full display height leaves it covering
            // only what lies below that height, which is where the navigation bar sits.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }
}
