package com.quariria.ota.business.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quariria.key.components.implementation.log.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 单例类
 */
public class OtaDownloader {

    private static OtaDownloader instance;

    private final OkHttpClient httpClient;
    private Handler handler;

    DownloadListener listener;

    private OtaDownloader (){
        handler = new DownloadHandler(OtaDownloader.this, Looper.myLooper());
        httpClient = new OkHttpClient();
    }

    public static OtaDownloader getInstance(){
        if(instance == null){
           instance = new OtaDownloader();
        }
        return instance;
    }

    public final void download(String url, final DownloadListener listener){
        this.listener = listener;
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or
             * timeout. Because networks can fail during an exchange, it is possible that the remote server
             * accepted the request before the failure.
             */
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
                LogUtils.d(OtaDownloader.class, "下载OTA文件失败：" + e.getMessage());
            }

            /**
             * Called when the HTTP response was successfully returned by the remote server. The callback may
             * proceed to read the response body with {@link Response#body}. The response is still live until
             * its response body is {@linkplain ResponseBody closed}. The recipient of the callback may
             * consume the response body on another thread.
             * <p/>
             * <p>Note that transport-layer success (receiving a HTTP response code, headers and body) does not
             * necessarily indicate application-layer success: {@code response} may still indicate an
             * unhappy HTTP response code like 404 or 500.
             */
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.d("QuaririaOtaDownloadUtil", "下载OTA文件结果：" + (response != null ? response.message() : "null"));
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    String result = response.body().string();
                    Log.d("QuaririaOtaDownloadUtil", "下载的文件内容长度：" + result.length());
                    Log.d("QuaririaOtaDownloadUtil", "下载的文件内容：" + result);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    LogUtils.d("QuaririaOtaDownloadUtil", "下载OTA文件失败");
                }
            }
        });
    }

    public  interface DownloadListener{
        void onSuccess(String result);
        void onFailure2();
    }

}
