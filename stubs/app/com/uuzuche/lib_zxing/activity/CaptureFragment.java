// Stand-in for lib_zxing's scanner fragment (com.uuzuche.lib_zxing.activity.CaptureFragment),
// which is not served here: only the members the app calls, under the names it calls. The camera
// preview is a device, so this fragment only shows the layout set by CodeUtils.a(fragment, id)
// and never decodes frames by itself; it keeps the callback it is given.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    static final String ARG_LAYOUT_ID = "layout_id";

    private CodeUtils.AnalyzeCallback analyzeCallback;

    /** Sets the callback that receives scan results. */
    public void a(CodeUtils.AnalyzeCallback callback) {
        this.analyzeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(ARG_LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }
}
