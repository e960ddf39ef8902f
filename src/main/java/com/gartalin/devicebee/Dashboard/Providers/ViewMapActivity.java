package com.gartalin.devicebee.Dashboard.Providers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The providers of ProviderSubmitResult's "show on map": every provider with coordinates
 * (status "all", lat/long as Double lists) or the filtered ones (status "filter", String lists).
 * Each row shows a provider with its coordinates; tapping it opens that place in the device's map
 * app.
 */
public class ViewMapActivity extends AppCompatActivity {

    ImageView backArrow;
    ListView mapList;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        // Read as lists of any element, so the Double ("all") and String ("filter") shapes both
        // print as plain numbers.
        final ArrayList<?> lat = (ArrayList<?>) getIntent().getSerializableExtra("lat");
        // The longitude extra is keyed "long", not "lng" as in MapActivity.
        final ArrayList<?> lng = (ArrayList<?>) getIntent().getSerializableExtra("long");
        final ArrayList<String> name = getIntent().getStringArrayListExtra("name");

        List<String> rows = new ArrayList<>();
        // lat, long and name are parallel lists where index i is one provider. lat and long need
        // at least as many entries as name.
        for (int i = 0; i < name.size(); i++) {
            // A row reads like "Clinic A\n29.3, 47.9".
            rows.add(name.get(i) + "\n" + lat.get(i) + ", " + lng.get(i));
        }

        backArrow = findViewById(R.id.backArrow);
        mapList = findViewById(R.id.mapList);
        mapList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Rows are built in list order with none skipped, so position indexes the three lists
        // directly.
        mapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse("geo:" + lat.get(position) + "," + lng.get(position) + "?q="
                        + lat.get(position) + "," + lng.get(position) + "(" + name.get(position) + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // In Arabic the back arrow is mirrored to match the right-to-left layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
