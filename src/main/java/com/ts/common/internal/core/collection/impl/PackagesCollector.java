/*
 * Builds a list of package entries in one synchronous update() and stores the whole list under
 * this collector's ID. Each entry is a Collectable keyed by name and version. The name holds the
 * package name passed through the Encryptor's nhash, and the version holds the plain version name.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.api.core.encryption.Encryptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Synchronous collector of the installed packages the app can see: each one's name as a hash,
 * with its version.
 */
public class PackagesCollector extends CollectorBase {

    private final static String PACKAGES_KEY = "packages";
    private final static String NAME_KEY = "name";
    private final static String VERSION_KEY = "version";

    private PackageManager mPackageManager;
    private Encryptor mEncryptor;

    @Inject
    public PackagesCollector(PackageManager packageManager, Encryptor encryptor) {
        this.mPackageManager = packageManager;
        this.mEncryptor = encryptor;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        List<Collectable> packages = new ArrayList<>();
        // Flag 0 requests no extra PackageInfo sections, since only packageName and versionName
        // are read.
        for (PackageInfo info : mPackageManager.getInstalledPackages(0)) {
            Collectable entry = new Collectable();
            entry.put(NAME_KEY, mEncryptor.nhash(info.packageName));
            // versionName is stored unhashed and can be null for a package that declares none.
            entry.put(VERSION_KEY, info.versionName);
            packages.add(entry);
        }
        // The list is stored in one put, even when it is empty.
        destination.put(getID(), PACKAGES_KEY, packages);
        return true;
    }

    @Override
    public String toString() {
        return PackagesCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        return "installed_packages";
    }
}
