// Stand-in for the JPush push SDK, which no registry here serves: it keeps the alias and tags it is given
// and reports success to the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String alias;
	public static Set<String> tags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (callback != null) {
			// Reports success (0) at once; JPush answers asynchronously.
			callback.gotResult(0, alias, tags);
		}
	}
}
