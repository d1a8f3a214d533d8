package com.android.common.utils;

import android.app.Instrumentation;

/**
 * Put in place of the process's Instrumentation by MainApplication.hookInstrumentation; it
 * changes nothing of the framework's behaviour.
 */
public class StubInstrumentation extends Instrumentation {
}
