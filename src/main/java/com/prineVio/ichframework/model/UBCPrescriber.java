package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Prescriber record of a REMS sign-in, kept with the login answer under "UBCPrescriber".
 */
public class UBCPrescriber implements Serializable {
}
