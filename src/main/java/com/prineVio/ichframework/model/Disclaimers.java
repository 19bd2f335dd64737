package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Terms the user must accept, as the login answer gives them under "disclaimers".
 */
public class Disclaimers implements Serializable {
    private String providerToS;

    public String getProviderToS() {
        return providerToS;
    }
}
