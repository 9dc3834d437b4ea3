package com.app.china.framework.api.os;

import com.app.china.framework.api._base.GenericHelper;

/**
 * Handle on a command shell.
 */
public interface ShellHelper extends GenericHelper {
}
