/*
 * Builds a keypad in code: one status line and four rows of three buttons, which edit a code
 * string of at most four digits. Each click changes code and redraws the dots through show(). The
 * fourth digit hands the code to the InputListener, and the owner calls showErrorStatus when the
 * code does not match.
 */
package com.fenrolin.accountbook.mview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字密码键盘：输满4位回调 inputFinish，showErrorStatus 显示错误并清空
 */
public class NumLockPanel extends LinearLayout implements View.OnClickListener {
    /**
     * Twelve keys make rows 1-3, 4-6 and 7-9, then an invisible blank, 0 and the delete key; the
     * blank keeps its slot so 0 stays in the middle column.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private final TextView tv_input;
    private String code = "";
    private InputListener listener;

    public interface InputListener {
        void inputFinish(String code);
    }

    public NumLockPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tv_input = new TextView(context);
        tv_input.setGravity(Gravity.CENTER);
        tv_input.setTextSize(24);
        addView(tv_input);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9, so row is never null when a button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button b = new Button(context);
            b.setText(KEYS[i]);
            b.setVisibility(KEYS[i].isEmpty() ? INVISIBLE : VISIBLE);
            b.setOnClickListener(this);
            row.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Draws the empty state ○○○○ before any input.
        show();
    }

    public void setInputListener(InputListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        // The key's label decides the action, so the delete key is recognised by its text.
        boolean del = "删除".equals(key);
        // Pressing delete on an empty code, or a digit once four are held, changes nothing and
        // only redraws.
        if (del && code.length() > 0) {
            code = code.substring(0, code.length() - 1);
        } else if (!del && code.length() < 4) {
            code += key;
            // With no listener set, the code stays at four digits and further digits are ignored
            // until a delete shortens it.
            if (code.length() == 4 && listener != null) {
                // Redrawing first makes the fourth dot visible before the listener runs. The
                // return skips the second show(), so a showErrorStatus called from inside the
                // listener is not overwritten.
                show();
                listener.inputFinish(code);
                return;
            }
        }
        show();
    }

    //显示错误状态并清空输入
    public void showErrorStatus() {
        // The red message stays until the next click, whose show() restores the dots in dark grey.
        code = "";
        tv_input.setText("密码错误");
        tv_input.setTextColor(Color.RED);
    }

    private void show() {
        // For code "12" this joins "●●" and "○○" into ●●○○; because code holds at most four
        // digits, the two parts always add up to four symbols.
        tv_input.setText("●●●●".substring(0, code.length()) + "○○○○".substring(code.length()));
        tv_input.setTextColor(Color.DKGRAY);
    }
}
