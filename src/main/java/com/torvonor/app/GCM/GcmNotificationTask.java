package com.torvonor.app.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvonor.app.R;
import com.torvonor.app.helper.MusicHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class GcmNotificationTask extends AsyncTask<String, Void, Bitmap> {

    final GcmMessageHandler service;
    Context context;
    String imageUrl, title, message;
    
    
    public GcmNotificationTask(GcmMessageHandler service,Context context,String url,String tit,String msg) {
        this.service=service;
        this.context=context;
        this.title=tit;
        this.imageUrl=url;
        this.message=msg;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
    return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showNotification(bitmap);
    }

    protected Bitmap loadBitmap(String... URL) {
        Bitmap image = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            image = BitmapFactory.decodeStream(input);
            input.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return image;

    }

    protected void showNotification(Bitmap bit){
        super.onPostExecute(bit);
        
     try{

     NotificationManager nm;
     Intent intent = null;
     nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
     if(service.type.equalsIgnoreCase("external_web") || service.type.equalsIgnoreCase("external_app")){
         if (!service.link.startsWith("http://") && !service.link.startsWith("https://")) {
        	 service.link = "http://" + service.link;
         }
         intent = new Intent(Intent.ACTION_VIEW, Uri.parse(service.link));

     }else if (service.type.equals("") || service.contentId.equalsIgnoreCase("")) {
    	 
     } else {
            
    	 if(MusicHelper.isAppInForeground(service.getBaseContext())){
    		 Log.e("splash", "Type = " + service.type + " id" + "=" + service.contentId);
     		intent = new Intent(context,com.torvonor.app.activities.SplashScreen.class);
    		 intent.putExtra("fromNoty", true);
              intent.putExtra("type", service.type);
              intent.putExtra("id", service.contentId);
    	 }else{
    		 Log.e("main", "Type = " + service.type + " id" + "=" + service.contentId);
     		intent = new Intent(context,com.torvonor.app.activities.MainActivity.class);
    		 intent.putExtra("fromNoty", true);
              intent.putExtra("type", service.type);
              intent.putExtra("id", service.contentId);
    	 }
      }



     PendingIntent pIntent = intent == null ? null : PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {    
    	 Log.e("main1111", "Type = " + service.type + " id" + "=" + service.contentId);
     Notification n  = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pIntent)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(bit)
                        .setVibrate(new long[] { 0, 1000, 0, 0, 0 })
                        .setLights(Color.BLUE, 3000, 3000)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .build();
     n.flags |= Notification.FLAG_AUTO_CANCEL;
        if(service.showNotificationSetting.equals("1")){
            nm.notify(1, n);
        }
        
     } else {
    	 Log.e("main2222", "Type = " + service.type + " id" + "=" + service.contentId);
     NotificationManager notificationManager = (NotificationManager) context
             .getSystemService(Context.NOTIFICATION_SERVICE);
     NotificationCompat.Builder builder = new NotificationCompat.Builder(
             context);

     builder.setContentTitle(title).setContentText(message)
             .setSmallIcon(R.drawable.notification_icon)
             .setAutoCancel(true)
             .setLargeIcon(bit)
             .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
             .setLights(Color.BLUE, 3000, 3000)
             .setVibrate(new long[] { 0, 1000, 0, 0, 0 })
             .setContentIntent(pIntent);
     Notification notification;
     notification = builder.build();

        if(service.showNotificationSetting.equals("1")){
            notificationManager.notify(1, notification);
        }
     }
     } catch(Exception e){
         e.printStackTrace();
     }
    }    
    }
