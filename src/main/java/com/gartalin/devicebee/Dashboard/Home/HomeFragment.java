/*
 * Builds the member's dashboard home screen. onCreateView reads the bearer token and the stored
 * policy JSON from shared preferences, then fills the name, expiry date, photo and service menu
 * while OkHttp calls run in the background. The login-me call rewrites the "store_details"
 * preferences from the member's policy list. The notifications call sets the bell badge, the
 * consent call may open the GDPR sheet, and the claims call fills a horizontal list of the latest
 * claims. Callbacks reach views only through runOnUiThread on the saved context, and a cropped
 * profile photo is re-encoded, uploaded as a multipart form and cached per civil id as Base64.
 */
package com.gartalin.devicebee.Dashboard.Home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.gartalin.devicebee.AppController;
import com.gartalin.devicebee.Dashboard.Home.BottomPopUp.GdprDataInformation;
import com.gartalin.devicebee.Dashboard.Home.BottomPopUp.GdprFragment;
import com.gartalin.devicebee.Login.LoginActivity;
import com.gartalin.devicebee.Notification.NotificationActivity;
import com.gartalin.devicebee.PolicyStatus.PolicyStatusActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.SideMenu.SideMenu;
import com.gartalin.devicebee.Variables.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Most fields hold views or member and policy values parsed once in onCreateView; the network
 * callbacks and the upload read those values later, so they must be set before any request is
 * built.
 */
public class HomeFragment extends Fragment {
    LinearLayout notiLayout;
    /**
     * reimbClaimYn starts as "1", so the Claims entry appears in the menu unless the stored policy
     * JSON is parsed and gives another value. civilId is both the photo cache key and the id sent
     * with the photo requests.
     */
    String msg,empName,getempTransId,getempPolTransId,dfltCountry, polToDt, polLobCode,empPoBox,subEmpAddr01,subEmpEmailId,
            subEmpMobileNo,subEmpCity,getempPolTranSrNo,civilId,reimbClaimYn = "1",status,passID,setType,lang,Blang,lang_en,lang_ar;
    PorterShapeImageView profileimg;
    TextView userName, expiryDate, updateLayout,switchPolicy;
    CardView claimCard,remainder_card,cardView;
    ImageView menuImage;
    LinearLayout menuLayout, linearLayouttop, recycleLayout,card_notification,updateLayoutText, imgbell;
    RecyclerView recyclerView,noti_recylcerview;
    String getResult,byteString,fileType,res;
    ProgressDialog progress,progressDialog;
    /**
     * Stays 0 unless the policy's polDataAccessCnt is a number; any nonzero value makes
     * onCreateView fetch consent details.
     */
    int dataAccessCount ;
    Context context;
    ImageView closeImage,closeImage2;
    TextView notificationCount ;
    /**
     * Static and shared with other classes; onCreateView replaces it with an empty list before the
     * consent call appends to it, so rows from an earlier screen do not carry over.
     */
    public static List<GdprDataInformation> list;
    DashboardNotiCustomAdapter adapter;
	/**
	 * Rebuilt from scratch by each claimData call and handed to the claim card adapter.
	 */
	private List<DashboardNotiCardListData> all_notificationList;
	LinearLayout updateLinearLayout;
	JSONObject member;
	private String token;
	String displayName;
	/**
	 * JPEG bytes of the last cropped photo, filled in onActivityResult and read by the upload
	 * request and by its success dialog.
	 */
	private byte[] store;
    /**
     * Unread notification count, written on the OkHttp thread and read in the runnable posted
     * after the counting loop ends.
     */
    int count=0;
    private static Locale myLocale;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The token and policy values are read before any request is sent, because every request
        // builder below reads these fields.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Reset before invokeDataInformation appends consent rows, so the all-consented check sees
        // only this screen's rows.
        list = new ArrayList<>();
        context = v.getContext();
        progressDialog = new ProgressDialog(getContext());
        // The loader stays up until the login-me call answers or fails, or until onDestroy
        // dismisses it.
        showLoader();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "TokenApi", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
        
        // Both calls are queued before the views below are looked up. Their UI work is posted with
        // runOnUiThread from an OkHttp thread, and onCreateView holds the main thread, so those
        // runnables run only after it returns and the views are set.
        invokeLoginMeApi();

        invokeNotificationApiOkHttp();


