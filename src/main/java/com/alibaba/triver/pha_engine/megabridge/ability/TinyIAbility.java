/*
 * Declares the ten named operations that TinyAppAbilityImpl implements and its execute dispatches
 * to. Each takes the ability context, the raw parameter map and a callback, and returns an
 * ExecuteResult. Because they are package-private, only classes in this package can implement or
 * call them.
 */
package com.alibaba.triver.pha_engine.megabridge.ability;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

/**
 * execute from IAbility stays abstract, so a subclass must both implement these handlers and map
 * call names onto them.
 */
public abstract class TinyIAbility implements IAbility {

  abstract ExecuteResult uccBind(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult uccTrustLogin(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult uccUnbind(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  /**
   * In TinyAppAbilityImpl this returns before navigation completes and reports the outcome through
   * the callback.
   */
  abstract ExecuteResult pushWindow(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult popWindow(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult arupUploadFile(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult tradePay(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult showNavigatorBar(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult hideNavigatorBar(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);

  abstract ExecuteResult getMiniAppTrackInfo(IAbilityContext context, Map<String, ?> params, AbilityCallback callback);
}
