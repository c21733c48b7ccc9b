package com.rs.bsx.widget;

/**
 * 侧滑菜单，BaseActivity只声明了字段
 */
public class SimpleSideDrawer {
}
