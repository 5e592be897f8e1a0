/*
 * Holds one prize's id, name, two bitmaps, a rectangle and an optional click callback. click()
 * forwards to the callback only when one is set, and isClick tests a point against the middle
 * third of a square whose side is the given height.
 */
package com.fenrolin.accountbook.bean;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class Prize {

    private Rect rect;

    private int Id;         //奖品id
    private String Name;    //奖品名称
    private Bitmap Icon;    //icon
    private Bitmap BgColor; //背景图

    public interface OnClickListener {
        public void click();
    }

    OnClickListener listener;

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Bitmap getIcon() {
        return Icon;
    }

    public void setIcon(Bitmap icon) {
        Icon = icon;
    }

    public Bitmap getBgColor() {
        return BgColor;
    }

    public void setBgColor(Bitmap bgColor) {
        BgColor = bgColor;
    }

    public void click() {
        // The null check makes click() a no-op when no listener has been set.
        if (listener != null) {
            listener.click();
        }
    }

    /**
     * Integer division sets the bounds, so for height 300 the point must lie strictly between 100
     * and 200 on both axes, and for height 10 strictly between 3 and 6, since 10 / 3 * 2 is 6.
     */
    public boolean isClick(Point point, int height) {
        if (point.x > height / 3 && point.x < height / 3 * 2 & point.y > height / 3 & point.y < height / 3 * 2) {
            return true;
        }
        return false;
    }
}
