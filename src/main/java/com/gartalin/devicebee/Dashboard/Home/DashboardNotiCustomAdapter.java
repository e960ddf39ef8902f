/*
 * Binds a list of claim records to dashboard cards in a RecyclerView. Each bind fills the card's
 * texts from the item at its position, colours the status and formats the intimation date or hides
 * that row. It also wires the view-detail link to open PdfActivity with the claim's empTransId,
 * polLobCode and cbTransId. Even positions get a white card with coloured texts and odd positions
 * a green card with white texts. Every card is sized from the screen width.
 */
package com.gartalin.devicebee.Dashboard.Home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Home.ClaimTracking.ClaimTrackingCustomAdapter;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import java.util.List;

public class DashboardNotiCustomAdapter extends RecyclerView.Adapter<DashboardNotiCustomAdapter.ViewHolder> {
    /**
     * The list is stored as passed in and is not copied. getItemCount and every bind read it
     * directly, so changes to it show only after the adapter is notified.
     */
    private List<DashboardNotiCardListData> notificationListData;
    View get;
    Context context;
   HomeFragment fragment;
    Boolean getResult;
    /**
     * The context starts PdfActivity and loads the card icons and the activity-name string.
     */
    public DashboardNotiCustomAdapter(List<DashboardNotiCardListData> listdata,Context context) {
        this.notificationListData = listdata;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Attach is false because RecyclerView adds the row to the parent itself.
        View listItem= layoutInflater.inflate(R.layout.dashborad_card_recyclerview, parent, false);

        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Holders are reused across positions, so each bind overwrites every text, colour and
            // visibility that an earlier item may have left.
            holder.claimID.setText(notificationListData.get(position).getClaimID());

            holder.approveStatus.setText(notificationListData.get(position).getApproveStatus());
            holder.claimValue.setText(notificationListData.get(position).getClaimValue());
            // This raw value is replaced below by a formatted date, or its row is hidden.
            holder.intimationDate.setText(notificationListData.get(position).getIntimationDate());
            holder.memberName.setText(notificationListData.get(position).getMemName());

            // The status must not be null, because each colour check calls equals on it.
            String approveValue = notificationListData.get(position).getApproveStatus();
            // The view-detail link opens this claim's document, as a claim tracking row does.
            holder.viewDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three IDs are read from the list when the link is tapped, not when the
                    // card was bound.
                    context.startActivity(new Intent(context, PdfActivity.class)
                            .putExtra("activityName", context.getString(R.string.claim_tracking))
                            .putExtra("empTransId", notificationListData.get(position).getEmpTransId())
                            .putExtra("polLobCode", notificationListData.get(position).getPolLobCode())
                            .putExtra("cbTransId", notificationListData.get(position).getCbTransId()));
                }
            });

            //For Converting View Detail Date to readable format
            if (notificationListData.get(position).getIntimationDate() != null&&!notificationListData.get(position).getIntimationDate().equals("null")) {
                // The stored value is parsed as a long and divided by 1000 before formatting as dd
                // MMM yyyy; for example, "1600000000000" passes 1600000000. Both a real null and
                // the text "null" hide the date and its row. A non-numeric string makes parseLong
                // throw NumberFormatException.
                String intimationDate = ClaimTrackingCustomAdapter.GetHumanReadableDate((Long.parseLong((notificationListData.get(position).getIntimationDate()))
                        / 1000), "dd MMM yyyy");
                holder.intimationDate.setText(intimationDate);
                // These are made visible explicitly because a reused holder may have had them
                // hidden by an earlier item.
                holder.intimationDate.setVisibility(View.VISIBLE);
                holder.intimationLayout.setVisibility(View.VISIBLE);
            } else {
                holder.intimationDate.setVisibility(View.GONE);
                holder.intimationLayout.setVisibility(View.GONE);
            }



            // The colour is chosen by exact, case-sensitive match on the status. Any status not
            // listed gets the same red as Rejected.
            if (approveValue.equals("Approved")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#036A64"));
                } else if (approveValue.equals("Partial Approved")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#FFDA0D"));
                } else if (approveValue.equals("Appealed")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#323133"));
                } else if (approveValue.equals("Addl Info Req")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#A90635"));
                } else if (approveValue.equals("Intimated")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#767479"));
                } else if (approveValue.equals("Rejected")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
                } else if (approveValue.equals("In Progress")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#1292FF"));
                }else
                {
                    holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
                }


            // Card styles alternate: positions 0, 2 and 4 get white cards, and 1, 3 and 5 get
            // green cards.
            if (position % 2 == 0) {

                    holder.claimCard.setBackgroundResource(R.drawable.white_card_bg);
                    // Resources.getSystem() gives the whole display's width, not the parent's. For
                    // example, a 1080-pixel screen gives 1080 / 1.18 = 915.25, which truncates to
                    // 915.
                    float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int cardWidth=(int) (screenWidth/1.18);
                    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.claimCard.setLayoutParams(layoutParams);

                    holder.claimImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dash_claim));
                    holder.memberName.setTextColor(Color.parseColor("#767479"));
                    holder.claimValue.setTextColor(Color.parseColor("#323133"));
                    holder.intimationDate.setTextColor(Color.parseColor("#323133"));
                    holder.claimID.setTextColor(Color.parseColor("#036A64"));
                    holder.claimAmount.setTextColor(Color.parseColor("#767479"));
                    holder.intimationLabel.setTextColor(Color.parseColor("#767479"));

                // On white cards the status keeps the same status-to-colour mapping as above.
                if (approveValue.equals("Approved")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#036A64"));
                } else if (approveValue.equals("Partial Approved")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#FFDA0D"));
                } else if (approveValue.equals("Appealed")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#323133"));
                } else if (approveValue.equals("Addl Info Req")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#A90635"));
                } else if (approveValue.equals("Intimated")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#767479"));
                } else if (approveValue.equals("Rejected")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
                } else if (approveValue.equals("In Progress")) {
                    holder.approveStatus.setTextColor(Color.parseColor("#1292FF"));
                }else
                {
                    holder.approveStatus.setTextColor(Color.parseColor("#F80D1F"));
                }
            }
                else {

                    holder.claimCard.setBackgroundResource(R.drawable.green_btn_bg);
                    float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int cardWidth=(int) (screenWidth/1.18);
                    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.claimCard.setLayoutParams(layoutParams);
                    holder.claimImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_claim_white));
                    holder.memberName.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.claimValue.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.intimationDate.setTextColor(Color.parseColor("#FFFFFF"));
                    // On green cards this overwrites the status colour chosen above, so every
                    // status shows in white.
                    holder.approveStatus.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.claimID.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.claimAmount.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.intimationLabel.setTextColor(Color.parseColor("#FFFFFF"));

                }
    }
    @Override
    public int getItemCount() {
        return notificationListData.size();
    }
    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets values on
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private boolean layoutIsVisible=true;

        public ImageView imgbatch;
        public CardView claimCard;
        public LinearLayout linearlayout;
        public LinearLayout viewDetailLayout,optionLayout,intimationLayout;
        public TextView claimValue,claimAmount, intimationLabel,approveStatus,intimationDate,claimID, memberName;
        public ImageView claimImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.claimImage = itemView.findViewById(R.id.claimImage);
            this.claimID = itemView.findViewById(R.id.claimID);
            this.claimAmount = itemView.findViewById(R.id.claimAmount);
            this.intimationLabel = itemView.findViewById(R.id.intimationLabel);
            this.approveStatus = itemView.findViewById(R.id.approveStatus);
            this.claimValue = itemView.findViewById(R.id.claimValue);
           this.memberName = itemView.findViewById(R.id.memberName);
            this.intimationDate = itemView.findViewById(R.id.intimationDate);
            this.optionLayout = itemView.findViewById(R.id.optionLayout);
            this.intimationLayout = itemView.findViewById(R.id.intimationLayout);
            this.viewDetailLayout = itemView.findViewById(R.id.viewDetailLayout);
            this.claimCard = itemView.findViewById(R.id.claimCard);



        }
    }
}
