package com.ts.common.internal.core.collection.impl;

import com.ts.common.api.core.collection.Collector;

/**
 * Base of the device data collectors. Each one reports under its own ID.
 */
public abstract class CollectorBase implements Collector {
}
