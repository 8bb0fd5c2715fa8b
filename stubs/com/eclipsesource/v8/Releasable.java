// Stand-in for J2V8's Releasable (J2V8 runs only on Android's native V8; this engine is Rhino):
// something that holds an engine handle and is given back with release().
package com.eclipsesource.v8;

public interface Releasable {
    void release();
}
