#!/bin/bash
# Signs each src/main/js/<id>.js into target/assets/<id>.js.xma (XmaFile's format) with the project's
# own key, and puts the signing certificate into target/assets/xmaSignCert.der. The first run makes
# the key in target/xma: a project CA, and a certificate bearing XmaFile's distinguished name that
# the CA issues. The CA joins the JDK's CAs in target/xma-trust.p12, the trust store that tests and
# the start command name with -Djavax.net.ssl.trustStore, as a device trusts an installed CA.
set -euo pipefail
KEYS=target/xma
ASSETS=target/assets
TRUST=target/xma-trust.p12
PASS=changeit
DNAME="CN=Example Vendor Ltd, OU=Development, O=Example Vendor Ltd, L=Example City, C=IL"
# A trust store holding certificates only, readable without a password.
P12_OPEN="-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE"

mkdir -p "$KEYS" "$ASSETS"
if [ ! -f "$KEYS/signer.p12" ] || [ ! -f "$TRUST" ]; then
    rm -f "$KEYS"/* "$TRUST"
    keytool -genkeypair -keystore "$KEYS/ca.p12" -storepass $PASS -alias ca -keyalg RSA -keysize 2048 \
        -validity 3650 -dname "CN=Security XMA Signing CA, O=Lanvaria" -ext bc:c
    keytool -exportcert -rfc -keystore "$KEYS/ca.p12" -storepass $PASS -alias ca -file "$KEYS/ca.pem"
    keytool -genkeypair -keystore "$KEYS/signer.p12" -storepass $PASS -alias signer -keyalg RSA -keysize 2048 \
        -validity 3650 -dname "$DNAME"
    keytool -certreq -keystore "$KEYS/signer.p12" -storepass $PASS -alias signer \
        | keytool -gencert -rfc -keystore "$KEYS/ca.p12" -storepass $PASS -alias ca -validity 3650 \
            -ext ku:c=digitalSignature > "$KEYS/signer.pem"
    keytool -importcert -noprompt -keystore "$KEYS/signer.p12" -storepass $PASS -alias ca -file "$KEYS/ca.pem"
    keytool -importcert -noprompt -keystore "$KEYS/signer.p12" -storepass $PASS -alias signer -file "$KEYS/signer.pem"

    JAVA_HOME_DIR=$(java -XshowSettings:properties -version 2>&1 | awk '/java.home =/ {print $3}')
    keytool $P12_OPEN -importkeystore -noprompt -srckeystore "$JAVA_HOME_DIR/lib/security/cacerts" \
        -srcstorepass changeit -destkeystore "$TRUST" -deststoretype PKCS12 -deststorepass $PASS 2>&1 | tail -n 1
    keytool $P12_OPEN -importcert -noprompt -keystore "$TRUST" -storepass $PASS -alias security-xma-ca -file "$KEYS/ca.pem"
fi

keytool -exportcert -keystore "$KEYS/signer.p12" -storepass $PASS -alias signer -file "$ASSETS/xmaSignCert.der"
shopt -s nullglob
SCRIPTS=(src/main/js/*.js)
if [ ${#SCRIPTS[@]} -gt 0 ]; then
    java src/build/SignXma.java "$KEYS/signer.p12" $PASS signer "$ASSETS" "${SCRIPTS[@]}"
fi
