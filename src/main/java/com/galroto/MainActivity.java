/*
 * Hosts one cloud fragment in fl_content, can play a start sound, and logs the user out after a
 * period without interaction. runnableLogout is posted with a LOGOUT_TIME delay and is reposted on
 * resume and on every user interaction, so it fires only after that much idle time; pausing
 * cancels it. When it fires, it sends a logout request through Data2Server. OnRunFinish turns the
 * reply into a CLIENT_USER_LOGOUT_SUCC message, and dispatchHandler then clears skin list data and
 * finishes the activity. A granted camera permission request is announced to other components
 * through EventBus.
 */
package com.galroto;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.galroto.Event.StartCameraEvent;
import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.cloud.Fragment_cloud_new;
import com.galroto.cloud.MySkinListActivity;
import com.galroto.util.BitmapResWorkerTask;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseFragmentActivity implements Data2Server.OnRunFinishListener
{
	protected static final String TAG = "MainActivity";
	private View layout_main;
	private ImageView layout_parent;
	private FragmentManager fManager;
	
	/**
	 * Four slots, but newFragment only ever writes index 0.
	 */
	private Fragment[] arrFragment = new Fragment[4];
	private MediaPlayer mp;
	public enum TAB_INDEX {CLOUD};
	
	public static boolean isForeground = false;
	
	private BitmapResWorkerTask task;
	/**
	 * The task is created and started only on the first call; while task is non-null, later calls
	 * do nothing.
	 */
	public void loadBitmap(int nRes, ImageView imageView) {  
	    if (task == null) {  
	        task = new BitmapResWorkerTask(imageView);  
	        task.execute(nRes, 500, 500);  
	    }  
	}  
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_main);
		initAnimLoading();
		getCommonViewOpt().initLoadingDlg(this);
		
		// The property is in minutes and is turned into milliseconds, e.g. 30 becomes 1,800,000
		// ms. This runs in onCreate, so the value is set before onResume first posts the timer.
		LOGOUT_TIME = Common.parseInt(Common.getPropertiesURL(this, "LOGOUT_TIME"));
		LOGOUT_TIME = LOGOUT_TIME*60*1000;
		
		layout_main = findViewById(R.id.layout_main);
		layout_main.setVisibility(View.VISIBLE);
		
		fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		
		// When the activity is recreated, the fragment manager may already hold the tagged
		// fragment, and this check keeps a second copy from being added.
		Fragment_cloud_new frag = (Fragment_cloud_new)fManager.findFragmentByTag("Fragment_cloud_new");
		if(frag == null)
		{
			transaction.add(R.id.fl_content, newFragment(TAB_INDEX.CLOUD), "Fragment_cloud_new");
			transaction.commit();	
		}
		
		// The player is kept in mp only when voice is on, which is why onDestroy null-checks it
		// before stopping and releasing.
		if(AppUserInfo.getInstance().bVoiceOn())
		{
			mp = MediaPlayer.create(this, R.raw.tip_02);
			mp.start();
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

		if(mp != null)
		{
			mp.stop();
			mp.release();
		}
    }
	
	private Fragment newFragment(TAB_INDEX nTabIndex)
	{
		Fragment frag = null;
		switch(nTabIndex)
		{
			case CLOUD:
				frag = new Fragment_cloud_new();
				break;
			default:
				break;
		}
		
		// For an unmatched index, null is stored and returned.
		arrFragment[0] = frag;
		
		return frag;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		if(intent.getExtras() != null)
		{
            // Only the presence of the "exit" key matters; its value is ignored.
            if (intent.getExtras().containsKey("exit"))
            {
               finish();
            }
        }
	}
        
    @Override
    public void dispatchHandler(Message msg)
    {
          switch (msg.what)
          {
          	  // Sent by OnRunFinish once the logout request has replied.
          	  case RetStatus.CLIENT_USER_LOGOUT_SUCC:
          		  clientUserLogout();
          		  break;
          	  default:
          		break;
          }
    }
    
    @Override
    protected void onResume()
	{
		super.onResume();
		
		Log.d("testT", "onResume，重新计时");
		// Removing before posting keeps at most one pending countdown.
		handlerLogout.removeCallbacks(runnableLogout);
		handlerLogout.postDelayed(runnableLogout, LOGOUT_TIME);
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	if(handlerLogout != null && runnableLogout != null)
		{
    		Log.d("testT", "onPause，计时停止");
			handlerLogout.removeCallbacks(runnableLogout);
		}
    }
    
	@Override
	public void netErrorReLoad()
	{
		// Network error retries by refreshing the online configuration from the Umeng service.
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
	}
	
	@Override
	public void onMyRefresh() 
	{
		
	}

	@Override
	public void onMyLoadMore() 
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is consumed, so pressing it never leaves this screen.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onUserNeedLogout()
	{
		
	}
	
	@Override
	public void onMySaveInstanceState(Bundle outState)
	{
		
	}
	
	private int LOGOUT_TIME = 0;//自动登出时间
	/**
	 * Created while the activity is constructed, so the runnable runs on that thread's looper.
	 */
	private Handler handlerLogout = new Handler();
	Runnable runnableLogout = new Runnable()
	{
		@Override
		public void run()
		{
			// REQ_LOGOUT tags the request so OnRunFinish can recognise its reply; this activity is
			// passed as both context and finish listener.
			handlerLogout.removeCallbacks(runnableLogout);
			Data2Server.userClientLogOut(getCommonViewOpt(), REQ_LOGOUT, getHandler(), MainActivity.this, CustomerInfo.getInstance().getUserId(), MainActivity.this);
		}
	};
	private final int REQ_LOGOUT = 4;
	public void clientUserLogout()
    {
    	MySkinListActivity.cleanData();
    	finish();
    }
    
    @Override
    public void onUserInteraction()
    {
    	super.onUserInteraction();
    	
		// Each touch or key event restarts the full delay, so logout measures idle time rather
		// than total time.
		handlerLogout.removeCallbacks(runnableLogout);
		handlerLogout.postDelayed(runnableLogout, LOGOUT_TIME);
    }
    
    @Override
	public void OnRunFinish(int nReqCode, String strRet)
	{
		if(nReqCode == REQ_LOGOUT)
		{
			// Hands the server reply to the handler so that dispatchHandler performs the logout.
			Common.sendMessage(getHandler(), strRet, RetStatus.CLIENT_USER_LOGOUT_SUCC);
		}
	}
    

     /**
      * Runs when permission request 11 is granted; listeners of StartCameraEvent do the actual
      * camera start.
      */
     @PermissionSuccess(requestCode = 11)
     public void doSomething1() 
     {
    	// 通知开启相机
    	 EventBus.getDefault().post(new StartCameraEvent());
     }
     
    @PermissionFail(requestCode = 11)
    public void doFailSomething1() 
    {
    	// Tells the user to enable camera and storage permissions in the system settings.
    	ToastUtil.showLongToast(MyApplication.getContext(), "在设置-应用-微美薇检测-权限中开启相机、存储空间权限，以正常使用App。");
    }
}
