/*
 * Builds log text for failed stats batch sends, reducing a URL to scheme, host and port so that
 * its path, query and credentials stay out of the message.
 */
package ee.talteza.capacitor_updater;

import okhttp3.HttpUrl;

final class StatsBatchFailureDiagnostics {

    static final String STATUS_UNAVAILABLE = "unavailable";

    private StatsBatchFailureDiagnostics() {}

    /**
     * A host containing a colon is an IPv6 literal, so it is bracketed as in a URL origin, e.g.
     * "::1" becomes "[::1]".
     */
    private static String hostForOrigin(String host) {
        return host.indexOf(':') >= 0 ? "[" + host + "]" : host;
    }

    static String safeDestinationUrl(HttpUrl url) {
        String scheme = url.scheme();
        int port = url.port();
        String host = hostForOrigin(url.host());
        if (port == HttpUrl.defaultPort(scheme)) {
            return scheme + "://" + host;
        }
        return scheme + "://" + host + ":" + port;
    }

    static String formatFailureMessage(
        String messagePrefix,
        String safeDestination,
        String status,
        long elapsedMs
    ) {
        return messagePrefix + " destination=" + safeDestination + " status=" + status + " elapsedMs=" + elapsedMs;
    }
}
