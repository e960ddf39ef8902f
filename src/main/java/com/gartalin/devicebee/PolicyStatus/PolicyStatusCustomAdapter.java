/*
 * Binds a list of PolicyStatusListData to cards. onCreateViewHolder inflates a card and caches its
 * child views in a ViewHolder. onBindViewHolder fills those views from the item at that position
 * and attaches a click listener that captures that item. The adapter keeps the list reference it
 * was given, so getItemCount follows changes the owner makes, and the owner must notify the
 * adapter of them.
 */
package com.gartalin.devicebee.PolicyStatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import java.util.List;

/**
 * One card per policy. Choosing a card stores that policy as the current one, under the key its
 * status names, and opens the dashboard again in place of the one below.
 */
public class PolicyStatusCustomAdapter extends RecyclerView.Adapter<PolicyStatusCustomAdapter.ViewHolder> {
    private List<PolicyStatusListData> policyList;
    /**
     * Must be an activity, since startActivity is called on it without FLAG_ACTIVITY_NEW_TASK; it
     * is also used for colours and preferences.
     */
    private Context context;

    public PolicyStatusCustomAdapter(List<PolicyStatusListData> policyList, Context context) {
        this.policyList = policyList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View listItem = layoutInflater.inflate(R.layout.policy_status_recyclerview, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final, so the click listener uses the item bound at this moment; a recycled holder gets
        // a new listener on its next bind.
        final PolicyStatusListData data = policyList.get(position);
        holder.policyCount.setText(data.getPolicyCount());
        holder.policyStatus.setText(data.getPolicyStatus());
        // Only the exact text "Active" takes colorPrimary; any other status, including
        // "In-Active", takes colorRed.
        holder.policyStatus.setTextColor(ContextCompat.getColor(context,
                data.getPolicyStatus().equals("Active") ? R.color.colorPrimary : R.color.colorRed));
        holder.memberValue.setText(data.getMemberValue());
        holder.validity.setText(data.getValidity());
        holder.policyValue.setText(data.getPolicyValue());
        // getClaimImage supplies a drawable resource id.
        holder.claimImage.setImageResource(data.getClaimImage());
        holder.policyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same keys as LoginActivity: the status picks active_object or
                // in_active_object, and policy_status records which one is current.
                SharedPreferences.Editor editor = context.getSharedPreferences("store_details", Context.MODE_PRIVATE).edit();
                if (data.getPolicyStatus().equals("Active")) {
                    editor.putString("active_object", String.valueOf(data.getPolicyObject()));
                } else {
                    editor.putString("in_active_object", String.valueOf(data.getPolicyObject()));
                }
                editor.putString("policy_status", data.getPolicyStatus());
                // commit is synchronous, so the choice is stored before the dashboard is started.
                editor.commit();
                // Clears the policy list and the dashboard below it, which still shows the old
                // policy, and starts the dashboard anew.
                Intent intent = new Intent(context, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return policyList.size();
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView policyCard;
        public ImageView claimImage;
        public TextView policyCount, policyStatus, memberValue, validity, policyValue;

        public ViewHolder(View itemView) {
            super(itemView);
            policyCard = itemView.findViewById(R.id.policyCard);
            claimImage = itemView.findViewById(R.id.claimImage);
            policyCount = itemView.findViewById(R.id.policyCount);
            policyStatus = itemView.findViewById(R.id.policyStatus);
            memberValue = itemView.findViewById(R.id.memberValue);
            validity = itemView.findViewById(R.id.validity);
            policyValue = itemView.findViewById(R.id.policyValue);
        }
    }
}
