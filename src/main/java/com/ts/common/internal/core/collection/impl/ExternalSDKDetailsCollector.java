/*
 * Reports, under the external_sdk_details section, a version string and a state bitmask for each
 * face engine (COGNITEC, ZANNAH) that the injected initializer supports, and for DYMobile when its
 * classes load. update writes the DYMobile entry and any engine whose initialization has finished
 * right away. For an engine still initializing, it registers this object as the init-done callback
 * and returns false. That callback writes the engine's entry and, once every supported engine has
 * finished, reports completion through the saved CollectorCallback. mInformation and mCallback
 * carry state from update to these later callbacks.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.Context;

import com.dyadicsec.mobile.DYMobile;
import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.face.FaceAuthenticatorInitDoneCallback;
import com.ts.common.internal.core.external_authenticators.face.cognitec.FaceServerAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.face.cognitec.ImageSamplingSampleFaceVacsFIRChallenge;
import com.ts.common.internal.core.external_authenticators.face.zannah.ImageSamplingSampleZannahFeatureChallenge;
import com.ts.common.internal.core.logger.Log;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class ExternalSDKDetailsCollector extends CollectorBase implements FaceAuthenticatorInitDoneCallback {
    private final static String TAG = Log.getLogTag(ExternalSDKDetailsCollector.class);

    //data
    private final static String DYADIC_KEY = "dyadic";
    /**
     * Keys of the per-module entries inside this collector's section; each maps to a
     * ModuleProperties.
     */
    private final static String COGNITEC_KEY = "cognitec";
    private final static String ZANNAH_KEY = "zannah";

    //data struct
    private final static String VERSION_KEY = "version";
    /**
     * Field names inside each ModuleProperties entry.
     */
    private final static String STATE_KEY = "state";

    /**
     * Bit values OR-ed into the state field, so 3 means active and licensed.
     */
    private final static int ACTIVE_FLAG = 1;
    private final static int LICENSED_FLAG = 2;

    private FaceServerAuthenticatorInitializer mFaceServerAuthenticatorInitializer;
    /**
     * Assigned only by isDyadicSupported to force DYMobile to load, and reset to null right after,
     * so it holds nothing between calls.
     */
    public static Class<?>  dyadicClass;

    private Context mContext;
    private Collector.CollectorCallback mCallback;
    /**
     * Destination and callback of the latest update, kept so the init-done callbacks write into
     * the same Information and can report completion.
     */
    private Information mInformation;

    @Inject
    public ExternalSDKDetailsCollector(Context context, @Named("FACE_SERVER") AsyncAuthenticatorInitializer faceServerAuthenticatorInitializer) {
        this.mContext = context;
        // The cast requires the FACE_SERVER binding to be a FaceServerAuthenticatorInitializer;
        // any other implementation throws ClassCastException here.
        mFaceServerAuthenticatorInitializer = (FaceServerAuthenticatorInitializer)faceServerAuthenticatorInitializer;
    }

    @Override
    public boolean update(com.ts.common.api.core.collection.Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {

        // Turns false if any supported engine is still initializing; false tells the caller to
        // wait for updateDone.
        boolean performUpdateSync = true;

        mInformation = destination;
        mCallback = callback;

        // An unsupported engine adds no entry and never makes the update asynchronous.
        if(isCognitecSupported()){
            if(!mFaceServerAuthenticatorInitializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.COGNITEC)){
                performUpdateSync = false;
                // The same object is registered for both engines, so whichever finishes last
                // passes the completion check.
                mFaceServerAuthenticatorInitializer.setAuthenticatorInitDoneCallback(this);
                Log.d(TAG, "Cognitec wasn't initialized yet, performing asynchronous update");
            }else{
                updateCognitec();
            }
        }

        if(isZannahSupported()){
            if(mFaceServerAuthenticatorInitializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.ZANNAH)){
                updateZannah();
            }else{
                performUpdateSync = false;
                mFaceServerAuthenticatorInitializer.setAuthenticatorInitDoneCallback(this);
                Log.d(TAG, "Zannah wasn't initialized yet, performing asynchronous update");
            }
        }

        // Written synchronously even when the update goes asynchronous; isDyadicActive may
        // initialize DYMobile as a side effect.
        if(isDyadicSupported()){
            ModuleProperties dyadicUpdate = getDyadicUpdate();
            mInformation.put(getID(), DYADIC_KEY, dyadicUpdate);
        }

        // Example: COGNITEC supported but still initializing and ZANNAH unsupported gives false,
        // and updateDone later comes from processCallback.
        return performUpdateSync;
    }

    @Override
    public String toString() {
        return ExternalSDKDetailsCollector.class.getSimpleName();
    }

    @Override
    public void onAuthenticatorInitSucess(FaceServerAuthenticatorInitializer.Type authenticatorType) {
        processCallback(authenticatorType);
    }

    /**
     * A failed initialization is handled like a success, so the engine still gets an entry and
     * completion is not blocked.
     */
    @Override
    public void onAuthenticatorInitFail(FaceServerAuthenticatorInitializer.Type authenticatorType) {
        processCallback(authenticatorType);
    }

    private void processCallback(FaceServerAuthenticatorInitializer.Type authenticatorType){


        // Any other type leaves no entry and runs no completion check.
        switch (authenticatorType){

            case COGNITEC:
                updateCognitec();
                finishUpdateIfDone();
                break;
            case ZANNAH:
                updateZannah();
                finishUpdateIfDone();
                break;
        }

    }

    private void finishUpdateIfDone(){

        // Each supported engine must report finished; an unsupported engine counts as done.
        if ((!isCognitecSupported() || mFaceServerAuthenticatorInitializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.COGNITEC)) &&
            (!isZannahSupported() || mFaceServerAuthenticatorInitializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.ZANNAH))){
                if (mCallback != null){
                    mCallback.updateDone(ExternalSDKDetailsCollector.this);
                    // Clearing the callback stops a later notification from reporting done a
                    // second time.
                    mCallback = null;
                }
        }
    }

    private void updateCognitec(){

        boolean active = isCognitecActive();
        // Licensed is fixed to true, so the state is 3 when the challenge is registered and 2
        // otherwise.
        boolean licensed = true;

        // The version string is a constant in code, not read from the engine.
        ModuleProperties cognitecProperties = ModuleProperties.createModuleProperties("9.1.4", active, licensed);
        mInformation.put(getID(), COGNITEC_KEY, cognitecProperties);
    }

    private ModuleProperties getDyadicUpdate(){

        boolean active = isDyadicActive();
        boolean licensed = true;

        return ModuleProperties.createModuleProperties("1.3.1706.33065", active, licensed);
    }

    private void updateZannah(){

        boolean active = isZannahActive();
        // Same fixed license flag as the other modules.
        boolean licensed = true;

        ModuleProperties zannahProperties = ModuleProperties.createModuleProperties("1.5.2", active, licensed);
        mInformation.put(getID(), ZANNAH_KEY, zannahProperties);
    }

    /**
     * Returns false when DYMobile cannot be loaded.
     */
    private boolean isDyadicSupported(){

        try {
            // touching the class throws NoClassDefFoundError when the Dyadic SDK is absent
            dyadicClass = DYMobile.class;
            dyadicClass = null;
        } catch (NoClassDefFoundError e){
            Log.d(TAG, "Dyadic was not found");
            return false;

        }
        Log.d(TAG, "Dyadic is present");
        return true;
    }

    private boolean isCognitecSupported(){
        return mFaceServerAuthenticatorInitializer.isAuthenticatorSupported(FaceServerAuthenticatorInitializer.Type.COGNITEC);
    }

    private boolean isZannahSupported(){
        return mFaceServerAuthenticatorInitializer.isAuthenticatorSupported(FaceServerAuthenticatorInitializer.Type.ZANNAH);
    }

    private boolean isZannahActive(){
        // Active follows whether the matching sampling challenge reports itself registered, not
        // the initializer's result.
        return ImageSamplingSampleZannahFeatureChallenge.isChallengeRegistered();
    }

    private boolean isCognitecActive(){
        return ImageSamplingSampleFaceVacsFIRChallenge.isChallengeRegistered();
    }

    private boolean isDyadicActive(){
        // An uninitialized DYMobile is initialized here with the stored context and a null second
        // argument; any result code other than 0 counts as inactive.
        if (!DYMobile.getInstance().isInitialized()) {
            if (DYMobile.getInstance().init(mContext, null).getCode() != 0) {
                Log.d(TAG, "Could not activate dyadic");
                return false;
            }
        }
        Log.d(TAG, "Dyadic is active");
        return true;
    }

    /**
     * Collectable with two fields, version and state, built through the static factory.
     */
    private static class ModuleProperties extends Collectable {

        public static ModuleProperties createModuleProperties(String version, boolean active, boolean licensed){
            ModuleProperties moduleProperties = new ModuleProperties();
            int statesBitmask = 0;

            // add flags to state
            statesBitmask |= active ? ACTIVE_FLAG : 0;
            // Example: active false and licensed true give 0 | 2 = 2; both true give 1 | 2 = 3.
            statesBitmask |= licensed ? LICENSED_FLAG : 0;

            moduleProperties.put(VERSION_KEY, version);
            moduleProperties.put(STATE_KEY, statesBitmask);

            return moduleProperties;
        }
    }

    @Override
    public String getID(){
        // Section name under which every entry of this collector is stored.
        return "external_sdk_details";
    }

}
