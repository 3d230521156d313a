/*
 * Offers three buttons that open the subscription order, subscription trade and history additional
 * placement query screens. Each click adds the chosen screen on top of sub_container in the parent
 * fragment's manager and pushes a back stack entry. It also records the new screen as current in
 * MemoryData. Clicks are ignored until MemoryData reports that initialisation has finished.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;

/**
 * 申购查询
 */
public class IssueQueryMainFragment extends BaseFragment {
    public static final String TAG = "IssueQueryMainFragment";
    private Button mBtnIssueOrder, mBtnIssueTrade, mBtnHAddPlacement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_fragment_main_issue_query, container, false);
        // find view
        mBtnIssueOrder = (Button) view.findViewById(R.id.btn_issue_order);
        mBtnIssueTrade = (Button) view.findViewById(R.id.btn_issue_trade);
        mBtnHAddPlacement = (Button) view.findViewById(R.id.btn_history_add_placement);
        // set listener
        mBtnIssueOrder.setOnClickListener(btnOnClickListener);
        mBtnIssueTrade.setOnClickListener(btnOnClickListener);
        mBtnHAddPlacement.setOnClickListener(btnOnClickListener);
        return view;
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening a query screen before initialisation finishes is blocked; the click simply
            // does nothing.
            if (!MemoryData.getInstance().initIsFinish()) {
                return;
            }

            // The parent's manager (ManagerFragment's child manager), so the detail page is shown
            // in ManagerFragment's sub_container.
            FragmentManager fm = getParentFragment().getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            BaseFragment fragment = null;
            int id = v.getId();
            if (id == R.id.btn_issue_order) {
                fragment = new IssueOrderFragment();
            } else if (id == R.id.btn_issue_trade) {
                fragment = new IssueTradeFragment();
            } else if (id == R.id.btn_history_add_placement) {
                fragment = new HistoryAdditionalPlacementFragment();
            }
            // Uses add rather than replace, so this menu stays underneath. The back stack entry
            // lets the detail screen's back button pop it off again.
            ft.add(R.id.sub_container, fragment);
            ft.addToBackStack("QueryMainFragment");
            ft.commit();
            // Marks the opened screen as current in MemoryData after the commit is scheduled.
            MemoryData.getInstance().setCurFragment(fragment);
        }
    };
}