        notiLayout=v.findViewById(R.id.notiLayout);
        profileimg = v.findViewById(R.id.profileimg);
        expiryDate=v.findViewById(R.id.expiryDate);
        switchPolicy=v.findViewById(R.id.switchPolicy);
        SharedPreferences storeDetails =  getContext().getSharedPreferences("store_details",Context.MODE_PRIVATE);
        // "true" shows the switch-policy link and "false" or a missing value hides it. Any other
        // text keeps the visibility given in the layout.
        String multiple_policy = storeDetails.getString("multiple_policy",null);
        if(multiple_policy!=null){
            if(multiple_policy.equals("true")){
                switchPolicy.setVisibility(View.VISIBLE);
            }
            else if(multiple_policy.equals("false")){
                switchPolicy.setVisibility(View.GONE);
            }
        }
        else{
            switchPolicy.setVisibility(View.GONE);
        }
        SharedPreferences languagePrefs = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
        Blang = languagePrefs.getString("language", "");
        // Arabic only changes the link's gravity; both branches apply the stored language through
        // changeLocale.
        if(Blang.equals("ar")) {
            switchPolicy.setGravity(Gravity.CENTER_HORIZONTAL);
            changeLocale();
        }
        else {
            changeLocale();
        }
        // "Active" reads the active_object preference and any other status reads in_active_object.
        // Both branches then parse the same member fields.
        status = storeDetails.getString("policy_status",null);
        if(status.equals("Active")) {
            String get_active_object = storeDetails.getString("active_object",null);
            try {
                 member = new JSONObject(get_active_object);
                empName = member.getString("empName");
                 getempTransId = member.getString("empTransId");
                 getempPolTransId = member.getString("empPolTransId");
                 getempPolTranSrNo = member.getString("empPolTranSrNo");
                JSONObject policy = member.getJSONObject("policy");
                polToDt = policy.getString("polToDt");
                polLobCode = policy.getString("polLobCode");
                reimbClaimYn = policy.getString("reimbClaimYn");
                // org.json getString returns the text "null" for a JSON null, which is why that
                // text is compared. For a null, dataAccessCount keeps 0.
                String data_access_cnt = policy.getString("polDataAccessCnt");
                if (!data_access_cnt.equals("null"))
                    dataAccessCount = Integer.parseInt(data_access_cnt);

                SharedPreferences photoCache = getContext().getSharedPreferences("Details", MODE_PRIVATE);

                // The cache key is empCivilId. If that value is the text "null", empMemberId is
                // used when present; without empCivilId the key is the empty string.
                if (member.has("empCivilId")) {
                    civilId = member.getString("empCivilId");
                    if (civilId.equalsIgnoreCase("null")) {
                        if (member.has("empMemberId")) {
                            civilId = member.getString("empMemberId");
                            Log.v("MEMBERID_____", civilId);
                        }
                    }
                } else {
                    civilId = "";
                }
                // A cached photo is decoded from Base64 and downsampled for a 100 by 100 target;
                // with no cached entry the photo is fetched, and that fetch writes the cache.
                String getImage = photoCache.getString(civilId, "");
                if (getImage.equals("")) {
                    invokeImageApiOkHttp();
                } else {
                    byte[] photoBytes = Base64.decode(getImage, Base64.DEFAULT);
                    profileimg.setImageBitmap(decodeSampledBitmapFromResource(photoBytes, 100, 100));
                }
                // Turns the dd/MM/yyyy policy end date into day, English short month and year,
                // placed after the localized expiry label.
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                String formattedDate = targetFormat.format(originalFormat.parse(polToDt));
                expiryDate.setText(getString(R.string.insurance_expires_on) + " " + formattedDate);
            } catch (JSONException | ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        else{
            // Same parsing as the active branch, read from the inactive policy object.
            String get_in_active_object = storeDetails.getString("in_active_object",null);
            try {
                 member = new JSONObject(get_in_active_object);
                 empName = member.getString("empName");
                 getempTransId = member.getString("empTransId");
                 getempPolTransId = member.getString("empPolTransId");
                 getempPolTranSrNo = member.getString("empPolTranSrNo");
                JSONObject policy = member.getJSONObject("policy");
                polToDt = policy.getString("polToDt");
                polLobCode = policy.getString("polLobCode");
                reimbClaimYn = policy.getString("reimbClaimYn");
                String data_access_cnt = policy.getString("polDataAccessCnt");
                if (!data_access_cnt.equals("null"))
                    dataAccessCount = Integer.parseInt(data_access_cnt);
                SharedPreferences photoCache = getContext().getSharedPreferences("Details", MODE_PRIVATE);

                if (member.has("empCivilId")) {
                    civilId = member.getString("empCivilId");
                    if (civilId.equalsIgnoreCase("null")) {
                        if (member.has("empMemberId")) {
                            civilId = member.getString("empMemberId");
                            Log.v("MEMBERID_____", civilId);
                        }
                    }
                } else {
                    civilId = "";
                }
                String getImage = photoCache.getString(civilId, "");
                if (getImage.equals("")) {
                    invokeImageApiOkHttp();
                    // Dismisses a loader that showProgress() may have opened. It is null unless
                    // showProgress() ran.
                    if (progress != null)
                        progress.dismiss();
                } else {
                    // Same cache hit path as above: Base64 text back to bytes, then a downsampled
                    // bitmap.
                    byte[] photoBytes = Base64.decode(getImage, Base64.DEFAULT);
                    profileimg.setImageBitmap(decodeSampledBitmapFromResource(photoBytes, 100, 100));
                }
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                String formattedDate = targetFormat.format(originalFormat.parse(polToDt));
                expiryDate.setText(getString(R.string.insurance_expires_on) + " " + formattedDate);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The consent call runs only when the policy reported a nonzero data access count.
        if(dataAccessCount!=0)
        {
            invokeDataInformation();
        }
        // Uses the transaction ids parsed above, so it must stay after the policy parsing.
        invokeClaimCards();

        closeImage= v.findViewById(R.id.closeImage);
       menuLayout = v.findViewById(R.id.menuLayout);
        claimCard = v.findViewById(R.id.claimCard);
        linearLayouttop = v.findViewById(R.id.linearLayouttop);
        recycleLayout = v.findViewById(R.id.recycleLayout);
        recyclerView = v.findViewById(R.id.homerecyclerView);
        noti_recylcerview=v.findViewById(R.id.noti_recylcerview);
        userName=v.findViewById(R.id.userName);
        imgbell = v.findViewById(R.id.imgbell);
        notificationCount = v.findViewById(R.id.counttext);
        // The badge stays hidden until the notifications call counts at least one unread item.
        notificationCount.setVisibility(View.GONE);
        // Rewraps the layout text in an underline span that covers its full length, from 0 to
        // content.length().
        SpannableString content = new SpannableString(switchPolicy.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        switchPolicy.setText(content);
        switchPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PolicyStatusActivity.class);
                startActivity(intent);
            }
        });
        imgbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
            }
        });
      // isStoragePermissionGranted requests storage and camera access when any is missing, and the
      // crop screen is launched in the same tap.
      profileimg.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          isStoragePermissionGranted();
        CropImage.activity().start(getActivity());
          }
      });
      // titleCaseConversion uses java.util.stream, which needs API 24, so older devices keep the
      // layout's name text.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	    	   String name = titleCaseConversion(empName);
		       userName.setText(name);
		    }

        // Opens the side menu and finishes the host activity, so the dashboard is not left under
        // the menu.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SideMenu.class);
                context.startActivity(intent);
                getActivity().finish();
            }
        });

        // A reimbursement flag of "1" gives four entries with Claims second. Any other value gives
        // three, without Claims.
        if (reimbClaimYn.equals("1")) {
            HomeListData[] myListData = new HomeListData[]{
                    new HomeListData(getString(R.string.benefits), getString(R.string.view_your_benefit_limits_here), R.drawable.ic_benefits),
                    new HomeListData(getString(R.string.claims), getString(R.string.view_your_claims_here), R.drawable.ic_claims),
                    new HomeListData(getString(R.string.provider_search), getString(R.string.locate_your_medical_assistance_providers), R.drawable.ic_provider_search),
                    new HomeListData(getString(R.string.pre_approval_tracking), getString(R.string.view_pre_approval_tracking_here), R.drawable.ic_pre_approval_tracking)};

            // The decoration only calls super.onDraw, so it draws nothing beyond the default.
            RecyclerView.ItemDecoration itemDecoration = new
                    RecyclerView.ItemDecoration() {
                        @Override
                        public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.onDraw(c, parent, state);
                        }
                    };
            recyclerView.addItemDecoration(itemDecoration);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            HomeCustomAdapter homeAdapter = new HomeCustomAdapter(myListData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(homeAdapter);
        } else {
            // Same list and layout setup as above, with the Claims entry left out.
            HomeListData[] myListData = new HomeListData[]{
                    new HomeListData(getString(R.string.benefits), getString(R.string.view_your_benefit_limits_here), R.drawable.ic_benefits),
                    new HomeListData(getString(R.string.provider_search), getString(R.string.locate_your_medical_assistance_providers), R.drawable.ic_provider_search),
                    new HomeListData(getString(R.string.pre_approval_tracking), getString(R.string.view_pre_approval_tracking_here), R.drawable.ic_pre_approval_tracking)};

            RecyclerView.ItemDecoration itemDecoration = new
                    RecyclerView.ItemDecoration() {
                        @Override
                        public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.onDraw(c, parent, state);
                        }
                    };
            recyclerView.addItemDecoration(itemDecoration);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            HomeCustomAdapter homeAdapter = new HomeCustomAdapter(myListData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(homeAdapter);
        }

        return v;

    }


    /**
     * Reads the language preference again and makes it the JVM default locale. It then writes it
     * into the resources configuration with a matching layout direction, so "ar" gives
     * right-to-left layout and Arabic strings for later getString calls. The new configuration is
     * passed straight to this fragment's onConfigurationChanged.
     */
    private void changeLocale() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        String Blang = sharedPreferences.getString("language", "");
        myLocale = new Locale(Blang);//Set Selected Locale
        Locale.setDefault(myLocale);//set new locale as default
        Configuration config = new Configuration();
        config.locale = myLocale;
        config.setLayoutDirection(new Locale(Blang));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        onConfigurationChanged(config);
    }

    /**
     * Capitalizes the first letter of each space-separated word and lowercases the rest, so "hELLO
     * wORLD" becomes "Hello World". Blank input gives "", and a single character is uppercased.
     * split(" ") keeps empty words between repeated spaces, so "a  b" becomes "A  B" and only the
     * outer spaces are trimmed.
     */
    private static String titleCaseConversion(String input) {
		  if (StringUtils.isBlank(input)) {
		            return "";
		        }

		        if (StringUtils.length(input) == 1) {
		            return input.toUpperCase();
		        }

		        StringBuffer titleCase = new StringBuffer(input.length());

		        Stream.of(input.split(" "))
		                .forEach(word -> {
		                    if (word.length() > 1) {
		                        titleCase.append(word.substring(0, 1)
		                                .toUpperCase())
		                                .append(word.substring(1)
		                                        .toLowerCase());
		                    } else {
		                        titleCase.append(word.toUpperCase());
		                    }
		                    titleCase.append(" ");
		                });
		        return StringUtils.trim(titleCase.toString());
    }

    /**
     * On API 23 and later it returns true only when write storage, read storage and camera are all
     * granted. Otherwise it asks for all three under request code 1 and returns false, because the
     * user's answer arrives later. Older versions grant these at install, so it returns true.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && permissions.length == grantResults.length) {
                for(int i=0; i< permissions.length; i++){
                    final int grantResult;
                    grantResult = grantResults[i];

                }
            }
        }
    }

    /**
     * Handles the crop result: it reads the cropped image, stores it as JPEG, finds a display name
     * and starts the upload. Any exception on the way shows a dialog instead of uploading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, as on a cancelled crop, is ignored.
        if (data != null) {
            try {
                // Throws if the crop result holds no URI, which lands in the catch below and shows
                // the error dialog.
                Uri result = CropImage.getActivityResult(data).getUri();
                setType = getMimeType(result);
                try {
                    // Decoding and re-encoding as JPEG at quality 90 turns any image type the
                    // cropper returns into one format. An IOException here leaves store holding
                    // any earlier photo.
                    InputStream is = getActivity().getContentResolver().openInputStream(result);
                    byte[] inputData = getBytes(is);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    store = baos.toByteArray();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // content URIs take the provider's DISPLAY_NAME column and file URIs take the last
                // path segment. Other schemes keep the previous displayName.
                if (result.toString().startsWith("content://")) {
                    try (Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                } else if (result.toString().startsWith("file://")) {
                    displayName = new File(result.getPath()).getName();
                }
                invokeImageUpdateMemberApiOkHttp();
            } catch (Exception e) {
            	 // The dialog can't be dismissed by tapping outside or by back. Confirming
            	 // finishes the host activity and starts it again with its own intent.
            	 SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
            			    .setTitleText("Error!")
            			    .setContentText("File is not Valid")
            			    .setConfirmText("OK")
            			    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            			        @Override
            			        public void onClick(SweetAlertDialog sDialog) {
            			            sDialog.dismissWithAnimation();
            			            getActivity().finish();
            			            startActivity(getActivity().getIntent());
            			        }
            			    });
            			pdialog.show();
                pdialog.setCancelable(false);
                pdialog.setCanceledOnTouchOutside(false);
    			 pdialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);

            }
        }
    }
    /**
     * Despite its name it returns a file extension. For content URIs the provider's MIME type is
     * mapped to an extension, so "image/jpeg" gives "jpg"; other URIs take the extension from the
     * file path.
     */
    public String getMimeType(Uri uri) {
        String mimeType = "";
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getActivity().getContentResolver();
            mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri
                    .fromFile(new File(uri.getPath())).toString());

        }

        return mimeType;
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and returns all bytes in one
     * array. Closing the stream is left to the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Posts company, policy and member transaction ids as JSON. A 200 reply holding a non-empty
     * JSON array is shown as claim cards.
     */
    private void invokeClaimCards() {
        final JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("company", getResources().getString(R.string.company_code_header));
            requestObj.put("polTransId", getempPolTransId);
            requestObj.put("empTransId", getempTransId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, requestObj.toString());

        Request request = new Request.Builder()
                .url("https://www.api.insurer-apps.example/medical-mobile/v2/claims/latestes")
                .addHeader("Content-Type", " application/json")
                .addHeader("company",getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed. A body that is not a JSON array leaves json null, so
                // nothing is shown.
                if (response.code() == 200) {
                    final String res = response.body().string();
                    JSONArray json = null;
                    try {
                        json = new JSONArray(res);
                    } catch (JSONException | NullPointerException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if(json != null && json.length()!=0) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // claimData itself posts to the UI thread again; called from here
                                // that inner post runs at once, since it is already on the UI
                                // thread.
                                claimData(res);
                            }
                        });
                    }
                }
                else {
                    // Any other status code opens the login screen.
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Takes the member's policy array from login-me and fills AppController.gdprDependentDetail
     * with each policy holder and each dependant, with the three flags set to "0". It then keeps
     * the stored multiple_policy flag in step with the array size.
     */
    private void checkData(String res) {
        try {
            AppController.gdprDependentDetail =new ArrayList<>();
            JSONArray jsonArray = new JSONArray(res);
            for(int i = 0; i< jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                    AppController.gdprDependentDetail.add(new GdprDataInformation(entry.getString("empCivilId"), entry.getString("empMemberId"), entry.getString("empName"), entry.getString("empEmailId"), "0", "0", "0",entry.getString("empMobileNo")));
                    // An entry without a dependants array throws here, which ends the method with
                    // a partial list and no preference writes.
                    JSONArray dependants = entry.getJSONArray("dependants");
                    for(int j = 0; j< dependants.length(); j++) {
                        JSONObject dependant = dependants.getJSONObject(j);
                        AppController.gdprDependentDetail.add(new GdprDataInformation(dependant.getString("empCivilId"), dependant.getString("empMemberId"), dependant.getString("empName"), dependant.getString("empEmailId"), "0", "0", "0",dependant.getString("empMobileNo")));
                    }
            }
            Log.v("array_length_dash","before length : "+jsonArray.length());
            // With more than one policy and a stored flag of "false", the flag is set to "true"
            // and the policy chooser opens. For example, two policies and "false" flip the flag
            // and start PolicyStatusActivity. A null or "true" flag is left as it is.
            if (jsonArray.length() > 1) {
                SharedPreferences storeDetails =  context.getSharedPreferences("store_details", Context.MODE_PRIVATE);
                String multiplePolicy = storeDetails.getString("multiple_policy",null);
                if(multiplePolicy!=null && multiplePolicy.equals("false")) {
                    SharedPreferences.Editor prefEditor = context.getSharedPreferences("store_details", Context.MODE_PRIVATE).edit();
                    prefEditor.putString("multiple_policy", "true");
                    prefEditor.commit();
                    context.startActivity(new Intent(context, PolicyStatusActivity.class));
                }
            }
            else  {
                // With zero or one policy the flag becomes "false". The single policy, if any,
                // becomes the stored active object with status "Active", and onCreateView reads
                // these preferences when the fragment is next created.
                SharedPreferences.Editor prefEditor1 = context.getSharedPreferences("store_details", Context.MODE_PRIVATE).edit();
                prefEditor1.putString("multiple_policy", "false");
                prefEditor1.commit();
                for(int j=0;j< jsonArray.length();j++) {
                    JSONObject member = jsonArray.getJSONObject(j);
                    SharedPreferences.Editor prefEditor = context.getSharedPreferences("store_details", Context.MODE_PRIVATE).edit();
                    prefEditor.putString("active_object", String.valueOf(member));
                    prefEditor.putString("policy_status", "Active");
                    prefEditor.putString("multiple_policy", "false");
                    prefEditor.commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the member's notifications and counts those whose mnReadYn is "0". The BASIC
     * interceptor logs each request and response line.
     */
    public void invokeNotificationApiOkHttp() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

SharedPreferences sharedPreferences = context.getSharedPreferences(
        "TokenApi", Context.MODE_PRIVATE);
// The userId saved with the token goes in a header, as in the other member calls.
String user_id = sharedPreferences.getString("userId", null);

        Request request = new Request.Builder()
                .url("https://www.api.insurer-apps.example/medical-mobile/v2/member/notifications")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", user_id)
                .addHeader("Authorization", "Bearer " + this.token)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked. A body that is not a JSON array throws
                // JSONException, and the badge stays hidden.
                final String res = response.body().string();
                // Reset on each response, so the badge shows this reply's count only.
                count = 0;
                JSONArray arr = null;
                try {
                    arr = new JSONArray(res);
                for(int p=0;p<arr.length();p++) {
                        JSONObject js = arr.getJSONObject(p);
                        Log.i("CHECK---->",js.getString("mnReadYn"));
                        if(js.getString("mnReadYn").equalsIgnoreCase("0"))
                        {
                           count++;
                        }
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {

                            if(count > 0 ){
                                setNotificationData(String.valueOf(count));
                            }
                        }
                    });

                } catch (JSONException |NullPointerException |IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Must run on the UI thread, as it changes the badge view; its only caller here is the posted
     * runnable.
     */
    private void setNotificationData(String count) {
        Log.i("TOTAL_COUNT",count);
        notificationCount.setVisibility(View.VISIBLE);
        notificationCount.setText(count);
    }

    /**
     * show() comes before setContentView because ProgressDialog builds its own layout when first
     * shown. Setting the custom loading layout afterwards replaces that layout. The transparent
     * window background leaves only the custom layout visible.
     */
    public void showLoader() {
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * getResult is set only when an upload reply arrives, so before any upload this opens a
     * loader.
     */
    public void checkLoad() {
        if(getResult==null){
            showProgress();
        }
    }
    /**
     * Each call creates a new dialog, and the field keeps only the latest one, which is the one a
     * later dismiss reaches.
     */
    public void showProgress(){
        progress = new ProgressDialog(context);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Orders the claims by the raw text of cbIntmDt and builds one card per claim for the
     * horizontal list. The text is compared character by character, and a claim whose get fails
     * compares as an empty string.
     */
    private void claimData(final String res) {
		Log.i("enter into fun", ""+res);
		try {   
        	 JSONArray inputArray = new JSONArray(res);
        	 JSONArray inputArrayOrder = new JSONArray();
        	 List<JSONObject> myList = new ArrayList<JSONObject>();
	         for(int i = 0; i < inputArray.length(); i++)
	         {
	        	 myList.add(inputArray.getJSONObject(i));
	         }
	         Collections.sort( myList , new Comparator<JSONObject>() {
	         
	        	 public int compare(JSONObject a, JSONObject b)     {
	        		 String valA = new String();
	        		 String valB = new String();

	        	     try {
	        	         valA = a.get("cbIntmDt").toString();
	        	         valB = b.get("cbIntmDt").toString();
	        	     } 
	        	     catch (JSONException e) {
	        	     }

	        	     return valA.compareTo(valB);
	        	     }
	         });
	         
	         // The sorted list is copied into a JSONArray in ascending order so it can be reversed
	         // by index below.
	         for(int i = 0; i < inputArray.length(); i++) {    
	        	 inputArrayOrder.put(myList.get(i));
	         }
	         
	         // newest intimation date first
	         JSONArray reversedJsonArray = new JSONArray();
	         for(int i=inputArrayOrder.length()-1; i>=0; i--){
	             reversedJsonArray.put(inputArrayOrder.get(i));
	         }

              all_notificationList = new ArrayList<>();
                // For each claim it copies name, reference, status, date and transaction id to a
                // card, along with this member's empTransId and polLobCode.
                for(int p=0;p<reversedJsonArray.length();p++) {
                    JSONObject js = reversedJsonArray.getJSONObject(p);
                    DashboardNotiCardListData data = new DashboardNotiCardListData();
                    String memName = js.getString("cbMemName");
                    String claimId = js.getString("mbRefNo");
                    String grossAmount = js.getString("cbIntGrossAmtFc");
                    String intimationDate = js.getString("cbIntmDt");
                    String desc = js.getString("cbStatusDesc");
                    String getcbTransId = js.getString("cbTransId");
                    // Formats with English grouping and two decimals, so "1234.5" becomes
                    // "1,234.50". A currency code, when present, is put in front with a space.
                    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                    decimalFormat.applyPattern("#,###,###,##0.00");
                    String formattedAmount = decimalFormat.format(Double.parseDouble(grossAmount));
                    String currency = js.getString("cbCurrency");
                    // The currency field is checked for the text "null" that org.json gives for a
                    // JSON null; in that case the amount is shown alone.
                    if(currency.equals("null")||currency.equals(null)) {
                        data.setClaimValue(formattedAmount);
                    }
                    else { data.setClaimValue(currency+" "+formattedAmount); }
                    data.setMemName(memName);
                    data.setClaimID(claimId);
                    data.setApproveStatus(desc);
                    data.setIntimationDate(intimationDate);
					data.setEmpTransId(getempTransId);
					data.setPolLobCode(polLobCode);
                    data.setCbTransId(getcbTransId);
                    all_notificationList.add(data);
                }

        } catch (JSONException e) {
            // A missing key stops the loop, but the runnable below still shows the cards built
            // before it.
            e.printStackTrace();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                adapter = new DashboardNotiCustomAdapter(all_notificationList, context);
                noti_recylcerview.setAdapter(adapter);
                RecyclerView.ItemDecoration itemDecoration = new
                        RecyclerView.ItemDecoration() {
                            @Override
                            public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                super.onDraw(c, parent, state);
                            }
                        };
                noti_recylcerview.addItemDecoration(itemDecoration);
                LinearLayoutManager layoutManager;
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                noti_recylcerview.setHasFixedSize(true);
                noti_recylcerview.setLayoutManager(layoutManager);
            }
        });
    }

 /**
  * Fetches the member's data-processing consents. The reply is handled by setData directly on the
  * OkHttp callback thread.
  */
 private void invokeDataInformation() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "TokenApi", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("userId", null);
        Request request = new Request.Builder()
                .url("https://www.api.insurer-apps.example/medical-mobile/v2/member/consent-details")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", user_id)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked here, so any body that is not a JSON array ends
                // in setData's catch.
                final String res = response.body().string();
                setData(res);
            }


        });

    }

         /**
          * Appends one consent row per array entry, holding the civil id and the email, SMS and
          * data-processing flags. If any row has a data-processing flag of "0", the GDPR sheet
          * opens. An empty array leaves allConsented true, so nothing is shown; for example, flags
          * "1" and "0" open the sheet.
          */
         private void setData(String res) {
        try {
            JSONArray jsonArray = new JSONArray(res);
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    GdprDataInformation consent = new GdprDataInformation(entry.getString("gcdCivilId"), entry.getString("gcdEmailYn"), entry.getString("gcdSmsYn"), entry.getString("gcdDataProcessYn"));
                    list.add(consent);
                }
            }
            Boolean allConsented = true;
            for(int i = 0; i < list.size() ; i++)
            {
                if(list.get(i).getGcdDataProcessYn().equals("0"))
                {
                    allConsented= false;
                }
            }
            if(allConsented.equals(false))
            {
                GdprFragment.display(getFragmentManager());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

          /**
           * Asks the server for the member's current policies. Both the failure and the response
           * callbacks close the loader that onCreateView opened.
           */
          private void invokeLoginMeApi() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "TokenApi", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("userId", null);
              Log.v("invoke login","invoke");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        Request request = new Request.Builder()
                .url("https://www.api.insurer-apps.example/medical-mobile/v2/login/me")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", user_id)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("CallBackResponse", "onFailure() Request was: " + call.request());
                e.printStackTrace();

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                final String res = response.body().string();
                progressDialog.dismiss();
                // Only a non-empty body whose first character is "[" is treated as the policy
                // array; other bodies, such as a JSON object, are only logged.
                if(res.length() > 0 )
                {
                    String  firstChar = res.charAt(0)+"";
                    if (firstChar.equalsIgnoreCase("["))
                    {
                        // checkData touches preferences and may start an activity, so it runs on
                        // the UI thread. The context is kept, as getActivity() is null once the
                        // member has left the screen.
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              checkData(res);
                            }
                        });

                    }
                }
                Log.i("CallBackResponse ", "onResponse(): +++++++++++++++++" +res);

            }
        });
    }
    /**
     * Downloads the member photo by company code and civil id and shows it. The decoded image is
     * also cached as PNG Base64 under the civil id, so onCreateView can skip this call later.
     */
    private void invokeImageApiOkHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        // civilId is the value set during onCreateView's parsing, and the same value is sent as
        // the userId header.
        String photoUrl = "https://www.api.insurer-apps.example/medical-mobile/v2/member/photo/"+getResources().getString(R.string.company_code_header)+"/" +civilId;

        Request request = new Request.Builder()
                .url(photoUrl)
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", civilId)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // decodeStream returns null for bytes it can't decode. The image view then
                    // shows nothing, and the cache entry is written from empty bytes.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    Log.d("FINDABit", "onResponse: "+bitmap);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if(profileimg!=null){
                                profileimg.setImageBitmap(bitmap);}
                            else {
                                Toast.makeText(context,"Hmm",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // if bitmap is null object reference not set error will occur
                    if(bitmap!=null)
                    { bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); }
                    byte[] photoBytes = baos.toByteArray();
                    String encodedPhoto = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                    SharedPreferences photoCache = context.getSharedPreferences("Details", MODE_PRIVATE);
                    SharedPreferences.Editor editor = photoCache.edit();
                    // Keyed by the civilId field as it is when the response arrives, which matches
                    // the key onCreateView looks up.
                    editor.putString(civilId, encodedPhoto);
                    editor.apply();

                }
                else{  ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        profileimg.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.avatar)); }
                });}
            }
        });
    }
    /**
     * Decodes twice. The first pass, with inJustDecodeBounds, reads only the width and height. The
     * second decodes pixels with the sample size worked out from them, so a large photo is never
     * fully decoded in memory.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns the largest power of two that keeps both halved sides above the requested size. An
     * 800 by 600 image for 100 by 100 has halves 400 and 300, giving 2, then 4, and stops at 8
     * because 300/8 is below 100, so 4 is returned and the image decodes at 200 by 150. If both
     * halves are already at or below the request, as in 300 by 90, the result stays 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Uploads the cropped photo as a multipart form. The "data" part carries a JSON text with
     * company, member and policy ids and the civil id, and the "attachments" part carries store
     * under displayName. store and displayName must be set before this runs, as onActivityResult
     * does.
     */
    public void invokeImageUpdateMemberApiOkHttp(){
        // This local dialog is separate from the onCreateView loader field, and both callbacks
        // below dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        String serverURL = "https://www.api.insurer-apps.example/medical-mobile/v2/member/updateMemberPhoto";
        String data = "{\"company\":\""+getResources().getString(R.string.company_code_header)+"\","
        		+"\"empTransId\":\""+getempTransId
                + "\",\"polTransId\":\"" + getempPolTransId
                + "\",\"polTransSrNo\":\"" + getempPolTranSrNo
                + "\",\"civilId\":\"" + civilId
                + "\"}";
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("data", data);
        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        builder.addFormDataPart( "attachments", displayName, RequestBody.create(MEDIA_TYPE, store));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        Request request = new Request.Builder()
                .url(serverURL)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company",getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                progressDialog.dismiss();
                // Recording the raw reply here is what makes checkLoad stop opening its loader.
                getResult = res;
                try {
                    final JSONObject answer = new JSONObject(res);
                    // Throws when the reply has no "message", which lands in the catch below so no
                    // dialog appears.
                    answer.getString("message");
                    Log.v("submit msg","msg : "+res);
                    if(answer.has("messageType")) {
                        // Messages of type "S" are treated as success. Any other type, or no type
                        // at all, shows the server message in an error dialog.
                        if (answer.getString("messageType").equals("S")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears every cached photo, not just this member's. The new
                                    // photo is cached again only when the user confirms the
                                    // success dialog.
                                    SharedPreferences photoCache = getContext().getSharedPreferences("Details", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = photoCache.edit();
                                    editor.clear();
                                    editor.commit();
                                    SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Update Success!")
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // Shows the uploaded bytes straight away, without
                                                    // fetching them again, and caches them under the
                                                    // civil id for the next start.
                                                    profileimg.setImageBitmap(decodeSampledBitmapFromResource(store, 100, 100));
                                                    String encodedPhoto = Base64.encodeToString(store, Base64.DEFAULT);
                                                    SharedPreferences photoCache = getContext().getSharedPreferences("Details", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = photoCache.edit();
                                                    editor.putString(civilId, encodedPhoto);
                                                    editor.apply();
                                                }
                                            });
                                    pdialog.show();
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                }
                            });
                        } else {
                            // On this error the dialog's confirm button restarts the host activity
                            // with its own intent.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText( answer.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        getActivity().finish();
                                                        startActivity(getActivity().getIntent());
                                                    }
                                                });
                                        pdialog.show();
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            });
                        }
                    } else {
                        // Without a messageType the error dialog only closes, and the screen stays
                        // as it is.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText( answer.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    pdialog.show();
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }
                } catch (JSONException |NullPointerException |IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void showBottomSheetDialog() {
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Closes the onCreateView loader in case the login-me call has not answered before the
        // fragment is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
