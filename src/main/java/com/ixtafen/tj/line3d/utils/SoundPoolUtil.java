/*
 * Wraps a SoundPool of up to 3 streams for short sounds. Samples load by resource id, asset path
 * or file path. load(int[]) and loadThenPlay record sample ids under small play ids that play(int)
 * looks up, while the loads that take a volume store it per sample. The pool reports back to this
 * object, so each successful load starts playback in onLoadComplete. Call release last, because it
 * drops the pool and the context.
 */
package com.ixtafen.tj.line3d.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.tjbaobao.framework.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtil implements SoundPool.OnLoadCompleteListener {
    private SoundPool soundPool;
    private int priority = 0;
    /**
     * Maps play ids (0, 1, 2 … in load order) to SoundPool sample ids.
     */
    private Map<Integer,Integer> playIdMap = new HashMap<Integer, Integer>();
    private float rate = 1;//播放速度
    private boolean isLoadThenPlay = false;
    private Context context;
    /**
     * Per-sample volume keyed by SoundPool sample id, read when that sample finishes loading.
     */
    private Map<Integer,Float> volumeMap = new HashMap<Integer, Float>();
    private int streamId = 0;

    //构造方法
    public SoundPoolUtil(Context context){
        this.context = context;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            soundPool = builder.build();
        }else{
            //android5.0之前
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        }
        soundPool.setOnLoadCompleteListener(this);
    }

    /**
     * 预加载资源
     * @param resIds int[]资源
     */
    public void load(int[] resIds){
        int playId = 0;
        for(int resId : resIds){
            // Play ids restart from 0 on each call, so a later call overwrites entries: loading
            // {a, b} and then {c} leaves 0 -> c and 1 -> b.
            playIdMap.put(playId++,soundPool.load(context,resId,priority));
        }
    }

    /**
     * 预加载 assets资源
     * @param fileDescriptor the asset's descriptor, as AssetManager.openFd gives it
     * @param resId not used in loading
     */
    public void load(AssetFileDescriptor fileDescriptor, int resId){
        // The sample id is not kept here, so this sound plays only through onLoadComplete.
        soundPool.load(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength(), 1);
    }
    /**
     * 预加载单个资源
     * @param resId 资源id
     */
    public void load(int resId){
        try{
            soundPool.load(context, resId, priority);
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    public void load(float volume,int resId){
        int sampleId = soundPool.load(context, resId, priority);
        volumeMap.put(sampleId,volume);
    }

    public void load(float volume, String assetPath) {
        AssetManager assetManager = context.getAssets();
        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(assetPath);
            int sampleId = soundPool.load(fileDescriptor, priority);
            volumeMap.put(sampleId, volume);
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载完后播放
     * @param path 资源
     */
    public void loadThenPlay(String path){
        isLoadThenPlay  =true;
        soundPool.stop(streamId);
        // The new sample replaces play id 0, so play() then targets this file.
        playIdMap.put(0,soundPool.load(path, priority));
    }

    /**
     * 播放声音
     * @param playId 播放声音id
     */
    public void play(int playId){
        // Unknown play ids are ignored. The stream plays at rate 1, not the rate field, and its id
        // is kept so loadThenPlay can stop it.
        if(playIdMap.containsKey(playId)){
            //播放音频，第二个参数为左声道音量;第三个参数为右声道音量;第四个参数为优先级;第五个参数为循环次数，0不循环，-1循环;第六个参数为速率，速率最低0.5最高为2，1代表正常速度
            streamId = soundPool.play(playIdMap.get(playId), 1, 1, 0, 0, 1);
            soundPool.resume(streamId);
        }
    }

    public void play(){
        play(0);
    }

    /**
     * 释放资源
     */
    public void release(){
        // The listener is detached before release. Afterwards soundPool and context are null, so
        // no other method may be called.
        try{
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
            soundPool = null;
            context = null;
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        //加载完成时播放
		if(status!=0){
			// A nonzero status means the load failed, so nothing plays.
			return;
		}
		float volume = 1;
		// A stored volume of 0 counts as unset, so such samples play at volume 1.
		if(volumeMap.containsKey(sampleId)&&volumeMap.get(sampleId)!=0) {
			volume = volumeMap.get(sampleId);
		}
        //播放音频，第二个参数为左声道音量;第三个参数为右声道音量;第四个参数为优先级;第五个参数为循环次数，0不循环，-1循环;第六个参数为速率，速率最低0.5最高为2，1代表正常速度
        streamId = soundPool.play(sampleId, 1, 1, 0, 0, rate);
        // Playback starts at volume 1 on both channels, and the stored volume is then set on the
        // new stream.
        soundPool.setVolume(streamId,volume,volume);
    }

    public float getRate(){
        return rate;
    }

    /**
     * 设置播放速度
     * @param rate 速度
     */
    public void setRate(float rate){
        this.rate = rate;
    }

    public boolean isLoadThenPlay(){
        return isLoadThenPlay;
    }

    /**
     * 设置载入时播放
     * @param isLoadThenPlay 是否载入时播放
     */
    public void setLoadThenPlay(boolean isLoadThenPlay){
        this.isLoadThenPlay = isLoadThenPlay;
    }
}
