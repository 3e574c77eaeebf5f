/*
 * A Runnable that carries one of three sets of values, each filled by its own constructor: a push
 * message; a guid and result; or method, text and guid. Unset fields stay null.
 */
package com.talvivel.fire.Common;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class MyRunnable implements Runnable {
    public MiPushMessage message;
    public String guid;
    public String result;

    public String method;
    public String text;

    public MyRunnable(String guid,String result){
        this.guid=guid;
        this.result=result;
    }

    public MyRunnable(MiPushMessage message){
        this.message=message;
    }

    public MyRunnable(String method,String text,String guid){
        this.method=method;
        this.text=text;
        this.guid=guid;
    }

    @Override
    public void run() {

    }
}
