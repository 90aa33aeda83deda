/*
 * Stand-in for the Baidu map SDK's map controller, which no package registry serves. The app only
 * declares a field of this type, so the class has no members.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
}
