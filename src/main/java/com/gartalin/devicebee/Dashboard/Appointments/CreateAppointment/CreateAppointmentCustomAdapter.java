package com.gartalin.devicebee.Dashboard.Appointments.CreateAppointment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

/**
 * Shows the fixed facilities of CreateAppointment: name, address and phone.
 */
public class CreateAppointmentCustomAdapter extends RecyclerView.Adapter<CreateAppointmentCustomAdapter.ViewHolder> {
    private CreateAppointmentListData[] listdata;

    public CreateAppointmentCustomAdapter(CreateAppointmentListData[] listdata) {
        this.listdata = listdata;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_appointment_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(listdata[position].getName());
        holder.address.setText(listdata[position].getAddress());
        holder.phone.setText(listdata[position].getPhone());
    }

    @Override
    public int getItemCount() {
        return listdata.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, address, phone;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            phone = itemView.findViewById(R.id.phone);
        }
    }
}
