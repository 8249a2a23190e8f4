/* Stand-in for Orange remote config constants (outside SDK, not fetched). */
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE, PREPARE, TEST;

        public int getEnvMode() {
            return ordinal();
        }
    }

    public enum SERVER { TAOBAO, YOUKU }

    public enum UPDMODE { O_XMD, O_EVENT, O_ALL }
}
