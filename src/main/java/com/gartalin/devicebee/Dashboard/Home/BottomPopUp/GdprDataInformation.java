package com.gartalin.devicebee.Dashboard.Home.BottomPopUp;

/**
 * Consent record of one member: email, SMS and data-processing flags ("1" given, "0" not).
 * HomeFragment builds it either from login/me (a member or dependant, flags "0") or from
 * member/consent-details (civil id and flags only, the other fields stay null).
 */
public class GdprDataInformation {
    private String gcdCivilId, empMemberId, empName, empEmailId;
    private String gcdEmailYn, gcdSmsYn, gcdDataProcessYn, empMobileNo;

    public GdprDataInformation(String gcdCivilId, String empMemberId, String empName, String empEmailId,
                               String gcdEmailYn, String gcdSmsYn, String gcdDataProcessYn, String empMobileNo) {
        this.gcdCivilId = gcdCivilId;
        this.empMemberId = empMemberId;
        this.empName = empName;
        this.empEmailId = empEmailId;
        this.gcdEmailYn = gcdEmailYn;
        this.gcdSmsYn = gcdSmsYn;
        this.gcdDataProcessYn = gcdDataProcessYn;
        this.empMobileNo = empMobileNo;
    }

    public GdprDataInformation(String gcdCivilId, String gcdEmailYn, String gcdSmsYn, String gcdDataProcessYn) {
        this.gcdCivilId = gcdCivilId;
        this.gcdEmailYn = gcdEmailYn;
        this.gcdSmsYn = gcdSmsYn;
        this.gcdDataProcessYn = gcdDataProcessYn;
    }

    public String getGcdCivilId() {
        return gcdCivilId;
    }

    public String getEmpName() {
        return empName;
    }

    public String getGcdEmailYn() {
        return gcdEmailYn;
    }

    public String getGcdSmsYn() {
        return gcdSmsYn;
    }

    public String getGcdDataProcessYn() {
        return gcdDataProcessYn;
    }
}
