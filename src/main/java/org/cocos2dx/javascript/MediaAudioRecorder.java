/*
 * Records microphone audio to an AMR narrow-band file through a singleton holding one
 * MediaRecorder. startRecordAndFile stops any recording in progress and requires mounted external
 * storage. It then builds a recorder for the given path, deleting any existing file there, and
 * starts it. stopRecordAndFile and a failed start both release the recorder and leave the field
 * null, so the next start builds a fresh one.
 */
package org.cocos2dx.javascript;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MediaAudioRecorder {

    private static MediaAudioRecorder mInstance;
    private MediaRecorder mMediaRecorder;
    private boolean isRecord = false;

    //构造方法
    private MediaAudioRecorder(){

    }

    public synchronized static MediaAudioRecorder getInstance(){
        if(mInstance == null){
            mInstance = new MediaAudioRecorder();
        }
        return mInstance;
    }

    /**
     * True only when the state equals MEDIA_MOUNTED, so read-only or removed storage counts as
     * absent.
     */
    public static boolean isSdcardExit(){
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开启录制并且写入文件
     */
    public boolean startRecordAndFile(String filepath) {
        //判断为真，说明当前正在录制
        if (isRecord == true) {
            // close releases and nulls the recorder, so the check below then builds a new one for
            // the new filepath.
            close();
        }

        //判断SD卡当前状态
        if (isSdcardExit() == false) {
            return false;
        }

        //判断为空，构造一个录制类
        if (mMediaRecorder == null) {
            createMediaRecord(filepath);
        }

        //开始录制
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecord = true;
        }catch (IOException e){
            e.printStackTrace();
            // The next call builds a new recorder for its own path.
            mMediaRecorder.release();
            mMediaRecorder = null;
            return false;
        }

        return true;
    }

    public void stopRecordAndFile(){
        close();
    }

    /**
     * Source, format, encoder and output file are set in the order MediaRecorder requires before
     * prepare.
     */
    private void createMediaRecord(String recordCurrentFile){
        mMediaRecorder = new MediaRecorder();
        //设置录音的来自麦
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置录音格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //设置编码
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置录音保存的文件
        File f = new File(recordCurrentFile);
        if(f.exists()){
            f.delete();
        }
        mMediaRecorder.setOutputFile(recordCurrentFile);
    }

    private void close(){
        if (mMediaRecorder != null) {
            // Cleared before stop so that the flag is false even if stop throws.
            isRecord = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // Throws when no audio was captured yet.
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

}
