/*
 * Holds one provider record as fifteen text fields, each with a getter and a setter. The list
 * adapter reads these fields to fill rows, to filter by name or address and to build the map
 * screen's extras.
 */
package com.gartalin.devicebee.Dashboard.Providers;

public class ProviderListData {
    /**
     * The adapter calls equals and toLowerCase on the name and address, and it treats the text
     * "null" as an absent value.
     */
    private String hos_name;
    private String hos_addr;
    private String hos_code;
    private String hos_mail;
    private String hos_ProvType;
    private String hos_phone;
    private String country_code;
    private String civilId;
    /**
     * The coordinates are kept as text and passed to the map screen as strings. The filter checks
     * them only for null, not for a parseable number.
     */
    private String latitude;
    private String longitude;

    private String area_code;
    private String facility_code;
    private String pro_type_code;
    private String city_code;
    /**
     * The adapter shows this as a tappable link unless it equals the text "null".
     */
    private String hostWebsite;

    public String getHostWebsite() {
        return hostWebsite;
    }

    public void setHostWebsite(String hostWebsite) {
        this.hostWebsite = hostWebsite;
    }

    public String getHos_name() {
        return hos_name;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public String getHos_addr() {
        return hos_addr;
    }

    public void setHos_addr(String hos_addr) {
        this.hos_addr = hos_addr;
    }

    public String getHos_code() {
        return hos_code;
    }

    public void setHos_code(String hos_code) {
        this.hos_code = hos_code;
    }

    public String getHos_mail() {
        return hos_mail;
    }

    public void setHos_mail(String hos_mail) {
        this.hos_mail = hos_mail;
    }

    public String getHos_ProvType() {
        return hos_ProvType;
    }

    public void setHos_ProvType(String hos_ProvType) {
        this.hos_ProvType = hos_ProvType;
    }

    public String getHos_phone() {
        return hos_phone;
    }

    public void setHos_phone(String hos_phone) {
        this.hos_phone = hos_phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCivilId() {
        return civilId;
    }

    public void setCivilId(String civilId) {
        this.civilId = civilId;
    }

    /**
     * The filter reads this, together with getLongitude, to decide whether a record enters the
     * parallel coordinate lists.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getFacility_code() {
        return facility_code;
    }

    public void setFacility_code(String facility_code) {
        this.facility_code = facility_code;
    }

    public String getPro_type_code() {
        return pro_type_code;
    }

    public void setPro_type_code(String pro_type_code) {
        this.pro_type_code = pro_type_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

}
