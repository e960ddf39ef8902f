/*
 * Shows a list of dependants as rows of the dependentview layout, each with a name, a relation and
 * a check box. Ticking a box writes the new state back into the same HealthListData object, so the
 * owning screen reads the choices from the list, not from the views. The adapter keeps the list
 * reference it was given, so items added to that list later show up once the adapter is attached.
 */
package com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.List;

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder> {
    Context context;
    List<String> transid = new ArrayList<String>();
    String getid;
    private ViewHolder holder;
    private int position;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView depName,depRelation;

        public CheckBox checkBox;
        public LinearLayout check_card;

        public ViewHolder(View itemView) {
            super(itemView);
            depName =itemView.findViewById(R.id.dep_name);
            depRelation =itemView.findViewById(R.id.dep_relation);

            checkBox=itemView.findViewById(R.id.dep_check);
            check_card=itemView.findViewById(R.id.check_card);

        }
    }
    /**
     * Same list object the activity fills and later scans for ticked rows; the adapter only reads
     * it and flips the checked flag.
     */
    private final List<HealthListData> dependants;

    public HealthAdapter(List<HealthListData> dependants,Context context) {
        this.dependants = dependants;
        this.context=context;

    }


    @Override
    public HealthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dependentview, parent, false);

        return new HealthAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HealthAdapter.ViewHolder holder, final int position) {
        this.holder = holder;
        this.position = position;

        final HealthListData item = dependants.get(position);
        holder.depName.setText(item.getDep());
        holder.depRelation.setText(item.getRelation());
        getid = item.getPrimaryId();
        // The box shows this row's own state, so a recycled row does not keep another's tick.
        holder.checkBox.setChecked(item.isChecked());

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a click always updates the item bound last.
        holder.checkBox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();
                dependants.get(position).setChecked(checked);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count follows the shared list, so an empty dependants array gives an empty grid.
        return dependants.size();
    }
}
