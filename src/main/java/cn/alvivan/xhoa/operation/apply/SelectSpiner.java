/*
 * Adds no behaviour to ListPopView; the two-argument constructor lets layouts inflate it from XML.
 */
package cn.alvivan.xhoa.operation.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.syrotix.custom.ListPopView;

/**
 * Drop-down of the OA screens, a ListPopView.
 */
public class SelectSpiner extends ListPopView {

    public SelectSpiner(Context context) {
        super(context);
    }

    public SelectSpiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
