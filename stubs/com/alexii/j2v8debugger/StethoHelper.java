// Stand-in for j2v8-debugger's StethoHelper (not served), over the real Stetho: Stetho's default
// inspector modules, with a Debugger domain that announces the engine's scripts and serves their
// source from a ScriptSourceProvider.
package com.alexii.j2v8debugger;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcResult;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsMethod;
import com.facebook.stetho.json.annotation.JsonProperty;

import org.json.JSONObject;

public class StethoHelper {

    public static InspectorModulesProvider defaultInspectorModulesProvider(final Context context,
            final ScriptSourceProvider scriptSourceProvider) {
        return new InspectorModulesProvider() {
            @Override
            public Iterable<ChromeDevtoolsDomain> get() {
                return new Stetho.DefaultInspectorModulesBuilder(context)
                        .remove(com.facebook.stetho.inspector.protocol.module.Debugger.class.getName())
                        .provide(new Debugger(scriptSourceProvider))
                        .finish();
            }
        };
    }

    /** Named Debugger because Stetho routes "Debugger.*" calls by the domain's simple class name. */
    static class Debugger extends com.facebook.stetho.inspector.protocol.module.Debugger {
        private final ScriptSourceProvider mScripts;

        Debugger(ScriptSourceProvider scripts) {
            mScripts = scripts;
        }

        /**
         * This stub's Debugger domain only announces the runtime's scripts and serves their
         * source, while j2v8-debugger's own domain also handles breakpoints and stepping against
         * the V8 runtime.
         */
        @Override
        @ChromeDevtoolsMethod
        public void enable(JsonRpcPeer peer, JSONObject params) {
            super.enable(peer, params);
            for (String id : mScripts.getAllScriptIds()) {
                ScriptParsed event = new ScriptParsed();
                event.scriptId = id;
                event.url = id;
                peer.invokeMethod("Debugger.scriptParsed", event, null);
            }
        }

        @ChromeDevtoolsMethod
        public JsonRpcResult getScriptSource(JsonRpcPeer peer, JSONObject params) {
            ScriptSource result = new ScriptSource();
            result.scriptSource = mScripts.getSource(params.optString("scriptId"));
            return result;
        }
    }

    static class ScriptParsed {
        @JsonProperty(required = true)
        public String scriptId;
        @JsonProperty(required = true)
        public String url;
    }

    static class ScriptSource implements JsonRpcResult {
        @JsonProperty(required = true)
        public String scriptSource;
    }
}
