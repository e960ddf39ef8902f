/*
 * Downloads one server-generated PDF, shows it in a PDFView and lets the user save a copy through
 * the system document picker. onCreate reads the caller's intent extras and uses the activityName
 * extra to pick one request. It starts that request on OkHttp's background threads while a loading
 * dialog that cannot be cancelled covers the screen. Each request callback stores the response
 * bytes in getDownloadedContent and a file name in getName, then loads the bytes into the viewer
 * on the UI thread, or shows an error dialog that usually leads to another screen. The download
 * button later copies those stored bytes to wherever the user chooses. In every request except the
 * claim experience one, a failure whose message is exactly "Unauthorized" deletes a local database
 * and returns to MainActivity.
 */
package com.gartalin.devicebee.Dashboard.PDFViewer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthCertificate;
import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.Home.ClaimExperience.ClaimExperience;
import com.gartalin.devicebee.Dashboard.Home.ClaimTracking.ClaimTracking;
import com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking.PreApprovalTracking;
import com.gartalin.devicebee.MainActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Register.RegisterActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks write the shared fields below on OkHttp threads, and the UI thread reads them
 * through runOnUiThread lambdas. A lambda reads a field when it runs, not when it is posted, so it
 * shows whatever value the field holds at that moment.
 */
public class PdfActivity extends AppCompatActivity {

    /**
     * Takes the document bytes from each request callback. Every load is posted with runOnUiThread
     * because the view may only be touched on the UI thread.
     */
    PDFView pdfView;
    /**
     * onCreate sets attachmentName to the activity name, or to a fixed title for pre-approvals and
     * privacy notices. heding shows the parent section and is hidden for the privacy notice
     * variants.
     */
    TextView attachmentName,heding;
    /**
     * Several request failure paths disable download and make it unclickable, so after those
     * errors the save picker cannot be reached.
     */
    LinearLayout rotate, backArrow,download;
    ImageView backImage, arrow;
    /**
     * getDownloadedContent holds the body of the last successful response. onActivityResult copies
     * it to the picked file, so it must be set before the user saves.
     */
    byte[] getFileBytes, getDownloadedContent;
    /**
     * getName is the suggested file name, and each successful request sets its own value. The get*
     * ids, cbTransId and the empPolTransId/empPlan/empSubPlan trio start out as intent extras.
     * invokeTableApiOkHttp can overwrite the trio, and dependentTransIds is read only for the
     * health certificate.
     */
    String getName,getEmpTransId,getPolTransId,getPolLobCode,getActivityName,getCbTransId,empPolTransId,empPlan,empSubPlan,dependentTransIds;
    /**
     * Shown once in onCreate. The request path that ends first dismisses it, on success or on
     * error.
     */
    ProgressDialog progressDialog;
    /**
     * Bearer token read from the "TokenApi" preferences. Every request except the privacy notice
     * sends it in the Authorization header.
     */
    private String token;
    /** How often the claim experience request has been sent again after a failure. */
    private int claimExperienceRetries;

