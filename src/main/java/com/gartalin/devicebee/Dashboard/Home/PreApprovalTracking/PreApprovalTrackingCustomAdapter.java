/*
 * Shows pre-approval claim rows in a RecyclerView and narrows them with a text search. The adapter
 * keeps two lists: listData is what is displayed, and listDataFull is a copy taken at construction
 * that every search runs against. The searchFilter builds a matching list from listDataFull.
 * publishResults then swaps that list into listData and tells the RecyclerView to redraw. When a
 * row is bound, its status is coloured and its submission date is formatted. A tap on its detail
 * area opens PdfActivity for that claim.
 */
package com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreApprovalTrackingCustomAdapter extends RecyclerView.Adapter<PreApprovalTrackingCustomAdapter.ViewHolder> implements Filterable {
    /**
     * This is the caller's own list, not a copy, so each completed search clears and refills the
     * list the caller passed in.
     */
    private List<PreApprovalTrackingListData> listData;
    /**
     * Search source, copied once here. Items added to or removed from the caller's list later are
     * never searched.
     */
    private List<PreApprovalTrackingListData> listDataFull;
    public PreApprovalTrackingCustomAdapter(List<PreApprovalTrackingListData> listData, Context context) {
        this.listData = listData;
        this.listDataFull = new ArrayList<>(listData);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.pre_approval_tracking_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.claimID.setText(listData.get(position).getClaimID());
        holder.approveStatus.setText(listData.get(position).getApproveStatus());
        holder.claimValue.setText(listData.get(position).getClaimValue());
        holder.memberName.setText(listData.get(position).getMemberName());
        holder.providerName.setText(listData.get(position).getProviderName());
        String approveStatus = listData.get(position).getApproveStatus();
        // The detail link is hidden for "Intimated" and "Appealed" rows. Rows are recycled, so
        // both branches must set the visibility; otherwise a hidden link would carry over to a
        // reused row.
        if (listData.get(position).getApproveStatus() != null &&
                (listData.get(position).getApproveStatus().equals("Intimated") ||
                        listData.get(position).getApproveStatus().equals("Appealed"))) {
            holder.viewDetailLayout.setVisibility(View.GONE);
        } else {
            holder.viewDetailLayout.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on every bind. It reads the item at the position
        // captured in this bind.
        holder.viewDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PdfActivity receives the claim's customer code and reference id, plus a fixed
                // "activityName" that marks where it was opened from.
                context.startActivity(new Intent(context, PdfActivity.class)
                        .putExtra("customerCode", listData.get(position).getCustomerCode())
                        .putExtra("refId", listData.get(position).getRefId())
                        .putExtra("activityName", "preApprovalTracking"));
            }
        });
        // The date may arrive as the text "null", empty or a real null; each shows no date.
        if (listData.get(position).getSubmissionDate() != null && !listData.get(position).getSubmissionDate().equals("null") && !listData.get(position).getSubmissionDate().isEmpty()) {
            // The stored value is epoch milliseconds. Dividing by 1000 gives whole seconds, which
            // the helper multiplies back, so the milliseconds are dropped: 1234567890123 becomes
            // 1234567890, then 1234567890000. A value that is not a number makes Long.parseLong
            // throw here.
            String formattedDate = GetHumanReadableDate(Long.parseLong(listData.get(position).getSubmissionDate()) / 1000L, "dd MMM yyyy hh:mm a");
            Log.v("dateformat", "changed :" + formattedDate);
            holder.submissionDate.setText(formattedDate);
            holder.submissionDate.setVisibility(View.VISIBLE);
            holder.submissionDateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.submissionDate.setVisibility(View.GONE);
            holder.submissionDateLayout.setVisibility(View.GONE);
        }
        // Each known status gets its own colour. A null or unrecognised status falls to the last
        // branch, which uses the same red as "Rejected".
        if (approveStatus != null && approveStatus.equals("Approved")) {
            holder.approveStatus.setTextColor(Color.parseColor("#036A64"));
        } else if (approveStatus != null && approveStatus.equals("Partial Approved")) {
            holder.approveStatus.setTextColor(Color.parseColor("#FFDA0D"));
        } else if (approveStatus != null && approveStatus.equals("Appealed")) {
            holder.approveStatus.setTextColor(Color.parseColor("#323133"));
        } else if (approveStatus != null && approveStatus.equals("Addl Info Req.")) {
            holder.approveStatus.setTextColor(Color.parseColor("#A90635"));
        } else if (approveStatus != null && approveStatus.equals("Intimated")) {
            holder.approveStatus.setTextColor(Color.parseColor("#767479"));
        } else if (approveStatus != null && approveStatus.equals("Rejected")) {
            holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
        } else if (approveStatus != null && approveStatus.equals("In Progress")) {
            holder.approveStatus.setTextColor(Color.parseColor("#1292FF"));
        } else {
            holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the currently displayed (possibly filtered) list, not listDataFull.
        return listData.size();
    }

    /**
     * Holds each row's views, looked up once when the row is inflated, so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView claimID;
        public TextView claimValue;
        public TextView memberName;
        public TextView submissionDate;
        public TextView providerName;
        public TextView approveStatus;
        public ImageView claimImage;
        public CardView cardView;
        public LinearLayout linearlayout;
        public ImageView imgbatch;
        public LinearLayout submissionDateLayout;
        public LinearLayout viewDetailLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the views the layout is searched for here are set. Fields without a lookup stay
            // null.
            claimImage = itemView.findViewById(R.id.claimImage);
            claimID = itemView.findViewById(R.id.claimID);
            approveStatus = itemView.findViewById(R.id.approveStatus);
            claimValue = itemView.findViewById(R.id.claimValue);
            memberName = itemView.findViewById(R.id.memberName);
            submissionDate = itemView.findViewById(R.id.submissionDate);
            providerName = itemView.findViewById(R.id.providerName);
            submissionDateLayout = itemView.findViewById(R.id.submissionDateLayout);
            viewDetailLayout = itemView.findViewById(R.id.viewDetailLayout);
        }
    }

    /**
     * Takes seconds, not milliseconds, and turns them back into a Date by multiplying by 1000.
     */
    public static String GetHumanReadableDate(long timestamp, String format) {
        Date dateInMillis = new java.util.Date(timestamp * 1000L);
        // Locale.US keeps month names such as "Jan" the same whatever the device language, so a
        // search typed in those terms matches. The time zone is SimpleDateFormat's default, the
        // device's.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(dateInMillis);
    }

    @Override
    public Filter getFilter() {
        // Returns one shared Filter instance for the adapter's lifetime.
        return searchFilter;
    }

    /**
     * Android's Filter runs performFiltering off the main thread and then calls publishResults on
     * the main thread with what it returned.
     */
    private Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                List<PreApprovalTrackingListData> filteredList = new ArrayList<>();
                // An empty or null query restores every item from listDataFull.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(listDataFull);
                } else {
                    // The query is lower-cased and trimmed, and each field is lower-cased, so
                    // matching is a case-insensitive substring test. For example, " Jan " becomes
                    // "jan" and matches any date in January.
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (PreApprovalTrackingListData item : listDataFull) {
                        // Branches are tried in order and only the first matching "null" field (or
                        // empty date) is left out of the match. A row with two "null" fields can
                        // still reach a field that is null or the text "null" in a later check, and
                        // a real null there throws NullPointerException.
                        if (item.getSubmissionDate() == null || item.getSubmissionDate().equals("null") || item.getSubmissionDate().isEmpty()) {
                            if (item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (item.getClaimID() == null || item.getClaimID().equals("null")) {
                            // In search, dates are matched in "dd MMM yyyy" form without the time,
                            // unlike the date shown in the row. So typing an hour never matches.
                            if (GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy").toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (item.getMemberName() == null || item.getMemberName().equals("null")) {
                            if (GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy").toLowerCase().contains(filterPattern) ||
                                    item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (item.getApproveStatus() == null || item.getApproveStatus().equals("null")) {
                            if (GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy").toLowerCase().contains(filterPattern) ||
                                    item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (item.getProviderName() == null || item.getProviderName().equals("null")) {
                            if (GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy").toLowerCase().contains(filterPattern) ||
                                    item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (item.getClaimValue() == null || item.getClaimValue().equals("null")) {
                            if (GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy").toLowerCase().contains(filterPattern) ||
                                    item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } else if (!item.getSubmissionDate().isEmpty()) {
                            String formattedDate = GetHumanReadableDate(Long.parseLong(item.getSubmissionDate()) / 1000L, "dd MMM yyyy");
                            Log.v("getDate", "getDate : " + formattedDate);
                            if (formattedDate.toLowerCase().contains(filterPattern) ||
                                    item.getClaimID().toLowerCase().contains(filterPattern) ||
                                    item.getMemberName().toLowerCase().contains(filterPattern) ||
                                    item.getApproveStatus().toLowerCase().contains(filterPattern) ||
                                    item.getProviderName().toLowerCase().contains(filterPattern) ||
                                    item.getClaimValue().toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        }
                    }
                }
                // The value stays null if anything above threw, because this assignment is
                // skipped.
                results.values = filteredList;
            } catch (Exception e) {
                // Any exception while filtering, such as a date that is not a number, is shown as
                // an error dialog with the exception's message. The dialog can only be closed with
                // its OK button.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(e.getLocalizedMessage())
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                // Restyles the dialog's confirm button with the app's rounded drawable.
                Button btn = sweetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setBackgroundResource(R.drawable.alert_box_corner_button);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filtering that threw leaves results.values null; the list then stays as it was.
            if (results.values == null) return;
            // Clearing before adding is needed because listData is the same list object the
            // adapter counts and binds from.
            listData.clear();
            listData.addAll((List) results.values);
            // A full refresh is used because no per-item change is worked out.
            notifyDataSetChanged();
        }
    };
    /**
     * Used to start PdfActivity and to build the error dialog, so it must be an Activity-capable
     * context.
     */
    Context context;
}
