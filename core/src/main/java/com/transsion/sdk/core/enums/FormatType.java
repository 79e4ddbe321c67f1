package com.transsion.sdk.core.enums;

import java.util.Arrays;

/**
 * The format of request and response
 */
public enum FormatType {

    /**
     *  JSON type
     */
    JSON("application/json", "text/json");

    private String[] formats;

    FormatType(String... formats) {
        this.formats = formats;
    }

    /**
     *  Gets the description of the format type
     *
     * @return The format description
     */
    public static String getFormat(FormatType formatType) {
        // The first alias is the canonical media type, e.g. JSON gives "application/json"; a null
        // argument throws NullPointerException.
        return formatType.formats[0];
    }

    /**
     * Gets the format type based on the description
     *
     * @param format Format description
     * @return The format type
     */
    public static FormatType of(String format) {
        for (FormatType formatType : FormatType.values()) {
            // Exact, case-sensitive match against each alias.
            if (Arrays.asList(formatType.formats).contains(format)) {
                return formatType;
            }
        }
        // Unmatched or null descriptions fall back to JSON, so this method never returns null.
        return JSON;
    }

}
