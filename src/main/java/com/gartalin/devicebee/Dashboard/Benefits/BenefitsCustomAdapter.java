/*
 * Turns a fixed array of BenefitsListData into RecyclerView rows inflated from
 * benefits_recyclerview, each showing a title, a subtitle and an icon. Each ViewHolder sets its
 * card background and click handler once, when it is created. On click, the handler reads the
 * row's current title and opens the benefit limits, insurance card, health certificate or table of
 * benefits screen when that text equals the English or Arabic title for it. Navigation therefore
 * depends on the displayed text, not on the row position.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits.BenefitsLimits;
import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthCertificate;
import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.Benefits.Tables.TableOfBenifits;
import com.gartalin.devicebee.R;

public class BenefitsCustomAdapter extends RecyclerView.Adapter<BenefitsCustomAdapter.ViewHolder> {
    /**
     * The array is kept by reference and never resized here; its length is the row count.
     */
    private BenefitsListData[] listdata;
    private Context context;
    ViewPager viewPager;
    public BenefitsCustomAdapter(BenefitsListData[] listdata) {
        this.listdata = listdata;
    }

    @NonNull
    @Override
    public BenefitsCustomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.benefits_recyclerview, parent,false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // txtleave receives the text that the click handler later matches on, so whatever getLeave
        // returns decides where the row leads.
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
        public TextView txtleave;
        public TextView txtupdate;
        public LinearLayout linearlayout;
        public CardView cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.imgleave = itemView.findViewById(R.id.leaveimg);
            this.txtleave = itemView.findViewById(R.id.textleave);

            this.txtupdate = itemView.findViewById(R.id.textupdate);


            cardView = itemView.findViewById(R.id.card_view2);

            cardView.setBackgroundResource(R.drawable.cardview_bg_light_white);
            // The listener is set once per holder, not per bind, so it must read the title at
            // click time to follow whichever row the holder currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // For example, "Insurance Card" or "بطاقة التامين" opens InsuranceCard, while
                    // any other text, such as a third-language title, opens nothing. The four
                    // checks are independent, but the titles differ, so at most one screen starts
                    // per click.
                    String category = txtleave.getText().toString();
                    if(category.equals("Benefit Limit") || category.equals("حد تغطية المنافع")){
                        Intent i = new Intent(v.getContext(), BenefitsLimits.class);
                        v.getContext().startActivity(i);
                    }
                    if(category.equals("Insurance Card") || category.equals("بطاقة التامين")){
                        Intent i = new Intent(v.getContext(), InsuranceCard.class);
                        v.getContext().startActivity(i);
                    }

                    if(category.equals("Health Certificate") || category.equals("شهادة صحية")){
                        Intent i = new Intent(v.getContext(), HealthCertificate.class);
                        v.getContext().startActivity(i);
                    }

                    if(category.equals("Table of Benefits") || category.equals("جدول المنافع")){
                        Intent i = new Intent(v.getContext(), TableOfBenifits.class);
                        v.getContext().startActivity(i);
                    }
                }
            });

        }
    }
}
