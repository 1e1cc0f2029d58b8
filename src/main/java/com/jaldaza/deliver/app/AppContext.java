/*
 * Application subclass that the rest of the app reaches through getInstance; it mostly forwards
 * settings calls to AppConfig, passing itself as the Context. onCreate installs the crash handler
 * from AppException and then publishes the static instance, so getInstance returns null until
 * onCreate has run. It also serializes objects to private files: saveObject writes one object per
 * file name. readObject, used by getLoginUser and getAccount, reads that object back, or returns
 * null when the file is missing or unreadable.
 */
package com.jaldaza.deliver.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldaza.deliver.bean.Account;
import com.jaldaza.deliver.bean.LoginUserDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

public class AppContext extends Application {
	
	private static AppContext appContext;
	
	@TargetApi(9)
	@Override
	public void onCreate(){
		super.onCreate();
		
		// 注册App异常崩溃处理器
		AppException.getInstance().init(getApplicationContext());
		appContext = this;
	}

	/**
	 * 
	 * 清除保存的数据
	 */
	public void cleanLoginInfo(){
		// Removes only these four keys from the properties file and deletes the serialized
		// loginUser file, so getLoginUser returns null afterwards; the account file is left in
		// place.
		removeProperty("user.remember","user.vibrate","user.action","user.vibrate_set");
		deleteFile("loginUser");
	}

	
	public boolean isNetworkConnected(){
		return AppConfig.getAppConfig(this).isNetworkConnected(this);	
	}
	
	
	public void setProperty(String key,String value){
		AppConfig.getAppConfig(this).set(key, value);
	}
	
	public String getProperty(String key){
		return AppConfig.getAppConfig(this).get(key);
	}
	
	public void removeProperty(String ... key){
		AppConfig.getAppConfig(this).remove(key);
	}
	
	/**
	 * 判断缓存中是否包含该键
	 */
	public boolean containsProperty(String key)
	{
		Properties props = getProperties();
		// Loads the whole file on every call; a missing file yields an empty set, so the answer is
		// then false rather than an error.
		return props.containsKey(key);
	}
	
	public Properties getProperties(){
		return AppConfig.getAppConfig(this).getProperties();
	}
	
	public void setProperties(Properties ps){
		AppConfig.getAppConfig(this).set(ps);
	}
	
	//保存设置
	public void setConfig(String key,String value){
		 AppConfig.getAppConfig(this).setConfig(key, value);
	}
	
	public String getConfig(String key){
		 return AppConfig.getAppConfig(this).getConfig(key);
	}
	
	//获取设备ID
	public String getDeviceId_2() {
		 return AppConfig.deviceId(this);
	}
	
	
	public boolean isPkgInstalled(Context context,String pkgName)
    {
        boolean ret = false;
        if ((pkgName == null) || "".equals(pkgName)) {
             return ret;
        }
        try {
             // An absent package raises NameNotFoundException, which maps to false; null or empty
             // names return false before any lookup.
             ret = context.getPackageManager().getApplicationInfo(pkgName, 0) == null ? false : true;
        }
        catch (PackageManager.NameNotFoundException e) {
             ret = false;
        }
        return ret;
    }
	
    public PackageInfo getPackageInfo(){
        PackageInfo info = null;
        try { 
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {    
            e.printStackTrace(System.err);
        }
        // A blank PackageInfo stands in for a failed lookup, so callers never get null, though its
        // fields then hold defaults.
        if(info == null) info = new PackageInfo();
        return info;
    }
	
    /**
	 * 登陆用户.
	 */
	public LoginUserDTO getLoginUser(){
		// The cast throws ClassCastException if the loginUser file holds another type; a missing
		// or unreadable file gives null.
		return (LoginUserDTO)readObject("loginUser");
	}
	
	
	//获得账号
	public Account getAccount(){
		return (Account)readObject("account");
	}
	
	public static AppContext getInstance(){
		return appContext;
	}
	
	//将对象保存到文件中
	public boolean saveObject(Serializable ser,String file){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try{
			// MODE_PRIVATE replaces any existing file of the same name, so each save keeps only
			// the latest object.
			fos = openFileOutput(file,MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try{
				// Closing oos closes fos as well, so the second close below has nothing left to
				// do.
				oos.close();
			}catch(Exception e){
				
			}
			try{
				fos.close();
			}catch(Exception e){
				
			}
		}
	}
	
	//读取文件中保存的对象
	public Serializable readObject(String file){
		//查找文件是否存在
		if(!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try{
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable)ois.readObject();
		}catch(FileNotFoundException e){
			
		}catch(Exception e){
			e.printStackTrace();
			//反序列化失败 - 删除缓存文件
			if(e instanceof InvalidClassException){
				// Only a class mismatch deletes the file, so the next read returns null at once;
				// other failures leave the file in place.
				File data = getFileStreamPath(file);
				data.delete();
			}
		}
		finally{
			try{
				ois.close();
			}catch(Exception e){
				
			}
			try{
				fis.close();
			}catch(Exception e){
				
			}
		}
		
		return null;
	}
	
	//判断程序中是否存在缓存文件
	private boolean isExistDataCache(String cachefile){
		boolean exist = false;
		// getFileStreamPath resolves the name inside the private files directory, the same place
		// openFileOutput and openFileInput use.
		File data = getFileStreamPath(cachefile);
		if(data.exists())
			exist = true;
		return exist;
	}
}
