/*
 * An image view that plays bitmaps as frames of a looping AnimationDrawable, each frame shown for
 * Countdown milliseconds. addImage appends to the current animation and setImages replaces it with
 * a fresh one; both restart playback through startAnimation, which posts the start to the view's
 * message queue. The animation is null until initialiseAnimation, setImages or recycleImages has
 * run, so those must come before any addImage. Countdown is the default frame duration; some
 * overloads update it and others use their argument for the new frames only.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import java.util.ArrayList;

public class SlideView extends ImageView {

	/**
	 * Default per-frame duration in milliseconds for overloads that take no duration.
	 */
	private int Countdown = StaticVariables.SlideViewDelayTime;
	private AnimationDrawable animation;

	@SuppressLint("ResourceAsColor")
	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getCountdown() {
		return Countdown;
	}

	public void setCountdown(int countdown) {
		this.Countdown = countdown;
	}
	
	public void initialiseAnimation(){
		animation= new AnimationDrawable();
	}

    public void addImage(Bitmap image){
        if (image != null) {
            // Each frame wraps the caller's bitmap; every add restarts the animation so the new
            // frame joins the loop.
            animation.addFrame(new BitmapDrawable(image), Countdown);
            startAnimation();
        }
    }

    public void addImage(Bitmap image, int Countdown){
        if (image != null) {
            // Updates the default, so later duration-less adds also use this value.
            this.Countdown = Countdown;
            animation.addFrame(new BitmapDrawable(image), this.Countdown);
            startAnimation();
        }
    }

    /**
     * The Countdown parameter shadows the field, so this frame always uses the argument; the flag
     * only decides whether it also becomes the default.
     */
    public void addImage(Bitmap image, int Countdown, boolean setCountdown){
        if (image != null) {
            if(setCountdown) {
                this.Countdown = Countdown;
            }
            animation.addFrame(new BitmapDrawable(image), Countdown);
            startAnimation();
        }
    }

	/**
	 * Frames use the current default duration; an empty list adds nothing but still restarts
	 * playback.
	 */
	public void addImage(ArrayList<Bitmap> images){
		for(int i = 0;i<images.size();i++){
			BitmapDrawable image= new BitmapDrawable(images.get(i));

			if (image!=null){
				animation.addFrame(image, Countdown);
			}
		}
		startAnimation();
	}

    public void addImage(ArrayList<Bitmap> images, int Countdown){

        this.Countdown = Countdown;

        for(int i = 0;i<images.size();i++){
            BitmapDrawable image= new BitmapDrawable(images.get(i));

            if (image!=null){
                animation.addFrame(image, this.Countdown);
            }

        }
        startAnimation();
    }

    /**
     * Unlike the single-image version, frames here use the field, so with the flag false they get
     * the old default and the argument is ignored.
     */
    public void addImage(ArrayList<Bitmap> images, int Countdown, boolean setCountdown){
        if(setCountdown) {
            this.Countdown = Countdown;
        }

        for(int i = 0;i<images.size();i++){
            BitmapDrawable image= new BitmapDrawable(images.get(i));

            if (image!=null){
                animation.addFrame(image, this.Countdown);
            }
        }
        startAnimation();
    }

	public void setImages(ArrayList<Bitmap> images){
		// Starts a new animation, so frames added before are dropped from playback.
		initialiseAnimation();

		for(int i = 0;i<images.size();i++){
			BitmapDrawable image= new BitmapDrawable(images.get(i));

			if (image!=null){
				animation.addFrame(image, Countdown);
			}
		}
		startAnimation();
	}

    public void setImages(ArrayList<Bitmap> images, int Countdown){

        // Set before the loop so every frame in this batch and later duration-less adds share this
        // duration.
        this.Countdown = Countdown;

        initialiseAnimation();

        for(int i = 0;i<images.size();i++){
            BitmapDrawable image= new BitmapDrawable(images.get(i));

            if (image!=null){
                animation.addFrame(image, this.Countdown);
            }

        }
        startAnimation();
    }

	/**
	 * Stops the frames and lets their bitmaps go; later addImage calls start a new animation.
	 */
	public void recycleImages() {
		this.clearAnimation();
		if (animation != null) {
			animation.stop();
			setImageDrawable(null);
			// A fresh empty animation replaces the stopped one, so later addImage calls have
			// something to append to.
			initialiseAnimation();
		}
	}

	public void startAnimation(){
		// Not one-shot, so the frames loop until stopped.
		animation.setOneShot(false);
		setImageDrawable(animation);
		// The start is deferred to a later turn of the UI thread's queue instead of being called
		// inline.
		post(new Starter());
	}

	/**
	 * Runs on the UI thread through post and starts whatever animation the field holds at that
	 * moment.
	 */
	class Starter implements Runnable {

		@Override
		public void run() {
			animation.start();
		}
	}

}
