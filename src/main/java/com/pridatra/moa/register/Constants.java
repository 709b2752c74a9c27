/*
 * Shared string constants that implementing classes inherit: app keys for several social
 * platforms, an OAuth redirect address and a requested permission scope.
 */
package com.pridatra.moa.register;

public interface Constants {

	public String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public String SCOPE = "email, statuses_to_me_read";
	public String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	public String WEIXIN_APP_KEY = "YOUR_WEIXIN_APP_KEY";
	public String WEIXIN_SECRET_KEY = "YOUR_WEIXIN_SECRET_KEY";

}
