/*
 * Tests the BMI screen opened from the Services tab and the result sheet (BottomSheetCalculate) it
 * shows. The tests choose a gender and calculate, then read the sheet's value, category,
 * description and colour, and recalculate after moving the ruler and seek bar. They also check
 * that calculating with no gender gives a toast and no sheet. The category bounds are checked by
 * storing a value in the "bmi" preferences and showing a new sheet for each case. The Arabic test
 * changes the default locale, which restoreLocale resets after each test.
 */
package com.gartalin.devicebee.Dashboard.Services.BMI;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartalin.devicebee.Dashboard.Services.ServiceSteps;
import com.gartalin.devicebee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Issue 10, job 2: the BMI calculator and its result sheet. */
@RunWith(RobolectricTestRunner.class)
public class BmiTest {

    /**
     * This is the fragment tag under which the BMI screen shows its sheet, and every lookup of the
     * sheet uses it.
     */
    private static final String SHEET = "add_photo_dialog_fragment";

    /**
     * Captured when the test instance is built, before any test switches the app to Arabic.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private AppCompatActivity openFromServicesTab(String cardTitle) throws Exception {
        server();
        storeSession(MEMBER_A);
        // tapCard starts from the Services tab and returns the intent for the named card, which is
        // then launched as the BMI activity.
        return (AppCompatActivity) launch(ServiceSteps.tapCard(ServiceSteps.servicesTab(), cardTitle)).get();
    }

    /** Waits for the result sheet and answers its value, category and description. */
    private static String[] sheet(AppCompatActivity bmi, String tag) {
        // A one-element array lets the lambda hand the found view out, since a captured local must
        // be effectively final.
        View[] view = new View[1];
        waitFor(() -> {
            Fragment f = bmi.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment may be added before its view exists, so both must be non-null before
            // the texts are read.
            return f != null && (view[0] = f.getView()) != null;
        }, 10);
        return new String[]{text(view[0], R.id.bmiValue), text(view[0], R.id.result), text(view[0], R.id.description)};
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void calculateShowsTheValueAndCategoryOfTheRulerAndSeekBar() throws Exception {
        AppCompatActivity bmi = openFromServicesTab("BMI Calculator");
        bmi.findViewById(R.id.female_card).performClick();
        bmi.findViewById(R.id.calculate).performClick();
        String[] shown = sheet(bmi, SHEET);
        // Worked through: 70 / (1.70 × 1.70) = 70 / 2.89 = 24.221…, which shows as "24.22", inside
        // Normal (18.5 to 25.0).
        assertEquals("24.22", shown[0]); // 170 cm, 70 kg: the first texts
        assertEquals("Normal", shown[1]);
        assertEquals("You are in the healthy weight range", shown[2]);
        View sheetView = bmi.getSupportFragmentManager().findFragmentByTag(SHEET).getView();
        // The category text is coloured, and Normal uses this green.
        assertEquals(Color.parseColor("#14BF70"), ((TextView) sheetView.findViewById(R.id.result)).getCurrentTextColor());
        sheetView.findViewById(R.id.ok).performClick();
        // Waits until the sheet is removed, so the next lookup under the same tag finds the new
        // sheet, not the old one.
        waitFor(() -> bmi.getSupportFragmentManager().findFragmentByTag(SHEET) == null, 10);

        // The member moves the ruler to 180 cm and the seek bar to 90 kg.
        View ruler = bmi.findViewById(R.id.ruler);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 130/200 of the ruler's width is enough to move its reading,
        // which the assertion below shows as "180".
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ruler.getWidth() * 130f / 200f, 1f, 0);
        ruler.dispatchTouchEvent(touch);
        ((SeekBar) bmi.findViewById(R.id.seekBar)).setProgress(90);
        assertEquals("180", text(bmi.getWindow().getDecorView(), R.id.text_ruler));
        bmi.findViewById(R.id.calculate).performClick();
        shown = sheet(bmi, SHEET);
        // Worked through: 90 / (1.80 × 1.80) = 90 / 3.24 = 27.777…, which shows as "27.78",
        // between 25.01 and 29.99, so the category is Overweight.
        assertEquals("27.78", shown[0]);
        assertEquals("Overweight", shown[1]);
    }

    @Test
    public void calculateWithoutGenderAsksForIt() throws Exception {
        AppCompatActivity bmi = openFromServicesTab("BMI Calculator");
        bmi.findViewById(R.id.calculate).performClick();
        // Idling the main looper lets the posted toast be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Choose Gender", ShadowToast.getTextOfLatestToast());
        assertNull(bmi.getSupportFragmentManager().findFragmentByTag(SHEET));
    }

    /** The sheet's categories at each bound, on the value as rounded to two decimals. */
    @Test
    public void sheetCategoriesAtTheirBounds() {
        // Built without the server or a session, since each sheet here reads only the stored "bmi"
        // value.
        AppCompatActivity bmi = Robolectric.buildActivity(BMI.class).setup().get();
        // Each pair is a stored value and its expected category. "25.004" shows as 25.00 and stays
        // Normal, while "25.01" is Overweight, which pins the upper bound of Normal at two
        // decimals.
        Object[][] cases = {
                {"15.99", "Severe Thinness"}, {"16.0", "Moderate Thinness"}, {"16.99", "Moderate Thinness"},
                {"17.0", "Mild Thinness"}, {"18.49", "Mild Thinness"}, {"18.5", "Normal"}, {"25.0", "Normal"},
                {"25.004", "Normal"}, {"25.01", "Overweight"}, {"29.99", "Overweight"}, {"30.0", "Obese Class I"},
                {"34.99", "Obese Class I"}, {"35.0", "Obese Class II"}, {"39.99", "Obese Class II"},
                {"40.0", "Obese Class III"}};
        for (int i = 0; i < cases.length; i++) {
            // commit writes synchronously, so the sheet created on the next line already sees the
            // value.
            bmi.getSharedPreferences("bmi", Context.MODE_PRIVATE).edit().putString("bmi", (String) cases[i][0]).commit();
            // Each sheet gets its own tag, "bound" plus the index, so sheet() cannot return an
            // earlier case's sheet that is still attached.
            BottomSheetCalculate.newInstance().show(bmi.getSupportFragmentManager(), "bound" + i);
            // The stored value is the failure message, so a wrong category names the bound that
            // failed.
            assertEquals((String) cases[i][0], cases[i][1], sheet(bmi, "bound" + i)[1]);
        }
    }

    /** Arabic sets the default locale; the sheet still reads its own rounded value. */
    @Test
    public void arabicMemberGetsTheSameValue() throws Exception {
        // The language is stored before launch, which is why the card must be found by its Arabic
        // title.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "ar").commit();
        AppCompatActivity bmi = openFromServicesTab("حساب مؤشر كتلة الجسم");
        assertEquals("ar", Locale.getDefault().getLanguage());
        bmi.findViewById(R.id.male_card).performClick();
        bmi.findViewById(R.id.calculate).performClick();
        String[] shown = sheet(bmi, SHEET);
        assertEquals("24.22", shown[0]);
        // The category is compared with the app's own string resource (R.string.noraml), since its
        // text changes with the language.
        assertEquals(bmi.getString(R.string.noraml), shown[1]);
    }
}
