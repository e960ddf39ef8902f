/*
 * Builds the member picker from the stored policy JSON, listing the member and any dependants,
 * with their civil ids kept in a parallel list. Attachments live in four parallel lists that
 * addAttachment fills from onActivityResult and changeData trims. On submit the form is checked in
 * a fixed order. Only when every field is set, at least one file is attached and the policy has a
 * bank account number does it show a spinner and send the multipart request. The reply's
 * messageType picks a success dialog, whose OK returns to Claims, or an error dialog that keeps
 * the form. The static context is set in onCreate for the permission listeners, and
 * currentPhotoPath carries the camera file from launch to result.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.SideMenu.BankDetails;
import com.gartalin.devicebee.Variables.Constant;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Claim form: the member or a dependant, treatment date, provider, amount and at least one
 * attachment (camera or picked file), posted as multipart to claims/register. A member with no
 * bank account on file is sent to BankDetails first, which brings them back here after saving.
 */
public class ClaimsSubmission extends AppCompatActivity {
    /**
     * Also the request code for the camera launch and its result check; it must stay different
     * from REQUEST_PICK_FILE so onActivityResult can tell the two apart.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    // The code StoragePermissionListener starts the file picker with.
    static final int REQUEST_PICK_FILE = 10;

    // Read by the permission listeners for their toasts.
    public static Context context;

    ImageView backArrow;
    Spinner spinner, currencySpinner;
    TextView treatmentDate, attachFile;
    EditText providerName, amount;
    RecyclerView recyclerView;
    Button submitClaim;
    ProgressDialog progress;

    String token, Blang, status;
    JSONObject obj;
    /**
     * treatmentDateFormat stays null until a date is picked, and the submit check relies on that.
     * currentPhotoPath holds the newest camera file.
     */
    String getempTransId, getempPolTransId, treatmentDateFormat, currentPhotoPath;
    Uri photoURI;
    // Index 0 is the "Select Member*" placeholder, then the member, then the dependants.
    List<String> memberNames = new ArrayList<>();
    /**
     * Parallel to memberNames: the same index gives the civil id sent for that person, and index 0
     * holds null for the placeholder.
     */
    List<String> memberCivilIds = new ArrayList<>();

