/*
 * ItemTouchHelper callback that paints a coloured background and a delete icon behind a row as it
 * is swiped. It fills the strip from the item's right edge plus dX to its right edge, which has
 * width only when dX is negative, i.e. a leftward swipe. The colour, icon and icon size are
 * resolved once in the constructor. The class stays abstract, so subclasses supply the remaining
 * Callback methods such as onMove and onSwiped.
 */
package ui.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;

public abstract class SwipeDeleteDecoration extends ItemTouchHelper.Callback {

    public final ColorDrawable background;
    public final int backgroundColor;
    public final Paint clearPaint;
    public final Drawable deleteIcon;
    public final int iconWidth;
    public final int iconHeight;
    public Context context;

    public SwipeDeleteDecoration(Context context) {
        this.context = context;
        background = new ColorDrawable();
        backgroundColor = ContextCompat.getColor(context, R.color.colorBrandSecondary);
        clearPaint = new Paint();
        // CLEAR mode makes any shape drawn with this paint erase pixels instead of painting them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_delete_all);
        iconWidth = deleteIcon.getIntrinsicWidth();
        iconHeight = deleteIcon.getIntrinsicHeight();
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        // dX of 0 with no active touch means the row is at rest, so no background or icon is
        // drawn.
        boolean isCancelled = dX == 0 && !isCurrentlyActive;

        if (isCancelled) {
            canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), clearPaint);
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        background.setColor(backgroundColor);
        // The background grows with the swipe: at dX -200 it covers the 200 px at the item's right
        // edge.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(canvas);

        int deleteIconTop = itemView.getTop() + ((itemHeight - iconHeight) / 2);
        // The same margin is used above the icon and to its right. With a 120 px row and a 48 px
        // icon the margin is 36, so the icon spans right-84 to right-36 horizontally and sits 36
        // px below the item top.
        int deleteIconMargin = (itemHeight - iconHeight) / 2;
        int deleteIconLeft = itemView.getRight() - deleteIconMargin - iconWidth;
        int deleteIconRight = itemView.getRight() - deleteIconMargin;
        int deleteIconBottom = deleteIconTop + iconHeight;

        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(canvas);

        // super.onChildDraw runs again after the background and icon have been painted, as it did
        // at the start of the method.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
