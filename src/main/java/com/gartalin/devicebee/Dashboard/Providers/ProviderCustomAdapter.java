/*
 * Shows provider records in a RecyclerView, opens a map screen or a website when a row is tapped,
 * and narrows the list by a text query. The adapter keeps two lists. listData is the caller's own
 * list; rows are bound from it, and the filter clears and refills it. listDataFull is a snapshot
 * taken at construction, and every query searches it. While filtering, each matching record that
 * has both coordinates is also copied field by field into eight parallel lists, which are passed
 * to the context when it is a ProviderSubmitResult.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.List;

public class ProviderCustomAdapter extends RecyclerView.Adapter<ProviderCustomAdapter.ViewHolder> implements Filterable {

    /**
     * This is the object the caller passed in, not a copy, so publishResults empties and refills
     * the caller's list on each query.
     */
    private List<ProviderListData> listData;
    /**
     * Copied once in the constructor, and every query searches this copy, so records added to the
     * caller's list afterwards are never matched by the filter.
     */
    private List<ProviderListData> listDataFull;
    private Context context;
    /**
     * These two lists and the name, mail, address, phone, type and code lists below are appended
     * in step by the filter, so index i in each refers to the same record. All of them are cleared
     * at the start of every query.
     */
    private ArrayList<String> latitudeArray = new ArrayList<>();
    private ArrayList<String> longitudeArray = new ArrayList<>();

    private ArrayList<String> hospitalList = new ArrayList<>();
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> mailArray = new ArrayList<>();
    ArrayList<String> addressArray = new ArrayList<>();
    ArrayList<String> phoneArray = new ArrayList<>();
    ArrayList<String> proTypeArray = new ArrayList<>();
    ArrayList<String> custCodeArray = new ArrayList<>();
    /**
     * These fields are overwritten on each row tap just before being copied into the map intent,
     * so they hold the last tapped row and are shared by all rows.
     */
    String mail,name,address,proType,civilId,latitude,longitude,facilityId,countryId,custCode,phone;
    ViewPager viewPager;
    public ProviderCustomAdapter(List<ProviderListData> listData, Context context) {
        this.listData = listData;
        this.context =context;
        listDataFull = new ArrayList<>(listData);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.provider_recyclerview,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.hosName.setText(listData.get(position).getHos_name());
        holder.hosAddr.setText(listData.get(position).getHos_addr());
        // An address equal to the text "null" hides the address and its arrow and shows the code
        // arrow instead.
        if (listData.get(position).getHos_addr().equals("null") ||listData.get(position).getHos_addr().equals(null)){
            holder.hosAddr.setVisibility(View.GONE);
            holder.addrArrow.setVisibility(View.GONE);
            holder.codeArrow.setVisibility(View.VISIBLE);
        }
        else {
            // Recycled holders may still carry the hidden state of a previous row
            holder.hosAddr.setVisibility(View.VISIBLE);
            holder.addrArrow.setVisibility(View.VISIBLE);
            holder.codeArrow.setVisibility(View.GONE);
        }
        // When tapped, the listener reads the record at the position the row was bound with.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                phone = listData.get(position).getHos_phone();
                mail = listData.get(position).getHos_mail();
                name = listData.get(position).getHos_name();
                address = listData.get(position).getHos_addr();
                proType = listData.get(position).getHos_ProvType();
                countryId = listData.get(position).getCountry_code();
                custCode = listData.get(position).getHos_code();
                civilId = listData.get(position).getCivilId();
                latitude = listData.get(position).getLatitude();
                longitude = listData.get(position).getLongitude();
                facilityId = listData.get(position).getFacility_code();

                // MapActivity receives each field as a string extra, with the coordinates under
                // the keys "lat" and "lng".
                Intent intent = new Intent(view.getContext(),MapActivity.class);
                intent.putExtra("phone",phone);
                intent.putExtra("mail",mail);
                intent.putExtra("name",name);
                intent.putExtra("address",address);
                intent.putExtra("proType",proType);
                intent.putExtra("facilityId",facilityId);
                intent.putExtra("countryId",countryId);
                intent.putExtra("custCode",custCode);
                intent.putExtra("civilId",civilId);
                intent.putExtra("lat",latitude);
                intent.putExtra("lng",longitude);
                intent.putExtra("website",listData.get(position).getHostWebsite());
                view.getContext().startActivity(intent);

            }
        });
        // A website equal to the text "null" hides the link. Otherwise the link shows the stored
        // text as given and gets a new listener.
        if (listData.get(position).getHostWebsite().equals("null")) {
            holder.websiteLink.setVisibility(View.GONE);
        }
        else {
            holder.websiteLink.setVisibility(View.VISIBLE);
            holder.websiteLink.setText(listData.get(position).getHostWebsite());
            holder.websiteLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = listData.get(position).getHostWebsite();
                    if(url.contains("www") && !url.startsWith("http://") && !url.startsWith("https://")){
                        url = "http://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    }
                    else if (url.contains("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered list, not the full snapshot.
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        return providerFilter;
    }

    /**
     * One filter object per adapter, returned by every getFilter call.
     */
    private Filter providerFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            try {

                // The lists are cleared before matching so they hold only this query's hits. An
                // empty query leaves them empty and does not call setFilteredLists.
                latitudeArray.clear();
                longitudeArray.clear();
                nameArray.clear();
                mailArray.clear();
                proTypeArray.clear();
                addressArray.clear();
                phoneArray.clear();
                custCodeArray.clear();

                List<ProviderListData> filteredList = new ArrayList<>();
                if(charSequence == null || charSequence.length() == 0){
                    filteredList.addAll(listDataFull);
                }
                else{

                    // Matching is a case-insensitive substring test: " Clinic " becomes "clinic",
                    // which matches the name "City Clinic".
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (ProviderListData item : listDataFull){
                        // The fields searched depend on which one is the text "null". A "null"
                        // name searches only the address, a "null" address searches only the name,
                        // and otherwise a match in either field counts.
                        if (item.getHos_name().equals("null") || item.getHos_name().equals(null)){
                            if (item.getHos_addr().toLowerCase().contains(filterPattern)){
                                filteredList.add(item);
                                // A record without both coordinates is still listed but gets no
                                // entry in the parallel lists, so their indexes can fall behind
                                // those of filteredList.
                                if (item.getLatitude()!=null && item.getLongitude()!=null){
                                    nameArray.add(item.getHos_name());
                                    mailArray.add(item.getHos_mail());
                                    phoneArray.add(item.getHos_phone());
                                    proTypeArray.add(item.getHos_ProvType());
                                    addressArray.add(item.getHos_addr());
                                    latitudeArray.add(item.getLatitude());
                                    longitudeArray.add(item.getLongitude());
                                    custCodeArray.add(item.getHos_code());

                                    // This runs after each added record and passes the same list
                                    // objects each time, so the context is handed the lists as
                                    // they stand after every hit.
                                    if (context instanceof ProviderSubmitResult) {
                                        ((ProviderSubmitResult) context).setFilteredLists(mailArray, phoneArray, proTypeArray, addressArray, latitudeArray, longitudeArray, nameArray, custCodeArray);
                                    }

                                }
                            }
                        }
                        else if (item.getHos_addr().equals("null") || item.getHos_addr().equals(null)){
                            if (item.getHos_name().toLowerCase().contains(filterPattern)){
                                filteredList.add(item);
                                if (item.getLatitude()!=null && item.getLongitude()!=null) {

                                    nameArray.add(item.getHos_name());
                                    mailArray.add(item.getHos_mail());
                                    phoneArray.add(item.getHos_phone());
                                    proTypeArray.add(item.getHos_ProvType());
                                    addressArray.add(item.getHos_addr());
                                    latitudeArray.add(item.getLatitude());
                                    longitudeArray.add(item.getLongitude());
                                    custCodeArray.add(item.getHos_code());

                                    if (context instanceof ProviderSubmitResult) {
                                        ((ProviderSubmitResult) context).setFilteredLists(mailArray, phoneArray, proTypeArray, addressArray, latitudeArray, longitudeArray, nameArray, custCodeArray);
                                    }
                                }
                            }
                        }
                        else {
                            if (item.getHos_name().toLowerCase().contains(filterPattern) || item.getHos_addr().toLowerCase().contains(filterPattern)){
                                filteredList.add(item);
                                if (item.getLatitude()!=null && item.getLongitude()!=null) {

                                    nameArray.add(item.getHos_name());
                                    mailArray.add(item.getHos_mail());
                                    phoneArray.add(item.getHos_phone());
                                    proTypeArray.add(item.getHos_ProvType());
                                    addressArray.add(item.getHos_addr());
                                    latitudeArray.add(item.getLatitude());
                                    longitudeArray.add(item.getLongitude());
                                    custCodeArray.add(item.getHos_code());

                                    if (context instanceof ProviderSubmitResult) {
                                        ((ProviderSubmitResult) context).setFilteredLists(mailArray, phoneArray, proTypeArray, addressArray, latitudeArray, longitudeArray, nameArray, custCodeArray);
                                    }

                                }
                            }
                        }

                    }
                }
                results.values = filteredList;
            }
            catch (final Exception ex){
                // performFiltering runs on a background thread, so the dialog is built and shown
                // on the main thread. The dialog uses the adapter's context, which has to be able
                // to host a window.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                // Only the content text comes from the exception; the confirm button just
                // dismisses the dialog.
                SweetAlertDialog errorDailog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(ex.getLocalizedMessage())
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                errorDailog.show();
                // With both flags off, the back key and a tap outside do not close the dialog, so
                // only the confirm button does.
                errorDailog.setCancelable(false);
                errorDailog.setCanceledOnTouchOutside(false);
                // The confirm button is fetched and restyled with the app's rounded background
                // after show().
                Button confirmButton = errorDailog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                confirmButton.setBackgroundResource(R.drawable.alert_box_corner_button);
                    }
                });
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // listData is cleared before being refilled. The filter above leaves results.values
            // unset on error, and then the visible list stays as it was.
            if (results.values == null) return;
            listData.clear();
            // The raw cast holds because performFiltering only ever stores a
            // List<ProviderListData> here.
            listData.addAll((List)results.values);
            // The whole list is refreshed because any set of rows may have been added or removed.
            notifyDataSetChanged();
        }


    };

    /**
     * Looks up the row's views once when the layout is inflated, so binding only sets text,
     * visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

          public LinearLayout linearlayout,optionLayout,doctorLayout;
          public CardView cardView;
          public TextView hosName,hosAddr,hosCode;
          public ImageView addrArrow,codeArrow;
          public LinearLayout detailLayout;
          TextView websiteLink;
         private boolean layoutIsVisible = true;

         public ViewHolder(@NonNull View itemView) {
             super(itemView);
             hosName = itemView.findViewById(R.id.hosName);
             hosAddr = itemView.findViewById(R.id.hosAddr);
             addrArrow = itemView.findViewById(R.id.addrArrow);
             codeArrow = itemView.findViewById(R.id.codeArrow);
             detailLayout = itemView.findViewById(R.id.detailLayout);
             websiteLink = itemView.findViewById(R.id.openExternalWebsite);

         }
     }
}
