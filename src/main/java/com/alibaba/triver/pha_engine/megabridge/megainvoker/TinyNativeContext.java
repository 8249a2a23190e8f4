/*
 * Extends the engine's native call context with two strings: an apiBridge tag that MegaInvokerImpl
 * uses to pick an invoker, and an ability module name. Instances come from TinyBuilder, whose
 * apiBridge defaults to CALL_API_BRIDGE_TINY, or from a Parcel through CREATOR.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;

/**
 * The type Native call context.
 */
public class TinyNativeContext extends NativeCallContext {
    public static final String CALL_API_BRIDGE_TINY = "tiny";
    public static final String CALL_API_BRIDGE_MEGA = "megaAbility";
    /**
     * MegaInvokerImpl matches this tag to route to the permission-check invoker, and matches
     * CALL_API_BRIDGE_MEGA to route to the mega ability invoker.
     */
    public static final String CALL_API_BRIDGE_CHECK_JS_API_PERMISSION = "CheckJSAPIPermission";

    //distinguish api source, one of the CALL_API_BRIDGE_* values, default "tiny"
    private String apiBridge;
    //ability module name
    private String abilityModuleName;

    /**
     * Returns the base Builder with only the name set, not a TinyBuilder.
     */
    public static Builder newBuilder(String name) {
        return new Builder().name(name);
    }

    private TinyNativeContext(TinyBuilder builder) {
        super(builder);
        apiBridge = builder.apiBridge;
        abilityModuleName = builder.abilityModuleName;
    }

    public String getApiBridge() {
        return apiBridge;
    }

    public void setApiBridge(String apiBridge) {
        this.apiBridge = apiBridge;
    }

    public String getAbilityModuleName() {
        return abilityModuleName;
    }

    public void setAbilityModuleName(String abilityModuleName) {
        this.abilityModuleName = abilityModuleName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two strings follow the parent's fields, and the Parcel constructor reads them back
        // in this same order; adding a field means changing both places in step.
        super.writeToParcel(dest, flags);
        dest.writeString(apiBridge);
        dest.writeString(abilityModuleName);
    }

    public static final Parcelable.Creator<TinyNativeContext> CREATOR = new Parcelable.Creator<TinyNativeContext>() {
        @Override
        public TinyNativeContext createFromParcel(Parcel in) {
            return new TinyNativeContext(in);
        }

        @Override
        public TinyNativeContext[] newArray(int size) {
            return new TinyNativeContext[size];
        }
    };

    /**
     * Must read exactly what writeToParcel wrote, parent fields first, then apiBridge, then
     * abilityModuleName.
     */
    public TinyNativeContext(Parcel in) {
        super(in);
        apiBridge = in.readString();
        abilityModuleName = in.readString();
    }

    public static class TinyBuilder extends Builder<TinyBuilder> {
        /**
         * If left unchanged, contexts are tagged "tiny", which createExtensionInvoker does not
         * route, so it returns null for them.
         */
        public String apiBridge = CALL_API_BRIDGE_TINY;
        public String abilityModuleName;

        public TinyBuilder apiBridge(String bridge) {
            this.apiBridge = bridge;
            return this;
        }

        public TinyBuilder abilityModuleName(String moduleName) {
            this.abilityModuleName = moduleName;
            return this;
        }

        @Override
        public TinyNativeContext build() {
            // The only caller in this class of the private builder constructor.
            return new TinyNativeContext(this);
        }
    }


}
