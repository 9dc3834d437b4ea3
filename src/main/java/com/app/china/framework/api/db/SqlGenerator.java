/*
 * Describes one SQL statement by its type, message, table and text, and builds shared statements
 * from a name, a type, an optional message and a column list. Two bit constants, 32 and 16, are
 * provided for flag tests.
 */
package com.app.china.framework.api.db;

import com.app.china.framework.data.enums.MsgEnum;

public interface SqlGenerator {

    Sqls.SqlType getType();

    MsgEnum getMsg();

    String getTable();

    String getSql();

    SqlGenerator getCommonSql(String name, Sqls.SqlType sqlType, String[] columns);
    SqlGenerator getCommonSql(String name,Sqls.SqlType sqlType,MsgEnum msg, String[] columns);
    String name();

    public final static byte EXECUTE_BIT = (1 << 5);
    public final static byte REGISTER_BIT = (1 << 4);
}
