package com.app.china.base;

/***
 * 抛出本例外的说明接口的实现方法等待所属的功能重新进行修改
 *
 */
@SuppressWarnings("serial")
public class NotImplementedException extends RuntimeException {

}
