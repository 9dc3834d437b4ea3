package com.game.playbook;

import com.app.china.base.context.MApplication;

/**
 * The manifest's application. The app context, the current activity and the resource helpers it
 * needs all come from MApplication.
 */
public class TApplication extends MApplication {
}
