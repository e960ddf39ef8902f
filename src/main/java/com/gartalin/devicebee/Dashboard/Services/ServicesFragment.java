/*
 * Fragment that lists the app's services in a vertical RecyclerView. Before building the list, it
 * applies the language saved in the "language" preferences to the default locale and to the
 * resources configuration, so the getString calls that produce the card titles resolve in that
 * language. Those titles are what ServicesCustomAdapter compares with its literal labels when a
 * card is tapped.
 */
package com.gartalin.devicebee.Dashboard.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import java.util.Locale;

public class ServicesFragment extends Fragment {
    RecyclerView recyclerView;



    ImageView backArrow;
    ImageView goTo;
    Context context;
    private static Locale myLocale;

    public ServicesFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);

        // context must be set here, before changeLocale runs, because that method reads
        // preferences and resources through this field.
        context = rootView.getContext();

            recyclerView = rootView.findViewById(R.id.service_recyclerView);


        String languageToLoad;
        SharedPreferences pref = getContext().getSharedPreferences("language",Context.MODE_PRIVATE);
        languageToLoad = pref.getString("language","");
        // Both branches call changeLocale, so the stored language is applied whatever its value,
        // before the card texts below are resolved.
        if(languageToLoad.equals("ar")){

            changeLocale();

        }
        else {
            changeLocale();
        }

        // The array order is the display order; each entry pairs a title, a subtitle and an icon
        // resource.
        final ServicesListData[] myListData = new ServicesListData[]{
                new ServicesListData(getString(R.string.medication_reminder), getString(R.string.view_your_medication_reminder), R.drawable.ic_medication_reminder),
                new ServicesListData(getString(R.string.bmi_alculator), getString(R.string.view_your_bmi_calculation), R.drawable.ic_bmi_calculator),
                new ServicesListData(getString(R.string.health_records), getString(R.string.view_your_health_records), R.drawable.ic_health_records),
                new ServicesListData(getString(R.string.emergency_number), getString(R.string.view_your_emergency_number), R.drawable.ic_emergency_number),
                new ServicesListData(getString(R.string.health_tips), getString(R.string.view_your_health_tips), R.drawable.ic_health_tips)

        };

        // The decoration only calls the default onDraw, so it adds no drawing or offsets of its
        // own.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        };

        recyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        ServicesCustomAdapter adapter = new ServicesCustomAdapter(myListData);
        // setHasFixedSize tells the list that item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }



    private void changeLocale() {

        String languageToLoad;
        SharedPreferences pref = context.getSharedPreferences("language",Context.MODE_PRIVATE);
        languageToLoad = pref.getString("language","");
        // The saved code, such as "ar", becomes the default Locale for the whole process and also
        // sets the layout direction.
        myLocale = new Locale(languageToLoad);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        config.setLayoutDirection(new Locale(languageToLoad));
        // Pushes the new locale and layout direction into this context's resources, so the
        // getString calls made later in onCreateView use them.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // re-render the views
        onConfigurationChanged(config);

    }

}
