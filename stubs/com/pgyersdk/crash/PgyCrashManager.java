// Stand-in for Pgyer's crash-reporting SDK, which no registry serves: it has no server here, so
// register() only lets App start; no crash is reported anywhere.
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void register() {
    }
}
