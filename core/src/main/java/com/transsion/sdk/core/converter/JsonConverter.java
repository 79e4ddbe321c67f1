/*
 * Turns objects into JSON bytes and JSON bytes into response objects through the one mapper held
 * by SdkSingleton, and rethrows each Jackson failure as a ClientException whose code tells
 * serialize and deserialize apart.
 */
package com.transsion.sdk.core.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.transsion.sdk.core.TransResponse;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.SdkSingleton;
import com.transsion.sdk.core.exceptions.ClientException;

import java.io.IOException;

/**
 * JSON data converter
 */
public class JsonConverter implements Converter{

    /**
     * Package-private, so code outside this package reaches the instance that ConverterFactory
     * registers for JSON.
     */
    JsonConverter() { }

    @Override
    public FormatType format() {
        return FormatType.JSON;
    }

    @Override
    public byte[] serialize(Object obj) throws ClientException {
        try {
            return SdkSingleton.INSTANCE.getMapper().writeValueAsBytes(obj);
        } catch (JsonProcessingException e) {
            throw new ClientException("SDK.SerializeFailed", "JSON serialization failed", e);
        }
    }

    @Override
    public <T extends TransResponse> T deserialize(byte[] bytes, Class<T> clazz)
        throws ClientException {
        try {
            // JSON fields with no matching property are ignored rather than failing, because the
            // shared mapper turns that check off.
            return SdkSingleton.INSTANCE.getMapper().readValue(bytes, clazz);
        } catch (IOException e) {
            throw new ClientException("SDK.DeserializeFailed", "JSON deserialize failed", e);
        }
    }
}
