package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import org.json.JSONObject;

/**
 * One health record row: the record as the server sent it, the name of the member it belongs to
 * and the date it was last updated (or created).
 */
public class HealthRecordListData {
    /**
     * Its toString is saved as store_details "card_object", and ViewHealthRecord reads its "thr…"
     * keys back from there.
     */
    private JSONObject recordObj;
    /**
     * Despite the name, this holds the member's name shown in the list.
     */
    private String provider;
    private String updateDate;

    public HealthRecordListData() {
    }

    public JSONObject getRecordObj() {
        return recordObj;
    }

    public void setRecordObj(JSONObject recordObj) {
        this.recordObj = recordObj;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
