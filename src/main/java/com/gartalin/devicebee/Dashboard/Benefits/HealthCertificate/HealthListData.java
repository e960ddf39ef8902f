/*
 * Holds one dependant row: display name, relation text, the dependant's transaction id, the
 * employee's transaction id and a tick flag that the adapter writes and the submit handler reads.
 */
package com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate;

public class HealthListData {

    private String dep;
    private String relation;
    private String trans;
    private String primaryId;
    /**
     * Package-private and written both by the constructor and setChecked.
     */
    boolean isChecked;


    /**
     * isChecked arrives boxed and is unboxed here, so passing null throws a NullPointerException.
     */
    public HealthListData(String dep,String relation,String trans,String primaryId,Boolean isChecked) {
        this.dep=dep;
        this.relation=relation;
        this.trans=trans;
        this.primaryId=primaryId;
        this.isChecked=isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * The value joined with commas into the "so" extra when this row is ticked.
     */
    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    /**
     * Holds the employee's transaction id, the same for every row in one list.
     */
    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }
}
