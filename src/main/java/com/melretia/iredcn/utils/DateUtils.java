package com.melretia.iredcn.utils;

import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** Whole minutes from the first time to the second, both in milliseconds. */
    public static long getMinutes(long fromMillis, long toMillis) {
        return TimeUnit.MILLISECONDS.toMinutes(toMillis - fromMillis);
    }
}
