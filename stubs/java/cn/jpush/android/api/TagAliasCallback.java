/*
 * Stand-in for the JPush push-service SDK's alias callback (cn.jpush.android.api), which can't be had here.
 */
package cn.jpush.android.api;

/**
 * Empty here; JPush's declares gotResult.
 */
public interface TagAliasCallback {
}
