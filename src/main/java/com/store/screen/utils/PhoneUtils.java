/*
 * Loads the device's phone contacts once into a cached list, strips spaces from each number,
 * attaches the IM user and friend profile found for that number, and sorts the list by the pinyin
 * first letter of the name. getPhoneContacts and searchPhone both run on a bolts background task
 * and fill the cache through initPhoneData when it is empty. They report to an
 * OnPhoneListListener. The cache lives on the shared getInstance object, so later calls reuse it
 * without querying again. getPhoneAllCount queries the provider directly and never touches the
 * cache.
 */
package com.store.screen.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.im.core.IMCore;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.contact.model.PhoneModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class PhoneUtils {

	private static PhoneUtils phoneUtils = null;
	/**
	 * Column order here fixes the cursor positions read through the four index constants below;
	 * changing one without the other reads the wrong column.
	 */
	final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	final int PHONES_DISPLAY_NAME_INDEX = 0;
	final int PHONES_NUMBER_INDEX = 1;
	final int PHONES_PHOTO_ID_INDEX = 2;
	final int PHONES_CONTACT_ID_INDEX = 3;

	/** 通讯录列表 */
	private List<PhoneModel> phoneModels;

	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;

	/** 根据拼音来排列数据的类 */
	private PinyinComparator pinyinComparator;

	/**
	 * Lazily creates one shared object. Objects built through the public constructor keep their
	 * own cache and load the contacts again.
	 */
	public static PhoneUtils getInstance() {
		if (phoneUtils == null) {
			phoneUtils = new PhoneUtils();
		}
		return phoneUtils;
	}

	public PhoneUtils() {
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	/**
	 * 获取通讯录列表数据
	 */
    public void getPhoneContacts(final Context mContext,
                                 final OnPhoneListListener listener, final boolean isTask) {
        Task.callInBackground(new Callable<List<PhoneModel>>() {
            @Override
            public List<PhoneModel> call() throws Exception {
                // This unlocked check only avoids taking the lock once data is cached;
                // initPhoneData checks again under its lock.
                if (phoneModels == null || phoneModels.size() == 0) {
                	initPhoneData(mContext);
                }
                
                // With isTask true the listener runs here on the background thread and receives
                // the cached list itself; otherwise it runs in the continuation below on the UI
                // thread.
                if(isTask && listener != null) {
                	listener.onGetPhoneList(phoneModels);
                }
                
                return phoneModels;
            }
        }).continueWith(new Continuation<List<PhoneModel>, Void>() {
            @Override
            public Void then(Task<List<PhoneModel>> task)
                    throws Exception {
            	if(!isTask && listener != null) {
            		listener.onGetPhoneList(task.getResult());
            	}
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
	
	/**
	 * 初始化手机通讯录数据
	 */
    private synchronized void initPhoneData(final Context mContext) {
        // A caller that waited here while another loaded the contacts finds them cached.
        if (phoneModels != null && phoneModels.size() > 0) {
            return;
        }

        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
		Cursor phoneCursor =resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION,null,null,null);

        // When the query returns no cursor nothing is loaded, and phoneModels keeps its previous
        // value, which may be null.
        if (phoneCursor != null) {

        	if (phoneModels == null) {
                phoneModels = new ArrayList<PhoneModel>();
            }

            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneNumber.replaceAll(" ", "")))
                    continue;
                
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                
                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                
                //photoid 大于0 表示联系人有头像
                if (photoid > 0) {
                    // The photo is read through the contact's URI, built from the contact id; the
                    // photo id only decides whether to try. A stream that cannot be decoded leaves
                    // the avatar null.
                    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
                    try (InputStream input = Contacts.openContactPhotoInputStream(resolver, uri)) {
                        contactPhoto = BitmapFactory.decodeStream(input);
                    } catch (IOException e) {
                        // closing a photo stream that was read fails nothing
                    }
                }
                
                PhoneModel phoneModel = new PhoneModel();
                phoneModel.setContactName(contactName);
                phoneModel.setContactAvatar(contactPhoto);
                // The stored number and the IM lookup key both drop all spaces, so "138 0000 1111"
                // is saved and looked up as "13800001111".
                phoneModel.setPhoneNumber(phoneNumber.replaceAll(" ", ""));
                
                UserInfo userInfo = IMCore.getInstance().getContactModule().getUserInfo(phoneNumber.replaceAll(" ", ""));
            	// A contact without a matching IM user keeps null user info and profile.
            	// searchPhone's friend filter keeps only contacts whose profile is null.
            	if(userInfo != null) {
            		phoneModel.setUserInfo(userInfo);
            		FriendProfile profile = FriendshipInfo.getInstance().getProfile(userInfo.getUserid());
            		phoneModel.setProfile(profile);
           		}
                
                phoneModels.add(phoneModel);
            }
            
            //填充排序首字母
            phoneModels = filledData(phoneModels);
            //按照拼音进行排序
            Collections.sort(phoneModels, pinyinComparator);
            
            phoneCursor.close();
        }
    }
	
	/**
	 * 为列表数据填充排序首字母
	 */
	private List<PhoneModel> filledData(List<PhoneModel> friends){
		// Each model gets the upper-cased first character of the string characterParser.getSelling
		// returns for its name, or "#" when that character is not A–Z. A string starting with "z"
		// gives "Z", and one starting with a digit gives "#".
		List<PhoneModel> mSortList = new ArrayList<PhoneModel>();
		
		for(PhoneModel model : friends){
			//汉字转换成拼音
			String sortString = characterParser.getSelling(model.getContactName()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				String sortLetters = sortString.toUpperCase();
				if (TextUtils.isEmpty(sortLetters)) {
					model.setSortLetters("#");
				} else {
					model.setSortLetters(sortLetters);
				}
			} else {
				model.setSortLetters("#");
			}
			mSortList.add(model);
		}
		return mSortList;
	}
	
    /**
     * 根据关键字过滤通讯录数据
     * @param keyword 电话号码关键字
     */
    public void searchPhone(final Context mContext, final String keyword, final OnPhoneListListener listener, final boolean isFilterFriend) {
    	Task.callInBackground(new Callable<List<PhoneModel>>() {
            @Override
            public List<PhoneModel> call() throws Exception {
            	if (phoneModels == null || phoneModels.size() == 0) {
                	initPhoneData(mContext);
                }
            	List<PhoneModel> searchList = new ArrayList<PhoneModel>();
            	
            	// Keeps contacts whose space-free number contains the keyword anywhere, so "138"
            	// matches "13800001111". With isFilterFriend true, contacts that have a friend
            	// profile are dropped. Matches go into a new list, so the cache itself stays
            	// whole.
            	for (PhoneModel phoneModel : phoneModels) {
        			//以电话搜索
        			if (phoneModel.getPhoneNumber().contains(keyword) && (!isFilterFriend || phoneModel.getProfile() == null)) {
        				searchList.add(phoneModel);
        			} 
        		}
            	return searchList;
            }
        }).continueWith(new Continuation<List<PhoneModel>, Object>() {
            @Override
            public Void then(Task<List<PhoneModel>> task) throws Exception {
            	// Unlike getPhoneContacts, this method gives its results to the listener only on
            	// the UI thread.
            	if(listener != null) {
            		listener.onGetPhoneList(task.getResult());
            	}
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
    
    /**
     * Counts every row of the phone query, including rows with blank numbers that initPhoneData
     * skips, so it can exceed the cached list's size. A null cursor counts as 0.
     */
    public int getPhoneAllCount(Context mContext) {
		ContentResolver resolver = mContext.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor == null) {
			return 0;
		}
		int count = phoneCursor.getCount();
		phoneCursor.close();
		return count;
	}
    
    /**
     * Called on a background thread for getPhoneContacts with isTask true, and on the UI thread in
     * every other case.
     */
    public interface OnPhoneListListener {
        public void onGetPhoneList(List<PhoneModel> phoneModels);
    }

}
