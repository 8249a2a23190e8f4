// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): the image provider the app installs.
package io.unicorn.plugin.image;

public class ExternalAdapterImage {
    private static final ExternalAdapterImage INSTANCE = new ExternalAdapterImage();
    private Object provider;

    public static ExternalAdapterImage instance() {
        return INSTANCE;
    }

    public Object getProvider() {
        return provider;
    }

    public void installProvider(Object provider) {
        this.provider = provider;
    }
}
