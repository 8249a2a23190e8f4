package com.alibaba.ability.entrance;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AbilityEntrance {
    public static void init() { }
}
