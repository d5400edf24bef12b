/*
 * Downloads one APK on its own thread. run() checks that external storage is mounted, streams the
 * HTTP body into a ".tmp" file under Contants.APK_PATH, and then renames that file to apkName.
 * Progress goes to an optional ProgressChangeListener, while cancel and error outcomes go to the
 * Handler as integer messages. cancel() sets a flag that the read loop checks after each chunk.
 * isStart makes a second run() return at once while one is active, and every exit path clears it.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.os.Environment;
import android.os.Handler;

import com.zaldevo.imooc.logic.contants.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件，保存到 Contants.APK_PATH 目录下
 */

public class MCDownloadFile extends Thread{
    private String downloadUrl;
    private String apkName;
    private  Handler handler;
    private ProgressChangeListener listener;
    /**
     * Applied only to establishing the connection, not to the reads that follow.
     */
    private static final  int CONNECT_TIMEOUT  = 30 * 1000;//连接超时时间
    /**
     * Of these codes, run() sends only DOWNLOAD_CANCEL and DOWNLOAD_ERROR; a non-200 response
     * sends the literal 4.
     */
    protected static final int DOWNLOAD_BEGIN = 0;// 开始下载
    protected static final int DOWNLOAD_OVER = 1;// 结束下载
    protected static final int DOWNLOAD_CANCEL = 2;// 取消下载
    protected static final int DOWNLOAD_ERROR = 3;// 下载失败
    private boolean isCancel = false;
    private boolean isStart = false;

    /**
     * @param downLoadFileUrl 下载apk 地址
     * @param apkName 下载的名字
     */
    public MCDownloadFile(String downLoadFileUrl,String apkName,Handler handler){
        this.downloadUrl = downLoadFileUrl;
        this.apkName = apkName;
        this.handler = handler;

    }

    /**
     * Only sets flags. The running loop stops after the chunk it has just written. Calling this
     * before start() makes the download stop after its first chunk.
     */
    public void cancel(){
        this.isCancel = true;
        this.isStart = false;
    }

    protected boolean isStart(){
        return isStart;
    }

    @Override
    public void run() {
        // Re-entry guard; returns without sending any message.
        if(isStart){
            return ;
        }
        isStart = true;
        URL url = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;// 输出流
        File dirs = null;
        InputStream inputStream = null;// 输入流
        String savePath = "";
        String tempSavePath = "";

        try {
            //检查SDcard是否可以使用
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

                dirs = new File(Contants.APK_PATH);
                // File.delete() removes a directory only when it is empty, and mkdir() creates
                // only the last path component.
                if(dirs.exists()){
                    dirs.delete();
                }
                dirs.mkdir();
                savePath = dirs.getAbsolutePath()+ File.separator + apkName;// 保存文件路径
                tempSavePath = dirs.getAbsolutePath()+ File.separator + apkName + ".tmp"; //临时保存文件路径

                url = new URL(downloadUrl);
                // Data goes to the temporary name first, so savePath is filled only after the loop
                // ends without a cancel.
                fos = new FileOutputStream(new File(dirs,apkName + ".tmp"));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                //不使用压缩传输，以便取得正确的文件长度
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.connect();

                // Any status other than 200 ends the run with message 4; the finally block still
                // closes the output stream.
                if (conn.getResponseCode() != 200){
                    handler.sendEmptyMessage(4);
                    isStart = false;
                    return ;
                }
                int length = conn.getContentLength();// 取得下载文件长度
                // getContentLength() gives -1 when no length is sent; the fallback only scales
                // progress, so total can pass it.
                if(length <= 0 ){
                    // 长度未知时使用的默认值
                    length  = 8477790;
                }



                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024 * 8];
                int len = 0;
                int total = 0;

                if(listener != null){
                    listener.initView(length);
                }


                // Example: a 20000-byte body whose reads fill the 8192-byte buffer gives totals
                // 8192, 16384 and 20000, each reported with savePath while the data is still in
                // the .tmp file.
                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {

                    fos.write(buffer, 0, len);

                    total += len;

                    if(listener != null){
                        listener.onProgressChange(length, total,savePath);

                    }

                    if(isCancel){
                        break;
                    }

                }

                // The old file at savePath is removed before the cancel check, so a cancel removes
                // it too and leaves the partial .tmp file.
                File file  = new File(savePath);
                if (file.exists()) {
                    file.delete();
                }

                if(isCancel){
                    // Reset so a later run() call on this object is not cancelled at once.
                    isCancel = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(DOWNLOAD_CANCEL);
                    }
                    isStart = false;
                    return ;
                }

                file = new File(tempSavePath);

                if (file.exists()) {
                    // onProgressEnd follows whether or not renameTo returns true.
                    file.renameTo(new File(savePath));
                }

                if(listener != null){
                    listener.onProgressEnd(savePath);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception, such as a malformed URL or an I/O failure, reports DOWNLOAD_ERROR.
            handler.sendEmptyMessage(DOWNLOAD_ERROR);
        }finally{
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }



        // Reached after the success and error paths; the early returns clear the flag themselves.
        isStart = false;
    }
    public void setProgressChangeListener(ProgressChangeListener listener){
        this.listener = listener;
    }

    /**
     * All three callbacks run on the download thread: initView once before reading,
     * onProgressChange after each chunk, and onProgressEnd after the rename.
     */
    public interface ProgressChangeListener{
        void initView(int length);
        void onProgressChange(int length,int total,String savePath);
        void onProgressEnd(String savePath);
    }
}
