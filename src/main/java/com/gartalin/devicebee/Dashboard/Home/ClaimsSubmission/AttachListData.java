package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

/**
 * One attached file in an attachment list: its display name and the icon shown beside it.
 */
public class AttachListData {
    private String displayName;
    private int drawableRes;

    /**
     * drawableRes is a drawable resource id. The adapter hands it to ImageView.setImageResource.
     */
    public AttachListData(String displayName, int drawableRes) {
        this.displayName = displayName;
        this.drawableRes = drawableRes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
