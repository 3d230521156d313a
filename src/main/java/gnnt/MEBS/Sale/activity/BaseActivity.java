/*
 * Base activity that forwards response VOs to a PostRepVOToUIHandler, which delivers them to a
 * registered listener. The handler is created in onCreate, so setOnReceiveRepVOListener and
 * postRepVOToUI work only after super.onCreate has run.
 */
package gnnt.MEBS.Sale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {

    protected String mTag = getClass().getName();
    private PostRepVOToUIHandler mPostRepVOToUIHandler;
    
    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener courseReciveRepVOListener){
    	mPostRepVOToUIHandler.setOnReceiveRepVOListener(courseReciveRepVOListener);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostRepVOToUIHandler = new PostRepVOToUIHandler();
    }
    
    @Override
	public void postRepVOToUI(RepVO repVO) {
    	mPostRepVOToUIHandler.postRepVOToUI(repVO);
	}
    
    
    @Override
    protected void onDestroy() {
    	// Clearing the listener on destroy stops later posts from reaching a dead activity's
    	// listener.
    	if(mPostRepVOToUIHandler!=null){
    		mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
    	}
        super.onDestroy();
    }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public Activity getActivity() {
		return this;
	}

}
