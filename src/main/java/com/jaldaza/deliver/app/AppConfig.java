/*
 * Stores app settings in two separate places: string values in the default SharedPreferences, and
 * a Properties file named config inside the private app directory also named config. One instance
 * is created lazily and keeps the Context from its first call. Every property write loads the
 * whole file, changes that in-memory copy and rewrites the file, so set, set(Properties) and
 * remove each cost a full load and store. The class also reports network availability and reads
 * the telephony device id.
 */
package com.jaldaza.deliver.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
	
	private static final String APP_CONFIG = "config";
	private Context mContext;
	private static AppConfig appConfig;
	
	/**
	 * Later calls ignore their context argument; the instance keeps whichever Context was passed
	 * on the first call.
	 */
	public static AppConfig getAppConfig(Context context){
		if(appConfig==null){
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}
	
	//SharedPreferences方式
	public void setConfig(String key,String value){
		SharedPreferences sp = getSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getConfig(String key){
		SharedPreferences sp = getSharedPreferences(mContext);
		// Returns null when the key was never stored.
		return sp.getString(key, null);
	}
	
	private static SharedPreferences getSharedPreferences(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	//设置缓存
	public void set(String key,String value){
		Properties props = getProperties();
		props.setProperty(key,value);
		
		setProperties(props);
	}
	
	//查找缓存
	public String get(String key){
		Properties props = getProperties();
		return (props!=null ? props.getProperty(key) : null);
	}
	
	//获得缓存
	public Properties getProperties(){
		// Any failure to open or parse the file, including the missing file on first use, is
		// swallowed, so callers receive an empty Properties rather than an error.
		Properties props = new Properties();
		FileInputStream fis = null;
		
		try{
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath()+File.separator+APP_CONFIG);
			props.load(fis);			
		}catch(Exception e){
			
		}finally{
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		
		return props;
	}
	
	//保存缓存到文件
	private void setProperties(Properties ps){
		FileOutputStream fos = null;
		try{
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			// FileOutputStream truncates the existing file, so store writes the full property set,
			// not a delta; that is why every caller merges into the loaded copy first.
			fos = new FileOutputStream(conf);
			
			ps.store(fos, null);
			fos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				fos.close();
			}catch(Exception e){
				
			}
		}
	}
	
	//批量设置缓存
	public void set(Properties ps){
		Properties props = getProperties();
		props.putAll(ps);
		setProperties(props);
	}
	
	//移除缓存
	public void remove(String ... key){
		// Keys absent from the file are skipped by remove, and the file is rewritten even when
		// nothing changed.
		Properties props = getProperties();
		for(String k : key)
			props.remove(k);
		setProperties(props);
	}
	
	public boolean isNetworkConnected(Context context) {       
        if (context != null) {   
                 ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
                 NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   
                 if (mNetworkInfo != null) {   
                         // Returns false for a null context or when there is no active network;
                         // isAvailable reports availability, not a confirmed connection.
                         return mNetworkInfo.isAvailable();   
                 }   
        }   
        return false;   
	}
	
	public static String deviceId(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(
		      Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
