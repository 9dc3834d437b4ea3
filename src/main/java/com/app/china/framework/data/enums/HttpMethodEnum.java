package com.app.china.framework.data.enums;

/**
 * HTTP methods; the key is the method code a request carries.
 */
public enum HttpMethodEnum {
    GET(0), POST(1), DELETE(2);

    private final int key;

    HttpMethodEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