    /**
     * Links the permission request in checkPermission with the check in
     * onRequestPermissionsResult, so both places must use this same constant.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // The "TokenApi" preferences hold both the token and the userId. The token is read once
        // here, while each request method reads userId again for itself.
        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = preferences.getString("token", null);

        // getStringExtra returns null for any extra the caller did not put in. These values go
        // into query strings later, so the calling screen decides which of them must be present.
        getEmpTransId=getIntent().getStringExtra("empTransId");
        getPolTransId=getIntent().getStringExtra("polTransId");
        getPolLobCode=getIntent().getStringExtra("polLobCode");

        // activityName decides both which request runs and where the back arrow goes. It has to be
        // non-null, because the branches below and the back handlers call equals on it directly.
        getActivityName=getIntent().getStringExtra("activityName");
        getCbTransId=getIntent().getStringExtra("cbTransId");
        empPolTransId=getIntent().getStringExtra("empPolTransId");
        empPlan=getIntent().getStringExtra("empPlan");
        empSubPlan=getIntent().getStringExtra("empSubPlan");

        attachmentName = findViewById(R.id.attachmentName);

        backArrow = findViewById(R.id.backArrow);
        arrow = findViewById(R.id.arrow);
        backImage = findViewById(R.id.backImage);
        download = findViewById(R.id.download);

        // With no stored language the default "" is used, which takes the non-Arabic branch.
        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        String selectedlanguage = sharedPreferences.getString("language", "");
        // For Arabic the arrow icon changes, and the back image is mirrored around its vertical
        // axis so it points the other way for right-to-left reading.
        if (selectedlanguage.equals("ar")){
            arrow.setImageResource(R.drawable.ic_left_arrow_grey);
            backImage.setRotationY(180);
        }else {
            arrow.setImageResource(R.drawable.ic_right_arrow);
        }
        // Saving runs through checkPermission, which either opens the picker directly or waits for
        // the permission answer.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        STORAGE_PERMISSION_CODE);
            }
        });

        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = this.getResources().getConfiguration().orientation;

        // The back arrow goes to the screen that matches activityName. The literal
        // "preApprovalTracking" is tested apart from the else-if chain that follows, and a name
        // that matches nothing leaves the arrow doing nothing.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivityName.equals("preApprovalTracking")){
                    Intent intent = new Intent(PdfActivity.this, PreApprovalTracking.class);
                    startActivity(intent);
                    finish();

                }

                // These names are compared with string resources, which resolve in the current
                // locale. The caller must therefore pass the localized text exactly as the
                // resource gives it, or no branch matches.
                if (getActivityName.equals(getResources().getString(R.string.table_of_benefits))) {
                    Intent intent = new Intent(PdfActivity.this, Benefits.class);
                    startActivity(intent);
                    finish();

                }else if (getActivityName.equals(getResources().getString(R.string.health_certificate))) {
                    Intent intent = new Intent(PdfActivity.this, HealthCertificate.class);
                    startActivity(intent);
                    finish();

                }
                else if (getActivityName.equals(getResources().getString(R.string.insurance_card))) {
                    Intent intent = new Intent(PdfActivity.this, InsuranceCard.class);
                    startActivity(intent);
                    finish();

                }
                else if (getActivityName.equals(getResources().getString(R.string.claim_tracking))) {
                    Intent intent = new Intent(PdfActivity.this, ClaimTracking.class);
                    startActivity(intent);
                    finish();

                }
                else if (getActivityName.equals(getResources().getString(R.string.claim_experience))) {
                    Intent intent = new Intent(PdfActivity.this, ClaimExperience.class);
                    startActivity(intent);
                    finish();

                }
                else if (getActivityName.equals("Privacy Notice")) {
                    // The first two privacy notice variants only close this screen and return to
                    // whatever started it.
                    finish() ;

                }
                else if (getActivityName.equals("Privacy Notice1")) {
                    finish() ;

                }
                else if (getActivityName.equals("Privacy Notice2")) {
                    // Only the third privacy notice variant opens RegisterActivity when the user
                    // goes back.
                    Intent intent = new Intent(PdfActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The dialog blocks the screen until a request callback dismisses it. Because it cannot be
        // cancelled, the user cannot leave while a request is still running.
        progressDialog = new ProgressDialog(this);
        // show() comes before setContentView. The dialog builds its default layout the first time
        // it is shown, which would replace a custom layout set any earlier.
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);
        // A transparent window background means only the loading_screen layout is visible, without
        // the dialog's default frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdfView = findViewById(R.id.pdfView);
        heding=findViewById(R.id.headingtittle);

        // Requests start here, after every view field they touch (pdfView, download,
        // progressDialog) has been assigned above.
        if (getActivityName.equals("preApprovalTracking")) {
            invokePreApprovalViewDetails();
            attachmentName.setText("Pre-Approvals Tracking");
        }

        // The three privacy notice names load the same document and look the same. They differ
        // only in what the back arrow does.
        if (getActivityName.equals("Privacy Notice")){
            heding.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            invokePrivacyNotice();
            attachmentName.setText("Privacy Notice");
        }
       else if (getActivityName.equals("Privacy Notice1")){
            heding.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            invokePrivacyNotice();
            attachmentName.setText("Privacy Notice");
        }
        else if (getActivityName.equals("Privacy Notice2")){
            heding.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            invokePrivacyNotice();
            attachmentName.setText("Privacy Notice");
        }


        // dependentTransIds has to be read from the "so" extra before invokeHealthApiOkHttp runs,
        // because that method reads the field to decide whether to add the dependentTransIds
        // parameter.
        if (getActivityName.equals(getResources().getString(R.string.health_certificate))) {
            heding.setText(getResources().getString(R.string.benefits));
            dependentTransIds=getIntent().getStringExtra("so");
            invokeHealthApiOkHttp();
            attachmentName.setText(getActivityName);
        }

        // The insurance card, claim experience, table of benefits and claim tracking names form
        // one else-if chain, so at most one of those four requests starts.
        if (getActivityName.equals(getResources().getString(R.string.insurance_card))) {
            heding.setText(getResources().getString(R.string.benefits));
            invokeInsuranceCardApiOkHttp();
            attachmentName.setText(getActivityName);
        }

        else if (getActivityName.equals(getResources().getString(R.string.claim_experience))) {
            heding.setText(getResources().getString(R.string.claims));
            invokeClaimExperienceApiOkHttp();
            attachmentName.setText(getActivityName);
        }

        else if (getActivityName.equals(getResources().getString(R.string.table_of_benefits))){
            heding.setText(getResources().getString(R.string.benefits));
             // This request uses empPolTransId, empPlan and empSubPlan exactly as they came from
             // the intent extras.
             invokeTableOfBenefitsApiOkHttp();

            attachmentName.setText(getActivityName);
        }

        else if (getActivityName.equals(getResources().getString(R.string.claim_tracking))) {
            heding.setText(getResources().getString(R.string.claims));
            invokeClaimTrackingViewApiOkHttp();
            attachmentName.setText(getActivityName);
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity. For the health certificate,
        // HealthCertificate is then started again, while every other name simply returns to the
        // previous screen.
        super.onBackPressed();
        if (getActivityName.equals(getResources().getString(R.string.health_certificate))) {
            Intent intent = new Intent(PdfActivity.this, HealthCertificate.class);
            startActivity(intent);
            finish();

        }
       else {
            finish();
        }
    }
    @Override
    public void onConfigurationChanged( Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = configuration.orientation;
        }
    }

    /**
     * Tapping download first ensures the storage permission, before Android 10 only: from then
     * on the legacy storage permission is never granted, and the picker needs none. If the
     * permission is already held or not needed, the system "create document" picker opens
     * directly. If not, the picker is deferred to onRequestPermissionsResult. getName becomes the
     * suggested file name, so it reflects whichever endpoint last stored a document.
     */
    public void checkPermission(String permission, int requestCode) {
        // Checking if permission is not granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                this, permission)
                == PackageManager.PERMISSION_DENIED) {
            // The picker does not open here. It opens later in onRequestPermissionsResult, and
            // only if the user grants the permission.
            ActivityCompat.requestPermissions(
                    this,
                    new String[] { permission },
                    requestCode);
        }
        else {
            // Request code 10 is the value onActivityResult checks, so the two must stay equal.
            Intent in = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            in.addCategory(Intent.CATEGORY_OPENABLE);
            in.setType("application/pdf");
            // If getName is still null, no title is suggested.
            in.putExtra(Intent.EXTRA_TITLE, getName);
            startActivityForResult(in, 10);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        // A denial, or an empty grantResults array from an interrupted request, falls through and
        // does nothing, with no message shown.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                // This repeats the picker launch in checkPermission, with the same MIME type,
                // title and request code 10.
                Intent in = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                in.addCategory(Intent.CATEGORY_OPENABLE);
                in.setType("application/pdf");
                in.putExtra(Intent.EXTRA_TITLE, getName);
                startActivityForResult(in, 10);


            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns RESULT_CANCELED and is ignored. data.getData() is the
        // document the picker just created.
        if (requestCode == 10 && resultCode == RESULT_OK){
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The bytes are copied in 4096-byte chunks. For a 10,000-byte PDF, read returns
                // 4096, 4096 and 1808, then -1, which stops the loop after three writes.
                byte[] buffer = new byte[4096];


                inputStream = new ByteArrayInputStream(getDownloadedContent);
                // This opens the picked document for writing through the content resolver, so the
                // app needs no file path or storage permission to write there.
                outputStream = getContentResolver().openOutputStream(data.getData());

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                }

                // flush pushes any buffered bytes out before the success dialog claims the file is
                // written.
                outputStream.flush();
                SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Success!")
                        .setContentText("File downloaded.")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                sDialog.show();
                sDialog.setCancelable(false);
                sDialog.setCanceledOnTouchOutside(false);
                Button button = sDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                button.setBackgroundResource(R.drawable.alert_box_corner_button);

            } catch (IOException e) {
                // The dialog shows the I/O error's own message. The copy stops at the failing
                // write.
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText(e.getLocalizedMessage())
                        .setConfirmText("OK")
                        .show();
            } finally {
                // Both streams are closed in the finally block whether the copy succeeded or not,
                // and any error while closing is dropped.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Writes body to a file named getName directly in the shared Downloads folder, using the same
     * chunked copy as onActivityResult. An IOException while opening or writing ends the method
     * with no dialog.
     */
    private void writeResponseBodyToDisk(byte[] body) {
        String destinationFilename = getName;
        // With getName "Claim_Tracking.pdf", the path becomes "<Downloads
        // folder>/Claim_Tracking.pdf". Any existing file with that name is overwritten by
        // FileOutputStream.
        File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+destinationFilename);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[4096];


            inputStream = new ByteArrayInputStream(body);
            outputStream = new FileOutputStream(destinationFile);

            while (true) {
                int read = inputStream.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);

            }

