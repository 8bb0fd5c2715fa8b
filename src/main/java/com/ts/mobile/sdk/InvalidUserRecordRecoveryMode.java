package com.ts.mobile.sdk;

/**
 * What the SDK does when the local user record is found invalid.
 */
public enum InvalidUserRecordRecoveryMode {
    Fail,
    RemoveUserRecord
}
