package com.app.china.framework.api.db;

import android.annotation.SuppressLint;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.GenericHelper;

import java.util.List;
import java.util.Map;

/**
 * The Interface DbHelper.This interface should define all database operations
 * which application can execute
 */
public interface DbHelper extends GenericHelper {

    /** The operation type memory. */
    public static int OPERATION_TYPE_MEMORY = 1;

    /** The operation type disk. */
    public static int OPERATION_TYPE_DISK = 0;

    /**
     * Execute update or insert or delete.
     *
     * @param operationType the operation type
     * @param sqlGen the sql generator
     * @param params the query parameters
     */
    @SuppressLint("NewApi")
    long doExecute(int operationType, SqlGenerator sqlGen, Map<String, Object> params);

    /**
     * Execute batch update or insert or delete
     *
     * @param operationType the operation type
     * @param sqlGenerator the sql generator
     * @param updateParams parameters for each execution
     * @param cb the callback
     */
    @SuppressLint("NewApi")
    int doBatchExecute(int operationType, SqlGenerator sqlGenerator, List<Map<String, Object>> updateParams, AppCallback cb);

    /**
     * Do simple select query
     *
     * @param type
     * @param sql
     * @param params
     * @return long scalar result
     */
    long doScalarQuery(int type, SqlGenerator sql, Map<String, Object> params);

    /**
     * 
     * @param type
     * @param sql
     * @param params
     * @return String
     */
    String doStringQuery(int type, SqlGenerator sql, Map<String, Object> params);

    /**
     * Process rows with a callback
     * @param type
     * @param sql
     * @param params
     * @param cb
     */
    int doListQuery(int type, SqlGenerator sql, Map<String, Object> params, RowCallback cb);

    /**
     * 
     * @param type
     * @param sql
     * @param params
     * @param rowMapper
     */
    <T> List<T> doListQuery(int type, SqlGenerator sql, Map<String, Object> params, RowMapper<T> rowMapper);

    /**
     * 
     * @param type
     * @param sql
     * @return List of Map objects
     */
    List<Map<String, Object>> doTableQuery(int type, Sqls sql) ;
    /**
     * 
     * @param type
     * @param sql
     * @param params
     */
    List<Map<String, Object>> doTableQuery(int type, Sqls sql, Map<String, Object> params);


    /**
     * 
     * @param type
     * @param sql
     * @param excludeColumn
     * @param params
     * @return List of Map objects
     */
    List<Map<String, Object>> doSetQuery(int type, SqlGenerator sql, String[] excludeColumn, Map<String, Object> params);
}
