/*
 * Empty abstract class with no members.
 */
package com.app.china.base.context.constant;

public abstract class PrefConstValue
{
}
