/*
 * Plugs Conscrypt into the platform layer. buildIfSupported() checks that Conscrypt's engine
 * socket class is on the classpath and that Conscrypt reports itself available, then makes engine
 * sockets the default before returning an instance. Sockets that Conscrypt owns get their TLS
 * extensions and negotiated protocol through Conscrypt's static API. Any other socket falls back
 * to the base Platform behavior.
 */
package okhttp3.internal.g;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

/**
 * Routes TLS setup through Conscrypt and builds SSL contexts from its OpenSSL provider. Instances
 * come only from buildIfSupported(), which returns null when Conscrypt cannot be used.
 */
public class ConscryptPlatform extends Platform {
    private ConscryptPlatform() {
    }

    private Provider getProvider() {
        return new OpenSSLProvider();
    }

    @Override
    public void configureTlsExtensions(SSLSocket socket, String hostname, List<Protocol> protocols) throws IOException {
        if (Conscrypt.isConscrypt(socket)) {
            // Session tickets and the SNI hostname are set only for a non-null hostname, while
            // ALPN protocols are set in every case.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(socket, true);
                Conscrypt.setHostname(socket, hostname);
            }
            // ALPN names come from Platform.alpnProtocolNames(protocols), passed to Conscrypt as a
            // plain String array.
            Conscrypt.setApplicationProtocols(socket, Platform.alpnProtocolNames(protocols).toArray(new String[0]));
            return;
        }
        super.configureTlsExtensions(socket, hostname, protocols);
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket socket) {
        // Same split as configureTlsExtensions: Conscrypt sockets answer directly, and others go
        // to the base class.
        return Conscrypt.isConscrypt(socket) ? Conscrypt.getApplicationProtocol(socket) : super.getSelectedProtocol(socket);
    }

    @Override
    public SSLContext getSSLContext() {
        try {
            // A new OpenSSLProvider is built on every call, so each context gets its own provider
            // instance.
            return SSLContext.getInstance("TLS", getProvider());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    public static Platform buildIfSupported() {
        try {
            // Loading this class only probes for it. A missing class lands in the
            // ClassNotFoundException catch and yields null.
            Class.forName("org.conscrypt.ConscryptEngineSocket");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            // This is a process-wide Conscrypt setting, changed only after both checks pass.
            Conscrypt.setUseEngineSocketByDefault(true);
            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
