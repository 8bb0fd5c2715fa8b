/*
 * For every enum in ENUMS, reflectively finds a static valueOf(Integer) and checks that each
 * constant's ordinal maps back to that very constant. An enum left out of the list is not checked,
 * and an enum in the list without a public valueOf(Integer) fails at getMethod with
 * NoSuchMethodException.
 */
package com.ts.mobile.sdk;

import static org.junit.Assert.assertSame;

import com.ts.mobile.sdkhost.Fido2CredentialsOpType;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EnumValueOfTest {
    /** The enums that cross to the script core as ordinals and come back through valueOf(Integer). */
    private static final List<Class<? extends Enum<?>>> ENUMS = Arrays.asList(
            AuthenticationErrorCode.class, AuthenticationErrorProperty.class, AuthenticationErrorRecovery.class,
            AuthenticatorFallbackAction.class, AuthenticatorRegistrationStatus.class, AuthenticatorSelectionResultType.class,
            AuthenticatorSessionMode.class, AuthenticatorType.class, CollectorType.class, ConnectionCryptoMode.class,
            ControlRequestType.class, DeviceManagementAction.class, DeviceStatus.class, FormControlRequest.class,
            LogLevel.class, MobileApprovalStatus.class, OtpChannel.class, PromotionControlRequest.class,
            QrCodeFormat.class, RedirectResponseType.class, RedirectType.class, StartActivityReason.class,
            TicketIdFormat.class, UserHandleType.class,
            Fido2CredentialsOpType.class, HostInformationKey.class, KeyBiometricProtectionMode.class, KeyClass.class);

    @Test
    public void valueOfIntegerReturnsTheConstantAtEachOrdinal() throws Exception {
        for (Class<? extends Enum<?>> type : ENUMS) {
            Method valueOf = type.getMethod("valueOf", Integer.class);
            for (Enum<?> constant : type.getEnumConstants()) {
                // The receiver is null because valueOf is static, and the ordinal is boxed to
                // Integer to match the parameter. The simple name is the message, so a failure
                // names the enum.
                assertSame(type.getSimpleName(), constant, valueOf.invoke(null, constant.ordinal()));
            }
        }
    }
}
