/*
 * Dagger module that supplies SDK-wide singletons, choosing the encryption and biometric
 * implementations from the running API level when they are first provided. The Context given to
 * the constructor is handed out as the Context binding and then passed into provideEncryptor and
 * provideBiometricAuthenticator. Because the biometric provider takes an Encryptor, Dagger must
 * build the Encryptor before it. The last three providers only bind an interface to an
 * implementation that Dagger injects. The static factories in this package call these methods and
 * reject null results.
 */
package com.ts.sdkhost.di;

import android.content.Context;
import android.os.Build;

import com.ts.common.api.SDKBase;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.encryption.post18.Post18EncryptorImpl;
import com.ts.common.internal.core.encryption.post23.Post23KeyStoreEncryptor;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.FingerprintCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProvider;
import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProviderImpl;
import com.ts.common.internal.core.external_authenticators.device.camera.LollipopCameraCharacteristicsProviderImpl;
import com.ts.common.internal.core.external_authenticators.device.fingerprint.MarshmallowFingerprintCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.DeadBiometricCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.QBiometricPromptCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.face.cognitec.FaceServerAuthenticatorInitializer;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.storage.PreferencesGlobalStorageService;
import com.ts.common.internal.core.utils.AsyncInitializer;
import com.ts.common.internal.core.utils.AsyncInitializerImpl;
import com.ts.common.internal.core.utils.Commons;

import dagger.Module;
import dagger.Provides;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.inject.Named;
import javax.inject.Singleton;

@SuppressWarnings("ContextFirstArg")
@Module
public class RootModule {

    /**
     * Log tag shared by every log call in this module.
     */
    private static final String TAG = Log.getLogTag(RootModule.class);

    /**
     * Held from construction and returned unchanged by provideContext, so every provider here that
     * takes a Context receives this same object.
     */
    private final Context mContext;

    public RootModule(Context context) {
        mContext = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mContext;
    }

    /**
     * Below API 23 (M) it returns Post18EncryptorImpl, otherwise Post23KeyStoreEncryptor. Both are
     * created with the same properties object.
     */
    @Provides
    @Singleton
    Encryptor provideEncryptor(Context context) {

        // Two null arguments plus default KeyDerivationParameters. It is built anew on each call,
        // but @Singleton means the component normally calls this only once.
        SDKBase.AuthenticatorsProperties properties = new SDKBase.AuthenticatorsProperties(null, null, new SDKBase.KeyDerivationParameters());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d(TAG, "Creating instance of Post18EncryptorImpl");
            return new Post18EncryptorImpl(context, properties);
        } else {
            Log.d(TAG, "Creating instance of Post23EncryptorImpl");
            return new Post23KeyStoreEncryptor(context, properties);
        }
    }

    /**
     * Three-stage fallback that never returns null: an API-level platform provider if it reports
     * isSupported, else the first ServiceLoader-registered FingerprintCryptographyProvider, else
     * DeadBiometricCryptographyProvider. The non-null result matters because the factory's
     * checkNotNull throws on null.
     */
    @Provides
    @Singleton
    BiometricCryptographyProvider provideBiometricAuthenticator(Context context, Encryptor encryptor) {
        BiometricCryptographyProvider biometricCryptographyProvider = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above the QBiometricPromptCryptographyProvider is always created with
            // the flag true.
            biometricCryptographyProvider = new QBiometricPromptCryptographyProvider(context, true, encryptor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 28 the second constructor argument, which the log calls key
            // user-authentication protection, is false only when both Commons checks return true,
            // and true otherwise.
            if (Commons.isMiUi() && Commons.isXiaomiDevice()) {
                Log.d(TAG, "Xiaomi MIUI detected, creating fingerprint authenticator without key user authentication protection");
                biometricCryptographyProvider = new MarshmallowFingerprintCryptographyProvider(context, false, encryptor);
            } else {
                Log.d(TAG, "Android >= 6 detected, creating fingerprint authenticator with key user authentication protection");
                biometricCryptographyProvider = new MarshmallowFingerprintCryptographyProvider(context, true, encryptor);
            }
        }

        // Below API 23 the variable stays null, so those devices skip straight to ServiceLoader. A
        // Q or M provider whose isSupported returns false falls through the same way.
        if (biometricCryptographyProvider != null && biometricCryptographyProvider.isSupported()) {
            return biometricCryptographyProvider;
        }

        Log.d(TAG, "Android < 6 detected, creating Samsung fingerprint authenticator");

        // ServiceLoader finds implementations registered under META-INF/services on the classpath.
        // Only the first one found is used.
        Iterator<FingerprintCryptographyProvider> fpIterator = ServiceLoader.load(FingerprintCryptographyProvider.class).iterator();

        if (fpIterator.hasNext()) {
            FingerprintCryptographyProvider fingerprintProvider = fpIterator.next();
            // The cast comes before init, so an implementation that is not also a
            // BiometricCryptographyProvider throws ClassCastException without being initialised.
            BiometricCryptographyProvider provider = (BiometricCryptographyProvider) fingerprintProvider;
            // It is initialised with the same context and encryptor and returned without an
            // isSupported check.
            fingerprintProvider.init(context, encryptor);
            return provider;
        }

        Log.w(TAG, "Failed to create Samsung fingerprint authenticator");

        // Returned when neither stage produced a provider, so callers always get a non-null
        // object.
        return new DeadBiometricCryptographyProvider();
    }

    @Provides
    @Singleton
    CameraCharacteristicsProvider provideCameraCharacteristicsProvider() {
        // API 21 (Lollipop) and above get the Lollipop implementation, older devices get
        // CameraCharacteristicsProviderImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopCameraCharacteristicsProviderImpl();
        }

        return new CameraCharacteristicsProviderImpl();
    }

    /**
     * Exposes the AsyncInitializerImpl that Dagger supplies under its AsyncInitializer interface,
     * so injection sites depend only on the interface.
     */
    @Provides
    @Singleton
    AsyncInitializer provideAsyncInitializer(AsyncInitializerImpl init) {
        return init;
    }

    @Provides
    @Named("FACE_SERVER")
    @Singleton
    AsyncAuthenticatorInitializer provideFaceServerAuthenticatorInitializer(FaceServerAuthenticatorInitializer init) {
        return init;
    }

    /**
     * Requests for GlobalStorageService resolve to the preferences-backed implementation Dagger
     * supplies.
     */
    @Provides
    @Singleton
    GlobalStorageService provideGlobalStorageService(PreferencesGlobalStorageService preferencesGlobalStorageService) {
        return preferencesGlobalStorageService;
    }
}
