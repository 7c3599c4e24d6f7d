// Stand-in for SmartRefreshLayout 1.x's classic footer (com.scwang.smartrefresh): a plain view.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
