package com.gartalin.devicebee.Dashboard.Appointments;

/**
 * One entry of the appointments list: type 0 is a header whose title is proName, type 1 an
 * appointment with the doctor's name, position, speciality and time.
 */
public class AppointmentGroupModel {
    int type;
    String proName;
    String proDest;
    String specialist;
    String fromTo;

    public AppointmentGroupModel(int type, String proName, String proDest, String specialist, String fromTo) {
        this.type = type;
        this.proName = proName;
        this.proDest = proDest;
        this.specialist = specialist;
        this.fromTo = fromTo;
    }
}
