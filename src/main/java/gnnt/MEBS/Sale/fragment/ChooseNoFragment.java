/*
 * Lets the user pick numbers for one bill, either automatically or by hand, and send the choice to
 * the server. onCreate reads the bill ID, commodity ID and a holding cap from the fragment
 * arguments. Auto mode sends one submit request with an empty number list. Manual mode loads a
 * list of number ranges the first time it is opened. Picking a range loads the available numbers,
 * the user moves numbers between the available and chosen lists, and the chosen ones are sent
 * joined by commas. Every request is queued as a CommunicateTask through MemoryData, and all
 * replies come back to one listener that branches on the reply type.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.ActvSearchAdapter;
import gnnt.MEBS.Sale.adapter.ChooseNoAdapter;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.GetIntervalNumberReqVO;
import gnnt.MEBS.Sale.vo.requestvo.GetLabelledReqVO;
import gnnt.MEBS.Sale.vo.requestvo.SubmitLabelledReqVO;
import gnnt.MEBS.Sale.vo.responsevo.GetIntervalNumberRepVO;
import gnnt.MEBS.Sale.vo.responsevo.GetLabelledRepVO;
import gnnt.MEBS.Sale.vo.responsevo.SubmitLabelledRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseNoFragment extends BaseFragment {
    public static final String TAG = "ChooseNoFragment";

    // 左侧单选按钮的背景类型
    private static final int SELECTOR_LEFT = 1;
    // 右侧单选按钮的背景类型
    private static final int SELECTOR_RIGHT = 2;

    private View mView;
    private TextView mTvTitle;
    private ImageButton mBtnBack;
    private LinearLayout mLlAutoChoose, mLlManualChoose;
    private Button mBtnAutoSubmit, mBtnManualSubmit, mBtnChoose, mBtnAdd, mBtnDel;
    private Spinner mSpnManualCode;
    private AutoCompleteTextView mAutoTvChooseCode;
    private ListView mLvAble, mLvComplete;

    /**
     * Spinner entries. Index 0 is always the prompt text and the later entries are "start~end"
     * ranges, so the spinner listener and chooseNumber treat position 0 as "nothing chosen".
     */
    private ArrayList<String> mChooseInfoList;
    /**
     * mAbleList holds the numbers available in the current range, minus those already chosen.
     * mCompleteList holds the chosen numbers in the order they were added. Both are backed by
     * adapters, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> mAbleList, mCompleteList;
    private ActvSearchAdapter<String> mActvAdapter;
    private ArrayAdapter<String> mAdapter;
    private ChooseNoAdapter mCompleteAdapter, mAbleAdapter;
    private Toast mErrorToast;

    /**
     * Bundle.getString returns null for an absent key, and that null replaces these empty
     * defaults.
     */
    private String mBillID = "", mCommodityID = "";
    /**
     * Caps how many numbers may be chosen by hand. With 0, every manual add is refused, because an
     * empty chosen list already equals the cap.
     */
    private long mHoldingSum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created before onCreateView so that the adapters built in init wrap these
        // same instances. After that they must be changed in place, never reassigned.
        mChooseInfoList = new ArrayList<>();
        mAbleList = new ArrayList<>();
        mCompleteList = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mBillID = bundle.getString("BILL_ID");
            mCommodityID = bundle.getString("COMMODITY_ID");
            mHoldingSum = bundle.getLong("HOLDING_SUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.s_fragment_choose_no, container,
                false);

        init();

        // Registered after init, so every view the reply handler touches already exists.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        return mView;
    }

    private void init() {
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        mLlAutoChoose = (LinearLayout) mView.findViewById(R.id.ll_auto_choose);
        mLlManualChoose = (LinearLayout) mView.findViewById(R.id.ll_manual_choose);
        RadioButton mRbnAutoChoose = (RadioButton) mView.findViewById(R.id.rdBtn_auto_choose);
        RadioButton mRbnManualChoose = (RadioButton) mView.findViewById(R.id.rdBtn_manual_choose);
        mBtnAutoSubmit = (Button) mView.findViewById(R.id.btn_auto_submit);
        mSpnManualCode = (Spinner) mView.findViewById(R.id.spn_manual_code);
        mAutoTvChooseCode = (AutoCompleteTextView) mView.findViewById(R.id.autoTv_choose_code);
        mBtnChoose = (Button) mView.findViewById(R.id.btn_choose);
        mBtnManualSubmit = (Button) mView.findViewById(R.id.btn_manual_submit);
        mBtnAdd = (Button) mView.findViewById(R.id.btn_add_num);
        mBtnDel = (Button) mView.findViewById(R.id.btn_del);
        mLvAble = (ListView) mView.findViewById(R.id.lv_able);
        mLvComplete = (ListView) mView.findViewById(R.id.lv_complete);

        mBtnBack.setOnClickListener(btnOnClickListener);
        mSpnManualCode.setOnItemSelectedListener(spOnItemSelectedListener);
        mBtnAutoSubmit.setOnClickListener(btnOnClickListener);
        mBtnChoose.setOnClickListener(btnOnClickListener);
        mBtnManualSubmit.setOnClickListener(btnOnClickListener);
        mBtnAdd.setOnClickListener(btnOnClickListener);
        mBtnDel.setOnClickListener(btnOnClickListener);
        mLvAble.setOnItemClickListener(lvOnItemClickListener);
        mLvComplete.setOnItemClickListener(lvOnItemClickListener);

        RadioGroup mRgChooseNo = (RadioGroup) mView.findViewById(R.id.rgChooseNo);
        mRgChooseNo.setOnCheckedChangeListener(onCheckedChangeListener);

        mTvTitle.setText(getString(R.string.s_choose_no));
        mBtnBack.setVisibility(View.VISIBLE);
        mLvAble.setHorizontalFadingEdgeEnabled(false);
        mLvComplete.setHorizontalFadingEdgeEnabled(false);

        // The radio backgrounds are built in code. The checked-change listener is attached above,
        // so the setChecked(true) below fires it, which shows the auto panel and hides the manual
        // one.
        mRbnAutoChoose.setBackgroundDrawable(newSelector(SELECTOR_LEFT, getActivity()));
        mRbnManualChoose.setBackgroundDrawable(newSelector(SELECTOR_RIGHT, getActivity()));
        mRbnAutoChoose.setChecked(true);

        // Each adapter shares its list instance with this fragment, so edits to the lists show up
        // once the adapter is notified.
        mAbleAdapter = new ChooseNoAdapter(getActivity(), mAbleList);
        mCompleteAdapter = new ChooseNoAdapter(getActivity(), mCompleteList);
        mLvAble.setAdapter(mAbleAdapter);
        mLvComplete.setAdapter(mCompleteAdapter);

        // The spinner stays empty until the range reply fills mChooseInfoList.
        mAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.s_item_actv, mChooseInfoList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnManualCode.setAdapter(mAdapter);
    }

    /**
     * 创建选择器的状态
     *
     * @param selectorType 单选按钮的类型
     * @param mContext     Context
     * @return StateListDrawable
     */
    private StateListDrawable newSelector(int selectorType, Context mContext) {
        // Builds a two-state background: white when checked, the deep background colour otherwise,
        // both with a 1dp gray border. The left type rounds the top-left and bottom-left corners
        // and the right type rounds the top-right and bottom-right. Any other type returns null.
        int selectorChecked = Color.WHITE;
        int selectorNormal = mContext.getResources().getColor(R.color.s_bg_color_deep);
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable background = new GradientDrawable();
        // One corner radius, taken from AutoUtils.getPercentHeightSize(45), is used for every
        // rounded corner.
        float cornerRadius = AutoUtils.getPercentHeightSize(45);
        // 1dp is converted to pixels for the current screen density and rounded to a whole pixel.
        int strokeWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics()));
        int strokeColor = mContext.getResources().getColor(R.color.s_line_gray);

        if (selectorType == SELECTOR_LEFT) {
            background.setStroke(strokeWidth, strokeColor);//描边(描边粗细, 描边颜色)
            background.setColor(selectorChecked);//内部的颜色
            // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two left corners are rounded here.
            background.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});//为四个角设置半径
            bg.addState(new int[]{android.R.attr.state_checked}, background);//对应于单选钮被选中的效果

            // A fresh drawable is needed here. Changing the one already added would also recolour
            // the checked state.
            background = new GradientDrawable();
            background.setStroke(strokeWidth, strokeColor);//描边(描边粗细, 描边颜色)
            background.setColor(selectorNormal);//内部的颜色
            background.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});//为四个角设置半径
            // An empty state set matches every state, so it has to be added after the checked
            // entry. Added first, it would always win and the checked look would never show.
            bg.addState(new int[]{}, background);//对应于单选钮没有被选中时的效果
            return bg;
        }
        if (selectorType == SELECTOR_RIGHT) {
            background.setStroke(strokeWidth, strokeColor);//描边(描边粗细, 描边颜色)
            background.setColor(selectorChecked);//内部的颜色
            // Mirror of the left side: only the top-right and bottom-right pairs get the radius.
            background.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});//为四个角设置半径
            bg.addState(new int[]{android.R.attr.state_checked}, background);//对应于单选钮被选中的效果

            background = new GradientDrawable();
            background.setStroke(strokeWidth, strokeColor);//描边(描边粗细, 描边颜色)
            background.setColor(selectorNormal);//内部的颜色
            background.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});//为四个角设置半径
            bg.addState(new int[]{}, background);//对应于单选钮没有被选中时的效果

            return bg;
        }
        return null;
    }

    /**
     * 获取流号区间列表
     */
    protected void getIntervalNumber() {
        // Asks the server for the range parameters of this commodity and bill. The reply is turned
        // into spinner entries in the GetIntervalNumberRepVO branch below.
        GetIntervalNumberReqVO reqVO = new GetIntervalNumberReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        reqVO.setBillLoadingID(mBillID);
        CommunicateTask task = new CommunicateTask(ChooseNoFragment.this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 自动提交流号
     */
    protected void autoSubmit() {
        DialogTool.createConfirmDialog(getActivity(),
                getString(R.string.s_confirm_dialog_title),
                getString(R.string.s_chose_auto_submit_confirm),
                getString(R.string.s_ok),
                getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty input number is what marks the request as an automatic choice.
                        // The result is handled in the SubmitLabelledRepVO branch.
                        SubmitLabelledReqVO reqVO = new SubmitLabelledReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setBillID(mBillID);
                        reqVO.setInputNumber("");
                        CommunicateTask task = new CommunicateTask(ChooseNoFragment.this, reqVO, false);
                        MemoryData.getInstance().addTask(task);
                    }
                },
                null, -1).show();
    }

    /**
     * 手动提交流号
     */
    protected void manualSubmit() {
        // With nothing chosen, the method returns quietly and shows no dialog.
        if (mCompleteList.size() <= 0) {
            return;
        }

        // Joins the chosen numbers in the order they were added, for example ["105","107"] becomes
        // "105,107". The final buffer is what the confirm listener later sends.
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mCompleteList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(mCompleteList.get(i));
        }

        String content;
        // Choosing fewer numbers than the holding cap selects a different confirmation text.
        // Reaching the cap uses the standard one.
        if (mCompleteList.size() < mHoldingSum) {
            content = getString(R.string.s_chose_submit_confirm2) + "\n" + sb.toString();
        } else {
            content = getString(R.string.s_chose_submit_confirm) + "\n" + sb.toString();
        }

        DialogTool.createConfirmDialog(getActivity(),
                getResources().getString(R.string.s_confirm_dialog_title),
                content,
                getResources().getString(R.string.s_ok),
                getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SubmitLabelledReqVO reqVO = new SubmitLabelledReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setBillID(mBillID);
                        reqVO.setInputNumber(sb.toString());
                        CommunicateTask task = new CommunicateTask(ChooseNoFragment.this, reqVO, false);
                        MemoryData.getInstance().addTask(task);
                    }
                },
                null, -1).show();

    }

    /**
     * 获取可选流号
     *
     * @param startNo 开始流号
     * @param endNo   结束流号
     */
    protected void getLabelled(long startNo, long endNo) {
        // Requests the numbers available between startNo and endNo, which come from the selected
        // spinner range. The reply replaces mAbleList.
        GetLabelledReqVO reqVO = new GetLabelledReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setStartNo(startNo);
        reqVO.setEndNo(endNo);
        reqVO.setCommodityID(mCommodityID);
        reqVO.setBillLoadingID(mBillID);
        CommunicateTask task = new CommunicateTask(ChooseNoFragment.this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 选号
     */
    protected void chooseNumber() {
        // Position 0 is the prompt entry, so a real range must be selected first.
        if (mSpnManualCode.getSelectedItemPosition() == 0) {
            showErrorToast(getString(R.string.s_choose_area));
            return;
        }
        if (TextUtils.isEmpty(mAutoTvChooseCode.getText().toString())) {
            mAutoTvChooseCode.setError(getString(R.string.s_is_not_empty));
            mAutoTvChooseCode.requestFocus();
            return;
        }
        // The typed text has to match an available entry exactly as a string. "0105" does not
        // match "105".
        if (!mAbleList.contains(mAutoTvChooseCode.getText().toString())) {
            mAutoTvChooseCode.setError(getString(R.string.s_area_is_not_choose));
            mAutoTvChooseCode.requestFocus();
            return;
        }
        if (mCompleteList.contains(mAutoTvChooseCode.getText().toString())) {
            mAutoTvChooseCode.setError(getString(R.string.s_chose_is_exist));
            mAutoTvChooseCode.requestFocus();
            return;
        }
        // Equality acts as the cap, because every add path refuses further adds once the chosen
        // count reaches mHoldingSum.
        if (mCompleteList.size() == mHoldingSum) {
            mAutoTvChooseCode.setError(getString(R.string.s_chose_is_ok));
            mAutoTvChooseCode.requestFocus();
            return;
        }

        // The number moves from available to chosen. The removal uses remove(Object), so it goes
        // by value, not by index.
        mCompleteList.add(mAutoTvChooseCode.getText().toString());
        mCompleteAdapter.notifyDataSetChanged();
        mAbleList.remove(mAutoTvChooseCode.getText().toString());
        mAbleAdapter.notifyDataSetChanged();
    }

    /**
     * 删除流号
     */
    protected void delNumber() {
        // Acts only when the string reported by mCompleteAdapter.getString() is in the chosen
        // list. Otherwise nothing changes.
        if (mCompleteList.contains(mCompleteAdapter.getString())) {
            mAbleList.add(mCompleteAdapter.getString());
            // Re-sorts numerically so the returned number lands in its place instead of at the
            // end.
            Collections.sort(mAbleList, comparator);
            // Sorting can put the returned number before the available list's current item, which
            // shifts that item down by one. Example: available [101,103] with index 1 ("103").
            // Returning "102" gives [101,102,103], and the index becomes 2, so "103" stays
            // selected.
            if (!TextUtils.isEmpty(mAbleAdapter.getString())
                    && Long.parseLong(mAbleAdapter.getString()) >= Long.parseLong(mCompleteAdapter.getString())) {
                mAbleAdapter.setSelectItem(mAbleAdapter.getSelectItem() + 1);
            }
            mAbleAdapter.notifyDataSetChanged();

            mCompleteList.remove(mCompleteAdapter.getString());
            // The removed entry was the selected one, so the chosen list has no selection left.
            mCompleteAdapter.setSelectItem(-1);
            mCompleteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加流号
     */
    protected void addNumber() {
        // An empty string from the adapter means there is no available entry to move.
        if (mAbleAdapter.getString().equals("")) {
            return;
        }
        // The same cap as in chooseNumber, reported with a toast because no text field is involved
        // here.
        if (mCompleteList.size() == mHoldingSum) {
            showErrorToast(getString(R.string.s_chose_is_ok));
            return;
        }

        mCompleteList.add(mAbleAdapter.getString());
        mCompleteAdapter.notifyDataSetChanged();

        mAbleList.remove(mAbleAdapter.getString());
        // Removing an item shifts the indices, so the available selection is cleared instead of
        // pointing at a different number.
        mAbleAdapter.setSelectItem(-1);
        mAbleAdapter.notifyDataSetChanged();
    }

    /**
     * One Toast is reused, so repeated errors replace the shown text instead of piling up in a
     * queue.
     */
    private void showErrorToast(String toastContent) {
        if (null == mErrorToast) {
            mErrorToast = Toast.makeText(getActivity(), toastContent, Toast.LENGTH_SHORT);
        } else {
            mErrorToast.setText(toastContent);
            mErrorToast.setDuration(Toast.LENGTH_SHORT);
        }
        mErrorToast.setGravity(Gravity.CENTER, 0, 0);
        mErrorToast.show();
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                // Pops only when a back-stack entry exists, so a fragment at the bottom of the
                // stack stays put.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            } else if (id == R.id.btn_auto_submit) {// 自动提交
                autoSubmit();
            } else if (id == R.id.btn_choose) {//　选择
                chooseNumber();
            } else if (id == R.id.btn_manual_submit) {// 手动提交
                manualSubmit();
            } else if (id == R.id.btn_add_num) {// 添加
                addNumber();
            } else if (id == R.id.btn_del) {// 删除
                delNumber();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rdBtn_auto_choose) {
                mLlAutoChoose.setVisibility(View.VISIBLE);
                mLlManualChoose.setVisibility(View.GONE);
            } else if (checkedId == R.id.rdBtn_manual_choose) {
                mLlAutoChoose.setVisibility(View.GONE);
                mLlManualChoose.setVisibility(View.VISIBLE);
                // The ranges are fetched once. After the first successful reply the list holds at
                // least the prompt, so switching modes again sends no new request.
                if (mChooseInfoList.size() > 0) {
                    return;
                }
                getIntervalNumber();
            }
        }
    };

    private AdapterView.OnItemSelectedListener spOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Every selection, the prompt included, clears the available list and the typed text,
            // so nothing from the old range is left behind.
            mAbleList.clear();
            mAbleAdapter.notifyDataSetChanged();
            mAutoTvChooseCode.setText("");
            if (position != 0) {
                String temp = mSpnManualCode.getSelectedItem().toString();
                // An entry such as "101~200" splits into start 101 and end 200.
                String[] items = temp.split("~");
                long start = Long.parseLong(items[0]);
                long end = Long.parseLong(items[1]);

                getLabelled(start, end);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Orders the numeric strings by value, so "9" comes before "10", unlike plain string order.
     */
    private Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {

            return (int) (Long.parseLong(lhs) - Long.parseLong(rhs));
        }
    };

    private AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both lists share this listener and are told apart by the parent's ID. Any parent
            // other than the available list is treated as the chosen list.
            if (parent.getId() == R.id.lv_able) {
                mAbleAdapter.setSelectItem(position);
                mAbleAdapter.notifyDataSetChanged();
            } else {
                mCompleteAdapter.setSelectItem(position);
                mCompleteAdapter.notifyDataSetChanged();
            }
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO vo) {
            // Replies are told apart by their class. A reply whose result is null falls through
            // every branch and shows nothing.
            if (vo instanceof SubmitLabelledRepVO) {
                SubmitLabelledRepVO repVO = (SubmitLabelledRepVO) vo;
                // Retcode 0 is success. The handler records a data-change time for bill-loading
                // data, and the dialog's OK button pops back off this screen.
                if (repVO.getResult() != null && repVO.getResult().getRetcode() == 0) {
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    DialogTool.createConfirmDialog(getActivity(),
                            getResources().getString(R.string.s_confirm_dialog_title),
                            getString(R.string.s_chose_submit_ok),
                            getResources().getString(R.string.s_ok),
                            "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }, null, -1).show();
                } else if (repVO.getResult() != null) {
                    DialogTool.createConfirmDialog(getActivity(),
                            getResources().getString(R.string.s_confirm_dialog_title),
                            repVO.getResult().getRetMessage(),
                            getResources().getString(R.string.s_ok),
                            "",
                            null, null, -1).show();
                }
            } else if (vo instanceof GetIntervalNumberRepVO) {
                GetIntervalNumberRepVO repVO = (GetIntervalNumberRepVO) vo;
                if (repVO.getResult() != null && repVO.getResult().getRetcode() == 0) {
                    // Builds ranges of cutNumber numbers each, from 1 upward. Example: cut 100,
                    // min 150, max 350 gives count 3 with a remainder, so i runs from 0 to 3. i=0
                    // is skipped because 100<150, leaving "101~200", "201~300" and "301~400". The
                    // last range runs past max to a full cut.
                    long cutNumber = repVO.getResult().getCutNumber();
                    long minNumber = repVO.getResult().getMinNumber();
                    long maxNumber = repVO.getResult().getMaxNumber();
                    // The prompt goes in first, even when maxNumber is 0 and no ranges follow.
                    mChooseInfoList.add(getString(R.string.s_please_choose));
                    if (maxNumber == 0) {
                        return;
                    }
                    long count = maxNumber / cutNumber;
                    // When max is below one cut, a single range is offered, for example max 50 and
                    // cut 100 give "1~100".
                    if (count == 0) {
                        mChooseInfoList.add("1" + "~" + cutNumber);
                    } else if (maxNumber % cutNumber == 0) {
                        for (long i = 0; i < count; i++) {
                            // A range that ends below minNumber is skipped. The range that
                            // contains minNumber is kept.
                            if ((i + 1) * cutNumber < minNumber) {
                                continue;
                            }
                            mChooseInfoList.add(i * cutNumber + 1 + "~" + (i + 1) * cutNumber);
                        }
                    } else {
                        for (long i = 0; i < (count + 1); i++) {
                            if ((i + 1) * cutNumber < minNumber) {
                                continue;
                            }
                            mChooseInfoList.add(i * cutNumber + 1 + "~" + (i + 1) * cutNumber);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    // Resets the spinner to the prompt, so no range is requested until the user
                    // picks one.
                    mSpnManualCode.setSelection(0);
                }
            } else if (vo instanceof GetLabelledRepVO) {
                GetLabelledRepVO repVO = (GetLabelledRepVO) vo;
                if (repVO.getResult() != null && repVO.getResult().getRetcode() == 0) {
                    // The reply replaces the whole available list for the selected range.
                    mAbleList.clear();
                    if (!TextUtils.isEmpty(repVO.getResult().getLabelled())) {
                        // The server sends the available numbers as one comma-separated string. A
                        // null or empty string leaves the list empty.
                        String[] items = repVO.getResult().getLabelled().split(",");
                        for (int i = 0; i < items.length; i++) {
                            mAbleList.add(items[i]);
                        }
                    }

                    // Removes numbers already chosen from other ranges or earlier loads, so no
                    // number shows in both lists.
                    for (int i = 0; i < mCompleteList.size(); i++) {
                        if (mAbleList.contains(mCompleteList.get(i))) {
                            mAbleList.remove(mCompleteList.get(i));
                        }
                    }

                    // A new autocomplete adapter is attached on each reply, backed by the same
                    // mAbleList instance.
                    mActvAdapter = new ActvSearchAdapter<>(getActivity(),
                            R.layout.s_item_actv, mAbleList);
                    mAutoTvChooseCode.setAdapter(mActvAdapter);

                    // The old selection index no longer refers to the same number in the reloaded
                    // list, so it is cleared.
                    mAbleAdapter.setSelectItem(-1);
                    mAbleAdapter.notifyDataSetChanged();
                } else if (repVO.getResult() != null) {
                    DialogTool.createConfirmDialog(getActivity(),
                            getResources().getString(R.string.s_confirm_dialog_title),
                            repVO.getResult().getRetMessage(),
                            getResources().getString(R.string.s_ok),
                            "",
                            null, null, -1).show();
                }
            }
        }
    };
}