            outputStream.flush();
            SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Success!")
                    .setContentText("File downloaded.")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
            sDialog.show();
            sDialog.setCancelable(false);
            sDialog.setCanceledOnTouchOutside(false);
            Button button = sDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
            button.setBackgroundResource(R.drawable.alert_box_corner_button);

        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Requests the claim document for one claim, identified by the empTransId, polLobCode and
     * cbTransId extras, and loads it into the viewer. Unlike the member documents, this request
     * has no special 404 branch, so a 404 reaches the generic error path.
     */
    private void invokeClaimTrackingViewApiOkHttp() {
        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        // Connecting, writing and reading may each take up to five minutes before OkHttp reports a
        // timeout to onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();
        Uri.Builder builder = new Uri.Builder();
        // The whole address is set as the path, so toString() gives
        // "<address>?company=C&empTransId=E&polLobCode=L&code=T". Each value is percent-encoded by
        // appendQueryParameter.
        builder.encodedPath("https://www.api.medinsure.example/medical-mobile/v2/claims/print");
        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("empTransId", getEmpTransId);
        builder.appendQueryParameter("polLobCode", getPolLobCode);
        builder.appendQueryParameter("code", getCbTransId);

        // The company code is sent twice, once as a header and once as a query parameter.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();

        // enqueue returns at once, and OkHttp runs the callbacks below on its own worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                // onFailure reaches two branches, chosen by the exception's message text.
                // "Unauthorized" logs out. Any other failure, such as "Not Found", a timeout or a
                // DNS error, closes the progress dialog, shows the error and returns to
                // ClaimTracking.
                if (!"Unauthorized".equals(e.getMessage())) {
                    // The dialog and view changes must run on the UI thread, so they are posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(e.getLocalizedMessage())
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Confirming the error leaves this screen for
                                            // ClaimTracking.
                                            Intent intent = new Intent(PdfActivity.this, ClaimTracking.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });
                }
                else {
                    // The "Unauthorized" path deletes the named local database and reopens
                    // MainActivity directly from the callback thread.
                    deleteDatabase("New_Medicine_Remainder.DB");
                    Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {

                try {
                    // Any status outside 200–299 is turned into an IOException so that it reaches
                    // the catch below. A 404 with reason "Not Found" shows "404 Not Found".
                    if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                    // bytes() reads the whole body into memory and closes it. An error during that
                    // read also reaches the catch.
                    getDownloadedContent = response.body().bytes();
                    // The suggested save name is set at the same time as the content, so a later
                    // save pairs these bytes with this name.
                    getName = "Claim_Tracking.pdf";
                    runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                            .enableSwipe(true) // allows to block changing pages using swipe
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null)
                            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                            // spacing between pages in dp. To define spacing color, set view background
                            .spacing(0)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .load());

                    progressDialog.dismiss();

                } catch(IOException e) {
                    // The catch handles both HTTP status errors and body read errors. In either
                    // case the user ends up back on ClaimTracking.
                    e.printStackTrace();

                    runOnUiThread(() -> {
                    progressDialog.dismiss();
                    SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error!")
                            .setContentText(e.getLocalizedMessage())
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent(PdfActivity.this, ClaimTracking.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    errorDialog.show();
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                    Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                    button.setBackgroundResource(R.drawable.alert_box_corner_button);
                    });
                }
            }
        });

    }

    /**
     * Requests the member's health certificate and loads it into the viewer. The dependentTransIds
     * parameter is added only when onCreate found the "so" extra.
     */
    private  void invokeHealthApiOkHttp(){
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://www.api.medinsure.example/medical-mobile/v2/member/health-certificate");
        // The two branches differ only in the last parameter. With "so" set to D1, the query ends
        // "...&polLobCode=L&dependentTransIds=D1".
        if (dependentTransIds!= null){
            builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
            builder.appendQueryParameter("empTransId", getEmpTransId);
            builder.appendQueryParameter("polTransId", getPolTransId);
            builder.appendQueryParameter("polLobCode", getPolLobCode);
            builder.appendQueryParameter("dependentTransIds", dependentTransIds);
        }else {
            builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
            builder.appendQueryParameter("empTransId", getEmpTransId);
            builder.appendQueryParameter("polTransId", getPolTransId);
            builder.appendQueryParameter("polLobCode", getPolLobCode);

        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();
        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        // OkHttp rejects a null header value, so a userId must be stored under "TokenApi" before
        // this request is built.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A failure other than "Unauthorized" shows its message, and confirming returns to
                // Benefits.
                if (!"Unauthorized".equals(e.getMessage())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(e.getLocalizedMessage())
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });

                }
                else {
                    // The session path matches every other request method: it deletes the local
                    // database and opens MainActivity.
                    deleteDatabase("New_Medicine_Remainder.DB");
                    Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                // A 404 gets its own branch, whose dialog shows the server's response body text.
                // All other statuses go on to the isSuccessful check.
                int statusCode = response.code();
                if (statusCode == 404){
                    // The spinner is dismissed before the dialog is posted, so the error appears
                    // with no loading overlay.
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            // The error body is read inside the UI runnable. If that read fails,
                            // the read error's message becomes the dialog text.
                            try {
                                errorDialog.setContentText(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorDialog.setContentText(e.getLocalizedMessage());
                            }
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });


                }else {


                    try {
                        // Statuses other than 404 that are still not successful, such as 500, show
                        // "<code> <reason>" through the catch below.
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // Sets the name the save picker suggests for this document.
                        getName = "Health_Certificate.pdf";
                        runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null).scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load());
                        progressDialog.dismiss();

                    } catch(IOException e) {
                        e.printStackTrace();

                        runOnUiThread(() -> {
                        progressDialog.dismiss();
                        SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error!")
                                .setContentText(e.getLocalizedMessage())
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Unlike the failure and 404 paths, which go to Benefits,
                                        // this catch returns to HealthCertificate.
                                        Intent intent = new Intent(PdfActivity.this, HealthCertificate.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        errorDialog.show();
                        errorDialog.setCancelable(false);
                        errorDialog.setCanceledOnTouchOutside(false);
                        Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        });
                    }
                }

            }
        });
    }

    /**
     * Loads the privacy notice from a fixed address with no query. Only the company header is
     * sent, with no token and no userId, so the request does not depend on stored sign-in data.
     */
    public void invokePrivacyNotice() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();


        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.devapi.medinsure.example/medical-mobile/v2/member/privacy-notice")


                .addHeader("company", getString(R.string.company_code_header))
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                    // Failures use the same two branches as the other requests. A non-session
                    // failure leads to Benefits once confirmed.
                    if (!"Unauthorized".equals(e.getMessage())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                download.setEnabled(false);
                                download.setClickable(false);
                                SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error!")
                                        .setContentText(e.getLocalizedMessage())
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                errorDialog.show();
                                errorDialog.setCancelable(false);
                                errorDialog.setCanceledOnTouchOutside(false);
                                Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                button.setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });

                    }
                    else {
                        deleteDatabase("New_Medicine_Remainder.DB");
                        Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                int statusCode = response.code();
                // A 404 shows the response body text, and confirming it leads to Benefits.
                if (statusCode == 404){
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            try {
                                errorDialog.setContentText(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorDialog.setContentText(e.getLocalizedMessage());
                            }
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });


                }else {
                    // If reading the body fails, the read error is the dialog text. Confirming
                    // leads to HealthCertificate.
                    try {
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // Sets the name the save picker suggests for this document.
                        getName = "Privacy_Notice.pdf";
                        runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null).scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load());
                        progressDialog.dismiss();

                    } catch(IOException e) {
                        e.printStackTrace();

                        runOnUiThread(() -> {
                        progressDialog.dismiss();
                        SweetAlertDialog sAlertDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error!")
                                .setContentText(e.getLocalizedMessage())
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent(PdfActivity.this, HealthCertificate.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        sAlertDialog.show();
                        sAlertDialog.setCancelable(false);
                        sAlertDialog.setCanceledOnTouchOutside(false);
                        Button button = sAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        });
                    }
                }

            }
        });
    }

    /**
     * Requests the receipt for one pre-approval and loads it into the viewer. The refId and
     * customerCode extras identify which receipt.
     */
    public void invokePreApprovalViewDetails() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();

        // The extras are joined into the address as they are, without percent-encoding. refId R1
        // and customerCode P2 give ".../pre-approval/R1/receipt?providerId=P2".
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.medinsure.example/medical-mobile/v2/claims/pre-approval/"+getIntent().getStringExtra("refId")+"/receipt?providerId="+getIntent().getStringExtra("customerCode"))
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                // Non-session failures return to PreApprovalTracking once confirmed.
                if (!"Unauthorized".equals(e.getMessage())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(e.getLocalizedMessage())
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, PreApprovalTracking.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });

                }
                else {
                    deleteDatabase("New_Medicine_Remainder.DB");
                    Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                int statusCode = response.code();
                // This 404 dialog shows response.message(), the HTTP reason phrase such as "Not
                // Found", not the body. Under HTTP/2 the reason phrase can be empty.
                if (statusCode == 404){
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(response.message())
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, PreApprovalTracking.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });


                }else {
                    try {

                        // This path leaves getName unchanged, so the save picker suggests whatever
                        // name was set earlier.
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // The configurator is built from a stream on the callback thread. Only
                        // load() is posted to the UI thread.
                        InputStream stream = new ByteArrayInputStream(getDownloadedContent);
                        PDFView.Configurator configurator = pdfView.fromStream(stream)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH);
                        runOnUiThread(configurator::load);
                        progressDialog.dismiss();
                    }
                    catch (Exception e) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               progressDialog.dismiss();
                               SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                       .setTitleText("Error!")
                                       .setContentText(e.getLocalizedMessage())
                                       .setConfirmText("OK")
                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                           @Override
                                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                                               sweetAlertDialog.dismissWithAnimation();
                                               Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                               startActivity(intent);
                                               finish();
                                           }
                                       });
                               errorDialog.show();
                               errorDialog.setCancelable(false);
                               errorDialog.setCanceledOnTouchOutside(false);
                               Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                               button.setBackgroundResource(R.drawable.alert_box_corner_button);
                           }
                       });
                    }
                }

            }
        });
    }
    /**
     * Fetches the signed-in member's policy list from the login/me endpoint. For each entry it
     * starts a table-of-benefits request.
     */
    private void invokeTableApiOkHttp() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();
        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        // Verbose log marking that the request is starting.
        Log.v("invoke login","invoke");
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://www.api.medinsure.example/medical-mobile/v2/login/me")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();



        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                    // Failures behave as in the table-of-benefits request: a non-session error
                    // leads to Benefits, and "Unauthorized" logs out.
                    if (!"Unauthorized".equals(e.getMessage())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                download.setEnabled(false);
                                download.setClickable(false);
                                SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error!")
                                        .setContentText(e.getLocalizedMessage())
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                errorDialog.show();
                                errorDialog.setCancelable(false);
                                errorDialog.setCanceledOnTouchOutside(false);
                                Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                button.setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });

                    }
                    else {
                        deleteDatabase("New_Medicine_Remainder.DB");
                        Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {

                // The body must be a JSON array. Each element overwrites empPolTransId, empPlan
                // and empSubPlan and fires its own table-of-benefits request right away. With
                // several elements, the requests run concurrently and read these shared fields.
                // The last response to arrive decides getDownloadedContent and what the viewer
                // shows. A body that is not an array only prints the JSONException.
                String json=response.body().string();
                // The body has already been read as text, and no status check comes before
                // parsing.
                try {
                    JSONArray jSONArray = new JSONArray(json);
                    for(int i = 0; i < jSONArray.length(); i++) {
                        // Each element must be a JSON object; getJSONObject throws JSONException
                        // for anything else.
                        JSONObject jsonObject = jSONArray.getJSONObject(i);
                        // Pulling items from the array
                        empPolTransId = jsonObject.getString("empPolTransId");
                        // getString throws JSONException when a key is missing, which ends the
                        // loop. Requests already started for earlier elements keep running.
                        empPlan = jsonObject.getString("empPlan");
                        empSubPlan = jsonObject.getString("empSubPlan");
                        invokeTableOfBenefitsApiOkHttp();

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });


    }
    /**
     * The table-of-benefits request uses empPolTransId, empPlan and empSubPlan. These come first
     * from the intent extras of the same names, and are overwritten when
     * invokeTableApiOkHttp runs. Uri.Builder percent-encodes each value. For example, company X
     * and plan "A B" give "...?company=X&empPolTransId=..&empPlan=A%20B&empSubPlan=..".
     */
    private void invokeTableOfBenefitsApiOkHttp() {
        // The Authorization header and the three query values are the only user-specific inputs to
        // this request.
        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();
        Uri.Builder builder = new Uri.Builder();
        // The whole address is set as the path, and the four parameters are appended after it in
        // the order shown.
        builder.encodedPath("https://www.api.medinsure.example/medical-mobile/v2/member/table-of-benefit");
        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("empPolTransId", empPolTransId);
        builder.appendQueryParameter("empPlan", empPlan);
        builder.appendQueryParameter("empSubPlan", empSubPlan);

        // The request carries the company code in both a header and the query, plus the bearer
        // token.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                    // Non-session failures disable download and return to Benefits once confirmed.
                    if (!"Unauthorized".equals(e.getMessage())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                download.setEnabled(false);
                                download.setClickable(false);
                                SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error!")
                                        .setContentText(e.getLocalizedMessage())
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                errorDialog.show();
                                errorDialog.setCancelable(false);
                                errorDialog.setCanceledOnTouchOutside(false);
                                Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                button.setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });

                    }
                    else {
                        deleteDatabase("New_Medicine_Remainder.DB");
                        Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                int statusCode = response.code();
                // A 404 is reported with the response body text as the message. Any other error
                // status, such as 401 or 500, is reported with its code; a success goes to the
                // viewer.
                if (statusCode == 404){
                    // The spinner is dismissed before the dialog is posted, and the 404 body text
                    // becomes the dialog's message.
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            try {
                                errorDialog.setContentText(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorDialog.setContentText(e.getLocalizedMessage());
                            }
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });


                }else{
                    try {

                        // Non-2xx statuses other than 404 become an IOException with "<code>
                        // <reason>" and land in the catch below.
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // Sets the name the save picker suggests for this document.
                        getName = "Table_Of_Benefits.pdf";
                        runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load());
                        progressDialog.dismiss();
                    }
                    catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error!")
                                        .setContentText(e.getLocalizedMessage())
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                errorDialog.show();
                                errorDialog.setCancelable(false);
                                errorDialog.setCanceledOnTouchOutside(false);
                                Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                                button.setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Requests the member's insurance card and loads it into the viewer. It uses the same three
     * ids as the health certificate, with no dependents parameter.
     */
    public void invokeInsuranceCardApiOkHttp() {

        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        Uri.Builder builder = new Uri.Builder();
        // With company C and ids E, P and L, the query is
        // "?company=C&empTransId=E&polTransId=P&polLobCode=L".
        builder.encodedPath("https://www.api.medinsure.example/medical-mobile/v2/member/health-card");
        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("empTransId", getEmpTransId);
        builder.appendQueryParameter("polTransId", getPolTransId);
        builder.appendQueryParameter("polLobCode", getPolLobCode);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(5, TimeUnit.MINUTES) // write timeout
                .readTimeout(5, TimeUnit.MINUTES) // read timeout
                .build();


        // Like the health certificate request, this one sends the userId header, so a userId must
        // be stored under "TokenApi".
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization", "Bearer "+token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                // Every error path in this method leads to Benefits once confirmed.
                if (!"Unauthorized".equals(e.getMessage())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(e.getLocalizedMessage())
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });

                } else {
                    deleteDatabase("New_Medicine_Remainder.DB");
                    Intent intent = new Intent(PdfActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                int statusCode = response.code();
                // A 404 shows the response body text as the dialog message.
                if (statusCode == 404) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.setEnabled(false);
                            download.setClickable(false);
                            SweetAlertDialog errorDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            try {
                                errorDialog.setContentText(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorDialog.setContentText(e.getLocalizedMessage());
                            }
                            errorDialog.show();
                            errorDialog.setCancelable(false);
                            errorDialog.setCanceledOnTouchOutside(false);
                            Button button = errorDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                            button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        }
                    });


                } else {
                    try {

                        // Other non-2xx statuses are turned into an IOException with "<code>
                        // <reason>".
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // Sets the name the save picker suggests for this document.
                        getName = "Insurance_Card.pdf";
                        runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null).scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load());
                        progressDialog.dismiss();

                    } catch (IOException e) {
                        e.printStackTrace();

                        // After a failed read, the read error is the dialog text.
                        runOnUiThread(() -> {
                        progressDialog.dismiss();
                        SweetAlertDialog sAlertDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error!")
                                .setContentText(e.getLocalizedMessage())
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent(PdfActivity.this, Benefits.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        sAlertDialog.show();
                        sAlertDialog.setCancelable(false);
                        sAlertDialog.setCanceledOnTouchOutside(false);
                        Button button = sAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        });
                    }
                }

            }
        });
    }

    /**
     * Requests the claims experience document for the member ids and loads it into the viewer.
     * Unlike the other requests, a network failure here sends the request again.
     */
    public void invokeClaimExperienceApiOkHttp() {

        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        // callTimeout limits the whole call, from connecting through reading the body, to ten
        // minutes. The connect, read and write timeouts stay at OkHttp's ten-second defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(10, TimeUnit.MINUTES)
                .build();
        // With company C and ids E, P and L, the query is
        // "?company=C&empTransId=E&polTransId=P&polLobCode=L".
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://www.api.medinsure.example/medical-mobile/v2/member/claims-experience");
        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("empTransId", getEmpTransId);
        builder.appendQueryParameter("polTransId", getPolTransId);
        builder.appendQueryParameter("polLobCode", getPolLobCode);

        // Like the health certificate and insurance card requests, this one sends the userId
        // header, so a userId must be stored.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();

        // Any failure at all, whatever its message, sends the same request again at once, up to
        // three times; after that the loading dialog is closed and the error shown.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // claimExperienceRetries counts failures for this activity instance. At values 0,
                // 1 and 2 the comparison passes and a resend starts. At 3 it fails, so the fourth
                // failure in a row shows the error.
                if (claimExperienceRetries++ < 3) {
                    // Each resend rebuilds the client and request from the current fields and
                    // enqueues a new call from this callback thread.
                    invokeClaimExperienceApiOkHttp();
                    return;
                }
                // After the last failure the spinner is dismissed and the error shown. With no
                // confirm listener set, the user stays on this screen.
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error!")
                            .setContentText(e.getLocalizedMessage())
                            .setConfirmText("OK")
                            .show();
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {

                    try {
                        // A non-2xx status is not sent again. It becomes an IOException and goes
                        // straight to the fixed-text dialog below.
                        if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                        getDownloadedContent = response.body().bytes();
                        // Sets the name the save picker suggests for this document.
                        getName = "Claim_Experience.pdf";
                        runOnUiThread(() -> pdfView.fromBytes(getDownloadedContent)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load());
                        progressDialog.dismiss();
                    }
                    catch (IOException e) {

                        runOnUiThread(() -> {
                        progressDialog.dismiss();
                        // Every IOException here, whether from a bad status or a failed body read,
                        // shows the same fixed message instead of the exception's own text.
                        SweetAlertDialog sDialog = new SweetAlertDialog(PdfActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error!")
                                .setContentText("File not in PDF format or corrupted.")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming only closes the dialog, so the user stays on
                                        // this screen.
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                });
                        sDialog.show();
                        sDialog.setCancelable(false);
                        sDialog.setCanceledOnTouchOutside(false);
                        Button button = sDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
                        button.setBackgroundResource(R.drawable.alert_box_corner_button);
                        });
                        // The stack trace is printed after the dialog has been posted to the UI
                        // thread.
                        e.printStackTrace();
                    }


                }



        });

    }
}
