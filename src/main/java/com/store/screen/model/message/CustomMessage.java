/*
 * Carries app-defined chat payloads in one SDK custom element whose bytes are JSON with a numeric
 * userAction and an actionParam. Outgoing payloads come from the Type constructor for a typing
 * notice, or from newCollectionMessage, newSysMessage and newPersonalMessage, which store their
 * fields as a JSON string inside actionParam. Incoming messages go through the TIMMessage
 * constructor into parse, which reverses that encoding, sets type and builds the matching wrapper.
 * showMessage and getSummary then hand off to the wrapper chosen by type, and do nothing or return
 * null when that wrapper is absent.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.util.Log;

import com.store.screen.ui.adapters.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息，包含一些预设功能，用此消息承载
 */
public class CustomMessage extends Message {

    /**
     * TYPING and INVALID produce no bubble; each of the other three has a wrapper class that draws
     * it.
     */
    public enum Type {
        TYPING,
        INVALID,
        COLLECTION,
        PERSONAL,
        SYSTEM,
    }

    /**
     * Written only by parse and setType; the other constructors and the new... methods leave it as
     * it was.
     */
    private Type type;
    private String desc;
    /**
     * Holds the actionParam text of a parsed typing notice and is not written for other kinds.
     */
    private String data;
    private String TAG = getClass().getSimpleName();
    private SystemMessage systemMessage;
    private CollectionMessage collectionMessage;
    private PersonalMessage personalMessage;

    /**
     * Wire values of userAction. The 110 to 112 codes are read exactly like 50 to 52, but only 14
     * and the 50-range codes are ever written.
     */
    private final int TYPE_TYPING = 14;
    private final int TYPE_OLD_COLLECTION = 110;
    private final int TYPE_OLD_PERSONAL = 111;
    private final int TYPE_OLD_SYS = 112;
    private final int TYPE_COLLECTION = 50;
    private final int TYPE_PERSONAL = 51;
    private final int TYPE_SYS = 52;

    /**
     * Leaves message, type and all wrappers null until a new... method or setType fills them.
     */
    public CustomMessage(){

    }

