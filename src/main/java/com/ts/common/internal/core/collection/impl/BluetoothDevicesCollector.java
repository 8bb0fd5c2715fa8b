/*
 * Looks up the default Bluetooth adapter on each update. When the adapter is present and switched
 * on, it lists the bonded devices with a hashed address and the device class; otherwise only
 * enabled=false is written. It finishes synchronously every time and ignores the callback.
 */
package com.ts.common.internal.core.collection.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.logger.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Synchronous collector of the paired Bluetooth accessories: each one's address as a hash and its
 * device class. Without an adapter or the permission it reports enabled=false.
 */
public class BluetoothDevicesCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(BluetoothDevicesCollector.class);

    private final static String ENABLED_KEY = "enabled";
    private final static String DEVICES_KEY = "devices";
    private final static String ADDRESS_KEY = "address";
    private final static String CLASS_KEY = "class";

    private Encryptor mEncryptor;

    @Inject
    public BluetoothDevicesCollector(Encryptor encryptor) {
        this.mEncryptor = encryptor;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // An adapter that is switched off is reported the same as no adapter: enabled=false
            // and no devices key.
            if (adapter == null || !adapter.isEnabled()) {
                destination.put(getID(), ENABLED_KEY, false);
                return true;
            }
            List<Collectable> devices = new ArrayList<>();
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                Collectable entry = new Collectable();
                // Only the nhash of the address is kept, never the address itself.
                entry.put(ADDRESS_KEY, mEncryptor.nhash(device.getAddress()));
                // getBluetoothClass may be null for a device, so the class is then null instead of
                // throwing.
                entry.put(CLASS_KEY, device.getBluetoothClass() == null ? null : device.getBluetoothClass().getDeviceClass());
                devices.add(entry);
            }
            // Both keys are written after the loop, so a SecurityException inside it leaves no
            // partial device list, only enabled=false.
            destination.put(getID(), ENABLED_KEY, true);
            destination.put(getID(), DEVICES_KEY, devices);
        } catch (SecurityException e) {
            Log.d(TAG, "Bluetooth permission is not granted, skipping update.");
            destination.put(getID(), ENABLED_KEY, false);
        }
        return true;
    }

    @Override
    public String toString() {
        return BluetoothDevicesCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        return "bt_accessories";
    }
}
