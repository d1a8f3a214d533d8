/*
 * Sends a JSON body by HTTP POST on a shared executor thread and blocks the caller until the
 * worker signals a CountDownLatch or 3000 ms pass. The worker writes the response text into a
 * one-element array, which the caller returns. The synchronized method lets only one post per
 * instance run at a time.
 */
package app.device;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import com.android.common.executor.ExecutorManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpPoster {

    /**
     * Each call has its own responseBody, written by the worker and read here. Returns "" on a
     * non-2xx status or an IOException, and also if the wait times out.
     */
    public synchronized String post(final String url, final String json,final String sppId) {

        // A one-element array lets the anonymous Runnable write a result, since captured locals
        // must be effectively final.
        final String[] responseBody = {""};

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ExecutorService executorService = ExecutorManager.getInstance().getExecutorService();
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    //处理请求
                    MediaType JSON = MediaType.parse("application/json;charset=utf-8");
                    RequestBody requestBody = RequestBody.create(JSON, json);
                    // A new client is built for each request.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(url).addHeader("sppid",sppId).post(requestBody).build();
                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        responseBody[0] = response.body().string();
                    } else {
                        // Closes the unread response on a non-2xx status.
                        response.close();
                        responseBody[0] = "";
                    }
                    //关键步骤
                    countDownLatch.countDown();

                } catch (IOException e) {
                    e.printStackTrace();
                    responseBody[0] = "";
                    countDownLatch.countDown();
                }
            }
        });

        // The await result is ignored. After a timeout the caller returns whatever the array holds
        // at that moment, normally "", and a result the worker writes later never reaches the
        // caller.
        try {
            //关键步骤
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (
                InterruptedException e) {
            e.printStackTrace();
        }
        return responseBody[0];
    }

}
