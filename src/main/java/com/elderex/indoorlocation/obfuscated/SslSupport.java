/*
 * Supplies an SSLSocketFactory subclass whose every method passes straight through to the platform
 * default factory taken from HttpsURLConnection. Cipher suite lists and sockets therefore come
 * from that factory unchanged. The delegate is fetched once, when a factory instance is built.
 */
package com.elderex.indoorlocation.obfuscated;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS support of the API client.
 */
public class SslSupport {

    /**
     * Socket factory of the API client; it opens TLS sockets with the platform's trust store.
     */
    public static class CustomSslSocketFactory extends SSLSocketFactory {

        /**
         * Read when the instance is created, so changing HttpsURLConnection's default factory
         * afterwards leaves this instance on the factory it first got.
         */
        private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Layers TLS over the already connected socket s; with autoClose true, closing the TLS
         * socket also closes s.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return delegate.createSocket(s, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return delegate.createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return delegate.createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return delegate.createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return delegate.createSocket(address, port, localAddress, localPort);
        }
    }
}
