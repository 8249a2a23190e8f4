/*
 * Plain holder for one cookie's fields, whose toString renders them as a Set-Cookie style string
 * of name=value followed by Domain, Expires and Path attributes.
 */
package com.alibaba.lst.business.cookie;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Cookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    /**
     * Epoch time in milliseconds; toString passes it to SimpleDateFormat.format, which reads a
     * Long as milliseconds.
     */
    public long   expires;
    public boolean secure;

    public Cookie() {
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append(name);
        buffer.append("=");
        buffer.append(value);

        buffer.append("; ");
        buffer.append("Domain=");
        buffer.append(domain);

        buffer.append("; ");
        buffer.append("Expires=");
        // Fixed English locale and GMT zone keep the date text the same on every device, e.g.
        // expires 0 gives "Thu, 01-Jan-1970 00:00:00 GMT".
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        buffer.append(formatter.format(expires));

        buffer.append("; ");
        buffer.append("Path=");
        buffer.append(path);

        return buffer.toString();
    }
}
