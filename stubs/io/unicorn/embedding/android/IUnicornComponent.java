// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a widget page surface.
package io.unicorn.embedding.android;

public interface IUnicornComponent {
    void invalidRenderSurface();

    void validRenderSurface();

    void clearImageCache();

    void recoverImages();
}
