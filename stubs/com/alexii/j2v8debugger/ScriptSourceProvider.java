// Stand-in for j2v8-debugger's ScriptSourceProvider (not served): lists the engine's script ids
// and gives each script's source to the Stetho debugger domain.
package com.alexii.j2v8debugger;

import java.util.Collection;

public interface ScriptSourceProvider {
    Collection<String> getAllScriptIds();

    String getSource(String id);
}
