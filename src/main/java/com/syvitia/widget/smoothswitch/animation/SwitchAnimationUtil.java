/*
 * Holds the enum of switch animation kinds, of which ALPHA is the only one.
 */
package com.syvitia.widget.smoothswitch.animation;

/**
 * Holds the kinds of switch animation; Constant.mType names the one in use.
 */
public class SwitchAnimationUtil {

    public enum AnimationType {
        ALPHA
    }
}
