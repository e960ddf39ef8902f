/*
 * Lets the user choose which dependants to include in a health certificate, then opens PdfActivity
 * with the employee and policy ids. onCreate reads a cached policy JSON from shared preferences
 * and fills the dependant list that the adapter already holds. It shows the member photo from a
 * Base64 cache or fetches it over the network. The loading dialog shown first is dismissed when
 * the cached photo is used, when the fetch ends, or when parsing fails. The submit button gathers
 * the ticked dependants' ids after a short delay and passes them on as one string.
 */
package com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthCertificate extends AppCompatActivity {

    List<HealthListData> dependants = new ArrayList<>();

    /**
     * Built at field init with the still-empty list; items added in onCreate appear because the
     * adapter holds this same list and is attached only after it is filled.
     */
    HealthAdapter adapter = new HealthAdapter(dependants,this);
    TextView employeeName;
    RecyclerView recyclerView;

    CheckBox primaryBox;
    ProgressDialog progressDialog;
    String status,empName,civilId,depRelation,subEmpName,subEmpTransId,getResult,getempTransId,getempPolTransId,checkedTransIds,
            subEmpPolTransId,subEmpPolTranSrNo,polLobCode,Blang;
    ImageView backArrow,goTo;
    ProgressDialog progress;
    CircleImageView profile_image;

    JSONObject obj;

    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_certificate);
        profile_image = findViewById(R.id.profile_image);
        // Must run before the JSON parsing, because both branches below dismiss the dialog that
        // showProgress() creates.
        checkLoad();
        // Every dependant starts unticked.
        Boolean checked = false;
        SharedPreferences shared2 = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token=shared2.getString("token", null);
        SharedPreferences shared = getSharedPreferences("store_details", MODE_PRIVATE);
        status= (shared.getString("policy_status",null));

        // "Active" reads active_object; any other status reads in_active_object. Both branches
        // then parse the same fields in the same way.
        if (status.equals("Active")){
            String value=(shared.getString("active_object",null));
            try {
                obj=new JSONObject(value);
                empName=obj.getString("empName");
                // With no empCivilId, civilId stays null and is still used below as the photo
                // cache key and the request parameter.
                if (obj.has("empCivilId")) {
                    civilId = obj.getString("empCivilId");
                } else {
                    civilId = null;
                }
                getempTransId=obj.getString("empTransId");
                getempPolTransId=obj.getString("empPolTransId");
                JSONObject policy = obj.getJSONObject("policy");
                polLobCode=policy.getString("polLobCode");
                // Each dependant becomes one row that carries its own empTransId plus the
                // employee's empTransId as primaryId.
                JSONArray attachedArray= obj.getJSONArray("dependants");
                for (int i = 0; i <attachedArray.length(); i++) {
                    JSONObject dependant=attachedArray.getJSONObject(i);
                    subEmpName=dependant.getString("empName");
                    depRelation=dependant.getString("empRelationDesc");
                    String transId=dependant.getString("empTransId");
                    dependants.add(new HealthListData(subEmpName, depRelation,transId,getempTransId,checked));
                } String cachedPhoto=getSharedPreferences("Details",MODE_PRIVATE).getString(civilId,"");
                // The "" default means no photo is cached for this civilId, so it is fetched and
                // the callback dismisses the dialog.
                if (cachedPhoto.equals("")){
                    invokeImageApiOkHttp();

                }else {
                    progress.dismiss();

                    // The cached value is Base64 text of image bytes, stored in that form by the
                    // network callback below.
                    byte[] photoBytes = Base64.decode(cachedPhoto, Base64.DEFAULT);
                    Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    profile_image.setImageBitmap(photo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.dismiss();
                Toast.makeText(HealthCertificate.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }else {
            String value1=(shared.getString("in_active_object",null));
            try {
                obj=new JSONObject(value1);
                empName=obj.getString("empName");
                if (obj.has("empCivilId")) {
                    civilId = obj.getString("empCivilId");
                } else {
                    civilId = null;
                }
                getempTransId=obj.getString("empTransId");
                getempPolTransId=obj.getString("empPolTransId");
                JSONObject policy = obj.getJSONObject("policy");
                polLobCode=policy.getString("polLobCode");
                JSONArray attachedArray= obj.getJSONArray("dependants");
                for (int i = 0; i <attachedArray.length(); i++) {
                    JSONObject dependant=attachedArray.getJSONObject(i);
                    subEmpName=dependant.getString("empName");
                    depRelation=dependant.getString("empRelationDesc");
                    String transId=dependant.getString("empTransId");
                    dependants.add(new HealthListData(subEmpName, depRelation,transId,getempTransId,checked));

                } String cachedPhoto=getSharedPreferences("Details",MODE_PRIVATE).getString(civilId,"");
                if (cachedPhoto.equals("")){
                    invokeImageApiOkHttp();

                }else {
                    progress.dismiss();

                    byte[] photoBytes = Base64.decode(cachedPhoto, Base64.DEFAULT);
                    Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    profile_image.setImageBitmap(photo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.dismiss();
                Toast.makeText(HealthCertificate.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }

        }


        Button button=findViewById(R.id.submit);
        employeeName=findViewById(R.id.employee_name);
        recyclerView=findViewById(R.id.attachment_list);
        primaryBox=findViewById(R.id.primary_check);
        goTo=findViewById(R.id.goTo);
        backArrow=findViewById(R.id.backArrow);
        employeeName.setText(empName);
        // Two columns, so for example five dependants fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(HealthCertificate.this, 2));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPrefs = getSharedPreferences(
                "language", MODE_PRIVATE);
        Blang = sharedPrefs.getString("language", "");
        // For Arabic the back arrow is mirrored by turning it 180 degrees about the Y axis.
        if (Blang.equals("ar")){
            backArrow.setRotationY(180);
        }
        // Goes back to Benefits and finishes, so this screen is not left on the back stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HealthCertificate.this, Benefits.class);
                startActivity(intent);
                finish();
            }
        });
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HealthCertificate.this, GoTo.class);
                // Tags the launch with "from" = "health_certificate" for the GoTo screen.
                intent.putExtra("from","health_certificate");
                startActivity(intent);
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(HealthCertificate.this, PdfActivity.class);
                intent.putExtra("activityName",getResources().getString(R.string.health_certificate));
                intent.putExtra("empTransId",getempTransId);
                intent.putExtra("polTransId",getempPolTransId);
                intent.putExtra("polLobCode",polLobCode);
                // The ticked rows are read 500 ms after the tap, not at the moment of the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Build a comma-separated list of the checked dependants' transaction ids
                        checkedTransIds=null;
                        for (int i=0; i<dependants.size();i++){
                            if (dependants.get(i).isChecked()){
                                if (checkedTransIds==null){
                                    checkedTransIds=dependants.get(i).getTrans();
                                }else {
                                    checkedTransIds=checkedTransIds+","+dependants.get(i).getTrans();
                                }}}
                        // Ticked rows with trans "A" and "C" give "A,C". With nothing ticked the
                        // extra is null.
                        intent.putExtra("so",checkedTransIds);
                        startActivity(intent);

                    }
                },500);

            }
        });

    }
    /**
     * Shows the shared loading dialog only while getResult is null; the parsing code in onCreate
     * later dismisses that same progress field.
     */
    public void checkLoad(){
        if (getResult==null){
            showProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Benefits is started explicitly and this screen
        // finishes.
        super.onBackPressed();
        startActivity(new Intent(HealthCertificate.this, Benefits.class));
        finish();
    }

    /**
     * Stores the dialog in progress, which the other paths dismiss. It cannot be cancelled by back
     * or an outside touch, and its transparent window leaves only the loading_screen layout
     * visible.
     */
    public void showProgress() {

        progress = new ProgressDialog(HealthCertificate.this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    private void invokeImageApiOkHttp() {
        String path="https://www.api.insurer.example/medical-mobile/v2/member/photo";
        // The photo path gets company and civilId query parameters; a null civilId is passed to
        // appendQueryParameter as is.
        Uri.Builder builder = new Uri.Builder()
                .encodedPath(path);
        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("civilId", civilId);
        Log.i("path suc", builder.toString());

        // Connect, write and read each allow up to five minutes, and the non-cancelable dialog
        // stays up for that long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();


        // Sends the company code again as a header, plus the bearer token read from TokenApi
        // preferences in onCreate.
        Request request = new Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization","Bearer " + token)
                .get()
                .build();

        // The callbacks run on an OkHttp background thread. A photo in the answer is shown and
        // cached as HomeFragment does ("Details", key civilId, Base64 PNG).
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure( Call call, IOException e) {
                // Dismisses on failure so the spinner does not stay up; no photo or message is
                // shown.
                progress.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progress.dismiss();
                // decodeStream returns null when the body is not a decodable image; then nothing
                // is cached and the view keeps its current image.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) {
                    java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    getSharedPreferences("Details", MODE_PRIVATE).edit().putString(civilId, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).apply();
                    // The view may only be touched on the main thread, so the bitmap is handed
                    // over with runOnUiThread.
                    runOnUiThread(() -> profile_image.setImageBitmap(bitmap));
                }
            }
        });

    }
    /**
     * Shows its own local loading dialog, separate from progress, and a background thread
     * dismisses it after 3000 ms if it is still showing.
     */
    public void loader(){
        final ProgressDialog progressDialog= new ProgressDialog(HealthCertificate.this);
        progressDialog.show();

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);

        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(3000);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };


        thread.start();

    }
}
