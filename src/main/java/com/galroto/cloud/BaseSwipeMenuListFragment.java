package com.galroto.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galroto.actionbar.BaseFragment;
import com.galroto.util.DataFromServer;
import com.galroto.widget.pullableview.PullableListView;
import com.wmw.t.R;

/**
 * Paged pull-to-refresh list whose rows open a delete action: swiping a row to the left shows its
 * tv_swipe_del view, a tap on it calls onDelItem, swiping right hides it again. The subclass fills
 * the list (initAdapter), loads it (getDataFromServer) and handles what the server answers.
 */
public abstract class BaseSwipeMenuListFragment extends BaseFragment implements DataFromServer.OnDataFromServerFinishListener {

	public View view;
	public PullableListView mListView;
	private TextView tv_noResult;
	private float downX, downY;
	private int nDownPos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_swipe_record_list, container, false);
		mListView = (PullableListView) view.findViewById(R.id.lv_swipe_records);
		tv_noResult = (TextView) view.findViewById(R.id.tv_swipe_no_result);
		initHandler();
		initRefreshLayout(view);
		initAdapter(view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				onMyItemClick(itemView, position);
			}
		});
		initSwipe();
		if (savedInstanceState != null) {
			onSavedInstanceState(savedInstanceState);
		}
		getDataFromServer();
		return view;
	}

	private void initSwipe() {
		final int nMinSwipe = (int) (60 * getResources().getDisplayMetrics().density);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
					nDownPos = mListView.pointToPosition((int) downX, (int) downY);
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					float dx = event.getX() - downX;
					View row = mListView.getChildAt(nDownPos - mListView.getFirstVisiblePosition());
					if (nDownPos != AdapterView.INVALID_POSITION && row != null && Math.abs(dx) > nMinSwipe
							&& Math.abs(event.getY() - downY) < Math.abs(dx) / 2) {
						View del = row.findViewById(R.id.tv_swipe_del);
						if (del != null) {
							final int nPos = nDownPos;
							del.setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
							del.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View d) {
									d.setVisibility(View.GONE);
									onDelItem(nPos);
								}
							});
						}
						// a swipe is not a tap on the row
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void OnDataFromServerFinish(int nReqCode, String strRet) {
		dispatchDataFromServer(strRet);
	}

	/** Shows the list again after noResult. */
	public void restView() {
		tv_noResult.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/** Shows strTip in place of the list; pulling down still refreshes. */
	public void noResult(String strTip) {
		tv_noResult.setText(strTip);
		tv_noResult.setVisibility(View.VISIBLE);
		mListView.bCanPullUp = false;
	}

	public abstract void getDataFromServer();

	public abstract void initAdapter(View v);

	public abstract void onMyItemClick(View itemView, int position);

	public abstract void onDelItem(int nPos);

	public abstract void dispatchDataFromServer(String strRet);

	/** Restores what onMySaveInstanceState stored; runs after initAdapter. */
	public abstract void onSavedInstanceState(Bundle savedInstanceState);
}
