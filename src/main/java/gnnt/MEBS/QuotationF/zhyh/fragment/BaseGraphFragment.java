/*
 * Base class for quote drawing fragments. In onCreate it picks, once, how drawing data is fetched:
 * on demand, on a repeating timer, or by server push. The choice comes from a stored interval
 * setting, and subclasses do the fetching through startAsk, stopAsk, askDataOnce and askDataTimer.
 * setIsCurrent starts or stops requests and records the visibility flag that response handling
 * checks. Subclasses share the progress dialog, the Handler for delayed and repeating requests,
 * and the first-look and cache flags that decide whether a full first request is needed.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.TimeProgressDialog;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

/**
 * 绘图界面父类
 * 用于控制是以什么方式请求绘图数据
 * 有以下三种方式：
 * 1、主动请求
 * 2、定时请求
 * 3、服务推送
 */
public abstract class BaseGraphFragment extends Fragment implements QuotationConnectionService.OnQuotationReceiveListener
{
    /**
     * The three values mRequestPaintDataMode can hold; onCreate always assigns exactly one of
     * them.
     */
    public final static int ACTIVE_REQUEST = 1;//主动请求
    public final static int TIMED_REQUEST = 2;
    public final static int SERVER_PUSH = 3;
    public QuotationConnectionService mQuotationConnectionService;
    public TimeProgressDialog mProgressDialog;
    private final String TAG = "BaseGraphFragment";
    protected int mRequestPaintDataMode; // 请求绘图数据的方式
    public SharedPreferenceUtils mSpUtils;
    /**
     * Created with the fragment, so it is bound to the Looper of the constructing thread;
     * subclasses post their delayed and repeating request Runnables here, and they run on that
     * thread.
     */
    public Handler mHandler = new Handler();
    protected boolean mIsFirstLook = true;//标记是否首次显示
    public boolean mIsCurShowFragment = false;//标记此View是否对用户可见
    protected boolean mHasResume = false;//标记是否已经执行过onResume
    /**
     * Only replaced in timed mode; in the other modes the 3000 ms default is kept but not used for
     * a timer.
     */
    public long mAskDataIntervalTime=3000;//循环请求同一类型图数据时的延时时间
    protected boolean mHasCacheData=false;//标记自己是否有缓存数据，如果没有缓存数据，就得请求；若有缓存数据，并且mIsFirstLook为true，那么就用缓存数据进行绘图（在调用startAsk()的地方判断是否有缓存数据）
    public boolean mIsFreshRequest=false;//标记此次请求是否是点击刷新按钮导致的请求


	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mProgressDialog = new TimeProgressDialog(getActivity());
        mProgressDialog.setCanceledOnTouchOutside(true);
        // The interval setting is read after the dialog is built; the three branches below turn it
        // into the request mode.
        mSpUtils = (new SharedPreferenceUtils(getActivity()));

        // 小于等于0 为服务推送
        if ((mSpUtils.getAskDataForTimeSpace()) <= 0)
        {
            mRequestPaintDataMode = SERVER_PUSH;
        }
        else if ((mSpUtils.getAskDataForTimeSpace()) == Integer.MAX_VALUE)
        {
            // Integer.MAX_VALUE marks on-demand mode, where no timer is started and data is
            // fetched only on first look, on re-show or on refresh.
            mRequestPaintDataMode = ACTIVE_REQUEST;
        }
        else
        {
            mRequestPaintDataMode = TIMED_REQUEST;
            // Any other positive value becomes the repeat delay in milliseconds for
            // Handler.postDelayed, e.g. 5000 replaces the 3000 default so requests repeat every 5
            // s.
            mAskDataIntervalTime = mSpUtils.getAskDataForTimeSpace();
        }
    }

    /**
     * 设置此View是否被用户可见
     * 如果可见，就开始数据请求同时设置mIsCurShowFragment；否则停止数据请求，同时设置此参数
     *
     * @param isCurrent 是否可见
     */
    public void setIsCurrent(boolean isCurrent)
    {
        // Requests are started or stopped before the flag changes, so while startAsk or stopAsk
        // runs, getIsCurrent still reports the previous visibility.
        if (isCurrent)
        {
            startAsk();
        }
        else
        {
            stopAsk();
        }
        mIsCurShowFragment = isCurrent;
    }

    /**
     * 标记此View是否对用户可见
     *
     * @return 是否可见
     */
    public boolean getIsCurrent()
    {
        return mIsCurShowFragment;
    }

    public Toast mToast;

    /**
     * Reuses one Toast instance, only changing its text, so repeated calls update the shown
     * message rather than creating a new Toast each time.
     */
    private void showToast(String text){
        if(mToast==null){
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(text);
        }
        mToast.show();
    }


    /**
     * 开始数据请求
     */
    public abstract void startAsk();

    /**
     * 停止数据请求
     */
    public abstract void stopAsk();

    /**
     * 请求一次数据，具体在子类实现
     */
    public abstract void askDataOnce();

    /**
     * 循环请求时具体做什么处理，在子类实现
     */
    public abstract void askDataTimer();


    // 获取当前的行情数据
    public abstract QuoteResponseVO.Quote getCurQuote();

    /**
     * 返回买一价
     */
    public abstract double getBuyFirstPrice();

    /**
     * 返回卖一价
     */
    public abstract double getSellFirstPrice();

    /**
     * 返回最新价格
     */
    public abstract double getNewestPrice();

    /**
     * 主动刷新
     */
    public abstract void refresh();

    /**
     * 此方法主要是为了转换市场类型，把服务器下发的市场类型转换为客户端使用的市场类型
     *
     * @param receiveMarketType 服务器下发的市场类型
     * @return 客户端使用的市场类型
     */
    public int changeReceiveMarketTypeToBase(int receiveMarketType)
    {
        // Table lookup from server codes to client codes: 8 and 10 both give 1, 9 and 12 both give
        // 4, 11 gives 3. Any other value, e.g. 5, is returned unchanged.
        switch (receiveMarketType)
        {
            case 8:
                receiveMarketType = 1;
                break;
            case 9:
                receiveMarketType = 4;
                break;
            case 10:
                receiveMarketType = 1;
                break;
            case 11:
                receiveMarketType = 3;
                break;
            case 12:
                receiveMarketType = 4;
                break;
            default:
                break;
        }
        return receiveMarketType;
    }


}
