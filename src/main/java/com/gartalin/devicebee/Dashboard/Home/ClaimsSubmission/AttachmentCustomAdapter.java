package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Services.HealthRecords.AddHealthRecords;
import com.gartalin.devicebee.R;

import java.util.List;

/**
 * Lists attached files (name and icon) with a remove icon. The list is the host's own list, so a
 * removal here is seen by the host; the host's changeData drops the file's bytes at the same
 * position.
 */
public class AttachmentCustomAdapter extends RecyclerView.Adapter<AttachmentCustomAdapter.ViewHolder> {
    private List<AttachListData> listData;
    private Context context;

    // Only stores its arguments: AddHealthRecords builds it in a field initializer, before the
    // activity has a base context.
    public AttachmentCustomAdapter(List<AttachListData> listData, Context context) {
        this.listData = listData;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.attachName.setText(listData.get(position).getDisplayName());
        holder.attachIcon.setImageResource(listData.get(position).getDrawableRes());
        // The listener is replaced on every bind, so it always belongs to the holder's current
        // row.
        holder.removeAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, because earlier
                // removals shift the rows. NO_POSITION means the row is leaving the layout, so the
                // click is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The name is read before the row goes. The host is told afterwards with the same
                // pos, which still indexes its other parallel lists because those have not shrunk
                // yet.
                String name = listData.get(pos).getDisplayName();
                listData.remove(pos);
                // Only these two hosts hear of removals. For any other context, only the row
                // disappears.
                if (context instanceof AddHealthRecords) {
                    ((AddHealthRecords) context).changeData(name, pos);
                } else if (context instanceof ClaimsSubmission) {
                    ((ClaimsSubmission) context).changeData(name, pos);
                }
                // A full rebind, since every row after pos has moved up one place.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView attachIcon;
        public TextView attachName;
        public ImageView removeAttach;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            attachIcon = itemView.findViewById(R.id.attachIcon);
            attachName = itemView.findViewById(R.id.attachName);
            removeAttach = itemView.findViewById(R.id.removeAttach);
        }
    }
}
