package com.ixnovio.relib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ServiceHandler {
    int _refreshRateInSeconds=0;
    Context _context;
    Class<?> _serviceClass;
    public ServiceHandler(Context context, Class<?> serviceClass){
        this._context=context;
        this._serviceClass=serviceClass;
    }
    public ServiceHandler(Context context, Class<?> serviceClass, int refreshRateInSeconds){
        this._context=context;
        this._serviceClass=serviceClass;
        this._refreshRateInSeconds=refreshRateInSeconds;
    }
    public ServiceHandler(Context context, Class<?> serviceClass, int refreshRateInSeconds, boolean startService){
        this._context=context;
        this._serviceClass=serviceClass;
        this._refreshRateInSeconds=refreshRateInSeconds;
        if(startService) {
            startService();    // also starting a new service
        }
    }
    public void startService(){
        startService(this._refreshRateInSeconds);
    }
    public void startService(int refreshRateInSeconds){
        this._refreshRateInSeconds=refreshRateInSeconds;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This reads the field rather than the argument, which is the same value set just
                // above unless another call changes it first.
                startServiceActualStart(_refreshRateInSeconds);
            }
        }).start();
    }
    /**
     * Any earlier alarm or running instance is cancelled first, so repeated calls never stack
     * alarms. A negative rate means run once with no alarm. Returns false when the start or the
     * alarm is refused.
     */
    public boolean startServiceActualStart(int refreshRateInSeconds){
        try{
            stopService();
            if(refreshRateInSeconds<0) {
                Intent intent = new Intent(_context, _serviceClass);
                _context.startService(intent); // also starting a new service
            }else {
                // Set the alarm here.
                Calendar cal = Calendar.getInstance();
                Intent intent = new Intent(_context, _serviceClass);
                // Request code 0 and the same intent must match the one built in stopService, or
                // cancel() will not find this alarm.
                PendingIntent pintent = PendingIntent.getService(_context, 0, intent, 0);
                AlarmManager alarm = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
                // The first run fires now, then repeats. For example, a rate of 60 gives a 60000
                // ms interval. The int multiply overflows when the rate is above 2147483 seconds.
                // A rate of 0 takes this branch too.
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), refreshRateInSeconds * 1000, pintent); //refreshRateInSeconds*1000 - is the interval
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public void stopService(){
        try{
            AlarmManager alarm = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(_context, _serviceClass);
            PendingIntent pintent = PendingIntent.getService(_context, 0, intent, 0);
            alarm.cancel(pintent);
            _context.stopService(new Intent(_context, _serviceClass)); // and attempt to stop the service if it is already running
        }catch (Exception e){
        }
    }
    /** Returns false when the start is refused. */
    public boolean startServiceNoRepeating(){
        try{
            stopService();
            _context.startService(new Intent(_context, _serviceClass)); // also starting a new service
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
