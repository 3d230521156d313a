/*
 * Moves responses from any thread onto the main looper and gives them to the listener set at that
 * moment. A response is dropped when no listener is set.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 把工作线程的回应转到 UI 线程交给监听器；没有监听器时丢弃
 */
public class PostRepVOToUIHandler extends Handler
{
	private volatile OnReceiveRepVOListener mListener;

	public PostRepVOToUIHandler()
	{
		super( Looper.getMainLooper() );
	}

	public void setOnReceiveRepVOListener( OnReceiveRepVOListener listener )
	{
		mListener = listener;
	}

	/** 可在任意线程调用 */
	public void postRepVOToUI( RepVO repVO )
	{
		sendMessage( obtainMessage( 0, repVO ) );
	}

	@Override
	public void handleMessage( Message msg )
	{
		// Read once into a local, so a listener cleared from another thread between the check and
		// the call cannot cause a null dereference.
		OnReceiveRepVOListener listener = mListener;
		if( listener != null )
			listener.onReceiveRepVO( (RepVO) msg.obj );
	}
}
