/*
 * Dispatches ability calls by API name. Only "get" is routed: the raw parameter map is parsed into
 * a GetParam and passed to the subclass's get, while any other name yields "501". Any throwable,
 * including one raised while parsing, becomes error "500" carrying the exception message.
 */
package com.alibaba.ability.abilitys

import com.alibaba.ability.IAbility
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult

abstract class AuthorizeAbility : IAbility {

    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult {
        return try {
            when (api) {
                "get" -> get(context, GetParam(params), callback)
                else -> ErrorResult("501")
            }
        } catch (e: Throwable) {
            ErrorResult("500", e.message ?: "")
        }
    }

    abstract fun get(context: IAbilityContext, params: GetParam, callback: AbilityCallback): ExecuteResult
}
