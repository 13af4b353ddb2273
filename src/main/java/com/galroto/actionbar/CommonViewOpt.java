/*
 * Shared screen-state helper for list screens. It connects a pull-to-refresh layout to a page
 * counter and the abstract Refresh and LoadMore hooks. It also drives a Fresco loading animation,
 * a counted loading dialog and a network-error layout. Subclasses set these up through the init
 * methods and then post result messages to mHandler. handleMessage stops the loading UI and
 * finishes any pull gesture, then chooses the error or content layout by msg.what and finally
 * passes the message on to dispatchMyHandler. On an auth or update error it shows the relogin
 * dialog or starts an update check and returns without dispatching.
 */
package com.galroto.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.ErrorRetInfo;
import com.galroto.update.UpdateManager;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.galroto.util.MyHandler;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.galroto.widget.pullableview.PullToRefreshLayout;
import com.wmw.t.R;

public abstract class CommonViewOpt {

    /**
     * First page number; onRefresh resets nCurrentPage to it when bRest is true.
     */
    public int PageStartNo = 1;
    /**
     * onLoadMore increments this before LoadMore runs. The handler decrements it again when a
     * load-more ends with what NET_ERROR or NOT_CODE200, so the failed page is requested again next time.
     */
    public int nCurrentPage = PageStartNo;
    /**
     * When false, a pull-down refresh keeps nCurrentPage where it is, so Refresh reloads the
     * current page instead of going back to PageStartNo.
     */
    public boolean bRest = true;
    /**
     * Created by initHandler and null until it runs, so results cannot be posted before then.
     */
    public MyHandler mHandler;
    public boolean bShowNetErrorToast = false;
    /**
     * When false, handleMessage leaves the loading view visible and its animation running, for
     * example while further requests are still pending.
     */
    public boolean bStopAnim = true;
    public PullToRefreshLayout pullToRefreshLayout;
    public View img_loadingAnim;
    public View layout_main;
    public View layout_netError;
    /**
     * Set only after Fresco delivers the animated image, so startLoadingAnimation cannot restart
     * the animation before the first image arrives.
     */
    public Animatable loadingAnimation;
    private CommonLoadingDialog loadingDlg;
    /**
     * Count of showLoadingDlg calls not yet matched by dismissLoadingDlg; the dialog closes only
     * when it returns to zero.
     */
    private int nCount = 0;
    public UpdateManager updateManager;

    public CommonViewOpt() {

    }


    public void initRefreshLayout(Activity activity) {
        pullToRefreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
        init();
    }


    /**
     * Builds the dialog once; later calls with another context are ignored. The dialog cannot be
     * cancelled, so only dismissLoadingDlg closes it.
     */
    public void initLoadingDlg(Context context) {
        if (loadingDlg == null) {
            loadingDlg = new CommonLoadingDialog(context);
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            loadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

        }
    }

    @TargetApi(17)
    public void showLoadingDlg() {
        // Counted even when the dialog is null or cannot be shown, so every call needs a matching
        // dismissLoadingDlg; handleMessage makes one per message.
        nCount++;
        if (loadingDlg != null) {
            if (!loadingDlg.isShowing()) {
                // The dialog is shown only while its owner activity exists and is neither
                // finishing nor destroyed. isDestroyed is why the method is marked for API 17.
                if (loadingDlg.getOwnerActivity() != null && !loadingDlg.getOwnerActivity().isFinishing() && !loadingDlg.getOwnerActivity().isDestroyed()) {
                    loadingDlg.startAnimation();
                    loadingDlg.show();
                }
            }
        }
    }

    public void dismissLoadingDlg() {
        // Example: show, show gives 2; the first dismiss gives 1 and the dialog stays open; the
        // second gives 0 and closes it.
        nCount--;
        // Clamped so extra dismiss calls cannot push the count below zero; otherwise a later show
        // would leave the dialog hidden.
        if (nCount < 0) {
            nCount = 0;
        }
        if (loadingDlg != null && loadingDlg.isShowing() && nCount <= 0) {
            loadingDlg.dismiss();
        }
    }

