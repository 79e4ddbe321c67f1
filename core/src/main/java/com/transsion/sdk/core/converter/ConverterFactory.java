package com.transsion.sdk.core.converter;

import com.transsion.sdk.core.enums.FormatType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Converter factory
 */
public class ConverterFactory {

    /** Converter groups that store different types of responses */
    private Map<FormatType, Converter> CONVERTERS = new HashMap<>();

    /** The singleton object*/
    private static volatile ConverterFactory instance;

    /**
     * Initialize the converter factory and add the default converter
     */
    private ConverterFactory() {
        // JSON is the only converter registered, so getConverter returns null for any format that
        // has no entry in the map.
        putConverter(new JsonConverter());
    }

    /**
     * Gets the converter factory instance
     *
     * @return Converter factory instance
     */
    public static ConverterFactory getInstance() {
        // Double-checked locking: the volatile field makes sure a thread that sees a non-null
        // instance also sees a fully built factory.
        if (instance == null) {
            synchronized (ConverterFactory.class) {
                if (instance == null) {
                    instance = new ConverterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the converter for the specified format, or json type by default
     *
     * @param format format
     * @return 指定format对应的转换器
     */
    public Converter getConverter(FormatType format) {
        // A null format falls back to JSON; a non-null format with no registered converter yields
        // null.
        return CONVERTERS.get(ObjectUtils.defaultIfNull(format, FormatType.JSON));
    }

    /**
     * Adds the converter
     *
     * @param converter converter
     */
    private void putConverter(Converter converter) {
        // Keyed by the converter's own format, so a second converter for the same format replaces
        // the first.
        CONVERTERS.put(converter.format(), converter);
    }
}
