/*
 * Sets a view to GONE, INVISIBLE or VISIBLE, optionally with an alpha fade lasting 300 ms when
 * slow and 150 ms otherwise. The shorter overloads default to animated and slow. A null view is
 * ignored. An animated call on a view already in the target state does nothing.
 */
package com.braladex.tools.common;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeUtils{

    public static void hide(final View view){
        FadeUtils.hide(view, true);
    }

    public static void hide(final View view, boolean animate){
        FadeUtils.hide(view, animate, true);
    }

    public static void hide(final View view, boolean animate, boolean slow){
        if (view==null) return;
        if (animate){
            // Skipping a view that is already GONE avoids restarting the fade on repeated calls;
            // the non-animated path sets the state either way.
            if (view.getVisibility()!=View.GONE){
                Animation anim = new AlphaAnimation(1, 0);
                anim.setDuration(slow?300:150);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                // Clearing first cancels a fade still running, for example a show interrupted by a
                // hide.
                view.clearAnimation();
                view.startAnimation(anim);
                // The visibility changes right after the animation starts, so getVisibility
                // reports the new state at once.
                view.setVisibility(View.GONE);
            }
        }
        else view.setVisibility(View.GONE);
    }

    public static void makeInvisible(final View view){
        FadeUtils.makeInvisible(view, true);
    }

    public static void makeInvisible(final View view, boolean animate){
        FadeUtils.makeInvisible(view, animate, true);
    }

    public static void makeInvisible(final View view, boolean animate, boolean slow){
        if (view==null) return;
        if (animate){
            // Same as hide, but INVISIBLE keeps the view's space in the layout.
            if (view.getVisibility()!=View.INVISIBLE){
                Animation anim = new AlphaAnimation(1, 0);
                anim.setDuration(slow?300:150);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                view.clearAnimation();
                view.startAnimation(anim);
                view.setVisibility(View.INVISIBLE);
            }
        }
        else view.setVisibility(View.INVISIBLE);
    }

    public static void show(final View view){
        FadeUtils.show(view, true);
    }

    public static void show(final View view, boolean animate){
        FadeUtils.show(view, animate, true);
    }

    public static void show(final View view, boolean animate, boolean slow){
        if (view==null) return;
        if (animate){
            if (view.getVisibility()!=View.VISIBLE){
                // Fades from transparent to opaque, the reverse of the two hiding methods.
                Animation anim = new AlphaAnimation(0, 1);
                anim.setDuration(slow?300:150);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                view.clearAnimation();
                view.startAnimation(anim);
                view.setVisibility(View.VISIBLE);
            }
        }
        else view.setVisibility(View.VISIBLE);
    }
}
