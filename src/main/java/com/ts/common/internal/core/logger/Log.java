package com.ts.common.internal.core.logger;

import com.ts.common.api.TSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper for the Android Log class.
 *
 * This is the main logging class for the Common SDK. The default implementation relies on the Android Log.
 * If the Android log is not available (e.g. not executing in an Android environment), logging is "turned off."
 *
 * This class also provides log level information compatible with the Android log class.
 *
 * In order to provide SDK users alternate methods to write log entries, you can "add" one or more TSLog.Logger
 * implementations. This allows you to direct log output through
 * whichever mechanism you need to (custom logging, Android Log, etc.).
 */
public class Log
{
    /**
     * SDK prefix for the logger. The rest of the tag will be the class name.
     */
    private static final String LOG_TAG_PREFIX = "TransmitSDK/";

    /**
     * Current list of registered loggers
     */
    private static final List<TSLog.Logger> sLoggers = Collections.synchronizedList(new ArrayList<>(1));

    /**
     * Current Internal wrapper logger reference
     */
    private static final InternalAndroidWrapperLogger sInternalLogger = new InternalAndroidWrapperLogger();

    // Initial setup for the class
    static
    {
        // sInternalLogger is declared above this block, so it already exists here. Level 2 lets
        // only errors (1) and warnings (2) reach Android Log until changed. The level is set
        // before the logger is added, so the level-4 "adding logger" message is dropped.
        setLogLevel(TSLog.LOG_LEVEL_WARNING);
        addLogger(sInternalLogger);
    }

    /**
     * Set the log level for the class. This will wipe out any previous and will not remove
     * other loggers installed with {@link Log#addLogger} method.
     *
     * @param level log level (from {@link TSLog}
     */
    public static void setLogLevel(int level)
    {
        sInternalLogger.setLogLevel(level);
    }

    /**
     * Get the active log level for the logger.
     *
     * @return the active log level (from {@link TSLog}
     */
    public static int getLogLevel()
    {
        return sInternalLogger.getLogLevel();
    }

    /**
     * SDK consistent method for generating the log tag value. It adds a standard prefix and uses the
     * class name.
     *
     * @param clazz class to generate tag for
     * @return tag value
     */
    public static String getLogTag(Class<?> clazz)
    {
        return LOG_TAG_PREFIX + clazz.getSimpleName();
    }

    /**
     * Add a custom logger implementation to the list. This method also logs to the default logger.
     *
     * @param logger Logging implementation
     */
    public static void addLogger(TSLog.Logger logger)
    {
        synchronized(sLoggers)
        {
            sLoggers.add(logger);
            // Goes only to the internal logger, never to custom loggers, and is shown only at
            // level 4 or higher.
            sInternalLogger.log(TSLog.LOG_LEVEL_DEBUG, "TSLog", "adding logger" + logger, null);
        }
    }

    /**
     * Remove a logger implementation from the list. This method also logs to the default logger.
     *
     * @param logger Logging implementation.
     */
    public static void removeLogger(TSLog.Logger logger)
    {
        synchronized(sLoggers)
        {
            sLoggers.remove(logger);
            sInternalLogger.log(TSLog.LOG_LEVEL_DEBUG, "TSLog", "removing logger" + logger, null);
        }
    }

    /**
     * Log a message with the VERBOSE debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @return Log status. Always returns 0.
     */
    public static int v(String tag, String message)
    {
        // Iterating a synchronized list requires holding its lock, and add and remove take the
        // same lock. Loggers are therefore called one at a time, and a slow logger stalls every
        // thread that logs. A logger that adds or removes loggers from inside log modifies the
        // list mid-iteration on the same thread.
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_VERBOSE, tag, message, null);

