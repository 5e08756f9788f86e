package com.testin.agent;

/**
 * Called by the agent's crash handler, once the crash is reported, instead of the handler that
 * was there before.
 */
public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
