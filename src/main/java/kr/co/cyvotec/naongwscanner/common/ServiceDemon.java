/*
 * Sticky service that only logs its lifecycle callbacks and refuses binding. It also defines a
 * worker thread that counts once per second until it is stopped.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ServiceDemon extends Service {

    /**
     * The loop runs while isAlive is true. threadStop clears the flag, so the loop exits after the
     * current sleep. An interrupt during sleep also ends the loop through the catch.
     */
    class MyThread extends Thread {
        boolean isAlive = true;
        int count;

        public MyThread()
        {

        }

        public void threadStop() {
            isAlive = false;
        }

        @Override
        public void run() {
            while(isAlive) {
                try {
                    Log.i("MyThread", "count : " + count );
                    // 하고 싶은 작업을 한다
                    count++;
                    Thread.sleep(1000);
                } catch (Exception e) { break; }

            }
        }
    }

    @Override
    public void onCreate() {

        Log.i("ServiceDemon" , "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ServiceDemon" , "OnStartCommand");

        // Service 가 kill 되어도 재시작
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        Log.i("ServiceDemon" , "onDestroy");
    }

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
