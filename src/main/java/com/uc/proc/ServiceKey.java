/*
 * Key made of a count and parallel id and name arrays. equals and hashCode look only at the first
 * size entries, so two keys whose arrays differ after that point still match. The arrays are
 * stored as passed, so changing them later changes the key.
 */
package com.uc.proc;

public final class ServiceKey {
    private static final boolean assertionsDisabled = !PreStartupBridge.class.desiredAssertionStatus();
    final boolean valid;
    final int ids[];
    final String names[];
    final int size;

    public ServiceKey(int size, int ids[], String names[]) {
        String dexPath = ServiceConfig.dexPath;
        valid = true;
        // Checked only when assertions are enabled for PreStartupBridge's class. Both arrays must
        // hold at least size entries or equals and hashCode throw.
        if (!assertionsDisabled && size < 0) throw new AssertionError();
        this.size = size;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ServiceKey)) return false;
        ServiceKey other = (ServiceKey)obj;
        if (size != other.size) {
            return false;
        }
        int index = 0;
        while (index < size) {
            if (ids[index] != other.ids[index]) {
                return false;
            }
            // Two null names count as equal.
            if (names[index] == null) {
                if (other.names[index] != null) return false;
            } else if (!names[index].equals(other.names[index])) {
                return false;
            }
            ++index;
        }
        return true;
    }

    /**
     * Hashes only the first size ids and names, matching equals.
     */
    @Override
    public final int hashCode() {
        int result = size;
        for (int i = 0; i < size; ++i) {
            result = 31 * result + ids[i];
            result = 31 * result + (names[i] == null ? 0 : names[i].hashCode());
        }
        return result;
    }
}
