/*
 * Robolectric tests for AlertUtils. One test turns server-format timestamps into relative labels
 * ("Today", "Yesterday" or a full date) and checks how getFormattedDate picks between a time,
 * "Yesterday" and a short date. The other inflates an alert row and feeds setBulletAndIcon
 * messages with markers, to check how bullets split into rows, which severity arrow each row gets
 * and when overflow rows hide behind a show-more button. Expected strings come from default-locale
 * DateFormat instances rather than literals, so they follow the machine's locale just as the code
 * under test does.
 */
package com.selbevan.doctor.alerts.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.selbevan.doctor.alerts.adapter.AlertViewHolder;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Renders an instant in DateUtils.SERVER_FORMAT, pinned to UTC and the US locale, to build the
     * input string that getDays and getFormattedDate parse.
     */
    private static String server(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Short local time of day, the suffix that every "Today" and "Yesterday" label is expected to
     * carry.
     */
    private static String time(long millis) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(millis));
    }

    @Test
    public void getDaysAndGetFormattedDateNameTodayAndYesterdayComparingTheYear() {
        // One clock read is shared by every expectation, so the expected and computed labels
        // describe the same instant.
        long now = System.currentTimeMillis();
        assertEquals("Today " + time(now), AlertUtils.getDays(server(now), context));
        assertEquals("Yesterday " + time(now - DAY), AlertUtils.getDays(server(now - DAY), context));
        // Ten days back falls outside both relative cases, so a medium date plus a short time is
        // expected.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(now - 10 * DAY)),
                AlertUtils.getDays(server(now - 10 * DAY), context));

        // getFormattedDate takes both the millis and the server string; for today it gives only
        // the time, and for yesterday only the word.
        assertEquals(time(now), AlertUtils.getFormattedDate(context, now, server(now)));
        assertEquals("Yesterday", AlertUtils.getFormattedDate(context, now - DAY, server(now - DAY)));
        // Builds a date in last year, one day-of-year before today's, so it is neither today nor
        // yesterday and its year differs; a short date with no time is expected.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        yearAgo.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
        long then = yearAgo.getTimeInMillis();
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(then)),
                AlertUtils.getFormattedDate(context, then, server(then)));
    }

    /**
     * Returns the resource id the severity icon's drawable was created from when the icon is
     * visible, and otherwise its visibility constant (GONE or INVISIBLE), so one int covers both
     * cases.
     */
    private static int severityIcon(View row) {
        ImageView icon = row.findViewById(R.id.imgSeverityIncreaseDecrease);
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : icon.getVisibility();
    }

    @Test
    public void setBulletAndIconMarksTheFirstRowAndHidesRowsPastTheFourth() {
        // Inflates the real row layout so the holder's msgLayout1, msgLayout2 and btShowmore exist
        // without an adapter.
        AlertViewHolder holder = new AlertViewHolder(LayoutInflater.from(context).inflate(R.layout.dashboard_alert_row_new, null));
        // Five bullet segments: "a" carries the increase marker and "b" the decrease marker. The
        // assertions expect the fifth row in msgLayout2, which stays GONE behind a visible
        // show-more button.
        AlertUtils.setBulletAndIcon(holder, "a[:SeverityIncrease][:BulletPoint]b[:SeverityDecrease]"
                + "[:BulletPoint]c[:BulletPoint]d[:BulletPoint]e", context);
        assertEquals(1, holder.msgLayout2.getChildCount());
        assertEquals(View.GONE, holder.msgLayout2.getVisibility());
        assertEquals(View.VISIBLE, holder.btShowmore.getVisibility());
        View first = holder.msgLayout1.getChildAt(0);
        assertEquals("a", first.<TextView>findViewById(R.id.msg).getText().toString());
        // The first row shows no bullet dot but does show the red arrow from its increase marker.
        assertEquals(View.GONE, first.findViewById(R.id.bollIcon).getVisibility());
        assertEquals(R.drawable.ic_arrow_red_alert, severityIcon(first));
        // The second row's arrow is expected to be INVISIBLE rather than GONE, so it still takes
        // up its space.
        assertEquals(View.INVISIBLE, severityIcon(holder.msgLayout1.getChildAt(1)));

        // A second call with one segment shows the holder is rebuilt: msgLayout2 is emptied, and a
        // lowercase severityDecreased suffix gives the green arrow.
        AlertUtils.setBulletAndIcon(holder, "b:severityDecreased", context);
        assertEquals(0, holder.msgLayout2.getChildCount());
        assertEquals(R.drawable.ic_arrow_green_alert, severityIcon(holder.msgLayout1.getChildAt(0)));
        // Text with no marker removes the arrow entirely (GONE).
        AlertUtils.setBulletAndIcon(holder, "Missed dose", context);
        assertEquals(View.GONE, severityIcon(holder.msgLayout1.getChildAt(0)));
    }
}
