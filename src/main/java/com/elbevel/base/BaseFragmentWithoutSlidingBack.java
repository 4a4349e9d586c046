package com.elbevel.base;

/**
 * 资讯各分页的Fragment基类：请求、加载框等沿用 BaseFragment2，
 * 另加 refreshCurrent 供资讯主界面刷新当前分页。
 */
public class BaseFragmentWithoutSlidingBack extends BaseFragment2 {

    /**
     * 刷新当前分页，子类按需要重写
     */
    public void refreshCurrent() {
    }
}
