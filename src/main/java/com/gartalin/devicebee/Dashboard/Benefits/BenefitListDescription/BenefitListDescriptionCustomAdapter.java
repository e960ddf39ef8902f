/*
 * Binds a list of sub-benefit entries to RecyclerView rows, one row per list item. Each row shows
 * the description and limit text of the item at its position. The list and a hide-status string
 * are supplied once through the constructor and held by reference.
 */
package com.gartalin.devicebee.Dashboard.Benefits.BenefitListDescription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import java.util.List;

public class BenefitListDescriptionCustomAdapter extends RecyclerView.Adapter<BenefitListDescriptionCustomAdapter.ViewHolder> {
    /**
     * Held as given; getItemCount and onBindViewHolder read it directly, so it must be non-null by
     * the time the RecyclerView asks for items.
     */
    private List<BenefitDescriptionListData> subBenefitList;
    private String HideStatus;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public LinearLayout linearlayout;
        public TextView limit,desc;
        public ViewHolder(View view) {

            // Looks up the two text views once per inflated row, so each bind only sets text.
            super(view);
            limit = view.findViewById(R.id.limit);
            desc = view.findViewById(R.id.desc);

        }
    }
    public BenefitListDescriptionCustomAdapter(List<BenefitDescriptionListData> subBenefitList, String HideStatus) {
        this.subBenefitList = subBenefitList;
        this.HideStatus = HideStatus;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.benefits_list_description_recyclerview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The limit view is set to GONE on every bind, so the limit text set below is stored but
        // not displayed.
        viewHolder.limit.setVisibility(View.GONE);
        HideStatus.equalsIgnoreCase("1");
        viewHolder.limit.setText(subBenefitList.get(position).getLimit());

        viewHolder.desc.setText(subBenefitList.get(position).getDescription());

    }

    @Override
    public int getItemCount() {
        return subBenefitList.size();
    }
}
