/*
 * RecyclerView adapter over a list supplied by the caller. onCreateViewHolder inflates one row
 * layout, and the ViewHolder looks up its two text views once. onBindViewHolder then copies one
 * entry's department and number into them. The list is held by reference, so the count and the
 * rows follow whatever the caller's list holds when the view rebinds.
 */
package com.gartalin.devicebee.Dashboard.Services.EmergencyNumber;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import java.util.List;

/**
 * Shows each department with its number.
 */
public class EmergencyNumberCustomAdapter extends RecyclerView.Adapter<EmergencyNumberCustomAdapter.ViewHolder> {
    private List<EmergencyNumberListData> listData;

    public EmergencyNumberCustomAdapter(List<EmergencyNumberListData> listData) {
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = layoutInflater.inflate(R.layout.emergency_number_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EmergencyNumberListData data = listData.get(position);
        holder.department.setText(data.getDepartment());
        holder.number.setText(data.getNumber());
    }

    @Override
    public int getItemCount() {
        // A null list is not handled here, so the constructor needs a non-null list.
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView department;
        public TextView number;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            department = itemView.findViewById(R.id.department);
            number = itemView.findViewById(R.id.number);
        }
    }
}
