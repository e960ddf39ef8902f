/*
 * Plain holder filled through setters after the no-argument constructor. All four values are
 * strings, and each stays null until its setter runs.
 */
package com.gartalin.devicebee.Notification;

/**
 * One notification row: its message, date label, read flag ("0" = unread) and id.
 */
public class NotificationListData {
    private String content, date, readStatus, mnId;

    /**
     * Any field whose setter is never called reads back as null.
     */
    public NotificationListData() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getMnId() {
        return mnId;
    }

    public void setMnId(String mnId) {
        this.mnId = mnId;
    }
}
