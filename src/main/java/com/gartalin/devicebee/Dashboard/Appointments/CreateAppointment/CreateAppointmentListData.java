package com.gartalin.devicebee.Dashboard.Appointments.CreateAppointment;

/**
 * One facility row of CreateAppointment: name, address and phone.
 */
public class CreateAppointmentListData {
    private String name;
    private String address;
    private String phone;

    public CreateAppointmentListData(String name, String address, String phone) {
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
