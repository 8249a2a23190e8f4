package com.alibaba.wireless.lst.imagebrowser;

/** The pictures the picker lists, by index. */
public interface IImageSource {
    int getCount();

    /** The picture at index, or null when it is gone. */
    Image getImage(int index);

    void release();
}
