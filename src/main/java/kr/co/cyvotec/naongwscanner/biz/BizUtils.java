package kr.co.cyvotec.naongwscanner.biz;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BizUtils {

    /**
     * [기능설명] Key값 생성
     *
     * @param year the year
     * @param month the month
     * @param date the date
     * @return : the date key
     */
    public static String createDateKey(int year, int month, int date) {
        // Zero-pads each part, e.g. year 123, month 4, date 5 gives "01230405". The month is
        // printed as given, so a 0-based month is not shifted.
        return String.format(Locale.getDefault(), "%04d%02d%02d", year, month, date);
    }

    /**
     * Uses the device's default locale and time zone.
     */
    public static String getDateByString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }



}
