/*
 * Login screen that pages between a login fragment (page 0) and a register fragment (page 1). The
 * header tabs switch pages on tap, and both taps and scrolling recolor them white for the current
 * page and huise for the other. QQ login is bridged here: QQLongin creates a BaseUiListener around
 * the caller's handler and starts the QQ flow, and onActivityResult gives the returned data and
 * that same listener to the Tencent SDK. autoLogin forwards credentials to the login fragment, and
 * instantiateItem keeps that fragment reference current.
 */
package com.elbevel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevel.base.BaseActivityBack;
import com.elbevel.pet.R;
import com.elbevel.userCenter.fragment.LoginFragment;
import com.elbevel.userCenter.fragment.RegisterFragment;
import com.fenlerio.LonginUtil.BaseUiListener;
import com.fenlerio.LonginUtil.QQLoginUtil;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NewLoginActivity extends BaseActivityBack implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tv_login, tv_register,tv_close;
    private ViewPager vp_viewpager;

    private List<Fragment> fragmentList;
    private LoginFragment loginFragment;
    private BaseUiListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // From API 19 the status bar is made translucent and tinted with mainColor.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
        }
        initView();
        getFragment();
    }

    public void QQLongin(Handler mHandler) {
        // Kept in a field because onActivityResult must pass the same listener to the Tencent SDK
        // when the QQ result comes back.
        listener = new BaseUiListener(mHandler);
        QQLoginUtil.LoginQQ(NewLoginActivity.this, listener);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void getFragment() {
        // List order fixes the page indexes used by onClick, onPageScrolled and changviewPager: 0
        // for login, 1 for register.
        fragmentList = new ArrayList<Fragment>();
        loginFragment = new LoginFragment();
        RegisterFragment rf = new RegisterFragment();
        fragmentList.add(loginFragment);
        fragmentList.add(rf);
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(),
        		fragmentList);
        vp_viewpager.setAdapter(adapter);
        vp_viewpager.setCurrentItem(0);
    }

    private void initView() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_close = (TextView) findViewById(R.id.tv_close);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_login);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        vp_viewpager.setOnPageChangeListener(this);
    }
    
    /**
     * 使用账号密码直接登录
     * @param phone
     * @param password
     */
    public void autoLogin(String phone,String password){
    	// Relies on getFragment having run; the field holds the fragment that instantiateItem last
    	// returned for page 0.
    	loginFragment.login(phone, password);
    }

    class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public FragAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragments = fragmentList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may hand back a restored fragment instead of getItem's.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                // Assigning it here points autoLogin at the fragment actually attached to the
                // pager, not at the unattached one made in getFragment.
                loginFragment = (LoginFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_login:
                tv_login.setTextColor(getResources().getColor(R.color.white));
                tv_register.setTextColor(getResources().getColor(R.color.huise));
                vp_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_register:
                tv_register.setTextColor(getResources().getColor(R.color.white));
                tv_login.setTextColor(getResources().getColor(R.color.huise));
                vp_viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        switch (requestCode) {
            case 10100:
                if (resultCode == 11101) {
                    // For this request and result pair, the data also goes through
                    // handleResultData with the stored listener.
                    Tencent.handleResultData(data, listener);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    	// The position passed in is the leftmost page on screen, so tab colors follow a drag while
    	// it is still moving, not only once a page settles.
    	switch (position) {
		case 0:
			tv_login.setTextColor(getResources().getColor(R.color.white));
			tv_register.setTextColor(getResources().getColor(R.color.huise));
			break;
		case 1:
			tv_register.setTextColor(getResources().getColor(R.color.white));
			tv_login.setTextColor(getResources().getColor(R.color.huise));
			break;
		default:
			break;
		}
    }
    
	/**
	 * 在登录与注册页面之间切换
	 */
    public void changviewPager(){
    	int currentItem=vp_viewpager.getCurrentItem();
    	// Example: page 0 goes to 1 and page 1 goes to 0; any other index would also go to 0.
    	int newcurrentItem=currentItem==0?1:0;
    	vp_viewpager.setCurrentItem(newcurrentItem);
    }
    
    @Override
    public void onPageSelected(int position) {
        // Page 0 passes null to setBannerView, and every other page passes the pager itself.
        if (position == 0) {
            setBannerView(null);
        } else {
            setBannerView(vp_viewpager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
