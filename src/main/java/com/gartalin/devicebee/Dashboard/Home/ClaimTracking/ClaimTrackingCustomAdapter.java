/*
 * Binds each claim JSON object to a card row showing member name, reference number, formatted
 * amount with currency, intimation date and a coloured status. Text fields are read with
 * optString, so an absent field shows as empty instead of failing the bind. The list, member id
 * and line-of-business code come in through the constructor. The list is stored as given, and row
 * positions index straight into it. Tapping a card starts PdfActivity with the claim_tracking
 * title, the member id, the line-of-business code and that row's cbTransId.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimTracking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the member's claims (claims/tracking items: cbMemName, mbRefNo, cbIntGrossAmtFc,
 * cbCurrency, cbStatusDesc, cbIntmDt, cbTransId). A row opens the claim's print in PdfActivity.
 */
public class ClaimTrackingCustomAdapter extends RecyclerView.Adapter<ClaimTrackingCustomAdapter.ViewHolder> {
    private List<JSONObject> listData;
    private Context context;
    private String empTransId;
    private String polLobCode;

    public ClaimTrackingCustomAdapter(List<JSONObject> listData, Context context, String empTransId, String polLobCode) {
        this.listData = listData;
        this.context = context;
        this.empTransId = empTransId;
        this.polLobCode = polLobCode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself; parent supplies only the layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.claim_tracking_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JSONObject claim = listData.get(position);
        holder.memberName.setText(claim.optString("cbMemName"));
        holder.claimID.setText(claim.optString("mbRefNo"));

        // Amount as on the Home cards: English grouping, two decimals, currency in front.
        String claimValue = claim.optString("cbIntGrossAmtFc");
        // Worked example: "12345.5" becomes "12,345.50" and "0" becomes "0.00". Anything that is
        // not a number, including the empty string from a missing field, raises
        // NumberFormatException and is shown unformatted.
        try {
            DecimalFormat dec = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            dec.applyPattern("#,###,###,##0.00");
            claimValue = dec.format(Double.parseDouble(claimValue));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The "null" fallback folds a missing key and a JSON null, which optString also returns as
        // "null", into one check. In those cases, or with an empty currency, only the amount
        // shows, e.g. "12,345.50" instead of "USD 12,345.50".
        String currency = claim.optString("cbCurrency", "null");
        holder.claimValue.setText(currency.equals("null") || currency.isEmpty() ? claimValue : currency + " " + claimValue);

        String intimationDate = claim.optString("cbIntmDt", "null");
        if (!intimationDate.equals("null") && !intimationDate.isEmpty()) {
            // cbIntmDt holds epoch milliseconds, and dividing by 1000 gives the seconds
            // GetHumanReadableDate takes; e.g. 1700000000000 becomes 1700000000. Without a date
            // the whole intimation row is hidden, not left blank.
            holder.intimationDate.setText(GetHumanReadableDate(Long.parseLong(intimationDate) / 1000L, "dd MMM yyyy"));
            holder.intimationLayout.setVisibility(View.VISIBLE);
        } else {
            holder.intimationLayout.setVisibility(View.GONE);
        }

        // Status colours as DashboardNotiCustomAdapter's; unknown statuses are red.
        String approveStatus = claim.optString("cbStatusDesc");
        holder.approveStatus.setText(approveStatus);
        if (approveStatus.equals("Approved")) {
            holder.approveStatus.setTextColor(Color.parseColor("#036A64"));
        } else if (approveStatus.equals("Partial Approved")) {
            holder.approveStatus.setTextColor(Color.parseColor("#FFDA0D"));
        } else if (approveStatus.equals("Appealed")) {
            holder.approveStatus.setTextColor(Color.parseColor("#323133"));
        } else if (approveStatus.equals("Addl Info Req")) {
            holder.approveStatus.setTextColor(Color.parseColor("#A90635"));
        } else if (approveStatus.equals("Intimated")) {
            holder.approveStatus.setTextColor(Color.parseColor("#767479"));
        } else if (approveStatus.equals("Rejected")) {
            holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
        } else if (approveStatus.equals("In Progress")) {
            holder.approveStatus.setTextColor(Color.parseColor("#1292FF"));
        } else {
            holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
        }

        // Each bind captures this row's claim in a new listener, so a recycled holder opens the
        // claim it currently shows, not the one it showed before.
        holder.claimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PdfActivity.class)
                        .putExtra("activityName", context.getString(R.string.claim_tracking))
                        .putExtra("empTransId", empTransId)
                        .putExtra("polLobCode", polLobCode)
                        .putExtra("cbTransId", claim.optString("cbTransId")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * timestamp is in seconds; formatted in the US locale and the device's time zone, as
     * PreApprovalTrackingCustomAdapter does.
     */
    public static String GetHumanReadableDate(long timestamp, String format) {
        // The seconds are scaled back to milliseconds for Date. Any sub-second part lost by the
        // caller's division is gone, which a day-level pattern never shows.
        Date dateInMillis = new Date(timestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(dateInMillis);
    }

    /**
     * Each holder looks up its row views once, so binding only sets their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView claimCard;
        public TextView memberName, claimID, claimValue, approveStatus, intimationDate;
        public LinearLayout intimationLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            claimCard = itemView.findViewById(R.id.claimCard);
            memberName = itemView.findViewById(R.id.memberName);
            claimID = itemView.findViewById(R.id.claimID);
            claimValue = itemView.findViewById(R.id.claimValue);
            approveStatus = itemView.findViewById(R.id.approveStatus);
            intimationDate = itemView.findViewById(R.id.intimationDate);
            intimationLayout = itemView.findViewById(R.id.intimationLayout);
        }
    }
}
