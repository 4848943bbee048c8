/*
 * Adds header and footer content to RefreshableListView for pull-down refresh and pull-up next
 * page. Each add method sets a layout and registers an anonymous PullListener that updates the
 * arrow, text and progress bar as the list reports pull state. canUpdate chooses the release or
 * pull message, onViewUpdating shows the spinner, and onViewUpdateFinish restores the idle look.
 * The id getters can be overridden to use other layouts, strings and drawables.
 */
package com.syrotix.custom.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotix.yxlibraries.R;

/**
 * 
 * 在RefreshableListView基础上顶部下拉刷新，底部上拉下一页 要用则继承 PullToRefreshListView.java
 */
public class PullToRefreshListView extends RefreshableListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPullDownRefreshViews() {
        setHeaderContentView(getRefreshViewId());
        setOnHeaderViewChangedListener(new PullListener() {
            public void onViewChanged(View v, boolean canUpdate) {
                // super.onViewChanged runs initViews first, so tv, img and the animations are
                // found before use.
                super.onViewChanged(v, canUpdate);
                if (canUpdate) {
                    if (img != null) {
                        img.startAnimation(animUp);
                    }
                    tv.setText(R.string.refresh_release);
                } else {
                    if (img != null) {
                        img.startAnimation(animDown);
                    }
                    tv.setText(R.string.refresh_pull_down);
                }
            }

            // This runs at the start of every callback, so the header text is reset to the
            // pull-down message each time before the callback sets its own. onViewUpdating still
            // ends on the loading text.
            protected void initViews(View v) {
                super.initViews(v);
                tv.setText(R.string.refresh_pull_down);
                if (img != null) {
                    img.setImageResource(getArrowDow());
                }
            }

            public void onViewUpdateFinish(View v) {
                // The base method leaves the pull-up text, which suits the footer, so the header
                // puts its own message back after it.
                super.onViewUpdateFinish(v);
                tv.setText(R.string.refresh_pull_down);
            }
        });
    }

    public void addPullUpNextPageViews() {
        setBottomContentView(getNextPageViewId());
        setOnBottomViewChangedListener(new PullListener() {
            public void onViewChanged(View v, boolean canUpdate) {
                super.onViewChanged(v, canUpdate);
                if (canUpdate) {
                    if (img != null) {
                        img.startAnimation(animUp);
                    }
                    tv.setText(R.string.refresh_release_next_page);
                } else {
                    if (img != null) {
                        img.startAnimation(animDown);
                    }
                    tv.setText(R.string.refresh_pull_up);
                }
            }

            // The footer keeps the layout's text until the first change and only swaps in the up
            // arrow.
            protected void initViews(View v) {
                super.initViews(v);
                if (img != null) {
                    img.setImageResource(getArrowUp());
                }
            }

            public void onViewUpdateFinish(View v) {
                super.onViewUpdateFinish(v);
                tv.setText(R.string.refresh_pull_up);
            }
        });
    }

    public int getRefreshViewId() {
        return R.layout.pull_to_refresh;
    }

    public int getNextPageViewId() {
        return R.layout.pull_to_next_page;
    }

    public int getMsgTextViewId() {
        return R.id.refresh_text;
    }

    public int getProgressViewId() {
        return R.id.refresh_loading;
    }

    public int getArrowViewId() {
        return R.id.refresh_icon;
    }

    public int getArrowDow() {
        return R.drawable.ic_pull_arrow;
    }

    public int getArrowUp() {
        return R.drawable.ic_pull_arrow_up;
    }

    /**
     * Holds the child views of whichever header or footer it serves, looked up once from the first
     * view passed in. The same class is registered for both ends.
     */
    private class PullListener implements OnBottomViewChangedListener {
        TextView tv;
        ImageView img;
        ProgressBar pb;
        Animation animUp;
        Animation animDown;

        @Override
        public void onViewChanged(View v, boolean canUpdate) {
            initViews(v);
        }

        @Override
        public void onViewUpdating(View v) {
            initViews(v);
            pb.setVisibility(View.VISIBLE);
            tv.setText(R.string.loading);
            if (img != null) {
                img.clearAnimation();
                img.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onViewUpdateFinish(View v) {
            initViews(v);
            tv.setText(R.string.refresh_pull_up);
            pb.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each field is filled only while null, so the first view given fixes the children used
         * from then on. img may be missing from the layout, but tv and pb are used without a null
         * check, so the layout must contain getMsgTextViewId and getProgressViewId.
         */
        protected void initViews(View v) {
            if (tv == null) {
                tv = (TextView) v.findViewById(getMsgTextViewId());
            }
            if (img == null) {
                img = (ImageView) v.findViewById(getArrowViewId());
            }
            if (pb == null) {
                pb = (ProgressBar) v.findViewById(getProgressViewId());
            }
            if (animUp == null) {
                animUp = AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_up);
            }
            if (animDown == null) {
                animDown = AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_down);
            }
        }

    }
}
