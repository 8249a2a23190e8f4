/* Stand-in for the sign-in SDK's default app settings (outside SDK, not fetched). */
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.AppDataProvider;

public class DefaultTaobaoAppProvider extends AppDataProvider {
}
