/*
 * A modal loading dialog that neither the back key nor an outside touch can dismiss. setMsg may be
 * called before or after creation: the text is stored in mMsg and applied once onCreate has
 * inflated the view.
 */
package cn.wl.android.lib.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.wl.android.lib.R;

public class LoadingDialog extends Dialog {
    private String mMsg;
    private TextView tvMessage;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    public void setMsg(String msg) {
        mMsg = msg;
        if (tvMessage != null) {
            tvMessage.setText(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        // Stretches the dialog to full width while its height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMessage = findViewById(R.id.tv_loading);
        tvMessage.setText(mMsg);
    }
}
