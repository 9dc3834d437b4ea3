package com.app.china.framework.data;

/**
 * A data object that names its kind.
 */
public interface GenericData {
    String getIdentifyer();
}
