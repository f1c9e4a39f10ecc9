/*
 * Converts lists of objects to and from a JSON array whose elements are each serialized by one
 * shared Gson instance.
 */
package com.gm.nomad.ownership.util;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class JsonFactory {
    private static Gson gson = new Gson();
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <T> ArrayList<T> decompileJsonArray(String s, Class<T> type){
        String METHOD_NAME = "decompileJsonArray";
        ArrayList<T> al = new ArrayList<T>();
        T vo;
        try{
            // A parse failure is logged and the elements read so far are returned, so bad input
            // gives a partial or empty list instead of an exception.
            JSONArray ja = new JSONArray(s);
            for(int i=0; i < ja.length(); i++){
                String ss = ja.getString(i);
                vo = gson.fromJson(ss, type);
                al.add(vo);
            }
        }catch(Exception e){
            Log.e(METHOD_NAME, e.getMessage());
        }
        
        return al;
    }
    
    public static <T> String compileJsonArray(ArrayList<T> arr){
        JSONArray ja = new JSONArray();
        for(T vo : arr){
            ja.put(gson.toJson(vo));
        }
        return ja.toString();
    }

}
