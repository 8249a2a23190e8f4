/*
 * Names the four engine kinds and turns text tags into them without regard to case, either from a
 * bare tag or from the "engineType" string in a start-parameter Bundle or an App's scene
 * parameters.
 */
package com.alibaba.triver.kernel;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;

public enum EngineType {
    MINIAPP, PHA, WIDGET, MIX;

    /**
     * A null or empty tag means MINIAPP, but an unrecognized tag yields null, so callers must
     * check the result.
     */
    public static EngineType strToType(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return EngineType.MINIAPP;
        }
        if ("pha".equalsIgnoreCase(tag)) {
            return EngineType.PHA;
        } else if ("miniapp".equalsIgnoreCase(tag)) {
            return EngineType.MINIAPP;
        } else if ("widget".equalsIgnoreCase(tag)) {
            return EngineType.WIDGET;
        } else if ("mix".equalsIgnoreCase(tag)) {
            return EngineType.MIX;
        } else {
            return null;
        }
    }

    /**
     * This overloads rather than overrides Object.equals: it compares the constant's name to the
     * tag ignoring case, so PHA.equals("Pha") is true and a null tag gives false.
     */
    public boolean equals(String tag) {
        return name().equalsIgnoreCase(tag);
    }

    /**
     * Unlike strToType, a missing Bundle, a missing key or an unknown value all fall back to
     * MINIAPP, never null.
     */
    public static EngineType getEngineType(Bundle startParams) {
        String engineTypeValue = null;
        if (startParams != null) {
            engineTypeValue = startParams.getString("engineType");
            if (PHA.equals(engineTypeValue)) {
                return EngineType.PHA;
            } else if (WIDGET.equals(engineTypeValue)) {
                return EngineType.WIDGET;
            } else if (MIX.equals(engineTypeValue)) {
                return EngineType.MIX;
            }
        }
        return EngineType.MINIAPP;
    }

    /**
     * Follows the same rule as the Bundle variant, so a null app or null scene params also yields
     * MINIAPP.
     */
    public static EngineType getEngineType(App app) {
        String engineTypeValue = null;
        if (app != null && app.getSceneParams() != null) {
            engineTypeValue = app.getSceneParams().getString("engineType");
            if (PHA.equals(engineTypeValue)) {
                return EngineType.PHA;
            } else if (WIDGET.equals(engineTypeValue)) {
                return EngineType.WIDGET;
            } else if (MIX.equals(engineTypeValue)) {
                return EngineType.MIX;
            }
        }
        return EngineType.MINIAPP;
    }
}
