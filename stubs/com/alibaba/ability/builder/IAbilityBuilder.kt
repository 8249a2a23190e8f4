package com.alibaba.ability.builder

import com.alibaba.ability.IAbility

/** Stand-in for the MegaAbility host (outside host program, not fetched): builds an ability for the hub, kept for its life cycle. */
interface IAbilityBuilder {
    var lifeCycle: Int

    fun build(): IAbility?
}
