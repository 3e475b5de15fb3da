/*
 * Serializable carrier for a result list plus a return code, message and timing fields. The list
 * is created on first use. _class records the runtime class of the last item added singly, or of
 * the first element after a bulk add.
 */
package com.syvitia.im.core.thread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataBean<T> implements Serializable{
	private static final long serialVersionUID = -8088037237008750931L;
	public  Class           _class   ;
	private List<T>         list     ;
	public  String          message  ;
	public  int		        retCode  ;
	public  long            runTime  ;
	public  String          url;
	public  long            operType ;

	public  boolean         snsIsFirstAdd = false;//朋友圈是否刷新数据
	public  int           	snsCount = 0;//朋友圈刷新条数

	public  boolean      	result  = false ;//调用结果 true. 成功; false. 失败

	public List<T> 	getList()
	{
		if(list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}

	public void addObject(T a)
	{
		getList().add(a);
		// A null item is still added but leaves _class unchanged.
		if(a != null) {
			_class = a.getClass();
		}
	}
	
	public void addData(List<T> listTmp)
	{
		getList().addAll(listTmp);
		// _class is taken from the list's first element, which may come from an earlier add rather
		// than from listTmp.
		if(list.size()>0) {
			_class = list.get(0).getClass();
		}
	}

	public int getCount(){
		return list == null ? 0 : list.size();
	}

	public void clear() {
        if (list != null) {
            list.clear();
        }
    }

	/**
	 * 取某位置数据
	 */
    public T getItem(int position) {
        // An out-of-range or negative position gives null instead of throwing.
        return position >= 0 && position < getCount() && list != null ? list.get(position) : null;
    }

	public boolean isSuccess(){
		// Success means retCode 0 only; the result flag is not consulted.
		return (retCode == 0);
	}
}
