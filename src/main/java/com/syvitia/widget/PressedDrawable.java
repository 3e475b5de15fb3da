/*
 * Wraps a drawable and, on each state change, applies a shared PorterDuff color filter while the
 * state set contains pressed or focused, or selected when that is turned on through
 * setTintSelected, and removes the filter otherwise. All of the switching happens in onStateChange
 * through the inherited tint accessors.
 */
package com.syvitia.widget;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 被按下的时候状态改变，要结合selector使用，否则一直为选中状态
 */
public class PressedDrawable extends TintDrawable {  
    
    /**
     * Static, so every instance shares this one filter object.
     */
    static ColorFilter colorFilter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
    private boolean mTintSelected = false;
    
    public PressedDrawable(Drawable d) {
        super(d);
    }
    
    public static Drawable get(Drawable d) {
        return (d != null) ? new PressedDrawable(d) : null;
    }

    /**
     * 设置被选中状态也需要改变
     * @param tintSelected 默认为false
     */
    public void setTintSelected(boolean tintSelected) {
        mTintSelected = tintSelected;
    }
    
    @Override
    protected boolean onStateChange(int[] stateSet) {
        
        if (mDrawable != null) {
            
            if (stateSet != null) {
                // The first matching state wins. With the selected flag off, a state set of
                // {state_selected, state_enabled} matches nothing.
                for (int state : stateSet) {
                    /*
                     * STATE_SELECTED: List item/Spinner item: selected but not focused.
                     *           Check STATE_SELECTED only if TintSelected flag is set
                     */
               
                    if (state == android.R.attr.state_pressed || (mTintSelected && state == android.R.attr.state_selected) 
                            || state == android.R.attr.state_focused){

                        setColorTint(colorFilter);
                        return true;
                    }
                
                }
            }

            // Clearing an existing tint returns true so the drawable is redrawn; with no tint set,
            // the parent class decides the result.
            if (getColorTint() != null) {
                setColorTint(null);
                return true;
            }
        }

        return super.onStateChange(stateSet);
    }

}
