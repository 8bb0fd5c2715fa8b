package com.ts.mobile.sdk;

/**
 * An application logger that receives the SDK's log messages.
 */
public interface TransmitSDKLogger {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TransmitSDKLogger";

    void log(LogLevel level, String tag, String message);
}
