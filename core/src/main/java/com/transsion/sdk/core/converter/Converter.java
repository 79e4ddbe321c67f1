package com.transsion.sdk.core.converter;

import com.transsion.sdk.core.TransResponse;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.exceptions.ClientException;

/**
 * Data format converters
 */
public interface Converter {

    /**
     * Gets the format type handled by the converter
     *
     * @return The format type
     */
    FormatType format();

    /**
     * Serialized objects
     *
     * @param obj Objects that need to be serialized
     * @return Serialized bytes
     * @throws ClientException Serialization exception
     */
    byte[] serialize(Object obj) throws ClientException;

    /**
     * Deserialized object
     * @param bytes The bytes that need to be deserialized
     * @param clazz Deserialization of the target type
     * @return Deserialized objects
     * @throws ClientException Deserialization exception
     */
    <T extends TransResponse> T deserialize(byte[] bytes, Class<T> clazz)
        throws ClientException;
}
