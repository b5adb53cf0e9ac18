package com.sydedex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    private static final DateUtils instance = new DateUtils();

    public static DateUtils getInstance() {
        return instance;
    }

    /**
     * Reads a UTC time in inputFormat and writes it in outputFormat, in the device's zone and
     * locale. A date that cannot be read is returned as given.
     */
    public String convertDateFormat(String date, String inputFormat, String outputFormat) {
        try {
            // New formatters each call, since SimpleDateFormat must not be shared across threads.
            // English names keep parsing the same on any device.
            SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(input.parse(date));
        } catch (Exception e) {
            // Covers parse errors and bad patterns alike; for example, "yesterday" comes back
            // unchanged.
            return date;
        }
    }
}
