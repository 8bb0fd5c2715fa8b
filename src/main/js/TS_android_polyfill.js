// Android bindings of the polyfills' platform hooks: delays through the TarsusHost's
// createDelayedPromise (on the main looper), log lines through its log.
(function (global) {
    var host = com.ts.mobile.tarsus.host;

    global.__platformDelay = function (ms) {
        return host().createDelayedPromise(ms);
    };

    global.__platformLog = function (level, message) {
        if (host()) {
            host().log(level, "script", message);
        }
    };
})(this);
