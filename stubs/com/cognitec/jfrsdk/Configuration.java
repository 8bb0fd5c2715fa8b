// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the engine configuration. The native engine is absent, so loading a configuration fails, and the face driver that needs it reports Cognitec as unavailable.
package com.cognitec.jfrsdk;

import java.io.InputStream;

public class Configuration {
    public Configuration(InputStream configFile) {
        throw unavailable();
    }

    static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("Cognitec FaceVACS native engine is not part of this build");
    }
}
