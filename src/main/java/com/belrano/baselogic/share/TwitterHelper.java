/*
 * Supplies the Twitter calls that SocialShareManager makes when Twitter sharing is enabled: create
 * returns a new instance on every call, and each share method takes the activity, text and a link
 * or image.
 */
package com.belrano.baselogic.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class TwitterHelper 
{


    public static TwitterHelper create() 
    {
        return new TwitterHelper();
    }

    public void initialize() 
    {

    }

    public void shareWithImage(Activity context, String text, String imageUrl, Bitmap bitmap) 
    {

    }

    public void shareBounesLink(Activity context, String text, String link) 
    {

    }

    public void shareBounesCard(Activity context, String text, String link) 
    {

    }

    public void shareLink(Activity context, String text, String link) 
    {

    }
}
