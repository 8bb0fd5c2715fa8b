package com.ts.mobile.sdk;

/**
 * Cryptography settings of the client for local enrollments.
 */
public abstract class ClientCryptoSettings {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "ClientCryptoSettings";

    // region Members

    private Integer mLocalEnrollmentKeyIterationCount;

    /**
     * Key size of local enrollments; read-only.
     */
    public abstract Integer getLocalEnrollmentKeySizeInBytes();

    public Integer getLocalEnrollmentKeyIterationCount() {
        return mLocalEnrollmentKeyIterationCount;
    }

    public void setLocalEnrollmentKeyIterationCount(Integer localEnrollmentKeyIterationCount) {
        mLocalEnrollmentKeyIterationCount = localEnrollmentKeyIterationCount;
    }

    // endregion
}
