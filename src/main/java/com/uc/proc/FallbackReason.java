/*
 * Maps process failures to numeric reason codes and turns reason codes into readable text. The
 * four code getters share one rule: config 1 selects column 2, otherwise a render process type
 * selects column 1, otherwise column 0. Each getter then adds its own block offset into a
 * twelve-entry table. getReasonText covers fixed codes directly and treats values from 100 up as
 * ProcEvent numbers offset by 100.
 */
package com.uc.proc;

public abstract class FallbackReason {
    /**
     * Four blocks of three codes, one block per getter and one column per process case; read
     * through getReasonText, the blocks are bind timeout, bind failed, CC timeout and short life.
     * Entries must stay in groups of three or the offsets 3, 6 and 9 land in the wrong block.
     */
    private static final int codes[] = {
        42, 50, 43, 
        13, 51, 16, 
        12, 52, 15, 
        14, 53, 17
    };

    public static int getFallbackCode(int config, int type) {
        int index = 0;
        if (config == 1) {
            index = 2;
        } else if (ProcTypes.isRenderType(type)) {
            index = 1;
        }
        // Block at offset 3; for example config 0 with type 12 gives index 1 and codes[4], which
        // is 51.
        return codes[index + 3];
    }

    public static int getBaseCode(int config, int type) {
        int index = 0;
        if (config == 1) {
            index = 2;
        } else if (ProcTypes.isRenderType(type)) {
            index = 1;
        }
        // Block at offset 0; config 1 gives codes[2], which is 43, whatever the type.
        return codes[index];
    }
    public static int getRetryCode(int config, int type) {
        int index = 0;
        if (config == 1) {
            index = 2;
        } else if (ProcTypes.isRenderType(type)) {
            index = 1;
        }
        // Block at offset 6; a non-render type with config 0 gives codes[6], which is 12.
        return codes[index + 6];
    }
    public static int getExtraCode(int config, int type) {
        int index = 0;
        if (config == 1) {
            index = 2;
        } else if (ProcTypes.isRenderType(type)) {
            index = 1;
        }
        // Block at offset 9, the last; type 2 with config 0 gives codes[10], which is 53.
        return codes[index + 9];
    }

    public static String getReasonText(int num) {
        switch (num) {
            case 0:
                return "app";
            case 1:
                return "build assign";
            case 2:
                return "fallback";
            case 3:
                return "metadata invalid";
            case 4:
                return "core file not exists";
            case 5:
                return "isolate metadata invalid";
            case 6:
                return "speedup";
            case 7:
                return "invalid mode";
            case 9:
                return "fallback[metadata invalid]";
            case 10:
                return "retry";
            case 11:
                return "multi open env";
            case 12:
                return "Render CC timeout";
            case 13:
                return "Render bind failed";
            case 14:
                return "Render short life";
            case 15:
                return "GPU CC timeout";
            case 16:
                return "GPU bind failed";
            case 17:
                return "GPU short life";
            case 18:
                return "mali gpu";
            case 21:
                return "android < 5.0";
            case 23:
                return "dex loader deps file not exists";
            case 24:
                return "isolate key file not exists";
            case 25:
                return "app lib dir is tmp dir";
            case 26:
                return "360 sandbox";
            case 27:
                return "linux >= 3.4.13";
            case 28:
                return "map socket failed";
            case 38:
                return "in sub-proc";
            case 39:
                return "debug";
            case 40:
                return "test force";
            case 41:
                return "try again";
            case 42:
                return "Render bind timeout";
            case 43:
                return "GPU bind timeout";
            case 44:
                return "debug force";
            case 45:
                return "software rendering";
            case 46:
                return "fallback(app)";
            case 47:
                return "isolate disable";
            case 48:
                return "low end device";
            case 49:
                return "webview compositor";
            case 50:
                return "[I]Render bind timeout";
            case 51:
                return "[I]Render bind failed";
            case 52:
                return "[I]Render CC timeout";
            case 53:
                return "[I]Render short life";
            case 54:
                return "svc name not found";
            case 55:
                return "svc not found";
            case 56:
                return "svc class not exists";
            case 57:
                return "svc num invalid";
            case 58:
                return "get svc setting exception";
            case 59:
                return "tinker patch";
            case 99:
                return "exception test";
        }
        // Codes from 100 up carry a ProcEvent number, so 105 gives event 5, BIND_TIMEOUT. The byte
        // cast wraps large values: 300 becomes -56 and yields UnknownEvent[-56].
        if (num >= 100) {
            return ProcEvent.getEventName(((byte)(num - 100)));
        }
        // Any other value below 100, such as 8 or 20, is reported as Unknown followed by its
        // decimal number.
        return com.uc.core.rename.androidx.appcompat.widget.o.a("Unknown ").append(Integer.toString(num)).toString();
    }
}
