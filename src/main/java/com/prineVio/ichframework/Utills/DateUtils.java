package com.prineVio.ichframework.Utills;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions between the server's format (ISO 8601 in UTC) and the texts the screens show.
 */
public class DateUtils {
    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The date of a server date text, or null when it does not parse. */
    public static Date getDateFromServerFormat(String serverDate) {
        try {
            return serverFormat().parse(serverDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The local time of day of a server date text. */
    public static String getTimeStringFromServerFormat(String serverDate) {
        Date date = getDateFromServerFormat(serverDate);
        return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /** The local time of day of a date text read with the given format. */
    public static String getTimeString(SimpleDateFormat format, String dateText) {
        try {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(format.parse(dateText));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** Medium date and short time of a server date text. */
    public static String getDateTimeInMediumFormat(String serverDate) {
        Date date = getDateFromServerFormat(serverDate);
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /** Short date of a server date text. */
    public static String getShortDateFormat(String serverDate) {
        Date date = getDateFromServerFormat(serverDate);
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /** Medium date of a server date text, or of a yyyy-MM-dd date. */
    public static String getMediumDateFormat(String dateText) {
        Date date = getDateFromServerFormat(dateText);
        if (date != null) {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }
        date = parseYYYY_MM_DD(dateText);
        return date == null ? dateText : inUtc(DateFormat.getDateInstance(DateFormat.MEDIUM)).format(date);
    }

    /** Short date of a yyyy-MM-dd date. */
    public static String getYYYY_MM_DDToShortFormat(String dateText) {
        Date date = parseYYYY_MM_DD(dateText);
        return date == null ? dateText : inUtc(DateFormat.getDateInstance(DateFormat.SHORT)).format(date);
    }

    /** A yyyy-MM-dd date as the server's date text, at midnight UTC. */
    public static String convertYYYY_MM_DDToServerFormat(String dateText) {
        Date date = parseYYYY_MM_DD(dateText);
        return date == null ? dateText : serverFormat().format(date);
    }

    private static DateFormat inUtc(DateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Date parseYYYY_MM_DD(String dateText) {
        if (dateText == null || dateText.length() < YYYY_MM_DD.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(dateText.substring(0, YYYY_MM_DD.length()));
        } catch (ParseException e) {
            return null;
        }
    }
}
