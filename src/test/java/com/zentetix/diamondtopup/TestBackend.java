/*
 * Helpers shared by the Robolectric tests. start launches the backend program once per JVM, and
 * post with its wrappers signIn and account talk to it directly. offline and online swap the
 * default TLS socket factory to make requests fail, and waitFor pumps the main looper until a
 * condition holds. Tests call start in their setup before any other helper, and every helper that
 * posts needs the connection online.
 */
package com.zentetix.diamondtopup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentetix.diamondtopup.method.UserMethod;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the backend stand-in of stubs/ in its own JVM, once for the test JVM (it exits when that
 * closes its standard input), reaches it as the app does, and runs the main looper for replies.
 */
final class TestBackend {
    /**
     * Non-null once the backend has started; it is kept for the JVM's life so later start calls
     * return at once.
     */
    private static Process backend;

    private TestBackend() {
    }

    static synchronized void start() throws IOException {
        if (backend != null) {
            return;
        }
        // The backend runs under the java of the JVM running the tests, with the keystore path and
        // password taken from the stub.keystore and stub.password system properties; its errors go
        // to the test output.
        backend = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/Backend.java", System.getProperty("stub.keystore"), System.getProperty("stub.password"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the backend prints its first line; any other first line, or end of stream,
        // counts as a failed start.
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream(), UTF_8)).readLine();
        if (!"ready".equals(line)) {
            throw new IOException("the backend stand-in did not start");
        }
    }

    /** Posts a form of name, value pairs to one of the backend's pages and returns the reply. */
    static String post(String page, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        // pairs must alternate name and value; an odd count makes pairs[i + 1] throw. Both are
        // URL-encoded, so values may hold spaces or at signs.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(URLEncoder.encode(pairs[i], UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], UTF_8)).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://server.example/apps/diamond_topup/" + page).openConnection();
        // Enabling output makes the request a POST with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(UTF_8));
        // A reply with an error status throws an IOException here instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** Registers a new account with password "secret", signs it in on the device, returns its id. */
    static String signIn(String name, String email) throws Exception {
        // The refer code is the email's part before the at sign, as gus.ray in the refer test, and
        // device_id matches the ANDROID_ID that AccountTest sets.
        post("reg.php", "name", name, "email", email, "phone", "0123", "password", "secret",
                "refer_code", email.substring(0, email.indexOf('@')), "device_id", "test-device");
        String id = new JSONObject(post("login.php", "email", email, "password", "secret"))
                .getJSONArray("data").getJSONObject(0).getString("id");
        // The session is written straight into preferences, so screens built afterwards find the
        // user without going through the login screen.
        new UserMethod(RuntimeEnvironment.getApplication()).userSessionMethod(name, email, id);
        return id;
    }

    /** The account as view.php gives it. */
    static JSONObject account(String id) throws Exception {
        // Reads the first record of the data array in view.php's reply.
        return new JSONObject(post("view.php", "id", id)).getJSONArray("data").getJSONObject(0);
    }

    /** Makes the app's HTTPS requests fail, as with no connection, until online is called. */
    static SSLSocketFactory offline() throws Exception {
        // An empty key store gives a trust manager that accepts no certificate, so every TLS
        // handshake through the new default factory fails, which the app sees as a network error.
        KeyStore none = KeyStore.getInstance("PKCS12");
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        // The factory in use before is returned so the caller can hand it to online; post fails
        // too while it is swapped out.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return online;
    }

    static void online(SSLSocketFactory factory) {
        HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 15 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, while idleFor moves the looper's own clock 50 ms per pass,
        // so animations and delayed posts advance far faster than the wall clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // The short real sleep lets background network threads finish and post their replies
            // before the next pass.
            Thread.sleep(10);
        }
    }
}