            return 0;
        }
    }

    /**
     * Log a message with the VERBOSE debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @param tr      Throwable to log
     * @return Log status. Always returns 0.
     */
    public static int v(String tag, String message, Throwable tr)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_VERBOSE, tag, message, tr);

            return 0;
        }
    }

    /**
     * Log a message with the DEBUG debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @return Log status. Always returns 0.
     */
    public static int d(String tag, String message)
    {
        // Debug messages use level 4; each logger decides for itself whether to emit them.
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_DEBUG, tag, message, null);

            return 0;
        }
    }

    /**
     * Log a message with the Debug debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @param tr      Throwable to log
     * @return Log status. Always returns 0.
     */
    public static int d(String tag, String message, Throwable tr)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_DEBUG, tag, message, tr);

            return 0;
        }
    }

    /**
     * Log a message with the INFO debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @return Log status. Always returns 0.
     */
    public static int i(String tag, String message)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_INFO, tag, message, null);

            return 0;
        }
    }

    /**
     * Log a message with the INFO debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @param tr      Throwable to log
     * @return Log status. Always returns 0.
     */
    public static int i(String tag, String message, Throwable tr)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_INFO, tag, message, tr);

            return 0;
        }
    }

    /**
     * Log a message with the WARN debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @return Log status. Always returns 0.
     */
    public static int w(String tag, String message)
    {
        // Warnings use level 2, so they pass at the default level set in the static block.
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_WARNING, tag, message, null);

            return 0;
        }
    }

    /**
     * Log a message with the WARN debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @param tr      Throwable to log
     * @return Log status. Always returns 0.
     */
    public static int w(String tag, String message, Throwable tr)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_WARNING, tag, message, tr);

            return 0;
        }
    }

    /**
     * Log a message with the ERROR debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @return Log status. Always returns 0.
     */
    public static int e(String tag, String message)
    {
        // Errors use level 1, the lowest number, so they pass at every level except 0.
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_ERROR, tag, message, null);

            return 0;
        }
    }

    /**
     * Log a message with the ERROR debug level.
     *
     * @param tag     Tag that identifies the source of a log message.
     * @param message Message to log
     * @param tr      Throwable to log
     * @return Log status. Always returns 0.
     */
    public static int e(String tag, String message, Throwable tr)
    {
        synchronized(sLoggers)
        {
            for (TSLog.Logger logger : sLoggers)
                logger.log(TSLog.LOG_LEVEL_ERROR, tag, message, tr);

            return 0;
        }
    }

    /**
     * Internal default log implementation. This is a wrapper around the Android Log class that respects
     * the assigned log level.
     */
    private static class InternalAndroidWrapperLogger implements TSLog.Logger
    {
        /**
         * 0 silences this logger, because every message level is at least 1.
         */
        private int mLogLevel;

        InternalAndroidWrapperLogger()
        {
        }

        /**
         * The level is kept only when android.util.Log can be loaded. Otherwise it is forced to 0,
         * so runs outside Android never reach android.util.Log.
         */
        void setLogLevel(int level)
        {
            // Need to make sure we *can* access the Android Logging class
            if (isClass("android.util.Log"))
                mLogLevel = level;
            else
                mLogLevel = TSLog.LOG_LEVEL_NONE;  // This will "disable" the default logging
        }

        int getLogLevel()
        {
            return mLogLevel;
        }

        @Override
        public void log(int level, String tag, String message, Throwable tr)
        {
            // A message passes when its number is at or below the configured level. Example: at
            // level 3, error, warning and info pass, while debug (4) and verbose (5) are dropped.
            // A passing level outside 1–5 matches no case and is ignored.
            if (mLogLevel >= level)
            {
                // A null throwable goes to the two-argument Android overloads.
                if (tr == null)
                {
                    switch(level)
                    {
                        case TSLog.LOG_LEVEL_ERROR:
                            android.util.Log.e(tag, message);
                            break;
                        case TSLog.LOG_LEVEL_WARNING:
                            android.util.Log.w(tag, message);
                            break;
                        case TSLog.LOG_LEVEL_INFO:
                            android.util.Log.i(tag, message);
                            break;
                        case TSLog.LOG_LEVEL_DEBUG:
                            android.util.Log.d(tag, message);
                            break;
                        case TSLog.LOG_LEVEL_VERBOSE:
                            android.util.Log.v(tag, message);
                            break;
                    }
                }
                else
                {
                    switch(level)
                    {
                        case TSLog.LOG_LEVEL_ERROR:
                            android.util.Log.e(tag, message, tr);
                            break;
                        case TSLog.LOG_LEVEL_WARNING:
                            android.util.Log.w(tag, message, tr);
                            break;
                        case TSLog.LOG_LEVEL_INFO:
                            android.util.Log.i(tag, message, tr);
                            break;
                        case TSLog.LOG_LEVEL_DEBUG:
                            android.util.Log.d(tag, message, tr);
                            break;
                        case TSLog.LOG_LEVEL_VERBOSE:
                            android.util.Log.v(tag, message, tr);
                            break;
                    }
                }
            }
        }

        private static boolean isClass(String className)
        {
            try
            {
                // Only ClassNotFoundException counts as absent; other loading errors propagate to
                // the caller.
                Class.forName(className);
                return true;
            }
            catch (ClassNotFoundException ex)
            {
                return false;
            }
        }
    }
}
