/*
 * Shows a fixed array of ClaimListData as rows of the claim_recyclerview layout, each row holding
 * an icon, a title and a subtitle. Each row's card opens another claims screen when tapped. The
 * screen is picked by comparing the title shown on the row with fixed English and Arabic labels.
 * Because of that, the string resources the caller puts in the titles must match those literals
 * exactly, or a tap starts nothing.
 */
package com.gartalin.devicebee.Dashboard.Home.Claims;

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

import com.gartalin.devicebee.Dashboard.Home.ClaimExperience.ClaimExperience;
import com.gartalin.devicebee.Dashboard.Home.ClaimTracking.ClaimTracking;
import com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission.ClaimsSubmission;
import com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking.PreApprovalTracking;
import com.gartalin.devicebee.R;

/**
 * Keeps a reference to the caller's array instead of copying it, so changes made to that array
 * appear after the next bind.
 */
public class ClaimCustomAdapter extends RecyclerView.Adapter<ClaimCustomAdapter.ViewHolder> {
    private ClaimListData[] listdata;
    private Context context;
    ViewPager viewPager;

    public ClaimCustomAdapter(ClaimListData[] listdata) {
        this.listdata = listdata;

    }

    @Override
    public ClaimCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // as well would throw when the row is added.
        View listItem= layoutInflater.inflate(R.layout.claim_recyclerview, parent, false);
        ClaimCustomAdapter.ViewHolder viewHolder = new ClaimCustomAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClaimCustomAdapter.ViewHolder holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, which is the array
        // length, so the index is always in range.
        holder.txtleave.setText(listdata[position].getLeave());
        holder.txtupdate.setText(listdata[position].getUpdate());
        holder.imgleave.setImageResource(listdata[position].getHomeimg());


    }

    @Override
    public int getItemCount() {
        return listdata.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgleave;
        public TextView txtleave;
        public TextView txtupdate;
        public ImageView imgbatch;
        public CardView cardView;
        public LinearLayout linearlayout;


        /**
         * The click listener is set once per holder rather than per bind, so it reads the title
         * text at click time and follows whichever row the recycled holder currently shows.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            this.imgleave =  itemView.findViewById(R.id.leaveimg);
            this.txtleave = itemView.findViewById(R.id.textleave);
            this.txtupdate= itemView.findViewById(R.id.textupdate);
            this.cardView=itemView.findViewById(R.id.card_view2);
            cardView.setBackgroundResource(R.drawable.cardview_bg_light_white);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String title = txtleave.getText().toString();
                    // These checks are independent, but the labels differ, so at most one activity
                    // starts for a given title; any other title text does nothing.
                    if (title.equals("Claim Submission") || title.equals("تقديم مطالبة") ){

                        view.getContext().startActivity(new Intent(view.getContext(), ClaimsSubmission.class));

                    }
                    if (title.equals("Claims Tracking")|| title.equals("متابعة المطالبة") ){
                        view.getContext().startActivity(new Intent(view.getContext(), ClaimTracking.class));
                    }
                    if (title.equals("Claims Experience")|| title.equals("المطالبات المسبقة") ){
                        view.getContext().startActivity(new Intent(view.getContext(), ClaimExperience.class));
                    }

                    if (title.equals("Pre-Approval Tracking")|| title.equals("تتبع الموافقة") ){
                        view.getContext().startActivity(new Intent(view.getContext(), PreApprovalTracking.class));
                    }
                }
            });

        }
    }
}
