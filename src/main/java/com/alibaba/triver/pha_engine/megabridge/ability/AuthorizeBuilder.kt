/*
 * Returns a new Authorize ability on each build call and exposes a mutable lifeCycle value.
 */
package com.alibaba.triver.pha_engine.megabridge.ability

import com.alibaba.ability.IAbility
import com.alibaba.ability.abilitys.Authorize
import com.alibaba.ability.builder.IAbilityBuilder

class AuthorizeBuilder : IAbilityBuilder {
    override fun build(): IAbility {
        return Authorize()
    }

    override var lifeCycle: Int = 3
}
