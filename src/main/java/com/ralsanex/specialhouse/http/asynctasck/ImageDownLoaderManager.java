/*
 * Limits image downloads to two running AsyncTasks at once, through one shared instance. Tasks
 * over the limit wait in a list, and each task, when it finishes in onPostExecute, lowers the
 * running count and starts the oldest waiting task. The constructor that built a task decides what
 * happens to the bitmap: it is either set as a view's background or passed to a listener.
 */
package com.ralsanex.specialhouse.http.asynctasck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageDownLoaderManager {
    
    static ImageDownLoaderManager manager=null;
    List<ImageDownloader> downloaders = new ArrayList<ImageDownloader>();
    
    private ImageDownLoaderManager(){
        
    }
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ImageDownLoaderManager getIntance(){
        if(manager == null)
            manager =new ImageDownLoaderManager();
        return manager;
    }
    
    private final int MAX_NUM = 2;//最大线程执行数
    /**
     * Number of tasks started and not yet finished: it rises when a task executes and falls in its
     * onPostExecute.
     */
    private int currentTaskNum =0 ;
    
    /**
     * 添加下载图片任务
     * @param url
     * @param listenner
     */
    public void addTask(String url,ImageDownloaderListenner listenner){
        ImageDownloader downloader = new ImageDownloader(url,listenner);
        // A task starts at once if a slot is free; otherwise it joins the end of the waiting list.
        if(currentTaskNum< MAX_NUM){
            downloader.execute("");
            currentTaskNum ++;
        }else
            downloaders.add(downloader);
    }
    /**
     * 添加下载图片任务,不带指令
     * @param url
     * @param view
     */
    public void addLocationTask(String url,View view){
        ImageDownloader downloader = new ImageDownloader(url,view);
        if(currentTaskNum< MAX_NUM){
            downloader.execute("");
            currentTaskNum ++; 
        }else
            downloaders.add(downloader);
    }
    
    private void startNewTask(){
        // Runs after a task finishes and takes from the head of the list, so the task that has
        // waited longest starts first.
        if(currentTaskNum< MAX_NUM&&downloaders.size()>0){
            ImageDownloader downloader = downloaders.remove(0);
            downloader.execute("");
            currentTaskNum ++;
        }
    }
    
    /**
     * Values for dealType: SET_DIRECT sets a view background, and RETURN_WHERE_FROM calls a
     * listener.
     */
    private static final int SET_DIRECT = 1;
    private static final int RETURN_WHERE_FROM = 4;
    
    class ImageDownloader extends AsyncTask<String, Integer, Bitmap>{
        
        String url;
        private  int dealType = 0 ;
        ImageDownloaderListenner listenner =null;
        String instruction= null;
        View view =null;
        public ImageDownloader(String url,View view){
            this.url =url;
            this.view = view;
            dealType = SET_DIRECT;
        }
        
        public ImageDownloader(String url,ImageDownloaderListenner listenner){
            this.url = url;
            this.listenner = listenner;
            dealType = RETURN_WHERE_FROM;
        }

          
        /**
         * The params are ignored. It fetches url with a 5-second connect timeout and returns null
         * on a non-200 status, an undecodable image or any exception.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                java.net.URL mUrl = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                 
                  
                conn.setRequestMethod("GET");  
                conn.setConnectTimeout(5 * 1000);  
                  
                if (conn.getResponseCode() == 200) {  
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }  
                conn.disconnect();
                   
            } catch (Exception e) {
                e.printStackTrace();
            }  
            return bitmap;
        }
        
        @Override 
        protected void onPostExecute(Bitmap result) { 
            super.onPostExecute(result); 
            // In view mode a null bitmap leaves the background unchanged. In listener mode null is
            // passed through, so listeners receive failed downloads as null.
            if(dealType == SET_DIRECT){
                if(result != null)
                    view.setBackgroundDrawable(new BitmapDrawable(result));
            }
            else if(dealType == RETURN_WHERE_FROM){
                if(listenner !=null)
                    listenner.downLoadResult(result,instruction);
            }
            this.cancel(true);
            // The count drops before the next task starts, so the running total never exceeds
            // MAX_NUM.
            currentTaskNum --;
            startNewTask();
        } 
        
    }
    
    /**
     * Receives the downloaded bitmap, or null if the download failed, together with the task's
     * instruction string.
     */
    public interface ImageDownloaderListenner{
        public void downLoadResult(Bitmap bitmap,String instru);
    }

}
