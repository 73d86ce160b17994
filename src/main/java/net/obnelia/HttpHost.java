package net.obnelia;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.LangUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Holds all of the variables needed to describe an HTTP connection to a host. This is an immutable
 * class.
 */
public final class HttpHost implements Cloneable, Serializable {

    protected final String hostName;

    /**
     * Used for equals and hashCode so that host names compare case-insensitively. hostName keeps
     * the caller's casing for display.
     */
    protected final String lowerHostName;

    protected final int port;

    protected final String schemeName;

    protected final InetAddress address;

    public HttpHost(final String hostname, final int port, final String schemeName) {
        super();
        Args.notNull(hostname, "Host name");
        this.hostName = hostname;
        // Locale.ENGLISH keeps lowercasing independent of the device locale; under Turkish, for
        // example, "I" would not become "i".
        this.lowerHostName = hostname.toLowerCase(Locale.ENGLISH);
        if (schemeName != null) {
            this.schemeName = schemeName.toLowerCase(Locale.ENGLISH);
        } else {
            // default scheme
            this.schemeName = "http";
        }
        // A port of -1 means no port; it is then left out of toHostString and toUriString.
        this.port = port;

        // These constructors never set an address, and address takes no part in equality.
        address = null;
    }

    public HttpHost(final String hostname, final int port) {
        this(hostname, port, null);
    }

    /**
     * Returns the host name.
     *
     * @return The host name.
     */
    public String getHostName() {
        return this.hostName;
    }

    /**
     * Returns the port.
     *
     * @return The port.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Returns the scheme name.
     *
     * @return The scheme name.
     */
    public String getSchemeName() {
        return this.schemeName;
    }


    /**
     * A shallow copy: every field is final and is shared with the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Obtains the host string.
     * If port is omitted (no specified or set to {@code -1}), only
     * the host name is returned. Otherwise, i.e. if the port is
     * present, the result has the form {name:port}.
     *
     * @return the host string
     */
    public String toHostString() {
        if (this.port != -1) {
            // Six extra characters cover the colon plus up to five port digits.
            return new StringBuilder(this.hostName.length() + 6)
                    .append(this.hostName)
                    .append(":")
                    .append(Integer.toString(this.port)).toString();
        } else {
            return this.hostName;
        }
    }

    /**
     * Return a string suitable for display as part of a request-uri.
     *
     * @return the URI string
     */
    public String toUriString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append(this.schemeName);
        buffer.append("://");
        buffer.append(this.hostName);
        if (this.port != -1) {
            buffer.append(':');
            buffer.append(Integer.toString(this.port));
        }

        return buffer.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof HttpHost) {
            final HttpHost that = (HttpHost) obj;
            return this.lowerHostName.equals(that.lowerHostName)
                    && this.port == that.port
                    && this.schemeName.equals(that.schemeName);
        } else {
            return false;
        }
    }

    /**
     * This uses the same fields as equals, so hosts differing only in name case hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.lowerHostName);
        hash = LangUtils.hashCode(hash, this.port);
        hash = LangUtils.hashCode(hash, this.schemeName);

        return hash;
    }

    @Override
    public String toString() {
        return toUriString();
    }

}
