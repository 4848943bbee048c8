/*
 * Extends ListView with a pull-down refresh header and a pull-up load footer, all driven from
 * dispatchTouchEvent. A touch that begins with the first row at the top, or with the footer flush
 * with the bottom, puts mState into a ready value. A move past the touch slop in the matching
 * direction turns that into a pull, after which the header or footer is resized instead of the
 * list scrolling. On release, update or pullUpUpdate either notifies the listeners and enters
 * STATE_UPDATING, or closes the view. While in STATE_UPDATING every event goes straight to
 * ListView, and only setState leaves that state.
 */
package com.syrotix.custom.pulllist;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可以下拉刷新可上拉加载更多的ListView<br>
 * 通过{@link #setPullListener(ListPullListener)}设置刷新事件的监听器<br>
 * {@link #setHeaderContentView(int)}和{@link #setBottomContentView(int)}设置header和bottom的视图<br>
 * {@link #setContentView(View)}设置header的视图<br>
 * {@link #addHeaderView(View)}和{@link #addFooterView(View)}设置List的头尾视图<br>
 */

public class RefreshableListView extends ListView {

	/**
	 * The two private values are the footer-side counterparts of READY and PULL, so one field
	 * tracks both directions.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_PULL = 2;
	public static final int STATE_UPDATING = 3;
	private static final int UP_STATE_READY = 4;
	private static final int UP_STATE_PULL = 5;

	protected ListHeaderView mListHeaderView;
	protected ListBottomView mListBottomView;
	private float mLastY; //上次事件发生时y
	private int mState; //表示当前滑动的状态
	private ListPullListener mOnUpdateTask;
	private PullDownListener pullDown;
	private PullUpListener pullUp;

	/**
	 * Scales finger travel while pulling, e.g. a 20 px move on a 100 px header gives (int)(100 +
	 * 0.9 * 20) = 118.
	 */
	private float slowRate = .9F; //滑动放慢的比率
	private int mTouchSlop;	//系统认定为滑动的最小距离
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Set to INVALID_POINTER_ID on UP or CANCEL, which makes MOVE events skip the pull logic until
	 * the next DOWN.
	 */
	private int mActivePointerId;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RefreshableListView(Context context) {
		super(context);
		initialize();
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 设置Header的视图
	 * @param id
	 */
	public void setHeaderContentView(int id) {
		// Only the first content view is kept: once the header has a child, this method and
		// setContentView drop the new view.
		View view = LayoutInflater.from(getContext()).inflate(id, mListHeaderView, false);
		if (mListHeaderView.getChildCount() < 1)
			mListHeaderView.addView(view);
	}
	
	/**
	 * 设置Bottom的视图
	 * @param id
	 */
	public void setBottomContentView(int id) {
		// Same single-child rule as the header, shared with the View overload below.
		View view = LayoutInflater.from(getContext()).inflate(id, mListBottomView, false);
		if (mListBottomView.getChildCount() < 1)
			mListBottomView.addView(view);
	}
	
	/**
	 * 设置Bottom的视图
	 * @param v
	 */
	public void setBottomContentView(View v) {
		if (mListBottomView.getChildCount() < 1)
			mListBottomView.addView(v);
	}

	/**
	 * 设置Header的视图
	 * @param v
	 */
	public void setContentView(View v) {
		if (mListHeaderView.getChildCount() < 1)
			mListHeaderView.addView(v);
	}

	public ListHeaderView getListHeaderView() {
		return mListHeaderView;
	}

	/** 设置刷新或加载的事件监听器 */
	public void setPullListener(ListPullListener task) {
		mOnUpdateTask = task;
	}
	
	public boolean isOnUpdateTaskNull() {
		return mOnUpdateTask == null;
	}

	public PullDownListener getPullDown() {
		return pullDown;
	}

	public void setPullDown(PullDownListener onPullDown) {
		this.pullDown = onPullDown;
	}

	public PullUpListener getPullUp() {
		return pullUp;
	}

	public void setPullUp(PullUpListener onPullUp) {
		this.pullUp = onPullUp;
	}

	/**
	 * 立即开始刷新<br>
	 * 如果当前正处于刷新状态，无效果
	 */
	public void startUpdateImmediate() {
		// Scrolls to the top and sets the header to its update height before update() decides from
		// the header whether to notify listeners or close it.
		if (mState != STATE_UPDATING) {
			setSelectionFromTop(0, 0);
			mListHeaderView.moveToUpdateHeight();
			update();
		}
	}

	/**调用{@link #startUpdateImmediate()}的延时方法*/
	public void startUpdateDelay(long timeMillis) {
		// Runs on the UI thread after the delay, so the STATE_UPDATING check happens when it runs,
		// not when it is posted.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startUpdateImmediate();
			}
		}, timeMillis);
	}

	public void setOnHeaderViewChangedListener(OnHeaderViewChangedListener listener) {
		mListHeaderView.mOnHeaderViewChangedListener = listener;
	}
	
	public void setOnBottomViewChangedListener(OnBottomViewChangedListener listener) {
		mListBottomView.mOnHeaderViewChangedListener = listener;
	}

	private void initialize() {
		Context context = getContext();
		// Header and footer are added as non-selectable rows, so positions seen through
		// getAdapter() include them; isLastViewBottom relies on this.
		mListHeaderView = new ListHeaderView(context, this);
		//XXX 这里应该是在ListView里添加有原生的addHeaderView方法
		addHeaderView(mListHeaderView, null, false);

		mListBottomView = new ListBottomView(getContext(), this);
		addFooterView(mListBottomView, null, false);
		mState = STATE_NORMAL;

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	private void pullUpUpdate() {
		// pullUp is skipped when it is the same object as mOnUpdateTask, so a combined listener is
		// called once; if neither listener is set, mState keeps its current value while the footer
		// still starts updating.
		if (mListBottomView.isUpdateNeeded()) {

			if (mOnUpdateTask != null) {
				mOnUpdateTask.onPullUpNextPage();
				mState = STATE_UPDATING;
				
			}
			if(pullUp != null && pullUp != mOnUpdateTask) {
				pullUp.onPullUpNextPage();
				mState = STATE_UPDATING;
			}
			mListBottomView.startUpdate();
		} else {
			mListBottomView.close(0);
		}

	}

	/**准备开始刷新时的方法*/
	private void update() {
		// Mirror of pullUpUpdate for the header, with the same once-per-object rule for pullDown
		// and mOnUpdateTask.
		if (mListHeaderView.isUpdateNeeded()) {
			if (mOnUpdateTask != null){
				mOnUpdateTask.onPullDownRefresh();
				mState = STATE_UPDATING;
			}
			
			if(pullDown != null && pullDown != mOnUpdateTask) {
				pullDown.onPullDownRefresh();
				mState = STATE_UPDATING;
			}
			
			mListHeaderView.startUpdate();
		} else {
			mListHeaderView.close(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if (mState == STATE_UPDATING) {
			//当处于更新（即刷新或加载）时，super.dispatchTouchEvent(event)
			flag = super.dispatchTouchEvent(ev);
		}else {
			// Masking keeps only the action, so multi-touch events such as POINTER_DOWN match
			// their cases.
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					// Remember where the motion event started
					mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
					// Both checks run in this order, so when the first row is at the top and the
					// footer also touches the bottom, isLastViewBottom overwrites mState with
					// UP_STATE_READY.
					mLastY = ev.getY();
					isFirstViewTop(); //设置mState为STATE_READY
					isLastViewBottom(); //设置mState为UP_STATE_READY
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					// A new finger becomes the active pointer and mLastY restarts from it, so the
					// pull follows that finger without a jump.
					final int pointerIndex = MotionEventCompat.getActionIndex(ev);
					final float y = MotionEventCompat.getY(ev, pointerIndex);

					// Remember where the motion event started
					mLastY = y;
					mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
					onSecondaryPointerUp(ev);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: { //取消或是返回event也会执行UP的代码
					// A pull in either direction is handed to update or pullUpUpdate, and the
					// event still reaches ListView below.
					mActivePointerId = INVALID_POINTER_ID;
					if (mState == STATE_PULL) {
						update();
					}else if (mState == UP_STATE_PULL) {
						pullUpUpdate();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mActivePointerId != INVALID_POINTER_ID) {
						//由MotionEvent.ACTION_DOWN时设置的mState
						if (mState == STATE_NORMAL) {
							isFirstViewTop(); //设置mState为STATE_READY
							isLastViewBottom(); //设置mState为UP_STATE_READY
						}
						//由上面的代码分析,只有在VISIBLE的第一个View的top为paddingTop时也就是列表在最上端时，mState才有可能等于STATE_READY
						if (mState == STATE_READY) { //准备开始
							// diff is measured from mLastY set on DOWN; an upward move resets
							// mState to STATE_NORMAL and the event scrolls the list as usual.
							final int activePointerId = mActivePointerId;
							final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							final float aY = MotionEventCompat.getY(ev, activePointerIndex);
							int diff = (int) (aY - mLastY);
							// When a pull starts, the ListView gets a CANCEL so it drops its own
							// scroll and press handling. The same event then falls into the PULL
							// branch below. Until the finger has moved the touch slop, mLastY
							// stays where it was, so small moves add up.
							if (diff > 0 && !(Math.abs(diff) < mTouchSlop)) {
								mLastY = aY;
								mState = STATE_PULL;
								ev.setAction(MotionEvent.ACTION_CANCEL);
								super.dispatchTouchEvent(ev);
							}else {
								mState = STATE_NORMAL;
							}

						}else if (mState == UP_STATE_READY) {
							// The finger must move up by at least mTouchSlop, e.g. with a slop of
							// 8 px a move from y=300 to y=290 gives diff -10 and starts a pull.
							final int activePointerId = mActivePointerId;
							final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							final float aY = MotionEventCompat.getY(ev, activePointerIndex);
							int diff = (int) (aY - mLastY);
							if (diff < 0 && !(Math.abs(diff) < mTouchSlop)) {
								mLastY = aY;
								mState = UP_STATE_PULL;
								ev.setAction(MotionEvent.ACTION_CANCEL);
								super.dispatchTouchEvent(ev);
							} else {
								mState = STATE_NORMAL;
							}
						}

						//决定设置下拉刷新
						if (mState == STATE_PULL) {
							// The header grows by 0.9 of the travel since the last event, and
							// returning without calling super keeps ListView from scrolling while
							// pulling.
							final int activePointerId = mActivePointerId;
							final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							final float y = MotionEventCompat.getY(ev, activePointerIndex);
							int diff = (int) (y - mLastY);
							mLastY = y;
							int top = mListHeaderView.getHeight();
							top = (int) (top + slowRate * diff);
							setHeaderHeight(top);
							return flag;
						}else if (mState == UP_STATE_PULL) {
							// diff is negative when moving up, so subtracting it adds height, e.g.
							// 50 px with diff -20 becomes (int)(50 + 18.0) = 68.
							final int activePointerId = mActivePointerId;
							final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							final float y = MotionEventCompat.getY(ev, activePointerIndex);
							int diff = (int) (y - mLastY);
							mLastY = y;
							int top = mListBottomView.getHeight();
							top = (int) (top - slowRate * diff);
							setBottomHeight(top);
							return flag;
						}
					}
					break;
				}
			}
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		// Only the lifted active finger is replaced, and the replacement is index 0 or 1, so a
		// third finger is never picked.
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastY = MotionEventCompat.getY(ev, newPointerIndex);
			mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}
	
	/**
	 * Nothing else in this class moves mState out of STATE_UPDATING, because every event goes
	 * straight to ListView in that state.
	 */
	void setState(int state) {
		mState = state;
	}

	private void setHeaderHeight(int height) {
		mListHeaderView.setHeaderHeight(height);

	}

	private void setBottomHeight(int height) {
		mListBottomView.setBottomHeight(height);
	}

	/* 判断最后一项是否可见且其bottom接近ListView的底部,是则设置mState为UP_STATE_READY */
	private boolean isLastViewBottom() {
		boolean flag = false;
		int n = getChildCount();
		if (n != 0) {
			int lastVisibleIndex = getLastVisiblePosition();
			int headerCount = getHeaderViewsCount();
			// getAdapter() counts header and footer rows, so with one header, one footer and 10
			// items the count is 12 and last is 11, the footer's position.
			int last = getAdapter().getCount() - headerCount;
			boolean flag1 = lastVisibleIndex == last;

			View v = getChildAt(n - 1);
			int vBottom = v.getBottom();
			int y = getHeight() - getPaddingBottom();

			// The last child's bottom must lie within 10 px, either side, of the bottom padding
			// edge.
			flag = flag1 && Math.abs(vBottom - y) < 10;
			if (flag) {
				mState = UP_STATE_READY;
			}
		}
		return flag;
	}

    /*
     * 判断第一项是否是VISIBLE,并且topView的top是否和ListView的paddingTop相等
     */
	private boolean isFirstViewTop() {
		boolean flag = false;
		int n = getChildCount();
		// With no children mState is not set, so no pull starts.
		if (n == 0) {
			flag = true;
		}else {
			int firstVisibleIndex = getFirstVisiblePosition();
			View v = getChildAt(0);
			int vTop = v.getTop();
			int y = getPaddingTop();
			// Requires an exact match with the top padding, so a first row scrolled by even 1 px
			// is not ready.
			boolean flag1 = Math.abs(vTop - y) == 0;
			flag = flag1 && firstVisibleIndex == 0;

			if (flag) {
				mState = STATE_READY;
			}
		}
		return flag;
	}

	public interface ListPullListener extends PullDownListener,PullUpListener{ }
	
	public interface PullDownListener{
		/**
		 * 开始刷新时的事件
		 */
		void onPullDownRefresh();
	}
	
	public interface PullUpListener{
		/**
		 * 上拉加载更多的事件
		 */
		void onPullUpNextPage();
	}
	
	public interface OnHeaderViewChangedListener {
		/** 显示字样切换的时候 */
		void onViewChanged(View topView, boolean flag);
		/** 正在刷新时 */
		void onViewUpdating(View topView); 
		/** 刷新完毕时 */
		void onViewUpdateFinish(View topViews);
	}
	
	public interface OnBottomViewChangedListener extends OnHeaderViewChangedListener {	}

	public void closeHeader() {
		mListHeaderView.close(0);
	}
	
	public void closeFooter() {
		mListBottomView.close(0);
	}
	
}
