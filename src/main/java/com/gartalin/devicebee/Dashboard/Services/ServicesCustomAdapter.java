/*
 * RecyclerView adapter that shows one card per ServicesListData entry and opens a service screen
 * when a card is tapped. Binding copies each entry's two texts and its image into the holder. The
 * click handler, set once per holder, reads the title currently shown and compares it with five
 * pairs of literal labels to choose the activity. Navigation therefore works only when the titles
 * supplied by the caller match those literals exactly.
 */
package com.gartalin.devicebee.Dashboard.Services;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartalin.devicebee.Dashboard.Services.BMI.BMI;
import com.gartalin.devicebee.Dashboard.Services.EmergencyNumber.EmergencyNumber;
import com.gartalin.devicebee.Dashboard.Services.HealthRecords.HealthRecords;
import com.gartalin.devicebee.Dashboard.Services.HealthTips.HealthTips;
import com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.NewMedicineRemainder;
import com.gartalin.devicebee.R;

public class ServicesCustomAdapter extends RecyclerView.Adapter<ServicesCustomAdapter.ViewHolder> {
    /**
     * The caller's array is kept as given and indexed directly by adapter position; its length is
     * the item count.
     */
    private ServicesListData[] listdata;

    private Context context;
    ViewPager viewPager;


    public ServicesCustomAdapter(ServicesListData[] listdata) {
        this.listdata = listdata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.service_recyclerview, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;

    }

    /**
     * Holders are recycled, so every field that varies per item is set here; the click listener
     * reads txtleave at click time and so follows the latest binding.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.txtleave.setText(listdata[position].getLeave());
        holder.txtupdate.setText(listdata[position].getUpdate());
        holder.imgleave.setImageResource(listdata[position].getHomeimg());

    }


    @Override
    public int getItemCount() {
        return listdata.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgleave,imgbatch;
        public CardView cardView;
        public TextView txtleave,txtupdate;
        public LinearLayout linearlayout;

        /**
         * The click listener is attached once, when the holder is built, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.imgleave = itemView.findViewById(R.id.leaveimg);
            this.txtleave = itemView.findViewById(R.id.textleave);
            this.txtupdate = itemView.findViewById(R.id.textupdate);




            cardView = itemView.findViewById(R.id.card_view2);
            cardView.setBackgroundResource(R.drawable.cardview_bg_light_white);
            cardView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Each label pair is checked by its own if. A title that matches none of
                       // them starts nothing, and because all the literals differ, at most one
                       // activity starts.
                       String servicename = txtleave.getText().toString();
                       if (servicename.equals("Medication Reminder") || servicename.equals("التذكير بالدواء")) {
                           view.getContext().startActivity(new Intent(view.getContext(), NewMedicineRemainder.class));
                       }
                       if (servicename.equals("Health Tips") || servicename.equals("نصائح صحية")) {
                           view.getContext().startActivity(new Intent(view.getContext(), HealthTips.class));
                       }
                       if (servicename.equals("Emergency Numbers") || servicename.equals("رقم الطوارئ")) {
                           view.getContext().startActivity(new Intent(view.getContext(), EmergencyNumber.class));
                       }
                       if (servicename.equals("BMI Calculator") || servicename.equals("حساب مؤشر كتلة الجسم")) {
                           view.getContext().startActivity(new Intent(view.getContext(), BMI.class));
                       }
                       if (servicename.equals("Health Records") || servicename.equals("السجلات الصحية")) {
                           view.getContext().startActivity(new Intent(view.getContext(), HealthRecords.class));
                       }

                   }

               }
            );
        }
    }
}
