/*
 * Shows the user-centre screen. On every resume it switches between a logged-out look (login
 * button, zeroed counters) and a logged-in look (nickname, avatar, counts from the server and from
 * shared preferences). All clickable entries share one onClick switch. Entries that need an
 * account go through checkLogin, which shows a login prompt and returns false when no user id is
 * set. The mall entry checks for a separate merchant package and either launches it or offers its
 * store page through launchAppDetail. The refresh methods read view fields that initView binds
 * from onCreateView, so they rely on the view having been created first.
 */
package com.elbevel.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.bean.UserInfo;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.DraftBoxActivity;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.shop.activity.ShopCartActivity;
import com.elbevel.userCenter.activity.AboutUsActivity;
import com.elbevel.userCenter.activity.CollectionActivity;
import com.elbevel.userCenter.activity.HistoryActivity;
import com.elbevel.userCenter.activity.MessageActivity;
import com.elbevel.userCenter.activity.MyBillActivity;
import com.elbevel.userCenter.activity.MyInfoActivity;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.elbevel.userCenter.activity.MyTieActivity;
import com.elbevel.userCenter.activity.MypetActivity;
import com.elbevel.userCenter.activity.SettingActivity;
import com.lzy.widget.PullZoomView;
import com.fenlerio.IM.PersonInfoBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment is its own click listener; every bound view is told apart by its id in onClick.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView looks up every child view from it.
     */
    private View view;
    private CircleImageView headPic;
    private Button loginButton;
    private TextView nickName;
    private View chat, attention, dynamic, fans;
    private TextView attentionCount, dynamicCount, fansCount;
    private TextView messageCount;
    private TextView remindCount;
    /**
     * Set by newInstance and cleared in onDestroy; it can outlive the fragment's view between
     * onDestroyView and onDestroy.
     */
    public static UserCenterFragment instance;

    /**
     * Every call after the first returns the same cached fragment held in the static field until it
     * is destroyed, so all callers share one instance.
     */
    public static UserCenterFragment newInstance() {
        if (instance == null) {
            instance = new UserCenterFragment();
        }
        return instance;
    }

    public UserCenterFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check means a fragment built through the public constructor does not clear
        // the cached one when it is destroyed.
        if (instance == this)
            instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_usercenter, null);
        // The view fields must be bound before onResume runs checkInfo and the count refreshes,
        // which dereference them.
        initView();
        int height = DensityUtil.dip2px(420);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWrite("chen", "onresume usercenter");
        // Header visibility is set first; the counters below are then filled or reset to match the
        // same login state.
        checkInfo();

        // Both null and empty ids count as logged out here and take the reset branch.
        if (!TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
            checkMessageCount();
            loadMyInfo();
        } else {
            // The fragment instance is cached and reused, so the counters are reset to keep the
            // previous user's numbers from staying on screen.
            attentionCount.setText("0");
            fansCount.setText("0");
            dynamicCount.setText("0");
            messageCount.setText("0");
            remindCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加载我的信息
     */
    private void loadMyInfo() {
        // Posts the current user id as the username field; the response body is expected to be
        // UserInfo JSON.
        RequestParams params = new RequestParams(Config.GET_USERINFO_URL);
        params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logWrite("chen", s);
                Gson gson = new Gson();
                UserInfo myInfo = gson.fromJson(s, UserInfo.class);
                // The empty-string prefix turns each int into a CharSequence; passing the bare int
                // would pick setText's resource-id overload.
                attentionCount.setText("" + myInfo.getFollowsCount());
                fansCount.setText("" + myInfo.getFansCount());
                dynamicCount.setText("" + myInfo.getDynamicCount());
                // A remind count of 0 hides the badge; a count of 3 shows it with the text "3".
                if (myInfo.getRemindCount() == 0) {
                    remindCount.setVisibility(View.GONE);
                } else {
                    remindCount.setVisibility(View.VISIBLE);
                    remindCount.setText("" + myInfo.getRemindCount());
                }
            }

            // Errors, cancellation and completion do nothing, so on a failed request the counters
            // keep whatever they last showed.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 检查消息数量
     */
    public void checkMessageCount() {
        // Reads cached person-info JSON saved under "personInfosBean", with "" as the default, so
        // nothing stored means nothing is parsed.
        String personInfosBeanStr = (String) SharePreUtils.getData(MyApp.getContext(), "personInfosBean", "");
        Gson gson = new Gson();
        PersonInfoBean infoBean = null;
        // When the string is null or empty, the message counter is left unchanged rather than set
        // to zero.
        if (personInfosBeanStr != null && personInfosBeanStr.length() > 0) {
            infoBean = gson.fromJson(personInfosBeanStr, PersonInfoBean.class);
            // This method is public, so the null check keeps a caller that arrives before initView
            // from touching an unbound view.
            if (messageCount != null) {
                messageCount.setText("" + infoBean.getMessageCount());
            }
        }

    }

    private void checkInfo() {
        // A null id means logged out here; an empty id takes the logged-in branch.
        if (MyApp.getInstance().getUserId_2() == null) {
            loginButton.setVisibility(View.VISIBLE);
            nickName.setVisibility(View.GONE);
            headPic.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.GONE);
            nickName.setVisibility(View.VISIBLE);
            headPic.setVisibility(View.VISIBLE);
            nickName.setText(MyApp.getInstance().getNickname());
            String head_pic = MyApp.getInstance().getHeadPic();
            if (head_pic != null) {
                Picasso picasso = Picasso.with(getActivity());
                // Relative paths get Config.URL as a prefix, so "/img/a.png" becomes Config.URL +
                // "/img/a.png". Anything starting with "http", https included, is used as is.
                if (!head_pic.startsWith("http")) {
                    head_pic = Config.URL + head_pic;
                }
                // If the image fails to load, the placeholder drawable is shown instead.
                picasso.load(head_pic).error(R.drawable.photp).into(headPic);
            }
        }
    }

    /**
     * Binds the header views and counters, then registers this fragment on every entry that
     * onClick handles.
     */
    private void initView() {
        PullZoomView pullZoomView = new PullZoomView(getActivity());
        loginButton = (Button) view.findViewById(R.id.usercenter_login);
        loginButton.setOnClickListener(this);
        nickName = (TextView) view.findViewById(R.id.usercenter_nickname);
        nickName.setOnClickListener(this);
        headPic = (CircleImageView) view.findViewById(R.id.usercenter_headpic);
        headPic.setOnClickListener(this);
        remindCount = (TextView) view.findViewById(R.id.usercenter_remind);
        messageCount = (TextView) view.findViewById(R.id.usercenter_chat_num);

        dynamicCount = (TextView) view.findViewById(R.id.usercenter_dynamic_num);
        attentionCount = (TextView) view.findViewById(R.id.usercenter_attention_num);
        fansCount = (TextView) view.findViewById(R.id.usercenter_fans_num);

        chat = view.findViewById(R.id.usercenter_chat);
        attention = view.findViewById(R.id.usercenter_attention);
        fans = view.findViewById(R.id.usercenter_fans);
        dynamic = view.findViewById(R.id.usercenter_dynamic);
        chat.setOnClickListener(this);
        attention.setOnClickListener(this);
        fans.setOnClickListener(this);
        dynamic.setOnClickListener(this);

        LinearLayout content = (LinearLayout) view.findViewById(R.id.usercenter_content);

        view.findViewById(R.id.usercenter_setting).setOnClickListener(this);

        view.findViewById(R.id.usercenter_collection).setOnClickListener(this);
        view.findViewById(R.id.usercenter_history).setOnClickListener(this);
        view.findViewById(R.id.usercenter_post).setOnClickListener(this);
        view.findViewById(R.id.usercenter_message).setOnClickListener(this);
        view.findViewById(R.id.usercenter_drafts).setOnClickListener(this);

        view.findViewById(R.id.usercenter_order).setOnClickListener(this);
        view.findViewById(R.id.usercenter_account).setOnClickListener(this);
        view.findViewById(R.id.usercenter_bill).setOnClickListener(this);
        view.findViewById(R.id.usercenter_pet).setOnClickListener(this);

        view.findViewById(R.id.usercenter_enter).setOnClickListener(this);
        view.findViewById(R.id.usercenter_about).setOnClickListener(this);

        view.findViewById(R.id.usercenter_shop_cart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.usercenter_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // The nickname and avatar open the same profile screen.
            case R.id.usercenter_nickname:
            case R.id.usercenter_headpic:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.usercenter_login:
                startActivity(new Intent(getActivity(), NewLoginActivity.class));
                break;
            // For these four entries checkLogin is called only to show the prompt; its result is
            // not needed because the null check has already decided. The "position" extra selects
            // the tab in NewsActivity: 0 attention, 1 fans, 2 dynamic, 3 chat.
            case R.id.usercenter_attention:
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("position", 0));
                }
                break;
            case R.id.usercenter_fans:
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("position", 1));
                }
                break;
            case R.id.usercenter_dynamic:
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("position", 2));
                }
                break;
            case R.id.usercenter_chat:
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("position", 3));
                }
                break;
            // From here on, account-bound entries open only when checkLogin returns true;
            // otherwise its dialog is the only effect.
            case R.id.usercenter_collection:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                }
                break;
            case R.id.usercenter_history:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                }
                break;
            // The shop cart, settings, about and login entries open without any login check.
            case R.id.usercenter_shop_cart:
                startActivity(new Intent(getActivity(), ShopCartActivity.class));
                break;
            case R.id.usercenter_post:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), MyTieActivity.class));
                }
                break;
            case R.id.usercenter_message:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    // The badge is hidden at once when the message list opens. The next onResume
                    // shows it again if the server still reports a non-zero remind count.
                    remindCount.setVisibility(View.GONE);
                }
                break;
            case R.id.usercenter_drafts:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), DraftBoxActivity.class));
                }
                break;
            case R.id.usercenter_order:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                }
                break;
            case R.id.usercenter_bill:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), MyBillActivity.class));
                }
                break;
            case R.id.usercenter_account:
                // The account entry only shows a toast and opens nothing.
                ToastUtils.disPlayShort(getActivity(), "我的账户暂未开放！");
                break;
            case R.id.usercenter_pet:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), MypetActivity.class));
                }
                break;
            case R.id.usercenter_enter:
                enterMall();
                break;
            case R.id.usercenter_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到应用市场的应用详情页
     *
     * @param appPkg    应用包名
     * @param marketPkg 应用市场包名，为空时由系统选择
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty package name returns silently without starting anything.
            if (TextUtils.isEmpty(appPkg))
                return;

            // Builds a market details URI for the package, handled by whichever store app answers
            // ACTION_VIEW.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // An empty market package leaves the handler choice to the system; enterMall always
            // passes "".
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // New-task flag so the store opens as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception from startActivity, such as no app handling market URIs, is caught and
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * 进入商城，跳转到商家端
     */
    private void enterMall() {
        // Stays null when getPackageInfo throws NameNotFoundException; that null is the "not
        // installed" signal tested below.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo("com.elbevel.malls", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            // When the package is missing, a dialog asks whether to open its store page;
            // confirming calls launchAppDetail and cancelling just dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("是否前去下载宠易家-商家端？");
            builder.setTitle("前往商家入驻");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchAppDetail("com.elbevel.malls", "");
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // When the package is installed, an explicit component launches its splash activity
            // directly, with request code 0.
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.elbevel.malls", "com.elbevel.malls.SplashActivity");
            intent.setComponent(cn);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Kept as a field so the button listener in checkLogin can dismiss it; each prompting call
     * replaces it with a new dialog.
     */
    private android.app.AlertDialog dialog;

    /**
     * Returns true when a user id is set. Otherwise it shows a custom prompt dialog whose button
     * leads to the login screen, and returns false at once without waiting for the user.
     */
    public boolean checkLogin() {
        if (MyApp.getInstance().getUserId_2() == null) {
            LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new android.app.AlertDialog.Builder(getActivity()).setView(view).create();
            // Zero spacing removes the default padding around the custom view.
            dialog.setView(view, 0, 0, 0, 0);
            ((TextView) view.findViewById(R.id.alert_text)).setText("尚未登录，是否去登录");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before starting login so the prompt is not left on screen behind
                    // the login activity.
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), NewLoginActivity.class));
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }
}
