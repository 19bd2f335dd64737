/*
 * Holds the signed-in user's profile and the flags that steer what happens after login: password
 * change, facility choice, the provider terms disclaimer and which modules are enabled. Most
 * fields are only read back through getters; a few have setters so the stored profile can be
 * changed after parsing. The module list and the module map are separate fields: the list is what
 * the drawers show, while the map answers isModuleEnabled and title lookups, and nothing here
 * builds one from the other.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's profile, as the login answer gives it under "message".
 */
public class UserModel implements Serializable {
    private String id;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String imageURL;
    private String sessionToken;
    private String brandLink;
    private String brandUrl;
    private Boolean recordCall;
    private boolean passwordExpired;
    private boolean restrictedUser;
    private String unitPreference;
    /**
     * Ordered list of the user's modules; the left drawer shows them in this order, and the right
     * drawer searches it by module id.
     */
    private List<Modules> modules;
    /**
     * Module lookup by key, read by isModuleEnabled and by the module title fallback in the module
     * containers; it stays null until setModulesHashMap is called.
     */
    private HashMap<String, Modules> modulesHashMap;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        // Each missing part becomes an empty string before the trim, so firstName "Ana" with a
        // null lastName gives "Ana ", trimmed to "Ana"; if both are null the result is "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setRecordCall(Boolean recordCall) {
        this.recordCall = recordCall;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public boolean isRestrictedUser() {
        return restrictedUser;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public List<Modules> getModules() {
        return modules;
    }

    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }

    public boolean isModuleEnabled(String key) {
        // A null map counts as no module enabled, so this returns false instead of throwing before
        // the map is set; only the key's presence matters, not the mapped value.
        return modulesHashMap != null && modulesHashMap.containsKey(key);
    }
    /**
     * Flags and data parsed with the login answer; of them, only requirePasswordChange and
     * showProviderTermsOfServiceDisclaimer can be changed afterwards through setters.
     */
    private boolean requirePasswordChange;
    private boolean showFacilitySelecation;
    private List<OtsukaFacility> otsukaFacility;
    private boolean showProviderTermsOfServiceDisclaimer;
    private Disclaimers disclaimers;

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public boolean isShowFacilitySelecation() {
        return showFacilitySelecation;
    }

    public List<OtsukaFacility> getOtsukaFacility() {
        return otsukaFacility;
    }

    public boolean isShowProviderTermsOfServiceDisclaimer() {
        return showProviderTermsOfServiceDisclaimer;
    }

    public void setShowProviderTermsOfServiceDisclaimer(boolean showProviderTermsOfServiceDisclaimer) {
        this.showProviderTermsOfServiceDisclaimer = showProviderTermsOfServiceDisclaimer;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }


    /**
     * These three fields have no setters, so they keep the values the object was built with.
     */
    private boolean viewingPatient;
    private String patientName;
    private String careGiverImageUrl;

    public boolean isViewingPatient() {
        return viewingPatient;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getCareGiverImageUrl() {
        return careGiverImageUrl;
    }
}
