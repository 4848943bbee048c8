/*
 * Supplies BaseTitle with the layout and view ids for the action bar's custom title view. Once
 * that view is installed, it looks up the back and right buttons inside it.
 */
package cn.alvivan.xhoa.operation.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvivan.xhoa.R;

import com.syrotix.custom.BaseTitle;

public class OATitle extends BaseTitle {

    private Activity activity;

    public OATitle(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getActionBarCustomViewId() {
        return R.layout.layout_oa_title;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_oa_title_back;
    }

    @Override
    public int getTitleTextViewId() {
        return R.id.tv_oa_title_title;
    }

    @Override
    public int getRightButtonId() {
        return R.id.tv_oa_title_right;
    }

    /**
     * Returns null when the action bar has no custom view yet or the id resolves to a view that is
     * not an ImageView, so callers must null-check the result.
     */
    public ImageView getBackButton() {
        View custom = activity.getActionBar().getCustomView();
        View v = custom == null ? null : custom.findViewById(getBackButtonId());
        return v instanceof ImageView ? (ImageView) v : null;
    }
    /**
     * Same lookup as getBackButton, but it expects a TextView.
     */
    public TextView getRightButton() {
        View custom = activity.getActionBar().getCustomView();
        View v = custom == null ? null : custom.findViewById(getRightButtonId());
        return v instanceof TextView ? (TextView) v : null;
    }


}
