/*
 * Flips between two views by squeezing the front one to zero width, then swapping their visibility
 * and stretching the back one out, each half taking duration / 2. Both animations report to this
 * object. onAnimationEnd chains the hide half into the show half and, after the show half, swaps
 * fromView and toView so the next start flips back. Trigger views get a click listener that calls
 * start; it is taken off while a flip runs and put back when the flip ends.
 */
package com.syrotix.custom;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class FlipAnimation implements Animation.AnimationListener{
	private View fromView;
	private View toView;
	private ScaleAnimation hideAnimation;
	private ScaleAnimation showAnimation;
	private ScaleAnimation currentAnimation;
	private ArrayList<View> triggerViews = new ArrayList<View>();
	/**
	 * 500 ms for the whole flip; each half runs duration / 2 = 250 ms.
	 */
	private int duration = 500;
	private FlipListener flipListener;
	/**
	 * Set when either half starts and cleared only after the show half ends.
	 */
	private boolean fliping = false;
	
	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			start();
		}
	};
	
	/**
	 * Only this constructor sets the starting visibility of the two views.
	 */
	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		fromView.setVisibility(View.VISIBLE);
		toView.setVisibility(View.INVISIBLE);
		initAnimations();
	}

	public FlipAnimation(View fromView, View toView, View trigger) {
		this.fromView = fromView;
		this.toView = toView;
		// The trigger is added to the list without a click listener; it gets one from
		// resetTriggerViews(false) at the end of a flip.
		this.triggerViews.add(trigger);
		initAnimations();
	}

	private void initAnimations() {
		int type = Animation.RELATIVE_TO_SELF;
		// Scales x from 1 to 0 while y stays 1, pivoting at the view's centre, so the view narrows
		// to a vertical line.
		hideAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, type, 0.5F, type, 0.5F);
		hideAnimation.setDuration(duration / 2);
		hideAnimation.setAnimationListener(this);
		showAnimation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, type, 0.5F, type, 0.5F);
		showAnimation.setDuration(duration / 2);
		showAnimation.setAnimationListener(this);
	}

	public void onAnimationStart(Animation animation) {
		fliping = true;
	}

	public void onAnimationEnd(Animation animation) {
		// The hide half ended, so the hidden view is swapped in and stretched back to full width.
		if (currentAnimation == hideAnimation) {
			currentAnimation = showAnimation;
			fromView.setVisibility(View.INVISIBLE);
			toView.setVisibility(View.VISIBLE);
			toView.startAnimation(currentAnimation);
		} else {
			// Swapped so that fromView again names the view now showing.
			View v = fromView;
			fromView = toView;
			toView = v;
			if (flipListener != null)
				flipListener.onFlipEnd();
			fliping = false;
			resetTriggerViews(false);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void start() {
		if (currentAnimation != null)
			currentAnimation.cancel();
		currentAnimation = hideAnimation;
		fromView.startAnimation(currentAnimation);
		// Triggers lose their listener so clicks during a flip cannot restart it.
		resetTriggerViews(true);
	}

	private void resetTriggerViews(boolean clear) {
		for (View triggerView : triggerViews) {
			triggerView.setOnClickListener(clear ? null : click);
		}
	}
	
	/**
	 * The listener is set right away, even while a flip is running.
	 */
	public void addTriggerView(View triggerView) {
		triggerView.setOnClickListener(click);
		this.triggerViews.add(triggerView);
	}
	
	public void removeTrigger(View triggerView) {
		if (this.triggerViews.remove(triggerView))
			triggerView.setOnClickListener(null);
	}
	
	public void removeAllTriggers() {
		for (View view : triggerViews) {
			view.setOnClickListener(null);
		}
		triggerViews.clear();
	}
	
	public boolean isFliping() {
		return fliping;
	}
	
	public FlipListener getFlipListener() {
		return flipListener;
	}
	
	public void setFlipListener(FlipListener flipListener) {
		this.flipListener = flipListener;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
		// Rebuilt so that the next flip uses the new half length.
		initAnimations();
	}
	
	public static interface FlipListener {
		public abstract void onFlipEnd();
	}
	
}
