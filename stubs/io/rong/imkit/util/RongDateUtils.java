// Stand-in for the chat UI kit's io.rong.imkit.util.RongDateUtils (the kit is not served).
package io.rong.imkit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time labels of the conversation and message lists. */
public class RongDateUtils {

    /** Today: "HH:mm"; yesterday: "昨天"; earlier this year: "M月d日"; before: "yyyy/M/d". */
    public static String getConversationListFormatDate(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (sameDay(then, now)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return "昨天";
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(date);
    }

    /** The label above a message in the message list: the list label, with the time after a day. */
    public static String getMessageListFormatDate(Date date) {
        String day = getConversationListFormatDate(date);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        return day.equals(time) ? time : day + " " + time;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
