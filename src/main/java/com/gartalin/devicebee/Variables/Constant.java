/*
 * Holds the app's shared network constants: OkHttp media types for request bodies, and endpoint
 * URLs built by appending a path to one versioned base address. Only static final fields are
 * declared, so it is read and never changed or instantiated. The endpoint strings are compile-time
 * constants, so classes that use them copy the text in when compiled and must be recompiled after
 * any value here changes. It also keeps two user/password pairs.
 */
package com.gartalin.devicebee.Variables;

import okhttp3.MediaType;

public class Constant {

    /**
     * MediaType.get throws on a malformed type while parse returns null, so a bad value on this
     * line would fail class initialization rather than leave a null field.
     */
    public static final MediaType CONTENT_TYPE = MediaType.get("application/x-www-form-urlencoded");
    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType CONTENT_TYPE_MULTI_PART = MediaType.parse("multipart/form-data");



    /**
     * Each endpoint below is this base joined to a relative path, so the base must keep its
     * trailing slash; for example, adding "member/photo" gives the base followed by member/photo.
     */
    public static final String BaseUrl_V2 = "https://www.api.healthportal.example/medical-mobile/v2/";

    public static final String Image = BaseUrl_V2 + "member/photo";

    /**
     * Token and RevokeToken sit on the auth path of the host, not under BaseUrl_V2, so changing
     * the base does not move them.
     */
    public static final String Token  =  "https://www.api.healthportal.example/auth/oauth/v2/token";
    public static final String Login  =  BaseUrl_V2 + "login/me";
    public static final String RevokeToken  =  "https://www.api.healthportal.example/auth/oauth/v2/token/revoke";
    public static final String LoginHistory  =  BaseUrl_V2 + "login/loginhistory";
    public static final String LoadProvider  =  BaseUrl_V2 + "service/load-search-provider";
    public static final String UpdateMemberPhoto  =  BaseUrl_V2 + "member/updateMemberPhoto";

    public static final String EmergencyNumbers  =  BaseUrl_V2 + "common/app-codes/EMERGENCY";
    public static final String versionAPI  =  BaseUrl_V2 + "updates/android";
    public static final String Register  =  BaseUrl_V2 + "login/register";
    public static final String SendOTPApi  =  BaseUrl_V2 + "member/otp";
    /**
     * This is the same address as UpdateMember, so both names reach one endpoint; changing one
     * without the other splits them.
     */
    public static final String VerifyOTPApi = BaseUrl_V2 + "member/updateMember";

    public static final String LoadMember = BaseUrl_V2 + "member/load-member";
    public static final String UpdateMember = BaseUrl_V2 + "member/updateMember";
    public static final String UpdateMemberBank = BaseUrl_V2 + "member/updateMemberBank";
    public static final String UploadImageApi = BaseUrl_V2 + "member/uploadCheque";
    public static final String ClaimTracking = BaseUrl_V2 + "claims/tracking";
    public static final String ClaimExperience = BaseUrl_V2 + "member/claims-experience";
    public static final String PreApprovalTracking = BaseUrl_V2 + "claims/pre-approval-tracking";
    public static final String HealthCertificate = BaseUrl_V2 + "member/health-certificate";
    public static final String InsuranceCard = BaseUrl_V2 + "member/health-card";
    public static final String RegisterClaim = BaseUrl_V2 + "claims/register";
    public static final String CreateClaim = BaseUrl_V2 + "claims/create";

    public static final String CountryList = BaseUrl_V2 + "common/country";
    public static final String CityListProfile = BaseUrl_V2 + "common/state";
    public static final String CityList = BaseUrl_V2 + "service/city-search-provider";
    public static final String AreaList = BaseUrl_V2 + "service/area-search-provider";

    public static final String DoctorsList = BaseUrl_V2 + "service/doctors-search-provider";

    public static final String HealthTips = BaseUrl_V2 + "service/health-tips";
    public static final String SaveHealthRecord  = BaseUrl_V2 + "service/save-health-record";
    public static final String SearchProvider  = BaseUrl_V2 + "service/process-search-provider";
    public static final String DeleteHealthRecord  = BaseUrl_V2 + "service/delete-health-record";
    public static final String UpdateHealthRecord  = BaseUrl_V2 + "service/update-health-record";
    public static final String LoadHealthRecord  = BaseUrl_V2 + "service/load-health-record";


    public static final String ViewClaim  = BaseUrl_V2 + "claims/print";

    /**
     * The trailing slash is the only difference from Notification, so adding a segment such as 42
     * gives member/notifications/42.
     */
    public static final String individualNotification = BaseUrl_V2 + "member/notifications/";


    public static final String TableofBenefits = BaseUrl_V2 + "member/table-of-benefit";
    public static final String APPEAL = BaseUrl_V2 + "claims/appeal";
    public static final String LoadBenefit = BaseUrl_V2 + "policy/loadBenefit";
    public static final String LoadSubBenefit = BaseUrl_V2 + "policy/loadSubBenefit";

    /**
     * UpdateConsentDetail and MemberConsent hold the same address.
     */
    public static final String UpdateConsentDetail = BaseUrl_V2 + "member/consent-details";
    public static final String MemberConsent = BaseUrl_V2 + "member/consent-details";


    /**
     * The path segment is kept exactly as spelled because the server matches the literal text.
     */
    public static final String Dashboard_claims = BaseUrl_V2 + "claims/latestes";
    public static final String Notification =  BaseUrl_V2 + "member/notifications";
    public static final String ForgotPassword =  BaseUrl_V2 + "member/reset-password";
    public static final String ClearAllNotification =  BaseUrl_V2 + "member/notifications/clear";

    /**
     * BaseUrl is a separate literal with the same text as BaseUrl_V2, so editing one leaves the
     * other unchanged.
     */
    public static final String BaseUrl ="https://www.api.healthportal.example/medical-mobile/v2/";
    /**
     * These four fields form two user/password pairs, one per prefix, and are kept with the
     * endpoints.
     */
    public static final String oqicUser = "YOUR_OQIC_CLIENT_ID";
    public static final String oqicPassword = "YOUR_OQIC_CLIENT_SECRET";
    public static final String qlmUser = "YOUR_QLM_CLIENT_ID";
    public static final String qlmPassword = "YOUR_QLM_CLIENT_SECRET";

}
