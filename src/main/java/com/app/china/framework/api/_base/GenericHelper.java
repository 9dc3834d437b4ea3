package com.app.china.framework.api._base;

/**
 * The Interface GenericHelper.
 * This interface should be implemented by all Helper interfaces
 */

public interface GenericHelper {

}
