/*
 * Holds one shared, mutable switch animation type, initially ALPHA.
 */
package com.syvitia.widget.smoothswitch.animation;

public class Constant {
    public static SwitchAnimationUtil.AnimationType mType = SwitchAnimationUtil.AnimationType.ALPHA;
}
