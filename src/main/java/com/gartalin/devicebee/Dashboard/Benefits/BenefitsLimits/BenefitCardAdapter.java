/*
 * Shows a grid of benefit cards and opens a detail screen when one is tapped. Each card gets a
 * localized title and icon chosen from the benefit's description. onCreateViewHolder inflates the
 * card layout. onBindViewHolder first reloads the member's three identifiers from the
 * "store_details" preferences, then fills the card and attaches a click handler. The click handler
 * sends those identifiers, together with the benefit's code, limits and amounts, to
 * BenefitListDescrption. Benefit values and identifiers are kept in adapter-wide fields that every
 * bind overwrites.
 */
package com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Benefits.BenefitListDescription.BenefitListDescrption;
import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitCardAdapter extends RecyclerView.Adapter<BenefitCardAdapter.ViewHolder>{

    /**
     * The constructor replaces this initial empty list with the caller's list reference, so the
     * adapter shows whatever that list holds and getItemCount follows its size.
     */
    private List<BenefitCardListData> benefitList=new ArrayList<>();

    public BenefitCardAdapter(List<BenefitCardListData> benefitList, Context context) {
        this.benefitList = benefitList;
        this.context=context;
    }


    /**
     * Caches the card's views; only cardName, imageView and layout1 are looked up, so limit and
     * cardView stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView cardName,limit;
        public CardView cardView;
        public LinearLayout layout1;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            cardName=itemView.findViewById(R.id.name);
            imageView=itemView.findViewById(R.id.imageView);
            layout1=itemView.findViewById(R.id.layout1);

        }
    }

    /**
     * These fields are shared by all rows and hold the values from the most recent bind, not those
     * of any particular card.
     */
    Context context;
    String empTransId, empPolTransId, empPolTranSrNo,benCode,benBalanceLimit,benLimit,benUtilizedAmt,benCodeDesc;
    JSONObject obj;
    String status;
    String getempTransId,getempPolTransId,getempPolTranSrNo;
    String Blang;

    @Override
    public BenefitCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.load_benefit_card_recyclerview,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitCardAdapter.ViewHolder holder,final int position) {

        // "policy_status" equal to "Active" reads "active_object"; any other value reads
        // "in_active_object". On a JSONException the stack trace is printed and the identifiers
        // keep their previous values.
        SharedPreferences sharedPreferences=context.getSharedPreferences("store_details", Context.MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);
        if(status.equals("Active") ) {

            String active_data = sharedPreferences.getString("active_object", null);
            try {
                obj = new JSONObject(active_data);
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            String in_active_data = sharedPreferences.getString("in_active_object", null);
            try {
                obj = new JSONObject(in_active_data);
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The current row's benefit values are copied into the shared fields, and the description
        // decides the card's look below.
        benCode=benefitList.get(position).getBenCode();
        benBalanceLimit=benefitList.get(position).getBenBalanceLimit();
        benLimit=benefitList.get(position).getBenLimit();
        benUtilizedAmt=benefitList.get(position).getBenUtilizedAmt();
        benCodeDesc=benefitList.get(position).getBenCodeDesc();

        // Six known descriptions map to a string resource and an icon. For example, "Dental" shows
        // R.string.dental with ic_dental. Any other description, such as "Vision", is shown as its
        // raw text with ic_basic, the same icon used by Basic and Assistance.
        if (benCodeDesc.equals("Basic")) {
            holder.cardName.setText(context.getResources().getString(R.string.basic));
            holder.imageView.setImageResource(R.drawable.ic_basic);
        }
        else if (benCodeDesc.equals("Assistance")) {
            holder.cardName.setText(R.string.assistance);
            holder.imageView.setImageResource(R.drawable.ic_basic);
        }
        else if(benCodeDesc.equals("Dental")){
            holder.cardName.setText(context.getResources().getString(R.string.dental));
            holder.imageView.setImageResource(R.drawable.ic_dental);
        }
        else if(benCodeDesc.equals("Optical")){
            holder.cardName.setText(context.getResources().getString(R.string.optical));
            holder.imageView.setImageResource(R.drawable.ic_optical);
        }
        else if(benCodeDesc.equals("Maternity")){
            holder.cardName.setText(context.getResources().getString(R.string.maternity));
            holder.imageView.setImageResource(R.drawable.ic_maternity);
        }
        else if(benCodeDesc.equals("Wellness")){
            holder.cardName.setText(context.getResources().getString(R.string.wellness));
            holder.imageView.setImageResource(R.drawable.ic_wellness);
        }
        else {
            holder.cardName.setText(benCodeDesc);
            holder.imageView.setImageResource(R.drawable.ic_basic);
        }

        // The handler rereads the benefit values for its own position, because later binds
        // overwrite the shared fields. After rows 0 and 1 are bound, the fields hold row 1's
        // values, so tapping row 0 must reload row 0's values before building the intent.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                benCode=benefitList.get(position).getBenCode();
                benBalanceLimit=benefitList.get(position).getBenBalanceLimit();
                benLimit=benefitList.get(position).getBenLimit();
                benUtilizedAmt=benefitList.get(position).getBenUtilizedAmt();
                benCodeDesc=benefitList.get(position).getBenCodeDesc();
                // The extra keys "polTransId" and "polTransSrNo" differ from the field names; the
                // receiving screen reads these keys.
                Intent intent= new Intent(v.getContext(), BenefitListDescrption.class);
                intent.putExtra("empTransId",getempTransId);
                intent.putExtra("polTransId",getempPolTransId);
                intent.putExtra("polTransSrNo",getempPolTranSrNo);
                intent.putExtra("benCode",benCode);
                intent.putExtra("benBalanceLimit",benBalanceLimit);
                intent.putExtra("benLimit",benLimit);
                intent.putExtra("benUtilizedAmt",benUtilizedAmt);
                intent.putExtra("benCodeDesc",benCodeDesc);
                v.getContext().startActivity(intent);
            }
        });
    }


    /**
     * One card per list entry; an empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        return benefitList.size();
    }

}
