// Stand-in for Cordova 2's cordova.js: cordova.exec over DroidGap's Java bridge.
var cordova = {
    callbackId: 0,
    exec: function (success, fail, service, action, args) {
        try {
            var result = JSON.parse(cordovaNative.exec(service, action,
                JSON.stringify(args || []), service + cordova.callbackId++));
            (result.status == "OK" ? success : fail)(result.message);
        } catch (e) {
            fail(String(e));
        }
    }
};
