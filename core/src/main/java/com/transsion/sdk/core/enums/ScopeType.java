/*
 * Holds the token scope values; ALL, the only one, yields the string all.
 */
package com.transsion.sdk.core.enums;

/**
 * Scope type
 */
public enum ScopeType {


    /**
     * Default
     */
    ALL("all");

    private String type;

    ScopeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
