/*
 * Picks the Message subclass for an SDK message from the type of its first element. Text and Face
 * both map to TextMessage, and each other handled type has its own class. Styling and display are
 * left to those classes.
 */
package com.store.screen.model.message;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * 消息类工厂
 */
public class MessageFactory {
    private MessageFactory(){}

    /**
     * 简单工厂，样式等设置放在各自的类里面
     */
    public static Message getMessage(TIMMessage message){

        Message mMessage = null;
        TIMElem elem = message.getElement(0);
        // Any element type without a case here leaves the result null, so callers must handle a
        // null return.
        switch (elem.getType()){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Video:
                mMessage = new VideoMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(message);
                break;
            case File:
                mMessage = new FileMessage(message);
                break;
            case Custom:
                mMessage = new CustomMessage(message);
                break;
            case Location:
                mMessage = new LocationMessage(message);
                break;
        }


        return mMessage;
    }
}
