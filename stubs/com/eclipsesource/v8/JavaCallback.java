// Stand-in for J2V8's JavaCallback over Rhino: Java code that a script calls as a function. It gets
// the script's "this" and the arguments; what it returns goes back to the script.
package com.eclipsesource.v8;

public interface JavaCallback {
    Object invoke(V8Object receiver, V8Array parameters);
}
