package com.ts.common.internal.core.collection.impl;

import java.util.HashMap;

/**
 * Named values that a collector reports together as one entry, e.g. one account or one device.
 */
public class Collectable extends HashMap<String, Object> {

    public Collectable() {
    }
}
