/*
 * Shows a menu dialog whose six category entries all report to the one listener passed in, so that
 * listener has to tell the entries apart by the clicked view, for example by its id.
 */
package cn.zallavo.View.JingdianMap.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.zallavo.client.R;

public class MenuDialog extends Dialog {
    @SuppressLint("InflateParams")
    public MenuDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, which the InflateParams suppression covers;
        // setContentView then attaches it to the dialog.
        View view = inflater.inflate(R.layout.jingdian_map_dialog_menu, null);

        view.findViewById(R.id.spots_ll).setOnClickListener(onClickListener);
        view.findViewById(R.id.foods_ll).setOnClickListener(onClickListener);
        view.findViewById(R.id.gropshop_ll).setOnClickListener(onClickListener);
        view.findViewById(R.id.traffic_ll).setOnClickListener(onClickListener);
        view.findViewById(R.id.shopping_ll).setOnClickListener(onClickListener);
        view.findViewById(R.id.fun_ll).setOnClickListener(onClickListener);
        // These two calls let the back key or a tap outside the dialog dismiss it without choosing
        // an entry.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }
}
