// What the script core needs and Rhino lacks: timers and a console. They run through the platform's
// hooks __platformDelay(ms) (a promise settled after ms) and __platformLog(level, message), which
// TS_android_polyfill binds to the host.
(function (global) {
    var timers = {};
    var lastTimer = 0;

    global.setTimeout = function (callback, ms) {
        var id = ++lastTimer;
        var args = Array.prototype.slice.call(arguments, 2);
        timers[id] = true;
        global.__platformDelay(ms || 0).then(function () {
            if (timers[id]) {
                delete timers[id];
                callback.apply(null, args);
            }
        });
        return id;
    };

    global.clearTimeout = function (id) {
        delete timers[id];
    };

    // Levels are LogLevel ordinals: Error 2, Warning 3, Info 4, Debug 5.
    function logger(level) {
        return function () {
            global.__platformLog(level, Array.prototype.slice.call(arguments).map(String).join(" "));
        };
    }

    global.console = {error: logger(2), warn: logger(3), info: logger(4), log: logger(4), debug: logger(5)};
})(this);
