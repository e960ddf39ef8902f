/*
 * Shows a fixed array of home menu items in a RecyclerView, each with an icon and two texts, and
 * opens a screen when a card is tapped. The tap handler is set once per holder. It picks the
 * target activity from the title text shown at tap time, accepting the English or the Arabic
 * title. A title that matches none of the four pairs opens nothing.
 */
package com.gartalin.devicebee.Dashboard.Home;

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

import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking.PreApprovalTracking;
import com.gartalin.devicebee.Dashboard.Providers.Providers;
import com.gartalin.devicebee.R;

public class HomeCustomAdapter extends RecyclerView.Adapter<HomeCustomAdapter.ViewHolder> {
    private Context context;
    /**
     * The array is kept as given. Its length is the item count, and no entry may be null, because
     * each bind calls getters on the element.
     */
    private HomeListData[] listdata;
    ViewPager viewPager;
    public HomeCustomAdapter(HomeListData[] listdata) {
        this.listdata = listdata;
    }
    @Override
    public HomeCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.home_recyclerview, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(HomeCustomAdapter.ViewHolder holder, int position) {
        holder.txtleave.setText(listdata[position].getLeave());
        holder.txtupdate.setText(listdata[position].getUpdate());
        // getHomeimg has to return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.imgleave.setImageResource(listdata[position].getHomeimg());
    }
    @Override
    public int getItemCount() {
        return listdata.length;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgbatch;
        public CardView cardView;
        public LinearLayout linearlayout;
        public ImageView imgleave;
        public TextView txtleave;
        public TextView txtupdate;

        public ViewHolder(View itemView) {
            super(itemView);

            this.imgleave = itemView.findViewById(R.id.leaveimg);
            this.txtleave = itemView.findViewById(R.id.textleave);
            this.txtupdate = itemView.findViewById(R.id.textupdate);
            cardView = itemView.findViewById(R.id.card_view2);
            // The background is set once, when the holder is created, so all cards share it
            // whichever item they show.
            cardView.setBackgroundResource(R.drawable.cardview_bg_light_white);

            // The listener is attached per holder, not per bind, so it reads the title from the
            // TextView at tap time and follows whichever item was bound last.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title=txtleave.getText().toString();
                    // The four checks are separate ifs, but all eight titles differ, so at most
                    // one activity starts per tap.
                    if(title.equals("Claims")||title.equals("المطالبات")) {
                        v.getContext().startActivity(new Intent(v.getContext(), Claims.class));
                    }
                    if(title.equals("Benefits")||title.equals("منافع")) {
                        v.getContext().startActivity(new Intent(v.getContext(), Benefits.class));
                    }
                    if(title.equals("Provider Search")||title.equals("بحث عن مقدمي الخدمة")) {
                        v.getContext().startActivity(new Intent(v.getContext(), Providers.class));
                    }
                    if(title.equals("Pre-Approval Tracking")||title.equals("تتبع الموافقة")) {
                        v.getContext().startActivity(new Intent(v.getContext(), PreApprovalTracking.class));
                    }
                }
            });
        }
    }

}
