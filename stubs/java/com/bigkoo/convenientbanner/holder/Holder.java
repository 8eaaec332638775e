// Stand-in for the Bigkoo ConvenientBanner library, which no registry serves: one banner page,
// made once by createView and filled with its item by UpdateUI.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
