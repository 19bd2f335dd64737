/*
 * Holds one facility record as seven string fields, each with a matching getter and setter. Field
 * names are upper case with underscores. Any JSON mapping would use these names as keys, since
 * they carry no serialized-name annotations.
 */
package com.prineVio.ichframework.model;

/**
 * Model class for a facility
 */
public class OtsukaFacility {

    /**
     * City of the facility
    */
    private String CITY;
    /**
     * Zipcode of the facility
     */
    private String ZIP_CODE;

    /**
     * Organization name
     *
     */
    private String ORGANIZATION_NAME;

    /**
     * State, both address lines and the location id have no defaults, so each is null until it is
     * set.
     */
    private String STATE;
    private String ADDR_LINE_1;
    /**
     * The location id is kept as a String, so no numeric parsing or range check happens here.
     */
    private String MASTER_LOCATION_ID;
    /**
     * The second address line may stay null; `toString` then prints the word "null".
     */
    private String ADDR_LINE_2;

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getZIP_CODE() {
        return ZIP_CODE;
    }

    public void setZIP_CODE(String ZIP_CODE) {
        this.ZIP_CODE = ZIP_CODE;
    }

    public String getORGANIZATION_NAME() {
        return ORGANIZATION_NAME;
    }

    public void setORGANIZATION_NAME(String ORGANIZATION_NAME) {
        this.ORGANIZATION_NAME = ORGANIZATION_NAME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getADDR_LINE_1() {
        return ADDR_LINE_1;
    }

    public void setADDR_LINE_1(String ADDR_LINE_1) {
        this.ADDR_LINE_1 = ADDR_LINE_1;
    }

    public String getMASTER_LOCATION_ID() {
        return MASTER_LOCATION_ID;
    }

    public void setMASTER_LOCATION_ID(String MASTER_LOCATION_ID) {
        this.MASTER_LOCATION_ID = MASTER_LOCATION_ID;
    }

    public String getADDR_LINE_2() {
        return ADDR_LINE_2;
    }

    public void setADDR_LINE_2(String ADDR_LINE_2) {
        this.ADDR_LINE_2 = ADDR_LINE_2;
    }

    /**
     * Lists all seven fields by name, in a fixed order; null fields appear as "null" in the
     * output.
     */
    @Override
    public String toString() {
        // City comes first, then zip code, organization, state, first address line, location id
        // and second address line.
        return "ClassPojo [CITY = " + CITY + ", ZIP_CODE = " + ZIP_CODE + ", ORGANIZATION_NAME = " + ORGANIZATION_NAME + ", STATE = " + STATE + ", ADDR_LINE_1 = " + ADDR_LINE_1 + ", MASTER_LOCATION_ID = " + MASTER_LOCATION_ID + ", ADDR_LINE_2 = " + ADDR_LINE_2 + "]";
    }
}
