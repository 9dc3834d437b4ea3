/*
 * Keeps the common handler's callback, report and chaining behaviour unchanged, and adds only an
 * empty main.
 */
package com.app.china.base.tools.thread.exception_handler;

public class RestartAppExceptionHandler extends CommonUncatchedExceptionHandler{

    public static void main(String[] args) {
    }
    
}
