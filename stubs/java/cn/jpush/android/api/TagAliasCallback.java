/*
 * Stand-in for the JPush push-service SDK's alias callback (cn.jpush.android.api), which can't be had here.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
