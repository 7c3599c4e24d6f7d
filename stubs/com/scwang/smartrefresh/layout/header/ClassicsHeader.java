// Stand-in for SmartRefreshLayout 1.x's classic header (com.scwang.smartrefresh): a plain view.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
