package com.elbevel.base;

/**
 * 不可侧滑返回的页面（启动页、主页）的基类：与普通页面一样无标题栏、有加载框，Volley post 结果通过 Handler 返回
 */
public class BaseActivityWithoutSlidingBack extends BaseActivity {
}
