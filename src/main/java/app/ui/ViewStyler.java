/*
 * Applies colors and backgrounds to Android views from resource ids, treating -1 as no resource
 * and printing a stack trace when a resource is not found instead of throwing.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class ViewStyler {


    /**
     * Resolves the color once from the first view's context and applies it to each non-null view;
     * does nothing for an empty or null array or a -1 id.
     */
    public static void setTextColor(int colorId, TextView... views) {
        try {
            Context context = null;
            if (views != null && views.length > 0) {
                context = views[0].getContext();
            }

            if (null != context && -1 != colorId){
                int color = context.getResources().getColor(colorId);
                if (null != views){
                    for (TextView view : views){
                        if (null != view){
                            view.setTextColor(color);
                        }
                    }
                }
            }

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A -1 id leaves the view's current background unchanged.
     */
    public static void setBackgroundRes(int drawableId, View view) {
        try {
            Context context = view.getContext();
            if (-1 != drawableId){
                Drawable drawable  = context.getResources().getDrawable(drawableId);

                applyBackground(view,drawable);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses setBackground from API 16 (Jelly Bean) and the older setBackgroundDrawable below it;
     * any exception is printed and swallowed.
     */
    static private void applyBackground(View view,Drawable drawable){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
