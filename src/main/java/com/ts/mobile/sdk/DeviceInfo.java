package com.ts.mobile.sdk;

import android.location.Location;
import java.util.Calendar;
import java.util.List;

/**
 * Details of a device registered for the user.
 */
public interface DeviceInfo {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "DeviceInfo";

    // region Members

    String getDeviceId();

    String getDeviceHwId();

    String getName();

    String getModel();

    String getOsType();

    String getOsVersion();

    DeviceStatus getStatus();

    Calendar getLastBind();

    Calendar getLastAccess();

    Calendar getRegistered();

    Location getLastAccessLocation();

    LocationAttributes getLastAccessLocationAttributes();

    Integer getUseCount();

    Boolean getPushSupported();

    Boolean getIsCurrent();

    List<DeviceGroup> getGroups();

    // endregion
}
