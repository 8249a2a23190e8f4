/*
 * Answers account queries for a node by creating an IUserInfoExtension through ExtensionPoint,
 * bound to that node, and forwarding the call to it. No state is kept between calls. When no
 * extension is created, isLogin reports false and the string getters return null.
 */
package com.alibaba.triver.permission;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

@Deprecated
public class AccountProxyImpl implements RVAccountService {

	@Override
	public boolean isLogin(Node node) {
		// The extension is created again on every call rather than cached, so each answer comes
		// from whatever the extension point yields for the node at that moment.
		IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).node(node).create();
		if(userInfoExtension != null){
			return userInfoExtension.isLogin();
		}

		return false;
	}

	@Override
	public String getUserId(Node node) {
		IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).node(node).create();
		if(userInfoExtension != null){
			return userInfoExtension.getUserId();
		}

		return null;
	}

	@Override
	public String getNick(Node node) {
		IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).node(node).create();
		if(userInfoExtension != null){
			return userInfoExtension.getNick();
		}

		return null;
	}

	@Override
	public String getUserAvatar(Node node) {
		IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).node(node).create();
		if(userInfoExtension != null){
			return userInfoExtension.getUserAvatar();
		}
		return null;
	}
}
