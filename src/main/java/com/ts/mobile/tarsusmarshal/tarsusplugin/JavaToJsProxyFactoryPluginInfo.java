/*
 * Exposes a PluginInfo to JavaScript as a prototype of getter and setter functions for the plugin
 * name, the major, minor and patch version numbers, and the required plugin API level. Each
 * V8Function forwards to the matching Java accessor on the wrapped object. Getters return the
 * plain String or Integer to script, and setters turn JS null into Java null before calling
 * through. The __proto__ entry chains the object to the prototype that MarshallingUtils looks up
 * for the PluginInfo class.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.PluginInfo;

import java.util.HashMap;

public class JavaToJsProxyFactoryPluginInfo extends JavaToJsProxyFactory<PluginInfo> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    // Entries are collected in a plain HashMap first and converted in one step by
    // V8ObjectUtils.toV8Object at the end.
    HashMap<String, Object> map = new HashMap<String, Object>();
    // Putting __proto__ in the map links the resulting object to the PluginInfo prototype found by
    // class name and package. Whatever that prototype offers stays reachable through the proxy.
    map.put(
        "__proto__", MarshallingUtils.getPrototypeForClass("PluginInfo", "com.ts.mobile.tarsusplugin", runtime));
    map.put(
        "getPluginName",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                // Getters read nothing from args, so any arguments the script passes are ignored.
                String retValue = javaObject.getPluginName();
                return retValue;
              }
            }));
    map.put(
        "setPluginName",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                javaObject.setPluginName(MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0);
                // Setters wrap Java calls whose result is not used, so the callback returns the
                // constant 0 to the script.
                return 0;
              }
            }));
    map.put(
        "getVersionMajor",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Integer retValue = javaObject.getVersionMajor();
                return retValue;
              }
            }));
    map.put(
        "setVersionMajor",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                // The version setters expect the value to arrive as an Integer, or as JS null,
                // which is passed on as Java null. The same pattern repeats for minor, patch and
                // API level.
                javaObject.setVersionMajor(
                    MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0);
                return 0;
              }
            }));
    map.put(
        "getVersionMinor",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Integer retValue = javaObject.getVersionMinor();
                return retValue;
              }
            }));
    map.put(
        "setVersionMinor",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                javaObject.setVersionMinor(
                    MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0);
                return 0;
              }
            }));
    map.put(
        "getVersionPatch",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Integer retValue = javaObject.getVersionPatch();
                return retValue;
              }
            }));
    map.put(
        "setVersionPatch",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                javaObject.setVersionPatch(
                    MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0);
                return 0;
              }
            }));
    map.put(
        "getRequiredPluginApiLevel",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Integer retValue = javaObject.getRequiredPluginApiLevel();
                return retValue;
              }
            }));
    map.put(
        "setRequiredPluginApiLevel",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PluginInfo>() {
              @Override
              public Object invokeOnJavaObject(PluginInfo javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                // This setter follows the same null and Integer rules. For example,
                // setRequiredPluginApiLevel(3) forwards Integer 3, and
                // setRequiredPluginApiLevel(null) forwards null.
                javaObject.setRequiredPluginApiLevel(
                    MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0);
                return 0;
              }
            }));
    // Converting the map yields the prototype. All eleven entries, __proto__ and the ten
    // accessors, become its properties.
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
