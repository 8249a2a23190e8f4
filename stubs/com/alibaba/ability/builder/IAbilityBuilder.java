package com.alibaba.ability.builder;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAbilityBuilder {
    default void setLifeCycle(int p0) { }
    default int getLifeCycle() { return 0; }
    default com.alibaba.ability.IAbility build() { return null; }
}
