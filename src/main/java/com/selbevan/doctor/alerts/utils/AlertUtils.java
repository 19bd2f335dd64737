/*
 * Formats alert timestamps as relative labels and lays out an alert message as separate rows in an
 * AlertViewHolder. The date helpers pick "today", "yesterday" or a plain date, and the message
 * helper splits on a bullet marker, strips severity markers from the first row and hides any rows
 * after the fourth.
 */
package com.selbevan.doctor.alerts.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.doctor.alerts.adapter.AlertViewHolder;
import com.selbevan.otsukahcp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AlertUtils {

    private static final String TAG = "AlertUtils";

    /**
     * Parses the server-format string once for the day test, then formats the same string again:
     * the localized word plus the time for today or yesterday, otherwise the medium date-time
     * format.
     */
    public static String getDays(String dateStr,Context context){
        Date date = DateUtils.getDateFromServerFormat(dateStr);
        StringBuilder dateTimeStr = new StringBuilder();
        if(Utility.isToday(date)){
            String today = context.getString(R.string.today);
            String time = DateUtils.getTimeStringFromServerFormat(dateStr);
            dateTimeStr.append(today).append(" ").append(time);
            return dateTimeStr.toString();
        } else if (Utility.isYesterday(date)){
            String yesterday = context.getString(R.string.yesterday);
            String time = DateUtils.getTimeStringFromServerFormat(dateStr);
            dateTimeStr.append(yesterday).append(" ").append(time);
            return dateTimeStr.toString();
        } else {
            return DateUtils.getDateTimeInMediumFormat(dateStr);
        }
    }

    /**
     * The day test uses timeInMillis in the device's default time zone. createdDate only
     * supplies the returned text: a time for today, the localized word alone for yesterday, a
     * short date otherwise.
     */
    public static String getFormattedDate(Context context, long timeInMillis, String createdDate) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);

        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The pattern treats 'Z' as a literal, and the UTC zone is what makes the parsed time UTC;
        // DateUtils.getTimeString uses this formatter on createdDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Both year and day of year are compared, since the day of year alone would match the same
        // date in another year.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return DateUtils.getTimeString(sdf, createdDate);
        } else if (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.yesterday);
        }
        return DateUtils.getShortDateFormat(createdDate);
    }

    /**
     * Both layouts are cleared first so a reused holder does not keep rows from an earlier
     * message.
     */
    public static void setBulletAndIcon(AlertViewHolder mAlertViewHolder, String msg, Context context) {
        // The brackets are escaped because split takes a regex. A message with no marker gives one
        // segment, and split drops trailing empty segments.
        String[] segments = msg.split("\\[:BulletPoint\\]");
        mAlertViewHolder.msgLayout1.removeAllViews();
        mAlertViewHolder.msgLayout2.removeAllViews();

        int i=1;
        for (String lineMsg : segments) {
            // Inflating against mView with attachToRoot false gives the row its layout params
            // without adding it; the code below adds it to one of the two layouts.
            View msgView = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_row_new_msg_item,(ViewGroup)mAlertViewHolder.mView,false);

            TextView tv_msg = msgView.findViewById(R.id.msg);
            TextView tv_bullIcon = msgView.findViewById(R.id.bollIcon);
            ImageView imgSeverityIncreaseDecrease = msgView.findViewById(R.id.imgSeverityIncreaseDecrease);
            // Rows after the first keep the arrow INVISIBLE so it still takes its space. Only the
            // first row can show the arrow, or remove it with GONE.
            imgSeverityIncreaseDecrease.setVisibility(View.INVISIBLE);

            // The first segment is the lead line, so it has no bullet and is the only one checked
            // for severity markers. Any of the three spellings turns on the arrow, and all three
            // are then removed from the text.
            if (i == 1) {
                tv_bullIcon.setVisibility(View.GONE);
                if (lineMsg.contains(":severityIncreased")||lineMsg.contains("[:SeveriyIncrease]")||lineMsg.contains("[:SeverityIncrease]")) {
                    imgSeverityIncreaseDecrease.setImageResource(R.drawable.ic_arrow_red_alert);
                    imgSeverityIncreaseDecrease.setVisibility(View.VISIBLE);
                    lineMsg = lineMsg.replace(":severityIncreased", "");
                    lineMsg = lineMsg.replace("[:SeveriyIncrease]", "");
                    lineMsg = lineMsg.replace("[:SeverityIncrease]", "");
                }else if (lineMsg.contains(":severityDecreased")||lineMsg.contains("[:SeveriyDecrease]")||lineMsg.contains("[:SeverityDecrease]")) {
                    imgSeverityIncreaseDecrease.setImageResource(R.drawable.ic_arrow_green_alert);
                    imgSeverityIncreaseDecrease.setVisibility(View.VISIBLE);
                    lineMsg = lineMsg.replace(":severityDecreased", "");
                    lineMsg = lineMsg.replace("[:SeveriyDecrease]", "");
                    lineMsg = lineMsg.replace("[:SeverityDecrease]", "");
                } else
                    imgSeverityIncreaseDecrease.setVisibility(View.GONE);
            }

            tv_msg.setText(lineMsg);
            // Rows 1 to 4 go to the visible layout. For example, with 6 segments, rows 5 and 6 go
            // to msgLayout2, which is hidden, and the show-more button is made visible.
            if (i<=4) {
                mAlertViewHolder.msgLayout1.addView(msgView);
            } else {
                mAlertViewHolder.btShowmore.setVisibility(View.VISIBLE);
                mAlertViewHolder.msgLayout2.addView(msgView);
                mAlertViewHolder.msgLayout2.setVisibility(View.GONE);
            }
            i++;
        }
    }
}
