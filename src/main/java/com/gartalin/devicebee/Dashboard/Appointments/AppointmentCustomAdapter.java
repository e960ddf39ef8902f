/*
 * Shows a flat list of AppointmentGroupModel entries in a RecyclerView, where each entry's type
 * field chooses its row: 0 is a section header and 1 is a full appointment row. getItemViewType
 * passes that type to RecyclerView, and onCreateViewHolder inflates the matching layout and holder
 * class. onBindViewHolder later casts the holder back using the same type and copies the model's
 * text fields into it. Because the type decides both the holder class and the cast, an entry's
 * type has to stay the same between creating and binding its row.
 */
package com.gartalin.devicebee.Dashboard.Appointments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.gartalin.devicebee.R;

import java.util.ArrayList;

public class AppointmentCustomAdapter extends RecyclerView.Adapter{

        /**
         * The caller's list, kept by reference; getItemCount and onBindViewHolder read from it
         * directly.
         */
        private ArrayList<AppointmentGroupModel> dataSet;

        ViewPager viewPager;

        private Appointments context;
        int itemCount;


        public  AppointmentCustomAdapter(ArrayList<AppointmentGroupModel> groups, Appointments context) {
            this.dataSet = groups;
            this.context = context;
            itemCount = dataSet.size();

        }

        /**
         * Base holder that looks up the four appointment text views by id; each field holds
         * whatever findViewById returns for the inflated row, or null where that layout has no
         * view with that id.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView proName, txtday, txtdatewithtime,
                            appointmentDate, dest, specialist;
            public LinearLayout linearlayout,dotLinear;
            PorterShapeImageView imgprofile;


            public ViewHolder(View itemView) {
                super(itemView);

                this.proName     = itemView.findViewById(R.id.proName);
                this.appointmentDate    = itemView.findViewById(R.id.appointmentDate);
                this.dest   = itemView.findViewById(R.id.dest);
                this.specialist    = itemView.findViewById(R.id.specialist);
            }
        }

        /**
         * Holder for type-0 header rows; onBindViewHolder writes the entry's proName into
         * txtleavetype as the section title.
         */
        public static class RequestTypeViewHolder extends ViewHolder {

            TextView txtleavetype, txtleavereqnum;

            public RequestTypeViewHolder(View itemView) {
                super(itemView);
                this.txtleavetype     = itemView.findViewById(R.id.txtleavetype);

            }

        }

        /**
         * Holder for type-1 rows. Its fields hide the same-named fields of ViewHolder, and the
         * casts in onBindViewHolder make the bind write to these fields, not the inherited ones.
         */
        public static class RequestLayoutTypeViewHolder extends ViewHolder {

            ImageView imgprofile;
            public TextView proName, txtday, txtdatewithtime, appointmentDate, dest, specialist;

            public RequestLayoutTypeViewHolder(View itemView) {
                super(itemView);
                this.proName = itemView.findViewById(R.id.proName);
                this.appointmentDate    = itemView.findViewById(R.id.appointmentDate);
                this.dest   = itemView.findViewById(R.id.dest);
                this.specialist    = itemView.findViewById(R.id.specialist);
            }
        }



        @Override
        public int getItemViewType(int position) {

            // Model type becomes view type: 0 and 1 pass through unchanged, and any other value
            // gives -1. For example, the "Today" header, built with type 0, gets view type 0.
            switch (dataSet.get(position).type) {

                case 0:
                    return 0;
                case 1:
                    return 1;

                default:
                    return -1;

            }


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0 inflates a section header, 1 an appointment row
            View view;
            ViewHolder viewHolder = null;

            switch (viewType) {
                case 0:
                    // The parent supplies layout params, but attachToRoot is false because
                    // RecyclerView attaches item views itself.
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.request_type, parent, false);
                    viewHolder = new RequestTypeViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.appointment_recyclerview, parent, false);
                    viewHolder = new RequestLayoutTypeViewHolder(view);
                    break;
            }
            // If viewType is neither 0 nor 1, no case runs and null is returned.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {

            // A null entry binds nothing, so a recycled holder keeps the text from its previous
            // row.
            AppointmentGroupModel dataObject = dataSet.get(listPosition);
            if (dataObject != null) {
                // Switching on the same type that getItemViewType used keeps each cast matched to
                // the holder class created for that row.
                switch (dataObject.type) {

                    case 0:
                        ((RequestTypeViewHolder) holder).txtleavetype.setText(dataObject.proName);
                        break;
                    case 1:
                        ((RequestLayoutTypeViewHolder) holder).proName.setText(dataObject.proName);
                        ((RequestLayoutTypeViewHolder) holder).appointmentDate.setText(dataObject.fromTo);
                        ((RequestLayoutTypeViewHolder) holder).dest.setText(dataObject.proDest);
                        ((RequestLayoutTypeViewHolder) holder).specialist.setText(dataObject.specialist);
                        break;

                }
            }

        }


        @Override
        public int getItemCount() {
            // Reads the size each time it is called, so the count follows the caller's list.
            return dataSet.size();
        }


    }
