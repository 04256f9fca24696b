/*
 * Plain stand-in for the JPush push service (not served under cn.jpush): see JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAliasAndTags: code 0 means the alias and tags were taken.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
