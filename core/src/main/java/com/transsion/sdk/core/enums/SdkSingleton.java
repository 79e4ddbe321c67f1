/*
 * Holds one Jackson ObjectMapper, built once when INSTANCE is created and then handed to every
 * caller of getMapper.
 */
package com.transsion.sdk.core.enums;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * SDK单例对象
 */
public enum SdkSingleton {

    INSTANCE;

    private ObjectMapper mapper;

    SdkSingleton() {
        mapper = new ObjectMapper();
        // Null and empty values are left out of serialized output.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, Boolean.FALSE);
    }

    public ObjectMapper getMapper() {
        return mapper;
    }
}
