/*
 * Enum of named queries with a single constant.
 */
package com.app.china.framework.api.db;

public enum Querys {
    select_common_package;
}
