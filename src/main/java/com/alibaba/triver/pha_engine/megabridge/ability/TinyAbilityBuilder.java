/*
 * Supplies the ability framework with a new TinyAppAbilityImpl on each build call, reporting a
 * fixed lifecycle value of 3 and ignoring any lifecycle set.
 */
package com.alibaba.triver.pha_engine.megabridge.ability;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.builder.IAbilityBuilder;

public class TinyAbilityBuilder implements IAbilityBuilder {
    @Override
    public void setLifeCycle(int lifecycle) {

    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public IAbility build() {
        return new TinyAppAbilityImpl();
    }
}
