/*
 * Binds health record rows and routes each row's overflow tap back to the owning HealthRecords
 * activity. The adapter keeps no selection state of its own. On a tap it hands the record to the
 * activity's getSysID, writes the record's JSON text to shared preferences, and then shows a popup
 * menu whose item clicks go to the activity as listener. Because the record is stored before the
 * menu appears, the screens opened from the menu read the row that was tapped last.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import org.json.JSONException;

import java.util.List;

/**
 * Lists health records by member name and date. A row's overflow keeps the record's id in the
 * activity, stores the record as store_details "card_object" for the edit and view screens, and
 * opens the view/edit/delete menu, whose clicks the activity handles. A null list shows no rows.
 */
public class HealthRecordCustomAdapter extends RecyclerView.Adapter<HealthRecordCustomAdapter.ViewHolder> {
    private List<HealthRecordListData> listData;
    private HealthRecords activity;

    public HealthRecordCustomAdapter(List<HealthRecordListData> listData, HealthRecords activity) {
        this.listData = listData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.health_record_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HealthRecordListData data = listData.get(position);
        // The member's name is kept in the provider field of the row data.
        holder.memberName.setText(data.getProvider());
        holder.updateDate.setText(data.getUpdateDate());
        // Each bind sets a new listener that replaces the one from the row's previous position, so
        // a recycled row acts on its current record.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException from getSysID is only logged; the record is still stored and
                    // the menu still shown.
                    activity.getSysID(data.getRecordObj());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences sp = activity.getSharedPreferences("store_details", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("card_object", data.getRecordObj().toString());
                // commit writes synchronously, so the record is saved before any menu choice opens
                // another screen.
                editor.commit();

                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.getMenuInflater().inflate(R.menu.health_record_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(activity);
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView memberName;
        public TextView updateDate;
        public ImageView more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.memberName);
            updateDate = itemView.findViewById(R.id.updateDate);
            more = itemView.findViewById(R.id.more);
        }
    }
}