    /**
     * Expects pullToRefreshLayout to be set already; both initRefreshLayout overloads look up
     * refresh_view first.
     */
    private void init() {
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                if (bRest) {
                    nCurrentPage = PageStartNo;
                }
                Refresh();
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: page 1 becomes 2 before LoadMore runs, so LoadMore reads nCurrentPage
                // as the page to fetch.
                nCurrentPage++;
                LoadMore();
            }
        });
    }

    abstract public void Refresh();

    abstract public void LoadMore();

    public void initRefreshLayout(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        init();
    }

    private SimpleDraweeView mSimpleDraweeView;

    /**
     * Hides the main content until the first result arrives and loads the animated loading image.
     * The animation starts once Fresco sets the final image. The error layout is looked up even
     * when there is no loading view.
     */
    public void initAnimLoading(Activity activity) {
        img_loadingAnim = activity.findViewById(R.id.img_loadingAnim);
        if (img_loadingAnim != null) {
            layout_main = activity.findViewById(R.id.layout_main);
            if (layout_main != null) {
                layout_main.setVisibility(View.INVISIBLE);
            }

            // The loading view must be a SimpleDraweeView, or this cast fails.
            mSimpleDraweeView = (SimpleDraweeView) img_loadingAnim;
            ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        loadingAnimation = anim;
                    }
                }
            };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri("res:///" + R.mipmap.img_loading)
                    .setControllerListener(controllerListener)
                    .build();
            mSimpleDraweeView.setController(controller);
        }
        initNetErrorLayout(activity);
    }

    /**
     * Same as the Activity overload, but it searches inside the given view hierarchy.
     */
    public void initAnimLoading(View contentView) {
        img_loadingAnim = contentView.findViewById(R.id.img_loadingAnim);
        if (img_loadingAnim != null) {
            layout_main = contentView.findViewById(R.id.layout_main);
            if (layout_main != null) {
                layout_main.setVisibility(View.INVISIBLE);
            }

            mSimpleDraweeView = (SimpleDraweeView) img_loadingAnim;
            ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        loadingAnimation = anim;
                    }
                }

            };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri("res:///" + R.mipmap.img_loading)
                    .setControllerListener(controllerListener)
                    .build();
            mSimpleDraweeView.setController(controller);
        }
        initNetErrorLayout(contentView);
    }

    private void initNetErrorLayout(View view) {
        layout_netError = view.findViewById(R.id.layout_netError);
        initNetErrorEvent();
    }

    /**
     * The error layout starts hidden. It must contain img_netError_prv, which calls netErrorPrv,
     * and tv_reload, which calls netError.
     */
    private void initNetErrorEvent() {
        if (layout_netError != null) {
            layout_netError.setVisibility(View.INVISIBLE);
            View btn_prv = layout_netError.findViewById(R.id.img_netError_prv);
            btn_prv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    netErrorPrv();
                }
            });
            View btn_reload = layout_netError.findViewById(R.id.tv_reload);
            btn_reload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    netError();
                }
            });
        }
    }

    public abstract void netError();

    public abstract void netErrorPrv();

    /**
     * Only shows the back button inside the error layout; nothing in this class hides it again.
     */
    public void showNetErrorPrvBtn() {
        if (layout_netError != null) {
            View btn_prv = layout_netError.findViewById(R.id.img_netError_prv);
            btn_prv.setVisibility(View.VISIBLE);
        }
    }

    private void initNetErrorLayout(Activity activity) {
        layout_netError = activity.findViewById(R.id.layout_netError);
        initNetErrorEvent();
    }

    /**
     * Call before reloading. It restarts the spinner only if the animation has already loaded, and
     * it hides both the content and the error layout until the next message arrives.
     */
    public void startLoadingAnimation() {
        if (loadingAnimation != null) {
            if (img_loadingAnim != null) {
                img_loadingAnim.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        }
        if (layout_main != null) {
            layout_main.setVisibility(View.INVISIBLE);
        }
        if (layout_netError != null) {
            layout_netError.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The logout dialog and the update manager are built first because the ERROR branch of the
     * handler uses them. Messages are ignored once mActivity.get() returns null.
     */
    public void initHandler(Activity activity) {
        initLogoutDlg(activity);
        updateManager = new UpdateManager(activity, activity, null, false);
        mHandler = new MyHandler(activity) {

            @Override
            public void handleMessage(Message msg) {
                System.out.println(msg);
                if (mActivity.get() != null) {
                    if (img_loadingAnim != null && bStopAnim == true) {
                        img_loadingAnim.setVisibility(View.INVISIBLE);
                    }

                    if (CommonViewOpt.this.loadingAnimation != null && bStopAnim == true) {
                        loadingAnimation.stop();
                    }


                    // One dismiss per message balances one showLoadingDlg per request.
                    dismissLoadingDlg();

                    if (pullToRefreshLayout != null) {
                        // Finishes whichever gesture is in progress, so the layout's header or
                        // footer stops spinning whatever the result.
                        if (pullToRefreshLayout.getIsPullDown()) {
                            pullToRefreshLayout.refreshFinish(0);
                        }
                        if (pullToRefreshLayout.getIsPullUp()) {
                            if (msg.what == RetStatus.NET_ERROR || msg.what == RetStatus.NOT_CODE200) {
                                nCurrentPage--;
                            }

                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }

                    // NET_ERROR and NOT_CODE200 are both treated as a network failure. The error layout is
                    // shown, and a toast appears only when bShowNetErrorToast is set.
                    if (msg.what == RetStatus.NET_ERROR || msg.what == RetStatus.NOT_CODE200) {
                        // With a refresh layout, the error is shown inside it and the main layout
                        // stays visible. Without one, main is hidden so that only the error layout
                        // shows.
                        if (pullToRefreshLayout != null) {
                            pullToRefreshLayout.showNetError(true);
                            if (layout_main != null) {
                                layout_main.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (layout_main != null) {
                                layout_main.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (layout_netError != null) {
                            layout_netError.setVisibility(View.VISIBLE);
                        }
                        if (bShowNetErrorToast == true) {
                            ToastUtil.showLongToast(mActivity.get(), R.string.network_error);
                        }
                    } else if (msg.what == RetStatus.ERROR) {
                        // The server reply is read from the "ret" bundle key. Auth and update
                        // errors return early, so neither dispatchMyHandler nor the PIC_TOO_LARGE
                        // toast runs for them. Any other error shows its description as a toast if
                        // it is not empty, then falls through to dispatch.
                        String strJson = msg.getData().getString("ret");
                        ErrorRetInfo err = DataConvert.getErrorRetInfo(strJson);
                        if (err.isAuthErr()) {
                            showLogoutDlg();
                            return;
                        } else if (err.isNeedUpdate()) {
                            updateManager.checkUpdate();
                            return;
                        } else if (!err.getDesc().isEmpty()) {
                            ToastUtil.showLongToast(mActivity.get(), err.getDesc());
                        }
                    } else {
                        // Every other what value counts as success: the list is shown again, the
                        // error layout is removed with GONE and main is made visible.
                        if (pullToRefreshLayout != null) {
                            pullToRefreshLayout.setVisibility(View.VISIBLE);
                            pullToRefreshLayout.showNetError(false);
                        }

                        if (layout_netError != null) {
                            layout_netError.setVisibility(View.GONE);
                        }
                        if (layout_main != null) {
                            layout_main.setVisibility(View.VISIBLE);
                        }
                    }

                    // PIC_TOO_LARGE also took the success branch above; this only adds a toast.
                    if (msg.what == RetStatus.PIC_TOO_LARGE) {
                        ToastUtil.showLongToast(mActivity.get(), R.string.pic_too_large);
                    }
                    // Called last, so the subclass sees the views already in their final state.
                    dispatchMyHandler(msg);
                }
            }

        };
    }

    public abstract void dispatchMyHandler(Message msg);

    private AlertDialog logoutDlg;
    /**
     * Clears the saved login before it dismisses the dialog and calls userNeedLogout. Only the OK
     * button then opens the login screen.
     */
    View.OnClickListener logOutlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUserInfo.getInstance().saveUserInfo(view.getContext(), false);
            logoutDlg.dismiss();

            userNeedLogout();
            if (view.getId() == R.id.textView_ok) {
                Common.startLoginActivity(view.getContext());
            }
        }
    };

    /**
     * Built only once and made non-cancelable, so the buttons are the only way out. The cancel
     * button is hidden with GONE, which leaves OK as the visible choice.
     */
    public void initLogoutDlg(Context context) {
        if (logoutDlg == null && context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_need_relogin, null);
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            builder.setView(layout);
            builder.setCancelable(false);
            TextView tvContent = (TextView) layout.findViewById(R.id.textView_tip);
            tvContent.setText("您的账号在另一台设备上登录，您被迫下线");
            TextView bt_Cancel = (TextView) layout.findViewById(R.id.textView_cancel);
            TextView bt_OK = (TextView) layout.findViewById(R.id.textView_ok);

            TextView title = (TextView) layout.findViewById(R.id.textView_title);
            title.setVisibility(View.VISIBLE);
            title.setText("下线通知");
            bt_Cancel.setVisibility(View.GONE);
            bt_OK.setText("我知道了");

            bt_Cancel.setOnClickListener(logOutlistener);
            bt_OK.setOnClickListener(logOutlistener);

            logoutDlg = builder.create();
        }
    }

    /**
     * The isShowing check keeps repeated auth errors from stacking the dialog.
     */
    private void showLogoutDlg() {
        if (logoutDlg != null && !logoutDlg.isShowing()) {
            logoutDlg.show();
        }
    }

    public void dismissLogoutDlg() {
        if (logoutDlg != null && logoutDlg.isShowing()) {
            logoutDlg.dismiss();
        }
    }

    public abstract void userNeedLogout();
}
