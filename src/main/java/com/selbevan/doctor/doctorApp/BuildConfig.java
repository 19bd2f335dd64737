package com.selbevan.doctor.doctorApp;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.selbevan.otsukahcp";

  public static final String BUILD_TYPE = "production";

  public static final String FLAVOR = "otsukaHcp";

  public static final int VERSION_CODE = 4;

  public static final String VERSION_NAME = "1.3";

  public static final boolean IS_PRODUCTION = true;

  public static final String BASE_URL = "https://api.example/";

  public static final boolean LOG = false;

  public static final String REMS_URL = "https://saml.example/login?provider=UBC";

  public static final String SOCKET_URL = "http://heartbeat.example?userid=";

}
