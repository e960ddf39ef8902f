package com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail;

/**
 * One doctor of service/doctors-search-provider: name, licence type (speciality) and facility.
 */
public class DoctorsDetailsListData {
    private String proName;
    private String specialist;
    private String proDest;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getSpecialist() {
        return specialist;
    }

    public void setSpecialist(String specialist) {
        this.specialist = specialist;
    }

    public String getProDest() {
        return proDest;
    }

    public void setProDest(String proDest) {
        this.proDest = proDest;
    }
}
