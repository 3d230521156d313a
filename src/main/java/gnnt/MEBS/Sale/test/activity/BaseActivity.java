/*
 * Base activity that tasks can post responses to: postRepVOToUI forwards each RepVO to a
 * PostRepVOToUIHandler, which passes it to the listener a subclass registers.
 */
package gnnt.MEBS.Sale.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

/**
 * Activity 基类，包含通用接口方法。
 */
public class BaseActivity extends FragmentActivity implements IPostRepVOToUI
{
	private PostRepVOToUIHandler mPostRepVOToUIHandler;
	/**
	 * Defaults to the runtime class name, so each subclass gets its own tag.
	 */
	protected String mTag = getClass().getName();

	/**
	 * 设置通讯返回监听。
	 */
	protected void setOnReceiveRepVOListener( OnReceiveRepVOListener onReceiveRepVOListener )
	{
		// Valid only after onCreate, because the handler is created there.
		mPostRepVOToUIHandler.setOnReceiveRepVOListener( onReceiveRepVOListener );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		mPostRepVOToUIHandler = new PostRepVOToUIHandler();
	}

	@Override
	public void postRepVOToUI( RepVO repVO )
	{
		mPostRepVOToUIHandler.postRepVOToUI( repVO );
	}

	@Override
	protected void onDestroy()
	{
		if( mPostRepVOToUIHandler != null )
		{
			// Clears the listener so that responses arriving after destruction reach no listener.
			mPostRepVOToUIHandler.setOnReceiveRepVOListener( null );
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	@Override
	public Activity getActivity()
	{
		// Returns itself, which lets tasks check isFinishing and run work on this activity's UI
		// thread.
		return this;
	}
}
