// Stand-in for DinamicX's template description (outside renderer, not fetched): name, version, URL.
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String name;
    public long version;
    public String templateUrl;

    public DXTemplateItem() {
    }

    public String getIdentifier() {
        return name + "_" + version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DXTemplateItem && getIdentifier().equals(((DXTemplateItem) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    @Override
    public String toString() {
        return getIdentifier() + " " + templateUrl;
    }
}
