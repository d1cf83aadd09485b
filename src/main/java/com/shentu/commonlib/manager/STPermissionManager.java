/*
 * Empty class with no members; it holds no state and does nothing.
 */
package com.shentu.commonlib.manager;

public class STPermissionManager {
}
