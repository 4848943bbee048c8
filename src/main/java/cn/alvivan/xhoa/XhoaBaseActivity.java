/*
 * Base activity for the OA screens. onCreate builds the OATitle action bar and hides its back
 * button until a subclass calls showBackButton. The title's right button is routed to
 * onTitleRightClick, which does nothing here and which subclasses override. Each title change is
 * handed on to OATitle once it exists.
 */
package cn.alvivan.xhoa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alvivan.xhoa.operation.main.OATitle;

import com.syrotix.custom.BaseTitle;
import com.syrotix.framework.activities.BaseActivity;

/**
 * Base for the OA screens: the OATitle action bar with its back and right buttons.
 */
public class XhoaBaseActivity extends BaseActivity implements BaseTitle.OnTitleRightClick {

    private OATitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = new OATitle(this);
        title.initCustomActionBar();
        title.setOnTitleRightClick(this);
        // INVISIBLE rather than GONE, so the hidden button still takes its place in the bar.
        title.getBackButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTitleChanged(CharSequence t, int color) {
        super.onTitleChanged(t, color);
        if (title != null) {
            title.setPMC3Title();
        }
    }

    public void showBackButton() {
        title.getBackButton().setVisibility(View.VISIBLE);
        // The back button finishes the whole activity, whatever layout it currently shows.
        title.setTitleBackClick(new BaseTitle.OnTitleBackClick() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
    }

    public TextView getRightButton() {
        return title.getRightButton();
    }

    @Override
    public void onTitleRightClick() {
    }
}
