package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Session interface, responsible for the device management actions requested by the
 * application.
 */
public interface DeviceManagementSessionServices {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "DeviceManagementSessionServices";


    // region Members

    /**
     * @return Object representing the session UI Context.
     */
    UIContext getUiContext();

    // endregion

    // region Methods

    /**
     * Requests refreshing of all devices at the same time.
     *
     * @return An asynchronous operation that will deliver {@code true} if the operation succeeded or an error.
     */
    PromiseFuture<Boolean, AuthenticationError> requestRefreshDevices();

    /**
     * Specifies a user friendly name for the device which can help the user identify this particular
     * device.
     *
     * @param device The {@link ManagedDevice} to rename
     * @param userFriendlyName A custom, user friendly name to display for the device
     * @param options Reserved parameter to extend in the future
     * @return An asynchronous operation that will deliver {@code true} if the operation succeeded or an error.
     */
    PromiseFuture<Boolean, AuthenticationError> renameDevice(ManagedDevice device, String userFriendlyName, Map<String, Object> options);


    /**
     * Requests identification of a device. Use #renameDevice() to specify a friendly name for this device.
     *
     * @param device The {@link ManagedDevice} to identify
     * @param options Reserved parameter to extend in the future
     * @return An asynchronous operation that will deliver {@code true} if the operation succeeded or an error.
     */
    PromiseFuture<Boolean, AuthenticationError> identifyDevice(ManagedDevice device, Map<String, Object> options);

    /**
     * Removes a device from the user record.
     *
     * @param device The {@link ManagedDevice} to remove
     * @param options Reserved parameter to extend in the future
     * @return An asynchronous operation that will deliver {@code true} if the operation succeeded or an error.
     */
    PromiseFuture<Boolean, AuthenticationError> removeDevice(ManagedDevice device, Map<String, Object> options);


    /**
     * Removes the device that is currently calling this API and finishes the current session.
     *
     * @param options Reserved parameter to extend in the future
     * @return An asynchronous operation that will deliver {@code true} if the operation succeeded or an error.
     */
    PromiseFuture<Boolean, AuthenticationError> removeCurrentDeviceAndFinishSession( Map<String, Object> options);

    /**
     * Finishes this session; it must not be used afterwards.
     */
    public void finishSession();

    // endregion
}