    /**
     * 创建一条空的实例消息
     *
     * @param type 自定义消息类型
     */
    public CustomMessage(Type type){
        message = new TIMMessage();
        String data = "";
        JSONObject jobj = new JSONObject();
        try {
            // Only TYPING yields a JSON payload. Every other type falls through with data still
            // empty, so the element carries zero bytes. A TYPING payload holds userAction 14 and
            // the in-progress marker as actionParam.
            switch (type) {
                case TYPING:
                    jobj.put("userAction", TYPE_TYPING);
                    jobj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = jobj.toString();
                    break;
                default:
                    break;
            }
        }catch (JSONException e){
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * 获取自定义消息内容
     * @param message 消息
     */
    public CustomMessage(TIMMessage message){
        this.message = message;
        // Requires the first element to be the custom element; any other element kind makes this
        // cast throw ClassCastException.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    public void newCollectionMessage(String title, String note, String icon, String url){
        // Each call replaces any earlier SDK message with a fresh one, and the wrapper gets that
        // same instance.
        message = new TIMMessage();
        collectionMessage = new CollectionMessage(message, title, note, icon, url);
        String data = "";
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userAction", TYPE_COLLECTION);
            JSONObject contentJson = new JSONObject();
            contentJson.put("title", title);
            contentJson.put("content", note);
            contentJson.put("icon", icon);
            contentJson.put("url", url);
            // The fields go in as text, not as a nested object, because parse reads actionParam
            // with getString and then parses it again. Example: userAction 50 with actionParam
            // holding the text {"title":...,"url":...}.
            jobj.put("actionParam", contentJson.toString());
            data = jobj.toString();
        }catch (JSONException e){
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * Same encoding as newCollectionMessage, with userAction 52 and a single content field.
     */
    public void newSysMessage(String content){
        message = new TIMMessage();
        systemMessage = new SystemMessage(message, content);
        String data = "";
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userAction", TYPE_SYS);
            JSONObject contentJson = new JSONObject();
            contentJson.put("content", content);
            jobj.put("actionParam", contentJson.toString());
            data = jobj.toString();
        }catch (JSONException e){
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * Same encoding with userAction 51 and four user fields; the keys must match what parse reads,
     * including headimg.
     */
    public void newPersonalMessage(String userid, String nickName, String userName, String headimg){
        message = new TIMMessage();
        personalMessage = new PersonalMessage(message, userid, nickName, userName, headimg);
        String data = "";
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userAction", TYPE_PERSONAL);
            JSONObject contentJson = new JSONObject();
            contentJson.put("userid", userid);
            contentJson.put("nickName", nickName);
            contentJson.put("userName", userName);
            contentJson.put("headimg", headimg);
            jobj.put("actionParam", contentJson.toString());
            data = jobj.toString();
        }catch (JSONException e){
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    public Type getType(){
        return type;
    }

    public void setType(Type type){
        this.type = type;
    }

    private void parse(byte[] data){
        // Starting as INVALID means bad bytes, bad JSON or an unknown userAction leave the message
        // with nothing to draw instead of a stale type.
        type = Type.INVALID;
        try {
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(customStr);
            String actionParam = null;

            // getInt throws JSONException when userAction is missing or not numeric; the catch
            // below then leaves type INVALID.
            int typeValue = jsonObj.getInt("userAction");
            String content = "";
            JSONObject jsonObject;
            switch(typeValue){
                case TYPE_TYPING:
                    type = Type.TYPING;
                    actionParam = jsonObj.getString("actionParam");
                    this.data = actionParam;
                    // An end-of-typing notice is turned into INVALID, so only an in-progress
                    // notice reports TYPING.
                    if (this.data.equals("EIMAMSG_InputStatus_End")){
                        type = Type.INVALID;
                    }
                    break;
                case TYPE_OLD_COLLECTION:
                case TYPE_COLLECTION:{
                    // type is set before the inner fields are read. If a key is missing, getString
                    // throws and type stays COLLECTION with no wrapper, which the null checks in
                    // showMessage and getSummary handle.
                    type = Type.COLLECTION;
                    content = jsonObj.getString("actionParam");
                    jsonObject = new JSONObject(content);
                    String title = jsonObject.getString("title");
                    String note = jsonObject.getString("content");
                    String img = jsonObject.getString("icon");
                    String url = jsonObject.getString("url");
                    collectionMessage = new CollectionMessage(message, title, note, img, url);
                    break;
                }
                case TYPE_OLD_SYS:
                case TYPE_SYS:{
                    type = Type.SYSTEM;
                    content = jsonObj.getString("actionParam");
                    jsonObject = new JSONObject(content);
                    String note = jsonObject.getString("content");
                    systemMessage = new SystemMessage(message, note);
                    break;
                }
                case TYPE_OLD_PERSONAL:
                case TYPE_PERSONAL:{
                    type = Type.PERSONAL;
                    content = jsonObj.getString("actionParam");
                    jsonObject = new JSONObject(content);
                    String userid = jsonObject.getString("userid");
                    String nickName = jsonObject.getString("nickName");
                    String userName = jsonObject.getString("userName");
                    String headImg = jsonObject.getString("headimg");
                    personalMessage = new PersonalMessage(message, userid, nickName, userName, headImg);
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
            return;
        } catch (JSONException e){
            Log.e(TAG, "parse json error");
            return;
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // TYPING and INVALID messages draw nothing here.
        if(type == Type.PERSONAL){
            if(personalMessage != null)
                personalMessage.showMessage(viewHolder, context);
        }else if(type == Type.COLLECTION){
            if(collectionMessage != null)
                collectionMessage.showMessage(viewHolder, context);
        }else if(type == Type.SYSTEM){
            if(systemMessage != null)
                systemMessage.showMessage(viewHolder, context);
        }
    }

    @Override
    public String getSummary() {
        if(type == Type.PERSONAL) {
            if (personalMessage != null)
                return personalMessage.getSummary();
        }else if(type == Type.COLLECTION){
            if(collectionMessage != null)
                return collectionMessage.getSummary();
        }else if(type == Type.SYSTEM){
            if(systemMessage != null)
                return systemMessage.getSummary();
        }
        // Reached for TYPING, for INVALID, and for a recognised type whose wrapper was not built.
        return null;
    }

    @Override
    public void save() {

    }
}
