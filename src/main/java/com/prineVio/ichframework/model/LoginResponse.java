/*
 * Carries the result of a login call: the user, the session token, and settings for the client.
 * Gson fills the fields from JSON. `message` maps to the user model and `UBCPrescriber` maps to
 * the prescriber object. The other fields are matched by their own names. Defaults set in field
 * initializers stay in place when a key is missing from the response.
 */
package com.prineVio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login response model for deserializing the response received from the login API
 */
public class LoginResponse implements Serializable {

    /**
     * The JSON key is `message`, but it holds a user object, not text.
     */
    @SerializedName("message")
    private UserModel userModel;

    @SerializedName("session")
    private String session;

    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    private String success;

    /**
     * Defaults to 25 when the response has no `timeout` value; the unit is not set here.
     */
    private long timeout = 25l;

    private String brandUrl;

    /**
     * A boxed Boolean that starts as false, so a plain read gives false until a value is set.
     */
    private Boolean recordCall = false;

    private String brandLink;

    /**
     * Flag to determine whether to show provider confirmation page
     */
    private boolean showProviderConfirmation;

    @SerializedName("UBCPrescriber")
    private UBCPrescriber ubcPrescriber;

    private boolean passwordExpired;

    /**
     * A plain boolean, so it is false when the response omits the key.
     */
    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public Boolean getRecordCall() {
        return recordCall;
    }

    public void setRecordCall(Boolean recordCall) {
        this.recordCall = recordCall;
    }


    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }


    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }


    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }


    public boolean getShowProviderConfirmation() {
        return showProviderConfirmation;
    }

    public void setShowProviderConfirmation(boolean showProviderConfirmation) {
        this.showProviderConfirmation = showProviderConfirmation;
    }

    public UBCPrescriber getUbcPrescriber() {
        return ubcPrescriber;
    }

    public void setUbcPrescriber(UBCPrescriber ubcPrescriber) {
        this.ubcPrescriber = ubcPrescriber;
    }

    @Override
    public String toString() {
        // Prints only the user, session and success fields; the rest are left out of the text.
        return "ClassPojo [" +
                "message = " + userModel +
                ", session = " + session +
                ", success = " + success +
                "]";
    }
}
