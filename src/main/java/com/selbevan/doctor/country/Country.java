package com.selbevan.doctor.country;

/**
 * A country of the spinner: name, dial code and flag.
 */
public class Country {
    private final String name;
    private final int countryCode;
    private final int resId;

    public Country(String name, int countryCode, int resId) {
        this.name = name;
        this.countryCode = countryCode;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    /** The dial code as dialled, e.g. "+1". */
    public String getCountryCodeStr() {
        return "+" + countryCode;
    }

    public int getResId() {
        return resId;
    }
}
