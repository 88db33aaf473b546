/*
 * Builds the Conscrypt platform, checks that its SSL context comes from a Conscrypt provider, and
 * checks that configureTlsExtensions writes the ALPN names and the hostname onto a socket from
 * that context.
 */
package okhttp3.internal.g;

import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConscryptPlatformTest {

    @Test
    public void setsUpConscryptSocketsAndBuildsConscryptContexts() throws Exception {
        Platform platform = ConscryptPlatform.buildIfSupported();
        SSLContext context = platform.getSSLContext();
        assertTrue(Conscrypt.isConscrypt(context.getProvider()));
        // The context must be initialised before its socket factory is used. Null arguments select
        // the default key managers, trust managers and random source.
        context.init(null, null, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
        platform.configureTlsExtensions(socket, "example.org", Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        // Protocols map to their ALPN names in list order: HTTP_2 to "h2", then HTTP_1_1.
        assertArrayEquals(new String[]{"h2", "http/1.1"}, Conscrypt.getApplicationProtocols(socket));
        assertEquals("example.org", Conscrypt.getHostname(socket));
        // The socket is never connected, so no handshake has chosen a protocol and the answer is
        // null.
        assertNull(platform.getSelectedProtocol(socket));
    }
}
