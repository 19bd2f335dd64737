package com.prineVio.ichframework.Utills;

/**
 * Keys and settings shared by the framework. The server addresses are set by the application
 * at start.
 */
public class Constants {
    public static final String SUCCESS_KEY = "success";
    public static final String MESSAGE_KEY = "message";
    public static final String APPROVAL_CODE = "US.HCP.X.23.00001";
    public static final String DEFUALT_COUNTRY = "United States";

    public static String BASE_URL = "";
    public static String URL_SOCKET = "";
    /** Session time-out in minutes, from the login answer. */
    public static long TIME_OUT = 25;
    /** Address of the REMS sign-in page, set by the application at start. */
    public static String REMS_URL = "";
}
