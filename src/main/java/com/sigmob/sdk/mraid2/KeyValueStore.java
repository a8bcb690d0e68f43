/*
 * Keeps string key-value pairs in one of two stores, chosen by an int type: 1 means persistent
 * storage through PrefsUtils, and any other value means an in-memory map. Writes, removals and
 * clears first notify the ChangeListener registered for the affected key with a JSON object
 * holding key, newValue and oldValue. Only after that do they change the store, so a listener that
 * reads the store still sees the old value. Missing values read as an empty string.
 */
package com.sigmob.sdk.mraid2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueStore {

    /**
     * Static, so every KeyValueStore instance reads and writes the same in-memory values, while
     * the listener maps below belong to each instance.
     */
    private static Map<String, String> globalValues = new HashMap<>();
    /**
     * One listener per key; registering again for the same key replaces the previous one.
     */
    private Map<String, ChangeListener> persistentListeners = new HashMap<>();
    private Map<String, ChangeListener> memoryListeners = new HashMap<>();
    private Context context;

    KeyValueStore(Context context){
        this.context = context;
    }

    /**
     * Returns an empty string for a missing key, so callers cannot tell a missing key from one
     * stored as "".
     */
    public String getValue(int type, String key){
        String result="";
        if(type == 1){
            result = (String) PrefsUtils.get(context,key,"");
        }else{
            if(globalValues.get(key)!= null){
                result = globalValues.get(key);
            }
        }
        return result;
    }

    /**
     * Sends one event per existing entry that has a listener, each with newValue "" and the prior
     * value as oldValue, then wipes that store; entries without a listener are cleared silently.
     */
    public void clearAll(int type){
        if(type == 1){
            Map<String, ?>  map = PrefsUtils.getAll(context);
            if(map != null && map.size() > 0){
                for(Map.Entry<String, ?> item : map.entrySet()){
                    ChangeListener listener = persistentListeners.get(item.getKey());
                    if(listener != null){
                        JSONObject jsonObject = new JSONObject();
                        // A JSONException is only printed, and the listener is still called with
                        // whatever fields were set.
                        try {
                            jsonObject.put("key",item.getKey());
                            jsonObject.put("newValue","");
                            jsonObject.put("oldValue",item.getValue());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        listener.onChanged(jsonObject);
                    }

                }
            }
            // Runs after the loop so the loop still sees the old values, and runs even when there
            // was nothing to notify.
            PrefsUtils.clear(context);
        }else{
            if(globalValues!=null && globalValues.size() > 0) {
                for (Map.Entry<String, String> item : globalValues.entrySet()){
                    ChangeListener listener = memoryListeners.get(item.getKey());
                    if(listener != null){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key",item.getKey());
                            jsonObject.put("newValue","");
                            jsonObject.put("oldValue",item.getValue());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        listener.onChanged(jsonObject);
                    }

                }
                globalValues.clear();
            }
        }
    }

    public void addListener(int type, String key, ChangeListener listener){
        if(type==1){
            persistentListeners.put(key,listener);
        }else{
            memoryListeners.put(key,listener);
        }
    }

    public void putValue(int type, String key, String value){
        if(type == 1){
            // A missing key reads as "", so an event fires only on a real change: with "a" stored,
            // putting "a" sends nothing, putting "b" sends newValue "b" and oldValue "a", and
            // putting "" to a missing key sends nothing.
            String oldValue = (String)PrefsUtils.get(context,key,"");

            //发送事件
            if(!oldValue.equals(value)) {
                ChangeListener changeListener = persistentListeners.get(key);
                if(changeListener != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("newValue",value);
                        jsonObject.put("oldValue",oldValue);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    changeListener.onChanged(jsonObject);
                }
            }

            // The write follows the listener call, so a listener reading this key still gets the
            // old value.
            PrefsUtils.put(context,key,value);
        }else{
            // Same flow against the static map: the write is seen by every instance, but only this
            // instance's listener is told.
            String oldValue = "";
            if(globalValues.get(key) != null){
                oldValue = globalValues.get(key);
            }
            //发送事件
            if(!oldValue.equals(value)) {
                ChangeListener changeListener = memoryListeners.get(key);
                if(changeListener != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("newValue",value);
                        jsonObject.put("oldValue",oldValue);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    changeListener.onChanged(jsonObject);
                }
            }

            globalValues.put(key,value);
        }
    }

    public int count(int type){
        int total =0;
        if(type ==1 ){
            Map<String, ?> map = PrefsUtils.getAll(context);
            total = map.size();
        }else{
            total = globalValues.size();
        }
        return total;
    }

    /**
     * Fires an event only when the old value is non-empty, so removing a missing key or one stored
     * as "" notifies nobody; the entry is removed either way.
     */
    public void removeValue(int type, String key){
        if(type == 1){
            String oldValue = (String)PrefsUtils.get(context,key,"");
            if(!TextUtils.isEmpty(oldValue)){
                ChangeListener changeListener = persistentListeners.get(key);
                if(changeListener != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("newValue","");
                        jsonObject.put("oldValue",oldValue);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    changeListener.onChanged(jsonObject);
                }
            }
            PrefsUtils.remove(context,key);

        }else{
            String oldValue = globalValues.get(key);
            if(!TextUtils.isEmpty(oldValue)){
                ChangeListener changeListener = memoryListeners.get(key);
                if(changeListener != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("newValue","");
                        jsonObject.put("oldValue",oldValue);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    changeListener.onChanged(jsonObject);
                }
            }

            globalValues.remove(key);
        }
    }



    /**
     * Called on the thread that changed the store, before the change; newValue is "" for removals
     * and clears.
     */
    public interface ChangeListener {
        void onChanged(JSONObject data);
    }



}