    // Parallel lists, one entry per attached file.
    List<AttachListData> addAttachedName = new ArrayList<>();
    List<String> fileName = new ArrayList<>();
    List<String> fileType = new ArrayList<>();
    List<byte[]> byteString = new ArrayList<>();
    AttachmentCustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claims_submission);
        // Set first so that the permission listeners can read it; each new instance's onCreate
        // replaces it.
        context = this;

        SharedPreferences savedDataPrefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = savedDataPrefs.getString("token", null);

        backArrow = findViewById(R.id.backArrow);
        spinner = findViewById(R.id.spinner);
        currencySpinner = findViewById(R.id.currency);
        treatmentDate = findViewById(R.id.treatmentDate);
        providerName = findViewById(R.id.providerName);
        amount = findViewById(R.id.amount);
        attachFile = findViewById(R.id.attachFile);
        recyclerView = findViewById(R.id.attachment_list);
        submitClaim = findViewById(R.id.submitClaim);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);
        String policy = "Active".equals(status)
                ? sharedPreferences.getString("active_object", null)
                : sharedPreferences.getString("in_active_object", null);
        // The placeholder goes in first so spinner positions line up with both lists. If parsing
        // fails before the member is added, only the placeholder remains, and submit stops at the
        // member warning every time.
        memberNames.add(getString(R.string.claims_select_member));
        memberCivilIds.add(null);
        try {
            obj = new JSONObject(policy);
            getempTransId = obj.getString("empTransId");
            getempPolTransId = obj.getString("empPolTransId");
            memberNames.add(obj.getString("empName"));
            memberCivilIds.add(civilIdOf(obj));
            // optJSONArray gives null for a missing or non-array dependants value, so a policy
            // without dependants lists only the member.
            JSONArray dependants = obj.optJSONArray("dependants");
            if (dependants != null) {
                for (int i = 0; i < dependants.length(); i++) {
                    JSONObject dependant = dependants.getJSONObject(i);
                    memberNames.add(dependant.getString("empName"));
                    memberCivilIds.add(civilIdOf(dependant));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> memberAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, memberNames);
        memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(memberAdapter);
        // The main member is preselected.
        if (memberNames.size() > 1) {
            spinner.setSelection(1);
        }

        ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(this, R.array.claims_currencies, android.R.layout.simple_spinner_item);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);

        // The adapter gets addAttachedName itself, so the rows it removes vanish from this list as
        // well, and changeData trims the other three lists.
        adapter = new AttachmentCustomAdapter(addAttachedName, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        backArrow.setOnClickListener(v -> backToClaims());

        treatmentDate.setOnClickListener(v -> {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // set keeps the current time of day; only the date is used. For example,
                    // dayOfMonth 5 and monthOfYear 2 store "05/03/" followed by the four-digit
                    // year, since monthOfYear counts from 0.
                    picked.set(year, monthOfYear, dayOfMonth);
                    treatmentDate.setText(new SimpleDateFormat("d MMM yyyy", Locale.US).format(picked.getTime()));
                    // The value sent is dd/MM/yyyy, as the policy dates are.
                    treatmentDateFormat = String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        attachFile.setOnClickListener(v -> {
            // The returned boolean is ignored: the chooser opens straight after the request,
            // whatever the answer.
            isStoragePermissionGranted();
            fileAttach();
        });

        submitClaim.setOnClickListener(v -> {
            // The checks run in this order and stop at the first failure, so only one warning
            // shows at a time. Position 0 is the placeholder.
            if (spinner.getSelectedItemPosition() < 1) {
                showWarning(R.string.claims_warning_member);
            } else if (treatmentDateFormat == null) {
                showWarning(R.string.claims_warning_date);
            } else if (providerName.getText().toString().trim().isEmpty()) {
                showWarning(R.string.claims_warning_provider);
                providerName.requestFocus();
            } else if (amount.getText().toString().trim().isEmpty()) {
                showWarning(R.string.claims_warning_amount);
                amount.requestFocus();
            } else if (byteString.isEmpty()) {
                showWarning(R.string.claims_warning_attachment);
            } else if (!hasBankAccount()) {
                // BankDetails returns to a new ClaimsSubmission after saving (or on back).
                Toast.makeText(this, getString(R.string.claims_update_bank), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ClaimsSubmission.this, BankDetails.class);
                intent.putExtra("bankDetails", "updateBankDetail");
                startActivity(intent);
                // finish() drops this form, so the fields and attachments entered so far are not
                // carried back.
                finish();
            } else {
                showLoader();
                invokeRegisterClaimApiOkHttp();
            }
        });
    }

    /**
     * The civil id of a member or dependant; like the Home tab, the member id stands in when the
     * civil id is missing or the text "null".
     */
    private String civilIdOf(JSONObject member) {
        // The "null" fallback folds a missing key and a JSON null into one check. For example,
        // empCivilId null with empMemberId "M12" gives "M12"; with both missing the result is
        // empty.
        String civilId = member.optString("empCivilId", "null");
        if (civilId.equals("null") || civilId.isEmpty()) {
            civilId = member.optString("empMemberId");
        }
        return civilId;
    }

    /**
     * The account number BankDetails prefills from (empBankAcNo) counts as "on file" unless it is
     * missing, empty or the text "null".
     */
    private boolean hasBankAccount() {
        // obj stays null when the policy JSON failed to parse, and that counts as no account.
        String account = obj == null ? "" : obj.optString("empBankAcNo", "").trim();
        return !account.isEmpty() && !account.equals("null");
    }

    public boolean isStoragePermissionGranted() {
        // Below API 23, permissions are granted at install, so true is returned without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // All three are requested together whenever any one is missing; false means the
                // answer arrives later through the permission callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The camera / file chooser; each choice is handled by its permission listener.
     */
    public void fileAttach() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content root is passed only so that the inflated layout gets proper layout params;
        // false leaves attaching to the builder.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.showdialog, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // The window exists once create() has run, so the background is set before show().
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        alertDialog.show();

        alertDialog.findViewById(R.id.ic_camera).setOnClickListener(new CameraPermissionListener(this, alertDialog));
        alertDialog.findViewById(R.id.ic_gallery).setOnClickListener(new StoragePermissionListener(this, alertDialog));
        // This button only closes the chooser.
        alertDialog.findViewById(R.id.submit).setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Opens the camera with a FileProvider Uri of a new file in the app's pictures folder; the
     * photo is read back from currentPhotoPath in onActivityResult.
     */
    public void dispatchTakePictureIntent() throws URISyntaxException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If the temp file cannot be created, the camera is not started and no message is shown.
        if (photoFile != null) {
            // getUriForFile throws IllegalArgumentException unless this authority names a
            // FileProvider that is set up to serve the pictures folder.
            photoURI = FileProvider.getUriForFile(this, "com.gartalin.devicebee.qlm.fileprovider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp keeps names apart, and createTempFile adds its own random part between
        // prefix and suffix, so two photos in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Overwritten by every photo, and read in onActivityResult, so only the newest camera file
        // is attached.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here without adding anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_PICK_FILE && data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = FileUtilsCustom.getPath(this, uri);
                byte[] bytes;
                // A path that the app can read is loaded straight from disk; otherwise the bytes
                // come from the content resolver's stream for the Uri.
                if (path != null && new File(path).canRead()) {
                    bytes = FileUtils.readFileToByteArray(new File(path));
                } else {
                    InputStream in = getContentResolver().openInputStream(uri);
                    bytes = IOUtils.toByteArray(in);
                    in.close();
                }
                String name = displayNameOf(uri, path);
                // The MIME type comes from the provider first and is otherwise guessed from the
                // file name; if both fail, addAttachment falls back to application/octet-stream.
                String type = getContentResolver().getType(uri);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromName(name);
                }
                addAttachment(name, type, bytes);
            } else if (requestCode == REQUEST_TAKE_PHOTO && currentPhotoPath != null) {
                File file = new File(currentPhotoPath);
                addAttachment(file.getName(), "image/jpeg", FileUtils.readFileToByteArray(file));
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            showDialog(SweetAlertDialog.ERROR_TYPE, "Error!", "File is not Valid", false);
        }
    }

    private String displayNameOf(Uri uri, String path) {
        // For content Uris the provider's DISPLAY_NAME is preferred, which gives the user's file
        // name rather than an id-like last segment. The cursor is closed on every way out.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Otherwise the name is taken from the file path, and failing that from the Uri's last
        // segment.
        if (path != null) {
            return new File(path).getName();
        }
        return uri.getLastPathSegment();
    }

    /**
     * All four lists get one entry in the same call, which keeps their indexes aligned for
     * changeData and the request loop.
     */
    private void addAttachment(String name, String type, byte[] bytes) {
        fileName.add(name);
        fileType.add(type == null ? "application/octet-stream" : type);
        byteString.add(bytes);
        addAttachedName.add(new AttachListData(name, R.drawable.ic_doc_attachment));
        adapter.notifyDataSetChanged();
        attachFile.setText(getString(R.string.claims_attach_more));
    }

    /**
     * Called by AttachmentCustomAdapter after it removed the row at pos from the shown list.
     */
    public void changeData(String fileName, int pos) {
        // The bounds check keeps a stale position from throwing. The parameter hides the fileName
        // list, which is why that list is reached through this.
        if (pos < byteString.size()) {
            this.fileName.remove(pos);
            fileType.remove(pos);
            byteString.remove(pos);
        }
        // With nothing left, the button text goes back to its first-attachment label.
        if (byteString.isEmpty()) {
            attachFile.setText(getString(R.string.claims_attach_files));
        }
    }

    public void invokeRegisterClaimApiOkHttp() {
        // One index reads both parallel lists; the submit checks guarantee it is at least 1.
        int selected = spinner.getSelectedItemPosition();
        JSONObject params = new JSONObject();
        try {
            params.put("company", getString(R.string.company_code_header));
            params.put("empTransId", getempTransId);
            params.put("polTransId", getempPolTransId);
            params.put("civilId", memberCivilIds.get(selected));
            params.put("memberName", memberNames.get(selected));
            params.put("treatmentDate", treatmentDateFormat);
            params.put("providerName", providerName.getText().toString().trim());
            params.put("amount", amount.getText().toString().trim());
            params.put("currency", currencySpinner.getSelectedItem().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The JSON goes as a text part named data. Each file follows as its own part named
        // attachments, with its file name and MIME type, in the order attached.
        builder.addFormDataPart("data", params.toString());
        for (int j = 0; j < byteString.size(); j++) {
            builder.addFormDataPart("attachments", fileName.get(j),
                    RequestBody.create(MediaType.parse(fileType.get(j)), byteString.get(j)));
        }

        // Long timeouts give room for large uploads; each request builds its own client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        Request request = new Request.Builder()
                .url(Constant.RegisterClaim)
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    progress.dismiss();
                    showDialog(SweetAlertDialog.ERROR_TYPE, "Error!", getString(R.string.claims_try_again), false);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, while parsing and dialogs run on the UI
                // thread after the spinner is dismissed.
                final String res = response.body().string();
                runOnUiThread(() -> {
                    progress.dismiss();
                    try {
                        JSONObject reply = new JSONObject(res);
                        String message = reply.optString("message");
                        // Only messageType "S" counts as success. A missing type or any other
                        // value shows the server's message as an error, and that message is empty
                        // when the reply has none.
                        if (reply.has("messageType") && reply.getString("messageType").equals("S")) {
                            showDialog(SweetAlertDialog.SUCCESS_TYPE, "Success!", message, true);
                        } else {
                            showDialog(SweetAlertDialog.ERROR_TYPE, "Error!", message, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object, such as an HTML error page, falls back
                        // to the general try-again text.
                        showDialog(SweetAlertDialog.ERROR_TYPE, "Error!", getString(R.string.claims_try_again), false);
                    }
                });
            }
        });
    }

    private void showWarning(int messageRes) {
        showDialog(SweetAlertDialog.WARNING_TYPE, "Warning!", getString(messageRes), false);
    }

    /**
     * A SweetAlert with an OK button; with backOnOk, OK returns to the Claims menu.
     */
    private void showDialog(int type, String title, String content, final boolean backOnOk) {
        SweetAlertDialog pDialog = new SweetAlertDialog(ClaimsSubmission.this, type)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        if (backOnOk) {
                            backToClaims();
                        }
                    }
                });
        pDialog.show();
        // The dialog cannot be dismissed by back or by an outside touch, so OK is the only way out
        // and the backOnOk route is always taken on success.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
    }

    public void showLoader() {
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Blocking cancel keeps the form from being changed or sent twice while the request runs.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Back to the Claims menu, clearing this screen and any BankDetails stacked above Claims.
     */
    private void backToClaims() {
        Intent intent = new Intent(ClaimsSubmission.this, Claims.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route as the arrow, so Claims is reused instead of exposing
        // whatever lies below this screen.
        backToClaims();
    }

    @Override
    protected void onDestroy() {
        // progress is null when no claim was sent; otherwise a running spinner is closed with the
        // activity.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
