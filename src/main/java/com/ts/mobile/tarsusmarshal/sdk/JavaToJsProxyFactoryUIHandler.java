/*
 * Exposes a Java UIHandler to script code running in a V8 runtime by building one prototype object
 * of callable functions. createPrototype fills a map from JS method name to a V8Function. Each
 * function's JavaToJsProxyCallback reads the positional JS arguments and converts them with
 * MarshallingUtils into interfaces, maps, JSON, nullable strings, integers, enum codes or lists.
 * It then calls the same-named UIHandler method and releases the V8 handles it took from the
 * argument array. Results return as the number 0 for methods without a result, as a directly
 * returned value for synchronous methods, or as a JsPromise that is handed back at once and
 * resolved later from an ObservableFuture listener.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import android.content.Intent;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorFallbackAction;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.ConfirmationInput;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.JsonDataProcessingResult;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectType;
import com.ts.mobile.sdk.StartActivityReason;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UnregistrationInput;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The class keeps no fields. Each generated function is bound to the runtime passed into
 * createPrototype. The UIHandler it forwards to is not stored here; it arrives on every call as
 * the callback's first argument, so one prototype can serve whichever handler the callback is
 * given.
 */
public class JavaToJsProxyFactoryUIHandler extends JavaToJsProxyFactory<UIHandler> {
    /**
     * The double-brace initializer below declares an anonymous HashMap subclass without a
     * serialVersionUID, which is what the serial warning would report. The map is only used
     * locally inside this method and is not serialized here.
     */
    @SuppressWarnings("serial")
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // With double-brace initialization, the inner block is an instance initializer of an
        // anonymous HashMap, so every put runs while the map is being constructed. Keys are the
        // names JS will call. A repeated key would replace the earlier function without error,
        // because a HashMap keeps one value per key. The anonymous class also captures runtime,
        // which every V8Function and JsPromise below is built against.
        Map<String, Object> prototypeMembers = new HashMap<String, Object>() {
            {
                // This is a void notification. Index 0 is marshalled to a PolicyAction and index 1
                // is turned into a map by canonicalMapJsValueToObject, both before the handler
                // runs.
                put(
                    "startActivityIndicator",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        // The callback receives the target UIHandler as _t and the JS call's
                        // arguments as _params, in the order the JS caller passed them. The object
                        // returned from this method is the result of the JS call.
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            // V8Array.get returns JS objects and arrays as V8 handles, which must
                            // be released. JS strings, numbers and booleans come back as plain
                            // Java values (String, Integer or Double, Boolean), which hold no
                            // native reference.
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            // The V8Object casts throw ClassCastException if JS passed a primitive
                            // in either position, so both arguments must be JS objects. Both
                            // conversions run while the handles are still live.
                            _t.startActivityIndicator(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1));
                            // Handles are released only after the handler has returned, so every
                            // marshalled argument has been fully built first. Without these
                            // releases each call would leave native V8 references behind. The null
                            // check keeps the Releasable cast from running on an absent value.
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            // The handler has no result, so the number 0 is what the JS caller
                            // gets back.
                            return 0;
                        }
                    })
                );
                // This entry has the same argument handling and the same 0 result as
                // startActivityIndicator, and forwards to endActivityIndicator. If the argument
                // order changes on the JS side, both entries need the same change.
                put(
                    "endActivityIndicator",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            _t.endActivityIndicator(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return 0;
                        }
                    })
                );
                // This is a single-argument notification. Index 0 is the context object, converted
                // with canonicalMapJsValueToObject; its handle is released after the call and 0 is
                // returned.
                put(
                    "controlFlowCancelled",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            // If the context object is converted later than this, the release
                            // below must still come after it, because the conversion reads from
                            // the live handle.
                            _t.controlFlowCancelled(
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg0));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            return 0;
                        }
                    })
                );
                // It has the same shape as controlFlowCancelled: one context object in, released
                // after the handler returns, and 0 out.
                put(
                    "controlFlowStarting",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            _t.controlFlowStarting(
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg0));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            return 0;
                        }
                    })
                );
                // Index 0 is marshalled to AuthenticationError here, not to PolicyAction as in the
                // activity-indicator entries; index 1 is still the context map.
                put(
                    "controlFlowEnded",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            // Both conversions run as argument expressions, left to right, before
                            // controlFlowEnded is entered. A bad cast on index 1 therefore throws
                            // before the handler sees anything.
                            _t.controlFlowEnded(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    AuthenticationError.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return 0;
                        }
                    })
                );
                // This uses the same two-argument pattern as the activity indicators: PolicyAction
                // at index 0 and the context map at index 1, with both handles released
                // afterwards.
                put(
                    "controlFlowActionStarting",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            _t.controlFlowActionStarting(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return 0;
                        }
                    })
                );
                // There are three object arguments: AuthenticationError (0), PolicyAction (1) and
                // the context (2). All three are V8 handles and all three are released once the
                // handler returns.
                put(
                    "controlFlowActionEnded",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            _t.controlFlowActionEnded(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    AuthenticationError.class),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg1,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg2));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            return 0;
                        }
                    })
                );
                // This is an asynchronous entry. The handler returns an ObservableFuture of
                // UnregistrationInput, and JS receives a JsPromise that is resolved when that
                // future completes. Its arguments are an AuthenticatorDescription, a nullable
                // Boolean, a PolicyAction and a context map.
                put(
                    "handleAuthenticatorUnregistration",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);

                            // The promise is created before the handler call because the listener
                            // attached below captures it through this final local. Its V8 object
                            // is returned even if the future has not completed yet.
                            final JsPromise _retPromise = new JsPromise(runtime);
                            // At index 1, a JS null becomes a Java null Boolean. Any other value
                            // must already be a Boolean, such as a JS true or false, or the cast
                            // throws ClassCastException; a JS number 1 is not accepted as true.
                            _t.handleAuthenticatorUnregistration(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    AuthenticatorDescription.class),
                                (Boolean)(MarshallingUtils.isJsNull(_arg1) ? null :
                                    _arg1),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg2,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg3))
                            .addListener(new ObservableFuture.Listener<UnregistrationInput, Void>() {
                                @Override
                                public void onComplete(UnregistrationInput result) {
                                    // The completed UnregistrationInput is converted into a new V8
                                    // value that this listener holds until the release below.
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    // The promise is resolved first and the value released second,
                                    // so the value is still live while accept hands it to the
                                    // promise. The release afterwards drops only this listener's
                                    // handle. If the marshalled value is null, accept receives
                                    // null and nothing is released.
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            // Only indexes 0, 2 and 3 are released. Index 1 was read as a Boolean,
                            // a plain Java value that is not Releasable, so casting it would throw
                            // ClassCastException.
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            // The promise is returned synchronously, so JS can wait on it while
                            // the UIHandler finishes its work in its own time.
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is a synchronous query. The handler's Boolean is returned to JS as it is,
                // so no JsPromise or listener is involved.
                put(
                    "shouldIncludeDisabledAuthenticatorsInMenu",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            // The Boolean is kept in _ret so that both argument handles can be
                            // released before the value is returned.
                            Boolean _ret = _t.shouldIncludeDisabledAuthenticatorsInMenu(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1));
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _ret;
                        }
                    })
                );
                // This is an asynchronous selection. A JS array of options (0), a PolicyAction (1)
                // and a context map (2) go in. The returned promise resolves with the marshalled
                // AuthenticatorSelectionResult.
                put(
                    "selectAuthenticator",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);

                            // A JS null array yields a null list, not an empty one, so the handler
                            // has to cope with null. An empty JS array yields an empty LinkedList.
                            final LinkedList<AuthenticationOption> _arg0List = MarshallingUtils.isJsNull(_arg0) ? null :
                                new LinkedList<AuthenticationOption>();
                            if(_arg0List != null) {
                                // Any value that is not JS null must be a V8Array here, or the
                                // cast throws ClassCastException.
                                V8Array _arg0ListArr = (V8Array)_arg0;
                                int _arg0ListSize = _arg0ListArr.length();
                                // JS order is kept. For a three-element array, element 0 becomes
                                // the first list entry and element 2 the last, and length() is
                                // read once before the loop.
                                for(int _x = 0; _x < _arg0ListSize; _x++) {
                                    // Each element is expected to be a JS object. A primitive
                                    // element fails the V8Object cast inside the add call below.
                                    Object _v = _arg0ListArr.get(_x);
                                    _arg0List.add(
                                        MarshallingUtils.marshalJsValueToInterface(
                                            (V8Object)_v,
                                            AuthenticationOption.class));
                                    // Each element handle is released as soon as it has been
                                    // marshalled, so at most one element handle is live at a time,
                                    // however long the array is.
                                    if(_v != null) {
                                        ((Releasable)_v).release();
                                    }
                                }
                            }

                            // The promise is created only after the list is complete, so a failing
                            // element cast throws before any promise exists. The listener below
                            // captures it.
                            final JsPromise _retPromise = new JsPromise(runtime);
                            _t.selectAuthenticator(
                                _arg0List,
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg1,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg2))
                            .addListener(new ObservableFuture.Listener<AuthenticatorSelectionResult, Void>() {
                                @Override
                                public void onComplete(AuthenticatorSelectionResult result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            // Element handles were already released inside the loop. Here the
                            // array, action and context handles are released once the handler
                            // returns.
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            // The unresolved promise goes back to JS straight away; it is settled
                            // later by onComplete.
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is an asynchronous choice among fallback actions. Index 0 is a JS array of
                // integer codes, followed by an AuthenticatorDescription, a
                // UIAuthenticatorSession, a PolicyAction and a context map. The promise resolves
                // with a number, not an object.
                put(
                    "selectAuthenticatorFallbackAction",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);

                            // The same rule as in selectAuthenticator applies: a JS null array
                            // gives a null list and an empty array gives an empty list.
                            final LinkedList<AuthenticatorFallbackAction> _arg0List = MarshallingUtils.isJsNull(_arg0) ? null :
                                new LinkedList<AuthenticatorFallbackAction>();
                            if(_arg0List != null) {
                                V8Array _arg0ListArr = (V8Array)_arg0;
                                int _arg0ListSize = _arg0ListArr.length();
                                for(int _x = 0; _x < _arg0ListSize; _x++) {
                                    Object _v = _arg0ListArr.get(_x);
                                    // Elements are JS numbers, read as Integer and mapped by
                                    // AuthenticatorFallbackAction.valueOf; a null element stays
                                    // null. For [0, null, 2] the list holds valueOf(0), null and
                                    // valueOf(2) in that order. A fractional number such as 1.5
                                    // arrives as a Double and the Integer cast throws. These
                                    // elements are plain Java values, so nothing is released
                                    // inside this loop.
                                    _arg0List.add(MarshallingUtils.isJsNull(_v) ? null :
                                        AuthenticatorFallbackAction.valueOf((Integer)_v));
                                }
                            }

                            // The listener below captures this promise and resolves it with a
                            // plain integer. That is why no V8 value is created or released in
                            // onComplete.
                            final JsPromise _retPromise = new JsPromise(runtime);
                            _t.selectAuthenticatorFallbackAction(
                                _arg0List,
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg1,
                                    AuthenticatorDescription.class),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg2,
                                    UIAuthenticatorSession.class),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg3,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg4))
                            .addListener(new ObservableFuture.Listener<AuthenticatorFallbackAction, Void>() {
                                @Override
                                public void onComplete(AuthenticatorFallbackAction result) {
                                    // The chosen constant goes back to JS as its ordinal, its
                                    // position in the enum's declaration. A constant declared
                                    // third resolves the promise with 2.
                                    _retPromise.accept(result.ordinal());
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            // Indexes 1 to 4 are object handles, released in index order once the
                            // handler has returned.
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            if(_arg4 != null) {
                                ((Releasable)_arg4).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is asynchronous. A JS array of ControlRequestType codes and a
                // UIAuthenticatorSession go in, and the promise resolves with the marshalled
                // ControlRequest the handler completes with.
                put(
                    "controlOptionForCancellationRequestInSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);

                            // A JS null array again gives a null list rather than an empty one.
                            final LinkedList<ControlRequestType> _arg0List = MarshallingUtils.isJsNull(_arg0) ? null :
                                new LinkedList<ControlRequestType>();
                            if(_arg0List != null) {
                                V8Array _arg0ListArr = (V8Array)_arg0;
                                int _arg0ListSize = _arg0ListArr.length();
                                for(int _x = 0; _x < _arg0ListSize; _x++) {
                                    Object _v = _arg0ListArr.get(_x);
                                    // Each code is an Integer mapped by
                                    // ControlRequestType.valueOf, and null entries are kept as
                                    // null. For example, [1, 3] becomes a two-element list holding
                                    // valueOf(1) and then valueOf(3).
                                    _arg0List.add(MarshallingUtils.isJsNull(_v) ? null :
                                        ControlRequestType.valueOf((Integer)_v));
                                }
                            }

                            // The promise is created after the code list is complete and is
                            // captured by the listener below.
                            final JsPromise _retPromise = new JsPromise(runtime);
                            _t.controlOptionForCancellationRequestInSession(
                                _arg0List,
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg1,
                                    UIAuthenticatorSession.class))
                            .addListener(new ObservableFuture.Listener<ControlRequest, Void>() {
                                @Override
                                public void onComplete(ControlRequest result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is a synchronous factory. Two nullable strings go in, and the session the
                // handler creates is marshalled into a V8 value and returned directly. No handles
                // are released, because strings arrive as plain Java values.
                put(
                    "createPasswordAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            // For each string argument, a JS null gives a Java null. Any other
                            // value must already be a String or the cast throws, so a JS number
                            // such as 42 is not turned into text.
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createPasswordAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow as createPasswordAuthSession, forwarding to
                // createFingerprintAuthSession.
                put(
                    "createFingerprintAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            // The handler runs before marshalInterfaceToJsValue does, so an
                            // exception from the handler propagates before any V8 value is
                            // created.
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createFingerprintAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to createNativeFaceAuthSession and
                // returning its marshalled session.
                put(
                    "createNativeFaceAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createNativeFaceAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to
                // createDeviceBiometricsAuthSession.
                put(
                    "createDeviceBiometricsAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createDeviceBiometricsAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // A third argument is added and read as a nullable Integer. A JS null gives null
                // and a whole number such as 6 gives Integer 6, while a fractional number arrives
                // as a Double and the cast fails.
                put(
                    "createPinAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createPinAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1),
                                    (Integer)(MarshallingUtils.isJsNull(_arg2) ? null :
                                        _arg2)),
                                runtime);
                        }
                    })
                );
                // Two nullable Integers at indexes 2 and 3 follow the strings, each with the same
                // null-or-Integer rule as in createPinAuthSession. Passing 4 and 9 hands the
                // handler Integer 4 and then Integer 9.
                put(
                    "createPatternAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createPatternAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1),
                                    (Integer)(MarshallingUtils.isJsNull(_arg2) ? null :
                                        _arg2),
                                    (Integer)(MarshallingUtils.isJsNull(_arg3) ? null :
                                        _arg3)),
                                runtime);
                        }
                    })
                );
                // Argument kinds are mixed here: two nullable strings, a JS array of OtpTarget
                // objects (2) and a single OtpTarget (3). The result is held in _ret so that the
                // index-3 handle can be released before returning.
                put(
                    "createOtpAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);

                            // A JS null array gives a null list. Otherwise each element is
                            // marshalled to OtpTarget and released inside the loop, keeping the JS
                            // order.
                            final LinkedList<OtpTarget> _arg2List = MarshallingUtils.isJsNull(_arg2) ? null :
                                new LinkedList<OtpTarget>();
                            if(_arg2List != null) {
                                V8Array _arg2ListArr = (V8Array)_arg2;
                                int _arg2ListSize = _arg2ListArr.length();
                                for(int _x = 0; _x < _arg2ListSize; _x++) {
                                    Object _v = _arg2ListArr.get(_x);
                                    _arg2List.add(MarshallingUtils.marshalJsValueToInterface((V8Object)_v, OtpTarget.class));
                                    if(_v != null) {
                                        ((Releasable)_v).release();
                                    }
                                }
                            }

                            // The index-3 OtpTarget is marshalled inline while its handle is still
                            // live. Its release follows only after the handler has returned and
                            // its session has been marshalled.
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createOtpAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1),
                                    _arg2List,
                                    MarshallingUtils.marshalJsValueToInterface((V8Object)_arg3, OtpTarget.class)),
                                runtime);
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            return _ret;
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to createFaceAuthSession.
                put(
                    "createFaceAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createFaceAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to createVoiceAuthSession.
                put(
                    "createVoiceAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createVoiceAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // This takes six nullable strings, each read with the same null-or-String cast.
                // The handler receives them in index order 0 to 5, so reordering on either side
                // shifts every later value.
                put(
                    "createPlaceholderAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);
                            Object _arg5 = _params.get(5);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createPlaceholderAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1),
                                    (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                        _arg2),
                                    (String)(MarshallingUtils.isJsNull(_arg3) ? null :
                                        _arg3),
                                    (String)(MarshallingUtils.isJsNull(_arg4) ? null :
                                        _arg4),
                                    (String)(MarshallingUtils.isJsNull(_arg5) ? null :
                                        _arg5)),
                                runtime);
                        }
                    })
                );
                // This takes three nullable strings in index order. Nothing is released because
                // none of them is a V8 handle.
                put(
                    "createMobileApproveAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createMobileApproveAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1),
                                    (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                        _arg2)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to createTotpAuthSession.
                put(
                    "createTotpAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createTotpAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to
                // createSecurityQuestionAuthSession.
                put(
                    "createSecurityQuestionAuthSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createSecurityQuestionAuthSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // This is an asynchronous prompt. Four nullable strings, a PolicyAction and a
                // context map go in, and the promise resolves with the marshalled
                // ConfirmationInput.
                put(
                    "getConfirmationInput",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);
                            Object _arg5 = _params.get(5);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            // All six conversions run before getConfirmationInput is entered. A
                            // wrong type at any index therefore throws before the handler or the
                            // listener is involved.
                            _t.getConfirmationInput(
                                (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                    _arg0),
                                (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                    _arg1),
                                (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                    _arg2),
                                (String)(MarshallingUtils.isJsNull(_arg3) ? null :
                                    _arg3),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg4,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg5))
                            .addListener(new ObservableFuture.Listener<ConfirmationInput, Void>() {
                                @Override
                                public void onComplete(ConfirmationInput result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            // Only the object handles at indexes 4 and 5 are released, because
                            // indexes 0 to 3 are strings and are not Releasable.
                            if(_arg4 != null) {
                                ((Releasable)_arg4).release();
                            }
                            if(_arg5 != null) {
                                ((Releasable)_arg5).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This works like getConfirmationInput but with three strings before the
                // PolicyAction and context. The handler's future also yields a ConfirmationInput,
                // which resolves the promise.
                put(
                    "getInformationResponse",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            _t.getInformationResponse(
                                (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                    _arg0),
                                (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                    _arg1),
                                (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                    _arg2),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg3,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg4))
                            .addListener(new ObservableFuture.Listener<ConfirmationInput, Void>() {
                                @Override
                                public void onComplete(ConfirmationInput result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            // Indexes 3 and 4 are the object handles. The three strings at indexes
                            // 0 to 2 need no release.
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            if(_arg4 != null) {
                                ((Releasable)_arg4).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is synchronous. It builds the session from a PolicyAction and a context,
                // marshals it into _ret first, and only then releases both argument handles, so
                // the handler and the marshalling both work on live arguments.
                put(
                    "createScanQrSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createScanQrSession(
                                    MarshallingUtils.marshalJsValueToInterface(
                                        (V8Object)_arg0,
                                        PolicyAction.class),
                                    MarshallingUtils.canonicalMapJsValueToObject(
                                        (V8Object)_arg1)),
                                runtime);
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _ret;
                        }
                    })
                );
                // It follows the same flow as createScanQrSession, forwarding to
                // createTicketWaitSession; the result is marshalled before either handle is
                // released.
                put(
                    "createTicketWaitSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createTicketWaitSession(
                                    MarshallingUtils.marshalJsValueToInterface(
                                        (V8Object)_arg0,
                                        PolicyAction.class),
                                    MarshallingUtils.canonicalMapJsValueToObject(
                                        (V8Object)_arg1)),
                                runtime);
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _ret;
                        }
                    })
                );
                // A nullable string and a JS object go in; dictionaryToJson converts the object
                // for the handler. Only index 1 is a handle, so only it is released after the
                // result has been marshalled.
                put(
                    "createFormSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createFormSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    MarshallingUtils.dictionaryToJson(
                                        (V8Object)_arg1)),
                                runtime);
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _ret;
                        }
                    })
                );
                // One nullable string goes in and the marshalled session comes out; there is
                // nothing to release.
                put(
                    "createAuthenticationConfigurationSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createAuthenticationConfigurationSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0)),
                                runtime);
                        }
                    })
                );
                // A nullable string and a PolicyAction go in. The PolicyAction handle at index 1
                // is released only after the new session has been marshalled into _ret.
                put(
                    "createRegistrationPromotionSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createRegistrationPromotionSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    MarshallingUtils.marshalJsValueToInterface(
                                        (V8Object)_arg1,
                                        PolicyAction.class)),
                                runtime);
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            return _ret;
                        }
                    })
                );
                // One nullable string goes in and the marshalled device-management session is
                // returned directly.
                put(
                    "createDeviceManagementSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createDeviceManagementSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0)),
                                runtime);
                        }
                    })
                );
                // One nullable string goes in and the marshalled approvals session is returned
                // directly.
                put(
                    "createApprovalsSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createApprovalsSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0)),
                                runtime);
                        }
                    })
                );
                // It uses the same two-string flow, forwarding to createTotpGenerationSession.
                put(
                    "createTotpGenerationSession",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            return MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createTotpGenerationSession(
                                    (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                        _arg0),
                                    (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                        _arg1)),
                                runtime);
                        }
                    })
                );
                // This is asynchronous. Index 0 is converted with dictionaryToJson, followed by a
                // PolicyAction and a context map, and the promise resolves with the marshalled
                // JsonDataProcessingResult. All three arguments are object handles, and all three
                // are released while the promise is still unresolved.
                put(
                    "processJsonData",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            // dictionaryToJson reads index 0 as an argument expression, so that
                            // handle stays live until the release after the handler call.
                            _t.processJsonData(
                                MarshallingUtils.dictionaryToJson((V8Object)_arg0),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg1,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg2))
                            .addListener(new ObservableFuture.Listener<JsonDataProcessingResult, Void>() {
                                @Override
                                public void onComplete(JsonDataProcessingResult result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is asynchronous. It takes three nullable strings, a JSON dictionary (3), a
                // PolicyAction (4) and a context map (5). The promise resolves with a
                // ConfirmationInput, and indexes 3 to 5 are the handles released afterwards.
                put(
                    "handlePolicyRejection",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);
                            Object _arg5 = _params.get(5);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            // The strings are cast and the dictionary is converted before
                            // handlePolicyRejection runs, in argument order from index 0 to index
                            // 5.
                            _t.handlePolicyRejection(
                                (String)(MarshallingUtils.isJsNull(_arg0) ? null :
                                    _arg0),
                                (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                    _arg1),
                                (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                    _arg2),
                                MarshallingUtils.dictionaryToJson(
                                    (V8Object)_arg3),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg4,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg5))
                            .addListener(new ObservableFuture.Listener<ConfirmationInput, Void>() {
                                @Override
                                public void onComplete(ConfirmationInput result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            if(_arg4 != null) {
                                ((Releasable)_arg4).release();
                            }
                            if(_arg5 != null) {
                                ((Releasable)_arg5).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is asynchronous. Index 0 is an integer RedirectType code, followed by two
                // nullable strings, a JSON dictionary and a context map. The promise resolves with
                // the marshalled RedirectInput.
                put(
                    "handlePolicyRedirect",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            Object _arg4 = _params.get(4);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            // A JS null redirect code passes null. Otherwise the value must be an
                            // Integer, such as 1, which is given to RedirectType.valueOf. There is
                            // no PolicyAction argument here, so the only handles to release are
                            // indexes 3 and 4.
                            _t.handlePolicyRedirect(
                                MarshallingUtils.isJsNull(_arg0) ? null : RedirectType.valueOf((Integer)_arg0),
                                (String)(MarshallingUtils.isJsNull(_arg1) ? null :
                                    _arg1),
                                (String)(MarshallingUtils.isJsNull(_arg2) ? null :
                                    _arg2),
                                MarshallingUtils.dictionaryToJson(
                                    (V8Object)_arg3),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg4))
                            .addListener(new ObservableFuture.Listener<RedirectInput, Void>() {
                                @Override
                                public void onComplete(RedirectInput result) {
                                    V8Value _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                        result,
                                        runtime);
                                    _retPromise.accept(_ret);
                                    if(_ret != null) {
                                        _ret.release();
                                    }
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            if(_arg4 != null) {
                                ((Releasable)_arg4).release();
                            }
                            return _retPromise.getV8Object();
                        }
                    })
                );
                // This is synchronous. It marshals the UIAuthenticatorSession at index 0, asks the
                // handler for a prompt controller, marshals that into _ret, and then releases the
                // session handle before returning.
                put(
                    "createFingerprintPromptController",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            V8Object _ret = MarshallingUtils.marshalInterfaceToJsValue(
                                _t.createFingerprintPromptController(
                                    MarshallingUtils.marshalJsValueToInterface(
                                        (V8Object)_arg0,
                                        UIAuthenticatorSession.class)),
                                runtime);
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            return _ret;
                        }
                    })
                );
                // This is a void forwarder. Its arguments are an object marshalled to Intent (0),
                // an integer StartActivityReason code (1), a PolicyAction (2) and a context map
                // (3).
                put(
                    "startActivity",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);
                            Object _arg2 = _params.get(2);
                            Object _arg3 = _params.get(3);
                            // At index 1, a JS null gives a null reason; any other value must be
                            // an Integer, such as 0, which StartActivityReason.valueOf maps to a
                            // constant.
                            _t.startActivity(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    Intent.class),
                                MarshallingUtils.isJsNull(_arg1) ? null : StartActivityReason.valueOf((Integer)_arg1),
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg2,
                                    PolicyAction.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg3));
                            // Index 1 is skipped because it was read as an Integer code, not as a
                            // V8 handle, and an Integer cannot be cast to Releasable.
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg2 != null) {
                                ((Releasable)_arg2).release();
                            }
                            if(_arg3 != null) {
                                ((Releasable)_arg3).release();
                            }
                            // There is nothing to report back, so JS gets 0, as with the other
                            // void entries.
                            return 0;
                        }
                    })
                );
                // This is asynchronous. An AuthenticatorDescription and a context map go in, and
                // the handler's future yields a Boolean that settles the promise.
                put(
                    "localAuthenticatorInvalidated",
                    new V8Function(runtime, new JavaToJsProxyCallback<UIHandler>() {
                        @Override
                        public Object invokeOnJavaObject(
                            UIHandler _t,
                            V8Array _params) {
                            Object _arg0 = _params.get(0);
                            Object _arg1 = _params.get(1);

                            final JsPromise _retPromise = new JsPromise(runtime);
                            _t.localAuthenticatorInvalidated(
                                MarshallingUtils.marshalJsValueToInterface(
                                    (V8Object)_arg0,
                                    AuthenticatorDescription.class),
                                MarshallingUtils.canonicalMapJsValueToObject(
                                    (V8Object)_arg1))
                            .addListener(new ObservableFuture.Listener<Boolean, Void>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    // A Boolean is a plain Java value, so it goes to accept
                                    // without marshalling, and there is no V8 handle to release
                                    // afterwards.
                                    _retPromise.accept(result);
                                }

                                @Override
                                public void onReject(Void reason) {
                                }
                            });
                            if(_arg0 != null) {
                                ((Releasable)_arg0).release();
                            }
                            if(_arg1 != null) {
                                ((Releasable)_arg1).release();
                            }
                            // Both argument handles are released before the promise is returned,
                            // whether or not the future has completed.
                            return _retPromise.getV8Object();
                        }
                    })
                );
            }
        };
        // V8ObjectUtils.toV8Object creates a new V8Object in runtime whose properties are the
        // map's entries, here one V8Function per UIHandler method name. HashMap iteration order
        // does not matter, because each function is reached by its property name.
        return V8ObjectUtils.toV8Object(runtime, prototypeMembers);
    }
}
