package com.zalrebex.project.stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalrebex.project.stubs.StubSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Base64;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for the file storage behind the signed addresses (the bucket host the app uploads to
 * and downloads from, which the app reaches over HTTPS only): the API server's file handler,
 * served over HTTPS on a port of its own at "localhost" (a host other than the app's API host,
 * as the storage is), with a key pair made for this run by the JDK's keytool. The tests' HTTPS
 * clients (HttpsURLConnection's default) trust that one certificate.
 */
final class StubStorage {

    private static final String HOST = "localhost";

    private final HttpsServer server;

    private StubStorage(HttpsServer server) {
        this.server = server;
    }

    /** For example "https://localhost:40123". */
    String baseUrl() {
        return "https://" + HOST + ":" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /**
     * The JDK's TLS code (used here on both ends, with the JDK's key and trust managers) sets up its
     * list of curves once per JVM, through the first security provider; Robolectric puts Conscrypt
     * first, which refuses the JDK's binary curves, so that set-up is done with Conscrypt stepped
     * aside for the moment.
     */
    private static void prepareJdkTls() {
        Provider[] providers = Security.getProviders();
        Provider first = providers.length > 0 && providers[0].getName().equals("Conscrypt") ? providers[0] : null;
        if (first != null) {
            Security.removeProvider(first.getName());
        }
        try {
            Class.forName("sun.security.ssl.SignatureScheme");
        } catch (ClassNotFoundException | LinkageError ignored) {
            // another JDK: nothing to prepare
        } finally {
            if (first != null) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    static StubStorage start(HttpHandler files, Executor executor) throws IOException {
        prepareJdkTls();
        byte[] random = new byte[18];
        new SecureRandom().nextBytes(random);
        char[] password = Base64.getUrlEncoder().withoutPadding().encodeToString(random).toCharArray();
        File keyFile = File.createTempFile("stub-storage", ".p12");
        keyFile.deleteOnExit();
        if (!keyFile.delete()) {
            throw new IOException("cannot prepare " + keyFile);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "storage", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST + ",ip:" + StubSettings.host(), "-storetype", "PKCS12",
                "-keystore", keyFile.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        try {
            keytool.getInputStream().readAllBytes();
            if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
                throw new IOException("keytool could not make the storage key");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
            serverContext.init(keyManagers.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("storage", keys.getCertificate("storage"));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(trusted);
            SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
            clientContext.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

            HttpsServer server = HttpsServer.create(new InetSocketAddress(StubSettings.host(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            server.setExecutor(executor);
            server.createContext("/files/", files);
            server.start();
            return new StubStorage(server);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            keyFile.delete();
        }
    }
}
