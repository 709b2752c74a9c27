package com.pridatra.moa.model;

/**
 * Profile of the current user, filled by Gson. It carries the same profile fields as a friend's.
 */
public class MyInfoResult extends QueryFriendInfoResult {
}
