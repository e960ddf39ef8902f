package com.gartalin.devicebee.Dashboard.Services.EmergencyNumber;

/**
 * One emergency number: the department it reaches and the number to dial. The third value is
 * always given as "".
 */
public class EmergencyNumberListData {
    private String department;
    private String number;
    /**
     * Stored only; the class has no getter for it.
     */
    private String third;

    public EmergencyNumberListData(String department, String number, String third) {
        this.department = department;
        this.number = number;
        this.third = third;
    }

    public String getDepartment() {
        return department;
    }

    public String getNumber() {
        return number;
    }
}
