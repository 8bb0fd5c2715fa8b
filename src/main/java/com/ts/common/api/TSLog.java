package com.ts.common.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log levels and the logger contract used to redirect SDK logging.
 */
public interface TSLog {

    /**
     * Receives the log entries of the SDK.
     */
    interface Logger {
        /**
         * Send a log message at the specified level.
         *
         * @param _level     The level of the log message, as defined in this interface.
         * @param _tag       The tag to use for identifying messages.
         * @param _message   The message that should be logged.
         * @param _throwable Associated {@link Throwable}, if any.
         */
        void log(@LogLevel int _level, String _tag, String _message, Throwable _throwable);
    }
    /**
     * Log errors.
     */
    static final int LOG_LEVEL_ERROR = 1;
    /**
     * Log warnings and everything above.
     */
    static final int LOG_LEVEL_WARNING = 2;
    /**
     * Log info and everything above.
     */
    static final int LOG_LEVEL_INFO = 3;
    /**
     * Log debug, info, and everything above.
     */
    static final int LOG_LEVEL_DEBUG = 4;
    /**
     * Log verbose, debug, info, and everything above.
     */
    static final int LOG_LEVEL_VERBOSE = 5;
    /**
     * Log nothing.
     */
    static final int LOG_LEVEL_NONE = 0;

    /**
     * An annotation type for constraining {@link TSLog} log level integer values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevel {
    }
}
