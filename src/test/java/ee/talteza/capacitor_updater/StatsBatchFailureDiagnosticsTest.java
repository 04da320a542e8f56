package ee.talteza.capacitor_updater;

import static org.junit.Assert.assertEquals;

import okhttp3.HttpUrl;

import org.junit.Test;

public class StatsBatchFailureDiagnosticsTest {

    private static String origin(String url) {
        return StatsBatchFailureDiagnostics.safeDestinationUrl(HttpUrl.get(url));
    }

    @Test
    public void destinationKeepsOnlySchemeHostAndOtherPort() {
        assertEquals("https://stats.example.com", origin("https://user:secret@stats.example.com:443/v1/batch?key=k"));
        assertEquals("http://stats.example.com:8080", origin("http://stats.example.com:8080/v1/batch"));
        assertEquals("http://[::1]:8080", origin("http://[::1]:8080/v1/batch"));
    }

    @Test
    public void messageIsOneLine() {
        assertEquals("stats batch failed destination=https://stats.example.com status=unavailable elapsedMs=42",
            StatsBatchFailureDiagnostics.formatFailureMessage("stats batch failed", "https://stats.example.com",
                StatsBatchFailureDiagnostics.STATUS_UNAVAILABLE, 42));
    }
}
