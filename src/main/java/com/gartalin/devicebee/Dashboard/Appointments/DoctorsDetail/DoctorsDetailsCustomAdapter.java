package com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Appointments.MakeAppointment.MakeAppointment;
import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor rows (name, speciality, facility). The search box filters them by name and the activity's
 * count follows; a row opens MakeAppointment with the extras DoctorsDetails was opened with, so
 * MakeAppointment's back arrow can reopen this facility.
 */
public class DoctorsDetailsCustomAdapter extends RecyclerView.Adapter<DoctorsDetailsCustomAdapter.ViewHolder> implements Filterable {

    private List<DoctorsDetailsListData> listData;
    private List<DoctorsDetailsListData> listDataFull;
    private DoctorsDetails context;

    public DoctorsDetailsCustomAdapter(List<DoctorsDetailsListData> listData, DoctorsDetails context) {
        this.listData = listData;
        this.context = context;
        listDataFull = new ArrayList<>(listData);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctors_details_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.proName.setText(listData.get(position).getProName());
        holder.specialist.setText(listData.get(position).getSpecialist());
        holder.dest.setText(listData.get(position).getProDest());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MakeAppointment.class);
                intent.putExtras(context.getIntent());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<DoctorsDetailsListData> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(listDataFull);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (DoctorsDetailsListData item : listDataFull) {
                    if (item.getProName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            listData.clear();
            listData.addAll((List) results.values);
            notifyDataSetChanged();
            context.filterCount(listData.size());
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView proName, specialist, dest;

        public ViewHolder(View itemView) {
            super(itemView);
            proName = itemView.findViewById(R.id.proName);
            specialist = itemView.findViewById(R.id.specialist);
            dest = itemView.findViewById(R.id.dest);
        }
    }
}
