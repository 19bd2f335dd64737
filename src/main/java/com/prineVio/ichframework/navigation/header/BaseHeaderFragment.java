package com.prineVio.ichframework.navigation.header;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the headers: their views carry a tag (101 left menu, 103 title, 104 info) and send
 * clicks here, which passes them on to the screen that set up the header.
 */
public class BaseHeaderFragment extends Fragment implements View.OnClickListener {

    protected HeaderMenuActions listener;

    public void setListener(HeaderMenuActions listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || !(v.getTag() instanceof Integer))
            return;
        switch ((Integer) v.getTag()) {
            case 101:
                listener.onLeftMenuSelected();
                break;
            case 103:
            case 104:
                listener.onHeaderInfoSelected();
                break;
        }
    }
}
