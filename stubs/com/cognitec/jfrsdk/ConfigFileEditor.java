// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): its configuration file editor, which sets one key in a "key = value" file while copying it.
package com.cognitec.jfrsdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class ConfigFileEditor {
    public static void setValue(Reader in, Writer out, String key, String value) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        boolean found = false;
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                    line = key + " = \"" + value + "\"";
                    found = true;
                }
                out.write(line);
                out.write('\n');
            }
            if (!found) {
                out.write(key + " = \"" + value + "\"\n");
            }
        } finally {
            reader.close();
            out.close();
        }
    }
}
