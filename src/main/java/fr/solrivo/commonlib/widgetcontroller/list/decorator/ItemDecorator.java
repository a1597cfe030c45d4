/*
 * Reserves a strip under every row through getItemOffsets, then paints that strip in onDraw under
 * each visible child, spanning the list's width between its paddings.
 */
package fr.solrivo.commonlib.widgetcontroller.list.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.solrivo.commonlib.utils.Utils;

/**
 * Divider drawn under each row of a vertical list, LIST_DIVIDER_HEIGHT dp high in LIST_DIVIDER_COLOR.
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {

    public Integer LIST_DIVIDER_HEIGHT = 1;
    public String LIST_DIVIDER_COLOR = "#DDDDDD";

    private final Context context;
    private final Paint paint = new Paint();

    public ItemDecorator(Context context) {
        this.context = context;
    }

    /**
     * Converts the dp height to pixels, rounded: 1 dp on a 2.75-density screen gives
     * Math.round(2.75) = 3 px.
     */
    private int height() {
        return Math.round(LIST_DIVIDER_HEIGHT * Utils.getDp(context));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Parsed on each draw, so a change to LIST_DIVIDER_COLOR shows on the next redraw.
        paint.setColor(Color.parseColor(LIST_DIVIDER_COLOR));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adds the child's bottom margin so the divider starts below the margin rather than
            // over it.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height(), paint);
        }
    }
}
